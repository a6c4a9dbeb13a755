/*
 * Builds outgoing call-control frames and tracks a small call state from the replies. Each
 * outgoing method writes a command byte, optionally followed by arguments, and passes it to
 * PhsBluetoothManager.sendCommand with true. Each on* method reads a PhsCommandPacket or the
 * state. state is 0 when idle or released, 1 after originate, 10 after a parsed incoming call and
 * 20 once onAnswer runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.message;

import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsBluetoothManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.PhsCommandPacket;

public class PhsCommandSender {
    private int state = 0;
    private PhsBluetoothManager bluetooth;

    public PhsCommandSender(PhsBluetoothManager bluetoothManager) {
        bluetooth = bluetoothManager;
    }

    public void originate(String name, boolean dialEnable, boolean onHook) {
        byte[] name_array = name.getBytes();
        // The frame is [17][n][name bytes][dialEnable][onHook], with name encoded in the platform
        // default charset. For name "123" that is 7 bytes: 17, 3, the three digit bytes, then two
        // 0/1 flags. n keeps only the low 8 bits of the length.
        byte[] data_array = new byte[2 + name_array.length + 2];
        data_array[0] = 17;
        data_array[1] = (byte) name_array.length;
        System.arraycopy(name_array, 0, data_array, 2, name_array.length);
        data_array[2 + name_array.length] = (dialEnable ? (byte) 1 : (byte) 0);
        data_array[2 + name_array.length + 1] = (onHook ? (byte) 1 : (byte) 0);
        bluetooth.sendCommand(data_array, true);
        state = 1;
    }

    public void stop() {
        byte[] data_array = new byte[1];
        data_array[0] = 18;
        // stop, resetState and requestIdle each send a one-byte frame and leave state unchanged.
        bluetooth.sendCommand(data_array, true);
    }

    /**
     * onOriginateCall, onAlert and onRelease return 0 only in state 1, set by originate. Any
     * other state gives -100.
     */
    public int onOriginateCall() {
        if (state == 1)
            return 0;
        return -100;
    }

    public int onAlert() {
        if (state == 1)
            return 0;
        return -100;
    }

    public int onRelease() {
        if (state == 1)
            return 0;
        return -100;
    }

    public void resetState() {
        byte[] data_array = new byte[1];
        data_array[0] = 20;
        bluetooth.sendCommand(data_array, true);
    }

    public int onDisconnect(PhsCommandPacket packet) {
        byte[] data_array = packet.getPayload();
        if (data_array.length < 2) {
            return -1;
        }
        @SuppressWarnings("unused")
        byte caller = data_array[0];
        @SuppressWarnings("unused")
        byte command = data_array[1];
        // The two bytes are read but not used; any payload of 2 or more bytes resets state to 0.
        state = 0;
        return 0;
    }

    public int onCalled(PhsCommandPacket packet) {
        byte[] data_array = packet.getPayload();
        BtComsCalledInfo info = new BtComsCalledInfo();
        int ret = info.parse(data_array);
        // state and the attachment change only on a successful parse; on -1 both stay as they
        // were.
        if (ret == 0) {
            packet.setAttachment(info);
            state = 10;
        }
        return ret;
    }

    public void requestIdle() {
        byte[] data_array = new byte[1];
        data_array[0] = 21;
        bluetooth.sendCommand(data_array, true);
    }

    public int onCallStart() {
        return 0;
    }

    public void release(byte status) {
        byte[] data_array = new byte[2];
        data_array[0] = 19;
        data_array[1] = status;
        bluetooth.sendCommand(data_array, true);
        state = 0;
    }

    public void setLinkMode(Boolean status) {
        byte[] data_array = new byte[2];
        data_array[0] = 33;
        data_array[1] = (status ? (byte) 1 : (byte) 0);
        bluetooth.sendCommand(data_array, true);
    }

    public int onAnswer(PhsCommandPacket packet) {
        // state is set to 20 before the payload check, so an empty payload still moves it to 20
        // while returning -1. A failed decode attaches null and still returns 0.
        state = 20;
        byte[] data_array = packet.getPayload();
        if (data_array.length <= 0) {
            return -1;
        }

        int offset = 0;
        int len = data_array[offset++] & 255;
        String name = BtComsCalledInfo.decodeString(data_array, offset, len, 80);
        packet.setAttachment(name);
        return 0;
    }

}
