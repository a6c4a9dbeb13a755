/*
 * Parcel creator for ServicePorts. createFromParcel ignores whatever readFromParcel returns and
 * hands back the object it allocated, so that call must fill the instance in place.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

final class ServicePortsCreator
  implements Parcelable.Creator<ServicePorts>
{
  /**
   * Builds a default ServicePorts and fills it from the parcel through readFromParcel.
   */
  public ServicePorts createFromParcel(Parcel in)
  {
    ServicePorts localServicePorts = new ServicePorts();
    localServicePorts.readFromParcel(in);
    return localServicePorts;
  }

  public ServicePorts[] newArray(int size)
  {
    return new ServicePorts[size];
  }
}
