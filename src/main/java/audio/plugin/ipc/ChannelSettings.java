/*
 * Parcelable, cloneable holder of a mode, a state and two parallel ten-entry tables: channel ids,
 * and the rate for the id in the same slot. Lookups are 1-based: findChannelIndex returns the slot
 * position plus one, and the rate getters subtract one. Both tables go to and come from a Parcel
 * with their length fixed at ten, and clone gives the copy its own arrays.
 */
package audio.plugin.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelSettings implements android.os.Parcelable, Cloneable {
    private transient int state, mode;

    /**
     * Parallel to channelRates, so slot i of each table describes the same channel; for example,
     * id 98 sits at position 6, whose rate is 16000.
     */
    private int[] channelIds = {0, 8, 9, 18, 97, 98, 101, 102, 103, 100};
    private int[] channelRates = {8000, 8000, 8000, 8000, 8000, 16000, 8000, 8000, 8000, 8000};


    public ChannelSettings() {
    }

    public int getMode() {
        return mode;
    }

    public int getState() {
        return state;
    }

    public synchronized int getRateForChannel(int channelId) {
        final int index = findChannelIndex(channelId);
        // Trace: channel 98 gives position 6 from findChannelIndex, so the result is
        // channelRates[5], which is 16000; an id not in the table yields -1.
        return index < 0 ? -1 : channelRates[index - 1];
    }

    public synchronized void setChannelIdAt(int index, int rate) {
        // Accepts positions 1 to 9 and values 0 to 127, and writes the value into channelIds, not
        // into channelRates.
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

    public synchronized int getRateByIndex(int index) {
        // No range check: an index outside 1..10 throws ArrayIndexOutOfBoundsException.
        return this.channelRates[index - 1];
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {

        dst.writeInt(mode);
        // Writes mode, state, ids, then rates, and readFromParcel must consume them in exactly
        // this order; transient has no effect here because the Parcel writes are explicit.
        dst.writeInt(state);
        dst.writeIntArray(channelIds);
        dst.writeIntArray(channelRates);
    }

    private void copyFrom(ChannelSettings cs) {
        this.mode = cs.mode;
        this.state = cs.state;
        // Copies into arrays this object already owns, so both sides need tables of equal length;
        // the destination length sets how many elements are copied.
        System.arraycopy(cs.channelIds, 0, this.channelIds, 0, channelIds.length);
        System.arraycopy(cs.channelRates, 0, this.channelRates, 0, channelRates.length);
    }

    public ChannelSettings(ChannelSettings original) {
        copyFrom(original);
    }


    public synchronized int findChannelIndex(int ccid) {
        for (int i = 0; i < channelIds.length; ++i) {
            // If an id appears twice, the first matching slot wins, since setChannelIdAt does not
            // prevent duplicates.
            if (channelIds[i] == ccid)
                return i + 1;
        }
        return -1;
    }


    @Override
    protected ChannelSettings clone() throws CloneNotSupportedException {
        // super.clone would leave both objects sharing the two arrays, so fresh arrays are
        // allocated before the values are copied in.
        ChannelSettings clone = (ChannelSettings) super.clone();
        clone.channelIds = new int[channelIds.length];
        clone.channelRates = new int[channelRates.length];
        clone.copyFrom(this);

        return clone;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    private ChannelSettings readFromParcel(Parcel src) {
        this.mode = src.readInt();
        this.state = src.readInt();
        // readIntArray fills the existing arrays in place and throws if the array length in the
        // parcel differs from this one's length of ten.
        src.readIntArray(channelIds);
        src.readIntArray(channelRates);

        return this;
    }

    //    Parcelable Creator instance
    public static final Parcelable.Creator<ChannelSettings> CREATOR =
            new Parcelable.Creator<ChannelSettings>() {

                @Override
                public ChannelSettings createFromParcel(final Parcel src) {
                    // The default constructor supplies the ten-slot arrays that readFromParcel
                    // then fills in place.
                    ChannelSettings instance = new ChannelSettings();

                    return instance.readFromParcel(src);
                }

                @Override
                public ChannelSettings[] newArray(int size) {
                    return new ChannelSettings[size];
                }
            };

}
