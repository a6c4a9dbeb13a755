/*
 * Server-side Stub for an interface with no calls. It registers itself under its descriptor and
 * answers only the descriptor query, passing every other transaction code to the Binder base
 * class.
 */
package audio.plugin.ipc;

public interface AudioStreamCommunicatorHandle extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */

    public static abstract class Stub extends android.os.Binder implements AudioStreamCommunicatorHandle {
        private static final java.lang.String DESCRIPTOR = "com.zenlabex.avmiddle.INECAudioStreamCommunicatorHandle";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Replies with the descriptor so a caller can check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }


    }
}
