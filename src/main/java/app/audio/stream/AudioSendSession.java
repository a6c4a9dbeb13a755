/*
 * Encodes captured PCM frames for one stream configuration and sends them as RTP packets through a
 * UDP sender. Callers run initialize first, which applies the packetizer settings, starts the
 * encoder and connects the sender. They then call process for each captured frame, and call stop
 * at the end. process encodes into one reusable buffer, lets the post-encode plugins rework it,
 * and hands it to the packetizer in one or two chunks. Each finished packet goes through the
 * pre-send plugins before it is sent, and timestamp advances with every packet produced by
 * encodeNext. Requests added by enqueue, possibly from another thread, wait in a queue shared with
 * process, which starts them as tones between chunks; their entries are recycled through a small
 * pool.
 */
package app.audio.stream;

import audio.plugin.ipc.AudioException;
import audio.plugin.ipc.StreamConfig;
import audio.bridge.EncoderHandle;
import app.net.udp.AudioUdpSender;
import app.rtp.jitter.DefaultPayloadTable;
import app.rtp.jitter.PayloadTable;
import app.rtp.jitter.RedundantEncoder;
import app.rtp.jitter.RtpPacket;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.avmiddle.plugin.AudioPacket;
import com.zenlabex.avmiddle.plugin.ByteSamples;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One transmission session.
 */
class AudioSendSession
    implements PayloadTable
{
    /**
     * Also acts as the packetizer's payload table: lookups are answered from this session's
     * configuration.
     */
    Logger log = Logger.getInstance("AVMiddle");
	/** active flag */
	private boolean active=false;
	/**
	 * Queued requests.
	 * 
	 */
	private ArrayList<FrameInfo> pendingQueue= new ArrayList<>();
	/**
	 * Pool of reusable entries.
	 * 
	 */
	private ArrayList<FrameInfo> freePool= new ArrayList<>();
	
	/* Enabled flag for the fixed level. */
	private boolean enabled = true;
	
	/* Level used while enabled and within 0 to 8. */
	private int packetLevel = 15;
	
	/* Encoder handle. */
	private final transient EncoderHandle sender;
	
	/* Packetizer. */
	private final transient RedundantEncoder packetizer;
	
	/* UDP sender. */
	private final transient AudioUdpSender codec;
	
	/* Size information. */
	private final transient int[] levelBuf = new int[1];
	
	/* Encoded data. */
	private transient ByteBuffer buffer;
	
	/* Outgoing packet. */
	private RtpPacket outBuffer;
	
	/* Encoding output result information. */
	private int[] frameCount;
	
	/* Post-encode plugin data. */
	private AudioPacket processor;
	
	/* Pre-send plugin data. */
	private ByteSamples sink;
	
	/* Repeat flag from tone encoding. */
	private transient boolean[] flags;
	
	/* Timestamp. */
	private transient long timestamp;
	
	/* Timestamp at the start of the last tone. */
	private transient long lastTimestamp;
	
	/* Whether the transmitter has been initialized. */
	private transient boolean started;
	
	/* Plugin distributor. */
	private final transient AudioPluginHub hub;
	
	/* Encoding mode. */
	private transient int mode;
	
	/* Reuse-address flag for the sender. */
	private boolean debug;
	
	/**
	 * Its getLatency() is the ID that AudioCapture and the plugins use for this session, and
	 * getCodec() is the payload type passed to the encoder.
	 */
	private final transient StreamConfig session;
	/**
	 * Creates a session for a copy of the given configuration.
	 * 
	 * 
	 * @param session Session configuration.
	 */
	public AudioSendSession(final StreamConfig session)
	{
        // The encoder writes straight into this array, so 8192 bytes bounds one encoded frame;
        // process later reassigns buffer to whatever the post-encode plugins hand back.
        buffer = ByteBuffer.allocate(8192);
		outBuffer = new RtpPacket();
		frameCount = new int[1];
		processor = new AudioPacket(true,false);
		sink = new ByteSamples();
		flags = new boolean[1];

		timestamp = 0;
		lastTimestamp = 0;
		
		started = false;
		hub = AudioPluginHub.getInstance();
		mode = 1;
		
		debug = false;
		
		sender = new EncoderHandle();
		// The packetizer gets this session as its PayloadTable before session is assigned below; a
		// lookup made in between would see a null configuration and fall back to
		// DefaultPayloadTable.
		packetizer = new RedundantEncoder(this);
		codec = new AudioUdpSender();
		this.session = new StreamConfig(session);
		/* Enabled. */
		this.enabled = true;
		/* Default level. */
		this.packetLevel = 15;
	}
    /**
     * put a request into the queue
     */
	private boolean queueFrame(final int frameSize, final int minBuffered,
                               final int windowSize)
	{
		// Reuses a pooled entry when there is one. The queue is first in, first out, and
		// takeQueuedFrame takes from the head.
		FrameInfo info = takeFreeFrame();		
		
		// All three fields are overwritten, so a pooled entry never carries old values into the
		// queue.
		info.set(frameSize,minBuffered,windowSize);
		
		// The queue and the pool each have their own monitor, because enqueue runs on the caller's
		// thread while process() runs on the encoding thread.
		synchronized (pendingQueue)
		{
			pendingQueue.add(info);
		}
		
		// Always true; enqueue ignores the value.
		return true;
		
	}
	
	/**
	 *get FrameInfo
	 * 
	 */
	private FrameInfo takeFreeFrame()
	{
		FrameInfo info;
		synchronized (freePool)
		{
			if (freePool.isEmpty())
			{
				// The pool starts empty, so the first requests allocate; the queue itself has no
				// size limit.
				info = new FrameInfo();
			}
			else
			{
				info = freePool.get(0);
				freePool.remove(0);
			}
		}
		
		return info;
	}
	
	/**
	 * put FrameInfo pool 
	 * 
	 */
	private void recycleFrame(final FrameInfo info)
	{
		synchronized (freePool)
		{
			// The pool holds at most 10 entries; any further entries are dropped.
			if (freePool.size() < 10)
			{
				freePool.add(info);
			}
		}
	}
	
	/**
	 * take FrameInfo from Queue
	 * 
	 */
	private FrameInfo takeQueuedFrame()
	{
		// Returns null on an empty queue; process calls this only after hasQueued has reported an
		// entry.
		FrameInfo info = null;
		
		synchronized (pendingQueue)
		{
			if (!pendingQueue.isEmpty())
			{
				info = pendingQueue.get(0);
				
				pendingQueue.remove(0);
			}
		}
		return info;
	}
	
	/**
	 * has FrameInfo Queue
	 * 
	 */
	private boolean hasQueued()
	{
		synchronized (pendingQueue)
		{
			return(!pendingQueue.isEmpty());
		}
	}

	/**
	 * Configures the transmitter of this instance.
	 * 
	 * 
	 * @param port Port to use for UDP connection.
	 * @param quality Passed to the encoder.
	 * @param interval Passed to the encoder.
	 * @return 0 on success, fail code otherwise
	 */
	public int initialize(final int port, final int quality,
			final int interval) 
	{
		int result;
		// Same range as AudioCapture.setPort, so port 0 is accepted.
		if (0 <= port && 65535 >= port)
		{
		} 
		else
		{
			// An out-of-range port returns before the packetizer, encoder or sender is touched.
			return -2045771558;
		}
		
		// Each packetizer setting maps its failure to its own error code. Nothing is closed on
		// these early returns, and started stays false.
		packetizer.setRedundancy(session.isEnabled());
		try
		{
			packetizer.setStrategy(session.getPriority());
		}
		catch (final AudioException e)
		{
			return -2045771702;
		}

		try
		{
			packetizer.setRedundancyLevel(session.getFormat());
		}
		catch (final AudioException e)
		{
			return -2045771481;
		}
		try
		{
			packetizer.setMinBuffered(session.getLevel());
		}
		catch (AudioException ex)
		{
			return -2045771744;
		}
	
 
			
		/* Initialize the encoder. */
		result = sender.initialize(quality,interval);
		// A nonzero encoder result is returned unchanged; the packetizer settings made above stay
		// in place and the sender is never opened.
		if (0 != result)
		{
			return result;
		}
		
		/* Prepare the UDP sender. */
		codec.setReuseAddr(debug);
		// debug is read only here, so setDebug affects the sender only when it is called before
		// initialize.
		codec.open(null,port,4);
		codec.setBlocking(false);
		codec.setLocalAddress(session.getHost());
		// The mask keeps the configured port within 0 to 65535; for example, -1 becomes 65535.
		codec.setLocalPort(session.getPort() & 0xffff);


		/* Create the connection. */
		result = codec.connect();
		// started is set only when connect succeeds, and stop() acts only then. On failure the
		// sender and the encoder are closed here.
		if (0 == result)
		{
			started = true;
		}
		else
		{
			codec.close();
			sender.close();
		}

		// 0 means connected and started; otherwise this is the connect error, with sender and
		// encoder already closed.
		return result;
	}

	/**
	 * Obtains the session configuration.
	 * 
	 * 
	 * @return Session configuration.
	 */
	public StreamConfig getSession()
	{
		// Returns the field itself, the same object the payload table lookups read, not a new
		// copy.
		return session;		
	}

	/**
	 * Sets the traffic class of the UDP sender.
	 * 
	 * 
	 * @param level Traffic class.
	 * @return 0 on success; error code otherwise.
	 */
	int setCodecLevel(final int level)
	{
		// Can be called again while streaming, from AudioCapture.setBitrate.
		return codec.setTrafficClass(level);
	}

	/**
	 * Returns whether mode is 0 and the payload type is neither 5 nor 6.
	 * 
	 * 
	 * @param codec Payload type of the encoded frame.
	 * @return true for the halved-length case.
	 */
	private boolean isCodecMode(final int codec)
	{
		// Example: in mode 0 with payload type 0, process() feeds the encoded data in two halves,
		// and the timestamp step is 100000 per unit instead of 200000.
		return (0 == mode) && (codec != 5) && (codec != 6);
	}

	/**
	 * Only queues the values and always returns 0; process later passes frameSize, minBuffered and
	 * windowSize to startTone as its first, second and third arguments.
	 */
	public int enqueue(final int frameSize, final int minBuffered,
                       final int windowSize)
	{
		queueFrame(frameSize,minBuffered,windowSize);
		return 0;
	}

	
	private int bitrateFor(final int codec)
	{
		if (isCodecMode(codec))
		{
			return 100000;
		}
		else
		{
			return 200000;
		}
	}

	@Override
	public int payloadTypeAt(final int index)
	{
		// The four lookups below answer the packetizer from this session's configuration, either
		// by table index or by payload type.
		final StreamConfig info = getSession();
		if (null != info)
		{
			return info.getChannelIdAt(index);
		}
		
		return DefaultPayloadTable.getInstance().payloadTypeAt(index);
	}

	@Override
	public int sampleRateAt(final int index)
	{
		final StreamConfig info = getSession();
		if (null != info)
		{
			return info.getRateByIndex(index);
		}
		
		return DefaultPayloadTable.getInstance().sampleRateAt(index);
	}

	@Override
	public int indexOf(final int payloadType)
	{
		final StreamConfig info = getSession();
		if (null != info)
		{
			return info.findChannelIndex(payloadType);
		}
		
		return DefaultPayloadTable.getInstance().indexOf(payloadType);
	}

	@Override
	public int sampleRateOf(final int payloadType)
	{
		final StreamConfig info = getSession();
		if (null != info)
		{
			return info.getRateForChannel(payloadType);
		}
		return DefaultPayloadTable.getInstance().sampleRateOf(payloadType);
	}

	
	public int setMode(final int mode)
	{
		// Any value is accepted; only 0 changes anything, through isCodecMode, and it takes effect
		// wherever process next reads mode.
		this.mode = mode;
		
		return 0;
	}

	private boolean hasValidLevel()
	{
		// packetLevel is only ever set to 15, which is outside 0 to 8, so getLevelFrom returns the
		// configuration's getSessionId().
		return ((0 <= packetLevel) && (8 >= packetLevel));
	}

	private int getLevelFrom(final StreamConfig info)
	{
		// Synchronized with setEnabled, which can be called from another thread.
		synchronized (this)
		{			
			// After setEnabled(false), the configuration's getSessionId() is used whatever
			// packetLevel holds.
			return ((this.enabled && hasValidLevel())
					? packetLevel : info.getSessionId());
		}
	}

	
	private boolean isReady()
	{
		synchronized (this)
		{	
			// When this is false, encodeChunk only calls encodeAvailable and sends nothing.
			return !active || !packetizer.isToneActive();			
		}
	}

	public void setDebug(final boolean isDebug)
	{
		// Stored only; initialize reads it when it prepares the sender.
		debug = isDebug;
	}

	
	public void stop()
	{
		// Does nothing unless initialize reached a successful connect, so repeated calls are
		// harmless.
		if (started)
		{
			codec.release();
			codec.close();
			sender.close();
			started = false;
		}
	}

	public void setEnabled(final boolean enabled)
	{
		synchronized (this)
		{
			// getLevelFrom reads this under the same monitor, so the change applies from the next
			// process call.
			this.enabled = enabled;			
		}
	}

	private int scale(final int payloadType, final int length)
	{
		if (isCodecMode(payloadType))
		{
			// Integer division: a 41-byte payload gives 20.
			return length / 2;
		}
		
		return length;
	}
	
	/**
	 * interval is the value encodeChunk returned for the same chunk; the result is returned, but
	 * process does not use it.
	 */
	private int encodeAndSend(final int interval,final boolean clear)
	{
		
		StreamConfig info = getSession();
		// Tone packets are stamped from lastTimestamp, which is taken when the tone starts.
		final int result = packetizer.encodeTone(
			lastTimestamp, interval, info.getChannels(), clear, outBuffer,
			isCodecMode(frameCount[0]), flags
		);
		
		// Send three times when the packetizer asks for repetition.
		final int length = (flags[0] ? 3 : 1);
			
		ByteBuffer buffer = outBuffer.getBuffer();
		// The position marks the end of the packet; the plugins see it there, and send uses it as
		// the byte count.
		buffer.position(outBuffer.getPacketLength());
		// With clear set, the packet is sent even when the result is 0.
		if ((0 < result) || clear)
		{
			sink.setBuffer(buffer);
			this.hub.dispatchPreSend(info.getLatency(),sink);

			buffer = this.sink.getBuffer();
			// Every repetition sends the same bytes from one buffer.
			for (int i=0;i<length;i++)
			{
				this.codec.send(buffer.array(),buffer.position());
			}
			// The buffer returned by the plugins is kept as outBuffer's storage.
			this.outBuffer.setBuffer(buffer);
		}
		
		return result;
	}
	
	private int encodeChunk(final boolean clear)
	{
		int result;
		
		
		if (isReady())
		{

			final StreamConfig info = getSession();

			// Regular packets are stamped with the running timestamp, while tone packets use
			// lastTimestamp.
			result = packetizer.encodeNext(
				timestamp, info.getChannels(), clear, frameCount,
				outBuffer, false
			);
			
			ByteBuffer buffer = outBuffer.getBuffer();
			buffer.position(outBuffer.getPacketLength());
			if (0 < result)
			{
				// frameCount[0] holds the payload type reported by encodeNext. For example, a
				// result of 2 in halved mode adds 200000.
				timestamp += result * bitrateFor(frameCount[0]);
				
				sink.setBuffer(buffer);
				this.hub.dispatchPreSend(info.getLatency(),sink);

				buffer = this.sink.getBuffer();

				// Checked again after the plugins have run. If it fails, the packet is dropped
				// even though timestamp has already advanced.
				if (isReady())
				{
					this.codec.send(buffer.array(),buffer.position());
				}

				this.outBuffer.setBuffer(buffer);
			}
		}
		else
		{
			// This result is returned as well, so drain keeps looping while encodeAvailable stays
			// positive.
			result = packetizer.encodeAvailable(clear);			
		}

		return result;
	}
	
	private void drain()
	{
		// Flushes with clear set until the packetizer reports no more output.
		while (0 < encodeChunk(true))
		{
			/* No action required. */
		}
	}

	public void process(final short[] source, final int samples)
	{
			final StreamConfig info = getSession();
			final int payloadType = info.getCodec();
			int length,offset,remain,interval;

			final int level = getLevelFrom(info);
			// Encodes into the 8192-byte buffer. levelBuf receives the size value that is handed
			// to the post-encode plugins.
			length = this.sender.encode(
				payloadType,level,0,0,source,samples,buffer.array(),
				160,null,this.levelBuf
			);
			
			if (0 > length)	/* Failure. */
			{
				// On an encoder failure the frame is dropped and nothing is packetized or sent.
				return;
			}
			
			// The position tells the post-encode plugins how many bytes are valid.
			buffer.position(length);
			processor.setBuffer(buffer);
			
			try
			{
				processor.setLength(this.levelBuf[0]);
			}
			catch (IllegalAccessException ex)
			{
				log.error("IllegalAccessException ["+ex.toString()+"]");
			}
			
			// The payload type goes to the plugins as the packet's flags.
			processor.setFlags(payloadType);
			// Plugins may change both the buffer and the length, so both are read back below.
			this.hub.dispatchPostEncode(info.getLatency(),processor);

			// From here on, buffer may be a ByteBuffer supplied by a plugin, and it stays the
			// encoder's target for later frames.
			buffer=processor.getBuffer();
			try
			{
				this.levelBuf[0] = processor.getLength();
			}
			catch (IllegalAccessException ex)
			{
				log.error("IllegalAccessException ["+ex.toString()+"]");
			}
			// In halved mode the payload goes in as two equal chunks; for example, 40 bytes become
			// 20 at offset 0 and 20 at offset 20.
			length = scale(payloadType,buffer.position());

			// remain is the offset of the chunk being fed. For example, 40 bytes in full-length
			// mode make one pass at offset 0, and an empty payload also makes one pass because 0
			// >= 0 ends the loop.
			for (remain = 0;;)
			{
				// If the packetizer refuses the chunk, its output is drained and the same offset
				// is tried again.
				if (!packetizer.addPayload(payloadType,buffer.array(),remain,length))	{
					drain();
					continue;
				}
				// Every accepted chunk is followed by one encodeNext pass and one tone pass, even
				// when no tone is running.
				interval = encodeChunk(false);

				encodeAndSend(interval,false);
				// At most one queued request starts per chunk, and only after a positive encode
				// result while no tone is running.
				if (hasQueued() && (0 < interval) && !packetizer.isToneActive())
				{
					FrameInfo value = takeQueuedFrame();
					packetizer.startTone(
						value.getFrameSize()
						,value.getFrameTime()
						,value.getFrameCount());
					
					// Its values have already been passed to startTone, so the entry can go back
					// to the pool.
					value.clear();
					recycleFrame(value);
					/* Send out the generated payload. */
					lastTimestamp = timestamp;
					encodeAndSend(interval, true);
				}

				remain += length;
				// The loop compares against the buffer position after the plugins, not the halved
				// length, so halved mode makes two passes.
				if (remain >= buffer.position())	{
					break;
				}
			}	
	}

	/**
	 * Queued request values.
	 */
    private final class FrameInfo {
		/**
		 * Values in the order enqueue received them; all 0 after clear.
		 */
		private int frameSize=0;
		private int frameTime=0;
		private int frameCount=0;
		  /**
		   * set
		   * 
		   * 
		   * @param frameSize First value.
		   * @param frameTime Second value.
		   * @param frameCount Third value.
		   */		
		 void set(final int frameSize,final int frameTime,final int frameCount)
		 {
			 this.frameSize = frameSize;
			 this.frameTime = frameTime;
			 this.frameCount = frameCount;
		 }
		/**
		 * get Frame Size
		 * 
		 * return Frame Size
		 */
		int getFrameSize( )
		{
			return( frameSize );
		}
		/**
		 * get Frame Time
		 * 
		 * return Frame Time
		 */
		int getFrameTime( )
		{
			return( frameTime );
		}
		/**
		 * clear FrameInfo
		 * 
		 */
		void clear( )
		{
			// Cleared before the entry returns to the pool; set overwrites every field when the
			// entry is reused.
			frameSize=0;
			frameTime=0;
			frameCount=0;
		}  
		/**
		 * get Frame Count
		 * 
		 * return Frame Count
		 */
		int getFrameCount( )
		{
			return( frameCount );
		}
	}
}
