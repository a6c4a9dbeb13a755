/*
 * Carries thirteen int settings as a Parcelable. writeToParcel sends them in declaration order.
 * readFromParcel overwrites this instance in that same order and returns it, so a field added to
 * one list but not the other shifts every later value. clone gives a separate copy that can be
 * edited without touching the original.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal power supply management settings (PowerSupplyManagement).
 */
public class LoginRequest implements Parcelable, Cloneable {
    public static final Parcelable.Creator<LoginRequest> CREATOR = new LoginRequestCreator();

    /**
     * transient keeps these settings out of Java serialization, so they travel only through the
     * Parcel.
     */
    public transient int networkMaintenanceType = 0;
    public transient int proximityType = 0;
    public transient int registerTimerType = 0;
    public transient int autoWiFiRestore = 0;
    public transient int autoBluetoothRestore = 0;
    public transient int udpKeepAliveInterval = 0;
    public transient int tlsKeepAliveInterval = 0;
    /**
     * This is the only field that does not start at 0, so a new instance already holds 60 here.
     */
    public transient int reloginInterval = 60;
    public transient int reloginWifiScan = 0;
    public transient int wifiScanActive = 0;
    public transient int retryWifiInterval = 0;
    public transient int retryWifiEnableNW = 0;
    public transient int uLiveConnectAutoWiFiOff = 0;

    /**
     * 0 means the parcel carries no file descriptors; only ints are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The read methods below take the values back in this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(networkMaintenanceType);
        dest.writeInt(proximityType);
        dest.writeInt(registerTimerType);
        dest.writeInt(autoWiFiRestore);
        dest.writeInt(autoBluetoothRestore);
        dest.writeInt(udpKeepAliveInterval);
        dest.writeInt(tlsKeepAliveInterval);
        dest.writeInt(reloginInterval);
        dest.writeInt(reloginWifiScan);
        dest.writeInt(wifiScanActive);
        dest.writeInt(retryWifiInterval);
        dest.writeInt(retryWifiEnableNW);
        dest.writeInt(uLiveConnectAutoWiFiOff);
    }

    /**
     * Unlike the static readers of the sibling classes, this fills the receiver itself and returns
     * it, so it can be chained straight after a constructor. It reads exactly thirteen ints.
     */
    LoginRequest readFromParcel(Parcel src) {
        this.networkMaintenanceType = src.readInt();
        this.proximityType = src.readInt();
        this.registerTimerType = src.readInt();
        this.autoWiFiRestore = src.readInt();
        this.autoBluetoothRestore = src.readInt();
        this.udpKeepAliveInterval = src.readInt();
        this.tlsKeepAliveInterval = src.readInt();
        this.reloginInterval = src.readInt();
        this.reloginWifiScan = src.readInt();
        this.wifiScanActive = src.readInt();
        this.retryWifiInterval = src.readInt();
        this.retryWifiEnableNW = src.readInt();
        this.uLiveConnectAutoWiFiOff = src.readInt();
        return this;
    }

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected LoginRequest clone() throws CloneNotSupportedException {
        return (LoginRequest) super.clone();
    }
}
