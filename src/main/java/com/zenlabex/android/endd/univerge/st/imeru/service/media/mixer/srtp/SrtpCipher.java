/*
 * Protects and unprotects RTP packets in place for one SRTP context. The constructor decodes the
 * master key and salt, then derives the session cipher key, salt and HMAC key through deriveKey
 * and keystream. encrypt and decrypt parse the RTP header, look up per-SSRC rollover state, build
 * the 48-bit packet index and call crypt and tag. The AES and HMAC objects and the stream map are
 * shared by every call, which is why the public methods synchronize on the instance. After
 * release, every later encrypt or decrypt throws from crypt or tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.mixer.srtp;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SRTP (RFC 3711) for one direction: AES-128 in counter mode with HMAC-SHA1 authentication, keyed
 * by the SDES key||salt (RFC 4568, base64 of a 16-byte master key and a 14-byte master salt). The
 * session keys are derived once (key derivation rate 0); each SSRC keeps its own rollover counter.
 */
public class SrtpCipher {
    private static final int LABEL_CIPHER = 0;
    private static final int LABEL_AUTH = 1;
    private static final int LABEL_SALT = 2;

    /**
     * This many bytes of HMAC output are kept per packet, 10 or 4 depending on the suite. The full
     * 20-byte HMAC-SHA1 result is cut down to this length.
     */
    private final int tagLength;
    private Cipher aes;
    private SecretKeySpec sessionKey;
    private byte[] sessionSalt;
    private Mac hmac;
    /** Per SSRC: the rollover counter and the highest sequence number seen. */
    private final HashMap<Integer, long[]> streams = new HashMap<>();

    public SrtpCipher(SrtpSuites.Suite suite, String keySalt) throws SrtpException {
        if (suite == null) {
            throw new SrtpException("unsupported crypto suite");
        }
        byte[] master;
        // A null keySalt throws NullPointerException at indexOf, and invalid base64 throws in
        // decode. Both are caught below and reported as an invalid key-salt.
        try {
            // An inline key may carry "|lifetime|MKI" after the key||salt.
            int bar = keySalt.indexOf('|');
            master = Base64.decode(bar < 0 ? keySalt : keySalt.substring(0, bar), Base64.DEFAULT);
        } catch (RuntimeException e) {
            throw new SrtpException("invalid key-salt");
        }
        // The decoded value must be exactly 30 bytes: 16 of master key, then 14 of master salt. A
        // decoded length of 29 or 31 is rejected.
        if (master.length != 30) {
            throw new SrtpException("invalid key-salt length " + master.length);
        }
        tagLength = suite.tagLength;
        byte[] masterKey = Arrays.copyOfRange(master, 0, 16);
        byte[] masterSalt = Arrays.copyOfRange(master, 16, 30);
        try {
            aes = Cipher.getInstance("AES/CTR/NoPadding");
            sessionKey = new SecretKeySpec(deriveKey(masterKey, masterSalt, LABEL_CIPHER, 16), "AES");
            // The session salt is 14 bytes so it fills the first 14 bytes in packetIv. The HMAC
            // key below is 20 bytes, the size of a SHA-1 output.
            sessionSalt = deriveKey(masterKey, masterSalt, LABEL_SALT, 14);
            hmac = Mac.getInstance("HmacSHA1");
            hmac.init(new SecretKeySpec(deriveKey(masterKey, masterSalt, LABEL_AUTH, 20), "HmacSHA1"));
        } catch (GeneralSecurityException e) {
            throw new SrtpException("crypto init failed: " + e.getMessage());
        }
    }

    /**
     * RFC 3711 4.3: the AES-CM keystream of the master key, started at (label << 48 XOR
     * master salt) << 16.
     */
    static byte[] deriveKey(byte[] masterKey, byte[] masterSalt, int label, int length)
            throws GeneralSecurityException {
        // The last two IV bytes stay zero, which gives the << 16. XORing the label into byte 7
        // places it just above the 48-bit index within the 14-byte salt, and that index is zero
        // here.
        byte[] iv = new byte[16];
        System.arraycopy(masterSalt, 0, iv, 0, 14);
        iv[7] ^= (byte) label;
        return keystream(new SecretKeySpec(masterKey, "AES"), iv, length);
    }

    /**
     * RFC 3711 4.1.1: IV = (salt << 16) XOR (SSRC << 64) XOR (index << 16).
     */
    static byte[] packetIv(byte[] salt, int ssrc, long index) {
        byte[] iv = new byte[16];
        System.arraycopy(salt, 0, iv, 0, 14);
        // The SSRC goes big-endian into bytes 4 to 7 and the 48-bit index into bytes 8 to 13.
        // Bytes 14 and 15 start at zero and serve as the CTR block counter.
        for (int i = 0; i < 4; i++) {
            iv[4 + i] ^= (byte) (ssrc >>> (24 - 8 * i));
        }
        for (int i = 0; i < 6; i++) {
            iv[8 + i] ^= (byte) (index >>> (40 - 8 * i));
        }
        return iv;
    }

    static byte[] keystream(SecretKeySpec key, byte[] iv, int length) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // Encrypting zeros in CTR mode returns the raw keystream. Any length works, because
        // NoPadding needs no whole blocks.
        return cipher.doFinal(new byte[length]);
    }

    /**
     * Encrypts the payload in place and appends the authentication tag.
     */
    public synchronized void encrypt(SrtpPacket packet) throws SrtpException {
        byte[] buf = packet.getBuffer();
        int off = packet.getOffset();
        int len = packet.getLength();
        // This runs before the sequence and SSRC reads, so a packet under 12 bytes throws instead
        // of being read past its end.
        int header = headerLength(buf, off, len);
        int seq = ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
        long[] stream = stream(buf, off, seq);
        // This detects a wrap. If the stored seq is 65535 and seq is 3, the difference is 65532,
        // which exceeds 0x8000, so the rollover counter rises. A small step back, such as 100
        // after 105, leaves it unchanged.
        if (seq < stream[1] && stream[1] - seq > 0x8000) {
            stream[0] = (stream[0] + 1) & 0xFFFFFFFFL;
        }
        stream[1] = seq;
        // The index is ROC * 65536 + seq. With ROC 1 and seq 3 it is 65539.
        long index = (stream[0] << 16) | seq;
        crypt(buf, off, header, len, index);
        // The tag covers the header and the already encrypted payload, so crypt must run before
        // it.
        byte[] tag = tag(buf, off, len, stream[0]);
        packet.setLength(len + tagLength);
        // The buffer is fetched again because setLength may have swapped in a larger array.
        // Writing into the old buf reference would lose the tag.
        System.arraycopy(tag, 0, packet.getBuffer(), off + len, tagLength);
    }

    /**
     * Checks and strips the authentication tag, then decrypts the payload in place.
     */
    public synchronized void decrypt(SrtpPacket packet) throws SrtpException {
        byte[] buf = packet.getBuffer();
        int off = packet.getOffset();
        int len = packet.getLength() - tagLength;
        int header = headerLength(buf, off, len);
        int seq = ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
        // RFC 3711 3.3.1: guess the rollover counter from the highest sequence number seen.
        long[] stream = stream(buf, off, seq);
        long roc = stream[0];
        long lastSeq = stream[1];
        long guess = roc;
        // Example: stored seq 65530, ROC 2 and incoming seq 4 give 65530 - 32768 > 4, so the guess
        // is 3. Stored seq 10 and incoming seq 65534 give a difference of 65524 > 32768, so the
        // guess is 1.
        if (lastSeq < 0x8000) {
            if (seq - lastSeq > 0x8000) {
                guess = (roc - 1) & 0xFFFFFFFFL;
            }
        } else if (lastSeq - 0x8000 > seq) {
            guess = (roc + 1) & 0xFFFFFFFFL;
        }
        // Authentication happens before decryption because the tag covers the ciphertext, which
        // crypt overwrites in place.
        byte[] tag = tag(buf, off, len, guess);
        if (!MessageDigest.isEqual(Arrays.copyOf(tag, tagLength), Arrays.copyOfRange(buf, off + len, off + len + tagLength))) {
            throw new SrtpException("SRTP authentication failed seq=" + seq);
        }
        crypt(buf, off, header, len, (guess << 16) | seq);
        // The stored state changes only when the guess exceeds the stored ROC, or equals it with a
        // higher seq. Older packets still decrypt but leave the stored values as they are.
        if (guess > roc || (guess == roc && seq > lastSeq)) {
            stream[0] = guess;
            stream[1] = seq;
        }
        packet.setLength(len);
    }

    public synchronized void release() {
        aes = null;
        hmac = null;
        sessionKey = null;
        sessionSalt = null;
    }

    /** The rollover state of the packet's SSRC; a new stream starts at its first sequence number. */
    private long[] stream(byte[] buf, int off, int seq) {
        long[] stream = streams.get(ssrc(buf, off));
        if (stream == null) {
            stream = new long[] {0, seq};
            streams.put(ssrc(buf, off), stream);
        }
        return stream;
    }

    private static int ssrc(byte[] buf, int off) {
        return ((buf[off + 8] & 0xFF) << 24) | ((buf[off + 9] & 0xFF) << 16) | ((buf[off + 10] & 0xFF) << 8)
                | (buf[off + 11] & 0xFF);
    }

    private static int headerLength(byte[] buf, int off, int len) throws SrtpException {
        if (len < 12) {
            throw new SrtpException("packet too short");
        }
        // The header is 12 fixed bytes plus 4 per CSRC, counted in the low nibble of the first
        // byte. A first byte of 0x92 gives 12 + 4 * 2 = 20.
        int header = 12 + 4 * (buf[off] & 0x0F);
        if ((buf[off] & 0x10) != 0 && header + 4 <= len) {
            // 0x92 also has the extension bit set, so an extension length field of 3 words adds 4
            // + 12 and turns 20 into 36. The field is read only when those 4 bytes lie inside the
            // packet.
            header += 4 + 4 * (((buf[off + header + 2] & 0xFF) << 8) | (buf[off + header + 3] & 0xFF));
        }
        if (header > len) {
            throw new SrtpException("bad RTP header");
        }
        return header;
    }

    private void crypt(byte[] buf, int off, int header, int len, long index) throws SrtpException {
        if (aes == null) {
            throw new SrtpException("cipher released");
        }
        try {
            // AES-CTR is its own inverse, so this one routine serves both encrypt and decrypt. The
            // header stays in clear, and only the bytes from header to len change.
            aes.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(packetIv(sessionSalt, ssrc(buf, off), index)));
            aes.doFinal(buf, off + header, len - header, buf, off + header);
        } catch (GeneralSecurityException e) {
            throw new SrtpException(e.getMessage());
        }
    }

    private byte[] tag(byte[] buf, int off, int len, long rolloverCounter) throws SrtpException {
        if (hmac == null) {
            throw new SrtpException("cipher released");
        }
        // The MAC covers the packet from off up to len, followed by the ROC as 4 big-endian bytes.
        // doFinal also resets the Mac for the next packet.
        hmac.update(buf, off, len);
        hmac.update(new byte[] {(byte) (rolloverCounter >>> 24), (byte) (rolloverCounter >>> 16),
                (byte) (rolloverCounter >>> 8), (byte) rolloverCounter});
        return hmac.doFinal();
    }
}
