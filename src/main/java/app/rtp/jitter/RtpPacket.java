/*
 * Holds one RTP packet as bytes in a ByteBuffer, with the 12-byte fixed header at offsets 0 to 11
 * and the payload from offset 12, and mirrors the header fields in Java fields. Setters validate
 * their ranges and write both the field and the header bytes. Methods that copy raw bytes in
 * (setPacketBinary, copyFrom, expandBuffer) call parseHeader to refresh the fields. putPayload
 * grows the array through expandBuffer when the payload does not fit.
 */
package app.rtp.jitter;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RtpPacket {

	Logger log = Logger.getInstance("AVMiddle");

	private int version;
	private boolean padding;
	private boolean extension;
	private int csrcCount;
	private boolean marker;
	private int payloadType;
	private int sequenceNumber;
	private short sequenceShort;
	private long timestamp;
	private int ssrc;
	
	/**
	 * packetLength counts header plus payload bytes; payloadRoom counts the bytes still free after
	 * the payload.
	 */
	private ByteBuffer buffer;
	private int packetLength;
	private int payloadCapacity;
	private int payloadRoom; // 残り格納可能バイト数
	
	/**
	 * Initial array size; setBuffer rejects smaller arrays, and reset and copyFrom use it to
	 * recompute space.
	 */
	private int defaultBufferSize = 0x2000;

	public RtpPacket() {
		allocateBuffer(defaultBufferSize);
		reset(); // bufferの初期化
	}

	private void allocateBuffer(int bufferSize) {
		// 12 = RTP固定ヘッダ長
		if (bufferSize < 12) {
			throw new IllegalArgumentException();
		}
		buffer = ByteBuffer.allocate(bufferSize);
		payloadCapacity = bufferSize - 12;
		payloadRoom = payloadCapacity;
		packetLength = 12;
	}

	/**
	 * Grows by needSize or by the current length, whichever is larger, so at least doubles: 8192
	 * bytes with needSize 100 becomes 16384. The old bytes are copied first, so parseHeader finds
	 * the same header.
	 */
	private void expandBuffer(int needSize) {
		byte[] olddata = buffer.array();
		int expand = needSize;
		if (expand  < olddata.length) 
			expand = olddata.length;
		byte[] newdata = new byte[olddata.length + expand];
		System.arraycopy(olddata, 0, newdata, 0, olddata.length);
		buffer = ByteBuffer.wrap(newdata);
		payloadRoom += expand;
		parseHeader();
		log.info("Buffer expand " + expand + "Byte (total " + newdata.length + "Byte)");
	}

	/**
	 * Byte 0 holds version (top 2 bits), padding 0x20, extension 0x10 and CSRC count (low 4 bits);
	 * byte 1 holds marker 0x80 and payload type. Big-endian reads are masked to unsigned: sequence
	 * bytes FF FF give sequenceShort -1 and sequenceNumber 65535.
	 */
	private void parseHeader() {
		version      = (buffer.get(0) >> 6) & 0x03;
		padding      = (buffer.get(0) & 0x20) != 0;
		extension    = (buffer.get(0) & 0x10) != 0;
		csrcCount    =  buffer.get(0) & 0x0F;
		marker       = (buffer.get(1) & 0x80) != 0;
		payloadType  =  buffer.get(1) & 0x7F;
		sequenceShort = buffer.getShort(2);
		sequenceNumber = sequenceShort & 0x0000FFFF;
		timestamp    =  buffer.getInt(4) & 0xFFFFFFFFL;
		ssrc         =  buffer.getInt(8);
	}

	/**
	 * Zeroes header bytes 0 to 11 without reallocating, so an expanded array keeps its size.
	 */
	public void reset() {
		version      = 0;
		padding      = false;
		extension    = false;
		csrcCount    = 0;
		marker       = false;
		payloadType  = 0;
		sequenceNumber = 0;
		sequenceShort = 0;
		timestamp    = 0;
		ssrc         = 0;
		payloadCapacity = defaultBufferSize - 12;
		payloadRoom = payloadCapacity;
		packetLength = 12;
		buffer.putInt(0, 0);
		buffer.putInt(4, 0);
		buffer.putInt(8, 0);
		((Buffer) buffer).rewind();
	}

	/**
	 * Writes all of byte 0, so the padding, extension and CSRC-count bits there become 0.
	 */
	public void setVersion(int version) {
		if (version < 0 || version > 3) {
			throw new IllegalArgumentException();
		}
		this.version = version;
		buffer.put(0, (byte)((version << 6) & 0xC0));
	}

	public int getVersion() {
		return version;
	}

	public void setSequenceNumber(int seq) {
		if (seq > 0xFFFF || seq < 0) {
		    log.error("illegal seq=" + seq);
			throw new IllegalArgumentException();
		}
		this.sequenceNumber = seq & 0xFFFF;
		sequenceShort = (short)sequenceNumber;
		buffer.putShort(2, sequenceShort);
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public short getSequenceShort() {
		return sequenceShort;
	}

	public void setTimestamp(long timestamp) {
		if (timestamp < 0 || timestamp > 0xFFFFFFFFL) {
			throw new IllegalArgumentException();
		}
		this.timestamp = timestamp & 0xFFFFFFFF;
		buffer.putInt(4, (int)this.timestamp);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Keeps the marker bit already in byte 1; with byte 1 at 0x80, type 8 writes 0x88.
	 */
	public void setPayloadType(int payloadType) {
		if (payloadType < 0 || payloadType > 0x7F) {
			throw new IllegalArgumentException();
		}
		byte marker = buffer.get(1);
		this.payloadType = payloadType & 0x7F;
		byte with_marker = (byte)this.payloadType;
		with_marker |= (marker & 0x80); 
		buffer.put(1, with_marker);
	}

	public int getPayloadType() {
		
		return payloadType;
	}

	/**
	 * Keeps the payload-type bits of byte 1 and changes only bit 0x80.
	 */
	public void setMarker(boolean marker) {
		byte voice = buffer.get(1);
		byte marker_bit = (byte) (marker ? voice | 0x80 : voice & 0x7F);
		this.marker = marker;
		buffer.put(1, marker_bit);
	}

	public boolean getMarker() {
		return marker;
	}

	public void setSsrc(int ssrc) {
		this.ssrc = ssrc;
		buffer.putInt(8, ssrc);
	}

	public int getSsrc() {
		return ssrc;
	}

	/**
	 * Only swaps the array: header fields, packetLength and payloadRoom are not re-read.
	 */
	public void setBuffer(ByteBuffer buff) {
		if (buff == null)
			return;
		if (buff.array().length < 0x2000) {
			return;
		}
		buffer = buff;
	}

	public ByteBuffer getBuffer() {
		return buffer;
	}

	public byte[] getBufferArray() {
		return buffer.array();
	}

	public void setPayload(byte[] data, int len) {
		putPayload(data, 0, len);
	}

	/**
	 * dest must hold packetLength - 12 bytes.
	 */
	public int copyPayloadTo(byte[] dest) {
		int size = 0;
		 System.arraycopy(buffer.array(), 12, dest, 0, packetLength - 12);
		size = packetLength - 12;
		return size;
	}

	/**
	 * len must be at least 12 and fit the current array, which this method never grows.
	 */
	public void setPacketBinary(byte[] data, int offset, int len) {
		if (data == null) {
			throw new IllegalArgumentException();
		}
		if (len < 12) {
			log.error("putPacketBinary() binary data is too short.(" + len + ")");
			throw new IllegalArgumentException();
		}
		System.arraycopy(data, offset, buffer.array(), 0, len);
		parseHeader();
		packetLength = len;
		payloadRoom = buffer.capacity() - packetLength;
	}

	public void putPayload(byte[] payload, int offset, int len) {
		if (payload == null) {
			throw new IllegalArgumentException();
		}
		// Room is measured from the current array size, so the array grows only when the
		// payload does not fit.
		payloadRoom = buffer.capacity() - 12;
		byte[] buf = buffer.array();
		// Example: an 8192-byte array leaves 8180 bytes of room; len 9000 asks for 820 more, and
		// the array grows by 8192 to 16384.
		if (len > payloadRoom) {
			expandBuffer(len - payloadRoom);
			buf = buffer.array();
		}
		try {
			System.arraycopy(payload, offset, buf, 12, len);
			packetLength = 12 + len;
			payloadRoom = buf.length - 12 - len;
				
		} catch (ArrayIndexOutOfBoundsException ex) {
			log.error("dstlen="+buf.length+" srclen="+payload.length+" srcoffset="+offset+" copylen="+len);
			throw ex;
		}
	}

	/**
	 * other.packetLength must fit this packet's array.
	 */
	public void copyFrom(RtpPacket other) {
		if (other == null) {
			throw new IllegalArgumentException();
		}
		byte[] buf = buffer.array();
		System.arraycopy(other.buffer.array(), 0, buf, 0, other.packetLength);
		parseHeader();
		packetLength = other.packetLength;
		payloadRoom = defaultBufferSize - packetLength;
	}

	/**
	 * The type used for the lookup must be known to tbl; the byte-15 read takes no account of
	 * packetLength.
	 */
	public int getPayloadClockRate(PayloadTable tbl) {
		int clockRate = 0;
		int packetPayloadType = payloadType;
		if (payloadType == 100) {
			// ペイロード先頭から4バイト目の下位7ビットをペイロードタイプとして使う
			packetPayloadType = buffer.array()[15] & 0x7F;
		}
		clockRate = tbl.sampleRateOf(packetPayloadType);
		return clockRate;
	}

	public int getPacketLength() {
		return packetLength;
	}
}
