/*
 * Holds the media part of one SDP description: a host and port per medium, audio and video codec
 * lists, and crypto entries per medium. Each codec is a SessionConfig whose localUser holds the
 * rtpmap id, remoteUser the encoding name, remoteUri the rate and codec the fmtp text. For video,
 * port holds a profile level. Codecs are added from rtpmap lines and later updated by fmtp and
 * ptime lines. Each update removes the matching entry and appends it again, so an updated entry
 * moves to the end of its list. setLastCodecPtime acts on whatever entry is currently last.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class SdpSession {
	private static Logger log = Logger.getInstance("SipController");
	
	public HostPort audioMedia;
	public HostPort videoMedia;
	
	/**
	 * Session-wide ptime, used as text. It changes only when setLastCodecPtime finds
	 * telephone-event as the last audio codec.
	 */
	public String ptime = "20";
	/** audioのコーデック一覧 */ 
	public ArrayList<SessionConfig> audioCodecs;
	
	/** videoのコーデック一覧 */
	private ArrayList<SessionConfig> videoCodecs;
	
	public String audioProtocol;
	public String videoProtocol;

	public long sessionVersion;
	
	public ArrayList<CryptoParams> audioAttributes;
	public ArrayList<CryptoParams> videoAttributes;
	
	public SdpSession() {
		this.audioMedia = new HostPort();
		this.videoMedia = new HostPort();
		audioCodecs = new ArrayList<SessionConfig>();
		videoCodecs = new ArrayList<SessionConfig>();
		audioAttributes = new ArrayList<CryptoParams>();
		videoAttributes = new ArrayList<CryptoParams>();
		audioProtocol = "RTP/AVP";
		videoProtocol = "RTP/AVP";
		// -1 means no session version has been recorded yet.
		sessionVersion = -1;
	}
	
	/** audioメディアにホストとポートを設定する */
	public void putAudioAttribute(String attrName, int value) {
		audioMedia.setHostPort(attrName, value);
	}

	/** videoメディアにホストとポートを設定する */
	public void putVideoAttribute(String attrName, int value) {
		videoMedia.setHostPort(attrName, value);
	}

	/** 第1引数のRTPMAPに該当するaudioコーデックのptimeを更新 */
	public void setCodecPtime(String pt, String ptimeSrc) {
		// Matches on the exact rtpmap id, so "0" and "00" are different entries. The loop breaks
		// right after remove so the iterator is never advanced over the changed list. A matched
		// codec ends up last with its new ptime, and an unknown id changes nothing and logs
		// nothing.
		SessionConfig targetConfig = null;
		
		Iterator<SessionConfig> iter = audioCodecs.iterator();
		while (iter.hasNext()) {
			SessionConfig value = (SessionConfig) iter.next();
			
			if (value.localUser.equals(pt)) {
				targetConfig = value;
				audioCodecs.remove(value);
				break;
			}
		}
		if (targetConfig != null) {
			targetConfig.ptime = ptimeSrc;
			audioCodecs.add(targetConfig);
			log.info("a=ptime:" + ptimeSrc + "(" + targetConfig.remoteUser + ")");
		}
	}

	public void setLastCodecPtime(String ptimeSrc) {
		// Precondition: the audio list must not be empty, otherwise get(-1) throws
		// IndexOutOfBoundsException. The entry is removed and always re-added at the end, so list
		// order is unchanged.
		SessionConfig lastCodec = audioCodecs.get(audioCodecs.size()-1);
		audioCodecs.remove(lastCodec);
		if (lastCodec != null) {
			// The comparison ignores case. For example, if the last codec is telephone-event and
			// ptimeSrc is "30", the session ptime becomes "30" and the entry's own ptime stays as
			// it was.
			if (!"telephone-event".equals(lastCodec.remoteUser.toLowerCase())) {
				
				lastCodec.ptime = ptimeSrc;
				audioCodecs.add(lastCodec);
				log.info("a=ptime:" + ptimeSrc + "(" + lastCodec.remoteUser + ")");
				
			} else {
				// 全体のptimeに反映
				this.ptime = ptimeSrc;
				audioCodecs.add(lastCodec);
				log.info("a=ptime:" + ptimeSrc + "(ALL)");
			}
		}
	}
	
	public ArrayList<CryptoParams> getAudioAttributes() {
		return audioAttributes;
	}

	public ArrayList<SessionConfig> getVideoCodecs() {
		return videoCodecs;
	}

	/** 第1引数のデータをRTPMAPに対応させる(このメソッドはSDP文字列パースの時）*/
	public void addAudioCodec(String mapID, String remoteUser, String samplingRate, String codec) {
		SessionConfig newConfig = new SessionConfig();
		newConfig.localUser = mapID;
		newConfig.remoteUser = remoteUser;
		newConfig.remoteUri = samplingRate;
		newConfig.codec = codec;
		// ptimeはここでは未設定
		newConfig.ptime = null;
		audioCodecs.add(newConfig);
		log.info("a=rtpmap:" + mapID + " " + remoteUser + "/" + samplingRate);
		log.info("a=fmtp:" + mapID + " " + codec);
	}

	public void addVideoRtpMap(String mapID, String remoteUser, String mppgCrockLate){
		SessionConfig newConfig = new SessionConfig();
		newConfig.localUser = mapID;
		newConfig.remoteUser = remoteUser;
		newConfig.remoteUri = mppgCrockLate;
		newConfig.codec = null;
		
		videoCodecs.add(newConfig);
		log.info("a=rtpmap:" + mapID + " " + remoteUser + "/" + mppgCrockLate);
	}
	public ArrayList<SessionConfig> getAudioCodecs() {
		return audioCodecs;
	}

	/** 引数のRTPMAP値を保有しているかどうかを返す */
	public boolean hasAudioCodec(String rtpMap) {
		Iterator<SessionConfig> iterator = audioCodecs.iterator();
		while (iterator.hasNext()) {
			SessionConfig oConf = (SessionConfig) iterator.next();
			if (oConf.localUser.equals(rtpMap)) {
				return true;
			}
		}
		return false;
	}
	
	public void clearVideoCodecs() {
		videoCodecs.clear();
	}

	/** 第1引数のデータをRTPMAPに対応させる(このメソッドはSDP文字列パースの時）*/
	public void addVideoCodec(String mapID, String remoteUser, String samplingRate, String codec) {
		SessionConfig newConfig = new SessionConfig();
		newConfig.localUser = mapID;
		newConfig.remoteUser = remoteUser;
		newConfig.remoteUri = samplingRate;
		newConfig.codec = codec;
		// The level is derived from the fmtp text when the codec is added. setVideoFmtp recomputes
		// it later if the fmtp changes.
		newConfig.port = parseProfileLevel(codec,remoteUser);
		videoCodecs.add(newConfig);
		log.info("a=rtpmap:" + mapID + " " + remoteUser + "/" + samplingRate);
		log.info("a=fmtp:" + mapID + " " + codec);
	}
	
	/** 第1引数のRTPMAPに該当するRTPMAP-FMTP情報を削除する */
	public void removeVideoCodec(String rtpMap) {
		SessionConfig targetConfig;
		Iterator<SessionConfig> iterator = videoCodecs.iterator();
		while (iterator.hasNext()) {
			targetConfig = (SessionConfig) iterator.next();
			if (targetConfig.localUser.equals(rtpMap)) {
				videoCodecs.remove(targetConfig);
				break;
			}
		}
	}
	
	/** fmtpのprofile-level-idからレベル値を取得する。取得できなければ0 */
	public int parseProfileLevel(String fmtp, String encoding) {
	
		// A level is only found when fmtp starts with profile-level-id=. Because of startsWith,
		// indexOf returns 0 and the +17 simply drops that prefix. For H264 the value must be
		// exactly six hex digits, and the last two give the level: 42e01f yields 1f, which is 31.
		// An H264 value with anything after the six digits gives 0. MP4V-ES parses the decimal
		// value before the first semicolon, so 8;config gives 8, and a non-decimal value throws
		// NumberFormatException. Every other case returns 0.
		int socketType;
		if (null == fmtp) {
			return 0;
		}
		if (fmtp.startsWith("profile-level-id=")) {
			fmtp = fmtp.substring(fmtp.indexOf("profile-level-id=") + 17);
			if (6 == fmtp.length() && "H264".equals(encoding)) {
				socketType = Integer.parseInt(fmtp.substring(4, 6), 16);
				return socketType;
			} else if (encoding.equals("MP4V-ES")) {
				int pos = fmtp.indexOf(";");
				if (pos <= 0) {
					socketType = Integer.parseInt(fmtp, 10);
				} else {
					socketType = Integer.parseInt(fmtp.substring(0, pos), 10);
				}
				return socketType;
			}
		}
		return 0x00;
	}
	
	/** fmtpの情報で第1引数のRTPMAPに該当するvideoコーデックを更新 */
	public void setVideoFmtp(String index, String fmtp) {
		// Same remove-and-append update as setCodecPtime. It also refreshes port, so the stored
		// level always follows the latest fmtp text.
		SessionConfig targetConfig = null;
		
		Iterator<SessionConfig> iter = videoCodecs.iterator();
		while (iter.hasNext()) {
			SessionConfig value = (SessionConfig) iter.next();
			if (value.localUser.equals(index)) {
				targetConfig = value;
				videoCodecs.remove(value);
				break;
			}
		}
		if (targetConfig != null) {
			targetConfig.codec = fmtp;
			targetConfig.port = parseProfileLevel(fmtp, targetConfig.remoteUser);
			videoCodecs.add(targetConfig);
			log.info("a=fmtp:" + index + " " + fmtp);
		}
	}
	
	public void setAudioFmtp(String index, String fmtp) {
		// Same as setVideoFmtp but for audio. No level is derived, and ptime is left untouched.
		SessionConfig targetConfig = null;

		Iterator<SessionConfig> iter = audioCodecs.iterator();
		while (iter.hasNext()) {
			SessionConfig value = (SessionConfig) iter.next();
			if (value.localUser.equals(index)) {
				targetConfig = value;
				audioCodecs.remove(value);
				break;
			}
		}
		if (targetConfig != null) {
			targetConfig.codec = fmtp;
			audioCodecs.add(targetConfig);
			log.info("a=fmtp:" + index + " " + fmtp);
		}
	}

	/** 第2引数のcryptoSuiteに該当するcrypto情報を更新または追加する */
	public void setVideoAttribute(String tag, String cryptoSuite, String keyParams, String keySalt) {
		// Unlike the audio variant, entries with a null cryptoSuite are skipped rather than
		// compared. When no entry matches, a new one is appended, so each suite appears at most
		// once and the updated entry goes last.
		CryptoParams targetParams = null;

		Iterator<CryptoParams> iter = videoAttributes.iterator();
		while (iter.hasNext()) {
			CryptoParams value = (CryptoParams) iter.next();
			if (null != value.cryptoSuite && value.cryptoSuite.equals(cryptoSuite)) {
				targetParams = value;
				videoAttributes.remove(value);
				break;
			}
		}
		if (targetParams == null) {
			targetParams = new CryptoParams();
		}
		targetParams.tag = tag;
		targetParams.cryptoSuite = cryptoSuite;
		targetParams.keyParams = keyParams;
		targetParams.keySalt = keySalt;
		this.videoAttributes.add(targetParams);
	}

	/** RTPMAPのみのaudioコーデックを追加する */
	public void addAudioCodec(String codecSrc, String codecName, String samplingRate) {
		SessionConfig newConfig = new SessionConfig();
		newConfig.localUser = codecSrc;
		newConfig.remoteUser = codecName;
		newConfig.remoteUri = samplingRate;
		newConfig.codec = null;
		newConfig.ptime = null;
		audioCodecs.add(newConfig);
		log.info("a=rtpmap:" + codecSrc + " " + codecName + "/" + samplingRate);
	}

	public void clearAudioCodecs() {
		// Also empties videoAttributes. audioAttributes and the video codec list are left as they
		// are.
		audioCodecs.clear();
		videoAttributes.clear();
	}

	public ArrayList<CryptoParams> getVideoAttributes() {
		return videoAttributes;
	}

	public void removeAudioCodec(String rtpMap) {
		SessionConfig targetConfig;
		Iterator<SessionConfig> iterator = audioCodecs.iterator();
		while (iterator.hasNext()) {
			targetConfig = (SessionConfig) iterator.next();
			if (targetConfig.localUser.equals(rtpMap)) {
				audioCodecs.remove(targetConfig);
				break;
			}
		}
	}

	/** 分割済みの属性データをvideoの属性として設定する */
	public void parseAttributeLine(String[] buffer) {
		// Expects at least three elements. keySalt is the text after the first colon of the third
		// element, so "inline:ABC" yields "ABC". With no colon, indexOf returns -1, the offset
		// becomes 0 and the whole element is used. keyParams keeps the full third element.
		setVideoAttribute(buffer[0], buffer[1], buffer[2], buffer[2].substring(buffer[2].indexOf(":") + 1));
	}

	/** 第2引数のcryptoSuiteに該当するcrypto情報を更新または追加する */
	public void setAudioAttribute(String attrName, String srtp, String keyInfo, String sdes) {
		// Same update-or-append rule as setVideoAttribute, keyed by suite. Here each stored
		// cryptoSuite is compared directly, without a null check.
		CryptoParams targetAttr = null;
		
		Iterator<CryptoParams> iter = audioAttributes.iterator();
		while (iter.hasNext()) {
			CryptoParams value = (CryptoParams) iter.next();
			if (value.cryptoSuite.equals(srtp)) {
				targetAttr = value;
				audioAttributes.remove(value);
				break;
			}

		}
		
		if (targetAttr == null) {
			targetAttr = new CryptoParams();
		}
		
		targetAttr.tag = attrName;
		targetAttr.cryptoSuite = srtp;
		targetAttr.keyParams = keyInfo;
		targetAttr.keySalt = sdes;
		audioAttributes.add(targetAttr);
	}
}
