// Part of the PHS Bluetooth bridge stand-in (stubs/phs, named in README): the adapter shadow it connects through.
package phsbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

/**
 * Part of the PHS bridge stand-in (see PhsBridge): Robolectric's Bluetooth adapter shadow, which
 * also hands each RFCOMM server socket the app opens to the bridge, so that the bridge can
 * connect to it as the real device connects to the phone's service record.
 */
@Implements(BluetoothAdapter.class)
public class ShadowBridgeAdapter extends ShadowBluetoothAdapter {
    /**
     * Unlike Android's adapter, this also queues each server socket for the PhsBridge thread to
     * connect to.
     */
    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name, UUID uuid) {
        BluetoothServerSocket socket = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
        PhsBridge.LISTENING.offer(socket);
        return socket;
    }
}
