/*
 * Smooths the playout of 320-sample PCM frames. pushFrames asks the delay controller for a delay
 * estimate, but only for voiced input; otherwise it advances the previous estimate. It then passes
 * each whole frame, with a voicing flag from the voice detector, to insertFrame. insertFrame
 * compares a relative delay with a window and moves jitterLevel. It then queues the frame, queues
 * it with an extra gain-scaled frame, or leaves it out. popFrames and popCopyFrames drain inQueue
 * and copyQueue into the caller's buffer. pushFrames returns false until initialize has created
 * the controller.
 */
package app.jitter;

import audio.buffer.FrameQueue;
import app.audio.pool.VoiceActivityDetector;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public final class JitterBuffer
{
	Logger log = Logger.getInstance( "JitterBuffer" );
	private boolean debug = false;
	private FrameQueue inQueue = new FrameQueue();
	private FrameQueue copyQueue = new FrameQueue();
	private Object lock = new Object();
	/**
	 * These limits are compared with jbSize, which counts 20 per queued frame. upperLimit 800 is
	 * 40 frames, and upperSafe 130 passes up to 6 frames.
	 */
	private int upperLimit = 800;
	private int lowerLimit = 20;
	private int upperSafe = 130;
	/**
	 * jbSize below lowerSafe 30 means the queue holds 0 or 1 frames.
	 */
	private int lowerSafe = 30;
	/**
	 * initialize passes these gains to the controller, so changing them later takes effect only at
	 * the next initialize.
	 */
	private double controlParam1 = 0.05;
	private double controlParam2 = 0.05;
	private double controlParam3 = 0.001;
	/** Gain of the concealed frames that the buffer adds when it copies. */
	private float copyGain = 1.0F;
	protected DelayController controller;
	/**
	 * Signed level that picks the branch in insertFrame. Delay outside the window moves it, a copy
	 * adds 1 and a drop subtracts 1.
	 */
	protected int jitterLevel;
	/**
	 * Counts voiced frames and is zeroed by silent ones. At 300 the semi normal and positive
	 * branches stop adding voiced frames unconditionally.
	 */
	protected int talkspurtCount;
	/**
	 * Counts silent frames and is zeroed by voiced ones. The drop branches can make it negative.
	 */
	protected int normalCount;
	/**
	 * Set by pushFrames for controller type 2 to the controller's bound plus 30, with lowerBound
	 * its negative. A bound of 50 gives a window of -80 to 80.
	 */
	protected double upperBound;
	protected double lowerBound;
	/**
	 * insertFrame sets this to true whenever it queues a frame, and nothing in this class sets it
	 * back to false.
	 */
	public boolean frameAdded;
	protected int controllerType;
	protected int initialCount;
	protected boolean ready;
	protected int resetCounter;
	/**
	 * Holds the last controller estimate and grows by 20 for each pushFrames call without voice.
	 */
	private double delayEstimate;
	private FrameBuffer mainBuffer = new FrameBuffer( 320, 16, 20 );
	private FrameBuffer copyBuffer = new FrameBuffer( 320, 16, 20 );
	/**
	 * Return value of the latest FrameBuffer call, used only in the debug log.
	 */
	protected int lastResult;
	/**
	 * Filled by popFrames with the last 320 samples of the requested size.
	 */
	protected short [] lastFrame = new short[320];
	public int sampleRate;

	private VoiceActivityDetector voiceDetector = new VoiceActivityDetector();
	/**
	 * One-element arrays that receive the voice detector's result and are reused between calls.
	 */
	private ArrayList<boolean[]> flagPool = new ArrayList<boolean[]>();

	/**
	 * Belongs to one instance and holds the last whole frame of each pushFrames block for the
	 * controller.
	 */
	private transient final short [] scratchFrame = new short[320];
	/**
	 * Static, so all instances share it, and each access locks the list itself.
	 */
	private final static ArrayList<short[]> framePool = new ArrayList<short[]>();

	public JitterBuffer( int jbSampleRate )
	{
		sampleRate = jbSampleRate;

		controller = null;
		jitterLevel = 0;
		talkspurtCount = 0;
		normalCount = 0;
		frameAdded = false;

		// 2 unless checkInt sets another type: initialCount is 0 and the delay window comes from
		// the controller.
		controllerType = 2;

		// controllerType has just been set to 2, so initialCount ends at 0 here. checkInt sets the
		// two together later.
		if ( controllerType == 1 ) {
			initialCount = 20;
		} else if ( controllerType == 2 ) {
			initialCount = 0;
		}
		ready = false;
		resetCounter = 0;
		lastResult = 0;
	}

	private void releaseFlags( boolean [] flags )
	{
		synchronized( flagPool ) {
			flagPool.add( flags );
		}
	}

	/**
	 * Hands out the oldest pooled array, or a new one when the pool is empty.
	 */
	private boolean [] takeFlags()
	{
		synchronized( flagPool ) {
			if( flagPool.size() == 0 ) {
				return new boolean[1];
			} else {
				return flagPool.remove( 0 );
			}
		}
	}

	/**
	 * The pool lock is released before allocating, so a new 320-sample array is returned whenever
	 * the pool is empty.
	 */
	private static short [] takeFrame()
	{
		synchronized( framePool ) {
			if( framePool.size() > 0 ) {
				return framePool.remove( 0 );
			}
		}

		return new short[320];
	}

	private static void recycleFrame( short [] frame )
	{
		synchronized( framePool ) {
			framePool.add( frame );
		}
	}

	/**
	 * pcmDataOffset is the number of valid samples and must cover at least one whole frame. With
	 * 640, samples 320 to 639 go to the controller, and frames at 0 and 320 are inserted with
	 * delays est and est+20.
	 */
	public boolean pushFrames( short [] pcmData, int pcmDataOffset, double timeNow, boolean vad )
	{
		if( pcmDataOffset < 320 || pcmData == null ) {
			return false;
		}

		if( controller == null ) {
			return false;
		}

		double estimateDelay = 0;
		final short [] tempPCMData = scratchFrame;
		System.arraycopy( pcmData, ( pcmDataOffset - 320 ), tempPCMData, 0, 320 );
		if ( controllerType == 1 ) {
			if( vad == true ) {
				estimateDelay =
					controller.estimateDelay( timeNow, tempPCMData, 0 );
				delayEstimate = estimateDelay;
			} else {
				// Without voice the estimate grows by 20 per call, whatever the number of frames
				// in the block.
				delayEstimate += 20;
				estimateDelay = delayEstimate;
			}
		} else if ( controllerType == 2 ) {
			if( vad == true ) {
				estimateDelay =
					controller.estimateDelay( timeNow, tempPCMData );
				delayEstimate = estimateDelay;
			} else {
				delayEstimate += 20;
				estimateDelay = delayEstimate;
			}
			upperBound = controller.getDelayBound() + 30.0;
			lowerBound = -1 * upperBound;
		}

		int packetCount = pcmDataOffset / 320;

		// Each later frame in the block gets 20 more delay, so it counts as arriving later.
		for( int i = 0; i < packetCount; i++ ) {
			final int offset = i * 320;
			insertFrame(
				pcmData, offset, estimateDelay + (i*20),
				isVoiced( pcmData, offset )
			);
		}

		return true;
	}

	public int getJitterLevel()
	{
		return jitterLevel;
	}

	public int getQueueSize()
	{
		synchronized( lock ) {
			return inQueue.size();
		}
	}

	public int getCopySize()
	{
		return copyQueue.size();
	}

	/**
	 * Replaces any existing controller, discarding its state, and resets the delay estimate to 0.
	 */
	public boolean initialize()
	{
    	
		log.trace( "Initialize "
				+"UpperLimit:" + upperLimit
				+" LowerLimit:" + lowerLimit
				+" UpperSafe:" + upperSafe
				+" LowerSafe:" + lowerSafe
				+" Controllertype:" + controllerType );

		if( controller != null ) {
			// already initialized
			controller = null;
		}

		controller = new DelayController( sampleRate );
		if( controller == null ) {
			return false;
		}
		controller.setGains( controlParam1, controlParam2, controlParam3 );
		delayEstimate = 0;

		return true;
	}

	/**
	 * Copies the frame into a pooled array for the detector. A nonzero error code counts as
	 * voiced.
	 */
	protected boolean isVoiced( short [] insamp, int frameStart )
	{
        boolean [] result = takeFlags();
        short [] frame = takeFrame();
        System.arraycopy( insamp, frameStart, frame, 0, 320 );
        
		int errorCode = voiceDetector.detect( 80, frame, result );
		boolean ret;
        if( errorCode != 0) {
	    	ret = true;
        } else {
        	ret = result[0];
        }
        releaseFlags( result );
        recycleFrame( frame );
        return ret;
	}

	/**
	 * Stores the second to fifth arguments as upperLimit, lowerLimit, upperSafe and lowerSafe in
	 * that order, with no range check.
	 */
	public boolean setLimits( int speedMode, int priority, int highLimit, int lowLimit, int lossLimit )
	{
		upperLimit = priority;
		lowerLimit = highLimit;
		upperSafe = lowLimit;
		lowerSafe = lossLimit;

		return true;
	}

	public void setControlParams( double gain1, double gain2, double gain3 )
	{
		controlParam1 = gain1;
		controlParam2 = gain2;
		controlParam3 = gain3;
	}

	public boolean setDebug( boolean flag )
	{
		debug = flag;
		return true;
	}

	/**
	 * Moves up to requireSize/320 frames from inQueue and returns the number of samples copied,
	 * always a multiple of 320. It returns 0 on an empty queue or on any exception, even after
	 * some frames were already removed.
	 */
	public int popFrames( short [] pcmData, int requireSize )
	{
		int validSamples = 0;

		if( pcmData == null ) {
			return 0;
		}

		synchronized( lock ) {
			if( inQueue.size() <= 0 ) {
				return 0;
			}

			int packetCount = requireSize/320;

			int frameCount = 0;
			for ( int i = 0; i < packetCount; i++ ) {
				try {

					short [] popData = inQueue.get(0);
					if ( popData == null ) {
						break;
					}

					System.arraycopy( popData, 0, pcmData, (frameCount*320), 320 );
					frameCount++;
					validSamples += 320;
					inQueue.removeAt(0);

					recycleFrame( popData );
				} catch ( Exception e ) {
					return 0;
				}
			}

			try {
				// With requireSize 960 this copies samples 640 to 959. If fewer frames were
				// queued, that slot keeps what pcmData held before.
				int copyStart = requireSize - 320;
				System.arraycopy( pcmData, copyStart, lastFrame, 0, 320 );
			} catch ( Exception e ) {
				return 0;
			}
			return validSamples;
		}
	}

	/**
	 * Works like popFrames on copyQueue, but without the lock and without updating lastFrame.
	 */
	public int popCopyFrames( short [] pcmData, int requireSize )
	{
		int validSamples = 0;

		if( pcmData == null ) {
			return 0;
		}

		if( copyQueue.size() <= 0 ) {
			return 0;
		}

		int packetCount = requireSize/320;

		int frameCount = 0;

		for ( int i = 0; i < packetCount; i++ ) {
			try {

				short [] popData = copyQueue.get(0);
				if ( popData == null ) {
					break;
				}

				System.arraycopy( popData, 0, pcmData, (frameCount*320), 320 );
				frameCount++;
				validSamples += 320;
				copyQueue.removeAt(0);

				recycleFrame( popData );
			} catch ( Exception e ) {
				return 0;
			}
		}
		return validSamples;
	}

	public void clearQueue()
	{
		inQueue.clear();
	}

	public void clearCopyQueue()
	{
		copyQueue.clear();
	}

	/**
	 * Handles one frame. relativeDelay is timeNow minus (queue size - jitterLevel) * 20. With
	 * timeNow 100, 3 queued frames and jitterLevel 0 it is 40. Type 1's window of -20 to 20 then
	 * lowers jitterLevel to -1, while a type 2 window of -80 to 80 leaves it as it is.
	 */
	protected void insertFrame( short [] newFrame, int newFrameStart, double timeNow, boolean talkspurt )
	{
		// get queue size
		int qs = getQueueSize();

		// get system time
		long jbTime = System.currentTimeMillis();

		// get Jitterbuffer queue size
		int jbSize = 0;

		jbSize = 20 * getQueueSize();

		resetCounter = 0;

		// normalize relative delay
		int relativeDelay =
			(int) timeNow - ( qs-jitterLevel ) * 20;

		int upperBoundLocal = 0;
		int lowerBoundLocal = 0;

		if( controllerType == 1 ) {
			lowerBoundLocal = -20;
			upperBoundLocal = 20;
		} else if( controllerType == 2 ) {
			upperBoundLocal = (int) upperBound;
			lowerBoundLocal = (int) lowerBound;
		}

		// check delay class
		if( ( relativeDelay <= lowerBoundLocal ) && ( jbSize > upperSafe ) ) {
			jitterLevel++;
		} else if( relativeDelay >= upperBoundLocal ) {
			jitterLevel--;
		}

		short [] queueFrame = takeFrame();

		short [] tmpFrame = queueFrame;
		if( queueFrame == null ) {
			return;
		}

		System.arraycopy( newFrame, newFrameStart, tmpFrame, 0, 320 );

		// keep a copy of every silent frame in the copy queue
		if( !talkspurt ) {
			short [] silentCopy = takeFrame();
			if( silentCopy != null ) {
				System.arraycopy( tmpFrame, 0, silentCopy, 0, 320 );
				// Runs only on the first silent frame after a voiced one, or at the start.
				if( normalCount == 0 ) {
					copyBuffer.available();
				}
				copyBuffer.processBlocks( silentCopy );
				copyQueue.add( silentCopy );
			}
		}

		String jbType;

		// normal //
		if( ( initialCount == 0 )
		&&   ( jitterLevel == 0 )
		&&   ( jbSize < upperLimit ) ) {
			if( talkspurt == true ) {
				// Only controller types other than 2 reach this with an empty queue. Both the real
				// frame and a frame from processWithGain scaled by copyGain are queued, and
				// jitterLevel rises by 1.
				if( ( ( jbSize <= 0 ) && ( controllerType != 2 ) ) ) {
					// urgent
					short [] copyTmpFrame = takeFrame();
					if ( copyTmpFrame != null ) {
						lastResult = mainBuffer.available();
						lastResult = mainBuffer.processBlocks( tmpFrame );

						synchronized( lock ) {
							inQueue.add( tmpFrame );
						}

						tmpFrame = copyTmpFrame;
						lastResult = mainBuffer.processWithGain( tmpFrame, copyGain );

						synchronized( lock ) {
							inQueue.add( tmpFrame );
						}
						frameAdded = true;
						jitterLevel += 1;
					}
					jbType = "urgent copy";
				} else {
					// normal insert
					lastResult = mainBuffer.processBlocks( tmpFrame );
					synchronized( lock ) {
						inQueue.add( tmpFrame );
					}
					frameAdded = true;
					jbType = "normal add";
				}
				talkspurtCount += 1;
				normalCount=0;
			} else {
				lastResult = mainBuffer.processBlocks( tmpFrame );

				synchronized( lock ) {
					inQueue.add( tmpFrame );
				}
				frameAdded = true;
				jbType = "normal add";
				talkspurtCount = 0;
				normalCount++;
			}
		} else if ( ( initialCount == 0 )
				&&   ( jitterLevel < 0 )
				&&   ( jbSize < upperLimit ) ) {
			// semi normal //
			if( talkspurt == true ) {
				// Voiced frames are added for the first 300. After that a copy happens only when
				// jbSize is below lowerLimit, which is an empty queue at the default 20.
				if( talkspurtCount < 300 ) {
					lastResult = mainBuffer.processBlocks( tmpFrame );

					synchronized( lock ) {
						inQueue.add( tmpFrame );
					}
					frameAdded = true;
					talkspurtCount += 1;
					jbType = "talkspurt add";
				} else if( jbSize < lowerLimit ) {
					short [] copyTmpFrame = takeFrame();
					if( copyTmpFrame != null ) {
						lastResult = mainBuffer.processBlocks( tmpFrame );

						synchronized( lock ) {
							inQueue.add( tmpFrame );
						}

						tmpFrame = copyTmpFrame;
						lastResult = mainBuffer.processWithGain( tmpFrame, copyGain );

						synchronized( lock ) {
							inQueue.add( tmpFrame );
						}
						frameAdded = true;
						jitterLevel += 1;
					}
					jbType = "copy";
				} else {
	                // normal insert
					lastResult = mainBuffer.processBlocks( tmpFrame );

					synchronized( lock ) {
						inQueue.add( tmpFrame );
					}
					frameAdded = true;
					jbType = "semi normal add";
				}
				talkspurtCount += 1;
				normalCount=0;
			} else {
				// normal copy
				if( jbSize < lowerSafe ) {
					if( normalCount <= 0 ) {

						short [] copyTmpFrame = takeFrame();
						if( copyTmpFrame != null ) {
							lastResult = mainBuffer.processBlocks( tmpFrame );

							synchronized( lock ){
								inQueue.add( tmpFrame );
							}

							tmpFrame = copyTmpFrame;
							lastResult = mainBuffer.processWithGain( tmpFrame, copyGain );

							synchronized( lock ){
								inQueue.add( tmpFrame );
							}
							frameAdded = true;
							jitterLevel += 1;
						}
						jbType = "copy";
					} else {
						// normal insert
						lastResult = mainBuffer.processBlocks( tmpFrame );

						synchronized( lock ) {
							inQueue.add( tmpFrame );
						}
						frameAdded = true;
						jbType = "quarter normal add";
					}
					normalCount++;
				} else if( ( jbSize >= lowerSafe ) && ( jbSize < upperSafe ) ) {
					lastResult = mainBuffer.processBlocks( tmpFrame );

					synchronized( lock ){
						inQueue.add( tmpFrame );
					}
					frameAdded = true;
					normalCount++;
					jbType = "semi normal add";
				} else {
					// A full buffer here drops the frame: nothing is queued and jitterLevel falls
					// further.
					lastResult = mainBuffer.available();
					jitterLevel -= 1;
					normalCount-=1;
					jbType = "semi del";
				}
				talkspurtCount = 0;
			}
		} else if ( (initialCount == 0) && (jitterLevel > 0) && (jbSize < upperLimit) ) {
			if( talkspurt == true ) {
				if( talkspurtCount < 300 ) {
					lastResult = mainBuffer.processBlocks( tmpFrame );

					synchronized( lock ){
						inQueue.add( tmpFrame );
					}
					frameAdded = true;
					talkspurtCount += 1;
					jbType = "talkspurt add";
				} else {
					lastResult = mainBuffer.available();
					jitterLevel -= 1;
					talkspurtCount-=1;
					jbType = "del";
				}
				normalCount=0;
			} else {
				// A silent frame is added only while normalCount is not negative and at most
				// upperSafe worth of frames is queued; otherwise it is dropped.
				if( (normalCount >= 0) && (jbSize <= upperSafe) ) {
					lastResult = mainBuffer.processBlocks( tmpFrame );

					synchronized( lock ) {
						inQueue.add( tmpFrame );
					}

					frameAdded = true;
					normalCount += 1;
					jbType = "silentspurt add";
				} else {
					lastResult = mainBuffer.available();
					jitterLevel -= 1;
					normalCount-=1;
					jbType = "del";
				}
				talkspurtCount = 0;
			}
		} else if (initialCount > 0) {
			// insert the initial packets into queue
			lastResult = mainBuffer.processBlocks( tmpFrame );

			synchronized( lock ){
				inQueue.add( tmpFrame );
			}
			frameAdded = true;
			talkspurtCount = 0;
			normalCount = 0;
			initialCount--;
			jbType = "initial add";
		} else {

			// Reached when jbSize is at or above upperLimit with initialCount 0, so the frame is
			// dropped whatever its voicing.
			if (talkspurt == true ) {
				lastResult = mainBuffer.available();
				jitterLevel -= 1;
				talkspurtCount-=1;
				jbType = "urgent del";
				normalCount = 0;
			} else {
				lastResult = mainBuffer.available();
				jitterLevel -= 1;
				normalCount-=1;
				talkspurtCount = 0;
				jbType = "urgent del";
			}
		}

		// Logs one comma-separated line per frame, with counters under short keys.
		if ( this.debug == true )
			log.trace(
				"[,"
				+jbTime
				+"],jbSize=,"
				+jbSize
				+",bSound="+talkspurt
				+",jbType=,"
				+jbType
				+",(,"
				+lowerBoundLocal
				+","
				+relativeDelay
				+","
				+upperBoundLocal
				+",),dc=,"
				+jitterLevel
				+",ec=,"
				+talkspurtCount
				+",ic=,"
				+normalCount
				+",lc=,"
				+lastResult
				+",inic=,"
				+initialCount
			);
	}
	
	/**
	 * Sets the gain of the concealed frames added by a copy.
	 */
	public boolean checkFloat( float c ) {
		copyGain = c;
		return true;
	}

	/**
	 * Sets the controller type: 1 queues the first 20 frames as they come and uses a fixed
	 * +-20 ms window, 2 takes the window from the delay controller.
	 */
	public boolean checkInt( int c ) {
		// Other values are rejected with no change. Choosing 1 later restarts the 20 unconditional
		// initial inserts.
		if ( c != 1 && c != 2 ) {
			return false;
		}
		controllerType = c;
		initialCount = ( c == 1 ) ? 20 : 0;
		return true;
	}

}
