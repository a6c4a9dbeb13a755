/*
 * Builds outgoing command frames for a Bluetooth link and parses incoming packet payloads into
 * flags and attachments. Each send method fills a byte array headed by a MessageCodes value and
 * passes it to PhsBluetoothManager.sendCommand. Each parse method reads the packet payload,
 * updates a field or attaches a decoded object, and returns 0 or a negative value. The static
 * lastCode written by parseCurrentStatus gates sendPayload and the optional fields read by
 * MissedCallList, so a status packet needs to be parsed before those paths.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsBluetoothManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.PhsCommandPacket;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * PhsService内Bluetoothコマンド送信用
 *
 */
public class PhsCommands {

    private PhsBluetoothManager link;

    /**
     * This is the unsigned first byte of the last status payload. It is static and public, so it
     * is a single value shared by every instance and writable from any class.
     */
    public static int lastCode = 0;


    boolean confSynced;


    boolean outgoingAllowed = false;


    boolean antennaSearching = false;


    /**
     * Encodes milliseconds as seven UTC bytes in the layout MissedCallList decodes. A time of 0
     * means the current moment rather than the epoch. A year of 300 gives the bytes 0x01 0x2C.
     */
    static byte[] encodeTimestamp(long time){

        Calendar cal = Calendar.getInstance();
        // The zone is switched to UTC before any field is read, so every field comes out in UTC.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        if(time != 0) {
            cal.setTimeInMillis(time);
        }

        byte[] date = new byte[7];


        int year = cal.get(Calendar.YEAR);

        date[0] = (byte)((year >> 8) & 0xff);

        date[1] = (byte)(year & 0xff);

//        Month, base with 0.

        date[2] = (byte)((cal.get(Calendar.MONTH) + 1) & 0xff);

        date[3] = (byte)(cal.get(Calendar.DATE) & 0xff);

        date[4] = (byte)(cal.get(Calendar.HOUR_OF_DAY) & 0xff);

        date[5] = (byte)(cal.get(Calendar.MINUTE) & 0xff);

        date[6] = (byte)(cal.get(Calendar.SECOND) & 0xff);

        return date;
    }

    /**
     * コンストラクタ
     * @param btm
     */
    public PhsCommands(
            final PhsBluetoothManager btm
    ){
        link = btm;
    }

    /**
     * 発信可フラグ取得
     * @return boolean 発信可フラグ
     */
    public boolean outgoingAllowed(){
        return outgoingAllowed;
    }

    /**
     * 通信設定同期フラグ取得
     * @return boolean 通信設定同期フラグ
     */
    public boolean confSynced(){
        return confSynced;
    }

    /**
     * キーパッド機能有効フラグ取得
     * @return boolean キーパッド機能有効フラグ
     */
    public boolean keyPadEnabled(){
        return keyPadEnabled;
    }

    /**
     * アンテナ捕捉状況フラグ取得
     * @return boolean アンテナ捕捉状況フラグ
     */
    public boolean antennaSearching(){
        return antennaSearching;
    }


    BtComsConfInfo confInfo = new BtComsConfInfo();

    // ===========================================================================
    // SEND
    // ===========================================================================

    /**
     * アンテナ探索要求処理
     */
    public void requestAntennaSearch(){

        final byte[] buff = new byte[1];

        buff[0] = 0x45;

        link.sendCommand(buff, true);
    }

    /**
     * Request1E 状態通知 出力
     *
     */
    public void requestPhsStatus(){

        final byte[] buff = new byte[1];

        buff[0] = MessageCodes.REQUEST_BC_PHS_STATUS;

        // This is the only sender in the class that passes false as the second sendCommand
        // argument.
        link.sendCommand(buff, false);
    }

    /**
     * BC, ResetReq 出力
     */
    public void resetPhs(){

        final byte[] buff = new byte[1];

        buff[0] = MessageCodes.REQUEST_BC_RESET;

        link.sendCommand(buff, true);
    }

    /**
     * RequestSOStart 出力
     */
    public void requestSoStart(){

        final byte[] buff = new byte[1];

        buff[0] = MessageCodes.REQUEST_BC_SO_START;

        link.sendCommand(buff, true);
    }

    /**
     * BC, コア規制バージョン要求 出力
     */
    public void requestVersion(){

        // The frame is the code plus the ten bytes of defaultPayload, eleven bytes in total.
        final byte[] buff = new byte[1 + MessageCodes.defaultPayload.length];

        buff[0] = MessageCodes.VERSION_REQUEST;

        System.arraycopy(MessageCodes.defaultPayload, 0, buff, 1, MessageCodes.defaultPayload.length);

        link.sendCommand(buff, true);
    }

    /**
     * BC, コア規制バージョン要求 レスポンス出力
     */
    public void respondVersion(){

        final byte[] buff = new byte[1 + MessageCodes.defaultPayload.length];

        buff[0] = MessageCodes.VERSION_RESPONSE;

        System.arraycopy(MessageCodes.defaultPayload, 0, buff, 1, MessageCodes.defaultPayload.length);

        link.sendCommand(buff, true);
    }


    /**
     * PhsService内Bluetooth接続状態取得
     * @return event Status
     */
    public int parseCurrentStatus(final PhsCommandPacket packet){

        int ret = 0;

        final byte[] buff = packet.getPayload();

        // An empty payload returns -2 and leaves lastCode unchanged. Otherwise the byte is masked,
        // so 0xFF is stored as 255 rather than -1.
        if(buff.length > 0){

            lastCode = ((int)buff[0]) & 0xFF;

        }else{

            ret = -2;
        }

        return ret;
    }

    /**
     * BC, 通信設定時間同期 出力
     *
     */
    public void syncConfTime(final long time){

        final byte[] timeBuff = encodeTimestamp(time);

        // The frame is nine bytes: the code, a zero byte, then the seven bytes from
        // encodeTimestamp.
        final byte[] buff = new byte[9];

        // BC, 通信設定時間同期
        buff[0] = MessageCodes.REQUEST_BC_CONF_SYNC;

        // 欠番
        buff[1] = 0;

        System.arraycopy(timeBuff, 0, buff, 2, 7);

        link.sendCommand(buff, true);

    }

    /**
     * UI通信設定送信同期 応答解析
     * @param packet
     * @return
     */
    public int parseConfSync(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        if(buff.length > 0){

            // Only a first byte of exactly 1 sets the flag and any other value clears it. An empty
            // payload returns -1 and keeps the previous value.
            confSynced = (buff[0] == (byte)0x01);

        }else{

            return -1;
        }

        return 0;
    }

    /**
     * UI期間設定送信同期 応答解析
     * @param packet
     * @return
     */
    public int parseSettingsBlock(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        int ret = -1;

        // Only a payload of exactly 70 bytes is accepted, and the same array, not a copy, becomes
        // the attachment.
        if(buff.length == 70) {
            final byte[] payload = buff;

            packet.setAttachment(payload);

            ret = 0;
        }

        return ret;
    }

    /**
     * UI通信装置状態情報通知 解析
     * @param packet
     * @return
     */
    public int parseStatusInfo(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        // confInfo is one object reused by parseStatusInfo, parseDeviceInfo and parseInfoBlock, so
        // every packet they accept carries that same instance.
        final int ret = confInfo.parseStatusInfo(buff);

        if(ret == 0){

            packet.setAttachment(confInfo);

        }

        return ret;
    }

    /**
     * UI情報要求応答解析
     * @param packet
     * @return
     */
    public int parseDeviceInfo(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        final int ret = confInfo.parseDeviceInfo(buff);

        if(ret == 0){

            packet.setAttachment(confInfo);

        }

        return ret;
    }

    /**
     * SO制限バージョン設定結果通知 解析
     * @param packet
     * @return
     */
    public int skipMessage(final PhsCommandPacket packet){

        return 0;
    }

    /**
     * SO制限バージョン設定結果通知 解析
     * @param packet
     * @return
     */
    public int passThrough(final PhsCommandPacket packet){

        packet.setAttachment(packet.getPayload());

        return 0;
    }

    boolean keyPadEnabled = false;

    /**
     * キーパッド機能有効無効通知 解析
     * @param packet
     * @return
     */
    public int parseKeyPadFlag(PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        int ret = 0;

        if(buff.length > 0){

            keyPadEnabled = (buff[0] == (byte)0x01);


        }else{

            ret = -1;
        }

        return ret;
    }

    /**
     * 着信報知 解析
     * @param packet
     * @return
     */
    public int parseInfoBlock(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        // Any negative result is reported as -1, and no attachment is set.
        if(confInfo.parseInfoBlock(buff) < 0){

            return -1;
        }else{

            packet.setAttachment(confInfo);

            return 0;
        }
    }

    /**
     * アンテナ捕捉状況による機能有効無効通知
     * @param packet
     * @return
     */
    public int parseAntennaFlag(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        int ret = 0;

        if(buff.length > 0){

            antennaSearching = (buff[0] == 0x01);

        }else{

            ret = -1;
        }

        return ret;
    }

    /**
     * 着信不在 解析
     * @param packet
     * @return
     */
    public int parseMissedCalls(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        // A fresh list is made for each packet, so entries never mix across packets. It is
        // attached only when parseList returns 0.
        MissedCallList lst = new MissedCallList();

        int ret = lst.parseList(buff);

        if(ret == 0){

            packet.setAttachment(lst);
        }

        return ret;
    }


    public static int getLastCode() {
        return lastCode;
    }

    /**
     * Sends a twelve-byte frame: the code, a start flag of 1 or 0, then up to ten data bytes. len
     * is clipped to ten, so a len of 15 copies buff[0..9]. len must be non-negative and no larger
     * than buff.length, or arraycopy throws. With a null buff, the data bytes stay zero.
     */
    public void sendPayload(final boolean start, final byte[] buff, final int len){

        final byte[] switchBuff = new byte[2 + MessageCodes.blankPayload.length];

        switchBuff[0] = MessageCodes.REQUEST_BC_SETTING;

        switchBuff[1] = (byte)(start ? 1 : 0);

        int ll = len > 10 ? 10 : len;

        if(buff != null) {
            System.arraycopy(
                    buff, 0, switchBuff, 2, ll
            );
        }

        // When the recorded status code is 0x0C or below, nothing is sent and the caller gets no
        // indication.
        if(getLastCode() > 0x0C){

            link.sendCommand(switchBuff, true);

        }
    }

    /**
     * The frame is 7 plus the access code length: the code, count, a length byte, the access code
     * bytes and four checksum bytes. For "1234" that is 11 bytes, with the checksum at offsets 7
     * to 10. count keeps only its low byte, so 300 is sent as 44.
     */
    public void writeSoData(final int count, final String access_code, final String checksum){

        int dataLength = (access_code == null ? 0 : access_code.length());

        final byte[] buff = new byte[7 + dataLength];

        Arrays.fill(buff, (byte)0x00);

        buff[0] = MessageCodes.REQUEST_BC_SO_WRITE;

        buff[1] = (byte)(count & 0xFF);

        buff[2] = (byte)dataLength;

        int pos = 3;

        if(dataLength > 0){

            final byte[] ccd;

            // dataLength counts chars while getBytes uses the default charset, so the access code
            // must encode to one byte per char for the copy to fit.
            ccd = access_code.getBytes();

            System.arraycopy(ccd, 0, buff, pos, dataLength);

            pos += dataLength;
        }

        if(checksum != null && checksum.length() != 0){

            final byte[] sum;

            sum = checksum.getBytes();

            // Exactly four bytes are copied, so a non-empty checksum must encode to at least four
            // bytes. Without a checksum, those bytes stay zero.
            System.arraycopy(sum, 0, buff, pos, 4);
        }

        link.sendCommand(buff, true);
    }

    public void selectSo(final int index){

        final byte[] buff = new byte[2];

        buff[0] = MessageCodes.REQUEST_BC_SO_SELECT;

        buff[1] = (byte)(index & 0xFF);

        link.sendCommand(buff, true);
    }


    public void setTestMode(final boolean start){

        final byte[] buff = new byte[2];

        // BC, 試験中MODE設定要求
        buff[0] = MessageCodes.REQUEST_BC_TEST_MODE;

        buff[1] = (byte)(start ? 01 : 00);

        link.sendCommand(buff, true);
    }

    public void sendTestCommand(final int command, final byte[] list){

        // The length must fit one byte, so a 300-byte list sends only its first 255 bytes. A null
        // list gives a three-byte frame with length 0.
        final int len = list == null ? 0 : (list.length > 0xFF ? 0xFF : list.length);

        final byte[] buff = new byte[3 + len];

        // BC, 試験装置操作要求
        buff[0] = MessageCodes.REQUEST_BC_TEST_COMMAND;

        // 試験操作指示コード
        buff[1] = (byte)(command & 0xFF);

        // データ長
        buff[2] = (byte)(len & 0xFF);

        if(list != null) {
            System.arraycopy(list, 0, buff, 3, len);
        }

        link.sendCommand(buff, true);
    }


    public void sendIncomingAnswer(final byte[] pack){


        // At most one byte of pack is sent, and pack must not be null. An empty pack gives a
        // two-byte frame with length 0.
        final int len = pack.length > 0x01 ? 0x01 : pack.length;

        final byte[] buff = new byte[2 + len];

        buff[0] = MessageCodes.INDICATE_BC_KEY_PAD_FACIRITY;

        // データ長
        buff[1] = (byte)(len & 0xff);

        System.arraycopy(pack, 0, buff, 2, len);

        link.sendCommand(buff, true);
    }

    /**
     * コマンド処理受信処理
     * @param packet
     * @return
     */
    public int parseOutgoingFlag(final PhsCommandPacket packet){

        final byte[] buff = packet.getPayload();

        int ret = 0;

        if(buff.length > 0){

            // Only a first byte of 1 allows outgoing calls. An empty payload returns -1 and leaves
            // the flag unchanged.
            outgoingAllowed = (buff[0] == (byte)0x01);

        }else{

            ret = -1;
        }

        return ret;
    }

}
