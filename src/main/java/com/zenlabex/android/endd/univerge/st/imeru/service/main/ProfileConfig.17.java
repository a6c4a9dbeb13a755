package com.zenlabex.android.endd.univerge.st.imeru.service.main;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class ProfileConfig implements Cloneable, Parcelable {

    private static int DEFAULT_MODE = 0;
    private static int ALTERNATE_MODE = 1;

    public transient ConfigListener controller = null;
    public transient SipSettings settings2 = null;

    public transient int counter = 0;
    public transient NoOpParcelable dbHelper = null;

    Logger log = Logger.getLogger("MainController");
    Logger settingLog = Logger.getLogger("MainController_Setting");

    private int eventType = 0;

    // --- export ---
    private boolean appendParsedXml(Document xmlDoc, Element rootElement,
            ProfileData prof, HashMap<String, Integer> editableMap, int level) {

        // Each parsed element goes in slot depth - 2, so this keeps 10 open levels (depths 2 to
        // 11). An element at depth 12 or deeper, and anything inside it, is dropped rather than
        // failing the parse.
        final int MAXLEVELS = 10;
        Element[] element = new Element[MAXLEVELS];
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null titleB makes the StringReader throw; the catch below turns that into a false
            // return.
            String xmlString = prof.titleB;
            StringReader in = new StringReader(xmlString);

            parser.setInput(in);

            // Kept in a field, so it always holds the last event reached by the most recent call
            // on this instance.
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = null;
                String val = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int depth = parser.getDepth();
                        // Depth 1 is the outer element of titleB and is never copied; only its
                        // descendants are. For example, depth 2 uses slot 0 and depth 11 uses slot
                        // 9.
                        if (depth >= 2 && (depth - 2) < MAXLEVELS) {
                            tag = parser.getName();
                            element[depth - 2] = xmlDoc.createElement(tag);
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attName = parser.getAttributeName(i);
                                String attVal = parser.getAttributeValue(i);
                                element[depth - 2].setAttribute(attName, attVal);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        int level2 = parser.getDepth();
                        if (level2 >= 2 && (level2 - 2) < MAXLEVELS) {
                            // A child is attached to its parent at its own end tag, before a later
                            // sibling at the same depth reuses its slot. The parent's slot still
                            // holds the parent, because the parent's end tag has not been reached
                            // yet.
                            if ((level2 - 2) > 0) {
                                Element parent = element[level2 - 3];
                                Element child = element[level2 - 2];
                                parent.appendChild(child);
                            } else {
                                // Elements directly under the outer element are attached to the
                                // caller's root element.
                                rootElement.appendChild(element[level2 - 2]);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        val = parser.getText();
                        // For a text event the depth is that of the enclosing element, so the text
                        // belongs to the element in that slot.
                        int level3 = parser.getDepth();
                        Element child = null;
                        if (level3 >= 2 && (level3 - 2) < MAXLEVELS) {
                            child = element[level3 - 2];
                        } else {
                            break;
                        }
                        // setTextContent replaces whatever content the element already has with
                        // this single text node.
                        child.setTextContent(val);
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (Exception e1) {
            log.error("error", e1);
            return false;
        }
        return true;
    }

    /**
     * Writes one overlay slot as attributes on el. The slot must be a valid index into
     * overlaySlots; an out-of-range index throws to the caller, since it is not caught here.
     */
    private void writeNotificationSettings(Element el,
            ProfileData prof, int slot) {
        setStringAttribute(el, "sound", prof.overlaySlots[slot].sound);
        setStringAttribute(el, "vibe", prof.overlaySlots[slot].vibe);
        setStringAttribute(el, "vibeeffect", prof.overlaySlots[slot].vibeEffect);
        setStringAttribute(el, "lamp", prof.overlaySlots[slot].lamp);
        setStringAttribute(el, "icon", prof.overlaySlots[slot].icon);
        setStringAttribute(el, "message", prof.overlaySlots[slot].message);
        setStringAttribute(el, "flash", prof.overlaySlots[slot].flash);
        setStringAttribute(el, "menu", prof.overlaySlots[slot].menu);
        setStringAttribute(el, "dialpad", prof.overlaySlots[slot].dialpad);
        setStringAttribute(el, "changedevice", prof.overlaySlots[slot].changeDevice);
        setStringAttribute(el, "micmute", prof.overlaySlots[slot].micMute);
    }

    /**
     * A null value is written as an empty attribute rather than being left out. A DOMException,
     * for example from an illegal attribute name, is logged and the attribute is skipped without
     * stopping the export.
     */
    private void setStringAttribute(Element prof, String key, String val) {
        try {
            if (val == null) {
                val = "";
            }
            prof.setAttribute(key, val);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    private void setBooleanAttribute(Element prof, String key, boolean val) {
        try {
            // Booleans are written as "1" or "0", not "true" or "false".
            String strval = (val == true) ? "1" : "0";
            prof.setAttribute(key, strval);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    private void setIntAttribute(Element prof, String key, int val) {
        try {
            prof.setAttribute(key, Integer.toString(val));
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * Takes a boxed Float, so a null value fails on unboxing and is logged through the
     * NullPointerException branch.
     */
    private void setFloatAttribute(Element prof, String key, Float val) {
        try {
            prof.setAttribute(key, Float.toString(val));
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setAttribute error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * A null string is written as empty text, and any existing children of the element are
     * replaced.
     */
    private void setTextValue(Element prof, String s) {
        try {
            if (s == null) {
                s = "";
            }
            prof.setTextContent(s);
        } catch (org.w3c.dom.DOMException e1) {
            log.error("setTextContent error [" + e1.getMessage() + "]");
        } catch (java.lang.NullPointerException e1) {
            log.error("null error [" + e1.getMessage() + "]");
        }
    }

    /**
     * A key with no entry in the map is written as editable="1". Unlike the setters above, this
     * method catches nothing, so a null map or element propagates to the caller.
     */
    private void setEditableAttribute(HashMap<String, Integer> editableMap,
            int level, Element prof, String key) {
        Integer iVal = editableMap.get(key);
        if(iVal != null){
            prof.setAttribute("editable", iVal.toString());
        } else {
            prof.setAttribute("editable", "1");
        }
    }

    /**
     * Builds one document under <root> and logs it. When filename is non-null, the document is
     * also written to that file. editMode 3 or more adds the <Terminal> settings. editMode 2 or
     * more also writes writeProfile2 into each <Profile> and writes <ExportTarget> at level 0.
     * Lower modes write <ExportTarget> at level 1 only. Returns false on any failure.
     */
    public boolean exportProfiles(ProfileData[] currentProfiles,
            ConfigData currentSettings, String filename, int editMode) {
        try {
            Document doc = null;

            HashMap<String, Integer> editableMap;
            HashMap<String, Integer> fixedMap;

            // fixedMap covers the terminal-wide settings; each profile looks up its own map by its
            // mode below.
            fixedMap = controller.getEditableMap(0, 1);
            Element common, profEle;
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            doc = docBuilder.newDocument();
            common = doc.createElement("root");
            if (editMode >= 3) {
                Element terminal = doc.createElement("Terminal");
                appendSettingsXml(doc, terminal, currentSettings,
                        fixedMap, 0);
                common.appendChild(terminal);
            }
            for (int i = 0; i < currentProfiles.length; i++) {
                profEle = null;
                ProfileData prof = currentProfiles[i];

                int mode = prof.mode;
                editableMap = controller.getEditableMap(mode, 2);
                profEle = doc.createElement("Profile");
                setIntAttribute(profEle, "id", mode);

                if (editMode >= 2) {
                    writeProfile2(doc, profEle, prof, editableMap, 0);
                }
                Element src = doc.createElement("ExportTarget");
                if (editMode >= 2) {
                    writeProfile(doc, src, prof, editableMap, 0);
                } else {
                    writeProfile(doc, src, prof, editableMap, 1);
                }
                profEle.appendChild(src);
                common.appendChild(profEle);
            }
            doc.appendChild(common);

            Transformer tf;
            TransformerFactory tfFactory = TransformerFactory.newInstance();
            // The feature is set on the factory before newTransformer so that the transformer is
            // created with it.
            tfFactory.setFeature(
                    XMLConstants.FEATURE_SECURE_PROCESSING, true);
            tf = tfFactory.newTransformer();
            // The indent-amount key is specific to one transformer implementation. If it is
            // rejected, the error is logged and the output is produced without that setting
            // instead of failing.
            try {
                tf.setOutputProperty(OutputKeys.INDENT, "yes");
                tf.setOutputProperty(
                        "{http://xml.apache.org/xalan}indent-amount",
                        "2");
            } catch (Exception e) {
                log.error("indent error", e);
            }

            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            DOMSource source = new DOMSource(doc);
            tf.transform(source, result);
            String xmlString = writer.toString();
            // editMode 3 includes terminal settings, so that output goes to the separate setting
            // log at trace level.
            if (editMode == 3) {
                settingLog.trace("profile export [" + xmlString
                        + "]");
            } else {
                log.info("profile export [" + xmlString +
                        "]");
            }
            if (filename != null) {
                    File target = new File(filename);
                    if (!target.exists()) {
                        target.mkdir();
                    }

                    File file = new File(filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }

                    // The transformer's default XML declaration names UTF-8, so the file is
                    // written in the same encoding.
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");

                    out.write(xmlString);
                    out.close();
            }
        } catch (ParserConfigurationException e) {
            log.error("(export)file ParserConfigurationException error", e);
            return false;
        } catch (TransformerConfigurationException e) {
            log.error("(export)file TransformerConfigurationException error", e);
            return false;
        } catch (IOException e) {
            log.error("(export)file IOException error", e);
            return false;
        } catch (TransformerException e) {
            log.error("(export)file TransformerException error", e);
            return false;
        } catch (java.lang.NullPointerException e) {
            log.error("error", e);
            return false;
        } catch (Exception e) {
            log.error("(export)file Exception error", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the <profile> elements of all named profiles concatenated without a common root or
     * XML declaration. Returns "" when every profile is skipped and null on any failure, so
     * callers must tell these two cases apart.
     */
    public String buildProfilesXml(ProfileData[] currentProfiles,
            ConfigData currentSettings) {
        String result = "";
        try {
            Document doc = null;
            HashMap<String, Integer> editableMap;
            HashMap<String, Integer> fixedMap;
            fixedMap = controller.getEditableMap(0, 1);
            Element common, profEle;
            for (int i = 0; i < currentProfiles.length; i++) {
                profEle = null;
                ProfileData prof = currentProfiles[i];
                // A profile with a null or empty titleA has no id to write and is left out.
                if(prof.titleA==null || prof.titleA.length()==0) {
                    continue;
                }
                int mode = prof.mode;
                editableMap = controller.getEditableMap(mode, 2);
                // Each profile gets its own document, so each serialization holds exactly one
                // <profile> root.
                DocumentBuilder docBuilder = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder();
                doc = docBuilder.newDocument();
                common = doc.createElement("profile");

                setStringAttribute(common, "id", prof.titleA);

                profEle = doc.createElement("profile_name");
                setStringAttribute(profEle, "val", prof.titleC);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._ProfileName.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("st450_activation_key");
                setStringAttribute(profEle, "val", prof.titleD);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._ActivationKey_ST450.toString());
                common.appendChild(profEle);

                // This value comes from the terminal settings and its editable flag from fixedMap,
                // so it is the same in every profile.
                profEle = doc.createElement("st465_activation_key");
                setStringAttribute(profEle, "val", currentSettings.callSettings.activationKey);
                setEditableAttribute(fixedMap, 0, profEle,
                        ProfileEditCoreActivity._ActivationKey.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("network");
                setStringAttribute(profEle, "val", prof.recordSettings.network);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UseNetwork01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_kind");
                setStringAttribute(profEle, "val", prof.recordSettings.pbxKind);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._PBXType01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_domain");
                setStringAttribute(profEle, "val", prof.recordSettings.pbxDomain);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._Domain01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_host");
                setStringAttribute(profEle, "val", prof.recordSettings.pbxHost);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._PBXAddress01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("pbx_port");
                setStringAttribute(profEle, "val", prof.recordSettings.pbxPort);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._PBXPort01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("protocol");
                setStringAttribute(profEle, "val",
                        prof.recordSettings.protocol);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._ProtocolType01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("register_interval");
                setStringAttribute(profEle, "val",
                        prof.recordSettings.registerInterval);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._RegisterInterval01.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("user_id");
                setStringAttribute(profEle, "val", prof.userInfo.userId);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UserID.toString());
                common.appendChild(profEle);

                profEle = doc.createElement("password");
                setStringAttribute(profEle, "val", prof.userInfo.password);
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UserPassword.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_local_addressbook");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.alarmSettings.useLocalAddressbook));
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UseLocalAddressbook.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_local_callhistory");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.displaySettings.useLocalCallhistory));
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UseLocalCallhistory.toString());
                common.appendChild(profEle);
                profEle = doc
                        .createElement("use_server_addressbook");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.alarmSettings.useServerAddressbook));
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UseServerAddressbook.toString());
                common.appendChild(profEle);

                profEle = doc
                        .createElement("use_server_callhistory");
                setStringAttribute(profEle, "val",
                        toBoolString(prof.displaySettings.useServerCallhistory));
                setEditableAttribute(editableMap, 0, profEle,
                        ProfileEditCoreActivity._UseServerCallhistory.toString());
                common.appendChild(profEle);

                // custom_field holds writeProfile2 output first, then writeProfile output, then
                // the elements copied from titleB, in that order.
                Element customField = doc.createElement("custom_field");
                writeProfile2(doc, customField, prof, editableMap, 2);
                writeProfile(doc, customField, prof, editableMap, 2);
                // The result is ignored. If titleB fails to parse, whatever was copied before the
                // failure still stays in custom_field.
                appendParsedXml(doc, customField, prof, editableMap, 2);
                common.appendChild(customField);
                
                // service url
                {
                    Element serviceUrlValue, parent = doc
                            .createElement("service_url");
                    serviceUrlValue = doc.createElement("addressbook");
                    setTextValue(serviceUrlValue, prof.alarmSettings.addressbookUrl);
                    parent.appendChild(serviceUrlValue);
                    
                    serviceUrlValue = doc.createElement("addressbook_transfer");
                    setTextValue(serviceUrlValue, prof.alarmSettings.addressbookTransferUrl);
                    parent.appendChild(serviceUrlValue);
                    
                    serviceUrlValue = doc.createElement("call_history");
                    setTextValue(serviceUrlValue, prof.displaySettings.callHistoryUrl);
                    parent.appendChild(serviceUrlValue);

                    common.appendChild(parent);
                }
                // service url org
                {
                    Element serviceUrlOrgValue, parent = doc
                            .createElement("service_url_org");
                    serviceUrlOrgValue = doc.createElement("addressbook");
                    setTextValue(serviceUrlOrgValue, prof.alarmSettings.addressbookUrlOrg);
                    parent.appendChild(serviceUrlOrgValue);
                    
                    serviceUrlOrgValue = doc.createElement("addressbook_transfer");
                    setTextValue(serviceUrlOrgValue, prof.alarmSettings.addressbookTransferUrlOrg);
                    parent.appendChild(serviceUrlOrgValue);
                    
                    serviceUrlOrgValue = doc.createElement("call_history");
                    setTextValue(serviceUrlOrgValue, prof.displaySettings.callHistoryUrlOrg);
                    parent.appendChild(serviceUrlOrgValue);

                    common.appendChild(parent);
                }

                doc.appendChild(common);

                Transformer tf;
                TransformerFactory tfFactory = TransformerFactory
                        .newInstance();
                tfFactory.setFeature(
                        XMLConstants.FEATURE_SECURE_PROCESSING, true);
                tf = tfFactory.newTransformer();
                try {
                    tf.setOutputProperty(OutputKeys.INDENT, "yes");
                    tf.setOutputProperty(
                            "{http://xml.apache.org/xalan}indent-amount",
                            "2");
                } catch (Exception e) {
                    log.error("indent error", e);
                }
                StringWriter writer = new StringWriter();
                StreamResult streamResult = new StreamResult(writer);
                DOMSource source = new DOMSource(doc);
                tf.transform(source, streamResult);
                String value = writer.toString();
                // Drops the XML declaration so that the profiles can be concatenated. The root's
                // tag is the first text starting with "<profile", because the declaration never
                // contains it.
                value = value.substring(value.indexOf("<profile"));
                result += value;
            }
        } catch (ParserConfigurationException e) {
            log.error("(export)file ParserConfigurationException error", e);
            return null;
        } catch (TransformerConfigurationException e) {
            log.error("(export)file TransformerConfigurationException error", e);
            return null;
        } catch (TransformerException e) {
            log.error("(export)file TransformerException error", e);
            return null;
        } catch (java.lang.NullPointerException e) {
            log.error("error", e);
            return null;
        } catch (Exception e) {
            log.error("(export)file Exception error", e);
            return null;
        }
        // the XML holds passwords and activation keys, so only its size is logged
        log.info("KP profile export [length=" + result.length() +
                "]");
        return result;
    }

    /**
     * A non-null defValue always wins over value; value is used only when defValue is null, and
     * null becomes "". For example ("a", "b") gives "b", ("a", null) gives "a", and (null, null)
     * gives "".
     */
    private String orDefault(String value, String defValue) {
        if (defValue != null) {
            value = defValue;
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Any non-zero value, including a negative one, maps to "true".
     */
    private String toBoolString(int value) {
        return (value == 0) ? "false" : "true";
    }

    private void copyFrom(ProfileConfig other) {        
    }

    
    
    private ProfileConfig fromParcel(Parcel in) {
            return ProfileConfig.this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Both bounds are inclusive, so -5 through 5 (11 values) count as small.
     */
    public boolean isSmallOffset(int offset) {
        if (-5 <= offset && offset <= 5) {
            return true;
        }
        return false;
    }

    /**
     * All bounds are inclusive. Type 0 allows 1024 to 65535, type 2 allows 1024 to 65534, and type
     * 1 allows 1 to 65535. Any other type falls through to 0 to 65535.
     */
    public boolean isValidPort(int port, int type) {
        if (type == 0) {
            if (1024 <= port && port <= 65535) {
                return true;
            } else {
                return false;
            }
        } else if (2 == type) {
            if (1024 <= port && port <= 65534) {
                return true;
            } else {
                return false;
            }
        } else if (1 == type) {
            if (1 <= port && port <= 65535) {
                return true;
            } else {
                return false;
            }
        } else {
            // This is the only branch that accepts port 0.
            if (port >= 0 && port <= 65535) {
                return true;
            } else {
                return false;
            }
        }
    }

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
}
