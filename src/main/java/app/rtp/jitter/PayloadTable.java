package app.rtp.jitter;

/**
 * 各RTPペイロード種別の対応情報を取得可能にします。
 */
public interface PayloadTable {
	/**
	 * 指定したテーブルIDから対応するペイロード種別を返します。
	 */
	public abstract int payloadTypeAt(int id);
	/**
	 * 指定したRTPペイロード種別からテーブルIDを返します。
	 */
	public abstract int indexOf(int payloadType);
	/**
	 * テーブルIDから対応するサンプルレートを返します。
	 */
	public abstract int sampleRateAt(int id);
	/**
	 * ペイロード種別から対応するサンプルレートを返します。
	 */
	public abstract int sampleRateOf(int payloadType);
}
