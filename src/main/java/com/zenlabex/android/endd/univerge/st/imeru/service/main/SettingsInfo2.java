/*
 * Holds an activation key, a value decoded from it, and nine option flags, and passes them between
 * processes as a Parcelable. parseSettings decodes activationKey into value with
 * ActivationKeyDecoder, sets most options from single-digit positions of a settings string and
 * traces each one, 0 printing Enable and any other number Disable. The options start at 1, so an
 * object never parsed or read reports every option as Disable.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Parcel;
import android.os.Parcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * 設定情報データ<br>
 * 
 * 各オプション値は0の場合有効、それ以外の場合無効となる。
 * 
 */
public class SettingsInfo2 implements Parcelable, Cloneable {

    /** 名前 */
    public transient String activationKey = "";
    /** 値 */
    public transient String value = "";
    /** 設定オプション */
    public transient int optionA = 1;
    /** 設定オプション */
    public transient int optionB = 1;
    /** 設定オプション */
    public transient int optionC = 1;
    /** 設定オプション */
    public transient int optionD = 1;
    /** 設定オプション */
    public transient int optionE = 1;
    /** 設定オプション */
    public transient int optionF = 1;
    /** 設定オプション */
    public transient int optionG = 1;
    /** 設定オプション */
    public transient int optionH = 1;
    /** 設定オプション */
    public transient int optionI = 1;

    /** 
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /** 
     * データをParcelにまとめる
     * @param dest 
     * @param flags 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings, then nine ints from optionA to optionI; readFromParcel must read the same
        // order.
        dest.writeString(activationKey);
        dest.writeString(value);
        dest.writeInt(optionA);
        dest.writeInt(optionB);
        dest.writeInt(optionC);
        dest.writeInt(optionD);
        dest.writeInt(optionE);
        dest.writeInt(optionF);
        dest.writeInt(optionG);
        dest.writeInt(optionH);
        dest.writeInt(optionI);
    }

    /**
     * 設定情報リストの解析
     * 
     * @param cstStr 解析文字列
     */
    public void parseSettings(String cstStr) {

        // value is derived from activationKey before cstStr is touched, so value changes even if parsing
        // later throws.
        ActivationKeyDecoder decoder = new ActivationKeyDecoder();
        // activationKey has to be set before this call, because decrypt reads its current value
        // here.
        this.value = decoder.decrypt(this.activationKey);

        // cstStr must hold at least 24 characters: a shorter one throws
        // StringIndexOutOfBoundsException, a non-digit at a read position throws
        // NumberFormatException, and null throws NullPointerException, each leaving the options
        // set before it changed. Positions 5 to 20 are not read. Example: leading characters
        // 0,1,0,1,0 give optionC=0, optionF=1, optionD=0, optionE=1 and optionB=0.
        this.optionC = Integer.parseInt(cstStr.substring(0, 1)); //SV85

        this.optionF = Integer.parseInt(cstStr.substring(1, 2)); //SV83

        this.optionD = Integer.parseInt(cstStr.substring(2, 3)); //DTG

        this.optionE = Integer.parseInt(cstStr.substring(3, 4)); //UX

        this.optionB = Integer.parseInt(cstStr.substring(4, 5)); //PHS

        // optionI does not come from cstStr; it is always set to 1, so Video is traced as Disable.
        this.optionI = 1; //Video

        // Indexes 21 to 23 give optionG, optionH and optionA; with 1,0,0 there, TLS traces Disable
        // while KP and IM trace Enable.
        this.optionG = Integer.parseInt(cstStr.substring(21, 22)); //TLS

        this.optionH = Integer.parseInt(cstStr.substring(22, 23)); //KP

        this.optionA = Integer.parseInt(cstStr.substring(23, 24)); //IM

        Logger log = Logger.getInstance("MainController_Setting");
        log.trace("SV85  [" + (this.optionC == 0 ? "Enable" : "Disable") + "]");
        log.trace("DTG   [" + (this.optionD == 0 ? "Enable" : "Disable") + "]");
        log.trace("SV83  [" + (this.optionF == 0 ? "Enable" : "Disable") + "]");
        log.trace("UX    [" + (this.optionE == 0 ? "Enable" : "Disable") + "]");
        log.trace("PHS   [" + (this.optionB == 0 ? "Enable" : "Disable") + "]");
        log.trace("Video [" + (this.optionI == 0 ? "Enable" : "Disable") + "]");
        log.trace("TLS   [" + (this.optionG == 0 ? "Enable" : "Disable") + "]");
        log.trace("KP    [" + (this.optionH == 0 ? "Enable" : "Disable") + "]");
        // The IM test is written the other way round but gives the same result: 0 prints Enable.
        log.trace("IM    [" + (this.optionA != 0 ? "Disable" : "Enable") + "]");

    }

    /**
     * @return Object
     * @throws CloneNotSupportedException 
     * @see java.lang.Object#clone()
     */
    @Override
    protected SettingsInfo2 clone() throws CloneNotSupportedException {
        // The fields are primitives and immutable Strings, so the copy shares no mutable state
        // with this object.
        SettingsInfo2 copy = (SettingsInfo2)super.clone();
        copy.copyFrom(this);
        return copy;
    }

    private void copyFrom(SettingsInfo2 obj) {
        this.activationKey = obj.activationKey;
        this.value = obj.value;
        this.optionA = obj.optionA;
        this.optionB = obj.optionB;
        this.optionC = obj.optionC;
        this.optionD = obj.optionD;
        this.optionE = obj.optionE;
        this.optionF = obj.optionF;
        this.optionG = obj.optionG;
        this.optionH = obj.optionH;
        this.optionI = obj.optionI;
    }

    /**
     * Parcelからデータを取り出す
     * @param src 
     */
    SettingsInfo2 readFromParcel(Parcel src) {
        // Mirrors writeToParcel's order; a null string sent by the other side comes back as null,
        // not as the empty default.
        this.activationKey = src.readString();
        this.value = src.readString();
        this.optionA = src.readInt();
        this.optionB = src.readInt();
        this.optionC = src.readInt();
        this.optionD = src.readInt();
        this.optionE = src.readInt();
        this.optionF = src.readInt();
        this.optionG = src.readInt();
        this.optionH = src.readInt();
        this.optionI = src.readInt();
        return this;
    }

    /**
     * データを管理するCreator
     */
    public static final Parcelable.Creator<SettingsInfo2> CREATOR = new SettingsInfoCreator();
}
