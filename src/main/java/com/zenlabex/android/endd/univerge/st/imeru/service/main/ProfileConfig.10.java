package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import org.xmlpull.v1.XmlPullParser;

public class ProfileConfig implements Parcelable, Cloneable {

    private static int stateIdle = 0;
    private static int stateActive = 1;

    public transient int counter = 0;

    public transient int defaultMode = 2;
    public transient int defaultIndex = 0;
    public transient int count = 0;
    public transient int callHistoryMax = 0;
    public transient int defaultProfile = 1;
    /**
     * All log lines from this class are written under the "MainController" tag, not under this
     * class's name.
     */
    Logger log = Logger.getInstance("MainController");
    /**
     * Holds the event last read by parseSvInfo. It is an instance field, so its value persists
     * after that method returns and is shared by every parse run on this object.
     */
    private int eventType = 0;
    public transient SettingsInfo2 settings = new SettingsInfo2();
    public transient ProfileStore profileStore = new ProfileStore();
    public transient SessionInfo2 connection;
    public transient NoOpParcelableTwo profileData;
    public transient NoOpParcelable dbHelper;
    public transient ProfileListInfo profileList;
    public transient UserInfo userInfo;
    public transient SipSettings settings2;

    /**
     * Check the validity of profile overlays
     */
    private boolean isValidEntry2(ProfileData inProfile, int entrycnt) {

        // Checks one overlay slot. overlaySlots[entrycnt] and its label must be non-null, and
        // entrycnt must be inside the array. The ranges are inclusive: mode 1..7, type 0..1,
        // direction 0..7, priority 1..11, label at most 9 characters, level 0..2, and each of the
        // four flags 0..1. The first failing field ends the check.
        if ((inProfile.overlaySlots[entrycnt].mode < 1) || (7 < inProfile.overlaySlots[entrycnt].mode)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].type < 0) || (1 < inProfile.overlaySlots[entrycnt].type)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].direction < 0)
                || (7 < inProfile.overlaySlots[entrycnt].direction)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].priority < 1)
                || (11 < inProfile.overlaySlots[entrycnt].priority)) {
            return false;
        }
        // An empty label passes; a 10-character label fails.
        if ((9 < inProfile.overlaySlots[entrycnt].label.length())) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].level < 0)
                || (2 < inProfile.overlaySlots[entrycnt].level)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].holdFlag < 0)
                || (1 < inProfile.overlaySlots[entrycnt].holdFlag)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].muteFlag < 0)
                || (1 < inProfile.overlaySlots[entrycnt].muteFlag)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].speakerFlag < 0)
                || (1 < inProfile.overlaySlots[entrycnt].speakerFlag)) {
            return false;
        }
        if ((inProfile.overlaySlots[entrycnt].recordFlag < 0)
                || (1 < inProfile.overlaySlots[entrycnt].recordFlag)) {
            return false;
        }
        return true;

    }

    /**
     * Returns inValue unchanged when inAttr is null, so an absent attribute keeps the old value.
     * An empty string, a string longer than inMax, or an unparsable string yields Double.MAX_VALUE
     * as an error marker, which callers must test for. Example with inMax 5: "12.5" gives 12.5,
     * "1e3" gives 1000.0, and "123.45" (6 characters) gives MAX_VALUE.
     */
    private Double parseDoubleValue(Double inValue, String inAttr, int inMax) {
        // Check parameter length
        if (inAttr != null) {
            if ((inAttr.length() == 0) || (inAttr.length() > inMax)) { // Outside the number of digits
                log.error("string length error [" + inAttr + "]");
                inValue = Double.MAX_VALUE; // Set to MAX_VALUE and return error
            } else {
                try {
                    // Double.parseDouble trims leading and trailing whitespace and accepts forms
                    // such as "NaN" and "1e3". The length test above counts the raw characters,
                    // including any spaces.
                    inValue = Double.parseDouble(inAttr);
                } catch (NumberFormatException e) {
                    log.error("error [" + e.getMessage() + "]");
                    inValue = Double.MAX_VALUE; // Set to MAX_VALUE and return error
                }
            }
        }
        return inValue;
    }

    /**
     * Only the exact string "0" stores 0. A missing attribute or any other text, such as "false"
     * or " 0", stores 1, so items default to 1 unless explicitly set to "0".
     */
    private void putFlag(ConfigData config, String key, String flag) {
        if (flag != null) {
            if (flag.equals("0")) {
                config.attributes.put(key, 0);
            } else {
                config.attributes.put(key, 1);
            }
        } else {
            config.attributes.put(key, 1);
        }
    }

    /**
     * Reads the direct children of an SvInfo element into inProfile.recordSettings. On entry the
     * parser must be on the SvInfo start tag. Each recognised child is handled the same way: parse
     * its "val" attribute, range-check it, store its "editable" flag, and, when flg is set and the
     * value changed, record the change in inReason. Unrecognised child names are skipped. The
     * method returns false on the first rejected value or parser exception. Fields assigned before
     * that point keep their new values, and so does the rejected one.
     */
    private boolean parseSvInfo(XmlPullParser inParser, ConfigData inConfig, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        int iDepth;
        int iAParam;

        // Since SvInfo has a hierarchical structure, the depth is obtained.
        iDepth = inParser.getDepth();

        // Temporarily hold the SvInfo tag, + 1 in the layer below the tag
        iDepth += 1;

        // iterate through contents of SvInfo
        try {
            // Moves off the SvInfo start tag onto its first child. A parser exception fails the
            // whole parse without setting inReason.label, so a false return with no label means
            // the XML itself could not be read.
            eventType = inParser.next();
        } catch (Exception ex) {
            log.error("error", ex);
            return false;
        }
        // The scan continues only while events are exactly one level below SvInfo. SvInfo's own
        // end tag reports the SvInfo depth and ends the scan. Text placed directly inside SvInfo
        // also reports the SvInfo depth, so it ends the scan too. A tag nested inside a child
        // reports one level deeper and also ends it. Children therefore have to follow one another
        // as flat elements.
        while (inParser.getDepth() == iDepth) {

            // Only start tags are acted on; each child's end tag is simply stepped over by the
            // next() at the bottom of the loop.
            if (eventType == XmlPullParser.START_TAG) {
                // PBXType
                if (inParser.getName().equals("SvType01")) { // Get SvType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.protocol;

                    // SvType01 setting
                    inProfile.recordSettings.protocol = parseIntValue(inProfile.recordSettings.protocol,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.protocol < 1) || (3 < inProfile.recordSettings.protocol)) {
                        // The out-of-range value is already stored in recordSettings.protocol when
                        // this returns. inReason.label carries the child tag name so the caller
                        // can report which item was rejected.
                        log.error("SvInfo SvType01 error [" + inProfile.recordSettings.protocol + "]");
                        inReason.label = "SvType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXType01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.protocol)) {
                        log.info("Profile " + inProfile.mode + " SvInfo SvType01 " + iAParam + "->" + inProfile.recordSettings.protocol);
                        // Setting count to 1 marks that at least one item changed on a re-read.
                        // Nothing here resets it, so a caller must clear it before the parse.
                        inReason.count = 1;
                    }
                }
                // UseNetwork
                else if (inParser.getName().equals("NetworkType01")) { // Get NetworkType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.transport;

                    // NetworkType01 setting
                    inProfile.recordSettings.transport = parseIntValue(inProfile.recordSettings.transport,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.transport < 1) || (3 < inProfile.recordSettings.transport)) {
                        log.error("SvInfo NetworkType01 error [" + inProfile.recordSettings.transport + "]");
                        inReason.label = "NetworkType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseNetwork01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.transport)) {
                        log.info("Profile " + inProfile.mode + " SvInfo NetworkType01 " + iAParam + "->" + inProfile.recordSettings.transport);
                        inReason.count = 1;
                    }
                }
                // UseVpn
                else if (inParser.getName().equals("UseVpn01")) { // Get UseVpn01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.registerMode;

                    // UseVpn01 setting
                    inProfile.recordSettings.registerMode = parseIntValue(inProfile.recordSettings.registerMode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.registerMode < 0) || (1 < inProfile.recordSettings.registerMode)) {
                        log.error("SvInfo UseVpn01 error [" + inProfile.recordSettings.registerMode + "]");
                        inReason.label = "UseVpn01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseVpn01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.registerMode)) {
                        log.info("Profile " + inProfile.mode + " SvInfo UseVpn01 " + iAParam
                                + "->" + inProfile.recordSettings.registerMode);
                        inReason.count = 1;
                    }
                }
                // SIP domain
                else if (inParser.getName().equals("Domain01")) { // Get Domain01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.proxy;

                    // Domain01 setting
                    inProfile.recordSettings.proxy = orDefault(inProfile.recordSettings.proxy,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.proxy == null)
                            || (!isAsciiText(inProfile.recordSettings.proxy))
                            || (256 < inProfile.recordSettings.proxy.length())) {
                        // Null is tested first because isAsciiText and length() are only reached
                        // for a non-null value. Lengths up to 256 pass, so a 257-character domain
                        // is rejected.
                        log.error("SvInfo Domain01 error [" + inProfile.recordSettings.proxy + "]");
                        inReason.label = "Domain01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._Domain01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.proxy))) {
                        // With flg set, the previous proxy must be non-null, otherwise equals
                        // throws. The new value is already known to be non-null from the check
                        // above.
                        log.info("Profile " + inProfile.mode + " SvInfo Domain01 " + strAParam
                                + "->" + inProfile.recordSettings.proxy);
                        inReason.count = 1;
                    }
                }
                // AddressName
                else if (inParser.getName().equals("Address01")) { // Get Address01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.host;

                    // Address01 setting
                    inProfile.recordSettings.host = orDefault(inProfile.recordSettings.host,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.host == null)
                            || (!isAsciiText(inProfile.recordSettings.host))
                            || (256 < inProfile.recordSettings.host.length())) {
                        log.error("SvInfo Address01 error [" + inProfile.recordSettings.host + "]");
                        inReason.label = "Address01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXAddress01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.host))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Address01 " + strAParam
                                + "->" + inProfile.recordSettings.host);
                        inReason.count = 1;
                    }
                }
                // PortNumber
                else if (inParser.getName().equals("Port01")) { // Get Port01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.port;

                    // Port01 setting
                    inProfile.recordSettings.port = parseIntValue(inProfile.recordSettings.port,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidPort(inProfile.recordSettings.port, 1)) {
                        log.error("SvInfo Port01 error [" + inProfile.recordSettings.port + "]");
                        inReason.label = "Port01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXPort01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.port)) {
                        log.info("Profile " + inProfile.mode + " SvInfo Port01 " + iAParam + "->" + inProfile.recordSettings.port);
                        inReason.count = 1;
                    }
                }
                // ProtocolType
                else if (inParser.getName().equals("ProtocolType01")) { // Get ProtocolType01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.authFlag;

                    // ProtocolType01 setting
                    inProfile.recordSettings.authFlag = parseIntValue(inProfile.recordSettings.authFlag,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.authFlag < 0) || (2 < inProfile.recordSettings.authFlag)) {
                        log.error("SvInfo ProtocolType01 error [" + inProfile.recordSettings.authFlag + "]");
                        inReason.label = "ProtocolType01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._ProtocolType01.toString(), inParser.getAttributeValue(null, "editable"));

                    // TLS is rejected when the activation key does not allow it
                    if ((inConfig.callSettings.activationKeyType == 1) && (inProfile.recordSettings.authFlag == 2)) {
                        // Reached only after the 0..2 range check passed and the editable flag was
                        // stored. A rejection here therefore leaves authFlag at 2 and the flag
                        // present in itemMap.
                        log.error("SvInfo ProtocolType01 error. ActivationKey is not TLS. [" + inProfile.recordSettings.authFlag + "]");
                        inReason.label = "ProtocolType01";
                        return false;
                    }

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.authFlag)) {
                        log.info("Profile " + inProfile.mode + " SvInfo ProtocolType01 " + iAParam
                                + "->" + inProfile.recordSettings.authFlag);
                        inReason.count = 1;
                    }
                }
                // Ttl
                else if (inParser.getName().equals("RegistInterval01")) { // Get RegistInterval01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.expires;

                    // Ttl setting
                    inProfile.recordSettings.expires = parseIntValue(inProfile.recordSettings.expires,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.expires < 0) || (99999 < inProfile.recordSettings.expires)) {
                        // Accepts 0..99999 inclusive; 100000 is rejected.
                        log.error("SvInfo RegistInterval01 error [" + inProfile.recordSettings.expires + "]");
                        inReason.label = "RegistInterval01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._RegisterInterval01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.expires)) {
                        log.info("Profile " + inProfile.mode + " SvInfo RegistInterval01 " + iAParam
                                + "->" + inProfile.recordSettings.expires);
                        inReason.count = 1;
                    }
                }
                // KeepAliveTime
                else if (inParser.getName().equals("IncomingTimeoutTimer01")) { // Get IncomingTimeoutTimer01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.keepAlive;

                    // KeepAliveTime setting
                    inProfile.recordSettings.keepAlive = parseIntValue(inProfile.recordSettings.keepAlive,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.keepAlive < 0) || (300 < inProfile.recordSettings.keepAlive)) {
                        // Accepts 0..300 inclusive.
                        log.error("SvInfo IncomingTimeoutTimer01 error [" + inProfile.recordSettings.keepAlive + "]");
                        inReason.label = "IncomingTimeoutTimer01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._IncomingTimeoutTimer01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.keepAlive)) {
                        log.info("Profile " + inProfile.mode + " SvInfo IncomingTimeoutTimer01 " + iAParam
                                + "->" + inProfile.recordSettings.keepAlive);
                        inReason.count = 1;
                    }
                }
                // UseInfo
                else if (inParser.getName().equals("InfoDTMF01")) { // Get InfoDTMF01 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.sessionFlag;

                    // InfoDTMF01 setting
                    inProfile.recordSettings.sessionFlag = parseIntValue(inProfile.recordSettings.sessionFlag,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.sessionFlag < 0) || (1 < inProfile.recordSettings.sessionFlag)) {
                        log.error("SvInfo InfoDTMF01 error [" + inProfile.recordSettings.sessionFlag + "]");
                        inReason.label = "InfoDTMF01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseInfoOfDTMF01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.sessionFlag)) {
                        // A changed InfoDTMF01 is only logged; unlike its neighbours it leaves
                        // inReason untouched.
                        log.info("Profile " + inProfile.mode + " SvInfo InfoDTMF01 " + iAParam + "->"
                                + inProfile.recordSettings.sessionFlag);
                    }
                }
                // RecvTone
                else if (inParser.getName().equals("ToneLocale01")) { // Get ToneLocale01 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.countryCode;

                    // ToneLocale01 setting
                    inProfile.recordSettings.countryCode = orDefault(inProfile.recordSettings.countryCode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidCountryCode(inProfile.recordSettings.countryCode)) {
                        log.error("SvInfo ToneLocale01 error [" + inProfile.recordSettings.countryCode + "]");
                        inReason.label = "ToneLocale01";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._ToneLocale01.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.countryCode))) {
                        log.info("Profile " + inProfile.mode + " SvInfo ToneLocale01 " + strAParam + "->"
                                + inProfile.recordSettings.countryCode);
                        // A tone locale change is signalled through inReason.priority, not count,
                        // so callers can tell it apart from the other item changes.
                        inReason.priority = 1;
                    }
                }
                // SvTypePri02
                else if (inParser.getName().equals("SvType02")) { // Get SvType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.ttl;

                    // SvType02 setting
                    inProfile.recordSettings.ttl = parseIntValue(inProfile.recordSettings.ttl,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.ttl < 1) || (3 < inProfile.recordSettings.ttl)) {
                        // The second set of items repeats the first set's ranges: type 1..3,
                        // network 1..3, VPN 0..1, address text up to 256, protocol 0..2 with the
                        // same activation-key rule, interval 0..99999, timer 0..300, DTMF 0..1,
                        // and the same locale list. Keep each pair in step when a limit changes.
                        log.error("SvInfo SvType02 error [" + inProfile.recordSettings.ttl + "]");
                        inReason.label = "SvType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXType02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.ttl)) {
                        log.info("Profile " + inProfile.mode + " SvInfo SvType02 " + iAParam
                                + "->" + inProfile.recordSettings.ttl);
                        inReason.count = 1;
                    }
                }
                // UseNetwork02
                else if (inParser.getName().equals("NetworkType02")) { // Get NetworkType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupTransport;

                    // UseNetwork02 setting
                    inProfile.recordSettings.backupTransport = parseIntValue(inProfile.recordSettings.backupTransport,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupTransport < 1) || (3 < inProfile.recordSettings.backupTransport)) {
                        log.error("SvInfo NetworkType02 error [" + inProfile.recordSettings.backupTransport + "]");
                        inReason.label = "NetworkType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseNetwork02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupTransport)) {
                        log.info("Profile " + inProfile.mode + " SvInfo NetworkType02 " + iAParam
                                + "->" + inProfile.recordSettings.backupTransport);
                        inReason.count = 1;
                    }
                }
                // UseVpn02
                else if (inParser.getName().equals("UseVpn02")) { // Get UseVpn02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupExpires;

                    // UseVpn02 setting
                    inProfile.recordSettings.backupExpires = parseIntValue(inProfile.recordSettings.backupExpires,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupExpires < 0) || (1 < inProfile.recordSettings.backupExpires)) {
                        log.error("SvInfo UseVpn02 error [" + inProfile.recordSettings.backupExpires + "]");
                        inReason.label = "UseVpn02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseVpn02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupExpires)) {
                        log.info("Profile " + inProfile.mode + " SvInfo UseVpn02 " + iAParam
                                + "->" + inProfile.recordSettings.backupExpires);
                        inReason.count = 1;
                    }
                }
                // SIP domain 2
                else if (inParser.getName().equals("Domain02")) { // Get Domain02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.backupProxy;

                    // Domain02 setting
                    inProfile.recordSettings.backupProxy = orDefault(inProfile.recordSettings.backupProxy,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupProxy == null)
                            || (!isAsciiText(inProfile.recordSettings.backupProxy))
                            || (256 < inProfile.recordSettings.backupProxy.length())) {
                        log.error("SvInfo Domain02 error [" + inProfile.recordSettings.backupProxy + "]");
                        inReason.label = "Domain02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._Domain02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.backupProxy))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Domain02 " + strAParam
                                + "->" + inProfile.recordSettings.backupProxy);
                        inReason.count = 1;
                    }
                }
                // AddressName 2
                else if (inParser.getName().equals("Address02")) { // Get Address02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.backupHost;

                    // Address02 setting
                    inProfile.recordSettings.backupHost = orDefault(inProfile.recordSettings.backupHost,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupHost == null)
                            || (!isAsciiText(inProfile.recordSettings.backupHost))
                            || (256 < inProfile.recordSettings.backupHost.length())) {
                        log.error("SvInfo Address02 error [" + inProfile.recordSettings.backupHost + "]");
                        inReason.label = "Address02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXAddress02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.backupHost))) {
                        log.info("Profile " + inProfile.mode + " SvInfo Address02 " + strAParam
                                + "->" + inProfile.recordSettings.backupHost);
                        inReason.count = 1;
                    }
                }
                // PortNumber 2
                else if (inParser.getName().equals("Port02")) { // Get Port02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupPort;

                    // Port02 setting
                    inProfile.recordSettings.backupPort = parseIntValue(inProfile.recordSettings.backupPort,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidPort(inProfile.recordSettings.backupPort, 1)) {
                        log.error("SvInfo Port02 error [" + inProfile.recordSettings.backupPort + "]");
                        inReason.label = "Port02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._PBXPort02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupPort)) {
                        log.info("Profile " + inProfile.mode + " SvInfo Port02 " + iAParam + "->"
                                + inProfile.recordSettings.backupPort);
                        inReason.count = 1;
                    }
                }
                // ProtocolType 2
                else if (inParser.getName().equals("ProtocolType02")) { // Get ProtocolType02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.retryFlag;

                    // ProtocolType02 setting
                    inProfile.recordSettings.retryFlag = parseIntValue(inProfile.recordSettings.retryFlag,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.retryFlag < 0) || (2 < inProfile.recordSettings.retryFlag)) {
                        log.error("SvInfo ProtocolType02 error [" + inProfile.recordSettings.retryFlag + "]");
                        inReason.label = "ProtocolType02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._ProtocolType02.toString(), inParser.getAttributeValue(null, "editable"));

                    // TLS is rejected when the activation key does not allow it
                    if ((inConfig.callSettings.activationKeyType == 1) && (inProfile.recordSettings.retryFlag == 2)) {
                        log.error("SvInfo ProtocolType02 error. ActivationKey is not TLS. [" + inProfile.recordSettings.retryFlag + "]");
                        inReason.label = "ProtocolType02";
                        return false;
                    }

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.retryFlag)) {
                        log.info("Profile " + inProfile.mode + " SvInfo ProtocolType02 " + iAParam
                                + "->" + inProfile.recordSettings.retryFlag);
                        inReason.count = 1;
                    }
                }
                // Ttl 2
                else if (inParser.getName().equals("RegistInterval02")) { // Get RegistInterval02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.backupTtl;

                    // Ttl02 setting
                    inProfile.recordSettings.backupTtl = parseIntValue(inProfile.recordSettings.backupTtl,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.backupTtl < 0) || (99999 < inProfile.recordSettings.backupTtl)) {
                        log.error("SvInfo RegistInterval02 error [" + inProfile.recordSettings.backupTtl + "]");
                        inReason.label = "RegistInterval02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._RegisterInterval02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.backupTtl)) {
                        log.info("Profile " + inProfile.mode + " SvInfo RegistInterval02 " + iAParam
                                + "->" + inProfile.recordSettings.backupTtl);
                        inReason.count = 1;
                    }
                }
                // KeepAliveTime 2
                else if (inParser.getName().equals("IncomingTimeoutTimer02")) { // Get IncomingTimeoutTimer02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.retryCount;

                    // KeepAliveTime02 setting
                    inProfile.recordSettings.retryCount = parseIntValue(inProfile.recordSettings.retryCount,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.retryCount < 0) || (300 < inProfile.recordSettings.retryCount)) {
                        log.error("SvInfo IncomingTimeoutTimer02 error [" + inProfile.recordSettings.retryCount + "]");
                        inReason.label = "IncomingTimeoutTimer02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._IncomingTimeoutTimer02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.retryCount)) {
                        log.info("Profile " + inProfile.mode + " SvInfo IncomingTimeoutTimer02 " + iAParam
                                + "->" + inProfile.recordSettings.retryCount);
                        inReason.count = 1;
                    }
                }
                // UseInfo 2
                else if (inParser.getName().equals("InfoDTMF02")) { // Get InfoDTMF02 attribute

                    // Get old value
                    iAParam = inProfile.recordSettings.retryDelay;

                    // InfoDTMF02 setting
                    inProfile.recordSettings.retryDelay = parseIntValue(inProfile.recordSettings.retryDelay,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if ((inProfile.recordSettings.retryDelay < 0) || (1 < inProfile.recordSettings.retryDelay)) {
                        log.error("SvInfo InfoDTMF02 error [" + inProfile.recordSettings.retryDelay + "]");
                        inReason.label = "InfoDTMF02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._UseInfoOfDTMF02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (iAParam != inProfile.recordSettings.retryDelay)) {
                        log.info("Profile " + inProfile.mode + " SvInfo InfoDTMF02 " + iAParam + "->"
                                + inProfile.recordSettings.retryDelay);
                    }
                }
                // RecvTone 2
                else if (inParser.getName().equals("ToneLocale02")) { // Get ToneLocale02 attribute

                    // Get old value
                    String strAParam = inProfile.recordSettings.regionCode;

                    // ToneLocale02 setting
                    inProfile.recordSettings.regionCode = orDefault(inProfile.recordSettings.regionCode,
                            inParser.getAttributeValue(null, "val"));

                    // Correctness of check
                    if (!isValidCountryCode(inProfile.recordSettings.regionCode)) {
                        log.error("SvInfo ToneLocale02 error [" + inProfile.recordSettings.regionCode + "]");
                        inReason.label = "ToneLocale02";
                        return false;
                    }

                    // Set editable flag
                    putProfileFlag(inProfile, SettingKeyEnum._ToneLocale02.toString(), inParser.getAttributeValue(null, "editable"));

                    // Only non-initial.
                    if ((flg) && (!strAParam.equals(inProfile.recordSettings.regionCode))) {
                        log.info("Profile " + inProfile.mode + " SvInfo ToneLocale02 " + strAParam + "->"
                                + inProfile.recordSettings.regionCode);
                        inReason.priority = 1;
                    }
                }
            } // START_TAG
            // Advances to the next event. A failure mid-way returns false with the children
            // already read left applied to inProfile.
            try {
                eventType = inParser.next();
            } catch (Exception ex) {
                log.error("error", ex);
                return false;
            }
        } // inner while

        // Also returned when SvInfo has no children, in which case inProfile and inReason are
        // unchanged.
        return true;
    }

    /**
     * Exact, case-sensitive match against a fixed list, so "jp" or " JP" is rejected. A null code
     * is rejected as well, because each equals is called on the literal.
     */
    private boolean isValidCountryCode(String code) {

        return (("JP".equals(code))
                || ("US".equals(code))
                || ("CA".equals(code))
                || ("AU".equals(code))
                || ("OTHERS".equals(code))
                || ("HK".equals(code))
                || ("MY".equals(code))
                || ("SG".equals(code))
                || ("PH".equals(code))
                || ("VN".equals(code))
                || ("GB".equals(code))
                || ("MX".equals(code))
                || ("TW".equals(code))
                || ("NZ".equals(code))
                || ("KR".equals(code))
                || ("BR".equals(code))
                || ("CN".equals(code))
                || ("TH".equals(code))
                || ("TH_EGAT".equals(code))
                || ("LK".equals(code))
                || ("DE".equals(code))
                || ("IT".equals(code))
                || ("NL".equals(code))
                || ("DK".equals(code))
                || ("SE".equals(code))
                || ("ES".equals(code))
                || ("AT".equals(code))
                || ("BE".equals(code))
                || ("GB_PBC".equals(code))
                || ("GR".equals(code))
                || ("CH".equals(code))
                || ("ZA".equals(code))
                || ("RU".equals(code)));
    }

    /**
     * Same rule as putFlag, but it writes into the profile's itemMap instead of the config
     * attributes: only the exact string "0" gives 0, and null or anything else gives 1. A later
     * call for the same key overwrites the earlier entry.
     */
    private void putProfileFlag(ProfileData profile, String key, String value) {
        if (value != null) {
            if (value.equals("0")) {
                profile.itemMap.put(key, 0);
            } else {
                profile.itemMap.put(key, 1);
            }
        } else {
            profile.itemMap.put(key, 1);
        }
    }

    /**
     * Single-element form of the Address01 handling: validates and stores the "val" attribute of
     * the current tag as recordSettings.host. It does not advance the parser. It uses the same
     * _PBXAddress01 key, so whichever of this and SvInfo's Address01 runs last decides the stored
     * editable flag.
     */
    private boolean parsePbxHost(XmlPullParser inParser, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        String strAParam;

        // Get old value
        strAParam = inProfile.recordSettings.host;

        // AddressName setting
        inProfile.recordSettings.host = orDefault(inProfile.recordSettings.host, inParser.getAttributeValue(null, "val"));

        // Correctness of check
        if ((inProfile.recordSettings.host == null)
                || (!isAsciiText(inProfile.recordSettings.host))
                || (256 < inProfile.recordSettings.host.length())) {
            log.error("KP Profile pbx_host error [" + inProfile.recordSettings.host + "]");
            inReason.label = "pbx_host";
            return false;
        }

        // Set editable flag
        putProfileFlag(inProfile, SettingKeyEnum._PBXAddress01.toString(), inParser.getAttributeValue(null, "editable"));

        // Only non-initial.
        if ((flg) && (!strAParam.equals(inProfile.recordSettings.host))) {
            log.info("KP Profile " + inProfile.mode + " pbx_host " + strAParam + "->" + inProfile.recordSettings.host);
            inReason.count = 1;
        }

        return true;
    }

    /**
     * Reads the "val" attribute of the current tag into alarmSettings.useServerAddressbook; only 0
     * or 1 is accepted. Like parsePbxHost, it leaves the parser where it is, and a rejected value
     * stays stored when false is returned.
     */
    private boolean parseUseServerAddressbook(XmlPullParser inParser, ProfileData inProfile,
            ProfileData[] inProfileAll, int entrycnt, boolean flg, ProfileEntry inReason) {
        int iAParam;

        // Get old value
        iAParam = inProfile.alarmSettings.useServerAddressbook;

        // use_server_addressbook setting
        inProfile.alarmSettings.useServerAddressbook = parseIntAttribute(inProfile.alarmSettings.useServerAddressbook,
                inParser.getAttributeValue(null, "val"));

        // Correctness of check
        if ((inProfile.alarmSettings.useServerAddressbook < 0) || (1 < inProfile.alarmSettings.useServerAddressbook)) {
            log.error("KP Profile use_server_addressbook error [" + inProfile.alarmSettings.useServerAddressbook + "]");
            inReason.label = "use_server_addressbook";
            return false;
        }

        // Set editable flag
        putProfileFlag(inProfile, SettingKeyEnum._UseServerAddressbook.toString(), inParser.getAttributeValue(null, "editable"));

        // Only non-initial.
        if ((flg) && (iAParam != inProfile.alarmSettings.useServerAddressbook)) {
            log.info("KP Profile " + inProfile.mode + " use_server_addressbook " + iAParam + "->"
                    + inProfile.alarmSettings.useServerAddressbook);
            inReason.count = 1;
        }

        return true;
    }

}
