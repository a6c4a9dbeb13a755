/*
 * Carries three VolumeInfo2 port slots across a Parcel and copies them with clone. writeToParcel
 * and readFromParcel handle the slots in the same primary, secondary, tertiary order, so the two
 * must change together. clone first copies the references, then copyFrom replaces each one with a
 * clone of the source's port.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class ServicePorts implements Parcelable, Cloneable {
	
	public transient VolumeInfo2 primaryPort = null;

	public transient VolumeInfo2 secondaryPort = null;

	public transient VolumeInfo2 tertiaryPort = null;
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(primaryPort);
		dest.writeValue(secondaryPort);
		dest.writeValue(tertiaryPort);
	}
	
	private void copyFrom(ServicePorts from) {
		try {
			// Ports are cloned in order. If one is null or its clone throws, the catch logs it,
			// and that port and any later ones keep the references shared with the source.
			this.primaryPort = from.primaryPort.clone();
			this.secondaryPort = from.secondaryPort.clone();
			this.tertiaryPort = from.tertiaryPort.clone();
		}
		catch (Exception e) {
			Logger.getInstance("MainController").error("ServicePorts clone error");
		}
	}
	
	@Override
	protected ServicePorts clone() throws CloneNotSupportedException {
		ServicePorts portState = (ServicePorts) super.clone();
		portState.copyFrom(this);
		return portState;
	}
	
	ServicePorts readFromParcel(Parcel in) {
		this.primaryPort = (VolumeInfo2) in.readValue(VolumeInfo2.class.getClassLoader());
		this.secondaryPort = (VolumeInfo2) in.readValue(VolumeInfo2.class.getClassLoader());
		this.tertiaryPort = (VolumeInfo2) in.readValue(VolumeInfo2.class.getClassLoader());
	
		return this;
	}
	
	public static final Parcelable.Creator<ServicePorts> CREATOR = new ServicePortsCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}
}
