/*
 * Holds a dial plan entry of type, label, priority and order plus a list of SettingsInfo rules,
 * and supports Parcel transfer and cloning. Only the four scalar fields cross a Parcel, and
 * reading one sets rules to null. clone copies the scalars and fills a new rules list with a clone
 * of each source rule.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

/**
 * ダイヤルプラン情報
 */
public class DialPlanInfo implements Parcelable, Cloneable{
	public static final Parcelable.Creator<DialPlanInfo> CREATOR
		= new DialPlanInfoCreator();
	public transient int type = 0;
	public transient String label = "";
	public transient int priority = 1;
	public transient int order = 1;
	ArrayList<SettingsInfo> rules = new ArrayList<SettingsInfo>();

	// Creator から Parcel の内容を読み込むための入口
	static DialPlanInfo readFromParcel(DialPlanInfo info, Parcel in) {
		info.readFromParcel(in);
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match readFromParcel: type, label, priority, order.
		out.writeInt(type);
		out.writeString(label);
		out.writeInt(priority);
		out.writeInt(order);
	}

	private void copyFrom(DialPlanInfo src) {
		this.type = src.type;
		this.label = src.label;
		this.priority = src.priority;
		this.order = src.order;

		// super.clone copied the source's list reference, so a new list keeps the two objects'
		// rules apart; if a rule clone fails, the rules copied so far stay and the error is
		// logged.
		this.rules = new ArrayList<SettingsInfo>();
		rules.clear();
		try {
			for (int i = 0; src.rules != null && i < src.rules.size(); i++){
				rules.add(src.rules.get(i).clone());
			}
		} catch (CloneNotSupportedException e) {
			Logger.getInstance("MainController").error("DialPlanRuleInfo clone error", e);
		}
	}

	@Override
	protected DialPlanInfo clone() throws CloneNotSupportedException {
		DialPlanInfo cloned = (DialPlanInfo) super.clone();

		// When the source came from a Parcel its rules is null, and the copy gets an empty list.
		cloned.copyFrom(this);

		return cloned;
	}

	private DialPlanInfo readFromParcel(Parcel in) {
		type = in.readInt();
		label = in.readString();
		priority = in.readInt();
		order = in.readInt();

		this.rules = null;

		return this;
	}
}
