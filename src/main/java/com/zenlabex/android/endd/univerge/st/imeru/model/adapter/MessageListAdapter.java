/*
 * Fills each row of the message list from a ChatMessage: display name, a time or date stamp, the
 * message text with newlines removed, a contact photo or placeholder, and unread and failed-send
 * icons. getView reuses the row view when one is passed in; otherwise it inflates the layout id
 * given to the constructor. A message whose date falls on today's date in Asia/Tokyo time shows a
 * padded hour:minute. Any other message shows the system medium date format. Any exception while
 * binding is logged, and the row is still returned.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.model.ChatMessage;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.Date;

/*
 * メッセージ一覧画面で使用するAdapter
 */
public class MessageListAdapter extends ArrayAdapter<ChatMessage> {
    /**
     * All the adapters here log under the same tag, so their errors appear together.
     */
    private Logger logger = Logger.getInstance("iMeRuUI");

    //コンテキスト
    Context context = null;

    /**
    * リストビューの項目アイテムのレイアウトIDを保持
    */
    private int itemLayoutId = 0;

    /**
    * レイアウトファイルからビューを取得するためのインフレータ
    */
    protected LayoutInflater inflater;

    /**
    * コンストラクタ
    * @param context コンテキスト
    * @param resource リソース
    */
    public MessageListAdapter(Context context, int resource) {
        // ArrayAdapter also receives the layout id, but getView inflates it itself from
        // itemLayoutId.
        super(context, resource);

        //レイアウトIDを保持
        itemLayoutId = resource;

        //インフレータを取得
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Kept for the medium date format used when a message is not from today.
        this.context =context;
    }

    /**
    * 指定した位置に表示するデータをセットしたViewを返します
    *
    * @param position  表示する位置
    * @param convertView   表示するデータをセットしたView
    * @param parent    このViewの親ViewGroup
    *
    * @return 生成したView
    */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old values until each field below overwrites them.
        View view = convertView;

        //もし、Viewが生成されていない場合
          if(view == null) {
            //Viewのレイアウトを流し込む
            view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(itemLayoutId, null);
        }

        //メッセージ一覧本文エリアの各IDを取得
        TextView mTextViewName = (TextView)view.findViewById(R.id.im_list_text_name);
        // The dummy view always gets the same text as the visible time view.
        TextView mTextViewTimeDummy = (TextView)view.findViewById(R.id.im_list_text_time_dummy);
        TextView mTextViewTime = (TextView)view.findViewById(R.id.im_list_text_time);
        TextView mTextViewMessage = (TextView)view.findViewById(R.id.im_list_text_message);
        ImageView mImageViewPhoto = (ImageView)view.findViewById(R.id.im_list_image_photo);
        ImageView mImageViewUnread = (ImageView)view.findViewById(R.id.im_list_image_unread);
        ImageView mImageViewFailed = (ImageView)view.findViewById(R.id.im_list_image_failed);

        // If something fails partway, fields already set hold the new message, and later fields
        // keep what the recycled row showed before.
        try {
            ChatMessage chatMessage = getItem(position);
            //表示名を表示
            mTextViewName.setText(chatMessage.displayName);

            //現在時刻を取得
            Time now = new Time("Asia/Tokyo");
            // The current time is in the Asia/Tokyo zone, while the Date getters below use the
            // device's default zone.
            now.setToNow();

            try {
                //時刻を表示
                Date cTime = chatMessage.date;

                // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to match
                // now.year and now.month + 1.
                int year = cTime.getYear() + 1900;
                int month = cTime.getMonth() + 1;
                int date = cTime.getDate();
                int hour = cTime.getHours();
                int min = cTime.getMinutes();

                //本日の場合
                if(now.year == year && (now.month + 1) == month && now.monthDay == date) {
                    //時刻フォーマットを作成
                    String hourString = null;
                    // Hours are padded with a space and minutes with a zero. For example, 9:05
                    // becomes " 9:05" and 14:30 stays "14:30".
                    if(hour < 10) {
                        hourString = " " + String.valueOf(hour);
                    } else {
                        hourString = String.valueOf(hour);
                    }
                    String minString = null;
                    if(min < 10) {
                        minString = "0" + String.valueOf(min);
                    } else {
                        minString = String.valueOf(min);                            
                    }

                    //時刻フォーマットを設定
                    mTextViewTime.setText(hourString + ":" +minString);
                    mTextViewTimeDummy.setText(hourString + ":" +minString);

                }
                else {
                    // Messages from other days show only the date, in the user's system medium
                    // format, with no time.
                    String dateStr = DateFormat.getMediumDateFormat(context).format(cTime);

                    //日付を表示
                    mTextViewTime.setText(dateStr);
                    mTextViewTimeDummy.setText(dateStr);
                }
            } catch (Exception e) {
                //日付を表示
                mTextViewTime.setText(chatMessage.date.toString());
                // This fallback uses Date.toString. If the date is null this also throws, and the
                // outer catch logs it.
                mTextViewTimeDummy.setText(chatMessage.date.toString());
            }

            //メッセージ本文を表示
            mTextViewMessage.setText((chatMessage.message).replaceAll("\n",""));

            //画像を設定
            if (chatMessage.photoId == -1) {
                //アドレス帳に登録されていない場合
                mImageViewPhoto.setImageResource(R.drawable.no_image_small);
            } else {
                //アドレス帳に登録されている場合
                Bitmap photo = null;
                // Lookup errors are swallowed, so photo stays null and the placeholder image is
                // used.
                try {
                    photo = ContactHelper.getContactPhotoBitmap(getContext().getContentResolver(), chatMessage.photoId);
                }
                catch (Exception e1) {
                }
                //画像がない場合「画像無し」
                if (photo != null) {
                    mImageViewPhoto.setImageBitmap(photo);
                } else {
                    mImageViewPhoto.setImageResource(R.drawable.no_image_small);
                }
            }

            //未読メッセージがある場合(未読)
            if(chatMessage.unreadCount > 0) {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift.
                mImageViewUnread.setVisibility(View.VISIBLE);
            }else {
                mImageViewUnread.setVisibility(View.INVISIBLE);
            }
        
            //送信失敗のメッセージがある場合(未送信)
            if(chatMessage.failedCount > 0) {
                mImageViewFailed.setVisibility(View.VISIBLE);
            }else {
                mImageViewFailed.setVisibility(View.INVISIBLE);
            }
        }
        catch (Exception e) {
            // Only the exception text is logged, with no position or message id.
            logger.error(e.toString());
        }

        // The view is returned even after a binding error, so the list never receives null.
        return view;
    }
}
