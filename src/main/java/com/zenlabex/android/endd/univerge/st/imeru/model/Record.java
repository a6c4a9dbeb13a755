package com.zenlabex.android.endd.univerge.st.imeru.model;

import java.util.Date;

/**
 * New records start with level 2, disabled, and null title, subtitle, note and date.
 */
public class Record {
    private int             level;
    private boolean         enabled;
    private String          title;
    private String          subtitle;
    private String          note;
    private Date            date;

    /**
     * 新しいレコードを作成します。
     */
    public Record() {
        setTitle(null);
        setSubtitle((String) null);
        setEnabled(false);
        setDate((Date) null);
        setNote(null);
        setLevel(2);
    }

    /**
     * このレコードのサブタイトルを取得します。
     * 
     * @return 取得したサブタイトル
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * このレコードのタイトルを変更します。
     * 
     * @param title 新しいタイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * このレコードのタイトルを取得します。
     * 
     * @return 取得したタイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * このレコードのノートを取得します。
     * 
     * @return 取得したノート
     */
    public String getNote() {
        return note;
    }

    /**
     * このレコードのレベルを取得します。
     * 
     * @return 取得したレベル
     */
    public int getLevel() {
        return level;
    }

    /**
     * このレコードの有効状態を取得します。
     * 
     * @return 有効状態
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * このレコードのサブタイトルを更新します。
     * 
     * @param subtitle 新しいサブタイトル
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * このレコードの日付を取得します。
     * 
     * @return 日付
     */
    public Date getDate() {
        return date;
    }

    /**
     * このレコードのノートを変更します。
     * 
     * @param note 新しいノート
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * このレコードの有効状態を変更します。
     * 
     * @param enabled 新しい有効状態
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * このレコードの日付を変更します。
     * 
     * @param date 新しい日付
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * このレコードのレベルを変更します。
     * 
     * @param level 新しいレベル
     */
    public void setLevel(int level) {
        this.level = level;
    }

}
