/*
 * Defines the one-byte message codes and the fixed ten-byte payloads used by the PHS Bluetooth
 * command classes, and maps a code back to its constant name for logging. Codes are declared as
 * signed Java bytes, so any value from 0x80 up is stored as a negative number. A received byte
 * must therefore be compared against these constants, or against a byte cast, rather than a plain
 * int literal. The switch in codeName has one case for each of the 46 byte constants declared
 * here. Java rejects duplicate case labels, so no two of these codes can share a value.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

/**
 *
 * PhsService内Bluetooth通信用のメッセージコード定義
 * Constant Value
 *
 */
public class MessageCodes {

    // 共通メッセージ
    public static final byte COMT_L2_ACK = (byte) 0xFF;

    /**
     * Cast to byte, 0xFF becomes -1 while 0x7F stays 127, so the two acknowledgement codes differ
     * only in the top bit.
     */
    public static final byte COMS_L2_ACK = (byte) 0x7F;

    public static final byte INDICATE_UI_PROGRESS = (byte) 0xB2;



    // 各方向別メッセージ
    public static final byte INDICATE_UI_LOW_BAT = (byte) 0xD8;

    public static final byte REPORT_UI_PHS_QUALITY = (byte) 0xDB;

    public static final byte RESPONSE_UI_SETTING = (byte) 0xE9;

    /**
     * codeName matches this value with the literal case (byte)0x02, not with this constant, so
     * changing the value here leaves codeName reporting under the old number.
     */
    public static final byte VERSION_RESPONSE = (byte) 0x2;

    /**
     * requestVersion sends this code followed by defaultPayload, and respondVersion sends
     * VERSION_RESPONSE with the same payload.
     */
    public static final byte VERSION_REQUEST = (byte) 0x81;

    /**
     * Leading byte of the frame built by PhsCommands.sendPayload, which is sent only when the
     * recorded status code is above 0x0C.
     */
    public static final byte REQUEST_BC_SETTING = (byte) 0x59;



    // 発信１系統
    static final byte RESPONSE_UI_ORIGINATION = (byte) 0x91;

    /**
     * Constants without the public modifier can be referenced only inside this package, but
     * codeName still returns their names to any caller.
     */
    static final byte REQUEST_BC_ORIG_CALL = (byte) 0x11;



    // 着信１系統
    static final byte INDICATE_UI_INCOMING_CALL = (byte) 0x94;

    static final byte INDICATE_UI_ALERTING = (byte) 0x92;

    static final byte INDICATE_BC_INCOMING_CALL_ANSWER = (byte) 0x12;

    static final byte INDICATE_UI_CONNECTED = (byte) 0x93;



    // 着信Resp系統
    static final byte REQUEST_UI_RELEASE = (byte) 0x95;

    static final byte RESPONSE_UI_RELEASE = (byte) 0x96;

    static final byte REQUEST_BC_RELEASE = (byte) 0x13;

    static final byte RESPONSE_BC_RELEASE = (byte) 0x14;



    static final byte REQUEST_BC_CALL_HOLD = (byte) 0x21;

    /**
     * PhsCommands.sendIncomingAnswer uses this code as the first byte of its frame.
     */
    static final byte INDICATE_BC_KEY_PAD_FACIRITY = (byte) 0x22;

    static final byte INDICATE_BC_ALERTING = (byte) 0x15;

    static final byte INDICATE_UI_MISSED_CALL = (byte) 0xB3;


    // 通信ID系統
    static final byte REQUEST_BC_RESET = (byte) 0x04;

    static final byte INDICATE_UI_RESET = (byte) 0xD5;

    /**
     * requestPhsStatus sends this code alone as a one-byte frame.
     */
    static final byte REQUEST_BC_PHS_STATUS = (byte) 0x41;

    static final byte REQUEST_BC_CONF_SYNC = (byte) 0x42;

    // デバイス情報取得系統
    public static final byte REQUEST_BC_TEST_MODE = (byte) 0x43;

    public static final byte REQUEST_BC_TEST_COMMAND = (byte) 0x44;

    /**
     * PhsCommands.requestAntennaSearch writes the literal 0x45, which equals this constant,
     * instead of referencing it.
     */
    public static final byte REQUEST_BC_ANTENNA_SEARCH = (byte) 0x45;

    public static final byte RESPONSE_UI_PHS_STATUS = (byte) 0xD1;

    public static final byte REPORT_UI_PHS_STATUS = (byte) 0xD2;

    public static final byte RESPONSE_UI_PHS_CONF_SYNC = (byte) 0xD3;

    public static final byte REPORT_UI_TEST_INFO = (byte) 0xD4;


    // 制限バージョン系統
    static final byte REQUEST_BC_SO_START = (byte) 0x51;

    static final byte REQUEST_BC_SO_WRITE = (byte) 0x52;

    static final byte REQUEST_BC_SO_SELECT = (byte) 0x53;

    static final byte REQUEST_BC_FW_DOWNLOAD_START = (byte) 0x54;

    static final byte REQUEST_BC_FW_DOWNLOAD_DATA = (byte) 0x55;

    static final byte REQUEST_BC_FW_DOWNLOAD_END = (byte) 0x56;

    public static final byte RESPONSE_UI_SO_START = (byte) 0xE1;

    public static final byte RESPONSE_UI_SO_WRITE = (byte) 0xE2;

    public static final byte RESPONSE_UI_SO_SELECT = (byte) 0xE3;

    public static final byte RESPONSE_UI_FW_DOWNLOAD_START = (byte) 0xE4;

    public static final byte RESPONSE_UI_FW_DOWNLOAD_DATA = (byte) 0xE5;

    public static final byte RESPONSE_UI_FW_DOWNLOAD_END = (byte) 0xE6;

    /**
     * Ten bytes appended after the version code by requestVersion and respondVersion, giving an
     * eleven-byte frame. Callers copy out of this one shared static array and must not write into
     * it.
     */
    public static final byte[] defaultPayload = {(byte)0x0E, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};

    /**
     * Holds the same bytes as defaultPayload. PhsCommands.sendPayload uses only its length, which
     * sizes the setting frame at two header bytes plus ten data bytes.
     */
    public static final byte[] blankPayload = {(byte)0x0E, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};

    /**
     * Accepts any byte and returns "Unknown" when no case matches, so the result is never null.
     */
    public static String codeName(final byte code){

        String name = "Unknown";

        switch(code){
            // Several cases use hex literals instead of constants. Each literal equals the
            // constant whose name it returns, so changing one of those constants also requires
            // changing the matching literal.
            case (byte)0x21:
                name = "REQUEST_BC_CALL_HOLD";
                break;
            case (byte)0x22:
                name = "INDICATE_BC_KEY_PAD_FACIRITY";
                break;
            case (byte)0xFF:
                name = "COMT_L2_ACK";
                break;
            case (byte)0xE9:
                name = "RESPONSE_UI_SETTING";
                break;
            case (byte)0x02:
                name = "VERSION_RESPONSE";
                break;
            case (byte)0x81:
                name = "VERSION_REQUEST";
                break;
            case (byte)0x59:
                name = "REQUEST_BC_SETTING";
                break;
            case REQUEST_BC_ORIG_CALL:
                name = "REQUEST_BC_ORIG_CALL";
                break;
            case RESPONSE_UI_ORIGINATION:
                name = "RESPONSE_UI_ORIGINATION";
                break;
            case INDICATE_UI_INCOMING_CALL:
                name = "INDICATE_UI_INCOMING_CALL";
                break;
            case INDICATE_BC_INCOMING_CALL_ANSWER:
                name = "INDICATE_BC_INCOMING_CALL_ANSWER";
                break;
            case RESPONSE_UI_RELEASE:
                name = "RESPONSE_UI_RELEASE";
                break;
            case REQUEST_UI_RELEASE:
                name = "REQUEST_UI_RELEASE";
                break;
            case REQUEST_BC_RELEASE:
                name = "REQUEST_BC_RELEASE";
                break;
            case RESPONSE_BC_RELEASE:
                name = "RESPONSE_BC_RELEASE";
                break;
            case INDICATE_BC_ALERTING:
                name = "INDICATE_BC_ALERTING";
                break;
            case INDICATE_UI_MISSED_CALL:
                name = "INDICATE_UI_MISSED_CALL";
                break;
            case INDICATE_UI_CONNECTED:
                name = "INDICATE_UI_CONNECTED";
                break;
            case INDICATE_UI_ALERTING:
                name = "INDICATE_UI_ALERTING";
                break;
            case COMS_L2_ACK:
                name = "COMS_L2_ACK";
                break;
            case REPORT_UI_PHS_STATUS:
                name = "REPORT_UI_PHS_STATUS";
                break;
            case RESPONSE_UI_PHS_STATUS:
                name = "RESPONSE_UI_PHS_STATUS";
                break;
            case REQUEST_BC_PHS_STATUS:
                name = "REQUEST_BC_PHS_STATUS";
                break;
            case RESPONSE_UI_PHS_CONF_SYNC:
                name = "RESPONSE_UI_PHS_CONF_SYNC";
                break;
            case REQUEST_BC_CONF_SYNC:
                name = "REQUEST_BC_CONF_SYNC";
                break;
            case INDICATE_UI_RESET:
                name = "INDICATE_UI_RESET";
                break;
            case INDICATE_UI_LOW_BAT:
                name = "INDICATE_UI_LOW_BAT";
                break;
            case REPORT_UI_PHS_QUALITY:
                name = "REPORT_UI_PHS_QUALITY";
                break;
            case REQUEST_BC_RESET:
                name = "REQUEST_BC_RESET";
                break;
            case REQUEST_BC_TEST_MODE:
                name = "REQUEST_BC_TEST_MODE";
                break;
            case REPORT_UI_TEST_INFO:
                name = "REPORT_UI_TEST_INFO";
                break;
            case REQUEST_BC_TEST_COMMAND:
                name = "REQUEST_BC_TEST_COMMAND";
                break;
            case REQUEST_BC_ANTENNA_SEARCH:
                name = "REQUEST_BC_ANTENNA_SEARCH";
                break;
            case INDICATE_UI_PROGRESS:
                name = "INDICATE_UI_PROGRESS";
                break;
            case REQUEST_BC_SO_START:
                name = "REQUEST_BC_SO_START";
                break;
            case REQUEST_BC_SO_WRITE:
                name = "REQUEST_BC_SO_WRITE";
                break;
            case REQUEST_BC_SO_SELECT:
                name = "REQUEST_BC_SO_SELECT";
                break;
            case REQUEST_BC_FW_DOWNLOAD_START:
                name = "REQUEST_BC_FW_DOWNLOAD_START";
                break;
            case REQUEST_BC_FW_DOWNLOAD_DATA:
                name = "REQUEST_BC_FW_DOWNLOAD_DATA";
                break;
            case REQUEST_BC_FW_DOWNLOAD_END:
                name = "REQUEST_BC_FW_DOWNLOAD_END";
                break;
            case RESPONSE_UI_SO_START:
                name = "RESPONSE_UI_SO_START";
                break;
            case RESPONSE_UI_SO_WRITE:
                name = "RESPONSE_UI_SO_WRITE";
                break;
            case RESPONSE_UI_SO_SELECT:
                name = "RESPONSE_UI_SO_SELECT";
                break;
            case RESPONSE_UI_FW_DOWNLOAD_START:
                name = "RESPONSE_UI_FW_DOWNLOAD_START";
                break;
            case RESPONSE_UI_FW_DOWNLOAD_DATA:
                name = "RESPONSE_UI_FW_DOWNLOAD_DATA";
                break;
            case RESPONSE_UI_FW_DOWNLOAD_END:
                name = "RESPONSE_UI_FW_DOWNLOAD_END";
                break;
        }

        return name;
    }

}
