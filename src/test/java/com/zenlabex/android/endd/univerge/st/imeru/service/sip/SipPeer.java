/*
 * Acts as the far party in the SipController tests: a JAIN-SIP user agent registered with the PBX
 * at pbxHost:pbxPort and listening on its own UDP port. Tests call its methods to send REGISTER,
 * INVITE or MESSAGE, and the stack calls processRequest and processResponse on its own threads.
 * Those handlers answer, PRACK, ACK, NOTIFY or send BYE, and push one string per event onto
 * events. Tests read them back with next(prefix), which skips lines that don't match. The dialog
 * and transferor fields link a call the peer starts to the responses that come back for it, for
 * PRACKs, ACKs and the NOTIFY of a transfer.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.clientauthutils.AuthenticationHelper;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import gov.nist.javax.sip.header.extensions.ReplacesHeader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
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
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.RSeqHeader;
import javax.sip.header.ReferToHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * The other party in the SIP tests: a second account of the PBX stand-in on JAIN-SIP. It answers
 * calls with a PCMU offer (an answered INVITE with Replaces ends the dialog it names), carries out a
 * REFER as the transferee (a call to the Refer-To target, with its Replaces) and reports the
 * target's answer in a NOTIFY, and reports what it receives as "METHOD:body" lines.
 */
public class SipPeer implements SipListener {

    /**
     * Lines such as "INVITE:<sdp>", "REFER:<address>", "RELIABLE-180", "PRACK-200", "REGISTERED",
     * "TIMEOUT" and "ERROR:<exception>". The stack's threads write them and the test thread takes
     * them.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private final String user;
    private final String password;
    private final String pbxHost;
    private final int pbxPort;
    private final SipStack stack;
    private final SipProvider provider;
    private final HeaderFactory headers;
    private final AddressFactory addresses;
    private final MessageFactory messages;
    private final AuthenticationHelper auth;
    private final int port;
    /**
     * The dialog of the latest INVITE, sent or received. processResponse falls back to it for the
     * ACK and always uses it for the PRACK.
     */
    private Dialog dialog;
    /**
     * Set on an accepted REFER and cleared after the first final answer to any INVITE, which is
     * then reported to this dialog in a NOTIFY.
     */
    private Dialog transferor;
    /**
     * Shared by every request this peer starts, whatever its Call-ID, so it only ever increases.
     */
    private long cseq = 1;
    /** How many of the next calls ring (180) and are not answered. */
    public int unanswered;
    /** The payload type the peer's SDP gives telephone-event. */
    public int telephoneEvent = 101;
    /** Whether the peer's SDP gives its address on the m=audio line only, not for the session. */
    public boolean mediaLevelConnection;

    public SipPeer(String user, String password, String pbxHost, int pbxPort, int port) throws Exception {
        this.user = user;
        this.password = password;
        this.pbxHost = pbxHost;
        this.pbxPort = pbxPort;
        this.port = port;
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        Properties p = new Properties();
        // Stack names include the user, so the peers for 2002 and 2003 make separate stacks in the
        // same JVM.
        p.setProperty("javax.sip.STACK_NAME", "peer-" + user);
        p.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
        stack = factory.createSipStack(p);
        headers = factory.createHeaderFactory();
        addresses = factory.createAddressFactory();
        messages = factory.createMessageFactory();
        ListeningPoint lp = stack.createListeningPoint(pbxHost, port, ListeningPoint.UDP);
        provider = stack.createSipProvider(lp);
        provider.addSipListener(this);
        // The helper supplies this account's name and password for any challenge, using the
        // challenge's realm as the domain.
        auth = ((SipStackExt) stack).getAuthenticationHelper((t, realm) -> new UserCredentials() {
            public String getUserName() { return SipPeer.this.user; }
            public String getPassword() { return SipPeer.this.password; }
            public String getSipDomain() { return realm; }
        }, headers);
    }

    public void stop() {
        stack.stop();
    }

    /**
     * Throws AssertionError instead of returning null, so a missing message fails the calling test
     * directly.
     */
    String next() throws InterruptedException {
        String e = events.poll(10, TimeUnit.SECONDS);
        if (e == null) {
            throw new AssertionError("peer: nothing received");
        }
        return e;
    }

    /** The next event starting with prefix; earlier ones are skipped. */
    public String next(String prefix) throws InterruptedException {
        while (true) {
            String e = next();
            if (e.startsWith(prefix)) {
                return e;
            }
        }
    }

    private Request request(String method, String toUser) throws Exception {
        // Addressed to toUser at pbxHost with no To tag, so it always starts a new dialog. The
        // From tag is the hex of System.nanoTime so each request gets a fresh one.
        SipURI to = addresses.createSipURI(toUser, pbxHost);
        SipURI from = addresses.createSipURI(user, pbxHost);
        ArrayList<ViaHeader> via = new ArrayList<ViaHeader>();
        via.add(headers.createViaHeader(pbxHost, port, "udp", null));
        Request r = messages.createRequest(to, method, provider.getNewCallId(), headers.createCSeqHeader(cseq++, method),
                headers.createFromHeader(addresses.createAddress(from), Long.toHexString(System.nanoTime())),
                headers.createToHeader(addresses.createAddress(to), null), via, headers.createMaxForwardsHeader(70));
        SipURI contact = addresses.createSipURI(user, pbxHost);
        contact.setPort(port);
        r.addHeader(headers.createContactHeader(addresses.createAddress(contact)));
        // A loose-routing Route to pbxHost:pbxPort sends every request through the PBX, whatever
        // the request URI.
        SipURI route = addresses.createSipURI(null, pbxHost);
        route.setPort(pbxPort);
        route.setLrParam();
        r.addHeader(headers.createRouteHeader(addresses.createAddress(route)));
        return r;
    }

    public void register() throws Exception {
        Request r = request(Request.REGISTER, user);
        r.addHeader(headers.createExpiresHeader(3600));
        provider.getNewClientTransaction(r).sendRequest();
        // A 401 or 407 is resent with credentials in processResponse, so this waits through the
        // challenge for the final 200.
        next("REGISTERED");
    }

    public void call(String toUser) throws Exception {
        call(toUser, false);
    }

    /** An INVITE that, with reliable, requires 100rel: a reliable provisional answer is PRACKed. */
    public void call(String toUser, boolean reliable) throws Exception {
        call(toUser, reliable ? headers.createRequireHeader("100rel") : null);
    }

    /** An INVITE with the given header, if any. */
    private void call(String toUser, Header extra) throws Exception {
        Request r = request(Request.INVITE, toUser);
        if (extra != null) {
            r.addHeader(extra);
        }
        r.setContent(sdp("sendrecv"), headers.createContentTypeHeader("application", "sdp"));
        ClientTransaction ct = provider.getNewClientTransaction(r);
        // The dialog is kept before sending so that processResponse can still find it if a
        // response event carries no dialog.
        dialog = ct.getDialog();
        ct.sendRequest();
    }

    public void message(String toUser, String text) throws Exception {
        Request r = request(Request.MESSAGE, toUser);
        r.setContent(text, headers.createContentTypeHeader("text", "plain"));
        provider.getNewClientTransaction(r).sendRequest();
    }

    private String sdp(String direction) {
        // With mediaLevelConnection false this c= line comes before t=, for the whole session.
        // With true it comes right after the m=audio line, giving the address for that stream
        // only.
        String c = "c=IN IP4 " + pbxHost + "\r\n";
        return "v=0\r\no=- 1 1 IN IP4 " + pbxHost + "\r\ns=-\r\n" + (mediaLevelConnection ? "" : c) + "t=0 0\r\n"
                + "m=audio 50000 RTP/AVP 0 " + telephoneEvent + "\r\n" + (mediaLevelConnection ? c : "")
                + "a=rtpmap:0 PCMU/8000\r\na=rtpmap:" + telephoneEvent
                + " telephone-event/8000\r\n"
                + "a=ptime:20\r\na=" + direction + "\r\n";
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request r = event.getRequest();
        String method = r.getMethod();
        try {
            // ACK gets no transaction or response; it is only logged.
            if (Request.ACK.equals(method)) {
                events.add("ACK");
                return;
            }
            // Requests inside a dialog may already have a transaction from the stack. Otherwise a
            // new one is made here so that sendResponse has one to use.
            ServerTransaction st = event.getServerTransaction() != null ? event.getServerTransaction()
                    : provider.getNewServerTransaction(r);
            String body = r.getRawContent() == null ? "" : new String(r.getRawContent());
            // A To tag marks a request inside an existing dialog, for example a re-INVITE, which
            // gets no 180 and is logged as "REINVITE:".
            boolean inDialog = ((ToHeader) r.getHeader(ToHeader.NAME)).getTag() != null;
            if (Request.INVITE.equals(method)) {
                dialog = st.getDialog();
                if (!inDialog) {
                    st.sendResponse(respond(Response.RINGING, r));
                }
                // While unanswered is above zero, a new INVITE rings only: it is logged and left
                // open without a 200, and the count goes down by one.
                if (!inDialog && unanswered > 0) {
                    unanswered--;
                    events.add("INVITE:" + body);
                    return;
                }
                // Mirrors the offered direction: inactive is answered inactive, sendonly is
                // answered recvonly, and anything else is answered sendrecv.
                String answer = body.contains("a=inactive") ? "inactive" : body.contains("a=sendonly") ? "recvonly" : "sendrecv";
                Response ok = respond(Response.OK, r);
                ok.setContent(sdp(answer), headers.createContentTypeHeader("application", "sdp"));
                st.sendResponse(ok);
                events.add((inDialog ? "REINVITE:" : "INVITE:") + body);
                // After answering an INVITE that carries Replaces, the peer sends BYE on the
                // dialog it names. This is how the transfer target ends the call the transfer
                // replaces.
                ReplacesHeader replaces = (ReplacesHeader) r.getHeader(ReplacesHeader.NAME);
                Dialog replaced = replaces == null ? null : ((SipStackExt) stack).getReplacesDialog(replaces);
                if (replaced != null) {
                    replaced.sendRequest(provider.getNewClientTransaction(replaced.createRequest(Request.BYE)));
                }
            } else if (Request.REFER.equals(method)) {
                st.sendResponse(respond(Response.ACCEPTED, r));
                Address target = ((ReferToHeader) r.getHeader(ReferToHeader.NAME)).getAddress();
                events.add("REFER:" + target);
                // Remembered so that processResponse can send the NOTIFY for the transfer once the
                // call to the target gets a final answer.
                transferor = st.getDialog();
                SipURI uri = (SipURI) target.getURI();
                String replaces = uri.getHeader("Replaces");
                // Percent-decoded only: a "+" in a tag stays a "+".
                call(uri.getUser(), replaces == null ? null
                        : headers.createHeader("Replaces", URLDecoder.decode(replaces.replace("+", "%2B"), "UTF-8")));
            } else {
                // Every other method, such as BYE, MESSAGE, INFO, NOTIFY or PRACK, gets 200 and is
                // logged with its body.
                st.sendResponse(respond(Response.OK, r));
                events.add(method + ":" + body);
            }
        } catch (Exception e) {
            // Failures are logged instead of thrown, because the stack's thread would lose them. A
            // test waiting for another prefix skips them and then times out.
            events.add("ERROR:" + e);
        }
    }

    private Response respond(int code, Request r) throws Exception {
        Response response = messages.createResponse(code, r);
        ToHeader to = (ToHeader) response.getHeader(ToHeader.NAME);
        if (to.getTag() == null) {
            // The tag comes from the Call-ID's hash, so every response in one call has the same To
            // tag: a hash of 255 gives "peerff".
            to.setTag("peer" + Integer.toHexString(((CallIdHeader) r.getHeader(CallIdHeader.NAME)).getCallId().hashCode()));
        }
        SipURI contact = addresses.createSipURI(user, pbxHost);
        contact.setPort(port);
        response.addHeader(headers.createContactHeader(addresses.createAddress(contact)));
        return response;
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        String method = ((CSeqHeader) response.getHeader(CSeqHeader.NAME)).getMethod();
        try {
            int code = response.getStatusCode();
            // A challenge is answered by resending the transaction with credentials, and nothing
            // else happens for that response.
            if ((code == 401 || code == 407) && event.getClientTransaction() != null) {
                auth.handleChallenge(response, event.getClientTransaction(), provider, 5).sendRequest();
                return;
            }
            // Any final answer counts, failures as well. The sipfrag body then reads like "SIP/2.0
            // 200 OK". This check runs before the branches below, so a 200 both sends the NOTIFY
            // and is ACKed.
            if (Request.INVITE.equals(method) && code >= 200 && transferor != null) {
                // The transfer target's answer goes to the transferor.
                Request notify = transferor.createRequest(Request.NOTIFY);
                notify.addHeader(headers.createEventHeader("refer"));
                notify.addHeader(headers.createSubscriptionStateHeader("terminated;reason=noresource"));
                notify.setContent("SIP/2.0 " + code + " " + response.getReasonPhrase(),
                        headers.createContentTypeHeader("message", "sipfrag"));
                transferor.sendRequest(provider.getNewClientTransaction(notify));
                transferor = null;
            }
            if (Request.REGISTER.equals(method) && code == 200) {
                events.add("REGISTERED");
            } else if (Request.INVITE.equals(method) && code == 200) {
                Dialog d = event.getDialog() != null ? event.getDialog() : dialog;
                // The ACK takes the CSeq number of the 200 it answers, so it also fits a
                // re-INVITE's higher number.
                d.sendAck(d.createAck(((CSeqHeader) response.getHeader(CSeqHeader.NAME)).getSeqNumber()));
                events.add("ANSWERED:" + new String(response.getRawContent()));
            } else if (Request.INVITE.equals(method) && response.getHeader(RSeqHeader.NAME) != null) {
                events.add("RELIABLE-" + code);
                // A provisional answer with RSeq is PRACKed on the dialog field. Provisional
                // answers without RSeq fall through every branch and are not logged.
                dialog.sendRequest(provider.getNewClientTransaction(dialog.createPrack(response)));
            } else if (code >= 200) {
                // Other final responses are logged as "METHOD-code", for example "MESSAGE-200" or
                // "PRACK-200".
                events.add(method + "-" + code);
            }
        } catch (Exception e) {
            events.add("ERROR:" + e);
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        // Logged without details, so a test can only tell that some transaction timed out, not
        // which one.
        events.add("TIMEOUT");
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
