/*
 * Builds outgoing SDP offers and answers with the javax.sdp factory, and reads incoming SIP bodies
 * for SDP, message-waiting and direction data. applySdpBody fills session.remoteUser.session from
 * a peer's SDP. matchCodecs then compares it with session.localUser.session and stores the chosen
 * audio, telephone-event, video and crypto settings in session.audioSdp, dtmfSdp and videoSdp, and
 * createSdpFromResult or createSdpForDirection turn those choices into an answer, while
 * createDefaultSdp offers every local codec. Each builder goes through createOrigin, which may
 * change the CallSession's version counters, and through createMediaDescriptions, which hands
 * attribute lines to createAttributes and crypto lines to createCryptoAttribute. An instance keeps
 * state across calls: the transport chosen at construction, the server type, a running crypto tag
 * and a random source created on first use.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.util.Base64;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainControllerInfo;
import gov.nist.javax.sdp.fields.AttributeField;
import javax.sdp.Attribute;
import javax.sdp.Connection;
import javax.sdp.Media;
import javax.sdp.MediaDescription;
import javax.sdp.Origin;
import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sdp.SessionName;
import javax.sdp.TimeDescription;
import javax.sdp.Version;
import javax.sip.message.Message;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class SipUtil
{
    /**
     * Static logger registered under the name "SipController" and shared by all instances.
     */
    private static Logger log = Logger.getInstance("SipController");

    private SdpFactory sdpFactory = null;
    /**
     * Singleton context read through config.localSdp.getHost() for the address written into c= and
     * o= lines; it is fetched once, when the instance is constructed.
     */
    private SipContext config = SipContext.getInstance();


    /**
     * Transport written on offer m-lines. It stays "RTP/AVP" unless the constructor sees "TLS",
     * and only the "RTP/SAVP" value makes createAttributes add a=crypto lines to offers.
     */
    private String mediaProtocol = "RTP/AVP";
    /**
     * Next a=crypto tag for offers. createCryptoAttribute post-increments it on every call and
     * nothing resets it, so one instance offering two suites twice uses tags 1, 2, then 3, 4.
     */
    private long cryptoTag = 1;
    /**
     * Defaults to SV8500. With that value answers omit a=ptime, received ptime is kept
     * session-wide, and matchCodecs takes the session-level ptime instead of the matched codec's.
     */
    SipModels.ModelType serverType = SipModels.ModelType.SV8500;

    /**
     * Created on first use by getRandom and then reused for every key-salt.
     */
    private Random random = null;


    /**
     * Only an exact, case-sensitive "TLS" switches to RTP/SAVP; any other string keeps RTP/AVP,
     * and a null protocol throws NullPointerException from equals. The factory obtained here is
     * used by every builder of this instance.
     */
    public SipUtil(String protocol)
    {
        sdpFactory = SdpFactory.getInstance();
        if (protocol.equals("TLS"))
        {
            mediaProtocol = "RTP/SAVP";
            cryptoTag = 1;
        }
    }

    /**
     * The session name is a single dash, giving "s=-".
     */
    private SessionName createSessionName()
    {
        return sdpFactory.createSessionName("-");
    }

    /**
     * Returns a list holding one factory-default time description, or null if the factory throws;
     * callers pass the result to setTimeDescriptions without checking it.
     */
    private Vector<TimeDescription> createTimeDescriptions()
    {
        Vector<TimeDescription> descriptions = new Vector<TimeDescription>();
        try
        {
            descriptions.add(sdpFactory.createTimeDescription());
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            descriptions = null;
        }

        return descriptions;
    }

    /**
     * Protocol version zero, the "v=0" line.
     */
    private Version createVersion()
    {
        return sdpFactory.createVersion(0);
    }

    /**
     * Prefers the SHA1PRNG algorithm and falls back to the platform's default SecureRandom when
     * that algorithm is not available; the result is kept in the random field for later calls.
     */
    private Random getRandom()
    {
        if (random == null)
        {
            try
            {
                random = SecureRandom.getInstance("SHA1PRNG");
            }
            catch (NoSuchAlgorithmException e)
            {
                random = new SecureRandom();
            }

        }
        return random;
    }


    /**
     * Changes later parsing in applySdpBody, codec matching in matchCodecs and ptime output in
     * createAttributes, so it needs to be set before those run for a call.
     */
    public void setServerType(SipModels.ModelType serverType)
    {
        log.trace("setServerType() Set Server type [" + serverType + "]");
        this.serverType = serverType;
    }

    /**
     * Only the three listed suites get a key. Each gets 30 random bytes, which Base64 without line
     * wrapping turns into 40 characters with no padding, because 30 is a multiple of 3. Any other
     * suite, or null, returns null.
     */
    private String generateKeySalt(String cryptoSuite)
    {
        String keySalt = null;
        byte[] keySaltBytes = null;

        if ("AES_CM_128_HMAC_SHA1_80".equals(cryptoSuite) || "AES_CM_128_HMAC_SHA1_32".equals(cryptoSuite) || "F8_128_HMAC_SHA1_80".equals(cryptoSuite))
        {
            keySaltBytes = new byte[30];
            this.getRandom().nextBytes(keySaltBytes);
            keySalt = Base64.encodeToString(keySaltBytes, Base64.NO_WRAP);
            log.trace("key-salt generated.");
        }
        return keySalt;
    }

    // NTP time: seconds since 1900-01-01
    private long ntpTimestamp()
    {
        synchronized (this)
        {
            // Converts Unix-epoch seconds to the NTP epoch by adding the fixed offset between the
            // two; milliseconds are truncated to whole seconds first.
            long ret = (System.currentTimeMillis() / 1000) + 2208988800L;
            return ret;
        }
    }

    private Connection createConnection(String direction)
    {
        Connection connection = null;
        try
        {
            if ("inactive".equals(direction))
            {
                connection = sdpFactory.createConnection("IN", "IP4", "0.0.0.0");
            }
            else
            {
                connection = sdpFactory.createConnection("IN", "IP4", config.localSdp.getHost());
            }
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
        }
        return connection;
    }


    /**
     * Updates the session's counters before building o=. VERUP adds one to sessionVersion, INIT
     * sets both createdAt and sessionVersion to the current NTP second, and UNCHANGE or any other
     * mode, null included, leaves them alone. For example INIT at NTP second 3900000000 yields
     * "o=- 3900000000 3900000000 IN IP4 host", and a later VERUP yields version 3900000001 with
     * the same id. createdAt is written only in INIT, so other modes reuse what INIT stored.
     * Returns null if the factory throws.
     */
    private Origin createOrigin(SdpMode mode, CallSession session)
    {

        if (SdpMode.VERUP.equals(mode))
        {
            session.sessionVersion += 1;
        }
        else if (SdpMode.INIT.equals(mode))
        {
            session.createdAt = session.sessionVersion = ntpTimestamp();
        }
        else if (SdpMode.UNCHANGE.equals(mode))
        {
        }

        Origin origin = null;
        try
        {
            origin = sdpFactory.createOrigin("-", session.createdAt, session.sessionVersion, "IN", "IP4", config.localSdp.getHost());
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
        }
        return origin;
    }

    /**
     * Builds a full offer listing every local audio codec, plus video when createMediaDescriptions
     * allows it, always with sendrecv, and records that direction on the session. An SdpException
     * from the setters discards the partial description and returns null; the helpers catch their
     * own exceptions and hand back null instead.
     */
    public SessionDescription createDefaultSdp(CallSession session, SdpMode mode, boolean isHold)
    {
        log.info("Start.");
        SessionDescription sessionDescription = null;

        try
        {
            sessionDescription = sdpFactory.createSessionDescription();
            sessionDescription.setVersion(createVersion());
            sessionDescription.setSessionName(createSessionName());
            sessionDescription.setTimeDescriptions(createTimeDescriptions());

            sessionDescription.setConnection(createConnection("sendrecv"));
            sessionDescription.setOrigin(createOrigin(mode, session));
            sessionDescription.setMediaDescriptions(createMediaDescriptions(session.localUser, isHold, "sendrecv", null, null, null));
            session.direction = "sendrecv";
            log.info("End.");
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            sessionDescription = null;
        }

        return sessionDescription;
    }


    /**
     * Builds the m-lines. When resultAudio is null it offers every local audio codec with
     * mediaProtocol; otherwise it answers with the negotiated payload types. A video m-line
     * follows only when the local video port is non-zero, isHold is true and at least one local
     * video codec exists. In answer mode video also needs resultVideo and is left out without it.
     * resultTelephoneEvent is ignored in offer mode.
     */
    private Vector<MediaDescription> createMediaDescriptions(SipUser mediaSession, boolean isHold, String direction, SessionConfig resultAudio, SessionConfig resultVideo,
            SessionConfig resultTelephoneEvent)
    {
        // Whether resultAudio is set decides offer or answer mode for both audio and video.
        boolean isResultExists = resultAudio == null ? false : true;
        Vector<MediaDescription> descriptions = new Vector<MediaDescription>();
        MediaDescription adesc = null;

        if (isResultExists == false)
        {
            log.info("Set ALL Audio.");
            // Formats follow the local codec list order, with each entry's localUser as a format
            // token; entries whose localUser is 0, 8 and 101 give "m=audio <port> RTP/AVP 0 8
            // 101".
            ArrayList<SessionConfig> list = mediaSession.session.getAudioCodecs();
            String[] mediaFmt = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
            {
                mediaFmt[i] = list.get(i).localUser;
            }
            adesc = sdpFactory.createMediaDescription("audio", mediaSession.session.audioMedia.getPort(), 0, mediaProtocol, mediaFmt);
            try
            {
                adesc.setAttributes(this.createAttributes(mediaSession, isHold, direction, MediaType.AUDIO, null, null, null));
            }
            catch (SdpException e)
            {
                log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            }
        }
        else
        {
            log.info("Set Result Audio.");
            // With a negotiated telephone-event, for example audio payload 0 and event payload
            // 101, the format list is "0 101"; otherwise it is just "0".
            String[] mediaFmt = (resultTelephoneEvent != null && resultTelephoneEvent.localUser != null) ? new String[]
            { resultAudio.localUser, resultTelephoneEvent.localUser } : new String[]
            { resultAudio.localUser };
            // An answer uses the negotiated payload type, followed by the negotiated telephone-event
            // one when there is one, and the peer's transport, not this instance's mediaProtocol.
            adesc = sdpFactory.createMediaDescription("audio", mediaSession.session.audioMedia.getPort(), 0, resultAudio.localProtocol, mediaFmt);
            try
            {
                adesc.setAttributes(this.createAttributes(mediaSession, isHold, direction, MediaType.AUDIO, resultAudio, null, resultTelephoneEvent));
            }
            catch (SdpException e)
            {
                log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            }
        }
        // The audio description is added even when setting its attributes failed, so an audio
        // m-line is always present.
        descriptions.add(adesc);

        if (mediaSession.session.videoMedia.getPort() != 0)
        {
            if (true == isHold && mediaSession.session.getVideoCodecs().size() > 0)
            {
                if (isResultExists == false)
                {
                    log.info("Set ALL Video.");
                    ArrayList<SessionConfig> list = mediaSession.session.getVideoCodecs();
                    String[] mediaFmt = new String[list.size()];
                    for (int i = 0; i < list.size(); i++)
                    {
                        mediaFmt[i] = list.get(i).localUser;
                    }
                    MediaDescription vdesc = null;
                    vdesc = sdpFactory.createMediaDescription("video", mediaSession.session.videoMedia.getPort(), 0, mediaProtocol, mediaFmt);
                    try
                    {
                        vdesc.setAttributes(this.createAttributes(mediaSession, isHold, direction, MediaType.VIDEO, null, null, null));
                    }
                    catch (SdpException e)
                    {
                        log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
                    }
                    descriptions.add(vdesc);
                }
                else if (resultVideo != null)
                {
                    // An answer's video line carries only the matched payload type.
                    log.info("Set Result Video.");
                    String[] mediaFmt = new String[]
                    { resultVideo.localUser };
                    MediaDescription vdesc = null;
                    // The transport comes from resultAudio.remoteProtocol, which matchCodecs fills
                    // from the peer's video m-line.
                    vdesc = sdpFactory.createMediaDescription("video", mediaSession.session.videoMedia.getPort(), 0, resultAudio.remoteProtocol, mediaFmt);
                    try
                    {
                        vdesc.setAttributes(this.createAttributes(mediaSession, isHold, direction, MediaType.VIDEO, null, resultVideo, null));
                    }
                    catch (SdpException e)
                    {
                        log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
                    }
                    descriptions.add(vdesc);
                }
            }
        }

        return descriptions;
    }

    /**
     * Reads a message-waiting body line by line; lines not starting with Messages-Waiting or
     * Voice-Message are skipped. The returned WaitingStatus keeps its initial field values for
     * anything not found, also when the body is absent.
     */
    public WaitingStatus parseMessagesWaiting(Message messageResponse)
    {
        WaitingStatus status = new WaitingStatus();

        byte[] rawBody = messageResponse.getRawContent();
        if (rawBody != null)
        {
            String contentss = new String(rawBody);
            // Lines are split only at CRLF, so a body using bare LF is treated as a single line.
            String contents[] = contentss.split("\\r\\n");
            for (String content : contents)
            {
                if (content != null)
                {
                    if (content.startsWith("Messages-Waiting"))
                    {
                        try
                        {
                            // Takes two characters starting at SipConstants.mwiValueOffset and
                            // compares them with "no". A "no" maps to ConnectionFlags.retryCount
                            // and anything else to ConnectionFlags.defaultLevel.
                            String flag = content.substring(SipConstants.mwiValueOffset, SipConstants.mwiValueOffset + 2);
                            status.messagesWaiting = "no".equals(flag) ? MainControllerInfo.ConnectionFlags.retryCount : MainControllerInfo.ConnectionFlags.defaultLevel;
                        }
                        catch (Exception e)
                        {
                            // A line too short for the two-character read lands here and is
                            // treated the same as "no".
                            status.messagesWaiting = MainControllerInfo.ConnectionFlags.retryCount;
                        }

                        log.trace("##_## [" + content.substring(SipConstants.mwiValueOffset) + "]");
                        log.trace("##_## [" + status.messagesWaiting + "]");
                    }
                    else if (content.startsWith("Voice-Message"))
                    {
                        String wk;
                        try
                        {
                            // Drops the 15-character "Voice-Message: " prefix and splits the rest
                            // at spaces, then at slashes. For "Voice-Message: 2/8 (0/2)" this
                            // gives normal 2 new and 8 old, and after stripping the parentheses
                            // urgent 0 new and 2 old. A line that lacks the urgent part or holds
                            // non-numbers is logged, and any counts parsed before the failure stay
                            // set.
                            wk = content.substring(15);
                            String exp[] = wk.split(" ");
                            String normal[] = exp[0].split("/");
                            status.normalNew = Integer.parseInt(normal[0]);
                            status.normalOld = Integer.parseInt(normal[1]);

                            String urgent[] = exp[1].split("/");
                            status.urgentNew = Integer.parseInt(urgent[0].replaceAll("\\(", ""));
                            status.urgentOld = Integer.parseInt(urgent[1].replaceAll("\\)", ""));

                            log.trace("##_## Normal New [" + status.normalNew + "]");
                            log.trace("##_## Normal Old [" + status.normalOld + "]");
                            log.trace("##_## Urgent New [" + status.urgentNew + "]");
                            log.trace("##_## Urgent Old [" + status.urgentOld + "]");
                        }
                        catch (Exception e)
                        {
                            log.error("##_## Parse Error !!!", e);
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Builds the a= lines for one m-line. For audio it lists every local codec when resultAudio is
     * null, and otherwise only the negotiated codec and telephone-event. Video works the same way,
     * keyed on resultVideo, and BOTH puts audio and video lines into the same list. Exactly one
     * direction attribute is appended last, whatever the media type.
     */
    private Vector<Attribute> createAttributes(SipUser mediaSession, boolean isHold, String direction, MediaType mediaType, SessionConfig resultAudio, SessionConfig resultVideo,
            SessionConfig resultTelephoneEvent)
    {
        Vector<Attribute> attributes = new Vector<Attribute>();
        if (resultAudio == null && (MediaType.AUDIO == mediaType || MediaType.BOTH == mediaType))
        {
            log.info("Set ALL Audio.");
            for (SessionConfig codec : mediaSession.session.getAudioCodecs())
            {
                // rtpmap values are "<localUser> <remoteUser>/<remoteUri>", for example "0
                // PCMU/8000"; an fmtp line follows only when the codec field holds text.
                attributes.add(sdpFactory.createAttribute("rtpmap", String.format("%s %s/%s", codec.localUser, codec.remoteUser, codec.remoteUri)));
                String tmp;
                if ((tmp = codec.codec) != null && tmp.isEmpty() == false)
                {
                    attributes.add(sdpFactory.createAttribute("fmtp", String.format("%s %s", codec.localUser, codec.codec)));
                }
            }
            // Offers carry crypto lines only on an RTP/SAVP instance, one per local audio crypto
            // entry, each with a new tag and a newly generated key.
            if ("RTP/SAVP".equals(this.mediaProtocol))
            {
                for (CryptoParams info : mediaSession.session.getAudioAttributes())
                {
                    attributes.add(createCryptoAttribute(info.cryptoSuite, MediaType.AUDIO, mediaSession, null));
                }
            }
        }
        else if (MediaType.AUDIO == mediaType || MediaType.BOTH == mediaType)
        {
            log.info("Set Result Audio.");
            attributes.add(sdpFactory.createAttribute("rtpmap", String.format("%s %s/%s", resultAudio.localUser, resultAudio.remoteUser, resultAudio.remoteUri)));
            // Answers name a ptime only for non-SV8500 servers, taken from resultAudio.ptime as
            // matchCodecs chose it.
            if (!SipModels.ModelType.SV8500.equals(this.serverType))
            {
                attributes.add(sdpFactory.createAttribute("ptime", resultAudio.ptime));
            }
            String tmp;
            if ((tmp = resultAudio.codec) != null && tmp.isEmpty() == false)
            {
                attributes.add(sdpFactory.createAttribute("fmtp", String.format("%s %s", resultAudio.localUser, resultAudio.codec)));
            }
            // The telephone-event codec is described right after the audio codec, in the same
            // order createMediaDescriptions uses for the formats.
            if (resultTelephoneEvent != null && resultTelephoneEvent.localUser != null)
            {
                log.info("Set Result RFC2833.");
                attributes.add(sdpFactory.createAttribute("rtpmap", String.format("%s %s/%s", resultTelephoneEvent.localUser, resultTelephoneEvent.remoteUser, resultTelephoneEvent.remoteUri)));
                if ((tmp = resultTelephoneEvent.codec) != null && tmp.isEmpty() == false)
                {
                    attributes.add(sdpFactory.createAttribute("fmtp", String.format("%s %s", resultTelephoneEvent.localUser, resultTelephoneEvent.codec)));
                }
            }
            // An answer gets exactly one crypto line, and only when the peer's audio transport,
            // copied into localProtocol by matchCodecs, is RTP/SAVP. Its tag, suite and key come
            // from resultAudio, not from the arguments.
            if ("RTP/SAVP".equals(resultAudio.localProtocol))
            {
                attributes.add(createCryptoAttribute(resultAudio.localParty.cryptoSuite, MediaType.AUDIO, mediaSession, resultAudio));
            }
        }

        // Setting video attribute
        if (resultVideo == null && (MediaType.VIDEO == mediaType || MediaType.BOTH == mediaType))
        {
            log.info("Set ALL Video.");
            for (SessionConfig codec : mediaSession.session.getVideoCodecs())
            {
                attributes.add(sdpFactory.createAttribute("rtpmap", String.format("%s %s/%s", codec.localUser, codec.remoteUser, codec.remoteUri)));
                String tmp;
                if ((tmp = codec.codec) != null && tmp.isEmpty() == false)
                {
                    attributes.add(sdpFactory.createAttribute("fmtp", String.format("%s %s", codec.localUser, codec.codec)));
                }
            }
        }
        else if (MediaType.VIDEO == mediaType || MediaType.BOTH == mediaType)
        {
            log.info("Set Result Video.");
            attributes.add(sdpFactory.createAttribute("rtpmap", String.format("%s %s/%s", resultVideo.localUser, resultVideo.remoteUser, resultVideo.remoteUri)));
            String tmp;
            if ((tmp = resultVideo.codec) != null && tmp.isEmpty() == false)
            {
                attributes.add(sdpFactory.createAttribute("fmtp", String.format("%s %s", resultVideo.localUser, resultVideo.codec)));
            }
        }

        // Created with a null value, so only the direction name, such as sendrecv or inactive, is
        // carried.
        attributes.add(sdpFactory.createAttribute(direction, null));
        return attributes;
    }

    /**
     * Builds one "a=crypto:<tag> <suite> inline:<key>" value. In offers the tag is the next
     * cryptoTag and the key is generated for the given suite. In an audio answer the tag and suite
     * are the peer's, taken from resultAudio.remoteParty, and the key is
     * resultAudio.localParty.keySalt when matchCodecs set one. Audio calls also record the
     * parameters on the local SdpSession through setVideoAttribute.
     */
    private Attribute createCryptoAttribute(String cryptoSuite, MediaType mediaType, SipUser session, SessionConfig resultAudio)
    {
        String tagStr = null;
        String keySalt = null;

        // The counter advances on every call, including answers, where the value is then
        // overwritten.
        tagStr = String.valueOf(cryptoTag++);
        if (resultAudio != null && MediaType.AUDIO.equals(mediaType))
        {
            tagStr = resultAudio.remoteParty.tag;
            cryptoSuite = resultAudio.remoteParty.cryptoSuite;
            keySalt = resultAudio.localParty.keySalt;
        }

        // A missing key is generated, so an answer whose negotiated key is null still sends a new
        // one.
        if (keySalt == null)
        {
            keySalt = generateKeySalt(cryptoSuite);
        }

        if (MediaType.AUDIO.equals(mediaType))
        {
            session.session.setVideoAttribute(tagStr, cryptoSuite, "inline", keySalt);
            if (resultAudio != null)
            {
                // Writing the key back makes the next answer built from the same resultAudio reuse
                // it instead of generating another.
                resultAudio.localParty.keySalt = keySalt;
            }

        }

        String inlineBody = "inline" + ":" + keySalt;
        return sdpFactory.createAttribute("crypto", String.format("%s %s %s", tagStr, cryptoSuite, inlineBody));

    }

    /**
     * Builds an answer from the choices matchCodecs stored in session.audioSdp, videoSdp and
     * dtmfSdp, always with sendrecv. Without a negotiated audio codec it logs a warning and
     * returns createDefaultSdp's full offer instead, with the same mode and isHold.
     */
    public SessionDescription createSdpFromResult(CallSession session, SdpMode mode, boolean isHold)
    {
        log.info("Start.");
        SessionDescription sessionDescription = null;
        if (session.audioSdp == null)
        {
            log.warn("resultSDP is not found..");
            return createDefaultSdp(session, mode, isHold);
        }
        try
        {
            sessionDescription = sdpFactory.createSessionDescription();
            sessionDescription.setVersion(createVersion());
            sessionDescription.setSessionName(createSessionName());
            sessionDescription.setTimeDescriptions(createTimeDescriptions());

            sessionDescription.setConnection(createConnection("sendrecv"));
            sessionDescription.setOrigin(createOrigin(mode, session));
            sessionDescription.setMediaDescriptions(createMediaDescriptions(session.localUser, isHold, "sendrecv", session.audioSdp, session.videoSdp, session.dtmfSdp));
            session.direction = "sendrecv";
            log.info("End.");
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            sessionDescription = null;
        }
        return sessionDescription;
    }


    /**
     * Works like createSdpFromResult, but a caller-chosen direction sets the c= address, the
     * direction attribute and session.direction, and video is always passed as null. If
     * session.audioSdp is set the answer therefore has no video line. If it is null, the audio
     * line lists every local codec, and so does the video line when isHold allows one.
     */
    public SessionDescription createSdpForDirection(CallSession session, String direction, boolean isHold, SdpMode mode)
    {
        log.info("Start.");

        SessionDescription sessionDescription = null;
        try
        {
            sessionDescription = sdpFactory.createSessionDescription();
            sessionDescription.setVersion(createVersion());
            sessionDescription.setSessionName(createSessionName());
            sessionDescription.setTimeDescriptions(createTimeDescriptions());

            // Passing "inactive" here yields c=IN IP4 0.0.0.0.
            sessionDescription.setConnection(createConnection(direction));
            sessionDescription.setOrigin(createOrigin(mode, session));
            sessionDescription.setMediaDescriptions(createMediaDescriptions(session.localUser, isHold, direction, session.audioSdp, null, session.dtmfSdp));
            session.direction = direction;
            log.info("End.");
        }
        catch (SdpException e)
        {
            log.error("[" + e.getMessage() + "] [" + e.getCause() + "]");
            sessionDescription = null;
        }
        return sessionDescription;
    }


    /**
     * Replaces the peer's media description in session.remoteUser.session with what the message
     * body holds; a message without a body leaves it untouched. Audio yields address, port,
     * transport, codecs with fmtp and ptime, and crypto lines; video yields address, port,
     * transport, codecs and fmtp. Any exception, from the SDP parser or from string handling of a
     * malformed attribute, stops parsing silently, so the codec lists stay cleared and filled only
     * up to that point. Call this before matchCodecs, which reads the result.
     */
    public void applySdpBody(Message messageResponse, CallSession session)
    {
        byte[] ibody = null;
        if ((ibody = messageResponse.getRawContent()) != null)
        {
            log.info("BODY find.");
            SipUser mediaSession = session.remoteUser;
            if (mediaSession.session == null)
            {
                mediaSession.session = new SdpSession();
            }
            else
            {
                // Only the codec lists are emptied, so codecs from an earlier body do not linger;
                // address, port, protocol and version are overwritten as each is parsed.
                mediaSession.session.clearAudioCodecs();
                session.remoteUser.session.clearVideoCodecs();
            }

            String sdp = new String(ibody);
            String defaultIpAddr = null;
            try
            {
                SessionDescription hello = sdpFactory.createSessionDescription(sdp);
                Connection connection = hello.getConnection();
                Origin origin = hello.getOrigin();

                // Stores the peer's o= version; matchCodecs copies it into audioSdp.timestamp.
                session.remoteUser.session.sessionVersion = origin.getSessionVersion();
                // The session-level c= address is used for both audio and video ports, unless a
                // media-level c= line gives one for that media.
                defaultIpAddr = connection != null ? connection.getAddress() : null;

                Vector mediaDescriptions = hello.getMediaDescriptions(false);
                Iterator<? extends MediaDescription> descIte = mediaDescriptions.iterator();
                while (descIte.hasNext())
                {
                    MediaDescription next = descIte.next();
                    Media media = next.getMedia();
                    if ("audio".equals(media.getMediaType()))
                    {
                        // A media-level c= address takes precedence; otherwise the session-level
                        // one is used, or null when neither exists.
                        session.remoteUser.session.putAudioAttribute(next.getConnection() != null ? next.getConnection().getAddress() : defaultIpAddr, media.getMediaPort());
                        session.remoteUser.session.audioProtocol = media.getProtocol();
                        Vector attributes = next.getAttributes(false);
                        Iterator<? extends AttributeField> attrIte = attributes.iterator();
                        int receivePtimeCount = 0;
                        String ptimeAttr = null;
                        while (attrIte.hasNext())
                        {
                            AttributeField attributeField = attrIte.next();
                            String attrName = attributeField.getName();
                            String attrValue = attributeField.getValue();
                            if (attrName.equals("rtpmap"))
                            {
                                // Splits at the first space and the first slash: "101
                                // telephone-event/8000" gives number 101, name telephone-event and
                                // rate 8000, while "111 opus/48000/2" gives rate "48000/2". A
                                // value lacking either separator throws and ends the parse.
                                int idx = attrValue.indexOf(" ");
                                int idx2 = attrValue.indexOf("/");
                                String codecNo = attrValue.substring(0, idx);
                                String codecName = attrValue.substring(idx + 1, idx2);
                                String sampleRate = attrValue.substring(idx2 + 1);
                                session.remoteUser.session.addAudioCodec(codecNo, codecName, sampleRate);
                            }
                            else if (attrName.equals("fmtp"))
                            {
                                // Everything after the first space is kept whole, so "18
                                // annexb=no" gives codec 18 and value annexb=no.
                                int idx = attrValue.indexOf(" ");
                                String codec = attrValue.substring(0, idx);
                                String val = attrValue.substring(idx + 1);
                                session.remoteUser.session.setAudioFmtp(codec, val);
                                continue;
                            }
                            else if (attrName.equals("ptime"))
                            {
                                // Each ptime line is counted, and the last value is kept in
                                // ptimeAttr for the fill-in step below. SV8500 keeps ptime
                                // session-wide; other servers attach it through setLastCodecPtime
                                // and fall back to the session-wide field if that throws.
                                receivePtimeCount++;
                                if (SipModels.ModelType.SV8500.equals(this.serverType))
                                {
                                    session.remoteUser.session.ptime = attrValue;
                                }
                                else
                                {
                                    try
                                    {
                                        session.remoteUser.session.setLastCodecPtime(attrValue);
                                    }
                                    catch (Exception e)
                                    {
                                        log.error("ptime set error.", e);
                                        session.remoteUser.session.ptime = attrValue;
                                    }
                                }
                                ptimeAttr = attrValue;
                            }
                            else if (attrName.equals("crypto"))
                            {
                                log.info("a=crypto received.");
                                // Needs at least tag, suite and key-params fields, as in "1
                                // AES_CM_128_HMAC_SHA1_80 inline:<key>"; shorter values are
                                // dropped.
                                String attrElms[] = attrValue.split(" ");
                                if (attrElms != null && attrElms.length >= 3)
                                {
                                    session.remoteUser.session.parseAttributeLine(attrElms);
                                }
                            }
                            else
                            {
                                log.info("a=" + attrName + ":" + attrValue);
                            }
                        }
                        // m-line formats that had no rtpmap are added only for the static payloads
                        // 0, 8, 9 and 18, with fixed names and rates. Any other unmapped format is
                        // left out and cannot be matched later.
                        Vector mediaFmts = media.getMediaFormats(false);
                        Iterator<? extends Object> mediaFmtItr = mediaFmts.iterator();
                        while (mediaFmtItr.hasNext())
                        {
                            String fmt = (String) mediaFmtItr.next();
                            if (!session.remoteUser.session.hasAudioCodec(fmt))
                            {
                                if (fmt.equals("0"))
                                {
                                    log.warn("There are no a-lines in SDP of an opposite terminal. PCMU in the m-line is added.");
                                    session.remoteUser.session.addAudioCodec("0", "PCMU", "8000");
                                }
                                else if (fmt.equals("8"))
                                {
                                    log.warn("There are no a-lines in SDP of an opposite terminal. PCMA in the m-line is added.");
                                    session.remoteUser.session.addAudioCodec("8", "PCMA", "8000");
                                }
                                else if (fmt.equals("9"))
                                {
                                    log.warn("There are no a-lines in SDP of an opposite terminal. G722 in the m-line is added.");
                                    session.remoteUser.session.addAudioCodec("9", "G722", "8000");
                                }
                                else if (fmt.equals("18"))
                                {
                                    log.warn("There are no a-lines in SDP of an opposite terminal. G729 in the m-line is added.");
                                    // G729 is given an annexb=no fmtp in this fallback.
                                    session.remoteUser.session.addAudioCodec("18", "G729", "8000", "annexb=no");
                                }
                            }
                        }
                        // ptimeを持っていないcodecを設定
                        if (SipModels.ModelType.SV8500.equals(this.serverType) == false)
                        {
                            // For non-SV8500 servers, codecs still without ptime, except
                            // telephone-event, get one. If exactly one a=ptime appeared they get
                            // that value, so codecs 0 and 8 with a single a=ptime:20 both receive
                            // 20; otherwise they get the session-wide ptime. A failure for one
                            // codec is logged and the loop continues.
                            ArrayList<String> nullPtimeCodec = new ArrayList<String>();
                            Iterator<SessionConfig> codecInfoItr = session.remoteUser.session.getAudioCodecs().iterator();
                            while (codecInfoItr.hasNext())
                            {
                                SessionConfig info = (SessionConfig) codecInfoItr.next();
                                if (info.ptime == null)
                                {
                                    if ("telephone-event".equals(info.remoteUser.toLowerCase()) == false)
                                    {
                                        log.trace("ptime is NULL (" + info.localUser + ")");
                                        nullPtimeCodec.add(info.localUser);
                                    }
                                }
                            }
                            log.trace("ptime receive count(" + receivePtimeCount + ")");
                            Iterator<String> nullPtimeItr = nullPtimeCodec.iterator();
                            while (nullPtimeItr.hasNext())
                            {
                                String remainsCodecNo = (String) nullPtimeItr.next();
                                try
                                {
                                    if (1 == receivePtimeCount)
                                    {
                                        session.remoteUser.session.setCodecPtime(remainsCodecNo, ptimeAttr);
                                    }
                                    else
                                    {
                                        session.remoteUser.session.setCodecPtime(remainsCodecNo, session.remoteUser.session.ptime);
                                    }
                                }
                                catch (Exception e)
                                {
                                    log.error("ptime set error", e);
                                }
                            }
                        }
                    }
                    else if ("video".equals(media.getMediaType()))
                    {
                        // Video keeps no ptime or crypto; only rtpmap and fmtp are read, and other
                        // attributes are ignored without logging.
                        session.remoteUser.session.putVideoAttribute(next.getConnection() != null ? next.getConnection().getAddress() : defaultIpAddr, media.getMediaPort());
                        session.remoteUser.session.videoProtocol = media.getProtocol();

                        Vector attributes = next.getAttributes(false);
                        Iterator<? extends AttributeField> attrIte = attributes.iterator();
                        while (attrIte.hasNext())
                        {
                            AttributeField attributeField = attrIte.next();
                            String attrName = attributeField.getName();
                            String attrValue = attributeField.getValue();
                            if (attrName.equals("rtpmap"))
                            {
                                int idx = attrValue.indexOf(" ");
                                int idx2 = attrValue.indexOf("/");
                                String codecNo = attrValue.substring(0, idx);
                                String codecName = attrValue.substring(idx + 1, idx2);
                                String sampleRate = attrValue.substring(idx2 + 1);
                                session.remoteUser.session.addVideoRtpMap(codecNo, codecName, sampleRate);
                            }
                            else if (attrName.equals("fmtp"))
                            {
                                int idx = attrValue.indexOf(" ");
                                String codec = attrValue.substring(0, idx);
                                String val = attrValue.substring(idx + 1);
                                session.remoteUser.session.setVideoFmtp(codec, val);
                            }
                        }

                    }
                }

            }
            catch (Exception e)
            {
                // an SDP body that cannot be parsed is ignored
            }
        }
    }

    /**
     * Chooses the negotiated media by comparing the peer's description (remoteUser.session) with
     * the local one (localUser.session), and returns at once if no peer description was parsed.
     * Peer order decides: the first peer audio codec whose name the local list also has becomes
     * audioSdp, and the first common telephone-event becomes dtmfSdp. Crypto, then video when
     * videoEnabled, are matched afterwards. Run after applySdpBody and before createSdpFromResult
     * or createSdpForDirection.
     */
    public void matchCodecs(CallSession session)
    {
        log.info("Start.");

        SdpSession list = null;
        if ((list = session.remoteUser.session) == null)
        {
            return;
        }
        boolean find_epd = false;
        boolean find_audio = false;
        // The peer offers 8, 0, 101 (PCMA, PCMU, telephone-event) and the local list has PCMU and
        // telephone-event. PCMA finds nothing, PCMU sets audioSdp with payload 0, then
        // telephone-event sets dtmfSdp with payload 101 and both loops end. If telephone-event
        // comes first, the loop goes on and stops at the first audio match.
        FIND_COMMON: for (SessionConfig codecInfo : list.getAudioCodecs())
        {
            for (SessionConfig localCodecInfo : session.localUser.session.getAudioCodecs())
            {
                // Names are compared case-insensitively, using the default locale.
                if (codecInfo.remoteUser.toUpperCase(Locale.getDefault()).equals(localCodecInfo.remoteUser.toUpperCase(Locale.getDefault())))
                {
                    if ("telephone-event".toUpperCase(Locale.getDefault()).equals(codecInfo.remoteUser.toUpperCase(Locale.getDefault())))
                    {
                        log.info("BODY match ( 2833) [" + codecInfo.remoteUser + "]*");
                        if (session.dtmfSdp != null)
                        {
                            session.dtmfSdp = null;
                        }
                        // Payload number, name and rate come from the peer; fmtp comes from the
                        // local entry.
                        session.dtmfSdp = new SessionConfig();
                        session.dtmfSdp.localUser = codecInfo.localUser;
                        session.dtmfSdp.remoteUser = codecInfo.remoteUser;
                        session.dtmfSdp.remoteUri = codecInfo.remoteUri;
                        session.dtmfSdp.codec = localCodecInfo.codec;
                        if (find_audio == false)
                        {
                            find_epd = true;
                            continue FIND_COMMON;
                        }
                        else
                        {
                            find_epd = true;
                            break FIND_COMMON;
                        }
                    }
                    else
                    {
                        if (find_audio == false)
                        {
                            log.info("BODY match (audio) [" + codecInfo.remoteUser + "]*");
                            if (session.audioSdp != null)
                            {
                                session.audioSdp = null;
                            }
                            // Only the payload number is the peer's; name, rate and fmtp are
                            // local. This method does not clear audioSdp when no audio codec
                            // matches.
                            session.audioSdp = new SessionConfig();
                            session.audioSdp.localUser = codecInfo.localUser;
                            session.audioSdp.remoteUri = localCodecInfo.remoteUri;
                            session.audioSdp.remoteUser = localCodecInfo.remoteUser;
                            session.audioSdp.codec = localCodecInfo.codec;

                            if (SipModels.ModelType.SV8500.equals(this.serverType))
                            {
                                session.audioSdp.ptime = session.remoteUser.session.ptime;
                            }
                            else
                            {
                                session.audioSdp.ptime = codecInfo.ptime;
                            }
                            // The peer's audio transport becomes the answer's m-line transport and
                            // decides whether createAttributes adds a crypto line.
                            session.audioSdp.localProtocol = session.remoteUser.session.audioProtocol;
                            if (find_epd)
                            {
                                break FIND_COMMON;
                            }
                            find_audio = true;
                            continue FIND_COMMON;
                        }
                        else
                        {
                            // Later common audio codecs are only logged; the first one stays
                            // chosen.
                            log.info("BODY match (audio) [" + codecInfo.remoteUser + "]");
                        }
                    }
                }
            }
        }

        // The timestamp records the peer's o= version parsed by applySdpBody.
        if (session.audioSdp != null)
        {
            session.audioSdp.timestamp = session.remoteUser.session.sessionVersion;
        }

        // Peer crypto entries, read with getVideoAttributes on the peer session, are tried in peer
        // order against the local getAudioAttributes entries. The first equal suite wins, and
        // nothing matches while audioSdp is null. Both tags become the peer's tag, and both suites
        // the peer's suite.
        FIND_COMMON: for (CryptoParams cryptoInfoRcv : list.getVideoAttributes())
        {
            for (CryptoParams cryptoInfoSnd : session.localUser.session.getAudioAttributes())
            {
                if (session.audioSdp != null && cryptoInfoRcv.cryptoSuite.equals(cryptoInfoSnd.cryptoSuite))
                {
                    log.info("BODY match (crypto) [" + cryptoInfoRcv.cryptoSuite + "]");
                    session.audioSdp.localParty.tag = cryptoInfoRcv.tag;
                    // The negotiated tags, keys and suite are written onto resultAudio, so a
                    // suite is matched only when resultAudio is set.
                    session.audioSdp.remoteParty.tag = cryptoInfoRcv.tag;
                    // The local key is taken first from a local getVideoAttributes entry with the
                    // same suite; otherwise the matching local getAudioAttributes entry's key is
                    // used.
                    for (CryptoParams inf3 : session.localUser.session.getVideoAttributes())
                    {
                        if (inf3.cryptoSuite != null && inf3.cryptoSuite.equals(cryptoInfoRcv.cryptoSuite))
                        {
                            session.audioSdp.localParty.keySalt = inf3.keySalt;
                            break;
                        }
                    }
                    if (session.audioSdp.localParty.keySalt == null)
                    {
                        session.audioSdp.localParty.keySalt = cryptoInfoSnd.keySalt;
                    }
                    session.audioSdp.remoteParty.keySalt = cryptoInfoRcv.keySalt;
                    session.audioSdp.localParty.cryptoSuite = cryptoInfoRcv.cryptoSuite;
                    session.audioSdp.remoteParty.cryptoSuite = cryptoInfoRcv.cryptoSuite;
                    break FIND_COMMON;
                }
            }
        }

        // Unlike audioSdp, dtmfSdp is cleared when the peer offered no common telephone-event.
        if (find_epd == false)
        {
            session.dtmfSdp = null;
        }

        // Video names are compared case-sensitively, and the first peer video codec found locally
        // wins.
        if (session.videoEnabled)
        {
            FIND_COMMON: for (SessionConfig codecInfo : session.remoteUser.session.getVideoCodecs())
            {
                for (SessionConfig localCodecInfo : session.localUser.session.getVideoCodecs())
                {
                    if (codecInfo.remoteUser.equals(localCodecInfo.remoteUser))
                    {
                        log.info("BODY match (video)");
                        if (session.videoSdp != null)
                        {
                            session.videoSdp = null;
                        }
                        session.videoSdp = new SessionConfig();
                        session.videoSdp.localUser = codecInfo.localUser;
                        session.videoSdp.remoteUri = localCodecInfo.remoteUri;
                        session.videoSdp.remoteUser = localCodecInfo.remoteUser;

                        if (session.audioSdp != null)
                        {
                            session.audioSdp.remoteProtocol = session.remoteUser.session.videoProtocol;
                        }
                        if (localCodecInfo.remoteUser.equals("H264") || localCodecInfo.remoteUser.equals("MP4V-ES"))
                        {
                            log.info("Codec is [" + localCodecInfo.remoteUser + "]");
                            log.info("Level DST[" + codecInfo.port + "] SRC[" + localCodecInfo.port + "]");

                            // For H264 and MP4V-ES the lower of the two port values wins, together
                            // with its fmtp: peer 3 and local 5 takes the peer's pair, while peer
                            // 7 and local 5 takes the local pair. If the peer value is zero or
                            // less and not above the local one, neither is copied.
                            if (codecInfo.port > 0 && codecInfo.port <= localCodecInfo.port)
                            {
                                session.videoSdp.codec = codecInfo.codec;
                                session.videoSdp.port = codecInfo.port;
                            }
                            else if (codecInfo.port > localCodecInfo.port)
                            {
                                session.videoSdp.codec = localCodecInfo.codec;
                                session.videoSdp.port = localCodecInfo.port;
                            }
                        }
                        else
                        {
                            // Other codecs take the local fmtp, and port is left as it was when
                            // the SessionConfig was created.
                            log.warn("Unknown Video codec[" + codecInfo.remoteUser + "]");
                            session.videoSdp.codec = localCodecInfo.codec;
                        }

                        // This method only ever sets videoMatched to true.
                        session.videoMatched = true;
                        break FIND_COMMON;
                    }
                }
            }
        }
        log.info("End.");
    }

    public String getDstAttribute(Message message)
    {
        final String ATTR_TAG = "a=";
        byte[] rawBody = message.getRawContent();
        if (rawBody != null)
        {
            String destSDP[] = new String(rawBody).split("\r\n");
            boolean cZero = false;
            for (String attr : destSDP)
            {
                if (attr.startsWith(ATTR_TAG + "sendonly"))
                {
                    log.info("Dst attr is " + ATTR_TAG + "sendonly");
                    return "sendonly";
                }
                else if (attr.startsWith(ATTR_TAG + "recvonly"))
                {
                    log.info("Dst attr is " + ATTR_TAG + "recvonly");
                    return "recvonly";
                }
                else if (attr.startsWith(ATTR_TAG + "inactive"))
                {
                    log.info("Dst attr is " + ATTR_TAG + "inactive");
                    return "inactive";
                }
                else if (attr.startsWith("c=IN IP4 0.0.0.0"))
                {
                    log.info("Dst attr is c=0.0.0.0");
                    // The zero address is remembered, but an explicit direction later in the body
                    // still wins.
                    cZero = true;
                }
                else if (attr.startsWith(ATTR_TAG + "sendrecv"))
                {
                    log.info("Dst attr is " + ATTR_TAG + "sendrecv");
                    return "sendrecv";
                }

            }
            if (true == cZero)
            {
                return "c=0";
            }
            log.info("Dst attr is not found.");
            return null;
        }
        else
        {
            log.info("Dst BODY is none.");
            return "";
        }
    }

    /**
     * Maps a direction to a code: inactive 0, sendonly 1, recvonly 2, and 3 for sendrecv or any
     * other string, including "c=0" and the empty string from getDstAttribute. A null argument
     * throws NullPointerException, so a null result from getDstAttribute has to be checked before
     * calling this.
     */
    public int getDirectionCode(String direction)
    {
        if (direction.equals("inactive"))
        {
            return 0;
        }
        else if (direction.equals("recvonly"))
        {
            return 2;
        }
        else if (direction.equals("sendonly"))
        {
            return 1;
        }
        else if (direction.equals("sendrecv"))
        {
        }
        return 3;
    }
}
