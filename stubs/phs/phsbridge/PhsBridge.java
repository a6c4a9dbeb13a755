// Stand-in for the PHS Bluetooth bridge device (stubs/phs, named in README); the class comment says more.
package phsbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the PHS Bluetooth bridge, the device that links a PHS handset to the phone. It is
 * not the device: it is a plain stand-in that lets the app's PHS side run under Robolectric.
 * <p>
 * The bridge is a bonded device named with the prefix the app filters on. It
 * connects to the app's RFCOMM server through Robolectric's Bluetooth shadows (ShadowBridgeAdapter
 * hands it the server socket) and talks over the ShadowBluetoothSocket streams in the bridge's
 * framing: CMD frames ("CMD", sequence number, 2-byte length, command, payload), each answered
 * with an ACK (0xFF, [sequence number, command]), and VOC frames ("VOC", sequence number, 160
 * bytes of 8 kHz mu-law, 20 ms). It answers from the state it keeps: version, status, antenna,
 * battery, PS numbers, settings and one call. Only its own thread writes to the app, as a piped
 * stream needs a living writer.
 */
public final class PhsBridge {
    public static final String NAME = "Carrity-BR0001";
    public static final String ADDRESS = "00:1B:DC:00:00:01";
    /** RFCOMM server sockets the app has opened, oldest first. */
    static final LinkedBlockingQueue<BluetoothServerSocket> LISTENING = new LinkedBlockingQueue<>();

    public static final int IDLE = 0, DIALING = 1, RINGING = 2, CONNECTED = 3, RELEASING = 4;

    public volatile int version = 0x0E;
    public volatile String firmware = "1.02";
    public volatile String model = "BR-100";
    public volatile int select = 1;
    public final String[] psNumbers = {"07012345678", "", ""};
    public volatile boolean location = true;
    public volatile int antenna = 3;
    public volatile int battery = 2;
    public volatile boolean testMode = false;
    /** Console lock, Bluetooth class, sleep mode and sleep time, in the order of a setting request. */
    public final int[] settings = {0, 2, 0, 30};
    /** Appends the 2-byte checksum to each VOC frame, for an app that checks it. */
    public volatile boolean vocChecksum = false;

    public volatile int call = IDLE;
    /** The number the app dialed, or the display of an incoming caller. */
    public volatile String peer;
    public volatile boolean alerting;
    public volatile boolean held;
    public final StringBuffer keypad = new StringBuffer();
    public volatile boolean linked;
    /** Voice frames from the app, decoded to 160 samples each. */
    public final List<short[]> voiceIn = Collections.synchronizedList(new ArrayList<>());

    private final List<byte[]> missed = Collections.synchronizedList(new ArrayList<>());
    private final ConcurrentLinkedQueue<short[]> voiceOut = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Runnable> actions = new ConcurrentLinkedQueue<>();
    private volatile boolean running;
    private Thread thread;
    private BluetoothDevice device;
    private OutputStream toApp;
    private int cmdSeq;
    private int vocSeq;
    private byte[] buf = new byte[4096];
    private int len;

    /** Makes the bridge a bonded device and starts waiting for the app's RFCOMM server. */
    public void start() {
        LISTENING.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(Collections.singleton(device));
        running = true;
        thread = new Thread(this::run, "PhsBridge");
        thread.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        thread.join(3000);
    }

    /** An incoming call from the PHS side (INDICATE_UI_INCOMING_CALL). */
    public void ring(String number, String display) {
        actions.add(() -> {
            call = RINGING;
            peer = display;
            // number, sub-address, pi, cs (1: external public), display, signal
            send(0x94, concat(text(number), text(""), new byte[]{0, 1}, text(display),
                    version > 11 ? new byte[]{0x41} : new byte[0]));
        });
    }

    /** A call the PHS side missed, reported with the next configuration sync (INDICATE_UI_MISSED_CALL). */
    public void missCall(String number, String display) {
        Calendar t = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = t.get(Calendar.YEAR);
        // number, sub-address, pi, UTC time, then display, cs and signal as the version allows
        missed.add(concat(text(number), text(""), new byte[]{0, (byte) (year >> 8), (byte) year,
                (byte) (t.get(Calendar.MONTH) + 1), (byte) t.get(Calendar.DATE), (byte) t.get(Calendar.HOUR_OF_DAY),
                (byte) t.get(Calendar.MINUTE), (byte) t.get(Calendar.SECOND)},
                version > 0x0A ? text(display) : new byte[0], version > 0x0C ? new byte[]{1, 0x41} : new byte[0]));
    }

    /** The called party answers the app's call (INDICATE_UI_CONNECTED). */
    public void answer() {
        actions.add(() -> {
            if (call == DIALING) {
                call = CONNECTED;
                send(0x93, text(peer));
            }
        });
    }

    /** The PHS side releases the call (REQUEST_UI_RELEASE, normal clearing). */
    public void hangUp() {
        actions.add(() -> {
            if (call != IDLE) {
                call = RELEASING;
                send(0x95, 0x00, 0x10);
            }
        });
    }

    /** Queues 160 samples of the PHS side's voice, sent every 20 ms while a call is connected. */
    public void speak(short[] pcm) {
        voiceOut.add(pcm);
    }

    private void run() {
        try {
            BluetoothServerSocket server = LISTENING.poll(10, TimeUnit.SECONDS);
            if (server == null) {
                return;
            }
            ShadowBluetoothServerSocket shadowServer = Shadow.extract(server);
            ShadowBluetoothSocket socket = Shadow.extract(shadowServer.deviceConnected(device));
            toApp = socket.getInputStreamFeeder();
            InputStream fromApp = socket.getOutputStreamSink();
            linked = true;
            byte[] versionRequest = new byte[10];
            versionRequest[0] = (byte) version;
            send(0x81, versionRequest);
            long nextVoice = 0;
            while (running) {
                Runnable action;
                while ((action = actions.poll()) != null) {
                    action.run();
                }
                int n = fromApp.available();
                if (n > 0) {
                    if (len + n > buf.length) {
                        buf = Arrays.copyOf(buf, len + n);
                    }
                    len += fromApp.read(buf, len, n);
                    parse();
                }
                long now = System.currentTimeMillis();
                if (call == CONNECTED && now >= nextVoice && !voiceOut.isEmpty()) {
                    sendVoice(voiceOut.poll());
                    nextVoice = now + 20;
                }
                Thread.sleep(2);
            }
        } catch (InterruptedException | IOException e) {
            // the app closed the link
        } finally {
            linked = false;
        }
    }

    private void parse() {
        while (len >= 6) {
            int frame;
            if (buf[0] == 'C' && buf[1] == 'M' && buf[2] == 'D') {
                frame = 6 + ((buf[4] & 0xFF) << 8 | (buf[5] & 0xFF));
                if (len < frame) {
                    return;
                }
                onCommand(buf[3], buf[6] & 0xFF, Arrays.copyOfRange(buf, 7, frame));
            } else if (buf[0] == 'V' && buf[1] == 'O' && buf[2] == 'C') {
                frame = 164;
                if (len < frame) {
                    return;
                }
                short[] pcm = new short[160];
                for (int i = 0; i < 160; i++) {
                    pcm[i] = MuLaw.decode(buf[4 + i]);
                }
                voiceIn.add(pcm);
            } else {
                frame = 1;
            }
            len -= frame;
            System.arraycopy(buf, frame, buf, 0, len);
        }
    }

    private void onCommand(byte seq, int cmd, byte[] p) {
        if (cmd == 0x7F) {
            return;
        }
        send(0xFF, seq, (byte) cmd);
        switch (cmd) {
            case 0x42: // configuration sync (time) -> RESPONSE_UI_PHS_CONF_SYNC
            case 0x43: // test mode
                if (cmd == 0x43) {
                    testMode = p[0] == 1;
                }
                send(0xD3, concat(text(firmware), text(model), new byte[]{(byte) select}, text(psNumbers[0]),
                        text(psNumbers[1]), text(psNumbers[2]), status(), new byte[]{(byte) (testMode ? 1 : 0)}));
                if (cmd == 0x42 && !missed.isEmpty()) {
                    missed.add(0, new byte[]{(byte) missed.size()});
                    send(0xB3, concat(missed.toArray(new byte[0][])));
                    missed.clear();
                }
                break;
            case 0x41: // status request -> RESPONSE_UI_PHS_STATUS
                send(0xD1, status());
                break;
            case 0x45: // antenna search -> REPORT_UI_PHS_STATUS
                send(0xD2, status());
                break;
            case 0x59: // setting request: start flag, 4 values (0xFF keeps one) -> RESPONSE_UI_SETTING
                for (int i = 0; i < 4 && p[0] == 1; i++) {
                    if (p[1 + i] != (byte) 0xFF) {
                        settings[i] = p[1 + i] & 0xFF;
                    }
                }
                send(0xE9, 0, settings[0], settings[1], settings[2], settings[3]);
                break;
            case 0x44: // test command -> REPORT_UI_TEST_INFO, 70 bytes of text
                byte[] info = new byte[70];
                Arrays.fill(info, (byte) ' ');
                byte[] line = String.format("TEST %02X ANT %d BAT %d", p[0], antenna, battery).getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(line, 0, info, 0, line.length);
                send(0xD4, info);
                break;
            case 0x04: // reset -> INDICATE_UI_RESET
                endCall();
                send(0xD5);
                break;
            case 0x11: // originate: [n][digits][auth][secure]
                peer = new String(p, 1, p[0] & 0xFF, StandardCharsets.US_ASCII);
                call = DIALING;
                send(0x91);
                send(0x92);
                break;
            case 0x12: // answer the incoming call
                if (call == RINGING) {
                    call = CONNECTED;
                    send(0x93, text(peer));
                }
                break;
            case 0x13: // release request -> RESPONSE_UI_RELEASE
                endCall();
                send(0x96);
                break;
            case 0x14: // release response
                endCall();
                break;
            case 0x15: // the app alerts its user
                alerting = true;
                break;
            case 0x21:
                held = p[0] == 1;
                break;
            case 0x22: // keypad: [n][digits]
                keypad.append(new String(p, 1, p[0] & 0xFF, StandardCharsets.US_ASCII));
                break;
            case 0x51: // SO start -> RESPONSE_UI_SO_START with the PS numbers
                send(0xE1, concat(text(psNumbers[0]), text(psNumbers[1]), text(psNumbers[2])));
                break;
            case 0x52: // SO write: [box][n][PS number][password(4)]
                boolean ok = p[0] >= 0 && p[0] <= 2;
                if (ok) {
                    psNumbers[p[0]] = new String(p, 2, p[1] & 0xFF, StandardCharsets.US_ASCII);
                }
                send(0xE2, ok ? 1 : 0);
                break;
            case 0x53: // SO select
                select = p[0] & 0xFF;
                send(0xE3, 1);
                break;
            default: // 0x02 version response
                break;
        }
    }

    private void endCall() {
        call = IDLE;
        alerting = false;
        held = false;
    }

    private byte[] status() {
        return new byte[]{(byte) (location ? 1 : 0), (byte) antenna, (byte) battery};
    }

    private static byte[] text(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
        return concat(new byte[]{(byte) b.length}, b);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private void send(int cmd, int... payload) {
        byte[] b = new byte[payload.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) payload[i];
        }
        send(cmd, b);
    }

    private void send(int cmd, byte[] payload) {
        byte[] frame = new byte[7 + payload.length];
        frame[0] = 'C';
        frame[1] = 'M';
        frame[2] = 'D';
        frame[3] = (byte) cmdSeq;
        cmdSeq = (cmdSeq + 1) & 0xFF;
        frame[4] = (byte) ((payload.length + 1) >> 8);
        frame[5] = (byte) (payload.length + 1);
        frame[6] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        write(frame);
    }

    private void sendVoice(short[] pcm) {
        byte[] frame = new byte[vocChecksum ? 166 : 164];
        frame[0] = 'V';
        frame[1] = 'O';
        frame[2] = 'C';
        frame[3] = (byte) vocSeq;
        vocSeq = (vocSeq + 1) & 0xFF;
        int sum = 'V' + 'O' + 'C' + (frame[3] & 0xFF);
        for (int i = 0; i < 160; i++) {
            frame[4 + i] = MuLaw.encode(pcm[i]);
            sum += frame[4 + i] & 0xFF;
        }
        if (vocChecksum) {
            frame[164] = (byte) ((65536 - sum) >> 8);
            frame[165] = (byte) (65536 - sum);
        }
        write(frame);
    }

    private void write(byte[] frame) {
        try {
            toApp.write(frame);
            toApp.flush();
        } catch (IOException e) {
            running = false;
        }
    }

    /** G.711 mu-law as the bridge codes voice: the sign bit is set for negative samples. */
    static final class MuLaw {
        static byte encode(short sample) {
            int pcm = sample;
            int sign = pcm < 0 ? 0 : 0x80;
            pcm = Math.min(Math.abs(pcm), 32635) + 0x84;
            int exponent = 7;
            for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
                exponent--;
            }
            int mantissa = (pcm >> (exponent + 3)) & 0x0F;
            return (byte) ~(sign | exponent << 4 | mantissa);
        }

        static short decode(byte code) {
            int v = ~code & 0xFF;
            int magnitude = ((((v & 0x0F) << 3) + 0x84) << ((v & 0x70) >> 4)) - 0x84;
            return (short) ((v & 0x80) != 0 ? magnitude : -magnitude);
        }
    }
}
