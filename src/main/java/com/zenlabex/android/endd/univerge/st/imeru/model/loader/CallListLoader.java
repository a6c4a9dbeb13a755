/*
 * Builds the incoming-call list shown in the UI from the call history, on a background thread,
 * through the support-library loader lifecycle. Each read from the controller first asks which
 * profile is in use and then queries that profile; a failed read returns a fallback value instead
 * of throwing. The display mode decides whether each call becomes its own row or calls are grouped
 * by phone number. Ring-tone records enrich rows, and the finished list is sorted newest first.
 * The last delivered list is cached so that a restart can show it again at once.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CallListLoader extends
        AsyncTaskLoader<ArrayList<Message2>> {

    /**
     * Shared UI logger; only trace output is written from here.
     */
    private Logger log = Logger.getInstance("iMeRuUI");
    /**
     * Last list passed to deliverResult. onStartLoading re-delivers it, and onReset empties it.
     */
    private ArrayList<Message2> cachedItems;
    private IMainController controller = null;

    public CallListLoader(Context context, IMainController control) {
        super(context);
        this.controller = control;
    }

    /**
     * Returns null if any controller call throws. loadInBackground treats null the same as an
     * empty history.
     */
    private ScanResult2[] loadCalls() {
        ScanResult2[] items = null;
        try {
            int attempts = controller.getUseProfileInfo();
            items = controller.getCallHistory(attempts);
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Falls back to 0 on failure. Any value other than 1 selects the grouped-by-number layout.
     */
    private int getListMode() {
        int mode = 0;
        try {
            int attempts = controller.getUseProfileInfo();
            mode = controller.getProfileCallHistoryDisplayMode(attempts);
        } catch (Exception e) {
        }
        return mode;
    }

    private SessionState[] loadRecords() {
        // The 15 empty slots are returned only when a call throws before the assignment. If the
        // controller returns null, it replaces the array, which is why every use checks callbacks
        // for null.
        SessionState[] records = new SessionState[15];
        try {
            int attempts = controller.getUseProfileInfo();
            records = controller.getProfileSpecialIncomingCallInfoAll(attempts);
        } catch (Exception e) {
        }
        return records;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Only the contents are cleared, so any view still holding the same list also sees it
        // empty.
        if (cachedItems != null) {
            clearList(cachedItems);
        }
    }

    @Override
    protected void onStartLoading() {
        // Shows cached rows at once. A reload follows only if content changed or nothing is cached
        // yet.
        if (this.cachedItems != null) {
            deliverResult(cachedItems);
        }
        if (takeContentChanged() || cachedItems == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public ArrayList<Message2> loadInBackground() {
        ArrayList<Message2> list = new ArrayList<Message2>();
        ScanResult2[] scanArray = this.loadCalls();
        SessionState[] callbacks = loadRecords();
        // With no history, the result is an empty list and no sort runs.
        if (scanArray != null && scanArray.length > 0) {
            int listMode = getListMode();
            // 電話番号でまとめない場合
            if (1 == listMode) {
                // Mode 1: one row per call, in history order, each with a group count of 1.
                for (ScanResult2 scn : scanArray) {
                    Message2 message = new Message2();
                    message.copyFrom(scn);
                    // A non-zero index n selects callbacks[n - 1]. For example, index 3 reads slot
                    // 2 for the message body and the icon priority.
                    int intRingToneIndex = CommonUtil.parseRingtoneIndex(message.subject);
                    //-----------------------------------------------------------
                    // 着信パターン：鳴動着信時の場合
                    //-----------------------------------------------------------
                    if (0 != intRingToneIndex) {
                        if (null != callbacks && null != callbacks[intRingToneIndex - 1]) {
                            message.body = callbacks[intRingToneIndex - 1].message;
                            message.priority = callbacks[intRingToneIndex - 1].icon;
                        }
                        message.sender = scn.displayName;
                        //-------------------------------------------------------
                        // Display-Nameで表示する場合...
                        //-------------------------------------------------------
                    } else {
                        if (StringUtils.isNotEmpty(scn.displayName)) {
                            // The log shows the sender copied from the call before the display
                            // name is stored. Only remark changes here, and sender keeps its
                            // copied value.
                            log.trace("電話番号でまとめない場合のDisplay-Name... ["
                                            + message.sender + "] <= [" + scn.displayName + "]"
                            );
                            message.remark = scn.displayName;
                        }
                    }
                    message.channel = 1; // グループ化数は1
                    list.add(message);
                } // for
            } else {
                // 電話番号ごとにまとめる
                HashMap<String, ArrayList<ScanResult2>> cs = new HashMap<String, ArrayList<ScanResult2>>();
                // Collects calls into one list per phone number, keeping the history order inside
                // each list. A null number and an empty number form separate groups.
                for (ScanResult2 scn : scanArray) {
                    if (cs.containsKey(scn.phoneNumber)) {
                        ArrayList<ScanResult2> aCall = cs.get(scn.phoneNumber);
                        aCall.add(scn);
                    } else {
                        ArrayList<ScanResult2> aCall = new ArrayList<ScanResult2>();
                        aCall.add(scn);
                        cs.put(scn.phoneNumber, aCall);
                    }
                }

                // 着信一覧の行を作成
                Set<Map.Entry<String, ArrayList<ScanResult2>>> entriesTmp = cs.entrySet();
                // HashMap iteration order is unspecified. The final sort sets the displayed order.
                for (Map.Entry<String, ArrayList<ScanResult2>> entory : entriesTmp) {
                    ArrayList<ScanResult2> aCall = entory.getValue();
                    // The first call in history order represents the whole group. For example,
                    // calls to 100, 200, 100 give a "100" row built from the first call, with
                    // channel 2.
                    ScanResult2 scn = aCall.get(0);
                    if (StringUtils.isNotEmpty(scn.phoneNumber)) {
                        Message2 message = new Message2();
                        message.copyFrom(scn);
                        int intRingToneIndex = CommonUtil.parseRingtoneIndex(message.subject);
                        //-------------------------------------------------------
                        // 着信パターン：鳴動着信時の場合
                        //-------------------------------------------------------
                        if (0 != intRingToneIndex) {
                            if (null != callbacks && null != callbacks[intRingToneIndex - 1]) {
                                message.body = callbacks[intRingToneIndex - 1].message;
                                message.priority = callbacks[intRingToneIndex - 1].icon;
                            }
                            message.sender = scn.displayName;
                            //-------------------------------------------------------
                            // Display-Nameで表示する場合...
                            //-------------------------------------------------------
                        } else {
                            if (StringUtils.isNotEmpty(scn.displayName)) {
                                log.trace("電話番号でまとめる場合のDisplay-Name... ["
                                                + message.sender + "] <= [" + scn.displayName + "]"
                                );
                                message.remark = scn.displayName;
                            }
                        }
                        message.channel = aCall.size(); // グループ化数はまとめた件数
                        list.add(message);
                    } else {
                        // Calls without a number are never merged: each one becomes its own row
                        // with a count of 1.
                        for (ScanResult2 call_from : aCall) {
                            Message2 mes = new Message2();
                            mes.copyFrom(call_from);
                            mes.channel = 1;
                            list.add(mes);
                        }
                    }
                }
            }
            // 着信一覧をソート
            Collections.sort(list, new ItemComparator());
        }
        return list;
    }

    @Override
    public void deliverResult(ArrayList<Message2> data) {
        // After a reset, a non-null result is emptied and dropped without caching. A null result
        // still passes on to be cached.
        if (isReset()) {
            if (data != null) {
                clearList(data);
                return;
            }
        }
        this.cachedItems = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onCanceled(ArrayList<Message2> data) {
        // The cancelled result is discarded, so its contents are cleared.
        super.onCanceled(data);
        if (data != null) {
            clearList(data);
        }
    }

    protected void clearList(ArrayList<Message2> data) {
        data.clear();
    }

    /**
     * Orders rows by date with the newest first, by flipping the sign of the natural comparison.
     * Equal dates return 0.
     */
    class ItemComparator implements Comparator<Message2> {

        @Override
        public int compare(Message2 lhs, Message2 rhs) {
            // If lhs is older than rhs, compareTo gives a negative value, which becomes 1, so lhs
            // sorts after rhs.
            int c = lhs.getDate().compareTo(rhs.getDate());
            // 降順に並べる
            if (0 > c) {
                c = 1;
            } else if (0 < c) {
                c = -1;
            }
            return c;
        }

    }

}
