/*
 * Client-side binding for a listener interface that declares no calls of its own. asInterface
 * turns a received IBinder into an AudioPluginEventListener, and Proxy only keeps the remote
 * binder so that asBinder can hand it back.
 */
package audio.plugin.ipc;

public interface AudioPluginEventListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements AudioPluginEventListener {
        private static final java.lang.String DESCRIPTOR = "com.zenlabex.avmiddle.INECAudioPluginEventListener";

        public static AudioPluginEventListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns an object only when one was attached under this same
            // descriptor in this process, which lets same-process callers skip the Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AudioPluginEventListener))) {
                return ((AudioPluginEventListener) iin);
            }
            return new Proxy(obj);
        }

        private static class Proxy implements AudioPluginEventListener {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }
        }

    }
}
