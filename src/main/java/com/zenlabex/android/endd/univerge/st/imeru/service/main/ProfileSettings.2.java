package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses sections of a profile or terminal XML document into ProfileData and TerminalData. Every
 * parse method reports a rejected value by setting profileEntry.label to the element name and
 * returning false. It reports an accepted change by setting profileEntry.count to 1.
 */
public class ProfileSettings implements Parcelable, Cloneable{

    private static int stateIdle = 0;
    private static int stateActive = 1;

    public transient ConfigListener controller;

    public transient int counter = 0;

    public transient int defaultMode = 2;

    public transient int count = 0;

    public transient int callHistoryMax = 0;

    public transient int defaultProfile = 1;

    Logger log = Logger.getInstance("MainController");
    /**
     * Holds the current parser event and is shared by every section parser, so one instance can
     * run only one parse at a time.
     */
    private int eventType = 0;


    public transient SettingsInfo2 settings = new SettingsInfo2();
    public transient SipSettings settings2;
    public transient MapListHolder callState2;
    public transient PictureQuality profileStore = new PictureQuality();
    public transient HoldToneList holdTones;
    public transient ServicePorts agentSettings = new ServicePorts();
    public transient ThresholdParams dialPrefix;
    public transient EmptyInfo deviceState;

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
    };

    /**
     * Reads the children of a notification element into pinfo.audioSettings, one field per known
     * child name. Unknown child names are skipped. On failure, siblings read earlier stay applied
     * and the failing field keeps the rejected value.
     */
    private boolean parseNotification(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;
        int tmp;

        try {
            eventType = xpp.next();
        } catch (Exception ex) {
            log.error("error",ex);
            return false;
        }

        // The loop runs only while events stay exactly one level below the element that was
        // current on entry. The first event at any other depth ends the section with true.
        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("Incoming")) {
                        // The old value is kept only for the change log below. A missing "val"
                        // attribute leaves the field unchanged, and a non-numeric one becomes
                        // Integer.MIN_VALUE, which the 0..1 check rejects.
                        tmp = pinfo.audioSettings.incoming;
                        pinfo.audioSettings.incoming = parseIntValue(pinfo.audioSettings.incoming, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.incoming < 0 || pinfo.audioSettings.incoming > 1) {
                            profileEntry.label = "Incoming";
                            return false;
                        }

                        // The "editable" attribute is recorded under the setting's key even when
                        // "val" is absent.
                        putProfileFlag(pinfo, SettingKey._NoticeIncomingCall.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        // Changes are logged only when compare is set. This method never touches
                        // profileEntry.count.
                        if ( compare && tmp != pinfo.audioSettings.incoming ) {
                            log.info("Profile " + pinfo.mode + " Notification Incoming " + tmp + "->" + pinfo.audioSettings.incoming);
                        }
                    }
                    else if(xpp.getName().equals("BackGround")) {
                        tmp = pinfo.audioSettings.background;
                        pinfo.audioSettings.background = parseIntValue(pinfo.audioSettings.background, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.background < 0 || pinfo.audioSettings.background > 1) {
                            profileEntry.label = "BackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.background ) {
                            log.info("Profile " + pinfo.mode + " Notification BackGround " + tmp + "->" + pinfo.audioSettings.background);
                        }
                    }
                    else if(xpp.getName().equals("Absence")) {
                        tmp = pinfo.audioSettings.absence;
                        pinfo.audioSettings.absence = parseIntValue(pinfo.audioSettings.absence, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.absence < 0 || pinfo.audioSettings.absence > 1) {
                            profileEntry.label = "Absence";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeAbsenceCall.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.absence ) {
                            log.info("Profile " + pinfo.mode + " Notification Absence " + tmp + "->" + pinfo.audioSettings.absence);
                        }
                    }
                    else if(xpp.getName().equals("AbsenceLamp")) {
                        tmp = pinfo.audioSettings.absenceLamp;
                        pinfo.audioSettings.absenceLamp = parseIntValue(pinfo.audioSettings.absenceLamp, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.absenceLamp < 0 || pinfo.audioSettings.absenceLamp > 1) {
                            profileEntry.label = "AbsenceLamp";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeAbsenceCallLamp.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.absenceLamp ) {
                            log.info("Profile " + pinfo.mode + " Notification AbsenceLamp " + tmp + "->" + pinfo.audioSettings.absenceLamp);
                        }
                    }
                    else if(xpp.getName().equals("IM")) {
                        tmp = pinfo.audioSettings.im;
                        pinfo.audioSettings.im = parseIntValue(pinfo.audioSettings.im, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.im < 0 || pinfo.audioSettings.im > 1) {
                            profileEntry.label = "IM";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMRecv.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.im ) {
                            log.info("Profile " + pinfo.mode + " Notification IM " + tmp + "->" + pinfo.audioSettings.im);
                        }
                    }
                    else if(xpp.getName().equals("IMContext")) {
                        tmp = pinfo.audioSettings.imContext;
                        pinfo.audioSettings.imContext = parseIntValue(pinfo.audioSettings.imContext, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.imContext < 0 || pinfo.audioSettings.imContext > 1) {
                            profileEntry.label = "IMContext";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMRecvContext.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.imContext ) {
                            log.info("Profile " + pinfo.mode + " Notification IMContext " + tmp + "->" + pinfo.audioSettings.imContext);
                        }
                    }
                    else if(xpp.getName().equals("IMBackGround")) {
                        tmp = pinfo.audioSettings.imBackground;
                        pinfo.audioSettings.imBackground = parseIntValue(pinfo.audioSettings.imBackground, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.imBackground < 0 || pinfo.audioSettings.imBackground > 1) {
                            profileEntry.label = "IMBackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeIMBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.imBackground ) {
                            log.info("Profile " + pinfo.mode + " Notification IMBackGround " + tmp + "->" + pinfo.audioSettings.imBackground);
                        }
                    }
                    else if(xpp.getName().equals("VM")) {
                        tmp = pinfo.audioSettings.vm;
                        pinfo.audioSettings.vm = parseIntValue(pinfo.audioSettings.vm, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.vm < 0 || pinfo.audioSettings.vm > 1) {
                            profileEntry.label = "Notification VM";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeVM.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.vm ) {
                            log.info("Profile " + pinfo.mode + " Notification VM " + tmp + "->" + pinfo.audioSettings.vm);
                        }
                    }
                    else if(xpp.getName().equals("VMBackGround")) {
                        tmp = pinfo.audioSettings.vmBackground;
                        pinfo.audioSettings.vmBackground = parseIntValue(pinfo.audioSettings.vmBackground, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.vmBackground < 0 || pinfo.audioSettings.vmBackground > 1) {
                            profileEntry.label = "Notification VMBackGround";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NoticeVMBackGround.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.vmBackground ) {
                            log.info("Profile " + pinfo.mode + " Notification VMBackGround " + tmp + "->" + pinfo.audioSettings.vmBackground);
                        }
                    }
                    else if(xpp.getName().equals("OutOfRange")) {
                        tmp = pinfo.audioSettings.outOfRange;
                        pinfo.audioSettings.outOfRange = parseIntValue(pinfo.audioSettings.outOfRange, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.outOfRange < 0 || pinfo.audioSettings.outOfRange > 1) {
                            profileEntry.label = "OutOfRange";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationOutOfRange.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.outOfRange ) {
                            log.info("Profile " + pinfo.mode + " Notification OutOfRange " + tmp + "->" + pinfo.audioSettings.outOfRange);
                        }
                    }
                    else if(xpp.getName().equals("OutOfRangeThreshold")) {
                        tmp = pinfo.audioSettings.outOfRangeThreshold;
                        pinfo.audioSettings.outOfRangeThreshold = parseIntValue(pinfo.audioSettings.outOfRangeThreshold, xpp.getAttributeValue(null, "val"));
                        // Unlike the 0/1 switches, this one accepts 500 to 10000 inclusive, so 499
                        // and 10001 both fail.
                        if(500 > pinfo.audioSettings.outOfRangeThreshold ||
                           pinfo.audioSettings.outOfRangeThreshold > 10000) {
                            profileEntry.label = "OutOfRangeThreshold";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationOutOfRangeThreshold.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.outOfRangeThreshold ) {
                            log.info("Profile " + pinfo.mode + " Notification OutOfRangeThreshold " + tmp + "->" + pinfo.audioSettings.outOfRangeThreshold);
                        }
                    }
                    else if( xpp.getName().equals("PhsConnection")) {
                        tmp = pinfo.audioSettings.phsConnection;
                        pinfo.audioSettings.phsConnection = parseIntValue(pinfo.audioSettings.phsConnection, xpp.getAttributeValue(null, "val"));
                        if(pinfo.audioSettings.phsConnection < 0 || pinfo.audioSettings.phsConnection > 1) {
                            profileEntry.label = "PhsConnection";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._NotificationPhsConnection.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        if ( compare && tmp != pinfo.audioSettings.phsConnection ) {
                            log.info("Profile " + pinfo.mode + " Notification PhsConnection " + tmp + "->" + pinfo.audioSettings.phsConnection);
                        }
                    }
                    // Only start tags are handled. End tags and any other events at this depth
                    // fall through to the next read.
                    break;
            }

            // Advancing here is what lets the depth test see the parent's closing events, and a
            // read error aborts the whole section.
            try {
                eventType = xpp.next();
            } catch (Exception ex) {
                log.error("error",ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the dial prefix children into pinfo.sensorSettings: the target numbers list, the
     * number to add, and the exception numbers list.
     */
    private boolean parseDialPrefix(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;
        String tmp = "";

        try {
            eventType = xpp.next();
        }
        catch (Exception ex) {
            log.error("error",ex);
            return false;
        }

        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ( xpp.getName().equals("TargetNumber") ) {
                        // If the attribute is missing, the previous list is kept. If it is
                        // present, a new list replaces the old one, even when every token is
                        // empty.
                        tmp = xpp.getAttributeValue(null, "val");
                        if ( tmp != null ) {
                            pinfo.sensorSettings.tags = new ArrayList();
                            pinfo.sensorSettings.tags.clear();
                            // Tokens are separated by single spaces, and the empty tokens left by
                            // repeated spaces are skipped. For example, "03  06" gives ["03", "",
                            // "06"] and stores 03 and 06.
                            String[] children = tmp.split(" ");
                            for(int index=0; index<children.length; index++) {
                                children[index] = children[index].replaceAll(" ", "");
                                if (children[index].length() > 0) {
                                    // The 256-character limit applies to the whole attribute text,
                                    // not to each token. One bad token aborts with the list
                                    // already holding the tokens before it.
                                    if ( isDialable(children[index]) &&
                                         tmp.length() <= 256 ) {
                                             pinfo.sensorSettings.tags.add(children[index]);
                                         }
                                    else {
                                        log.error("UserInfo TargetNumber error [" + tmp + "]");
                                        profileEntry.label = "TargetNumber";
                                        return false;
                                    }
                                }
                            }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixTarget.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("AddNumber") ) {
                        pinfo.sensorSettings.title = orDefault(pinfo.sensorSettings.title,
                                                               xpp.getAttributeValue(null, "val"));
                        // Only digits, '*' and '#' are allowed, up to 256 characters. The empty
                        // string is the one non-matching value accepted, and it means no added
                        // number.
                        if ( (pinfo.sensorSettings.title.matches("^[0-9*#]+$") == false) ||
                             pinfo.sensorSettings.title.length() > 256 ) {
                                 if(!pinfo.sensorSettings.title.matches("^$")) {
                                     log.error("UserInfo AddNumber error [" + pinfo.sensorSettings.title + "]");
                                     profileEntry.label = "AddNumber";
                                     return false;
                                 }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixAddNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Exception") ) {
                        tmp = xpp.getAttributeValue(null, "val");
                        if ( tmp != null ) {
                            pinfo.sensorSettings.items = new ArrayList();
                            pinfo.sensorSettings.items.clear();
                            String[] children = tmp.split(" ");
                            for(int index=0; index<children.length; index++) {
                                children[index] = children[index].replaceAll(" ", "");
                                if (children[index].length() > 0) {
                                    // Same token rules as TargetNumber, except the test is the
                                    // digit, '*' and '#' pattern instead of isDialable.
                                    if ( (children[index].matches("^[0-9*#]+$" ) == false ) ||
                                         tmp.length() > 256 ) {
                                             log.error("UserInfo Exception error [" + tmp + "]");
                                             profileEntry.label = "Exception";
                                             return false;
                                         }
                                    else {
                                        pinfo.sensorSettings.items.add(children[index]);
                                    }
                                }
                            }
                        }
                        putProfileFlag(pinfo, SettingKey._DialPrefixException.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    break;
            }

            try {
                eventType = xpp.next();
            } catch (Exception ex) {
                log.error("error",ex);
                return false;
            }
        }
        return true;
    }


    /**
     * Returns false for null and true for the empty string. Otherwise every character must lie in
     * one of the listed ranges, which together cover printable ASCII from space through '~'. Tabs,
     * newlines and non-ASCII characters fail.
     */
    public static boolean isAsciiText(String s) {
        // null
        if (s == null) {
            return false;
        }
        // 文字列長0
        if (s.length() == 0) {
            return true;
        }
        // アスキー文字のみに対して
        boolean asciiCheck = s.matches( "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$" );
        return asciiCheck;
    }

    @Override
    protected ProfileSettings clone() throws CloneNotSupportedException {
        // Object.clone yields a shallow copy that still shares every referenced object with this
        // one. copyFrom(this) then runs on the copy.
        ProfileSettings settings = (ProfileSettings)super.clone();
        settings.copyFrom(this);
        return settings;
    }

    /**
     * The attributes map as sound to ringtoneUri, vibe to loop, vibeeffect to fadeIn, time to
     * startVolume, and lamp to repeat. select must be a valid index into pinfo.ringtones.
     * isRingtoneValid checks the resulting ranges.
     */
    private void parseRingtone(ProfileData pinfo, int select, XmlPullParser xpp) {
        pinfo.ringtones[select].ringtoneUri = orDefault(pinfo.ringtones[select].ringtoneUri,
                                                        xpp.getAttributeValue(null, "sound"));

        pinfo.ringtones[select].loop = parseIntValue(pinfo.ringtones[select].loop,
                                                     xpp.getAttributeValue(null, "vibe"));

        pinfo.ringtones[select].fadeIn = parseIntValue(pinfo.ringtones[select].fadeIn,
                                                       xpp.getAttributeValue(null, "vibeeffect"));

        pinfo.ringtones[select].startVolume = parseIntValue(pinfo.ringtones[select].startVolume,
                                                            xpp.getAttributeValue(null, "time"));

        pinfo.ringtones[select].repeat = parseIntValue(pinfo.ringtones[select].repeat,
                                                       xpp.getAttributeValue(null, "lamp"));
    }

    public void setController(ConfigListener listener) {
        controller = listener;
    }

    /**
     * The "val" attribute goes to name and "add" goes to status in slot select of channelSettings.
     * parseCallForwarding uses slots 0 to 7.
     */
    private void parseVibration(ProfileData pinfo, int select, XmlPullParser xpp) {
        pinfo.channelSettings[select].name = orDefault(pinfo.channelSettings[select].name,
                                                       xpp.getAttributeValue(null, "val"));

        pinfo.channelSettings[select].status = parseIntValue(pinfo.channelSettings[select].status,
                                                             xpp.getAttributeValue(null, "add"));
    }

    // "true" -> 1, "false" -> 0, anything else -> -1; null keeps the previous value
    private int parseTriState(int previous, String val) {
        int state = previous;
        if (val != null) {
            if (val.equals("true")) {
                state = 1;
            } else if (val.equals("false")) {
                state = 0;
            } else {
                state = -1;
            }
        }
        return state;
    }

    /**
     * A null value returns default_value unchanged. Unparsable text returns Integer.MIN_VALUE,
     * which fails every range check in this class. For example, "abc" or " 1" gives MIN_VALUE,
     * while "-3" gives -3.
     */
    private int parseIntValue(int default_value, String val) {
        int str_int = default_value;

        if (val != null) {
            try {
                str_int = Integer.parseInt(val);
            } catch (NumberFormatException ex) {
                log.error("error [" + ex.getMessage() + "]");
                str_int = Integer.MIN_VALUE;
            }
        }

        return str_int;
    }

    /**
     * A null or empty password is accepted. Any other value must be printable ASCII of at most 32
     * characters.
     */
    private boolean parsePassword(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.userInfo.password;
        pinfo.userInfo.password = orDefault(pinfo.userInfo.password,
                                            xpp.getAttributeValue(null, "val"));
        if ( !isAsciiText(pinfo.userInfo.password) ||
             pinfo.userInfo.password.length() > 32 ) {
                 if(null != pinfo.userInfo.password && !pinfo.userInfo.password.isEmpty()) {
                     // Only the length goes to the log, never the password text.
                     log.error("KP Profile password error [length " + pinfo.userInfo.password.length() + "]");
                     profileEntry.label = "password";
                     return false;
                 }
        }

        putProfileFlag(pinfo, SettingKey._UserPassword.toString(),
                       xpp.getAttributeValue(null, "editable"));
        // With compare set, a different password marks the entry changed through count = 1.
        // beforeStr is dereferenced here, so the previous password must be non-null when compare
        // is set.
        if( compare &&
            !beforeStr.equals(pinfo.userInfo.password) ) {
                log.info("KP Profile " + pinfo.mode + " password changed");
                profileEntry.count = 1;
            }
        return true;
    }

    /**
     * Unlike user id and password, a null domain is rejected here. An empty domain passes, since
     * isAsciiText("") is true. The limit is 256 printable ASCII characters.
     */
    private boolean parseDomain(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.recordSettings.proxy;
        pinfo.recordSettings.proxy = orDefault(pinfo.recordSettings.proxy,
                                               xpp.getAttributeValue(null, "val"));
        if ( null == pinfo.recordSettings.proxy ||
             !isAsciiText(pinfo.recordSettings.proxy) ||
             pinfo.recordSettings.proxy.length() > 256 ) {
                 log.error("KP Profile pbx_domain error [" + pinfo.recordSettings.proxy + "]");
                 profileEntry.label = "pbx_domain";
                 return false;
             }

        putProfileFlag(pinfo, SettingKey._Domain01.toString(),
                       xpp.getAttributeValue(null, "editable"));

        // beforeStr must be non-null when compare is set. A changed domain is logged with both
        // values and sets count to 1.
        if( compare &&
            !beforeStr.equals(pinfo.recordSettings.proxy) ) {
                log.info("KP Profile " + pinfo.mode + " pbx_domain " + beforeStr + "->" + pinfo.recordSettings.proxy);
                profileEntry.count = 1;
            }

        return true;
    }

    /**
     * Same rules as parsePassword: null or empty is accepted, otherwise at most 32 printable ASCII
     * characters. Unlike the password, the rejected value itself is logged.
     */
    private boolean parseUserId(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        String beforeStr = pinfo.userInfo.userId;
        pinfo.userInfo.userId = orDefault(pinfo.userInfo.userId,
                                          xpp.getAttributeValue(null, "val"));
        if ( !isAsciiText(pinfo.userInfo.userId) ||
             pinfo.userInfo.userId.length() > 32 ) {
                 if(null != pinfo.userInfo.userId && !pinfo.userInfo.userId.isEmpty()) {
                     log.error("KP Profile user_id error [" + pinfo.userInfo.userId + "]");
                     profileEntry.label = "user_id";
                     return false;
                 }
        }

        putProfileFlag(pinfo, SettingKey._UserID.toString(),
                       xpp.getAttributeValue(null, "editable"));

        if( compare &&
            !beforeStr.equals(pinfo.userInfo.userId) ) {
                log.info("KP Profile " + pinfo.mode + " user_id " + beforeStr + "->" + pinfo.userInfo.userId);
                profileEntry.count = 1;
            }

        return true;
    }

    /**
     * A null value returns default_value, which may itself be null. An empty value, one longer
     * than length, or an unparsable one returns Float.MAX_VALUE as a sentinel. For example, with
     * length 5, "12.345" has 6 characters and gives MAX_VALUE, while "1.5" gives 1.5.
     */
    private Float parseFloatValue(Float default_value, String val, int length) {
        Float str_float = default_value;

        if (val != null) {
            if (val.length() == 0 || val.length() > length) {
                log.error("string length error [" + val + "]");
                str_float = Float.MAX_VALUE;
            } else {
                try {
                    // Float.parseFloat also accepts forms such as "1.5f", "NaN" and "Infinity"
                    // when they fit the length.
                    str_float = Float.parseFloat(val);
                } catch (NumberFormatException ex) {
                    log.error("error [" + ex.getMessage() + "]");
                    str_float = Float.MAX_VALUE;
                }
            }
        }

        return str_float;
    }

    /**
     * Maps eight forwarding children to channelSettings slots: Absence 0, ResetAbsence 1, NoAnswer
     * 2, ResetNoAnswer 3, Talking 4, ResetTalking 5, Outside 6, ResetOutside 7. The first invalid
     * slot aborts the section.
     */
    private boolean parseCallForwarding(XmlPullParser xpp, ProfileData pinfo, ProfileData[] pinfo3, int select, boolean compare, ProfileEntry profileEntry) {
        int dpt = xpp.getDepth()+1;

        try {
            eventType = xpp.next();
        }
        catch ( Exception ex ) {
            log.error("error",ex);
            return false;
        }

        while(xpp.getDepth() == dpt) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ( xpp.getName().equals("Absence") ) {
                        parseVibration(pinfo, 0, xpp);
                        if ( !isValidEntry(pinfo, 0) ) {
                            log.error("UserInfo Absence error");
                            profileEntry.label = "Absence";
                            return false;
                        }
                        // One "editable" attribute sets both the number flag and the
                        // additional-number flag of the same forwarding case.
                        putProfileFlag(pinfo, SettingKey._CFAllSetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFAllSetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetAbsence") ) {
                        parseVibration(pinfo, 1, xpp);
                        if ( !isValidEntry(pinfo, 1) ) {
                            log.error("UserInfo ResetAbsence error");
                            profileEntry.label = "ResetAbsence";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFAllResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFAllResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("NoAnswer") ) {
                        parseVibration(pinfo, 2, xpp);
                        if ( !isValidEntry(pinfo, 2) ) {
                            log.error("UserInfo NoAnswer error");
                            profileEntry.label = "NoAnswer";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFNASetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFNASetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetNoAnswer") ) {
                        parseVibration(pinfo, 3, xpp);
                        if ( !isValidEntry(pinfo, 3) ) {
                            log.error("UserInfo ResetNoAnswer error");
                            profileEntry.label = "ResetNoAnswer";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFNAResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFNAResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Talking") ) {
                        parseVibration(pinfo, 4, xpp);
                        if ( !isValidEntry(pinfo, 4) ) {
                            log.error("UserInfo Talking error");
                            profileEntry.label = "Talking";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFBusySetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFBusySetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetTalking") ) {
                        parseVibration(pinfo, 5, xpp);
                        if ( !isValidEntry(pinfo, 5) ) {
                            log.error("UserInfo ResetTalking error");
                            profileEntry.label = "ResetTalking";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFBusyResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFBusyResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("Outside") ) {
                        parseVibration(pinfo, 6, xpp);
                        if ( !isValidEntry(pinfo, 6) ) {
                            log.error("UserInfo Outside error");
                            profileEntry.label = "Outside";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneSetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneSetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    else if ( xpp.getName().equals("ResetOutside") ) {
                        parseVibration(pinfo, 7, xpp);
                        if ( !isValidEntry(pinfo, 7) ) {
                            log.error("UserInfo ResetOutside error");
                            profileEntry.label = "ResetOutside";
                            return false;
                        }
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneResetNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                        putProfileFlag(pinfo, SettingKey._CFOutOfZoneResetAdditionalNumber.toString(),
                                       xpp.getAttributeValue(null, "editable"));
                    }
                    break;
            }

            try {
                eventType = xpp.next();
            }
            catch ( Exception ex ) {
                log.error("error",ex);
                return false;
            }
        }

        return true;
    }

    /**
     * The accepted ranges are loop 1 to 7, fadeIn 0 to 1, startVolume 0 to 9, and repeat 0 to 7,
     * all inclusive. The Integer.MIN_VALUE parse sentinel fails all of them.
     */
    private boolean isRingtoneValid(ProfileData pinfo, int select) {
        if( 1 <= pinfo.ringtones[select].loop && pinfo.ringtones[select].loop <= 7 &&
            pinfo.ringtones[select].fadeIn >= 0 && pinfo.ringtones[select].fadeIn <= 1 &&
            pinfo.ringtones[select].startVolume >= 0 && pinfo.ringtones[select].startVolume <= 9 &&
            pinfo.ringtones[select].repeat >= 0 && pinfo.ringtones[select].repeat <= 7) {
                return true;
            }
        return false;
    }

    /**
     * Integer.decode honours radix prefixes, so "0x10" and "#10" give 16, "010" gives 8, and
     * "-0x1" gives -1. Unparsable text gives Integer.MIN_VALUE, as in parseIntValue.
     */
    private int parseIntDecoded(int default_value, String val) {
        int str_int = default_value;

        if (val != null) {
            try {
                str_int = Integer.decode(val);
            } catch (NumberFormatException ex) {
                log.error("error [" + ex.getMessage() + "]");
                str_int = Integer.MIN_VALUE;
            }
        }

        return str_int;
    }

    /**
     * The activation key must be 1 to 256 hex digits, so the empty string is rejected. Any
     * rejection clears the stored key to "" instead of restoring the previous value.
     */
    private boolean parseActivationKey(XmlPullParser xpp, TerminalData arg_mydata, TerminalData arg_odata, ChangeFlags flags, ProfileEntry profileEntry) {
        String beforeStr = arg_mydata.callSettings.name;
        arg_mydata.callSettings.name = orDefault(arg_mydata.callSettings.name,
                                      xpp.getAttributeValue(null, "val"));

        if( arg_mydata.callSettings.name.matches("^[0-9A-Fa-f]+$" ) == false ||
            arg_mydata.callSettings.name.length() > 256) {
                arg_mydata.callSettings.name = "";
                profileEntry.label = "ActivationKey";
                return false;
            }
        putFlag(arg_mydata, SettingKey._ActivationKey.toString(),
                xpp.getAttributeValue(null, "editable"));

        // There is no compare switch here. The first key ever stored, when beforeStr is null, also
        // counts as a change.
        if (beforeStr == null ||
            !beforeStr.equals(arg_mydata.callSettings.name)) {
                log.info("Terminal ActivationKey changed");
                profileEntry.count = 1;
            }
        return true;
    }

}
