// Stand-in for the PBX (a SIP registrar and proxy on loopback); see the class comment and README.
package pbx;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sip.ClientTransaction;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.RouteHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Stand-in for the PBX that the app's profiles point at: a small SIP registrar and stateful proxy
 * on JAIN-SIP, listening on the address and port of stubs/pbx/pbx.properties only. It keeps
 * digest-authenticated bindings of the configured accounts, routes requests between them
 * (404 unknown target, 480 not registered), answers the voicemail number as a mailbox and sends
 * message-summary NOTIFYs with each account's message counts.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=pbx.PbxStandIn -Dexec.classpathScope=test
 */
public class PbxStandIn implements SipListener {

    /** One account of the config file. */
    static class Account {
        String user;
        String password;
        String extension;
        int newMessages;
        int oldMessages;
        URI contact;
        long expiresAt;
        /** The message-summary subscription: its SUBSCRIBE, our tag and the next CSeq. */
        Request subscribe;
        String subscribeTag;
        long notifyCSeq = 1;
    }

    private final String host;
    private final int port;
    private final String domain;
    private final String voicemail;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, ClientTransaction> pendingInvites = new ConcurrentHashMap<String, ClientTransaction>();
    /** Calls to the voicemail number: Call-ID to the caller's account. */
    private final Map<String, Account> mailboxCalls = new ConcurrentHashMap<String, Account>();

    /** While true, every authenticated REGISTER is refused (403), as a PBX refusing the account. */
    public volatile boolean refuseRegister;

    private SipStack sipStack;
    private SipProvider provider;
    private HeaderFactory headerFactory;
    private AddressFactory addressFactory;
    private MessageFactory messageFactory;

    public PbxStandIn(Properties config) {
        host = config.getProperty("host", "127.0.0.1");
        port = Integer.parseInt(config.getProperty("port", "5070"));
        domain = config.getProperty("domain", host);
        voicemail = config.getProperty("voicemail", "");
        for (String key : config.stringPropertyNames()) {
            if (key.startsWith("account.")) {
                String[] v = config.getProperty(key).split(",");
                Account a = new Account();
                a.user = key.substring("account.".length());
                a.password = v[0].trim();
                a.extension = v.length > 1 ? v[1].trim() : a.user;
                String[] box = config.getProperty("mailbox." + a.user, "0,0").split(",");
                a.newMessages = Integer.parseInt(box[0].trim());
                a.oldMessages = Integer.parseInt(box[1].trim());
                accounts.put(a.user, a);
            }
        }
    }

    public static Properties load(String path) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        }
        return p;
    }

    public static void main(String[] args) throws Exception {
        PbxStandIn pbx = new PbxStandIn(load(args.length > 0 ? args[0] : "stubs/pbx/pbx.properties"));
        pbx.start();
        System.out.println("PBX stand-in on " + pbx.host + ":" + pbx.port + " (UDP, TCP); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    public synchronized void start() throws Exception {
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        Properties p = new Properties();
        p.setProperty("javax.sip.STACK_NAME", "pbx-stand-in-" + port);
        p.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
        p.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
        sipStack = factory.createSipStack(p);
        headerFactory = factory.createHeaderFactory();
        addressFactory = factory.createAddressFactory();
        messageFactory = factory.createMessageFactory();
        ListeningPoint udp = sipStack.createListeningPoint(host, port, ListeningPoint.UDP);
        ListeningPoint tcp = sipStack.createListeningPoint(host, port, ListeningPoint.TCP);
        provider = sipStack.createSipProvider(udp);
        provider.addListeningPoint(tcp);
        provider.addSipListener(this);
    }

    public synchronized void stop() {
        if (sipStack != null) {
            sipStack.stop();
            sipStack = null;
        }
    }

    /** The mailbox counts of an account, "new/old". */
    public synchronized String mailbox(String user) {
        Account a = accounts.get(user);
        return a.newMessages + "/" + a.oldMessages;
    }

    private Account findAccount(String userOrExtension) {
        for (Account a : accounts.values()) {
            if (a.user.equals(userOrExtension) || a.extension.equals(userOrExtension)) {
                return a;
            }
        }
        return null;
    }

    private static String userOf(URI uri) {
        return uri instanceof SipURI ? ((SipURI) uri).getUser() : null;
    }

    private void respond(ServerTransaction st, Request request, int code) throws Exception {
        st.sendResponse(messageFactory.createResponse(code, request));
    }

    // ------------------------------------------------------------------ requests

    @Override
    public synchronized void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            ServerTransaction st = event.getServerTransaction();
            if (st == null && !Request.ACK.equals(method)) {
                st = provider.getNewServerTransaction(request);
            }
            removeOwnRoute(request);
            boolean inDialog = ((ToHeader) request.getHeader(ToHeader.NAME)).getTag() != null;
            String callId = ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
            if (Request.REGISTER.equals(method)) {
                register(st, request);
            } else if (Request.SUBSCRIBE.equals(method) && isMessageSummary(request)) {
                subscribe(st, request);
            } else if (mailboxCalls.containsKey(callId) || !inDialog && Request.INVITE.equals(method)
                    && voicemail.equals(userOf(request.getRequestURI()))) {
                mailboxCall(st, request, callId);
            } else if (Request.ACK.equals(method)) {
                forwardStateless(request);
            } else if (Request.CANCEL.equals(method)) {
                respond(st, request, Response.OK);
                ClientTransaction invite = pendingInvites.get(callId);
                if (invite != null) {
                    provider.getNewClientTransaction(invite.createCancel()).sendRequest();
                }
            } else if (inDialog || request.getHeader(RouteHeader.NAME) != null) {
                forward(st, request, request.getRequestURI(), false);
            } else {
                Account target = findAccount(userOf(request.getRequestURI()));
                if (target == null) {
                    respond(st, request, Response.NOT_FOUND);
                } else if (target.contact == null || target.expiresAt < System.currentTimeMillis()) {
                    respond(st, request, Response.TEMPORARILY_UNAVAILABLE);
                } else {
                    if (Request.INVITE.equals(method)) {
                        st.sendResponse(messageFactory.createResponse(Response.TRYING, request));
                    }
                    boolean dialogCreating = Request.INVITE.equals(method) || Request.SUBSCRIBE.equals(method)
                            || Request.REFER.equals(method);
                    forward(st, request, target.contact, dialogCreating);
                }
            }
        } catch (Exception e) {
            System.err.println("PBX stand-in: " + method + ": " + e);
        }
    }

    private void removeOwnRoute(Request request) {
        RouteHeader route = (RouteHeader) request.getHeader(RouteHeader.NAME);
        if (route != null && route.getAddress().getURI() instanceof SipURI) {
            SipURI uri = (SipURI) route.getAddress().getURI();
            if (host.equals(uri.getHost()) && (uri.getPort() == port || uri.getPort() == -1 && port == 5060)) {
                request.removeFirst(RouteHeader.NAME);
            }
        }
    }

    /** Digest authentication against the account; bindings with their expiry; expiry 0 unbinds. */
    private void register(ServerTransaction st, Request request) throws Exception {
        Account account = findAccount(userOf(((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI()));
        AuthorizationHeader auth = (AuthorizationHeader) request.getHeader(AuthorizationHeader.NAME);
        if (account == null) {
            respond(st, request, Response.NOT_FOUND);
            return;
        }
        if (auth == null) {
            Response challenge = messageFactory.createResponse(Response.UNAUTHORIZED, request);
            WWWAuthenticateHeader www = headerFactory.createWWWAuthenticateHeader("Digest");
            www.setRealm(domain);
            www.setNonce(new BigInteger(64, new SecureRandom()).toString(16));
            www.setAlgorithm("MD5");
            challenge.addHeader(www);
            st.sendResponse(challenge);
            return;
        }
        if (refuseRegister || !account.user.equals(auth.getUsername()) || !digestMatches(auth, request.getMethod(), account.password)) {
            respond(st, request, Response.FORBIDDEN);
            return;
        }
        ContactHeader contact = (ContactHeader) request.getHeader(ContactHeader.NAME);
        ExpiresHeader expiresHeader = (ExpiresHeader) request.getHeader(ExpiresHeader.NAME);
        int expires = contact != null && contact.getExpires() >= 0 ? contact.getExpires()
                : expiresHeader != null ? expiresHeader.getExpires() : 3600;
        Response ok = messageFactory.createResponse(Response.OK, request);
        if (expires == 0 || contact == null) {
            account.contact = null;
            account.subscribe = null;
        } else {
            // Each REGISTER with a Contact replaces the account's single binding. An RFC 3261
            // registrar instead keeps every contact bound to the address of record until each one
            // expires on its own.
            account.contact = contact.getAddress().getURI();
            account.expiresAt = System.currentTimeMillis() + expires * 1000L;
            ContactHeader bound = headerFactory.createContactHeader(contact.getAddress());
            bound.setExpires(expires);
            ok.addHeader(bound);
        }
        ok.addHeader(headerFactory.createExpiresHeader(expires));
        st.sendResponse(ok);
    }

    /** RFC 2617 digest: the response must be MD5 of HA1, nonce (with nc, cnonce, qop) and HA2. */
    private boolean digestMatches(AuthorizationHeader auth, String method, String password) throws Exception {
        String ha1 = md5(auth.getUsername() + ":" + auth.getRealm() + ":" + password);
        String ha2 = md5(method + ":" + auth.getURI());
        String expected = auth.getQop() != null
                ? md5(ha1 + ":" + auth.getNonce() + ":" + String.format("%08x", auth.getNonceCount()) + ":"
                        + auth.getCNonce() + ":" + auth.getQop() + ":" + ha2)
                : md5(ha1 + ":" + auth.getNonce() + ":" + ha2);
        return domain.equals(auth.getRealm()) && expected.equalsIgnoreCase(auth.getResponse());
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * Forwards statefully: our Via on top, the target as Request-URI, a Record-Route on requests
     * that create dialogs; responses go back through the paired server transaction.
     */
    private void forward(ServerTransaction st, Request request, URI target, boolean recordRoute) throws Exception {
        Request out = (Request) request.clone();
        out.setRequestURI(target);
        prepare(out);
        if (recordRoute) {
            SipURI rr = addressFactory.createSipURI(null, host);
            rr.setPort(port);
            // The Record-Route always carries transport=udp, even when the request arrived over
            // TCP. Later in-dialog requests that route through here therefore leave over UDP, per
            // prepare().
            rr.setTransportParam(ListeningPoint.UDP);
            rr.setLrParam();
            out.addFirst(headerFactory.createRecordRouteHeader(addressFactory.createAddress(rr)));
        }
        ClientTransaction ct = provider.getNewClientTransaction(out);
        ct.setApplicationData(st);
        if (Request.INVITE.equals(request.getMethod())) {
            pendingInvites.put(((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId(), ct);
        }
        ct.sendRequest();
    }

    private void forwardStateless(Request request) throws Exception {
        Request out = (Request) request.clone();
        prepare(out);
        provider.sendRequest(out);
    }

    private void prepare(Request out) throws Exception {
        MaxForwardsHeader mf = (MaxForwardsHeader) out.getHeader(MaxForwardsHeader.NAME);
        if (mf != null) {
            mf.decrementMaxForwards();
        }
        String transport = ListeningPoint.UDP;
        URI next = out.getHeader(RouteHeader.NAME) != null
                ? ((RouteHeader) out.getHeader(RouteHeader.NAME)).getAddress().getURI() : out.getRequestURI();
        if (next instanceof SipURI && ((SipURI) next).getTransportParam() != null) {
            transport = ((SipURI) next).getTransportParam().toUpperCase();
        }
        ViaHeader via = headerFactory.createViaHeader(host, port, transport, null);
        out.addFirst(via);
    }

    // ------------------------------------------------------------------ mailbox

    private static boolean isMessageSummary(Request request) {
        EventHeader event = (EventHeader) request.getHeader(EventHeader.NAME);
        return event != null && "message-summary".equals(event.getEventType());
    }

    /** A SUBSCRIBE to message-summary of an account: 200, then a NOTIFY with its counts. */
    private void subscribe(ServerTransaction st, Request request) throws Exception {
        Account account = findAccount(userOf(((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI()));
        if (account == null) {
            respond(st, request, Response.NOT_FOUND);
            return;
        }
        Response ok = messageFactory.createResponse(Response.OK, request);
        ExpiresHeader expires = (ExpiresHeader) request.getHeader(ExpiresHeader.NAME);
        ok.addHeader(headerFactory.createExpiresHeader(expires != null ? expires.getExpires() : 3600));
        ok.addHeader(ownContact());
        String tag = ((ToHeader) request.getHeader(ToHeader.NAME)).getTag();
        if (tag == null) {
            tag = Long.toHexString(System.nanoTime());
            ((ToHeader) ok.getHeader(ToHeader.NAME)).setTag(tag);
        }
        st.sendResponse(ok);
        if (expires != null && expires.getExpires() == 0) {
            account.subscribe = null;
            return;
        }
        account.subscribe = request;
        account.subscribeTag = tag;
        sendMessageSummary(account);
    }

    private ContactHeader ownContact() throws Exception {
        SipURI uri = addressFactory.createSipURI(null, host);
        uri.setPort(port);
        return headerFactory.createContactHeader(addressFactory.createAddress(uri));
    }

    private void sendMessageSummary(Account account) throws Exception {
        Request subscribe = account.subscribe;
        if (subscribe == null) {
            return;
        }
        FromHeader subscriber = (FromHeader) subscribe.getHeader(FromHeader.NAME);
        ToHeader notifier = (ToHeader) subscribe.getHeader(ToHeader.NAME);
        URI target = ((ContactHeader) subscribe.getHeader(ContactHeader.NAME)).getAddress().getURI();
        Request notify = messageFactory.createRequest(target, Request.NOTIFY,
                (CallIdHeader) subscribe.getHeader(CallIdHeader.NAME),
                headerFactory.createCSeqHeader(account.notifyCSeq++, Request.NOTIFY),
                headerFactory.createFromHeader(notifier.getAddress(), account.subscribeTag),
                headerFactory.createToHeader(subscriber.getAddress(), subscriber.getTag()),
                new java.util.ArrayList<ViaHeader>(), headerFactory.createMaxForwardsHeader(70));
        prepare(notify);
        notify.addHeader(ownContact());
        notify.addHeader(headerFactory.createEventHeader("message-summary"));
        notify.addHeader(headerFactory.createSubscriptionStateHeader("active;expires=3600"));
        String body = "Messages-Waiting: " + (account.newMessages > 0 ? "yes" : "no") + "\r\n"
                + "Message-Account: sip:" + account.user + "@" + domain + "\r\n"
                + "Voice-Message: " + account.newMessages + "/" + account.oldMessages + " (0/0)\r\n";
        notify.setContent(body, headerFactory.createContentTypeHeader("application", "simple-message-summary"));
        provider.getNewClientTransaction(notify).sendRequest();
    }

    /**
     * The voicemail number answers like a mailbox: the call is answered with the caller's first
     * offered codec; when the caller hangs up, its new messages count as heard and a NOTIFY
     * reports the new counts.
     */
    private void mailboxCall(ServerTransaction st, Request request, String callId) throws Exception {
        String method = request.getMethod();
        if (Request.INVITE.equals(method)) {
            Account caller = findAccount(userOf(((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI()));
            if (caller == null) {
                respond(st, request, Response.FORBIDDEN);
                return;
            }
            mailboxCalls.put(callId, caller);
            Response ok = messageFactory.createResponse(Response.OK, request);
            if (((ToHeader) ok.getHeader(ToHeader.NAME)).getTag() == null) {
                ((ToHeader) ok.getHeader(ToHeader.NAME)).setTag(Long.toHexString(System.nanoTime()));
            }
            ok.addHeader(ownContact());
            ok.setContent(answerSdp(request.getRawContent()), headerFactory.createContentTypeHeader("application", "sdp"));
            st.sendResponse(ok);
        } else if (Request.BYE.equals(method)) {
            respond(st, request, Response.OK);
            Account caller = mailboxCalls.remove(callId);
            caller.oldMessages += caller.newMessages;
            caller.newMessages = 0;
            sendMessageSummary(caller);
        } else if (!Request.ACK.equals(method)) {
            respond(st, request, Response.OK);
        }
    }

    private String answerSdp(byte[] offer) {
        String format = "0";
        String rtpmap = "";
        if (offer != null) {
            for (String line : new String(offer).split("\r\n")) {
                if (line.startsWith("m=audio ")) {
                    format = line.split(" ")[3];
                }
            }
            for (String line : new String(offer).split("\r\n")) {
                if (line.startsWith("a=rtpmap:" + format + " ")) {
                    rtpmap = line + "\r\n";
                }
            }
        }
        long id = System.currentTimeMillis();
        return "v=0\r\no=- " + id + " " + id + " IN IP4 " + host + "\r\ns=-\r\nc=IN IP4 " + host + "\r\nt=0 0\r\n"
                + "m=audio " + (port + 2) + " RTP/AVP " + format + "\r\n" + rtpmap + "a=sendrecv\r\n";
    }

    // ------------------------------------------------------------------ responses

    @Override
    public synchronized void processResponse(ResponseEvent event) {
        ClientTransaction ct = event.getClientTransaction();
        Response response = event.getResponse();
        if (ct == null || ct.getApplicationData() == null || response.getStatusCode() == Response.TRYING) {
            return;
        }
        try {
            Response out = (Response) response.clone();
            out.removeFirst(ViaHeader.NAME);
            ((ServerTransaction) ct.getApplicationData()).sendResponse(out);
            if (response.getStatusCode() >= 200) {
                pendingInvites.values().remove(ct);
            }
        } catch (Exception e) {
            System.err.println("PBX stand-in: response " + response.getStatusCode() + ": " + e);
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        if (!event.isServerTransaction() && event.getClientTransaction().getApplicationData() != null) {
            try {
                ServerTransaction st = (ServerTransaction) event.getClientTransaction().getApplicationData();
                respond(st, st.getRequest(), Response.REQUEST_TIMEOUT);
            } catch (Exception e) {
                System.err.println("PBX stand-in: timeout: " + e);
            }
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
