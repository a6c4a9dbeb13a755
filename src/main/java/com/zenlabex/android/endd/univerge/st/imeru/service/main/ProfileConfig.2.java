package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds profile defaults and parses the quality and quick-silent settings of a profile from XML.
 * Most int fields are transient, so they are left out of Java serialization.
 */
public class ProfileConfig implements Parcelable,Cloneable {
	// Codec kinds checked by isAllowedCode: audio and video
	private static int DEFAULT_MODE = 0;
	/**
	 * Passed to isAllowedCode for video codec tags. DEFAULT_MODE is passed for audio codec tags.
	 */
	private static int stateActive = 1;
	public transient int counter = 0;
	public transient int defaultMode = 2;
	public transient int count = 0;
	public transient int callHistoryMax = 0;
	public transient int defaultProfile = 1;
	Logger log = Logger.getInstance("MainController");
	Logger profileLogger = Logger.getInstance("MainController_Profile");
	private int eventType = 0;
	public transient SettingsInfo2 settings = new SettingsInfo2();
	public transient PictureQuality profileStore = new PictureQuality();
	public transient ConnectionState connection;
	public transient DatabaseManager dbHelper;

	/**
	 * Function for quality code group tag parse 
	 */
	private boolean parseQualityInfo(XmlPullParser parser, ProfileData pro, ProfileData[] profile, int mode, boolean change, 
			ParseStatus status) {
		// Codec codes are gathered in document order and written into the profile only when the
		// group ends. The first list entry is the 1st codec, the second the 2nd, and so on.
		ArrayList<Integer> wifiAudio = new ArrayList<Integer>();
		ArrayList<Integer> _3gAudio = new ArrayList<Integer>();
		ArrayList<Integer> wifiVideo = new ArrayList<Integer>();
		ArrayList<Integer> _3gVideo = new ArrayList<Integer>();
		// Only direct children of the current element are handled here. The first event at any
		// other depth ends the group and commits the lists.
		int targetDepth = parser.getDepth()+1;
		try {
			eventType = parser.next();
		} catch (Exception e) {
			log.error("error", e);
			return false;
		}


		// Leaves only through a return. Every failed check sets status.label to the tag at fault
		// and returns false, and values already assigned to pro stay in place.
		while(true) {
			// End tag check
			if(parser.getDepth() != targetDepth) {
				// set WiFi audio
				if((wifiAudio.size()) > 0) { 
					// msg1 holds the old codes and msg2 the new ones as space-separated text, so a
					// change can be detected by string comparison. For example, old {0, 8} and new
					// {0, 8} both give " 0 8", so nothing is logged.
					String msg1 = "";
					String msg2 = "";
					int queue[] = new int[(wifiAudio.size())]; 
					for(int i = 0; i<wifiAudio.size(); i += 1){
						queue[i] = wifiAudio.get(i);
					}
					// The old array is read only when change is set, so rangeA is dereferenced
					// before the overwrite only in that case.
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeA.length; i += 1){
							msg1 += " " + pro.cameraSettings.rangeA[i];
						}
					}
					// With no WiFi audio entries, rangeA keeps its previous value. The video
					// arrays below are set to null instead.
					pro.cameraSettings.rangeA = queue;
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeA.length; i += 1){
							msg2 += " " + pro.cameraSettings.rangeA[i];
						}
						if(!msg1.equals(msg2)) {
							log.info("Profile " + pro.mode + " QualityInfo WiFiAudioCodec" + msg1 + " ->" + msg2);
							// Any logged difference sets status.count to 1, which marks that this
							// parse changed the profile.
							status.count = 1;
						}
					}
				}
				// set WiFi video
				if((wifiVideo.size()) > 0) {
					int queue[] = new int[(wifiVideo.size())]; 
					for(int i = 0; i<wifiVideo.size(); i += 1){
						queue[i] = wifiVideo.get(i);
					}
					pro.cameraSettings.rangeC = queue;
				}
				else {
					// No video codec tags means no WiFi video list at all, not the previous one.
					pro.cameraSettings.rangeC = null;
				}
				// set 3G audio
				if((_3gAudio.size()) > 0) {
					String msg1 = "";
					String msg2 = "";
					int queue[] = new int[(_3gAudio.size())]; 
					for(int i = 0; i<_3gAudio.size(); i += 1){
						queue[i] = _3gAudio.get(i);
					}
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeB.length; i += 1){
							msg1 += " " + pro.cameraSettings.rangeB[i];
						}
					}
					// Like rangeA, rangeB is replaced only when at least one 3G audio code was
					// read.
					pro.cameraSettings.rangeB = queue;
					if(change) {
						for(int i = 0; i<pro.cameraSettings.rangeB.length; i += 1){
							msg2 += " " + pro.cameraSettings.rangeB[i];
						}
						if(!msg1.equals(msg2)) {
							log.info("Profile " + pro.mode + " QualityInfo 3GAudioCodec" + msg1 + " ->" + msg2);
							status.count = 1;
						}
					}
				}
				// set 3G video
				if((_3gVideo.size()) > 0) {
					int queue[] = new int[(_3gVideo.size())]; 
					for(int i = 0; i<_3gVideo.size(); i += 1){
						queue[i] = _3gVideo.get(i);
					}
					pro.cameraSettings.rangeD = queue;
				}
				else {
					// No 3G video codec tags clears rangeD.
					pro.cameraSettings.rangeD = null;
				}
				// Reaching here is the only way to return true.
				return true;
			}
			// Text, end tags and other non-start events are skipped until the next start tag or a
			// depth change.
			if(eventType != XmlPullParser.START_TAG){
				try {
					eventType = parser.next();
					continue;
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
			}
			// UserInfo check
			if(parser.getName().equals("WiFi1stAudioCodec")) {
				// WiFi 1st audio codec
				int mch = 0;
				// A missing val attribute adds nothing to the list, but the editable flag is still
				// recorded.
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check) {
						log.error("UserInfo WiFi1stAudioCodec error [" + val + "]");
						status.label = "WiFi1stAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi1stAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi2ndAudioCodec")) {
				// WiFi 2nd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					// Because of short-circuit evaluation, Integer.parseInt runs only after
					// isAllowedCode has accepted val. A code already in the list fails the parse,
					// so each list holds distinct codes.
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi2ndAudioCodec error [" + val + "]");
						status.label = "WiFi2ndAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi2ndAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi3rdAudioCodec")) {
				// WiFi 3rd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi3rdAudioCodec error [" + val + "]");
						status.label = "WiFi3rdAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi3rdAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi4thAudioCodec")) {
				// WiFi 4th audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || wifiAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi4thAudioCodec error [" + val + "]");
						status.label = "WiFi4thAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi4thAudioCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi1stVideoCodec")) {
				// WiFi 1st video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check) {
						log.error("UserInfo WiFi1stVideoCodec error [" + val + "]");
						status.label = "WiFi1stVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi1stVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("WiFi2ndstVideoCodec")) {
				// WiFi 2nd video codec

				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check || wifiVideo.contains(Integer.parseInt(val))) {
						log.error("UserInfo WiFi2ndstVideoCodec error [" + val + "]");
						status.label = "WiFi2ndstVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					wifiVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._WiFi2ndVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("_3G1stAudioCodec")) {
				// 3G 1st audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check) {
						log.error("UserInfo _3G1stAudioCodec error [" + val + "]");
						status.label = "_3G1stAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G1stAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G2ndAudioCodec")) {
				// 3G 2nd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G2ndAudioCodec error [" + val + "]");
						status.label = "_3G2ndAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G2ndAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G3rdAudioCodec")) {
				// 3G 3rd audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G3rdAudioCodec error [" + val + "]");
						status.label = "_3G3rdAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G3rdAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G4thAudioCodec")) {
				// 3G 4th audio codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, DEFAULT_MODE);
					if(!check || _3gAudio.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G4thAudioCodec error [" + val + "]");
						status.label = "_3G4thAudioCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gAudio.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G4thAudioCodec.toString(), parser.getAttributeValue(null, "editable"));

			}
			else if(parser.getName().equals("_3G1stVideoCodec")) {
				// 3G 1st video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check) {
						log.error("UserInfo _3G1stVideoCodec error [" + val + "]");
						status.label = "_3G1stVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G1stVideoCodec.toString(), parser.getAttributeValue(null, "editable"));
			}
			else if(parser.getName().equals("_3G2ndstVideoCodec")) {
				// 3G 2nd video codec
				int mch = 0;
				String val = parser.getAttributeValue(null, "val");
				if(val != null) {
					boolean check = isAllowedCode(val, stateActive);
					if(!check || _3gVideo.contains(Integer.parseInt(val))) {
						log.error("UserInfo _3G2ndstVideoCodec error [" + val + "]");
						status.label = "_3G2ndstVideoCodec";
						return false;
					}
					mch = Integer.parseInt(val);
					_3gVideo.add(mch);
				}
				putProfileFlag(pro, SettingKey._3G2ndVideoCodec.toString(), parser.getAttributeValue(null, "editable"));	
			}
			else if(parser.getName().equals("WiFiJitterAlpha")) {
				// WiFi jitter alpha
				Double prev = pro.cameraSettings.thresholdA;
				String alpha = parser.getAttributeValue(null, "val");
				// parseDoubleValue receives the current value along with the attribute. The result
				// must lie in 0 to 1 inclusive, or the parse fails.
				pro.cameraSettings.thresholdA = parseDoubleValue(pro.cameraSettings.thresholdA, alpha, 5);
				if(!(pro.cameraSettings.thresholdA >= 0 && pro.cameraSettings.thresholdA <= 1)) {
					log.error("UserInfo WiFiJitterAlpha error [" + alpha + "]");
					status.label = "WiFiJitterAlpha";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterAlpha.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdA) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterAlpha " + prev + "->" + pro.cameraSettings.thresholdA);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("WiFiJitterBeta")) {
				// WiFi jitter beta
				Double prev = pro.cameraSettings.thresholdB;
				String beta = parser.getAttributeValue(null, "val");
				pro.cameraSettings.thresholdB = parseDoubleValue(pro.cameraSettings.thresholdB, beta, 5);
				if(!(pro.cameraSettings.thresholdB >= 0 && pro.cameraSettings.thresholdB <= 1)) {
					log.error("UserInfo WiFiJitterBeta error [" + beta + "]");
					status.label = "WiFiJitterBeta";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterBeta.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdB) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterBeta " + prev + "->" + pro.cameraSettings.thresholdB);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("WiFiJitterGamma")) {
				// WiFi jitter gamma
				Double prev = pro.cameraSettings.thresholdC;
				String gamma = parser.getAttributeValue(null, "val");
				pro.cameraSettings.thresholdC = parseDoubleValue(pro.cameraSettings.thresholdC, gamma, 5);
				if(!(pro.cameraSettings.thresholdC >= 0 && pro.cameraSettings.thresholdC <= 1)) {
					log.error("UserInfo WiFiJitterGamma error [" + gamma + "]");
					status.label = "WiFiJitterGamma";
					return false;
				}
				putProfileFlag(pro, SettingKey._WiFiJitterGamma.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdC) {
						log.info("Profile " + pro.mode + " QualityInfo WiFiJitterGamma " + prev + "->" + pro.cameraSettings.thresholdC);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterAlpha")) {
				// 3G jitter alpha
				Double prev = pro.cameraSettings.thresholdD;
				String alpha = parser.getAttributeValue(null, "val");
				pro.cameraSettings.thresholdD = parseDoubleValue(pro.cameraSettings.thresholdD, alpha, 5);
				if(!(pro.cameraSettings.thresholdD >= 0 && pro.cameraSettings.thresholdD <= 1)) {
					log.error("UserInfo _3GJitterAlpha error [" + alpha + "]");
					status.label = "_3GJitterAlpha";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterAlpha.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdD) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterAlpha " + prev + "->" + pro.cameraSettings.thresholdD);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterBeta")) {
				// 3G jitter beta
				Double prev = pro.cameraSettings.thresholdE;
				String beta = parser.getAttributeValue(null, "val");
				pro.cameraSettings.thresholdE = parseDoubleValue(pro.cameraSettings.thresholdE, beta, 5);
				if(!(pro.cameraSettings.thresholdE >= 0 && pro.cameraSettings.thresholdE <= 1)) {
					log.error("UserInfo _3GJitterBeta error [" + beta + "]");
					status.label = "_3GJitterBeta";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterBeta.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdE) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterBeta " + prev + "->" + pro.cameraSettings.thresholdE);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("_3GJitterGamma")) {
				// 3G jitter gamma
				Double prev = pro.cameraSettings.thresholdF;
				String gamma = parser.getAttributeValue(null, "val");
				pro.cameraSettings.thresholdF = parseDoubleValue(pro.cameraSettings.thresholdF, gamma, 5);
				if(!(pro.cameraSettings.thresholdF >= 0 && pro.cameraSettings.thresholdF <= 1)) {
					log.error("UserInfo _3GJitterGamma error [" + gamma + "]");
					status.label = "_3GJitterGamma";
					return false;
				}
				putProfileFlag(pro, SettingKey._3GJitterGamma.toString(), parser.getAttributeValue(null, "editable"));	
				if(change) {
					if(prev != pro.cameraSettings.thresholdF) {
						log.info("Profile " + pro.mode + " QualityInfo _3GJitterGamma " + prev + "->" + pro.cameraSettings.thresholdF);
						status.count = 1;
					}
				}
			}
			else if(parser.getName().equals("Tos")) {
				// Tos settings
				int tosDepth = parser.getDepth()+1;
				try {
					eventType = parser.next();
				} catch (Exception e) {
					log.error("error", e);
					return false;
				}
				while(true) {
					// Leaving the Tos children falls through to the outer parser.next() below
					// without any commit.
					if(parser.getDepth() != tosDepth) {
						break;
					}
					if(eventType != XmlPullParser.START_TAG){
						try {
							eventType = parser.next();
							continue;
						} catch (Exception e) {
							log.error("error", e);
							return false;
							
						}
					}
					// Each ToS value must lie in 0 to 255, the range of one byte. A value outside
					// it fails the whole group.
					if(parser.getName().equals("WiFiSIP")) {
						int prev = pro.cameraSettings.widthA;
						// parseIntDecoded receives the current value along with the val attribute.
						pro.cameraSettings.widthA = parseIntDecoded(pro.cameraSettings.widthA, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.widthA < 0 || pro.cameraSettings.widthA > 255) {
							log.error("UserInfo ToS WiFiSIP error [" + pro.cameraSettings.widthA + "]");
							status.label = "ToS WiFiSIP";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSSIP.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.widthA) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiSIP " + prev + "->" + pro.cameraSettings.widthA);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("WiFiAudio")) {
						int prev = pro.cameraSettings.heightA;
						pro.cameraSettings.heightA = parseIntDecoded(pro.cameraSettings.heightA, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.heightA < 0 || pro.cameraSettings.heightA > 255) {
							log.error("UserInfo ToS WiFiAudio error [" + pro.cameraSettings.heightA + "]");
							status.label = "ToS WiFiAudio";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSAudio.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.heightA) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiAudio " + prev + "->" + pro.cameraSettings.heightA);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("WiFiVideo")) {
						int prev = pro.cameraSettings.heightB;
						pro.cameraSettings.heightB = parseIntDecoded(pro.cameraSettings.heightB, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.heightB < 0 || pro.cameraSettings.heightB > 255) {
							log.error("UserInfo ToS WiFiVideo error [" + pro.cameraSettings.heightB + "]");
							status.label = "ToS WiFiVideo";
							return false;
						}
						putProfileFlag(pro, SettingKey._WiFiToSVideo.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.heightB) {
								log.info("Profile " + pro.mode + " QualityInfo Tos WiFiVideo " + prev + "->" + pro.cameraSettings.heightB);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GSIP")) {
						int prev = pro.cameraSettings.widthB;
						pro.cameraSettings.widthB = parseIntDecoded(pro.cameraSettings.widthB, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.widthB < 0 || pro.cameraSettings.widthB > 255) {
							log.error("UserInfo ToS _3GSIP error [" + pro.cameraSettings.widthB + "]");
							status.label = "ToS _3GSIP";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSSIP.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.widthB) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GSIP " + prev + "->" + pro.cameraSettings.widthB);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GAudio")) {
						int prev = pro.cameraSettings.heightC;
						pro.cameraSettings.heightC = parseIntDecoded(pro.cameraSettings.heightC, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.heightC < 0 || pro.cameraSettings.heightC > 255) {
							log.error("UserInfo ToS _3GAudio error [" + pro.cameraSettings.heightC + "]");
							status.label = "ToS _3GAudio";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSAudio.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.heightC) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GAudio " + prev + "->" + pro.cameraSettings.heightC);
								status.count = 1;
							}
						}
					}

					else if(parser.getName().equals("_3GVideo")) {
						int prev = pro.cameraSettings.heightD;
						pro.cameraSettings.heightD = parseIntDecoded(pro.cameraSettings.heightD, parser.getAttributeValue(null, "val"));
						if(pro.cameraSettings.heightD < 0 || pro.cameraSettings.heightD > 255) {
							log.error("UserInfo ToS _3GVideo error [" + pro.cameraSettings.heightD + "]");
							status.label = "ToS _3GVideo";
							return false;
						}
						putProfileFlag(pro, SettingKey._3GToSVideo.toString(), parser.getAttributeValue(null, "editable"));	
						if(change) {
							if(prev != pro.cameraSettings.heightD) {
								log.info("Profile " + pro.mode + " QualityInfo Tos _3GVideo " + prev + "->" + pro.cameraSettings.heightD);
								status.count = 1;
							}
						}
					}
					// Unrecognised Tos child names are passed over here without error.
					try {
						eventType = parser.next();
					} catch (Exception e) {
						log.error("error", e);
						return false;
					}
				}
			}
			// Tags other than those above are ignored, and parsing moves on to the next event.
			try {
				eventType = parser.next();
			} catch (Exception e) {
				log.error("error", e);
				// A parser failure at this point leaves the loop and returns false, unlike the
				// earlier failures, which return directly.
				break;
			}
		}
		// Reached only after parser.next() throws in the outer loop.
		return false;
	}
	/**
	 * Reads the QuickSilent val attribute into pro.indexA, which must be 0, 1 or 2. When the value
	 * is outside that range, status.label is set but nothing is logged as an error. A change is
	 * logged, but status.count is not set, unlike the quality settings.
	 */
	private boolean parseQuickSilent(XmlPullParser parser, ProfileData pro, ProfileData[] profile, int mode, boolean change,
			ParseStatus status) {
		int prev = pro.indexA;
		// parseIntValue receives the current indexA along with the val attribute.
		pro.indexA = parseIntValue(pro.indexA, parser.getAttributeValue(null, "val"));
		if(pro.indexA < 0 || pro.indexA > 2) {
			status.label = "QuickSilent";
			return false;
		}
		putProfileFlag(pro, SettingKey._QuickSilent.toString(), parser.getAttributeValue(null, "editable"));
		if(change) {
			if(prev != pro.indexA) {
				log.info("Profile " + pro.mode + " QuickSilent " + prev + "->" + pro.indexA);
			}
		}
		return true;
	}
}
