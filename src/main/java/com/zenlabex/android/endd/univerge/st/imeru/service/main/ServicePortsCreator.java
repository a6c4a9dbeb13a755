package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ServicePortsCreator
  implements Parcelable.Creator<ServicePorts>
{
  /**
   * Builds a default ServicePorts and fills it from the parcel through readFromParcel.
   */
  public ServicePorts createFromParcel(Parcel paramParcel)
  {
    ServicePorts localServicePorts = new ServicePorts();
    localServicePorts.readFromParcel(paramParcel);
    return localServicePorts;
  }

  public ServicePorts[] newArray(int paramInt)
  {
    return new ServicePorts[paramInt];
  }
}
