/*
 * Relays sequence-change notifications from a session's JitterBuffer to that session's
 * FrameCallback as a fixed event code, passing the session's current mode and zero flags. A
 * notification is dropped while either the callback or the settings are unset.
 */
package app.audio.stream;

import audio.plugin.ipc.ChannelSettings;
import codec.callback.FrameCallback;
import app.rtp.jitter.JitterBuffer;

class EventForwarder implements JitterBuffer.SequenceListener {

    final AudioSession session;

    EventForwarder(AudioSession session) {

        this.session = session;
    }

    @Override
    public void onSeqChanged(short whline, short wid) {

        final FrameCallback callback = this.session.callback;
        final ChannelSettings config = this.session.getConfig();

        if (callback == null || config == null) {

            return;
        }

        int eventType = 638615584;
        int state = config.getMode();
        int flags = 0;


        callback.onFrame(eventType, state, flags);
    }
}
