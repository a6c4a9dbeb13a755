/*
 * Holds a list of string-keyed maps plus one extra map and takes part in Android parceling through
 * MapListHolderCreator, which builds an instance and then calls readFromParcel. clone starts from
 * Object.clone, so the copy shares the items and extra references with the original.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListHolder implements Parcelable, Cloneable {

  public List<Map<String, Object>> items = null;
  public Map<String, Object> extra = null;

  {
    // An instance initializer runs for every constructor, so items starts as an empty ArrayList,
    // while extra starts null.
    items = new ArrayList<Map<String, Object>>();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<MapListHolder> CREATOR = new MapListHolderCreator();

  private void copyFrom(MapListHolder src) {
  }

  @Override
  protected MapListHolder clone() throws CloneNotSupportedException {
    MapListHolder copy = null;
    copy = (MapListHolder)super.clone();
    copy.copyFrom(this);
    return copy;
  }

  MapListHolder readFromParcel(Parcel source) {
    return this;
  }
}
