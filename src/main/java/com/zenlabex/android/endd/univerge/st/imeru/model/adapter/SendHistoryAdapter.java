/*
 * Shows outgoing multi-send history entries. Each row lists every recipient, joined with ", ". A
 * number is replaced by its address-book contact name only when the address-book setting is 1 or
 * 3. An entry whose first number is empty is shown as anonymous. Every row gets the outgoing icon
 * and a date-plus-time stamp, and the count and number views are hidden. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 発信履歴で使用するAdapter
 */
public class SendHistoryAdapter extends ArrayAdapter<ImMultiSendHistory> {
    private Context context = null;
    /**
     * This is the same object passed to ArrayAdapter.
     */
    private ArrayList<ImMultiSendHistory> items = null; 
    // フォーマットオブジェクト（yyyy/MM/dd HH:mm形式）
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /**
     * The yyyy/MM/dd pattern set above is replaced with HH:mm on every bind.
     */
    private Logger logger = Logger.getInstance("iMeRuUI");
    
    //コンストラクタ
    public SendHistoryAdapter(Context context, List<ImMultiSendHistory> objects) {
        super(context, 0, objects);
        this.context = context;
        // The cast means callers must pass an ArrayList, or construction throws
        // ClassCastException.
        this.items = (ArrayList<ImMultiSendHistory>)objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SendHistoryViewHolder viewHolder = null;

        // Viewがまだ無い場合は作成
        if (view == null) {
            //カスタムレイアウトをビューに設定
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root lets the ListView supply the row's layout parameters.
            view = inflater.inflate(R.layout.listview_imsend_history_item, null);
            
            //一行目の各IDを取得
            final TextView countView = (TextView)view.findViewById(R.id.imsend_history_count);
            final TextView nameView = (TextView)view.findViewById(R.id.imsend_history_name);
            final TextView numberView = (TextView)view.findViewById(R.id.imsend_history_number);
            final ImageView typeView = (ImageView)view.findViewById(R.id.imsend_history_type);
            final TextView dateView = (TextView)view.findViewById(R.id.imsend_history_date);
            final TextView messageView = (TextView)view.findViewById(R.id.imsend_history_nurse_call_message);
            
            // The holder is cached in the tag so recycled rows skip these lookups.
            viewHolder = new SendHistoryViewHolder();
            viewHolder.countView = countView;
            viewHolder.nameView = nameView;
            viewHolder.numberView = numberView;
            viewHolder.typeView = typeView;
            viewHolder.dateView = dateView;
            viewHolder.messageView = messageView;
            
            // Viewに各Id登録
            view.setTag(viewHolder);
        } else {
            // 既にViewがある場合はViewHolder再利用
            viewHolder = (SendHistoryViewHolder)view.getTag();
        }
        
        // ViewにデータをSetする
        try {
            // ListViewの1行に表示する履歴インスタンスを取得
            ImMultiSendHistory history = (ImMultiSendHistory) items.get(position);
            // A null entry leaves the recycled row unchanged.
            if (history != null) {
                // This holds one display string per recipient, in the same order as
                // history.numbers.
                String[] numberArray = new String[history.numbers.length];
                // Only the first number decides the anonymous case. An empty numbers array throws
                // here, and the outer catch logs it.
                if (!StringUtils.isNotEmpty(history.numbers[0])) {
                    viewHolder.nameView.setText(R.string.history_anonymous);
                    viewHolder.numberView.setVisibility(View.INVISIBLE);
                } else {
                    // アドレス帳の利用設定の取得
                    int useAddressbook = SettingsStore.getUseAddressbook(view.getContext());
                    for (int j=0;j < history.numbers.length;j++) {
                        Contact contact = null;
                        String voicePhoneNumber = history.numbers[j];
                        // Contact lookup happens only for setting values 1 and 3. Any other value
                        // shows the raw number.
                        if (1 == useAddressbook || 3 == useAddressbook) {
                            contact = ContactUtils.findContactByNumber(voicePhoneNumber);
                        }
                        if (contact != null) {
                            numberArray[j] = contact.getName();
                        } else {
                            numberArray[j] = history.numbers[j];
                        }
                    }
                    // The loop adds ", " after every entry, and the last two characters are cut
                    // off. For example, {"Ann", "0312"} becomes "Ann, 0312, " and then "Ann,
                    // 0312".
                    String showNames = "";
                    for( String str: numberArray ) {
                    	showNames += str + ", ";
                    }
                    int len = showNames.length();
                    showNames = showNames.substring(0, len-2);
                    viewHolder.nameView.setText(showNames);
                    // The number line is cleared and hidden, because all recipients already appear
                    // in the name line.
                    viewHolder.numberView.setText(null);
                    viewHolder.numberView.setVisibility(View.INVISIBLE);
                }
                
                // アイコン（発信）を表示
                viewHolder.typeView.setImageResource(R.drawable.history_outgoing_call);

                // 履歴日付文字列を生成
                dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // The medium system date and a 24-hour time are joined by a space, so a 09:05 send
                // shows "date 09:05".
                String dateString = DateFormat.getMediumDateFormat(context).format(history.timestamp) + " " +dateFormat.format(history.timestamp);                    
                // 日付文字列をセット
                viewHolder.dateView.setText(dateString);
                // The count is always cleared and hidden for send-history rows.
                viewHolder.countView.setText(null);
                viewHolder.countView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return view;
    }
    
    // ListViewの1つの項目のUI部品を保持するViewHolder
    static class SendHistoryViewHolder {
        /**
         * Filled once when a row is inflated and reused by later binds.
         */
        TextView countView = null;
        TextView nameView = null;
        TextView numberView = null;
        ImageView typeView = null;
        TextView dateView = null;
        TextView messageView = null;
        ImageView photoView = null;
    }
}
