/*
 * Builds outgoing SIP headers and URIs with the JAIN SIP header and address factories, and reads
 * selected headers from received messages into session objects. Outgoing values come from the
 * listening point given at construction and from the shared SipContext singleton. createSipURI
 * also writes into that singleton (URI parameters and the remote host and port), which
 * createRouteHeader and the transceiver-mode branch of createSipURI read, so the remote address
 * they use is whatever was last stored there. Builder failures from the library are rethrown as
 * SipCallbackException with code 1, while the read methods return null or -1, or log and leave the
 * session unchanged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import gov.nist.javax.sip.header.HeaderFactoryExt;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.header.extensions.ReferredByHeader;
import gov.nist.javax.sip.header.extensions.ReplacesHeader;
import gov.nist.javax.sip.header.extensions.SessionExpiresHeader;
import javax.sip.InvalidArgumentException;
import javax.sip.ListeningPoint;
import javax.sip.PeerUnavailableException;
import javax.sip.SipFactory;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AcceptHeader;
import javax.sip.header.AllowHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentDispositionHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.ExtensionHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ReferToHeader;
import javax.sip.header.RouteHeader;
import javax.sip.header.ServerHeader;
import javax.sip.header.SubscriptionStateHeader;
import javax.sip.header.SupportedHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.UserAgentHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.Request;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Random;

/** メッセージファクトリオブジェクトクラス.
 * <br> SIPメッセージ生成はFactoryに集約する（一部、HeaderFactoryExtを使う）
 */

public class SipMessageFactory {

	private static Logger log = Logger.getInstance("SipController");

	private HeaderFactory headerFactory = null;		//! メッセージヘッダ生成ファクトリ
	/**
	 * Separate factory used for the extension headers Session-Expires, Referred-By and Replaces,
	 * which the plain HeaderFactory interface does not build.
	 */
	private HeaderFactoryExt headerFactoryExt = null;		//! メッセージヘッダ生成ファクトリ
	private AddressFactory addressFactory = null;	//! アドレス生成ファクトリ
	/**
	 * Shared singleton holding configuration and the local, remote and pending host/port values;
	 * this class both reads and writes it.
	 */
	private SipContext settings = SipContext.getInstance();

	private ListeningPoint listeningPoint = null;		//! リスニングポイント

	/**
	 * When true, handleFromHeader turns each literal [NL] in a received display name into CRLF.
	 */
	private boolean decodeNewlines = false;
	/**
	 * Any value other than 0 restricts generated tags to letters and digits.
	 */
	private int tokenStyle = 0;						//! タグ生成の文字種(0:記号を含む)
	
	// for CSeq Header
	private long cseqCounter = 1L;


	/** コンストラクター
	 * @param sf javax.sipのファクトリ
	 * @param lp リスニングポイント
	 * @param dn 表示名の[NL]を改行に変換するか
	 * @param tk タグ生成の文字種
	 * @exception PeerUnavailableException
	 */
	public SipMessageFactory(SipFactory sf, ListeningPoint lp, boolean dn, int tk) throws PeerUnavailableException {
		headerFactory = sf.createHeaderFactory();
		addressFactory = sf.createAddressFactory();
		// The factory stored here must implement HeaderFactoryExt, otherwise the cast throws
		// ClassCastException out of the constructor.
		this.headerFactoryExt  = (HeaderFactoryExt)sf.createHeaderFactory();


		this.listeningPoint = lp;
		this.decodeNewlines = dn;
		this.tokenStyle = tk;

		HeaderFactoryImpl hf = (HeaderFactoryImpl)sf.createHeaderFactory();
		hf.setPrettyEncoding(true);
	}

	/** From ヘッダ生成
	* @param user ユーザー名、ドメイン、URI
	* @param tag タグ指定時は指定値、nullまたは空なら乱数でタグを生成する
	* @exception SipCallbackException
	*/
	public FromHeader createFromHeader(SipUser user, String tag) throws SipCallbackException {
		// A null user fails with code 1 before any URI is built.
		if (null == user) {
			throw new SipCallbackException(1, "Create From header failed.");
		}
		try {
			SipURI fromAddress = addressFactory.createSipURI(user.userId, user.uri);
			Address fromNameAddress = addressFactory.createAddress(fromAddress);

			if (user.userName != null) {
				fromNameAddress.setDisplayName(user.userName);
			}

			// Create a new From header
			FromHeader fromHeader;
			// A caller-supplied tag is kept as given; null or "" gets a fresh 10-character tag
			// from generateTag.
			if (tag != null && tag.isEmpty() == false) {
				fromHeader = headerFactory.createFromHeader(fromNameAddress, tag);
			} else {
				fromHeader = headerFactory.createFromHeader(fromNameAddress, generateTag());
			}
			return fromHeader;
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create From header failed.", e);
		}
	}

	/** SIP URI生成
	 * @param user ユーザー名、ドメイン、URI
	 * @exception SipCallbackException
	 */
	public SipURI createSipURI(SipUser user) throws SipCallbackException {
		if (null == user) {
			throw new SipCallbackException(1, "Create SIP URI failed.");
		}
		try {
			SipURI sipURI;
			if (user.userId.toLowerCase(Locale.getDefault()).startsWith("sip:")) {
				if (user.userId.indexOf(";") > 0) {
					int grid = user.userId.indexOf(";");
					String param = user.userId.substring((grid + 1));
					settings.config.uriParameters = param;
				}
				SipURI uri = (SipURI)addressFactory.createAddress(user.userId).getURI();
				// The caller's SipUser is modified in place: after this call its userId holds only
				// the user part.
				user.userId = uri.getUser();
				settings.remoteSdp.setHostPort(uri.getHost(), uri.getPort());
				sipURI = addressFactory.createSipURI(user.userId, settings.remoteSdp.getHost() + ":" + settings.remoteSdp.getPort());
			} else {
				// For a bare user ID, transceiver mode targets the remote host and port held in
				// settings; every other model uses the configured URI as the host part.
				if (settings.modelType.equals(SipModels.ModelType.TRANSCEIVER_MODE)) {
					sipURI = addressFactory.createSipURI(user.userId, settings.remoteSdp.getHost() + ":" + settings.remoteSdp.getPort());
				} else {
					sipURI = addressFactory.createSipURI(user.userId, settings.config.uri);
				}
			}
			return sipURI;
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create SIP URI failed.", e);
		}
	}

	/** Max-Forward ヘッダ生成
	 * <br> Max-Forwardヘッダの生成(デフォルト固定値)
	 * @return MaxForwardsHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public MaxForwardsHeader createMaxForwardsHeader() throws SipCallbackException {
		MaxForwardsHeader header;
		try {
			// Fixed hop limit of 70; a library rejection still surfaces as code 1.
			header = headerFactory.createMaxForwardsHeader(70);
		} catch (InvalidArgumentException e) {
			throw new SipCallbackException(1, "Create Max-Forward header failed.", e);
		}
		return header;
	}

	/** Route ヘッダ生成
	 * <br> トランスポートはリスニングポイントのものを使う
	 * @return RouteHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public RouteHeader createRouteHeader() throws SipCallbackException {
		RouteHeader routeHeader;

		try {
			// Host and port come from the remote address in settings, the transport from the
			// listening point, and the lr flag marks the entry as a loose route.
			SipURI sipURI = addressFactory.createSipURI(null, settings.remoteSdp.getHost());
			sipURI.setPort(settings.remoteSdp.getPort());
			sipURI.setTransportParam(listeningPoint.getTransport());
			sipURI.setLrParam();

			Address serverAddress = addressFactory.createAddress(sipURI);
			routeHeader = headerFactory.createRouteHeader(serverAddress);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Route header failed.", e);
		}
		return routeHeader;
	}

	/**
	 * Tags are 10 characters drawn independently with a new SecureRandom on each call: style 0
	 * indexes a 69-character alphabet of letters, digits and -.!*_+~ with nextInt(69), giving
	 * indexes 0 to 68; any other style uses a 62-character letters-and-digits alphabet with
	 * nextInt(62).
	 */
	public String generateTag() {
		Random rnd = new SecureRandom();
		StringBuffer output = new StringBuffer();
		if (tokenStyle == 0) {
			for (int i = 0; i < 10; i++){
				output = output.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-.!*_+~".charAt(rnd.nextInt(69)));
			}
		} else {
			for (int i = 0; i < 10; i++){
				output = output.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(rnd.nextInt(62)));
			}
		}

		return output.toString();
	}

	/** 
	 * User-Agent headerを生成する。
	 * 生成文字列："Acme ST465 Ver.XX.XX"
	 */
	public UserAgentHeader createUserAgentHeader() throws SipCallbackException {
	    // The header carries a single product token: a fixed product prefix followed by the
	    // version text from SipModels.Defaults.
	    List<String> userAgent = new ArrayList<String>();
	    userAgent.add("Acme ST465 Ver." + SipModels.Defaults.text);
	    try {
	        return headerFactory.createUserAgentHeader(userAgent);
	    } catch (ParseException e) {
	        throw new SipCallbackException(1, "Create User-Agent header failed.", e);
	    }
	}

	/** メッセージヘッダ生成ファクトリオブジェクト取得(ヘッダ取得用) */
	public HeaderFactory getHeaderFactory() {
		return headerFactory;
	}

	/** X-Ringer-Info取得
	 * <br>X-Ringer-Infoヘッダの値をセッションに設定する。
	 * @param msg SIPのMessageオブジェクト
	 * @param session CallSession
	 */
	public void readRingerInfo(Message msg, CallSession session) {
		try {
			// The value is copied to session.fromUri only when the header is present; any
			// exception, including a failed cast to ExtensionHeader, is logged and leaves the
			// session unchanged.
			ExtensionHeader extHeader = (ExtensionHeader)msg.getHeader("X-Ringer-Info");
			if (extHeader != null) {
				log.trace("X-Ringer-Info[" + extHeader.getValue() + "]");
				session.fromUri = extHeader.getValue();
			}
		} catch(Exception e) {
			log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
		}
	}

	/** User-Agentからバージョンを取得
	 * @param msg SIPのMessageオブジェクト
	 * @return String バージョン
	 */
	public String getDstUserAgent(Message msg){
		// Only the first product token is returned; null when the header is missing or has no
		// products.
		UserAgentHeader uaHeader = (UserAgentHeader)msg.getHeader(UserAgentHeader.NAME);
		if (uaHeader != null) {

			ListIterator productIterator = uaHeader.getProduct();
			if (productIterator.hasNext()) {
				String version = (String)productIterator.next();
				log.info("Dst User-Agent[" + version + "]");
				return version;
			}
		}
		return null;
	}

	/** X-URL-Info取得
	 * @param msg SIPのMessageオブジェクト
	 * @param session CallSession
	 */
	public void readUrlInfo(Message msg, CallSession session) {
		try {
			// Same pattern as readRingerInfo, but the value goes to session.contactUri.
			ExtensionHeader extHeader = (ExtensionHeader)msg.getHeader("X-URL-Info");
			if (extHeader != null) {
				log.trace("X-URL-Info["+ extHeader.getValue() + "]");
				session.contactUri = extHeader.getValue();
			}
		} catch(Exception e){
			log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
		}
	}

	/** SubscriptionState 取得
	 * @param msg SIPのMessageオブジェクト
	 */
	public String getSubscriptionState(Message msg){
		// Returns the state value as given, or null when the message has no Subscription-State
		// header.
		SubscriptionStateHeader subscriptionStateHeader = (SubscriptionStateHeader)msg.getHeader(SubscriptionStateHeader.NAME);
		if(subscriptionStateHeader  != null) {
			return subscriptionStateHeader.getState();
		} else {
			return null;
		}
	}

	/** Contactヘッダ生成
	 * @param enablePending trueかつ保留中のアドレスがあればそれを使う
	 * @return ContactHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ContactHeader createContactHeader(boolean enablePending) throws SipCallbackException {
		String ip = "";
		int port = 0;
		// The pending address is used only if requested and present, so passing true with no
		// pending address behaves the same as false.
		if (true == enablePending && null != settings.pendingSdp) {
			ip = settings.pendingSdp.getHost();
			port = settings.pendingSdp.getPort();
		} else {
			ip = settings.localSdp.getHost();
			port = settings.localSdp.getPort();
		}
		Address contactAddress;
		try {
			// The user part is the configured user ID and the transport parameter comes from
			// settings, not from the listening point as in the Route and Via headers.
			SipURI contactURI = addressFactory.createSipURI(settings.config.userId, ip);
			contactURI.setPort(port);
			contactURI.setTransportParam(settings.transport);
			contactAddress = addressFactory.createAddress(contactURI);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Contact header failed.", e);
		}
		ContactHeader contactHeader = headerFactory.createContactHeader(contactAddress);

		return contactHeader;
	}

	/** ハッシュのアンエスケープ
	 * @param data 文字列
	 * @return String %23を#に戻した文字列
	 */
	public String unescapeHash(String data) {
		// replaceAll takes a regex, but "%23" holds no special characters, so every literal
		// occurrence is replaced, e.g. "12%233" becomes "12#3".
		return data.replaceAll("%23", "#");
	}

	/** X-Tone-Info取得
	 * <br>情報を取得して、log出力する。
	 * @param msg SIPのMessageオブジェクト
	 * @param session CallSession
	 */

	public void readToneInfo(Message msg, CallSession session) {
		try {
			// Same pattern as readRingerInfo, but the value goes to session.toUri.
			ExtensionHeader extHeader = (ExtensionHeader)msg.getHeader("X-Tone-Info");
			if (extHeader != null) {
				log.trace("X-Tone-Info[" + extHeader.getValue() + "]");
				session.toUri = extHeader.getValue();
			}
		} catch(Exception e) {
			log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
		}
	}

	/** ハッシュエスケープ
	 * @param data 文字列
	 * @return String ハッシュをエスケープした文字列
	 */
	public String escapeHash(String data) {
		// Inverse of unescapeHash, e.g. "12#3" becomes "12%233".
		return data.replaceAll("#", "%23");
	}

	/** To ヘッダ生成
	* @param user ユーザー名、ドメイン、URI
	* @param tag タグ
	* @return ToHeaderオブジェクトを返す。
	* @exception SipCallbackException
	*/
	public ToHeader createToHeader(SipUser user, String tag) throws SipCallbackException {
		if (null == user) {
			throw new SipCallbackException(1, "Create To header failed.");
		}
		try {
			SipURI toAddress = addressFactory.createSipURI(user.userId, user.uri);
			Address toNameAddress = addressFactory.createAddress(toAddress);
			if (user.userName != null) {
				toNameAddress.setDisplayName(user.userName);
			}
			// Unlike createFromHeader, no tag is generated here; the given tag is passed straight
			// to the factory.
			ToHeader hdr = headerFactory.createToHeader(toNameAddress, tag);
			return hdr;
		} catch ( ParseException e ) {
			throw new SipCallbackException(1, "Create To header failed.", e);
		}
	}

	/** CSeq ヘッダ生成
	 * @param method 例"INVITE"
	 * @return CSeqHeaderオブジェクト。
	 * @exception SipCallbackException
	 */
	public CSeqHeader createCSeqHeader(String method) throws SipCallbackException {
		// A null method fails before a sequence number is consumed.
		if (null == method) {
			throw new SipCallbackException(1, "Create CSeq header failed.");
		}
		CSeqHeader cseq;
		try {
			// nextCSeq runs before the factory call, so a number is used up even when header
			// creation then fails.
			cseq = headerFactory.createCSeqHeader(nextCSeq(), method);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create CSeq header failed.", e);
		} catch (InvalidArgumentException e) {
			throw new SipCallbackException(1, "Create CSeq header failed.", e);
		}
		return cseq;
	}

	/** CSeq 生成
	 * @return long 次のcseq番号を返す<br>
	 *  1~9223372036854775807の範囲から連番で作る
	 */
	public long nextCSeq() {
		// Locking on this gives each concurrent caller a distinct value. Values 1 to
		// Long.MAX_VALUE - 1 are returned in order by post-increment; once the counter reaches
		// Long.MAX_VALUE it is reset and 1 is returned.
		synchronized(this){
			if (cseqCounter < Long.MAX_VALUE){
				return cseqCounter++;
			} else {
				cseqCounter = 1L;
				return cseqCounter;
			}
		}
	}

	/** Allow ヘッダ生成
	 * @return AllowHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public AllowHeader createAllowHeader() throws SipCallbackException {
		AllowHeader allowHeader;

		try {
			// All supported methods are given as one comma-separated string and parsed by the
			// factory.
			String mode = "INVITE, ACK, CANCEL, BYE, UPDATE, INFO, MESSAGE, OPTIONS, REFER, SUBSCRIBE, NOTIFY, PRACK";
			allowHeader = headerFactory.createAllowHeader(mode);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Allow header failed.", e);
		}

		return allowHeader;
	}

	/** Via ヘッダ生成
	 * @return ViaHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ArrayList<ViaHeader> createViaHeaders( boolean enableRPort ) throws SipCallbackException {
		ArrayList<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();

		String ipAddress = listeningPoint.getIPAddress();

		try {
			// Exactly one Via is built from the listening point's address, port and transport,
			// with no branch supplied; rport is added only when asked.
			ViaHeader viaHeader = headerFactory.createViaHeader(ipAddress, listeningPoint.getPort(), listeningPoint.getTransport(), null);
			if (true == enableRPort) {
				viaHeader.setRPort();
			}
			viaHeaders.add(viaHeader);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Via header failed.", e);
		} catch (InvalidArgumentException e) {
			throw new SipCallbackException(1, "Create Via header failed.", e);
		}
		return viaHeaders;
	}

	/** Expires ヘッダ生成
	 * @param enableRefresh リフレッシュ要ならtrue、要らないならfalse(0を設定)
	 * @param expires 有効期間、0なら3600
	 * @return ExpiresHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ExpiresHeader createExpiresHeader(boolean enableRefresh, int expires) throws SipCallbackException {
		ExpiresHeader expHeader;
		try{
			// Examples: (true, 0) gives 3600, (true, 600) gives 600, (false, any value) gives 0.
			if(enableRefresh == true){
				if (expires == 0) {
					expHeader = headerFactory.createExpiresHeader(3600);
				} else {
					expHeader = headerFactory.createExpiresHeader(expires);
				}
			}else{
				expHeader = headerFactory.createExpiresHeader(0);
			}
		} catch (InvalidArgumentException e) {
			throw new SipCallbackException(1, "Create Expires header failed.", e);
		}

		return expHeader;
	}

	/** Content-Type ヘッダ生成
	 * @param type 0:sdp 1:text/plain 2:media control xml 3:sipfrag 4:dtmf-relay 5:拡張ML それ以外:null
	 * @return ContentTypeHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ContentTypeHeader createContentTypeHeader(int type) throws SipCallbackException {
		ContentTypeHeader contentTypeHeader = null;
		try {
			// Codes match those returned by getContentTypeCode, except that a received dtmf-relay
			// body maps to -1 there; an unknown code returns null rather than throwing.
			switch(type) {
				case 0:
					contentTypeHeader = headerFactory.createContentTypeHeader("application", "sdp");
					break;
				case 1:
					contentTypeHeader = headerFactory.createContentTypeHeader("text", "plain; charset=UTF-8");
					break;
				case 2:
					contentTypeHeader = headerFactory.createContentTypeHeader("application", "media_control+xml");
					break;
				case 3:
					contentTypeHeader = headerFactory.createContentTypeHeader("message", "sipfrag");
					break;
				case 4:
					contentTypeHeader = headerFactory.createContentTypeHeader("application", "dtmf-relay");
					break;
				case 5:
					contentTypeHeader = headerFactory.createContentTypeHeader("application", "X-NECSIPEXT2MLv1");
					break;
				default:
					contentTypeHeader = null;
					break;
			}
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Content-Type header failed.", e);
		}
		return contentTypeHeader;
	}

	/** Content-Disposition ヘッダ生成
	 * @param type “session”, alert”, “render”, “icon”, “handling”, “recipient”
	 * @return ContentDispositionHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ContentDispositionHeader createContentDispositionHeader(String type) throws SipCallbackException {
		try {
			// The disposition type is passed to the factory unchecked; a parse failure becomes
			// code 1.
			ContentDispositionHeader contentDispositionHeader = headerFactory.createContentDispositionHeader(type);
			return contentDispositionHeader;
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Content-Disposition header failed.", e);
		}
	}

	/** 任意のヘッダ生成
	 * @param name ヘッダ種類
	 * @param value 値セット
	 * @return javax.sip.header.Headerオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public Header createHeader(String name, String value) throws SipCallbackException {
		try {
			// The factory parses both name and value; the error message carries both so the
			// failing pair can be seen in the log.
			Header header = headerFactory.createHeader(name, value);
			return header;
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create [" + name + ":" + value + "] header failed.", e);
		}
	}

	/** Supported/Session-Expires ヘッダ生成
	 * <br>Supportedはtimer, 100rel, replacesをサポートし、Session-Expiresは180秒
	 *
	 * @param message ヘッダを追加するメッセージ
	 * @param refresher refresher、空文字列なら設定しない
	 * @exception SipCallbackException
	 */
	public void addSupportedAndSessionExpires(Message message, String refresher) throws SipCallbackException {
		// A null message fails with code 1 before any header is created.
		if (null == message) {
			throw new SipCallbackException(1, "Create Supported or Session-Expires header failed.");
		}
		SupportedHeader supportedHeader;
		SessionExpiresHeader sessionExpiresHeader;

		try {
			// Supported is added before Session-Expires is built, so if a later step fails the
			// message keeps the Supported header.
			supportedHeader = headerFactory.createSupportedHeader("timer, 100rel, replaces");
			message.addHeader(supportedHeader);
			//session-expiresヘッダは拡張ヘッダなので、nist.javax.sip.header.extensions.SessionExpiresHeaderを使用する。
			sessionExpiresHeader = headerFactoryExt.createSessionExpiresHeader(180);
			sessionExpiresHeader.setExpires(180);

			// Refresherが空文字列の場合は設定しない。
			if (!"".equals(refresher)) {
				sessionExpiresHeader.setRefresher(refresher);
			}

			message.addHeader(sessionExpiresHeader);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Supported or Session-Expires header failed.", e);
		} catch (InvalidArgumentException e) {
			throw new SipCallbackException(1, "Create Supported or Session-Expires header failed.", e);
		}
	}

	/** サーバVersion取得
	 * <br>Server情報を取得して、log出力する。
	 * @param msg SIPのMessageオブジェクト
	 * @return String バージョン情報
	 */
	public String getServerProduct(Message msg){
		// Same as getDstUserAgent but for the Server header: the first product token or null.
		ServerHeader svrHeader = (ServerHeader)msg.getHeader(ServerHeader.NAME);
		if (svrHeader != null) {
			ListIterator productIterator = svrHeader.getProduct();
			if (productIterator.hasNext()){
				String version = (String)productIterator.next();
				log.info("Dst Server[" + version + "]");
				return version;
			}
		}
		return null;
	}

	/** X-NameDisplay-Indication取得
	 * <br>情報を取得して、log出力する。
	 * @param msg SIPのMessageオブジェクト
	 * @param session CallSession
	 */
	public void readNameDisplayIndication(Message msg, CallSession session){
		try {
			// The header is only logged; the session parameter is not written.
			ExtensionHeader extHeader = (ExtensionHeader)msg.getHeader("X-NameDisplay-Indication");
			if (extHeader != null) {
				log.trace("X-NameDisplay-Indication[" + extHeader.getValue() + "]");
			}
		} catch (Exception e) {
			log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
		}
	}

	/** Refer-To ヘッダ生成
	 * @param session コールセッション
	 * @return ReferToHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ReferToHeader createReferToHeader(CallSession session) throws SipCallbackException {
		ReferToHeader referToHeader;
		SipURI referToURI;
		// Requires session.remoteUser and session.dialog to be set; a null in either throws
		// NullPointerException, which is not converted to SipCallbackException.
		SipUser toUser = session.remoteUser;
		try {
			referToURI = addressFactory.createSipURI(toUser.userId, toUser.uri);
			// The Replaces data rides in a URI parameter with '@', ';' and '=' percent-encoded.
			// Example: Call-ID abc@host, remote tag r1 and local tag l1 give the value
			// abc%40host%3Bto-tag%3Dr1%3Bfrom-tag%3Dl1; createReplacesHeader reverses this
			// encoding.
			referToURI.setParameter("user=phone?Replaces", session.dialog.getCallId().getCallId().replaceAll("@", "%40") + "%3Bto-tag%3D" + session.dialog.getRemoteTag() + "%3Bfrom-tag%3D" + session.dialog.getLocalTag());
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Refer-To header failed.", e);
		}
		Address referToAddress = addressFactory.createAddress(referToURI);
		referToHeader = headerFactory.createReferToHeader(referToAddress);

		return referToHeader;
	}

	/** Referred-By ヘッダ生成
	 * @param toUser 送り先
	 * @return ReferredByHeaderオブジェクトを返す。
	 * @exception SipCallbackException
     */
	public ReferredByHeader createReferredByHeader(SipUser toUser) throws SipCallbackException {
		ReferredByHeader referredByHeader;
		SipURI referredByURI;
		try {
			// The referrer URI is built from the given user; only a URI parse failure becomes code
			// 1.
			referredByURI = addressFactory.createSipURI(toUser.userId, toUser.uri);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Referred-By header failed.", e);
		}
		Address referredByAddress = addressFactory.createAddress(referredByURI);
		referredByHeader = headerFactoryExt.createReferredByHeader(referredByAddress);
		return referredByHeader;
	}

	/** Replaces ヘッダ生成
	 * @param rtAddress Refer-Toから取得したRefer-Toヘッダ文字列
	 * @return ReplacesHeaderオブジェクトを返す。
	 * @exception SipCallbackException
	 */
	public ReplacesHeader createReplacesHeader(Address rtAddress) throws SipCallbackException {
		// Decodes an address built like createReferToHeader's: '?' and %3B become line breaks, %3D
		// and %40 are restored, and enclosing angle brackets are removed. Example: an address
		// string like <sip:200@pbx;user=phone?Replaces=abc%40host%3Bto-tag%3Dr1%3Bfrom-tag%3Dl1>
		// splits into sip:200@pbx;user=phone, Replaces=abc@host, to-tag=r1 and from-tag=l1.
		String hdrString = rtAddress.toString();
	   log.trace("[Replaces Header] [" + hdrString + "]...");
		hdrString = hdrString.replaceAll("\\?", "\r\n");
		hdrString = hdrString.replaceAll("%3B", "\r\n");
		hdrString = hdrString.replaceAll("%3D", "=");
		hdrString = hdrString.replaceAll("%40", "@");
		if ((hdrString.startsWith("<") || hdrString.startsWith("Refer-To: <")) && hdrString.endsWith(">")) {
			hdrString = hdrString.replaceAll("<", "");
			hdrString = hdrString.replaceAll(">", "");
		}
		log.trace("[Replaces Header] [" + hdrString + "]!!!");
		String[] retval = hdrString.split("\r\n");
		// Fixed positions are assumed: index 1 is the Call-ID, 2 the to-tag and 3 the from-tag,
		// each taken after its first '='; fewer than four segments throws
		// ArrayIndexOutOfBoundsException, which is not caught.
		String callToTag = retval[2].substring(retval[2].indexOf("=") + 1);
		String callFromTag = retval[3].substring(retval[3].indexOf("=") + 1);
		String callCallId = retval[1].substring(retval[1].indexOf("=") + 1);
	   log.trace("[Replaces Header]Call-ID[" + callCallId + "]");
	   log.trace("[Replaces Header]from-tag[" + callFromTag + "]");
	   log.trace("[Replaces Header]to-tag[" + callToTag + "]");
		// メッセージ例
		// Replaces: 4f56268-9b9842be42952900;to-tag=3K2a61e220;from-tag=cf7c861e
		ReplacesHeader replacesHeader;
		try {
			replacesHeader = headerFactoryExt.createReplacesHeader(callCallId, callToTag, callFromTag);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Refer-To header failed.", e);
		}

		return replacesHeader;
	}

	/** Replaces ヘッダ取得
	 * @param msg INVITEメッセージ
	 * @param session コールセッション
	 * @return ヘッダ存在時はtrue 存在しない場合はfalse
	 */
	public boolean findReplacesHeader(Message msg, CallSession session) {
		// The field is overwritten on every call, so a message without Replaces resets any earlier
		// value to null.
		session.replacesHeader = (ReplacesHeader)msg.getHeader("Replaces");
		if (session.replacesHeader == null) {
			log.trace("Replaces Header is not found.");
			return false;
		} else {
			return true;
		}
	}

	/** Accept ヘッダ生成
	 *
	 * @param param1 タイプ
	 * @param param2 サブタイプ
	 * @return AcceptHeaderを返す。
	 * @exception SipCallbackException
	 */
	public AcceptHeader createAcceptHeader(String param1, String param2) throws SipCallbackException {
		AcceptHeader acceptHeader;
		try {
			// Type and subtype are passed separately, e.g. ("application", "sdp").
			acceptHeader = headerFactory.createAcceptHeader(param1, param2);
		} catch (ParseException e) {
			throw new SipCallbackException(1, "Create Accept header failed.", e);
		}
		return acceptHeader;
	}

	/** User-Agent取得
	 * <br>User-Agentからバージョンを取得してsessionに登録する。
	 * @param msg SIPのMessageオブジェクト
	 * @param session BaseSessionInfo
	 */
	public void readUserAgent(Message msg, BaseSessionInfo session) {
		// The first User-Agent product token is stored through setSessionId on the remote user;
		// the log line runs whenever the header exists, even if nothing was stored.
		UserAgentHeader uaHeader = (UserAgentHeader)msg.getHeader(UserAgentHeader.NAME);
		if (uaHeader != null) {
			ListIterator productIterator = uaHeader.getProduct();
			if (productIterator.hasNext()) {
				session.remoteUser.setSessionId((String)productIterator.next());
			}
			log.info("Dst User-Agent[" + session.remoteUser.getSessionId() + "]");
		}
	}

	/** FROMヘッダ取得
	 * <br>表示名の「\"」と「\\」のエスケープを解除してsessionに登録する。
	 * @param msg SIPのMessageオブジェクト
	 * @param session BaseSessionInfo
	 */
	public void handleFromHeader(Request msg, BaseSessionInfo session) {
		// The request must carry a From header whose URI is a SIP URI; otherwise the dereference
		// or the cast throws.
		FromHeader from = (FromHeader)msg.getHeader(FromHeader.NAME);

		Address fromUri = from.getAddress();
		SipURI sipURI = (SipURI)fromUri.getURI();

		String remoteUserId = sipURI.getUser();
		// Both the raw user part and a key with %23 turned back into # are kept.
		String remoteUserKey = unescapeHash(remoteUserId);

		String displayName = fromUri.getDisplayName();
		String remoteDisplayName = null;
		if (displayName != null) {
			// Unescapes \" to " first and then \\ to \, so the display name A\"B\\C becomes A"B\C;
			// with decodeNewlines set, X[NL]Y then becomes X, CRLF, Y.
			remoteDisplayName = displayName.replaceAll("\\\\\"", "\"");
			remoteDisplayName = remoteDisplayName.replaceAll("\\\\\\\\", "\\\\");
			if (decodeNewlines == true) {
				remoteDisplayName = remoteDisplayName.replaceAll("\\[NL\\]", "\r\n");
			}
		}

		// Both the raw and the decoded display names are passed, with the last argument null.
		session.remoteUser.setPartyDetailed(remoteUserId, remoteUserKey, sipURI.getHost(), displayName, remoteDisplayName, null);

		// The User-Agent product is read last, after the party details are set on the same
		// remoteUser.
		readUserAgent(msg, session);

		return;
	}

	/** Content種別取得
	 * <br>Content種別コードを返す。
	 * @param msg SIPのMessageオブジェクト
	 * @return int Content種別のコード(不明時は-1)
	 */
	public int getContentTypeCode(Message msg){
		log.info("Start.");
	 // Type and subtype are joined with '/' and compared; text/plain and the code-5 type match by
	 // prefix, so trailing parameters or suffixes still match, and the rest must match exactly;
	 // application/simple-message-summary yields 6.
	 ContentTypeHeader contentTypeHeader = (ContentTypeHeader)msg.getHeader(ContentTypeHeader.NAME);

		if (contentTypeHeader != null) {
			String contentString = contentTypeHeader.getContentType() + "/" + contentTypeHeader.getContentSubType();
			log.info("Dst Content-Type: " + contentString);

			if (contentString.equals("application/sdp")) {
				return 0;
			} else if (contentString.startsWith("text/plain")) {
				return 1;
			} else if (contentString.equals("application/media_control+xml")) {
				return 2;
			} else if (contentString.startsWith("application/X-NECSIP")) {// 前方一致で判定する
				return 5;
			} else if (contentString.equals("message/sipfrag")) {
				return 3;
			} else if (contentString.equals("application/simple-message-summary")) {
				return 6;
			} else {
				return -1;
			}
		}
		log.info("End.");
		return -1;
	}

	/** アドレス取得
	 * <br>アドレス文字列からユーザーIDとドメインを取り出してuserに設定する。
	 * @param address アドレス
	 * @param user 結果の設定先
	 */
	public void parseAddress(Address address, SipUser user) {
		// Takes the text between "sip:" and the first '@' as userId and between that '@' and the
		// first '?' as uri; all three markers must be present or user is left unchanged. Example:
		// <sip:200@pbx;user=phone?Replaces=...> sets userId 200 and uri pbx;user=phone.
		String hdrString = address.toString();
		int start = hdrString.indexOf("sip:");
		int end = hdrString.indexOf("@");
		int parm = hdrString.indexOf("?");
		if (-1 != start && -1 != end && -1 != parm) {
			start += 4;
			user.userId = hdrString.substring(start, end);
			end++;
			user.uri = hdrString.substring(end, parm);
		}
	}
}
