/*
 * Parcelable, cloneable settings record for an audio stream: codec, format, level, priority,
 * latency, channel count, an enabled flag, a host and port, a session id, and the same pair of
 * parallel ten-entry channel id and rate tables used by ChannelSettings. The no-argument
 * constructor sets the defaults, and the setters for codec, level and host reject out-of-range or
 * null input. writeToParcel and readFromParcel must keep a single field order. Copies made by the
 * copy constructor, clone or a Parcel each get their own arrays.
 */
package audio.plugin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Settings used by an audio stream, including the host and port it connects to.</p>
 */

public class StreamConfig implements android.os.Parcelable, Cloneable {

    private static final String[] TAGS = {"AVMiddle", StreamConfig.class.getName()};

    /**
     * transient affects only Java serialization; writeToParcel still writes every one of these
     * fields explicitly.
     */
    private transient int latency,
            channels;

    private transient int codec;
    private transient int format;
    private transient boolean enabled;
    private transient int level;
    private transient int priority;

    private transient String host;
    private transient int port;

    private transient int sessionId;

    private int[] channelIds = {0, 8, 9, 18, 97, 98, 101, 102, 103, 100};
    private int[] channelRates = {8000, 8000, 8000, 8000, 8000, 16000, 8000, 8000, 8000, 8000};

    /**
     * Default values for object being constructed.
     */
    public StreamConfig() {
        // latency and channels are not set here and keep Java's default of 0.
        this.codec = 1;
        this.format = 1;
        this.enabled = false;
        this.level = 1;
        this.priority = 1;

        this.host = "127.0.0.1";
        this.port = 20001;

        this.sessionId = -1;
    }

    public int getLatency() {
        return latency;
    }

    public int getChannels() {
        return channels;
    }

    public int getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public synchronized int getSessionId() {
        return sessionId;
    }

    public synchronized int getCodec() {
        return codec;
    }

    public int getFormat() {
        return format;
    }

    public synchronized int getRateByIndex(int index) {
        // No range check: an index outside 1..10 throws ArrayIndexOutOfBoundsException.
        return this.channelRates[index - 1];
    }

    public synchronized int getRateForChannel(int channelId) {
        final int index = findChannelIndex(channelId);
        // Trace: channel 101 is at position 7, so the result is channelRates[6], which is 8000; an
        // id not in the table gives -1.
        return index < 0 ? -1 : channelRates[index - 1];
    }

    public synchronized void setChannelIdAt(int index, int rate) {
        // Accepts positions 1 to 9 and values 0 to 127, and stores the value in channelIds.
        if (index < 1 || index > 9)
            throw new IllegalArgumentException();
        if (rate < 0 || rate > 127)
            throw new IllegalArgumentException();
        this.channelIds[index - 1] = rate;
    }

    public synchronized int getChannelIdAt(int index) {
        if (index < 1 || index > 9)
            throw new IllegalArgumentException();
        return this.channelIds[index - 1];
    }

    /**
     * Set stream frame type format.
     *
     * @param format the requested audio format
     */
    public void setFormat(int format) {
        this.format = format;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLevel(int level) {
        // Level must be between 0 and 10 inclusive; a value outside that range throws a plain
        // IllegalArgumentException with no code.
        if (level < 0 || level > 10)
            throw new IllegalArgumentException();
        this.level = level;
    }


    /* ***********************************************************************************
     *
     *                          Parcelable Interface Methods
     *
     * ***********************************************************************************/

    /**
     *
     * @return 0 for non-file/pipe-based parcels
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
//    Write fields
        dst.writeInt(latency);
        dst.writeInt(channels);
        dst.writeInt(codec);
        dst.writeInt(format);
        // The boolean travels as an int, 1 or 0, and is read back as true for any nonzero value.
        dst.writeInt(enabled ? 1 : 0);
        // priority is written before level, and readFromParcel mirrors that order; changing only
        // one side would swap the two values.
        dst.writeInt(priority);
        dst.writeInt(level);
        dst.writeString(host);
        dst.writeInt(port);
        dst.writeInt(sessionId);
        dst.writeIntArray( channelIds );
        dst.writeIntArray( channelRates );
    }

    //read fields in the order they are written
    private StreamConfig readFromParcel(Parcel src) {
        this.latency = src.readInt();
        this.channels = src.readInt();
        this.codec = src.readInt();
        this.format = src.readInt();
        this.enabled = (src.readInt() != 0);
        this.priority = src.readInt();
        this.level = src.readInt();
        this.host = src.readString();
        this.port = src.readInt();
        this.sessionId = src.readInt();
        // Filled in place, so the parcel must carry exactly ten entries for each table, or
        // readIntArray throws.
        src.readIntArray( channelIds );
        src.readIntArray( channelRates );

        return this;
    }

    /**
     * Copy constructor.
     */
    public StreamConfig(StreamConfig original) {
        // Field initializers have already given this object its own arrays, so copyFrom can copy
        // element by element; the no-argument defaults never run, but copyFrom overwrites every
        // field anyway.
        copyFrom(original);

    }

    private void copyFrom(StreamConfig conf) {
        this.latency = conf.latency;
        this.channels = conf.channels;
        this.codec = conf.codec;
        this.format = conf.format;
        this.enabled = conf.enabled;
        this.priority = conf.priority;
        this.level = conf.level;
        this.sessionId = conf.sessionId;
        // The host String is shared by reference, while the two arrays are copied element by
        // element.
        this.host = conf.host;
        this.port = conf.port;
        System.arraycopy(conf.channelIds, 0, channelIds, 0, channelIds.length);
        System.arraycopy(conf.channelRates, 0, channelRates, 0, channelRates.length);
    }

    //    Parcelable Creator instance
    public static final Parcelable.Creator<StreamConfig> CREATOR =
            new Parcelable.Creator<StreamConfig>() {

                @Override
                public StreamConfig createFromParcel(final Parcel src) {
                    // Starts from the constructor defaults, then readFromParcel overwrites every
                    // field.
                    StreamConfig instance = new StreamConfig();

                    return instance.readFromParcel(src);
                }

                @Override
                public StreamConfig[] newArray(int size) {
                    return new StreamConfig[size];
                }
            };

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public synchronized void setCodec(int codecType) {

        // Only codes 1 through 6 are accepted; any other value throws an AudioArgumentException
        // with a fixed code, whose message is built by ErrorCodes.
        switch (codecType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.codec = codecType;
                break;
            default: {
                throw new audio.plugin.ipc.AudioArgumentException(-2045771488);
            }
        }
    }

    public synchronized int findChannelIndex(int ccid) {
        for (int i = 0; i < channelIds.length; ++i) {
            if (channelIds[i] == ccid)
                return i + 1;
        }
        return -1;
    }

    /**
     * Sets the host of this stream configuration.
     *
     * @param host the host; must not be null.
     */
    public void setHost(String host) {
        // Null is refused with an AudioArgumentException, while an empty string is accepted.
        if (host == null)
            throw new audio.plugin.ipc.AudioArgumentException(-2045771470);
        this.host = host;
    }

    /**
     * Sets the port of this stream configuration.
     *
     * @param port the port.
     */
    public void setPort(int port) {
        // The port is stored as given, with no range check.
        this.port = port;
    }

@Override
protected StreamConfig clone() throws CloneNotSupportedException {
        // super.clone copies the fields but would leave both objects on the same arrays, so the
        // clone gets new arrays before copyFrom fills them.
        StreamConfig clone = (StreamConfig) super.clone();
        clone.channelIds = new int[channelIds.length];
        clone.channelRates = new int[channelRates.length];
        clone.copyFrom( this );

        return clone;
        }
        }
