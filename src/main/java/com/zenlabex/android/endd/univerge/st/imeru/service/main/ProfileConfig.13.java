package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcelable;
import java.util.HashMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds profile configuration and writes a ProfileData into the profile XML tree. Fields marked
 * transient are left out of Java serialization.
 */
public class ProfileConfig implements Parcelable, Cloneable
{
    private static int stateActive = 1;
    private static int stateIdle = 0;

    public transient NoOpParcelable dbHelper;
    public transient int count = 0;

    public transient ConnectionState connection;
    transient public SettingsInfo2 settings = new SettingsInfo2();

    // nDepth 2 writes only a reduced set of user and server settings; nDepth 0 also writes the KP_ fields.
    private boolean writeProfile(Document doc, Element tOwner, ProfileData pd, HashMap<String, Integer> da, int nDepth) {
        // Sections are appended to tOwner in a fixed order: ProfileInfo, UserInfo, SvInfo,
        // QualityInfo, PrefixInfo, JudgeInfo, UseDialPlan, DialPlanInfo, AdditionalServiceInfo,
        // CallPickup, VoiceMail and SpeciaIincomingInfo. With nDepth 2, ProfileInfo is left out
        // entirely. Any nDepth other than 0 or 2, for example 1, writes the full sets but leaves
        // out the KP_ fields. None of pd's nested groups are checked for null. So userInfo,
        // recordSettings, cameraSettings, sensorSettings, ringtoneSlots, items, channelSettings
        // and layoutSettings must all be set.
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("ProfileInfo");
            Element xEl = doc.createElement("Name");
            setStringAttribute(xEl, "val", pd.titleC);
            setEditableAttribute( da, 0, xEl, SettingKey._ProfileName.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Transceiver");
            setBooleanAttribute(xEl, "val", pd.flagC);
            setEditableAttribute( da, 0, xEl, SettingKey._UseTransceiverMode.toString() );
            xEx.appendChild(xEl);
            if ( nDepth == 0 ) {
                xEl = doc.createElement("KP_profileId");
                setStringAttribute(xEl, "val", pd.titleA);
                setEditableAttribute( da, 0, xEl, SettingKey._KP_profileId.toString() );
                xEx.appendChild(xEl);
                xEl = doc.createElement("KP_customField");
                // KP_customField gets its content from appendParsedXml rather than from a val
                // attribute.
                appendParsedXml( doc, xEl, pd, da, 0 );
                xEx.appendChild(xEl);
            }
            tOwner.appendChild(xEx);
        }
        // UserInfo is written in both modes. Only nDepth 2 drops ID and Password, keeping
        // AutoLogin and UsePhoneMode.
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("UserInfo");
            Element xEl = doc.createElement("ID");
            setStringAttribute(xEl, "val", pd.userInfo.userId);
            setEditableAttribute( da, 0, xEl, SettingKey._UserID.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Password");
            setStringAttribute(xEl, "val", pd.userInfo.password);
            setEditableAttribute( da, 0, xEl, SettingKey._UserPassword.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("AutoLogin");
            setBooleanAttribute(xEl, "val", pd.userInfo.autoLogin);
            setEditableAttribute( da, 0, xEl, SettingKey._AutoLogin.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UsePhoneMode");
            setBooleanAttribute(xEl, "val", pd.userInfo.usePhoneMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UsePhoneMode.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        else {
            Element xEx = doc.createElement("UserInfo");
            Element xEl = doc.createElement("AutoLogin");
            setBooleanAttribute(xEl, "val", pd.userInfo.autoLogin);
            setEditableAttribute( da, 0, xEl, SettingKey._AutoLogin.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UsePhoneMode");
            setBooleanAttribute(xEl, "val", pd.userInfo.usePhoneMode);
            setEditableAttribute( da, 0, xEl, SettingKey._UsePhoneMode.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        if ( nDepth != 2 ) {
            Element xEx = doc.createElement("SvInfo");
            // Server 01 and server 02 carry the same eleven fields in the same order, so keep the
            // two halves in step when adding a field. Element names do not always match their
            // SettingKey (SvType01 goes with _PBXType01, RegistInterval01 with
            // _RegisterInterval01), so the key passed here is what links them.
            Element xEl = doc.createElement("SvType01");
            setIntAttribute(xEl, "val", pd.recordSettings.pbxType01);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXType01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("NetworkType01");
            setIntAttribute(xEl, "val", pd.recordSettings.networkType01);
            setEditableAttribute( da, 0, xEl, SettingKey._UseNetwork01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn01");
            setBooleanAttribute(xEl, "val", pd.recordSettings.useVpn01);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Domain01");
            setStringAttribute(xEl, "val", pd.recordSettings.domain01);
            setEditableAttribute( da, 0, xEl, SettingKey._Domain01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Address01");
            setStringAttribute(xEl, "val", pd.recordSettings.address01);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXAddress01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Port01");
            setIntAttribute(xEl, "val", pd.recordSettings.port01);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXPort01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ProtocolType01");
            setIntAttribute(xEl, "val", pd.recordSettings.protocolType01);
            setEditableAttribute( da, 0, xEl, SettingKey._ProtocolType01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("RegistInterval01");
            setIntAttribute(xEl, "val", pd.recordSettings.registerInterval01);
            setEditableAttribute( da, 0, xEl, SettingKey._RegisterInterval01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer01");
            setIntAttribute(xEl, "val", pd.recordSettings.incomingTimeout01);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("InfoDTMF01");
            setBooleanAttribute(xEl, "val", pd.recordSettings.infoDtmf01);
            setEditableAttribute( da, 0, xEl, SettingKey._UseInfoOfDTMF01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale01");
            setIntAttribute(xEl, "val", pd.recordSettings.toneLocale01);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("SvType02");
            setIntAttribute(xEl, "val", pd.recordSettings.pbxType02);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXType02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("NetworkType02");
            setIntAttribute(xEl, "val", pd.recordSettings.networkType02);
            setEditableAttribute( da, 0, xEl, SettingKey._UseNetwork02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn02");
            setBooleanAttribute(xEl, "val", pd.recordSettings.useVpn02);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Domain02");
            setStringAttribute(xEl, "val", pd.recordSettings.domain02);
            setEditableAttribute( da, 0, xEl, SettingKey._Domain02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Address02");
            setStringAttribute(xEl, "val", pd.recordSettings.address02);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXAddress02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("Port02");
            setIntAttribute(xEl, "val", pd.recordSettings.port02);
            setEditableAttribute( da, 0, xEl, SettingKey._PBXPort02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ProtocolType02");
            setIntAttribute(xEl, "val", pd.recordSettings.protocolType02);
            setEditableAttribute( da, 0, xEl, SettingKey._ProtocolType02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("RegistInterval02");
            setIntAttribute(xEl, "val", pd.recordSettings.registerInterval02);
            setEditableAttribute( da, 0, xEl, SettingKey._RegisterInterval02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer02");
            setIntAttribute(xEl, "val", pd.recordSettings.incomingTimeout02);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("InfoDTMF02");
            setBooleanAttribute(xEl, "val", pd.recordSettings.infoDtmf02);
            setEditableAttribute( da, 0, xEl, SettingKey._UseInfoOfDTMF02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale02");
            setIntAttribute(xEl, "val", pd.recordSettings.toneLocale02);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale02.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }
        else {
            // The reduced SvInfo keeps only UseVpn, IncomingTimeoutTimer and ToneLocale for each
            // server.
            Element xEx = doc.createElement("SvInfo");
            Element xEl = doc.createElement("UseVpn01");
            setBooleanAttribute(xEl, "val", pd.recordSettings.useVpn01);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer01");
            setIntAttribute(xEl, "val", pd.recordSettings.incomingTimeout01);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale01");
            setIntAttribute(xEl, "val", pd.recordSettings.toneLocale01);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale01.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("UseVpn02");
            setBooleanAttribute(xEl, "val", pd.recordSettings.useVpn02);
            setEditableAttribute( da, 0, xEl, SettingKey._UseVpn02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("IncomingTimeoutTimer02");
            setIntAttribute(xEl, "val", pd.recordSettings.incomingTimeout02);
            setEditableAttribute( da, 0, xEl, SettingKey._IncomingTimeoutTimer02.toString() );
            xEx.appendChild(xEl);
            xEl = doc.createElement("ToneLocale02");
            setIntAttribute(xEl, "val", pd.recordSettings.toneLocale02);
            setEditableAttribute( da, 0, xEl, SettingKey._ToneLocale02.toString() );
            xEx.appendChild(xEl);
            tOwner.appendChild(xEx);
        }

        // QualityInfo and every section after it are written whatever nDepth is.
        Element xEx = doc.createElement("QualityInfo");
        Element xEl;

        // A null codec array still produces a 1st element with an empty val, so a reader always
        // finds that element. A non-null empty array produces no element at all. Audio entries
        // past the fourth are not written.
        if ( pd.cameraSettings.wifiAudioCodecs != null ) {
            if ( pd.cameraSettings.wifiAudioCodecs.length >= 1 ) {
                xEl = doc.createElement("WiFi1stAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiAudioCodecs[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.wifiAudioCodecs.length >= 2 ) {
                xEl = doc.createElement("WiFi2ndAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiAudioCodecs[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi2ndAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.wifiAudioCodecs.length >= 3 ) {
                xEl = doc.createElement("WiFi3rdAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiAudioCodecs[2]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi3rdAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.wifiAudioCodecs.length >= 4 ) {
                xEl = doc.createElement("WiFi4thAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiAudioCodecs[3]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi4thAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("WiFi1stAudioCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stAudioCodec.toString() );
            xEx.appendChild(xEl);
        }

        // Video lists are capped at two entries. The same null rule applies as for the audio list.
        if ( pd.cameraSettings.wifiVideoCodecs != null ) {
            if ( pd.cameraSettings.wifiVideoCodecs.length >= 1 ) {
                xEl = doc.createElement("WiFi1stVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiVideoCodecs[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.wifiVideoCodecs.length >= 2 ) {
                xEl = doc.createElement("WiFi2ndVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.wifiVideoCodecs[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._WiFi2ndVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("WiFi1stVideoCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._WiFi1stVideoCodec.toString() );
            xEx.appendChild(xEl);
        }

        // The 3G lists follow the Wi-Fi rules: up to four audio entries, and a single empty 1st
        // element when the array is null.
        if ( pd.cameraSettings.threeGAudioCodecs != null ) {
            if ( pd.cameraSettings.threeGAudioCodecs.length >= 1 ) {
                xEl = doc.createElement("_3G1stAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGAudioCodecs[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G1stAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.threeGAudioCodecs.length >= 2 ) {
                xEl = doc.createElement("_3G2ndAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGAudioCodecs[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G2ndAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.threeGAudioCodecs.length >= 3 ) {
                xEl = doc.createElement("_3G3rdAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGAudioCodecs[2]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G3rdAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.threeGAudioCodecs.length >= 4 ) {
                xEl = doc.createElement("_3G4thAudioCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGAudioCodecs[3]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G4thAudioCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("_3G1stAudioCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._3G1stAudioCodec.toString() );
            xEx.appendChild(xEl);
        }

        if ( pd.cameraSettings.threeGVideoCodecs != null ) {
            if ( pd.cameraSettings.threeGVideoCodecs.length >= 1 ) {
                xEl = doc.createElement("_3G1stVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGVideoCodecs[0]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G1stVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
            if ( pd.cameraSettings.threeGVideoCodecs.length >= 2 ) {
                xEl = doc.createElement("_3G2ndVideoCodec");
                setIntAttribute(xEl, "val", pd.cameraSettings.threeGVideoCodecs[1]);
                setEditableAttribute( da, 0, xEl, SettingKey._3G2ndVideoCodec.toString() );
                xEx.appendChild(xEl);
            }
        } else {
            xEl = doc.createElement("_3G1stVideoCodec");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._3G1stVideoCodec.toString() );
            xEx.appendChild(xEl);
        }

        // ToS values are written as "0x" plus unpadded lowercase hex, e.g. 184 becomes "0xb8" and
        // 0 becomes "0x0". A negative int gives all eight digits, e.g. -1 becomes "0xffffffff".
        // They are set with setAttribute directly rather than setIntAttribute, so the hex form is
        // what lands in the file.
        Element xTo = doc.createElement("Tos");
        Element xEs = doc.createElement("WiFiSIP");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tosWifiSip));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSSIP.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("WiFiAudio");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tosWifiAudio));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSAudio.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("WiFiVideo");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tosWifiVideo));
        setEditableAttribute( da, 0, xEs, SettingKey._WiFiToSVideo.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GSIP");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tos3gSip));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSSIP.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GAudio");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tos3gAudio));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSAudio.toString() );
        xTo.appendChild(xEs);
        xEs = doc.createElement("_3GVideo");
        xEs.setAttribute("val", "0x" + Integer.toHexString(pd.cameraSettings.tos3gVideo));
        setEditableAttribute( da, 0, xEs, SettingKey._3GToSVideo.toString() );
        xTo.appendChild(xEs);
        // Tos sits inside QualityInfo rather than directly under tOwner.
        xEx.appendChild(xTo);

        tOwner.appendChild(xEx);

        xEx = doc.createElement("PrefixInfo");

        // Each entry has every space removed, then entries are joined with single spaces, so a
        // space stays an unambiguous separator; e.g. ["0 3", "9"] gives "03 9". A non-null list
        // must hold at least one entry, because the do-while reads index 0 before comparing
        // against the size. A null list gives an empty val.
        if (pd.sensorSettings.targets != null) {
            xEl = doc.createElement("TargetNumber");
            int nSize = pd.sensorSettings.targets.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.sensorSettings.targets.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.sensorSettings.targets.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xEl, "val", sT);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixTarget.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("TargetNumber");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixTarget.toString() );
            xEx.appendChild(xEl);
        }

        // AddNumber is copied as it is, without the space stripping applied to the lists.
        if (pd.sensorSettings.addNumber != null) {
            xEl = doc.createElement("AddNumber");
            setStringAttribute(xEl, "val", pd.sensorSettings.addNumber);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixAddNumber.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("AddNumber");
            xEl.setAttribute("val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixAddNumber.toString() );
            xEx.appendChild(xEl);
        }

        // The same join rule and the same at-least-one-entry requirement apply as for TargetNumber
        // above.
        if (pd.sensorSettings.exceptions != null) {
            xEl = doc.createElement("Exception");
            int nSize = pd.sensorSettings.exceptions.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.sensorSettings.exceptions.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.sensorSettings.exceptions.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xEl, "val", sE);
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixException.toString() );
            xEx.appendChild(xEl);
        } else {
            xEl = doc.createElement("Exception");
            setStringAttribute(xEl, "val", "");
            setEditableAttribute( da, 0, xEl, SettingKey._DialPrefixException.toString() );
            xEx.appendChild(xEl);
        }

        tOwner.appendChild(xEx);

        Element xJu = doc.createElement("JudgeInfo");

        // ringtoneSlots needs at least two entries: slot 0 feeds Trunk and slot 1 feeds ExLine.
        // Both lists in each slot use the same space-stripped join and the same at-least-one-entry
        // rule as PrefixInfo.
        Element xTr = doc.createElement("Trunk");
        if (pd.ringtoneSlots[0].targets != null) {
            Element xT = doc.createElement("TargetNumber");
            int nSize = pd.ringtoneSlots[0].targets.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.ringtoneSlots[0].targets.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.ringtoneSlots[0].targets.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xT, "val", sT);
            setEditableAttribute( da, 0, xT, SettingKey._IncomingTrunkPrefixTarget.toString() );
            xTr.appendChild(xT);
        } else {
            Element xT = doc.createElement("TargetNumber");
            setStringAttribute(xT, "val", "");
            setEditableAttribute( da, 0, xT, SettingKey._IncomingTrunkPrefixTarget.toString() );
            xTr.appendChild(xT);
        }

        // Trunk is attached to JudgeInfo in both branches below, so it is always present with
        // TargetNumber first and Exception second.
        if (pd.ringtoneSlots[0].exceptions != null) {
            Element xE = doc.createElement("Exception");
            int nSize = pd.ringtoneSlots[0].exceptions.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.ringtoneSlots[0].exceptions.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.ringtoneSlots[0].exceptions.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xE, "val", sE);
            setEditableAttribute( da, 0, xE, SettingKey._IncomingTrunkPrefixException.toString() );
            xTr.appendChild(xE);
            xJu.appendChild(xTr);
        } else {
            Element xE = doc.createElement("Exception");
            setStringAttribute(xE, "val", "");
            setEditableAttribute( da, 0, xE, SettingKey._IncomingTrunkPrefixException.toString() );
            xTr.appendChild(xE);
            xJu.appendChild(xTr);
        }

        // ExLine is built the same way as Trunk and is likewise attached in either branch.
        Element xEx2 = doc.createElement("ExLine");
        if (pd.ringtoneSlots[1].targets != null) {
            Element xT = doc.createElement("TargetNumber");
            int nSize = pd.ringtoneSlots[1].targets.size();
            String sT = "";
            int c = 0;
            do {
                if (c == 0) {
                    sT += pd.ringtoneSlots[1].targets.get(c).replaceAll(" ", "");
                } else {
                    sT += " " + pd.ringtoneSlots[1].targets.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xT, "val", sT);
            setEditableAttribute( da, 0, xT, SettingKey._IncomingExLinePrefixTarget.toString() );
            xEx2.appendChild(xT);
        } else {
            Element xT = doc.createElement("TargetNumber");
            setStringAttribute(xT, "val", "");
            setEditableAttribute( da, 0, xT, SettingKey._IncomingExLinePrefixTarget.toString() );
            xEx2.appendChild(xT);
        }

        if (pd.ringtoneSlots[1].exceptions != null) {
            Element xE = doc.createElement("Exception");
            int nSize = pd.ringtoneSlots[1].exceptions.size();
            String sE = "";
            int c = 0;
            do {
                if (c == 0) {
                    sE += pd.ringtoneSlots[1].exceptions.get(c).replaceAll(" ", "");
                } else {
                    sE += " " + pd.ringtoneSlots[1].exceptions.get(c).replaceAll(" ", "");
                }
            } while (++c < nSize);
            setStringAttribute(xE, "val", sE);
            setEditableAttribute( da, 0, xE, SettingKey._IncomingExLinePrefixException.toString() );
            xEx2.appendChild(xE);
            xJu.appendChild(xEx2);
        } else {
            Element xE = doc.createElement("Exception");
            setStringAttribute(xE, "val", "");
            setEditableAttribute( da, 0, xE, SettingKey._IncomingExLinePrefixException.toString() );
            xEx2.appendChild(xE);
            xJu.appendChild(xEx2);
        }

        tOwner.appendChild(xJu);
        // xJu is reused here. JudgeInfo has already been attached, so reassigning the variable
        // loses nothing.
        xJu = doc.createElement("UseDialPlan");
        // UseDialPlan carries countA and countB as the id and type attributes rather than as val.
        setStringAttribute(xJu, "id", pd.countA);
        setStringAttribute(xJu, "type", pd.countB);
        setEditableAttribute( da, 0, xJu, SettingKey._UseDialPlanId.toString() );
        tOwner.appendChild(xJu);
        xJu = doc.createElement("DialPlanInfo");

        // Each DialPlan becomes an element with its DialPlanRule children in list order. An empty
        // items list still writes DialPlanInfo, just with no children. The dial plan elements get
        // no setEditableAttribute call.
        for (int c = 0; c < pd.items.size(); ++c) {
            DialPlanInfo p = pd.items.get(c);
            Element xDiaPlan = doc.createElement("DialPlan");
            // Attribute names differ from field names: id comes from type, name from label, and
            // editable from order.
            setIntAttribute(xDiaPlan, "id", p.type);
            setStringAttribute(xDiaPlan, "name", p.label);
            setBooleanAttribute(xDiaPlan, "editable", p.order);
            for (int n = 0; n < p.rules.size(); ++n) {
                SettingsInfo r = p.rules.get(n);
                Element xP = doc.createElement("DialPlanRule");
                // The rule mapping is id from subType, name from name, enable from flags, type
                // from version, pattern from label, prefix from description, and editable from
                // level.
                setStringAttribute(xP, "id", r.subType);
                setStringAttribute(xP, "name", r.name);
                setBooleanAttribute(xP, "enable", r.flags);
                setIntAttribute(xP, "type", r.version);
                setStringAttribute(xP, "pattern", r.label);
                setStringAttribute(xP, "prefix", r.description);
                setBooleanAttribute(xP, "editable", r.level);
                xDiaPlan.appendChild(xP);
            }
            xJu.appendChild(xDiaPlan);
        }
        tOwner.appendChild(xJu);

        Element xAd = doc.createElement("AdditionalServiceInfo");

        // channelSettings needs at least eight entries, read as set/reset pairs: 0/1 Absence, 2/3
        // NoAnswer, 4/5 Talking, 6/7 Outside.
        Element xCF = doc.createElement("Absence");
        setStringAttribute(xCF, "val", pd.channelSettings[0].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[0].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFAllSetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetAbsence");
        setStringAttribute(xCF, "val", pd.channelSettings[1].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[1].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFAllResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("NoAnswer");
        setStringAttribute(xCF, "val", pd.channelSettings[2].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[2].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFNASetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetNoAnswer");
        setStringAttribute(xCF, "val", pd.channelSettings[3].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[3].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFNAResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Talking");
        setStringAttribute(xCF, "val", pd.channelSettings[4].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[4].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFBusySetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetTalking");
        setStringAttribute(xCF, "val", pd.channelSettings[5].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[5].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFBusyResetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Outside");
        setStringAttribute(xCF, "val", pd.channelSettings[6].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[6].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFOutOfZoneSetNumber.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("ResetOutside");
        setStringAttribute(xCF, "val", pd.channelSettings[7].value);
        setBooleanAttribute(xCF, "add", pd.channelSettings[7].add);
        setEditableAttribute( da, 0, xCF, SettingKey._CFOutOfZoneResetNumber.toString() );
        xAd.appendChild(xCF);

        tOwner.appendChild(xAd);

        // CallPickup and VoiceMail each hold a child named AccessCode, so only the parent element
        // tells them apart.
        xAd = doc.createElement("CallPickup");
        xCF = doc.createElement("AccessCode");
        setStringAttribute(xCF, "val", pd.textA);
        setEditableAttribute( da, 0, xCF, SettingKey._CallPickupAccessCode.toString() );
        xAd.appendChild(xCF);
        tOwner.appendChild(xAd);

        xAd = doc.createElement("VoiceMail");
        xCF = doc.createElement("AccessCode");
        setStringAttribute(xCF, "val", pd.textB);
        setEditableAttribute( da, 0, xCF, SettingKey._VoiceMailAccessCode.toString() );
        xAd.appendChild(xCF);
        tOwner.appendChild(xAd);

        // The element name is written exactly as spelled here, and a reader must look up the same
        // spelling.
        xAd = doc.createElement("SpeciaIincomingInfo");

        // PhsRingerTransform carries three attributes but is tagged with the ExLine key only.
        xCF = doc.createElement("PhsRingerTransform");
        setStringAttribute(xCF, "ExLine", pd.layoutSettings.exLine);
        setStringAttribute(xCF, "Trunk", pd.layoutSettings.trunk);
        setStringAttribute(xCF, "Extention", pd.layoutSettings.extension);
        setEditableAttribute( da, 0, xCF, SettingKey._PhsRingerTransformExLine.toString() );
        xAd.appendChild(xCF);

        // Special01 to Special15 pass slot indices 0 to 14 to writeNotificationSettings. Each is
        // tagged with the RingtoneSoundNurse key numbered one higher than its index.
        xCF = doc.createElement("Special01");
        writeNotificationSettings(xCF, pd, 0);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse01.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special02");
        writeNotificationSettings(xCF, pd, 1);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse02.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special03");
        writeNotificationSettings(xCF, pd, 2);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse03.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special04");
        writeNotificationSettings(xCF, pd, 3);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse04.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special05");
        writeNotificationSettings(xCF, pd, 4);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse05.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special06");
        writeNotificationSettings(xCF, pd, 5);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse06.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special07");
        writeNotificationSettings(xCF, pd, 6);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse07.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special08");
        writeNotificationSettings(xCF, pd, 7);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse08.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special09");
        writeNotificationSettings(xCF, pd, 8);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse09.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special10");
        writeNotificationSettings(xCF, pd, 9);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse10.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special11");
        writeNotificationSettings(xCF, pd, 10);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse11.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special12");
        writeNotificationSettings(xCF, pd, 11);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse12.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special13");
        writeNotificationSettings(xCF, pd, 12);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse13.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special14");
        writeNotificationSettings(xCF, pd, 13);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse14.toString() );
        xAd.appendChild(xCF);

        xCF = doc.createElement("Special15");
        writeNotificationSettings(xCF, pd, 14);
        setEditableAttribute( da, 0, xCF, SettingKey._RingtoneSoundNurse15.toString() );
        xAd.appendChild(xCF);

        tOwner.appendChild(xAd);
        // There is no false path. Problems such as a null nested group or an empty target list
        // surface as exceptions instead.
        return true;
    }

}
