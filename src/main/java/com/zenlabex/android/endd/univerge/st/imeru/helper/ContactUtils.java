/*
 * Provides display-width helpers, error-dialog posting and phone-number lookup over shared static
 * state. Width counts a char as 2 when its default-charset encoding takes more than one byte, else
 * 1. findContactByNumber searches the static contacts list, which must be filled elsewhere before
 * any lookup can match. showErrorDialog wraps its arguments in an AlertDialogRunnable.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;
import android.os.Handler;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;

import java.util.ArrayList;

/**
 * 表示名を整形するためのヘルパー
 */
public class ContactUtils
{

    /**
     * コンタクト一覧
     */
    public static ArrayList<Contact> contacts = null;

    /**
     * 表示横幅
     */
    public static int maxWidth = 300;

    public static int count = 0;
    public static int currentIndex = -1;
    public static int lastIndex = -1;

    /**
     * Stops before the char whose width would reach maxWidth2, so the result is strictly narrower:
     * "abcde" with 3 gives "ab", and "あい" with 3 gives "あ". Null input, or a maxWidth2 of 1 or
     * less, gives an empty string.
     */
    public static String truncateToWidth(String str, int maxWidth2) {
        String retVal = "";
        if (str != null) {
            final char[] test = str.toCharArray();
            int diviceHankaku = 0;
            for (char c : test) {
                // 全角文字は2、半角文字は1として数える
                if (String.valueOf(c).getBytes().length > 1) {
                    diviceHankaku += 2;
                } else {
                    diviceHankaku++;
                }
                if (diviceHankaku >= maxWidth2) {
                    break;
                }
                retVal += c;
            }
        }
        return retVal;
    }

    /**
     * Uses the same counting as truncateToWidth but with no limit. str must be non-null, or
     * toCharArray throws.
     */
    public static int displayWidth(String str) {
        final char[] test = str.toCharArray();
        int diviceHankaku = 0;

        for (char c : test) {
            if (String.valueOf(c).getBytes().length > 1) {
                diviceHankaku += 2;
            } else {
                diviceHankaku++;
            }
        }
        return diviceHankaku;
    }

    /**
     * Posting defers building the dialog to the handler's thread, so callers need not run on that
     * thread.
     */
    public static void showErrorDialog(Handler m_uiAlertHandler, Context context, String title, String message, String buttonText)
    {
        m_uiAlertHandler.post(new AlertDialogRunnable(context, title, message, buttonText));
    }

    /**
     * コンタクトを取得する
     *
     * @param number 電話番号
     * @return {@link Contact} 一致するコンタクト、なければnull
     */
    public static Contact findContactByNumber(String number){

        // Separators are stripped from both sides before an exact comparison, so "+1-555,12"
        // matches a stored "155512". number must be non-null.
        if(number.contains("-"))
        {
            number = number.replaceAll("-", "");
        }

        if(number.contains(";"))
        {
            number = number.replaceAll(";", "");
        }

        if(number.contains("+"))
        {
            // The plus sign is escaped because replaceAll takes a regular expression, where a bare
            // + is a quantifier.
            number = number.replaceAll("\\+", "");
        }
        
        if(number.contains(","))
        {
            number = number.replaceAll(",", "");
        }

        // Returns the first contact in list order that has any matching address. A null list or no
        // match gives null.
        if(ContactUtils.contacts != null)
        {
            for(Contact contact : ContactUtils.contacts)
            {
                ArrayList<Contact.Address2> addresses = contact.getAddresses();

                for(Contact.Address2 address : addresses)
                {
                    String val = address.getValue();
                    if(val.contains("-"))
                    {
                        val = val.replaceAll("-", "");
                    }

                    if(val.contains(";"))
                    {
                        val = val.replaceAll(";", "");
                    }

                    if(val.contains("+"))
                    {
                        val = val.replaceAll("\\+", "");
                    }
                    
                    if(val.contains(","))
                    {
                        val = val.replaceAll(",", "");
                    }

                    if(val.equals(number))
                    {
                        return contact;
                    }
                }
            }
        }

        return null;
    }
}
