package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Parcelable;
import android.util.Xml;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileConfig implements Parcelable, Cloneable {

    private static int stateIdle = 0;
    private static int stateActive = 1;

    public transient HistoryDatabase controller;

    public transient int defaultMode = 2;

    public transient int defaultProfile = 1;
    public transient int defaultIndex = 0;

    public transient int autoStart = 0;
    public transient int count = 0;
    public transient int callHistoryMax = 0;

    Logger log = Logger.getInstance("MainController");

    Logger profileLogger = Logger.getInstance("MainController_Profile");

    private int eventType = 0;

    public transient SettingsInfo2 settings = new SettingsInfo2();
    public transient SipSettings settings2;
    public transient PictureQuality profileStore = new PictureQuality();
    public transient SessionInfo2 connection;
    public transient ServicePorts agentSettings = new ServicePorts();
    public transient AdvancedInfo config;

    /**
     * Set while tags are read, one instance per import. Together they decide whether the import
     * counts as a full terminal update.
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
     * Parses profiles from the file fname if it is not null, otherwise from xmlParam, and saves
     * them with the config through controller. Returns true only after a successful save. Parse
     * errors, handler failures and exceptions all return false.
     */
    public boolean importProfile(String fname, String xmlParam, Context context, ProfileData[] existingProfiles, ConfigData currentConfig, ProfileEntry importResult) {
        ArrayList<ProfileData> newProfileList = new ArrayList<>();
        ChangeFlags changeFlags = new ChangeFlags();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            XmlPullParser ph465Parser = Xml.newPullParser();
            if (fname != null) {
                // The file is read into one string so two parsers can walk it. Each line is
                // trimmed and joined without a line break, so text that spans lines is run
                // together.
                BufferedReader bufferedReader = new BufferedReader(new FileReader(fname));
                StringBuffer stringBuffer = new StringBuffer();
                String line = bufferedReader.readLine();
                if (line != null) {
                    if (line.length() > 0) {
                        byte[] firstCharBytes = line.substring(0, 1).getBytes("UTF-8");
                        // A UTF-8 byte order mark is one char, U+FEFF, which encodes to EF BB BF,
                        // seen as -17, -69, -65 in signed Java bytes. Any other first char fails
                        // the first test, so the short-circuit never reads past a one-byte array.
                        if (firstCharBytes[0] == -17 && firstCharBytes[1] == -69 && firstCharBytes[2] == -65) {
                            this.log.info("remove BOM");
                            if (line.length() > 1)
                                stringBuffer.append(line.substring(1));
                        } else {
                            stringBuffer.append(line.trim());
                        }
                    }
                    while (true) {
                        line = bufferedReader.readLine();
                        if (line == null)
                            break;
                        stringBuffer.append(line.trim());
                    }
                }
                this.profileLogger.trace("profile import [" + stringBuffer.length() + " chars]");
                pullParser.setInput(new StringReader(stringBuffer.toString()));
                // XmlPullParser only moves forward, so a second parser over the same text lets the
                // activation key be applied before any profile is parsed.
                ph465Parser.setInput(new StringReader(stringBuffer.toString()));
                bufferedReader.close();
            } else {
                // A null xmlParam logs 0 chars. The StringReader below then throws
                // NullPointerException, which is caught and leads to false.
                this.profileLogger.trace("profile import [" + (xmlParam == null ? 0 : xmlParam.length()) + " chars]");
                pullParser.setInput(new StringReader(xmlParam));
                ph465Parser.setInput(new StringReader(xmlParam));
            }
            // Changes go into a clone, so currentConfig stays unchanged if the import fails.
            ConfigData newConfig = currentConfig.clone();
            newConfig.attributes = this.controller.buildItemMap(0, 1);
            // first pass: read the st465 activation key before the profiles
            this.eventType = ph465Parser.getEventType();
            // Event 1 is END_DOCUMENT. Only a "profile" element at depth 1 is searched, and only
            // its direct children at depth 2.
            while (this.eventType != 1) {
                if (this.eventType == XmlPullParser.START_TAG && ph465Parser.getDepth() == 1 && ph465Parser.getName().equals("profile")) {
                    // This stops at the END_TAG of depth 1, which is the closing tag of the same
                    // profile.
                    while (this.eventType != XmlPullParser.END_TAG || ph465Parser.getDepth() > 1) {
                        if (this.eventType == XmlPullParser.START_TAG && ph465Parser.getDepth() == 2 && ph465Parser.getName().equals("st465_activation_key")) {
                            if (!readActivationKey(ph465Parser, newConfig, currentConfig, changeFlags, importResult))
                                return false;
                            ActivationKeyDecoder activationKeyDecoder = new ActivationKeyDecoder();
                            String decodedKey = activationKeyDecoder.decodeToBinary(newConfig.callSettings.activationKey);
                            // An invalid key is only logged. The import goes on with the decoded
                            // settings left unapplied.
                            if (ActivationKeyDecoder.isActivationInvalid(decodedKey)) {
                                this.log.error("ActivationKey is invalid error. key:" + newConfig.callSettings.activationKey);
                            } else {
                                newConfig.callSettings.applyDecodedKey(decodedKey);
                            }
                        }
                        this.eventType = ph465Parser.next();
                    }
                }
                this.eventType = ph465Parser.next();
            }
            this.eventType = pullParser.getEventType();
            ProfileData profileData = null;
            while (true) {
                if (this.eventType != 1) {
                    int depth = pullParser.getDepth();
                    if (this.eventType != XmlPullParser.START_TAG || depth != 1 || !pullParser.getName().equals("profile")) {
                        this.eventType = pullParser.next();
                        continue;
                    }
                    // A profile is added to the list only when the next profile starts, or at end
                    // of document for the last one.
                    if (profileData != null)
                        newProfileList.add(profileData);
                    String profileId = pullParser.getAttributeValue(null, "id");
                    if (profileId == null || profileId.length() == 0)
                        continue;
                    boolean insertFlag = false;
                    int profileIndex = 0;
                    profileData = null;
                    if (existingProfiles != null) {
                        for (int i = 0; i < existingProfiles.length; i++) {
                            // A profile whose id matches an existing title updates that profile
                            // through a clone. flagD true marks it as existing.
                            if (existingProfiles[i].titleA != null && existingProfiles[i].titleA.equals(profileId)) {
                                profileData = existingProfiles[i].clone();
                                profileData.titleA = profileId;
                                insertFlag = true;
                                profileIndex = i;
                                profileData.itemMap = this.controller.buildItemMap(this.defaultIndex, 2);
                                profileData.flagD = true;
                                break;
                            }
                        }
                    }
                    if (profileData == null) {
                        // new profile: take the first id from 21 up that is not in use yet
                        int newId = 21;
                        // The scan restarts after every bump, so the id must be free in both the
                        // existing and the new lists. For example, existing modes 21 and 22 plus a
                        // new 23 give 24.
                        while (true) {
                            boolean idUsed = false;
                            if (existingProfiles != null) {
                                for (int i = 0; i < existingProfiles.length; i++) {
                                    if (existingProfiles[i].mode == newId) {
                                        idUsed = true;
                                        newId++;
                                        break;
                                    }
                                }
                            }
                            if (!idUsed) {
                                for (int i = 0; i < newProfileList.size(); i++) {
                                    if (newProfileList.get(i).mode == newId) {
                                        newId++;
                                        idUsed = true;
                                        break;
                                    }
                                }
                            }
                            if (!idUsed)
                                break;
                        }
                        // A profile with no matching title starts from defaults, takes the free
                        // id, and has flagD false.
                        profileData = createDefaultProfile();
                        profileData.mode = newId;
                        profileData.titleA = profileId;
                        profileData.itemMap = this.controller.buildItemMap(0, 2);
                        profileData.flagD = false;
                    }
                    // This skips the profile's own start tag. A profile with no child elements
                    // then sits on its END_TAG at depth 1, and the loop below does not run.
                    this.eventType = pullParser.next();
                    boolean advance = true;
                    // END_TAG reports the same depth as its START_TAG, so the closing profile tag
                    // (depth 1) ends this loop.
                    while (pullParser.getDepth() >= 2) {
                        if (this.eventType != XmlPullParser.START_TAG) {
                            this.eventType = pullParser.next();
                            continue;
                        }
                        advance = true;
                        // If any handler returns false, the whole import stops and nothing is
                        // saved, including profiles already read.
                        if (pullParser.getName().equals("profile_name")) {
                            if (!parseProfileName(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("st450_activation_key")) {
                            if (!readActivationKeySt450(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("st465_activation_key")) {
                            // already read by the first pass
                        } else if (pullParser.getName().equals("network")) {
                            if (!parseNetwork(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_kind")) {
                            if (!parsePbxKind(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_domain")) {
                            if (!parseDomain(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_host")) {
                            if (!parsePbxHost(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("pbx_port")) {
                            if (!readPbxPort(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("protocol")) {
                            if (!readProtocol(pullParser, newConfig, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("register_interval")) {
                            if (!readRegisterInterval(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("user_id")) {
                            if (!parseUserId(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("password")) {
                            if (!parsePassword(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_local_addressbook")) {
                            if (!parseLocalAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_local_callhistory")) {
                            if (!parseUseLocalCallhistory(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_server_addressbook")) {
                            if (!parseUseServerAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("use_server_callhistory")) {
                            if (!readUseServerCallhistory(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                        } else if (pullParser.getName().equals("service_url")) {
                            if (!parseKpAddressbook(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                            // the parser is not advanced after these elements
                            advance = false;
                        } else if (pullParser.getName().equals("service_url_org")) {
                            if (!parseKpAddressbookOrg(pullParser, profileData, existingProfiles, profileIndex, insertFlag, importResult))
                                return false;
                            advance = false;
                        } else if (pullParser.getName().equals("custom_field")) {
                            if (!parseProfileTags(pullParser, newConfig, currentConfig, profileData, existingProfiles, profileIndex, insertFlag, changeFlags, importResult))
                                return false;
                            advance = false;
                        }
                        if (advance)
                            this.eventType = pullParser.next();
                    }
                    // Moves past the closing profile tag. If the last child left advance false,
                    // the outer loop skips that END_TAG instead.
                    if (advance)
                        this.eventType = pullParser.next();
                    continue;
                }
                if (profileData != null)
                    newProfileList.add(profileData);
                // Ids are the mode values in list order. With no profiles read, importResult.ids
                // is left as it was.
                if (newProfileList.size() > 0) {
                    importResult.ids = new int[newProfileList.size()];
                    String idList = "";
                    for (int i = 0; i < newProfileList.size(); i++) {
                        ProfileData entry = newProfileList.get(i);
                        importResult.ids[i] = entry.mode;
                        idList = idList + entry.mode + " ";
                    }
                    this.log.trace("inport profile list : " + idList);
                }
                // A PHS-only key forces usePhoneMode 2 on every existing profile. Imported ones
                // are changed in place. Existing profiles not in the import are cloned, marked
                // flagD, and added so the change is saved too. Matching is by mode.
                if (newConfig.callSettings.phsCallFlag == 1 && newConfig.callSettings.phsModeFlag == 1 && newConfig.callSettings.phsLineFlag == 1 && newConfig.callSettings.phsGroupFlag == 1 && newConfig.callSettings.sipOnly == 0 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.userInfo.usePhoneMode != 2) {
                                this.log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                                entry.userInfo.usePhoneMode = 2;
                            }
                            found = true;
                            break;
                        }
                        if (!found && existingProfiles[i].userInfo.usePhoneMode != 2) {
                            ProfileData entry = existingProfiles[i].clone();
                            this.log.trace("UsePhoneMode fail. ActivationKey is PHS only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                            entry.itemMap = this.controller.buildItemMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            entry.userInfo.usePhoneMode = 2;
                            newProfileList.add(entry);
                        }
                    }
                }
                // The three enforcement blocks run in order over the same list. A clone added by
                // an earlier block is found here by mode, so a profile is never added twice.
                if (newConfig.callSettings.sipOnly == 1 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.userInfo.usePhoneMode != 3) {
                                this.log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                                entry.userInfo.usePhoneMode = 3;
                            }
                            found = true;
                            break;
                        }
                        if (!found && existingProfiles[i].userInfo.usePhoneMode != 3) {
                            ProfileData entry = existingProfiles[i].clone();
                            this.log.trace("UsePhoneMode fail. ActivationKey is SIP only. ProfileId:" + entry.mode + " UsePhoneMode:" + entry.userInfo.usePhoneMode);
                            entry.itemMap = this.controller.buildItemMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            entry.userInfo.usePhoneMode = 3;
                            newProfileList.add(entry);
                        }
                    }
                }
                // A key without TLS turns protocol type 2 into 1 on both protocol fields of every
                // existing profile.
                if (newConfig.callSettings.tlsDisabled == 1 && existingProfiles != null) {
                    for (int i = 0; i < existingProfiles.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < newProfileList.size(); j++) {
                            ProfileData entry = newProfileList.get(j);
                            if (entry.mode != existingProfiles[i].mode)
                                continue;
                            if (entry.recordSettings.protocolType01 == 2) {
                                this.log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType01);
                                entry.recordSettings.protocolType01 = 1;
                            }
                            if (entry.recordSettings.protocolType02 == 2) {
                                this.log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType02);
                                entry.recordSettings.protocolType02 = 1;
                            }
                            found = true;
                            break;
                        }
                        // The test reads the existing profile, and the clone is given the same
                        // corrections.
                        if (!found && (existingProfiles[i].recordSettings.protocolType01 == 2 || existingProfiles[i].recordSettings.protocolType02 == 2)) {
                            ProfileData entry = existingProfiles[i].clone();
                            if (existingProfiles[i].recordSettings.protocolType01 == 2) {
                                this.log.trace("ProtocolType01 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType01);
                                entry.recordSettings.protocolType01 = 1;
                            }
                            if (existingProfiles[i].recordSettings.protocolType02 == 2) {
                                this.log.trace("ProtocolType02 fail. ActivationKey is not TLS. ProfileId:" + entry.mode + " Protocol:" + entry.recordSettings.protocolType02);
                                entry.recordSettings.protocolType02 = 1;
                            }
                            entry.itemMap = this.controller.buildItemMap(this.defaultIndex, 2);
                            entry.flagD = true;
                            newProfileList.add(entry);
                        }
                    }
                }
                // All eight flags must be set, which marks a full terminal import. audioSeen is
                // not part of this test.
                if (changeFlags.deviceNameChanged && changeFlags.autoReconnectChanged && changeFlags.faceDownTimeSeen && changeFlags.absenceChanged && changeFlags.absenceLampChanged && changeFlags.bluetoothMicSet && changeFlags.networkSeen && changeFlags.imContextChanged) {
                    this.log.trace("update terminal inport");
                    newConfig.holdMode = 1;
                }
                // importResult.code becomes 1 only after the save succeeds. Every other path
                // returns false.
                if (!this.controller.saveProfiles(newConfig, newProfileList))
                    return false;
                importResult.code = 1;
                return true;
            }
        } catch (IOException e) {
            this.log.error("error", e);
        } catch (XmlPullParserException e) {
            this.log.error("error", e);
            return false;
        } catch (CloneNotSupportedException e) {
            this.log.error("error", e);
            return false;
        } catch (NullPointerException e) {
            this.log.error("error", e);
        } catch (Exception e) {
            this.log.error("error", e);
        }
        return false;
    }
}
