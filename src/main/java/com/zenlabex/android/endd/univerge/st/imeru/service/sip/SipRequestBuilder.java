/*
 * Builds outgoing SIP requests and responses from session state, taking headers from
 * SipMessageFactory, SDP bodies from SipUtil and assembling messages with the JAIN SIP
 * MessageFactory. REGISTER and SUBSCRIBE are addressed from the shared SipContext config and reuse
 * a cached Call-ID, held per builder for REGISTER and per call for SUBSCRIBE. Dialog requests go
 * through createRequest, which either starts with a fresh Call-ID or reuses the dialog's tags and
 * Call-ID. ACK and PRACK are built by the dialog itself and get their Route header replaced with
 * the builder's own. Most builders log failures and rethrow them as SipCallbackException with code
 * 1 or 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import javax.sip.InvalidArgumentException;
import javax.sip.PeerUnavailableException;
import javax.sip.SipFactory;
import javax.sip.SipException;
import javax.sip.SipProvider;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import java.text.ParseException;
import java.util.ArrayList;

public class SipRequestBuilder {
	private static Logger LOG = Logger.getInstance("SipController");

	/**
	 * Supplies every URI, header and Content-Type used in this class.
	 */
	private SipMessageFactory headerBuilder = null;
	/**
	 * Produces the SDP bodies for INVITE and re-INVITE.
	 */
	private SipUtil sdpBuilder = null;
	private SipProvider sipProvider = null;
	/**
	 * Taken from the singleton when the builder is created; its config addresses REGISTER and
	 * SUBSCRIBE, and its modelType is checked on hold.
	 */
	private SipContext settings = SipContext.getInstance();

	/**
	 * Call-ID shared by each REGISTER until resetCallId clears it; createRequest declares a local
	 * of the same name that hides this field.
	 */
	private CallIdHeader callId = null;
	
	private MessageFactory messageFactory;

	public SipRequestBuilder(SipProvider sipProvider, SipFactory sipFactory
			, SipMessageFactory headerBuilder, SipUtil sdpBuilder)
			throws PeerUnavailableException {

		// A PeerUnavailableException from the factory escapes the constructor, so a builder never
		// exists without a MessageFactory.
		this.messageFactory = sipFactory.createMessageFactory();

		this.sipProvider = sipProvider;
		this.headerBuilder = headerBuilder;
		this.sdpBuilder = sdpBuilder;
	}

	/**
	 * 保持しているCall-Idを破棄し、次回のREGISTERで新規発行させる
	 */
	public void resetCallId() {
		// The next createRegister then allocates a new Call-ID from the provider; until this is
		// called, refreshes keep the old one.
		callId = null;
	}

	/**
	 * REGISTERリクエストを生成する
	 * 
	 * @param defaultExpiresFlag
	 * @param expires
	 * @return REGISTERリクエスト
	 * @throws SipCallbackException
	 */
	public Request createRegister(boolean defaultExpiresFlag, int expires, boolean resetAuthHeaderFlag) throws SipCallbackException {
		LOG.info("Start.");

		Request request = null;

		try {
			// Request-URI, From and To all come from settings.config with null tags, so REGISTER
			// addresses the configured account itself.
			SipURI requestUri = this.headerBuilder.createSipURI(settings.config);
			FromHeader fromHeader = headerBuilder.createFromHeader(settings.config, null);
			ToHeader toHeader = headerBuilder.createToHeader(settings.config, null);
			// Passes true, as createSubscribe does, while dialog requests built by createRequest
			// pass false.
			ArrayList<ViaHeader> viaHeaders = headerBuilder.createViaHeaders(true);
			CSeqHeader cseq;
			
			// Lazy creation: the first REGISTER allocates the Call-ID and later ones reuse it.
			if (callId == null){
				callId = sipProvider.getNewCallId();
			}
			
			
			LOG.info("sendRegister Call-ID["+callId.getCallId()+"]");
			
			cseq = headerBuilder.createCSeqHeader("REGISTER");
			MaxForwardsHeader maxForwards = headerBuilder.createMaxForwardsHeader();

			request = messageFactory.createRequest(requestUri, "REGISTER", callId, cseq, fromHeader, toHeader, viaHeaders, maxForwards);
			// resetAuthHeaderFlag is used only here, handed unchanged to createContactHeader.
			request.addHeader(headerBuilder.createContactHeader(resetAuthHeaderFlag));
			request.addHeader(headerBuilder.createAllowHeader());
			request.addHeader(headerBuilder.createUserAgentHeader());
			// The expiry flag and value are forwarded as-is; choosing between default and explicit
			// expiry happens in createExpiresHeader.
			request.addHeader(headerBuilder.createExpiresHeader(defaultExpiresFlag, expires));
            request.addHeader(headerBuilder.createRouteHeader());
		} catch (SipCallbackException e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
			// Both catches log and replace the exception with a code-1 SipCallbackException
			// without chaining the original, unlike createRequest.
			throw new SipCallbackException(1);
		} catch (Exception e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
			throw new SipCallbackException(1);
		}

		LOG.info("End.");
		return request;
	}

	/**
	 * SipRequestを生成する。
	 * 
	 * @param sessionInfo
	 * @param method
	 * @param newCall
	 * @return 生成したリクエスト
	 * @throws SipCallbackException
	 */
	private Request createRequest(BaseSessionInfo sessionInfo, String method, boolean newCall) throws SipCallbackException {

		Request request = null;

		try {
			// The Request-URI is the remote user for both new and in-dialog requests, so the
			// request is addressed to the far party.
			SipURI requestUri = this.headerBuilder.createSipURI(sessionInfo.remoteUser);
			ArrayList<ViaHeader> viaHeaders = headerBuilder.createViaHeaders(false);
			CSeqHeader cseq = headerBuilder.createCSeqHeader(method);
			MaxForwardsHeader maxForwards = headerBuilder.createMaxForwardsHeader();

			// When a replaces address is set it is parsed against remoteUser before From and To
			// are built; no return value is used here.
			if (null != sessionInfo.replacesAddress) {
				headerBuilder.parseAddress(sessionInfo.replacesAddress, sessionInfo.remoteUser);
			}

			FromHeader fromHeader;
			ToHeader toHeader;
			CallIdHeader callId;

			// A new call gets untagged From and To and a fresh Call-ID; otherwise the dialog's
			// local tag, remote tag and Call-ID are reused so the request falls into that dialog,
			// which requires sessionInfo.dialog to be non-null.
			if (true == newCall) {
				fromHeader = headerBuilder.createFromHeader(sessionInfo.localUser, null);
				toHeader = headerBuilder.createToHeader(sessionInfo.remoteUser, null);
				callId = sipProvider.getNewCallId();
			} else {
				fromHeader = headerBuilder.createFromHeader(sessionInfo.localUser, sessionInfo.dialog.getLocalTag());
				toHeader = headerBuilder.createToHeader(sessionInfo.remoteUser, sessionInfo.dialog.getRemoteTag());
				callId = sessionInfo.dialog.getCallId();
			}

			request = messageFactory.createRequest(requestUri, method, callId, cseq, fromHeader, toHeader, viaHeaders, maxForwards);
			// Adds Contact, Allow and User-Agent, then Route last.
			addCommonHeaders(request);
            request.addHeader(headerBuilder.createRouteHeader());

			return request;
		} catch (SipCallbackException e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
			// Here the cause is chained into the new exception, so callers can inspect it.
			throw new SipCallbackException(1, e);
		} catch (Exception e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
			throw new SipCallbackException(1, e);
		}
	}

	/**
	 * Adds Contact (flag true), Allow and User-Agent; a failure is only logged, so a request can
	 * be returned with some of these headers absent and the caller is not told.
	 */
	private void addCommonHeaders(Request request) {
		try {
			request.addHeader(headerBuilder.createContactHeader(true));
			request.addHeader(headerBuilder.createAllowHeader());
			request.addHeader(headerBuilder.createUserAgentHeader());
		} catch (SipCallbackException e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
		}
	}
    
    public Request createInvite(CallSession call, boolean isVideoCall) throws SipCallbackException
    {
        LOG.info("Start.");
        
        Request request = null;
        try
        {
            // A new-call request: fresh Call-ID and untagged From and To.
            request = createRequest(call, Request.INVITE, true);
            headerBuilder.addSupportedAndSessionExpires(request, "uas");
            
            // SDPの設定(outgoing)
            byte[] sdpBody = sdpBuilder.createSdpFromResult(call, SdpMode.INIT, isVideoCall).toString().getBytes();
            // SDP is built in INIT mode, turned into text by toString and encoded by getBytes with
            // the platform default charset; content type 0 is used for every SDP body in this
            // class.
            request.setContent(sdpBody, headerBuilder.createContentTypeHeader(0));
            
            // The Replaces header is attempted once: a failure is only logged, and replacesAddress
            // is cleared either way, so a later INVITE built from this call carries no Replaces.
            if(null != call.replacesAddress) {
            	try {
            		request.addHeader(headerBuilder.createReplacesHeader(call.replacesAddress));
            	} catch (Exception e) {
            		LOG.error("Not adding Replaces-Header, because replaces parameter is not found.");
            	}
            	call.replacesAddress = null;
            }
            
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(1, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(1, e2);
        }
        
        LOG.info("End.");

        return request;
    }

    
    public Request createReInvite(CallSession call, boolean isHold, boolean isVideoCall) throws SipCallbackException
    {
        LOG.info("Start.");
        
        Request request = null;
        try
        {
            // An in-dialog request, so call.dialog must already exist.
            request = createRequest(call, Request.INVITE, false);
            
            // 保留モード使用時の処理
            if(true == isHold)
            {
                // Every branch below assigns "inactive", so for SV8500, SV8300, SV8100 and any
                // other model the hold SDP gets the same direction.
                String HoldType = "inactive";

                if((true == settings.modelType.equals(SipModels.ModelType.SV8500)) || (true == settings.modelType.equals(SipModels.ModelType.SV8300)))
                {
                    HoldType = "inactive";
                }
                else if((true == settings.modelType.equals(SipModels.ModelType.SV8100)))
                {
                    HoldType = "inactive";
                }
                
                // SDPの設定(保留)
                byte[] sdpBody = sdpBuilder.createSdpForDirection(call, HoldType, isVideoCall, SdpMode.VERUP).toString().getBytes();
                // Hold SDP is built in VERUP mode, which per SdpMode means the SDP version is
                // updated.
                request.setContent(sdpBody, headerBuilder.createContentTypeHeader(0));
            }
            else
            {
                // SDPの設定(outgoing)
                byte[] sdpBody = sdpBuilder.createSdpFromResult(call, SdpMode.VERUP, isVideoCall).toString().getBytes();
                // A non-hold re-INVITE also uses VERUP, but builds the SDP from
                // createSdpFromResult instead of forcing a direction.
                request.setContent(sdpBody, headerBuilder.createContentTypeHeader(0));
            }
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(1, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(1, e2);
        }
        
        LOG.info("End.");

        return request;
    }
    
    public Request createAck(CallSession call, long cSeq) throws InvalidArgumentException, SipException
    {
        // The dialog builds the ACK for the given CSeq; JAIN exceptions propagate unwrapped,
        // unlike the builders that go through createRequest.
        Request request = call.dialog.createAck(cSeq);
        addCommonHeaders(request);
        // Route headers from the dialog are removed and replaced with the builder's own, so the
        // ACK follows the same route as requests from createRequest.
        if(null != request.getHeader("Route"))
        {
            LOG.info("Remove Route header.");
            request.removeHeader("Route");
        }
        
        try {
			// If createRouteHeader fails, the ACK is returned with no Route at all, because the
			// old ones were already removed.
			request.addHeader(headerBuilder.createRouteHeader());
		} catch (SipCallbackException e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
		}
        
        return request;
    }
    
    public Request createPrack(CallSession call, Response response) throws SipException
    {
        // Same Route replacement as createAck, applied to the PRACK the dialog builds for this
        // provisional response.
        Request request = call.dialog.createPrack(response);
        addCommonHeaders(request);
        if(null != request.getHeader("Route"))
        {
            LOG.info("Remove Route header.");
            request.removeHeader("Route");
        }
        
        try {
			request.addHeader(headerBuilder.createRouteHeader());
		} catch (SipCallbackException e) {
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
		}
        
        return request;
    }

    public Request createBye(CallSession call) throws SipCallbackException
    {
        LOG.info("Start.");
        
        Request request = null;
        try
        {
            // Failures here become code-0 exceptions, whereas INVITE and REFER use code 1.
            request = createRequest(call, Request.BYE, false);
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(0, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(0, e2);
        }
        
        LOG.info("End.");

        return request;
    }
    
    public Request createRefer(CallSession call, CallSession targetCall) throws SipCallbackException
    {
        LOG.info("Start.");
        
        Request request = null;
        try
        {
            request = createRequest(call, Request.REFER, false);
            // Refer-To is built from targetCall, while the request itself uses the dialog, tags
            // and Call-ID of call.
            request.addHeader(headerBuilder.createReferToHeader(targetCall));
            // Referred-By is built from call.remoteUser, the far end of the call being transferred.
            request.addHeader(headerBuilder.createReferredByHeader(call.remoteUser));
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(1, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(1, e2);
        }
        
        LOG.info("End.");

        return request;
    }

     public Request createNotify(CallSession call, String statusLine) throws SipCallbackException
    {
        // Logs at trace level, where the other builders log at info.
        LOG.trace("Start.");
        
        Request request = null;
        try
        {
            request = createRequest(call, Request.NOTIFY, false);
            // Event: refer marks this NOTIFY as reporting the progress of a REFER.
            request.addHeader(headerBuilder.createHeader("Event", "refer"));
            
            // Only the exact text "SIP/2.0 100 Trying" keeps the subscription active for 30
            // seconds; any other status line, null included, ends it with reason noresource.
            if("SIP/2.0 100 Trying".equals(statusLine))
            {
                request.addHeader(headerBuilder.createHeader("Subscription-State", "active;expires=30"));
            }
            else
            {
                request.addHeader(headerBuilder.createHeader("Subscription-State", "terminated;reason=noresource"));
            }
            // The status line itself becomes the body, with content type 3.
            request.setContent(statusLine, headerBuilder.createContentTypeHeader(3));
            
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(1, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(1, e2);
        }
        
        LOG.trace("End.");

        return request;
    }
     

    public Request createInfo(CallSession call, int type, String body) throws SipCallbackException
    {
        LOG.info("Start.");
        
        Request request = null;
        try
        {
            request = createRequest(call, Request.INFO, false);
            // Type 2 sends a fixed picture_fast_update XML body, and the CSeq number of this INFO
            // is then stored in call.expiresMs; type 4 sends a DTMF Info-Package body; any other
            // type gives an INFO with no body.
            if (2 == type)
            {
                request.setContent("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<media_control><vc_primitive><to_encoder><picture_fast_update /></to_encoder></vc_primitive></media_control>",
                        headerBuilder.createContentTypeHeader(2));
                
                // 画面更新要求INFOのCSeq番号を保持
                call.expiresMs = ((CSeqHeader)request.getHeader(CSeqHeader.NAME)).getSeqNumber();
            }
            else if (4 == type)
            {
                request.addHeader(headerBuilder.createHeader("Info-Package", "dtmf"));
                request.addHeader(headerBuilder.createContentDispositionHeader("Info-Package"));
                // For body "5" the content is "Signal=5\r\nDuration= 100"; the duration is fixed
                // and body is inserted without escaping.
                request.setContent("Signal="+body+"\r\nDuration= 100", headerBuilder.createContentTypeHeader(4));
            }            
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(0, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(0, e2);
        }
        
        LOG.info("End.");

        return request;
    }

    public Request createMessage(ImSession call, String text) throws SipCallbackException
    {
        Request request = null;
        try
        {
            // MESSAGE is built as a new call each time: fresh Call-ID and untagged From and To, so
            // successive messages share no dialog.
            request = createRequest(call, Request.MESSAGE, true);
            // The text is sent unchanged with content type 1.
            request.setContent(text, headerBuilder.createContentTypeHeader(1));
        }
        catch(SipCallbackException e1)
        {
            LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
            throw new SipCallbackException(0, e1);
        }
        catch(Exception e2)
        {
            LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
            throw new SipCallbackException(0, e2);
        }
        
        return request;
    }


    public Request createSubscribe(CallSession call, boolean defaultExpiresFlag, int expires) throws SipCallbackException
	{
    	Request request = null;
    	
		try 
		{
			// As with REGISTER, the request targets the configured account from settings.config;
			// the call supplies only the cached Call-ID.
			SipURI requestUri = this.headerBuilder.createSipURI(settings.config);
			FromHeader fromHeader = headerBuilder.createFromHeader(settings.config, null);
			ToHeader toHeader = headerBuilder.createToHeader(settings.config, null);
			ArrayList<ViaHeader> viaHeaders = headerBuilder.createViaHeaders(true);
			CSeqHeader cseq;
			
			// The Call-ID lives on the call, so refreshes on the same CallSession reuse it while
			// each session gets its own.
			if(null == call.subscribeCallId)
			{
				call.subscribeCallId = sipProvider.getNewCallId();
			}
			
			LOG.info("createSUBSCRIBE Call-ID["+call.subscribeCallId.getCallId()+"]");
			
			cseq = headerBuilder.createCSeqHeader(Request.SUBSCRIBE);
			MaxForwardsHeader maxForwards = headerBuilder.createMaxForwardsHeader();
	
			request = messageFactory.createRequest(requestUri, Request.SUBSCRIBE, call.subscribeCallId, cseq, fromHeader, toHeader, viaHeaders, maxForwards);

			request.addHeader(headerBuilder.createContactHeader(true));
			request.addHeader(headerBuilder.createAllowHeader());
			request.addHeader(headerBuilder.createUserAgentHeader());
			// The message-summary event with Accept application/simple-message-summary subscribes
			// to message-waiting state.
			request.addHeader(headerBuilder.createHeader("Event", "message-summary"));
			request.addHeader(headerBuilder.createExpiresHeader(defaultExpiresFlag, expires));
            request.addHeader(headerBuilder.createAcceptHeader("application", "simple-message-summary"));
		}
		catch(SipCallbackException e1)
		{
			LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
			throw new SipCallbackException(0, e1);
		}
		catch(Exception e2)
		{
			LOG.error("["+e2.getMessage()+"] ["+e2.getCause()+"]");
			throw new SipCallbackException(0, e2);
		}
		return request;
	}
	
	public Response createResponse(int code, Request request) throws SipCallbackException
	{
		try 
		{
			Response response = null;
			// The JAIN factory takes Via, From, To, Call-ID and CSeq from the request; Contact,
			// User-Agent and Allow are then added for every code, error codes included.
			response = messageFactory.createResponse(code, request);
			response.addHeader(headerBuilder.createContactHeader(true));
			response.addHeader(headerBuilder.createUserAgentHeader());
			response.addHeader(headerBuilder.createAllowHeader());
			
			return response;
		}
		catch(ParseException e)
		{
			// ParseException and header failures both become code-0 SipCallbackException with the
			// cause chained.
			LOG.error("["+e.getMessage()+"] ["+e.getCause()+"]");
			throw new SipCallbackException(0, e);
		}
		catch(SipCallbackException e1)
		{
			LOG.error("["+e1.getMessage()+"] ["+e1.getCause()+"]");
			throw new SipCallbackException(0, e1);
		}
	}
}
