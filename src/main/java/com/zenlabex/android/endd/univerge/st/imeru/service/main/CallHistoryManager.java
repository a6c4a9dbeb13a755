/*
 * Keeps the per-contact call history stored in HistoryDatabase and hands it on as XML. The insert
 * methods record incoming, dialed and missed calls, then fill the returned LogEntry's name and
 * photo from the Android contacts provider unless contactLookup is 0. The dialed and missed paths,
 * and updateCallRecord, then call syncHistory. syncHistory either builds one XML string per
 * pending record and passes them with callerKey to PermissionHelper, clearing the history flag on
 * a true result, or clears the flag straight away when mode and enabled are both 0. Ringer helpers
 * convert between call kinds, ringer ids configured in the login profile, and ringer name strings.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionHelper;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CallHistoryManager {
    /**
     * Supplies the ContentResolver for contact lookups and profileManager.loginProfile for ringer
     * settings, so it must be non-null before any lookup or ringer mapping runs.
     */
    private MainController controller = null;
    Context context = null;
    HistoryDatabase database = null;
    Logger logger = Logger.getInstance("MainController");
    /**
     * Columns read by name in every contact lookup loop; assigned in the static block at the end
     * of the class.
     */
    private static final String[] projection;

    /**
     * A null or empty key makes syncHistory skip sending; it is set through setCallerKey.
     */
    private String callerKey = "";
    /**
     * historyMode and historyEnabled together decide whether history is sent (enabled 1 with a
     * key) or cleared (both 0); contactLookup 0 turns off contact-provider name and photo
     * resolution in the insert methods and fillContactInfo.
     */
    private int historyMode = 1;
    private int historyEnabled = 0;
    private int contactLookup = 1;

    public CallHistoryManager(MainController controller, Context context, HistoryDatabase database) {
        this.controller = controller;
        this.context = context;
        this.database = database;
    }

    /**
     * Sending takes precedence: with a non-empty key and enabled 1 the records go through
     * sendCallHistory, which clears the flag only after a true result. With mode 0 and enabled 0
     * the flag is cleared without sending. Any other combination, for example enabled 1 with an
     * empty key, leaves the records flagged as they are.
     */
    private void syncHistory(int target) {
        if (callerKey != null && callerKey.length() > 0 && historyEnabled == 1) {
            sendCallHistory(target);
        } else if (historyMode == 0 && historyEnabled == 0) {
            logger.trace("KP setCallHistory success");
            removeHistory(target);
        }
    }

    /**
     * Stores all three flags and, when mode and enabled are both 0, clears target's history flag
     * at once, so pending records are dropped without being sent. Always returns 1.
     */
    public int setHistoryFlags(int target, int mode, int enabled, int lookup) {
        historyMode = mode;
        historyEnabled = enabled;
        contactLookup = lookup;
        if (historyMode == 0 && historyEnabled == 0) {
            logger.trace("remove call history");
            removeHistory(target);
        }
        return 1;
    }

    /**
     * Null is accepted; syncHistory treats null and "" alike and then does not send.
     */
    public int setCallerKey(String callerKey) {
        this.callerKey = callerKey;
        return 1;
    }

    /**
     * Writes flag value 0 for target; returns false and logs when there is no database.
     */
    public boolean removeHistory(int target) {
        if (database != null) {
            return database.setHistoryFlag(target, 0);
        }
        logger.error("DBControll is null error");
        return false;
    }

    /**
     * Returns true when disabled, when getHistory yields null or an empty array, and after the
     * PermissionHelper call whatever its result; false only when building or transforming the XML
     * throws, in which case nothing is handed on and the flag stays set.
     */
    public boolean sendCallHistory(int target) {
        if (historyEnabled != 0) {
            boolean result;
            ScanResult2[] callHistoryList = getHistory(target);
            if (callHistoryList == null || callHistoryList.length == 0) {
                logger.trace("callHistoryList is zero");
                return true;
            }
            String[] xmlString = new String[callHistoryList.length];
            // One formatter serves every record, so all timestamps are written in UTC as
            // year/month/day hours:minutes:seconds.
            SimpleDateFormat historyDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            historyDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                for (int i = 0; i < callHistoryList.length; i++) {
                    //create xml
                    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    // A fresh Document per record, so each record becomes its own standalone
                    // <history> string.
                    Document document = builder.newDocument();
                    Element history = document.createElement("history");
                    history.setAttribute("id", callHistoryList[i].id);
                    Element phoneNumber = document.createElement("phone_number");
                    phoneNumber.setTextContent(callHistoryList[i].phoneNumber);
                    history.appendChild(phoneNumber);
                    Element caller = document.createElement("caller");
                    // A caller value of 4 is written out as 2; every other value passes through
                    // unchanged.
                    caller.setTextContent(callHistoryList[i].caller != 4 ? Integer.toString(callHistoryList[i].caller) : Integer.toString(2));
                    history.appendChild(caller);
                    Element callKind = document.createElement("call_kind");
                    callKind.setTextContent(Integer.toString(callHistoryList[i].callKind));
                    history.appendChild(callKind);
                    Element isAnswer = document.createElement("is_answer");
                    isAnswer.setTextContent(Integer.toString(callHistoryList[i].isAnswer));
                    history.appendChild(isAnswer);
                    Element dropKind = document.createElement("drop_kind");
                    dropKind.setTextContent(Integer.toString(callHistoryList[i].dropKind));
                    history.appendChild(dropKind);
                    Element statusCode = document.createElement("status_code");
                    statusCode.setTextContent(Integer.toString(callHistoryList[i].statusCode));
                    history.appendChild(statusCode);
                    Element triggerTime = document.createElement("trigger_time");
                    triggerTime.setTextContent(historyDate.format(callHistoryList[i].triggerTime));
                    history.appendChild(triggerTime);
                    // connect_time is left out entirely when the record has no connect time,
                    // instead of being written empty.
                    if (callHistoryList[i].connectTime != null) {
                        Element connectTime = document.createElement("connect_time");
                        connectTime.setTextContent(historyDate.format(callHistoryList[i].connectTime));
                        history.appendChild(connectTime);
                    }
                    Element talkTime = document.createElement("talk_time");
                    talkTime.setTextContent(Long.toString(callHistoryList[i].talkTime));
                    history.appendChild(talkTime);
                    // For caller 4, display_name becomes notificationNumberRecall when the number
                    // is empty or isAnswer is not 1; otherwise the stored name is written only if
                    // non-empty, so the element may be absent.
                    if (callHistoryList[i].caller == 4 && (callHistoryList[i].phoneNumber == null || callHistoryList[i].phoneNumber.length() <= 0 || callHistoryList[i].isAnswer != 1)) {
                        Element displayName = document.createElement("display_name");
                        displayName.setTextContent(MainStrings.notificationNumberRecall);
                        history.appendChild(displayName);
                    } else if (callHistoryList[i].displayName != null && callHistoryList[i].displayName.length() > 0) {
                        Element displayName = document.createElement("display_name");
                        displayName.setTextContent(callHistoryList[i].displayName);
                        history.appendChild(displayName);
                    }
                    if (!(callHistoryList[i].ringerInfo == null || callHistoryList[i].ringerInfo.length() <= 0 || callHistoryList[i].ringerInfo.equals(""))) {
                        Element elementXRingerInfo = document.createElement("x_ringer_info");
                        elementXRingerInfo.setTextContent(callHistoryList[i].ringerInfo);
                        history.appendChild(elementXRingerInfo);
                    }
                    document.appendChild(history);
                    TransformerFactory factory = TransformerFactory.newInstance();
                    // Set on the factory before newTransformer, so the transformer created next is
                    // built with secure processing on.
                    factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
                    Transformer transformer = factory.newTransformer();
                    // Indentation is optional: a transformer that rejects these properties only
                    // logs and still produces unindented output.
                    try {
                        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                        transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
                    } catch (Exception e) {
                        logger.error("indent error", e);
                    }
                    StringWriter writer = new StringWriter();
                    transformer.transform(new DOMSource(document), new StreamResult(writer));
                    String xmlStrings = writer.toString();
                    // The transformer writes an XML declaration before the root; cutting at
                    // "<history" keeps only the element itself.
                    xmlString[i] = xmlStrings.substring(xmlStrings.indexOf("<history"));
                    logger.info("KP XML [" + xmlString[i] + "]");
                }
                try {
                    // All records go in one call together with callerKey; an exception counts as a
                    // false result, which leaves target's history flag untouched.
                    result = PermissionHelper.isAllPermissionsGranted(context, callerKey, xmlString);
                } catch (Exception e2) {
                    logger.error("KP setCallHistory error", e2);
                    result = false;
                }
                if (result) {
                    logger.trace("KP setCallHistory success");
                    removeHistory(target);
                    return true;
                }
                logger.error("KP setCallHistory error");
                return true;
            } catch (Exception e) {
                logger.error("xml error", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Same as removeHistory but with any flag value; false when there is no database.
     */
    public boolean updateHistoryFlag(int target, int flag) {
        boolean result = false;
        if (database != null) {
            result = database.setHistoryFlag(target, flag);
        } else {
            logger.error("DBControll is null error");
        }
        return result;
    }

    public boolean updateCallerNumber(int target, String number) {
        boolean result = false;
        if (database != null) {
            result = database.updateCallerNumber(target, number);
        } else {
            logger.error("DBControll is null error");
        }
        return result;
    }

    /**
     * Returns null, not an empty array, when the database is missing; sendCallHistory treats null
     * and empty alike.
     */
    public ScanResult2[] getHistory(int contact) {
        ScanResult2[] result = null;
        if (database != null) {
            result = database.getHistory(contact);
        } else {
            logger.error("DBControll is null error");
        }
        return result;
    }

    /**
     * A null number is rejected before the database is touched, returning null.
     */
    public ScanResult2[] getHistoryByNumber(int contact, String number) {
        ScanResult2[] result = null;
        if (number == null) {
            logger.error("number is null error");
        } else if (database != null) {
            result = database.getHistoryByNumber(contact, number);
        } else {
            logger.error("DBControll is null error");
        }
        return result;
    }

    public boolean removeCallHistoryAll(int contact) {
        if (database != null) {
            return database.deleteCallHistories(contact);
        }
        logger.error("DBControll is null error");
        return false;
    }

    public boolean removeCallHistoryId(int contact, int historyId) {
        if (database != null) {
            return database.deleteCallHistory(contact, historyId);
        }
        logger.error("DBControll is null error");
        return false;
    }

    /**
     * A null number and a missing database both yield false, each with its own log line.
     */
    public boolean removeCallHistoryTel(int contact, String number) {
        if (number == null) {
            logger.error("number is null error");
        } else if (database != null) {
            return database.deleteCallHistoriesByNumber(contact, number);
        } else {
            logger.error("DBControll is null error");
        }
        return false;
    }

    /**
     * Inserts the record first, then sets detail and source only on the returned LogEntry. Unlike
     * insertDialedCall and insertMissedCalls, it never calls syncHistory.
     */
    public LogEntry insertCallRecord(int index, int callKind, int callState, String number, int callerKind, String ringerName, String bel) {
        LogEntry log = null;
        if (database != null) {
            log = database.insertCallHistory(index, callKind, callState, number, callerKind, ringerName, bel, 0, 0, 0, null);
            if (log == null) {
                return null;
            }
            // With lookup off, an empty number gets toastTerminalIncoming and caller kind 4 gets
            // notificationNumberRecall; the second check runs later, so it wins when both apply.
            if (contactLookup == 0) {
                if (number == null || number.length() == 0) {
                    log.detail = MainStrings.toastTerminalIncoming;
                }
                if (callerKind == 4) {
                    log.detail = MainStrings.notificationNumberRecall;
                }
                return log;
            }
            // An empty number gets the placeholder text and an empty photo source instead of a
            // provider query.
            if (number == null || number.length() <= 0) {
                log.detail = MainStrings.toastTerminalIncoming;
                log.source = "";
            } else {
                String tmpDialNumber;
                // Provider results are re-checked: each candidate's data1, the phone number
                // column, is normalised with filterPhoneChars and compared exactly, and the first
                // exact match in data1-then-display_name order wins.
                Cursor cursor = controller.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(number)), projection, null, null, "data1 ASC, display_name ASC");
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                tmpDialNumber = cursor.getString(cursor.getColumnIndex("data1"));
                                try {
                                    tmpDialNumber = ContactLookup.filterPhoneChars(tmpDialNumber);
                                } catch (Exception e) {
                                    logger.error("getDialNumber error [" + e.getMessage() + "]");
                                }
                                if (number.equals(tmpDialNumber)) {
                                    String uri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                                    log.detail = cursor.getString(cursor.getColumnIndex("display_name"));
                                    log.source = uri;
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    } else {
                        logger.error("cursor is null");
                    }
                } finally {
                    // Closing in finally releases the cursor even when a getColumnIndex or
                    // getString call throws mid-loop.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Caller kind 4 overrides any name found in contacts.
            if (callerKind == 4) {
                log.detail = MainStrings.notificationNumberRecall;
            }
        } else {
            logger.error("DBControll is null error");
        }
        return log;
    }

    /**
     * dialNumber is the filtered first number, followed by "*" and the filtered second number when
     * that is non-empty; filtered parts "0312" and "45" give "0312*45", and a null or empty second
     * part gives just "0312". If filtering throws, whatever was built so far is kept.
     */
    public LogEntry insertDialedCall(int contact, int callKind, String firstNumber, String secondNumber, String bel, String ringerName, int callState) {
        int newCallerKind;
        LogEntry log = null;
        String dialNumber = "";
        try {
            if (firstNumber != null) {
                dialNumber = dialNumber + ContactLookup.filterPhoneChars(firstNumber);
            }
            if (secondNumber != null) {
                String number2 = ContactLookup.filterPhoneChars(secondNumber);
                if (number2.length() > 0) {
                    dialNumber = dialNumber + "*" + number2;
                }
            }
        } catch (Exception e) {
            logger.error("getDialNumber error [" + e.getMessage() + "]");
        }
        // dialNumber starts as "" and is only ever appended to, so ringerTypeFor never gets null
        // here.
        newCallerKind = ringerTypeFor(dialNumber, ringerName);
        if (database != null) {
            log = database.insertCallHistory(contact, callKind, newCallerKind, dialNumber, 2, bel, ringerName, 0, callState, 0, null);
            if (log == null) {
                return null;
            }
            // title holds the combined dial number, the same string that is compared against
            // contact numbers below.
            log.title = dialNumber;
            // The lookup-off path returns before syncHistory, so no history is sent on this path.
            if (contactLookup == 0) {
                if (dialNumber == null || dialNumber.length() == 0) {
                    log.detail = MainStrings.toastTerminalIncoming;
                }
                return log;
            }
            if (dialNumber == null || dialNumber.length() <= 0) {
                log.detail = MainStrings.toastTerminalIncoming;
                log.source = "";
            } else {
                String tmpDialNumber;
                Cursor cursor = controller.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(dialNumber)), projection, null, null, "data1 ASC, display_name ASC");
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                tmpDialNumber = cursor.getString(cursor.getColumnIndex("data1"));
                                try {
                                    tmpDialNumber = ContactLookup.filterPhoneChars(tmpDialNumber);
                                } catch (Exception e2) {
                                    logger.error("getDialNumber error [" + e2.getMessage() + "]");
                                }
                                if (dialNumber.equals(tmpDialNumber)) {
                                    String uri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                                    log.detail = cursor.getString(cursor.getColumnIndex("display_name"));
                                    log.source = uri;
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    } else {
                        logger.error("cursor is null");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Sync runs after the insert and contact lookup, so the new record is already in the
            // database.
            syncHistory(contact);
            return log;
        }
        logger.error("DBControll is null error");
        return log;
    }

    /**
     * Each list entry is inserted separately; log ends up as the last entry that was stored, and
     * only that one gets the contact lookup. Returns null without syncing when nothing was stored,
     * including for an empty list.
     */
    public LogEntry insertMissedCalls(int contact, List<MissedCall> missedCalList) {
        LogEntry log = null;
        for (int i = 0; i < missedCalList.size(); i++) {
            MissedCall call = missedCalList.get(i);
            String dialNumber = "";
            try {
                if (call.number != null) {
                    dialNumber = dialNumber + ContactLookup.filterPhoneChars(call.number);
                }
                if (call.subNumber != null) {
                    String number = ContactLookup.filterPhoneChars(call.subNumber);
                    if (number.length() > 0) {
                        dialNumber = dialNumber + "*" + number;
                    }
                }
            } catch (Exception e) {
                logger.error("getDialNumber error [" + e.getMessage() + "]");
                // A number that fails filtering drops only that entry; the loop moves on to the
                // next call.
                continue;
            }
            String ringer = ringerNameFor(call.calledKind, call.callKind);
            int callerKind = ringerTypeFor(dialNumber, ringer);
            String data = call.info;
            Calendar receiveTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The quoted slashes put "/" between every date and time field.
            DateFormat date = new SimpleDateFormat("yyyy'/'MM'/'dd'/'HH'/'mm'/'ss''");
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            // clear() drops the current time so that only the six values set next count; the
            // call's month is 1-based while Calendar expects 0-based, hence month - 1.
            receiveTime.clear();
            receiveTime.set(call.year, call.month - 1, call.day, call.hour, call.minute, call.second);
            // shift the received time by nine hours
            receiveTime.add(11, 9);
            // Field 11 above is Calendar.HOUR_OF_DAY; add() carries into the date, so 20:00:00
            // becomes 05:00:00 of the following day.
            String receiveDate = date.format(receiveTime.getTime());
            // Calls of kind 67 are only logged, never stored, and leave log unchanged.
            if (isSpecialCode(call.callKind)) {
                logger.trace("Not InsertMissedCallHistory [" + receiveDate + "][" + dialNumber + "][" + data + "][" + ringer + "][" + callerKind + "]");
            } else if (database != null) {
                logger.trace("DB iMeRuDBInsertMissedCallHistory [" + receiveDate + "][" + dialNumber + "][" + data + "][" + ringer + "][" + callerKind + "]");
                // Stored with call kind 2 and the formatted receive time; a null result keeps the
                // previous entry in log.
                LogEntry logTemp = database.insertCallHistory(contact, 2, callerKind, dialNumber, 2, data, ringer, 0, 8, 0, receiveDate);
                if (logTemp != null) {
                    logTemp.title = dialNumber;
                    log = logTemp;
                }
            } else {
                logger.error("DBControll is null error");
                // Without a database nothing can be stored, so the loop stops at the first entry
                // that would be stored.
                break;
            }
        }
        if (log == null) {
            return null;
        }
        // As in insertDialedCall, the lookup-off path returns before syncHistory.
        if (contactLookup == 0) {
            if (log.title == null || log.title.length() == 0) {
                log.detail = MainStrings.toastTerminalIncoming;
            }
            return log;
        }
        if (log.title == null || log.title.length() <= 0) {
            log.detail = MainStrings.toastTerminalIncoming;
            log.source = "";
        } else {
            String tmpDialNumber;
            Cursor cursor = controller.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(log.title)), projection, null, null, "data1 ASC, display_name ASC");
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            tmpDialNumber = cursor.getString(cursor.getColumnIndex("data1"));
                            try {
                                tmpDialNumber = ContactLookup.filterPhoneChars(tmpDialNumber);
                            } catch (Exception e2) {
                                logger.error("getDialNumber error [" + e2.getMessage() + "]");
                            }
                            if (log.title.equals(tmpDialNumber)) {
                                String uri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                                log.detail = cursor.getString(cursor.getColumnIndex("display_name"));
                                log.source = uri;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                } else {
                    logger.error("cursor is null");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        syncHistory(contact);
        return log;
    }

    public boolean updateCallState(int contact, int callId, String bel) {
        boolean result = false;
        if (database != null) {
            result = database.updateCallState(contact, callId, bel);
        } else {
            logger.error("DBControll is null error");
        }
        return result;
    }

    /**
     * syncHistory runs even when the update fails or there is no database.
     */
    public boolean updateCallRecord(int index, int callId, int callState, int callKind, int callEnd) {
        boolean result = false;
        if (database != null) {
            result = database.updateCallRecord(index, callId, callState, callKind, callEnd);
        } else {
            logger.error("DBControll is null error");
        }
        syncHistory(index);
        return result;
    }

    /**
     * dstinfo needs at least two slots: [0] receives the display name and [1] the photo URI. With
     * lookup off, a non-empty number gets two empty strings and an empty number gets
     * toastTerminalIncoming and "". With lookup on, both start empty, so an unmatched number
     * leaves them blank.
     */
    public void fillContactInfo(String number, String[] dstinfo) {
        if (contactLookup == 0) {
            if (number != null && number.length() > 0) {
                dstinfo[0] = "";
            } else {
                dstinfo[0] = MainStrings.toastTerminalIncoming;
            }
            dstinfo[1] = "";
        } else if (number == null || number.length() <= 0) {
            dstinfo[0] = MainStrings.toastTerminalIncoming;
            dstinfo[1] = "";
        } else {
            dstinfo[0] = "";
            dstinfo[1] = "";
            Cursor cursor = controller.getContentResolver().query(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(number)), projection, null, null, "data1 ASC, display_name ASC");
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String tmpDialNumber = cursor.getString(cursor.getColumnIndex("data1"));
                            try {
                                tmpDialNumber = ContactLookup.filterPhoneChars(tmpDialNumber);
                            } catch (Exception e) {
                                logger.error("getDialNumber error [" + e.getMessage() + "]");
                            }
                            if (number.equals(tmpDialNumber)) {
                                // Cursor.getString returns null for a null column, so either slot
                                // can end up null.
                                dstinfo[1] = cursor.getString(cursor.getColumnIndex("photo_uri"));
                                dstinfo[0] = cursor.getString(cursor.getColumnIndex("display_name"));
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                } else {
                    logger.error("cursor is null");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Inverse of the second switch in ringerNameFor: "Nurse-Call-RingerN" for N from 1 to 15
     * yields N, so "Nurse-Call-Ringer12" gives 12; null, empty and any other name yield 0.
     */
    public static int ringerIdFromName(String ringer) {
        int ringerId = 0;
        if (ringer == null) {
            return 0;
        }
        if (ringer.length() <= 0) {
            return 0;
        }
        if (ringer.equals("Nurse-Call-Ringer1")) {
            ringerId = 1;
        } else if (ringer.equals("Nurse-Call-Ringer2")) {
            ringerId = 2;
        } else if (ringer.equals("Nurse-Call-Ringer3")) {
            ringerId = 3;
        } else if (ringer.equals("Nurse-Call-Ringer4")) {
            ringerId = 4;
        } else if (ringer.equals("Nurse-Call-Ringer5")) {
            ringerId = 5;
        } else if (ringer.equals("Nurse-Call-Ringer6")) {
            ringerId = 6;
        } else if (ringer.equals("Nurse-Call-Ringer7")) {
            ringerId = 7;
        } else if (ringer.equals("Nurse-Call-Ringer8")) {
            ringerId = 8;
        } else if (ringer.equals("Nurse-Call-Ringer9")) {
            ringerId = 9;
        } else if (ringer.equals("Nurse-Call-Ringer10")) {
            ringerId = 10;
        } else if (ringer.equals("Nurse-Call-Ringer11")) {
            ringerId = 11;
        } else if (ringer.equals("Nurse-Call-Ringer12")) {
            ringerId = 12;
        } else if (ringer.equals("Nurse-Call-Ringer13")) {
            ringerId = 13;
        } else if (ringer.equals("Nurse-Call-Ringer14")) {
            ringerId = 14;
        } else if (ringer.equals("Nurse-Call-Ringer15")) {
            ringerId = 15;
        }
        return ringerId;
    }

    /**
     * The three named default ringers map directly: internal 1, public 2, private 3. Otherwise an
     * empty number yields 4, and a non-empty one is classified by prefix through
     * matchRingerPattern on the login profile's ringtoneSlots. phoneNumber must not be null. A
     * Nurse-Call ringer name is none of the three and falls through to the number checks.
     */
    public int ringerTypeFor(String phoneNumber, String ringer) {
        if (ringer != null && ringer.length() > 0) {
            if (ringer.equals("Internal-Call-Ringer")) {
                return 1;
            }
            if (ringer.equals("External-Public-Call-Ringer")) {
                return 2;
            }
            if (ringer.equals("External-Private-Call-Ringer")) {
                return 3;
            }
        }
        if (phoneNumber.length() <= 0) {
            return 4;
        }
        return matchRingerPattern(phoneNumber, controller.profileManager.loginProfile.ringtoneSlots);
    }

    /**
     * Scans patterns[0] and then patterns[1], so patterns needs at least two entries. In slot i a
     * number matches when it starts with a non-empty string from items and with none of the
     * non-empty strings from tags, which act as exclusions. The loop index at exit is the result:
     * slot 0 gives 2, slot 1 gives 3, no match gives 1. With items ["03"] and tags ["0312"] in
     * slot 0, "0345" gives 2, while "0312" is excluded there and goes on to slot 1.
     */
    public int matchRingerPattern(String phoneNumber, StringListRecord[] patterns) {
        boolean b_find = false;
        int i = 0;
        while (i < 2) {
            List<String> tags = patterns[i].items;
            List<String> filters = patterns[i].tags;
            int num_tags = 0;
            int num_filters = 0;
            if (tags != null) {
                num_tags = tags.size();
            }
            if (filters != null) {
                num_filters = filters.size();
            }
            if (num_tags != 0) {
                for (int j = 0; j < num_tags; j++) {
                    String tmpStr = tags.get(j);
                    if (tmpStr.length() > 0 && phoneNumber.indexOf(tmpStr) == 0) {
                        if (num_filters != 0) {
                            int k = 0;
                            while (k < num_filters) {
                                String tmpFilters = filters.get(k);
                                if (tmpFilters.length() > 0 && phoneNumber.indexOf(tmpFilters) == 0) {
                                    break;
                                }
                                k++;
                            }
                            // prefix excluded by a filter: try the next tag
                            if (k < num_filters) {
                                continue;
                            }
                        }
                        b_find = true;
                        break;
                    }
                }
                // Breaking here stops i from advancing, so i still names the matching slot.
                if (b_find) {
                    break;
                }
            }
            i++;
        }
        if (i == 0) {
            return 2;
        }
        if (i == 1) {
            return 3;
        }
        return 1;
    }

    /**
     * Derives a type from callKind (64→3, 65→2, 66→1), or for other kinds from calledKind (3→1,
     * 1→2, 2→3), else 0. The type picks a ringer id from layoutSettings: type 1 reads thirdValue,
     * 2 secondValue, 3 firstValue. Id 0 gives the default name for that type, 1 to 15 a
     * Nurse-Call-Ringer name, anything else "". callKind 65 with secondValue 7 gives
     * "Nurse-Call-Ringer7", and with secondValue 0 "External-Public-Call-Ringer". Type 0 reaches
     * the id switch with 0 and returns "".
     */
    public String ringerNameFor(int calledKind, int callKind) {
        int ringerType = 0;
        switch (callKind) {
            case 64:
                ringerType = 3;
                break;
            case 65:
                ringerType = 2;
                break;
            case 66:
                ringerType = 1;
                break;
            default:
                if (calledKind == 3) {
                    ringerType = 1;
                    break;
                } else if (calledKind == 1) {
                    ringerType = 2;
                    break;
                } else if (calledKind == 2) {
                    ringerType = 3;
                    break;
                }
                break;
        }
        int ringerId = 0;
        CountInfo countInfo = controller.profileManager.loginProfile.layoutSettings;
        if (ringerType == 1) {
            ringerId = countInfo.thirdValue;
            if (ringerId == 0) {
                return "Internal-Call-Ringer";
            }
        } else if (ringerType == 2) {
            ringerId = countInfo.secondValue;
            if (ringerId == 0) {
                return "External-Public-Call-Ringer";
            }
        } else if (ringerType == 3) {
            ringerId = countInfo.firstValue;
            if (ringerId == 0) {
                return "External-Private-Call-Ringer";
            }
        }
        switch (ringerId) {
            case 1:
                return "Nurse-Call-Ringer1";
            case 2:
                return "Nurse-Call-Ringer2";
            case 3:
                return "Nurse-Call-Ringer3";
            case 4:
                return "Nurse-Call-Ringer4";
            case 5:
                return "Nurse-Call-Ringer5";
            case 6:
                return "Nurse-Call-Ringer6";
            case 7:
                return "Nurse-Call-Ringer7";
            case 8:
                return "Nurse-Call-Ringer8";
            case 9:
                return "Nurse-Call-Ringer9";
            case 10:
                return "Nurse-Call-Ringer10";
            case 11:
                return "Nurse-Call-Ringer11";
            case 12:
                return "Nurse-Call-Ringer12";
            case 13:
                return "Nurse-Call-Ringer13";
            case 14:
                return "Nurse-Call-Ringer14";
            case 15:
                return "Nurse-Call-Ringer15";
            default:
                return "";
        }
    }

    /**
     * Only kind 67 counts; insertMissedCalls skips storing such calls.
     */
    public static boolean isSpecialCode(int callKind) {
        switch (callKind) {
            case 67:
                return true;
            default:
                return false;
        }
    }

    public int getStatus() {
        return 1;
    }

    static {
        // "data1" is the number column of a Phone data row; it is read in the lookup loops
        // together with display_name and photo_uri.
        String[] strArr = new String[3];
        strArr[0] = "data1";
        strArr[1] = "display_name";
        strArr[2] = "photo_uri";
        projection = strArr;
    }
}
