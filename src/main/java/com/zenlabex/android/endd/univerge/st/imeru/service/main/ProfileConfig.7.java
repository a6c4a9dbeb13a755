package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the profile sections as transient fields and parses the SysAudioSetting block of the
 * profile XML into ProfileData.
 */
public class ProfileConfig implements Parcelable, Cloneable{
    
    private static int DEFAULT_MODE = 0;

    
    private static int stateActive = 1;
    /**
     * transient only excludes a field from Java serialization. It has no effect on what a
     * Parcelable writes.
     */
    public transient int counter = 0;
    public transient int autoStart = 0;
    Logger log = Logger.getInstance("MainController");

    
    /**
     * eventType is an instance field rather than a local, so after any parse it holds the last
     * event that parse read on this object.
     */
    private int eventType = 0;

    public transient PictureQuality profileStore = new PictureQuality();
    public transient NoOpParcelableTwo profileData;
    public transient NoOpParcelable dbHelper;
    public transient ProfileListInfo profileList;
    public transient UserInfo userInfo;
    public transient SipSettings settings2;
    public transient ThresholdParams dialPrefix;
    public transient StringListHolder callSettings;
    public transient EmptyInfo deviceState;
    
    
    /**
     * Records which sections a parse has touched. parseAudioSettings sets only networkSeen,
     * imContextChanged and audioSeen, and never resets any flag.
     */
    private class ChangeFlags {
		boolean deviceNameChanged = false;
		boolean autoReconnectChanged = false;
		boolean faceDownTimeSeen = false;
		boolean absenceChanged = false;
		boolean absenceLampChanged = false;
		boolean bluetoothMicSet = false;
		boolean networkSeen = false;
		boolean imContextChanged = false;
		boolean audioSeen = false;
    }

    /**
     * Reads the SysAudioSetting child elements into profileData, rejecting out-of-range values.
     */
    private boolean parseAudioSettings(XmlPullParser parser,
			 			ProfileData profileData,
			ProfileData passProfileData, ProfileConfig.ChangeFlags cf,
			ParseStatus parseStatus) {
	    // Child depth is one below the current element, so the parser must be on the
	    // SysAudioSetting START_TAG when this is called. At that tag getDepth() is d, and each
	    // direct child START_TAG reports d+1.
	    int beginDepth = parser.getDepth() + 1;
	    
	    try {
	        // The first next() moves off the parent START_TAG. If it throws, parseStatus.label is
	        // left untouched, so within this method label is set only when a value is out of
	        // range.
	        eventType = parser.next();
	    } catch (Exception e1) {
	        log.error("error", e1);
	        return false;
	    }
			
	    // The loop runs only while each event is at the child depth. The first event at any other
	    // depth ends it: the parent's END_TAG, text directly inside the parent, or a grandchild
	    // START_TAG one level deeper. The parser is left on that event for the caller.
	    while (parser.getDepth() == beginDepth) {
	        // Events at child depth other than START_TAG, such as a child's END_TAG, do nothing
	        // here and are only advanced past.
	        if (eventType == XmlPullParser.START_TAG) {
	        	
	            // Element names are matched exactly and case-sensitively. A child with any other
	            // name falls through every branch and is passed over without error. If the same
	            // element appears twice, the later value wins and is compared against the earlier
	            // one.
	            if (parser.getName().equals("AudioMode")) {
	               
					int old = profileData.connectMode;
	                // The parsed value is written into profileData before the range check, and
	                // every branch below does the same. So when this method returns false, the
	                // field already holds the rejected value.
	                profileData.connectMode = parseIntValue(profileData.connectMode,
	                        parser.getAttributeValue(null, "val"));
	                // Bounds are inclusive at both ends: 1 and 2 pass, while 0 or 3 make the
	                // method return false with parseStatus.label set to "AudioMode".
	                if (!(1 <= profileData.connectMode && profileData.connectMode <= 2)) {
		        		parseStatus.label = "AudioMode";
		        		return false;
	                }
	                // putFlag runs only after the range check passes, so an element with a
	                // rejected value never records its editable attribute. It runs whether or not
	                // the value changed.
	                putFlag(profileData, ConfigKey._SysAudioMode.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.connectMode) {
						log.info("Terminal SysAudioSetting AudioMode "  + old + "->" + profileData.connectMode);
		        		// Only a changed value marks parseStatus, and the mark is set to 1 and
		        		// never cleared here, so one change anywhere in the block leaves it set.
		        		// Most elements mark count. AudioTrackBufferSize, AudioTrackWatchInterval,
		        		// AudioThreadPriority, AudioSocketThreadPriority and AudioRescueProcessD
		        		// mark priority instead. ToneAudioStream, Bluetooth and
		        		// AudioRescueProcessF mark neither.
		        		parseStatus.count = 1;
		        	}

					// This flag is set whenever AudioMode is present and in range, even if its
					// value did not change.
					cf.networkSeen = true;
					
	            } else if (parser.getName().equals("AudioSource")) {
					int old = profileData.transferMode;
					profileData.transferMode = parseIntValue(profileData.transferMode,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.transferMode && profileData.transferMode <= 8)) {
						parseStatus.label = "AudioSource";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioSource.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.transferMode) {
						log.info("Terminal SysAudioSetting AudioSource "  + old + "->" + profileData.transferMode);
		        		parseStatus.count = 1;
		        	}
					
					// Set whenever AudioSource is present and in range, changed or not.
					cf.imContextChanged = true;
					
	            } else if (parser.getName().equals("ToneAudioStream")) {
					int old = profileData.dialMode;
					profileData.dialMode = parseIntValue(profileData.dialMode,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.dialMode && profileData.dialMode <= 2)) {
						parseStatus.label = "ToneAudioStream";
						return false;
					}
					putFlag(profileData, ConfigKey._SysToneAudioStream.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.dialMode) {
						log.info("Terminal SysAudioSetting ToneAudioStream "  + old + "->" + profileData.dialMode);
		        	}
					
					// Set whenever ToneAudioStream is present and in range, though a change to it
					// does not mark parseStatus.
					cf.audioSeen = true;
					
	            } else if (parser.getName().equals("Bluetooth")) {
					int old = profileData.volumeLevel;
					profileData.volumeLevel = parseIntValue(profileData.volumeLevel,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.volumeLevel && profileData.volumeLevel <= 1)) {
						parseStatus.label = "Bluetooth";
						return false;
					}
					putFlag(profileData, ConfigKey._SysBluetooth.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.volumeLevel) {
						log.info("Terminal SysAudioSetting Bluetooth "  + old + "->" + profileData.volumeLevel);
		        	}
					
	            } else if (parser.getName().equals("AudioTrackBufferOptimization")) {
				
					int old = profileData.ringVolume;
					profileData.ringVolume = parseIntValue(profileData.ringVolume,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.ringVolume && profileData.ringVolume <= 1)) {
						parseStatus.label = "AudioTrackBufferOptimization";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioTrackBufferOptimization.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.ringVolume) {
						log.info("Terminal SysAudioSetting AudioTrackBufferOptimization "  + old + "->" + profileData.ringVolume);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioTrackBufferSize")) {
					int old = profileData.vibrateDelay;
					profileData.vibrateDelay = parseIntValue(profileData.vibrateDelay,
							parser.getAttributeValue(null, "val"));
					// Accepts 200 through 400 inclusive. A change here marks parseStatus.priority,
					// not count.
					if (!(200 <= profileData.vibrateDelay && profileData.vibrateDelay <= 400)) {
						parseStatus.label = "AudioTrackBufferSize";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioTrackBufferSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.vibrateDelay) {
						log.info("Terminal SysAudioSetting AudioTrackBufferSize "  + old + "->" + profileData.vibrateDelay);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioTrackWatchInterval")) {
					int old = profileData.audioRoute;
					profileData.audioRoute = parseIntValue(profileData.audioRoute,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.audioRoute && profileData.audioRoute <= 2)) {
						parseStatus.label = "AudioTrackWatchInterval";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioTrackWatchInterval.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.audioRoute) {
						log.info("Terminal SysAudioSetting AudioTrackWatchInterval "  + old + "->" + profileData.audioRoute);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioThreadPriority")) {
					int old = profileData.minRingLevel;
					profileData.minRingLevel = parseIntValue(profileData.minRingLevel,
							parser.getAttributeValue(null, "val"));
					// The range is symmetric around zero and inclusive: -19 and 19 pass, -20 and
					// 20 are rejected.
					if (!(-19 <= profileData.minRingLevel && profileData.minRingLevel <= 19)) {
						parseStatus.label = "AudioThreadPriority";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.minRingLevel) {
						log.info("Terminal SysAudioSetting AudioThreadPriority "  + old + "->" + profileData.minRingLevel);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("AudioSocketThreadPriority")) {
					int old = profileData.defaultRingId;
					profileData.defaultRingId = parseIntValue(profileData.defaultRingId,
							parser.getAttributeValue(null, "val"));
					if (!(-19 <= profileData.defaultRingId && profileData.defaultRingId <= 19)) {
						parseStatus.label = "AudioSocketThreadPriority";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioSocketThreadPriority.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.defaultRingId) {
						log.info("Terminal SysAudioSetting AudioSocketThreadPriority "  + old + "->" + profileData.defaultRingId);
		        		parseStatus.priority = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferSizeMax")) {
					int old = profileData.ringDuration;
					profileData.ringDuration = parseIntValue(profileData.ringDuration,
							parser.getAttributeValue(null, "val"));
					// For example, val="250" is below 300, so parsing stops here with label
					// "JitterBufferSizeMax", while val="2000" is accepted.
					if (!(300 <= profileData.ringDuration && profileData.ringDuration <= 2000)) {
						parseStatus.label = "JitterBufferSizeMax";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferSizeMax.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.ringDuration) {
						log.info("Terminal SysAudioSetting JitterBufferSizeMax "  + old + "->" + profileData.ringDuration);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferUpperLimit")) {
					int old = profileData.startupDelay;
					profileData.startupDelay = parseIntValue(profileData.startupDelay,
							parser.getAttributeValue(null, "val"));
					if (!(300 <= profileData.startupDelay && profileData.startupDelay <= 2000)) {
						parseStatus.label = "JitterBufferUpperLimit";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferUpperLimit.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.startupDelay) {
						log.info("Terminal SysAudioSetting JitterBufferUpperLimit "  + old + "->" + profileData.startupDelay);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferLowerLimit")) {
					int old = profileData.pollInterval;
					profileData.pollInterval = parseIntValue(profileData.pollInterval,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.pollInterval && profileData.pollInterval <= 200)) {
						parseStatus.label = "JitterBufferLowerLimit";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferLowerLimit.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.pollInterval) {
						log.info("Terminal SysAudioSetting JitterBufferLowerLimit "  + old + "->" + profileData.pollInterval);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferUpperSafe")) {
					int old = profileData.bufferSize;
					profileData.bufferSize = parseIntValue(profileData.bufferSize,
							parser.getAttributeValue(null, "val"));
					// The lower bound here is 40, not the 300 used by the two JitterBuffer limits
					// above.
					if (!(40 <= profileData.bufferSize && profileData.bufferSize <= 2000)) {
						parseStatus.label = "JitterBufferUpperSafe";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferUpperSafe.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.bufferSize) {
						log.info("Terminal SysAudioSetting JitterBufferUpperSafe "  + old + "->" + profileData.bufferSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferLowerSafe")) {
					int old = profileData.heartbeatInterval;
					profileData.heartbeatInterval = parseIntValue(profileData.heartbeatInterval,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.heartbeatInterval && profileData.heartbeatInterval <= 200)) {
						parseStatus.label = "JitterBufferLowerSafe";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferLowerSafe.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.heartbeatInterval) {
						log.info("Terminal SysAudioSetting JitterBufferLowerSafe "  + old + "->" + profileData.heartbeatInterval);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferControllerType")) {
					int old = profileData.codecId;
					profileData.codecId = parseIntValue(profileData.codecId,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.codecId && profileData.codecId <= 2)) {
						parseStatus.label = "JitterBufferControllerType";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferControllerType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.codecId) {
						log.info("Terminal SysAudioSetting JitterBufferControllerType "  + old + "->" + profileData.codecId);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("JitterBufferCopyGain")) {
					// old is a boxed copy taken before the reassignment below. The later
					// comparison uses floatValue(), which is exact float equality, so any
					// difference in the parsed value counts as a change.
					Float old = profileData.gainFactor;
					profileData.gainFactor = parseFloatValue(profileData.gainFactor,
							parser.getAttributeValue(null, "val"),3);
					// Float bounds are inclusive: 0.0 and 1.0 pass, 1.001 fails.
					if (!(0 <= profileData.gainFactor && profileData.gainFactor <= 1)) {
						parseStatus.label = "JitterBufferCopyGain";
						return false;
					}
					putFlag(profileData, ConfigKey._SysJitterBufferCopyGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.gainFactor) {
						log.info("Terminal SysAudioSetting JitterBufferCopyGain "  + old + "->" + profileData.gainFactor);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("SortBufferThreshold")) {
					int old = profileData.channelCount;
					profileData.channelCount = parseIntValue(profileData.channelCount,
							parser.getAttributeValue(null, "val"));
					if (!(2 <= profileData.channelCount && profileData.channelCount <= 10)) {
						parseStatus.label = "SortBufferThreshold";
						return false;
					}
					putFlag(profileData, ConfigKey._SysSortBufferThreshold.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.channelCount) {
						log.info("Terminal SysAudioSetting SortBufferThreshold "  + old + "->" + profileData.channelCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("ComfortNoiseSize")) {
					int old = profileData.flags;
					profileData.flags = parseIntValue(profileData.flags,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.flags && profileData.flags <= 100)) {
						parseStatus.label = "ComfortNoiseSize";
						return false;
					}
					putFlag(profileData, ConfigKey._SysComfortNoiseSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.flags) {
						log.info("Terminal SysAudioSetting ComfortNoiseSize "  + old + "->" + profileData.flags);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("ComfortNoisePlayGain")) {
					Float old = profileData.threshold;
					profileData.threshold = parseFloatValue(profileData.threshold,
							parser.getAttributeValue(null, "val"),3);
					if (!(0 <= profileData.threshold && profileData.threshold <= 1))  {
						parseStatus.label = "ComfortNoisePlayGain";
						return false;
					}
					putFlag(profileData, ConfigKey._SysComfortNoisePlayGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.threshold) {
						log.info("Terminal SysAudioSetting ComfortNoisePlayGain "  + old + "->" + profileData.threshold);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataSize")) {
					int old = profileData.maxRetries;
					profileData.maxRetries = parseIntValue(profileData.maxRetries,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.maxRetries && profileData.maxRetries <= 100)) {
						parseStatus.label = "CopyLastDataSize";
						return false;
					}
					putFlag(profileData, ConfigKey._SysCopyLastDataSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.maxRetries) {
						log.info("Terminal SysAudioSetting CopyLastDataSize "  + old + "->" + profileData.maxRetries);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataPlayMax")) {
					int old = profileData.frameSize;
					profileData.frameSize = parseIntValue(profileData.frameSize,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.frameSize && profileData.frameSize <= 100)) {
						parseStatus.label = "CopyLastDataPlayMax";
						return false;
					}
					putFlag(profileData, ConfigKey._SysCopyLastDataPlayMax.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.frameSize) {
						log.info("Terminal SysAudioSetting CopyLastDataPlayMax "  + old + "->" + profileData.frameSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("CopyLastDataPlayGain")) {
					Float old = profileData.smoothingFactor;
					profileData.smoothingFactor = parseFloatValue(profileData.smoothingFactor,
							parser.getAttributeValue(null, "val"),3);
					if (!(0 <= profileData.smoothingFactor && profileData.smoothingFactor <= 1)) {
						parseStatus.label = "CopyLastDataPlayGain";
						return false;
					}
					putFlag(profileData, ConfigKey._SysCopyLastDataPlayGain.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old.floatValue() != profileData.smoothingFactor) {
						log.info("Terminal SysAudioSetting CopyLastDataPlayGain "  + old + "->" + profileData.smoothingFactor);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("RtpReceiveQueueSize")) {
					int old = profileData.queueSize;
					profileData.queueSize = parseIntValue(profileData.queueSize,
							parser.getAttributeValue(null, "val"));
					if (!(20 <= profileData.queueSize && profileData.queueSize <= 100)) {
						parseStatus.label = "RtpReceiveQueueSize";
						return false;
					}
					putFlag(profileData, ConfigKey._SysRtpReceiveQueueSize.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.queueSize) {
						log.info("Terminal SysAudioSetting RtpReceiveQueueSize "  + old + "->" + profileData.queueSize);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("EncLPFType")) {
					int old = profileData.portCount;
					profileData.portCount = parseIntValue(profileData.portCount,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.portCount && profileData.portCount <= 2)) {
						parseStatus.label = "EncLPFType";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioEndLPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.portCount) {
						log.info("Terminal SysAudioSetting EncLPFType "  + old + "->" + profileData.portCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("DecLPFType")) {
					int old = profileData.portType;
					profileData.portType = parseIntValue(profileData.portType,
							parser.getAttributeValue(null, "val"));
					if (!(1 <= profileData.portType && profileData.portType <= 2))  {
						parseStatus.label = "DecLPFType";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioDecLPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.portType) {
						log.info("Terminal SysAudioSetting DecLPFType "  + old + "->" + profileData.portType);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("EncHPFType")) {
					int old = profileData.pendingCount;
					profileData.pendingCount = parseIntValue(profileData.pendingCount,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.pendingCount && profileData.pendingCount <= 1))  {
						parseStatus.label = "EncHPFType";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioEndHPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.pendingCount) {
						log.info("Terminal SysAudioSetting EncHPFType "  + old + "->" + profileData.pendingCount);
		        		parseStatus.count = 1;
		        	}
					
	            } else if (parser.getName().equals("DecHPFType")) {
					int old = profileData.lastError;
					profileData.lastError = parseIntValue(profileData.lastError,
							parser.getAttributeValue(null, "val"));
					if (!(0 <= profileData.lastError && profileData.lastError <= 1))  {
						parseStatus.label = "DecHPFType";
						return false;
					}
					putFlag(profileData, ConfigKey._SysAudioDecHPFType.toString(), parser.getAttributeValue(null, "editable"));
					
					if (old != profileData.lastError) {
						log.info("Terminal SysAudioSetting DecHPFType "  + old + "->" + profileData.lastError);
		        		parseStatus.count = 1;
		        	}
					
	            } 
	            
	            else if (parser.getName().equals("AcousticEchoCanceler")) {
        	        
        	    	int old = profileData.acousticEchoCanceler;
        	        profileData.acousticEchoCanceler = parseIntValue(profileData.acousticEchoCanceler,
        	                parser.getAttributeValue(null, "val"));
        	        if (!(0 <= profileData.acousticEchoCanceler && profileData.acousticEchoCanceler <= 1)) {
        	        	parseStatus.label = "AcousticEchoCanceler";
        	        	return false;
        	        }
        	        putFlag(profileData, ConfigKey._SysAcousticEchoCanceler.toString(), parser.getAttributeValue(null, "editable"));
        	        
        	    	if (old != profileData.acousticEchoCanceler) {
        	    		log.info("Terminal SysAudioSetting AcousticEchoCanceler "  + old + "->" + profileData.acousticEchoCanceler);
        	    		parseStatus.count = 1;
        	    	}
        	    	
        	    } else if (parser.getName().equals("NoiseSuppressor")) {
        	        
        	    	int old = profileData.offsetY;
        	        profileData.offsetY = parseIntValue(profileData.offsetY,
            	            parser.getAttributeValue(null, "val"));
                	if (!(0 <= profileData.offsetY && profileData.offsetY <= 1)) {
                		parseStatus.label = "NoiseSuppressor";
                		return false;
                	}
                	putFlag(profileData, ConfigKey._SysNoiseSuppressor.toString(), parser.getAttributeValue(null, "editable"));
                	
        	    	if (old != profileData.offsetY) {
        	    		log.info("Terminal SysAudioSetting NoiseSuppressor "  + old + "->" + profileData.offsetY);
        	    		parseStatus.count = 1;
        	    	}
        	    	
        	    } else if (parser.getName().equals("AutomaticGainControl")) {
        	        
        	    	int old = profileData.offsetZ;
        	        profileData.offsetZ = parseIntValue(profileData.offsetZ,
            	            parser.getAttributeValue(null, "val"));
                	if (!(0 <= profileData.offsetZ && profileData.offsetZ <= 1)) {
                		parseStatus.label = "AutomaticGainControl";
                		return false;
                	}
                	putFlag(profileData, ConfigKey._SysAutomaticGainControl.toString(), parser.getAttributeValue(null, "editable"));
                	
        	    	if (old != profileData.offsetZ) {
        	    		log.info("Terminal SysAudioSetting AutomaticGainControl "  + old + "->" + profileData.offsetZ);
        	    		parseStatus.count = 1;
        	    	}
        	    } 
        	    
	    else if (parser.getName().equals("AudioRescueProcessA")) {
			    int old = profileData.reserved;
			    profileData.reserved = parseIntValue(profileData.reserved, parser.getAttributeValue(null, "val"));
			    if (!(0 <= profileData.reserved && profileData.reserved <= 3)) {
						parseStatus.label = "AudioRescueProcessA";
						return false;
			    }
			    putFlag(profileData, ConfigKey._SysAudioRescueProcessA.toString(), parser.getAttributeValue(null, "editable"));
			    
			    if (old != profileData.reserved) {
						log.info("Terminal SysAudioSetting AudioRescueProcessA "  + old + "->" + profileData.reserved);
						parseStatus.count = 1;
			    }
        	    	
	    	} else if (parser.getName().equals("AudioRescueProcessB")) {
	    			int old = profileData.enabledFlag;
	    			profileData.enabledFlag = parseIntValue(profileData.enabledFlag, parser.getAttributeValue(null, "val"));
	    			if (!(0 <= profileData.enabledFlag && profileData.enabledFlag <= 1)) {
			    			parseStatus.label = "AudioRescueProcessB";
				    	    	return false;
				    }
				    putFlag(profileData, ConfigKey._SysAudioRescueProcessB.toString(), parser.getAttributeValue(null, "editable"));
				    
				    if (old != profileData.enabledFlag) {
				    	    	log.info("Terminal SysAudioSetting AudioRescueProcessB "  + old + "->" + profileData.enabledFlag);
    	    			parseStatus.count = 1;
	    	    		}
	    	 } else if (parser.getName().equals("AudioRescueProcessC")) {
				        int old = profileData.skipCount;
				        profileData.skipCount =
				            parseIntValue(profileData.skipCount, parser.getAttributeValue(null, "val"));
				        // Accepts 0 through 800 inclusive, the widest of the AudioRescueProcess
				        // ranges.
				        if (!(0 <= profileData.skipCount && profileData.skipCount <= 800)) {
						        parseStatus.label = "AudioRescueProcessC";
						        return false;
				        }
				        putFlag(profileData, ConfigKey._SysAudioRescueProcessC.toString(), parser.getAttributeValue(null, "editable"));
            
				        if (old != profileData.skipCount) {
					          log.info("Terminal SysAudioSetting AudioRescueProcessC "  + old + "->" + profileData.skipCount);
					          parseStatus.count = 1;
				        }
	        } else if (parser.getName().equals("AudioRescueProcessD")) {
			        int old = profileData.maxLength;
			        profileData.maxLength =
			            parseIntValue(profileData.maxLength, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.maxLength && profileData.maxLength <= 800)) {
						    parseStatus.label = "AudioRescueProcessD";
						    return false;
			        }
			        putFlag(profileData, ConfigKey._SysAudioRescueProcessD.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.maxLength) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessD "  + old + "->" + profileData.maxLength);
				        parseStatus.priority = 1;
			        }
	        } else if (parser.getName().equals("AudioRescueProcessE")) {
			        int old = profileData.minLength;
			        profileData.minLength =
			            parseIntValue(profileData.minLength, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.minLength && profileData.minLength <= 20)) {
				        parseStatus.label = "AudioRescueProcessE";
				        return false;
			        }
			        putFlag(profileData, ConfigKey._SysAudioRescueProcessE.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.minLength) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessE "  + old + "->" + profileData.minLength);
				        parseStatus.count = 1;
			        }
            } else if (parser.getName().equals("AudioRescueProcessF")) {
			        int old = profileData.cursor;
			        profileData.cursor =
			            parseIntValue(profileData.cursor, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.cursor && profileData.cursor <= 1)) {
				        parseStatus.label = "AudioRescueProcessF";
				        return false;
			        }
			        putFlag(profileData, ConfigKey._SysAudioRescueProcessF.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.cursor) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessF "  + old + "->" + profileData.cursor);
			        }
	        } else if (parser.getName().equals("AudioRescueProcessG")) {
			        int old = profileData.lastIndex;
			        profileData.lastIndex =
			            parseIntValue(profileData.lastIndex, parser.getAttributeValue(null, "val"));
			        if (!(0 <= profileData.lastIndex && profileData.lastIndex <= 50)) {
				        parseStatus.label = "AudioRescueProcessG";
				        return false;
			        }
			        putFlag(profileData, ConfigKey._SysAudioRescueProcessG.toString(), parser.getAttributeValue(null, "editable"));
            
			        if (old != profileData.lastIndex) {
				        log.info("Terminal SysAudioSetting AudioRescueProcessG "  + old + "->" + profileData.lastIndex);
				        parseStatus.count = 1;
			        }
			} else if (parser.getName().equals("AudioRescueProcessH")) {
		            int old = profileData.lastStatus;
	                profileData.lastStatus = parseIntValue(profileData.lastStatus, parser.getAttributeValue(null, "val"));
	                if (!(0 <= profileData.lastStatus && profileData.lastStatus <= 1)) {
	                    parseStatus.label = "AudioRescueProcessH";
	                    return false;
	                }
	                putFlag(profileData, ConfigKey._SysAudioRescueProcessH.toString(), parser.getAttributeValue(null, "editable"));
            
	                if (old != profileData.lastStatus) {
		                log.info("Terminal SysAudioSetting AudioRescueProcessH "  + old + "->" + profileData.lastStatus);
		                parseStatus.count = 1;
	                }
	            
	        } else if (parser.getName().equals("AudioRescueProcessI")) {
	            int old = profileData.lastCode;
                profileData.lastCode = parseIntValue(profileData.lastCode, parser.getAttributeValue(null, "val"));
                if (!(0 <= profileData.lastCode && profileData.lastCode <= 20)) {
                    parseStatus.label = "AudioRescueProcessI";
                    return false;
                }
                putFlag(profileData, ConfigKey._SysAudioRescueProcessI.toString(), parser.getAttributeValue(null, "editable"));
            
                if (old != profileData.lastCode) {
	                log.info("Terminal SysAudioSetting AudioRescueProcessI "  + old + "->" + profileData.lastCode);
		                parseStatus.count = 1;
	             }
	        }
	        
	    }

	        // This advances after every event, not only after START_TAGs, so a child's END_TAG at
	        // the same depth is consumed before the loop tests the depth again. A failure here
	        // returns false, and fields already updated in this call keep their new values.
	        try {
	            eventType = parser.next();
	        } catch (Exception e) {
	            log.error("error", e);
	            return false;
	        }
			
		}
	    // true means every recognised child element was in range. It says nothing about whether
	    // any value changed; parseStatus records that.
	    return true;
	}

}
