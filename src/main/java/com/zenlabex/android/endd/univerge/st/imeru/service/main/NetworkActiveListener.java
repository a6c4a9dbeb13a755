package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.util.Log;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class NetworkActiveListener implements ConnectivityManager.OnNetworkActiveListener
{
    private static final String TAG = "ST465_NetworkActiveListener";
    private Context mContext = null;
    private PowerManager.WakeLock wakeLock = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Wake-lock timeout for each network activity, 1000 ms unless setMillis changes it.
     */
    private long acquireMsec = 1000L;

    Logger logger = Logger.getInstance("Network");

    public NetworkActiveListener(Context context){
        mContext        = context;
        wakeLock        = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE) ).
                          newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "ST465_ON_NETWORK_ACTIVE" );
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Registers this instance itself, so the same instance must be passed to remove it.
     */
    public void addDefaultNetworkActiveListener(){
        Log.v( NetworkActiveListener.TAG, "addDefaultNetworkActiveListener()" );
        this.logger.trace("addDefaultNetworkActiveListener()");
        this.connectivityManager.addDefaultNetworkActiveListener( this );
    }

    public void removeDefaultNetworkActiveListener(){
        Log.v( NetworkActiveListener.TAG, "removeDefaultNetworkActiveListener()");
        this.logger.trace("removeDefaultNetworkActiveListener()");
        this.connectivityManager.removeDefaultNetworkActiveListener( this );
    }

    /**
     * Takes effect on the next onNetworkActive. A lock already held keeps the timeout it was
     * acquired with.
     */
    public void setMillis( long millis ){
        this.logger.trace("Set millis ["+this.acquireMsec+"] -> ["+millis+"]");
        this.acquireMsec = millis;
    }

    /**
     * The system calls this when the default network goes active. A partial wake lock keeps the
     * CPU running for acquireMsec and then releases on its own.
     */
    @Override
    public void onNetworkActive() {
        if ( this.wakeLock != null ){
            this.wakeLock.acquire( this.acquireMsec );
            Log.v( NetworkActiveListener.TAG,
                    "onNetworkActive(): PARTIAL_WAKE_LOCK "+this.acquireMsec+"msec" );
            this.logger.trace("onNetworkActive() wakelock "+this.acquireMsec+"msec" );
        }
    }
}
