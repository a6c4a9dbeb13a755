/*
 * Maps RTP payload type numbers to one-based table ids and sample rates through two parallel
 * arrays, served by one lazily created instance. indexOf returns the array position plus one, or
 * -1 when the type is absent, and the id-based lookups subtract one again, so valid ids run from 1
 * to 10.
 */
package app.rtp.jitter;

/**
 * RTPペイロード種別とサンプルレートのテーブル
 * を表します。
 * このクラスはシングルトンによる実装を行います。
 */
public class DefaultPayloadTable implements PayloadTable {
	private static final Object lock = new Object();
	private static DefaultPayloadTable instance = null;
	
	/**
	 * 以下のペイロード種別をサポートします。
	 */
	static final int PAYLOAD_TYPES[] = {
		0, /* G.711/ulaw */
		8, /* G.711/alaw */
		9, /* G.722 */
		18, /* G.729 */
		97,
		98,
		101, /* DTMF */
		102,
		103,
		100, /* Redundant */
	};

	/**
	 * Must stay index-aligned with PAYLOAD_TYPES; entry i is the rate for the type at position i,
	 * so id 6 (type 98) gives 16000.
	 */
	static final int SAMPLE_RATES[] = {
		8000, /* G.711 u-law */
		8000, /* G.711 a-law */
		8000, /* G.722 */
		8000, /* G.729*/
		8000,
		16000,
		8000, /* DTMF */
		8000,
		8000,
		8000, /* Redundant: the clock of the audio it carries */
	};
	
	/* コンストラクター */
	private DefaultPayloadTable() {
	}
	/* インスタンスの取得 */
	public static DefaultPayloadTable getInstance() {
		synchronized(lock) {
			if (instance == null) instance = new DefaultPayloadTable();
			
			return instance;
		}
	}
	
	@Override
	public int indexOf(int payloadType) {
		synchronized (this) {
			for(int i = 0; i < PAYLOAD_TYPES.length; ++i) {
				if (PAYLOAD_TYPES[i] == payloadType) {
					return (i + 1);
				}
			}
		}
		return -1;
	}
	@Override
	public int sampleRateAt(int id) {
		synchronized (this) {
			// An id outside 1 to 10, including the -1 from a failed lookup, throws
			// ArrayIndexOutOfBoundsException.
			return SAMPLE_RATES[id - 1];
		}
	}
	@Override
	public int sampleRateOf(int payloadType) {
		synchronized (this) {
			int id = indexOf(payloadType);
			
			if (id < 0) return -1;
			else return SAMPLE_RATES[id - 1];
		}
	}
	@Override
	public int payloadTypeAt(int id) {
		synchronized (this) {
			return PAYLOAD_TYPES[id - 1];
		}
	}
}
