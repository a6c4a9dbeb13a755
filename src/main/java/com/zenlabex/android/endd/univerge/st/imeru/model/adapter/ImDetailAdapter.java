/*
 * Renders each ImHistory as a chat balloon row with the message text, a time or date label and a
 * status icon. getView positions these three views with fresh RelativeLayout rules. It places mode
 * 1 messages on the right with the own-balloon background and all others on the left with the
 * opponent background. Views are kept per row in an ImDetailHolder tag, and any exception while
 * binding is only logged.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

import java.util.Calendar;
import java.util.Date;

/**
 * IMトーク画面表示アダプタ。
 */
public class ImDetailAdapter extends ArrayAdapter<ImHistory> {
	
	Context context = null;
	private Context appContext;
	/**
	 * Both icons are loaded once in the constructor and shared by every row.
	 */
	private Drawable failedIcon = null;
	private Drawable protectIcon = null;
	private Logger logger = Logger.getInstance("iMeRuUI");
	private int layoutResId;
	protected LayoutInflater inflater;

	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキスト
	 * @param textViewResourceId ResId
	 */
	public ImDetailAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.layoutResId = textViewResourceId;
		this.appContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 送信エラーアイコン
		failedIcon = context.getResources().getDrawable(R.drawable.im_failed);
		// プロテクトアイコン
		protectIcon = context.getResources().getDrawable(R.drawable.im_protect);
		
		this.context = context;
	}

	/**
	 * ${@inheritDoc}
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ImDetailHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layoutResId, null);
			
			TextView messageView = (TextView)rowView.findViewById(R.id.imdetailtext);
			TextView timeView = (TextView)rowView.findViewById(R.id.imdetailtime);
			ImageView protectView = (ImageView)rowView.findViewById(R.id.imdetailprotect);

			holder = new ImDetailHolder();
			holder.timeView = timeView;
			holder.messageView = messageView;
			holder.protectView = protectView;
			
			rowView.setTag(holder);
		} else {
			holder = (ImDetailHolder) convertView.getTag();
			rowView = convertView;
		}
		
		try {
			ImHistory data = getItem(position);
			// The trailing CRLF is cut from the item itself, so the stored message changes, e.g.
			// hi followed by CRLF becomes hi.
			if (data.message.endsWith("\r\n") == true) {
				data.message = data.message.substring(0, data.message.length() - 2);
			}

			// 吹出し内の文章を設定
			holder.messageView.setText(data.message);
			holder.messageView.setTextColor(Color.BLACK);
			// 吹出し下の送信時刻を設定
			Calendar now = Calendar.getInstance(this.appContext.getResources().getConfiguration().locale);
			now.setTimeInMillis(System.currentTimeMillis());
			Date prev = data.timestamp;
			// The deprecated Date getters read the timestamp in the default time zone, while the
			// Calendar uses the configured locale; the two are compared field by field.
			int year = prev.getYear() + 1900;
			int month = prev.getMonth() + 1;
			int date = prev.getDate();
			int hour = prev.getHours();
			int minute = prev.getMinutes();

			// 送信日が当日の場合: 時刻、それ以外: 日付
			if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month - 1 && now.get(Calendar.DATE) == date) {
				// Today's messages show the time, with the hour padded by a space and the minute
				// by a zero, e.g. 9:05 gives " 9:05"; other days show the locale's medium date.
				String hourStr = hour < 10 ? " " + String.valueOf(hour) : String.valueOf(hour);
				String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
				holder.timeView.setText(hourStr + ":" + minuteStr);
			} else {
				String dateStr = DateFormat.getMediumDateFormat(context).format(prev);
				holder.timeView.setText(dateStr);
			}

			WindowManager wm = (WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			// The balloon is bounded to 60% of the display width and at least half of that, e.g. a
			// 1080 px display gives a maximum of 648 and a minimum of 324.
			int width = disp.getWidth() * 6 / 10;
			
			// New LayoutParams are built on every bind, so LEFT_OF and RIGHT_OF rules from a
			// recycled row's earlier binding never accumulate.
			RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			Paint paint = new Paint();
			paint.setTextSize(holder.timeView.getTextSize());
			FontMetrics mFontMetrics = paint.getFontMetrics();
			// The icon is made as tall as one line of the time text, the absolute top and bottom
			// font metrics added, since top lies above the baseline as a negative value.
			float fontHeight = Math.abs(mFontMetrics.top) + Math.abs(mFontMetrics.bottom);

			RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int)fontHeight);
			
			holder.messageView.setMaxWidth(width);
			holder.messageView.setMinWidth(width / 2);

			// State 0 shows the failure icon, state 1 with flags 1 the protect icon, and state 2
			// the sending icon; anything else clears the icon and hides it with INVISIBLE, which
			// keeps its space.
			if (data.state == 0) {
				holder.protectView.setImageDrawable(failedIcon);
				holder.protectView.setVisibility(View.VISIBLE);
			} else if (data.state == 1 && data.flags == 1) {
				holder.protectView.setImageDrawable(protectIcon);
				holder.protectView.setVisibility(View.VISIBLE);
			} else if (data.state == 2) {
				holder.protectView.setImageResource(R.drawable.im_sending);
				holder.protectView.setVisibility(View.VISIBLE);
			} else {
				holder.protectView.setImageDrawable(null);
				holder.protectView.setVisibility(View.INVISIBLE);
			}

			// 送信／受信（アイコン／角丸／横位置）の切り替え
			if (data.mode == 1) {
				// For mode 1 the order from the right edge is balloon, time, icon; otherwise it is
				// mirrored from the left edge, with 5 px gaps either way.
				mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.imdetailrelative);
				tlp.addRule(RelativeLayout.LEFT_OF, R.id.imdetailtext);
				tlp.setMargins(0, 0, 5, 0);
				plp.addRule(RelativeLayout.LEFT_OF, R.id.imdetailtime);
				plp.setMargins(0, 0, 5, 3);
				holder.messageView.setBackgroundResource(R.drawable.im_balloon_own_gold);
			} else {
				mlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.imdetailrelative);
				tlp.addRule(RelativeLayout.RIGHT_OF, R.id.imdetailtext);
				tlp.setMargins(5, 0, 0, 0);
				plp.addRule(RelativeLayout.RIGHT_OF, R.id.imdetailtime);
				plp.setMargins(5, 0, 0, 3);
				holder.messageView.setBackgroundResource(R.drawable.im_balloon_opponent_silver);
			}

			// Time and icon share the balloon's bottom edge in both directions.
			tlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imdetailtext);
			plp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imdetailtext);

			holder.messageView.setLayoutParams(mlp);
			holder.timeView.setLayoutParams(tlp);
			holder.protectView.setLayoutParams(plp);
		} catch (Exception ex) {
			logger.error(ex.toString());
		}
		
		return rowView;
	}
	
	/**
	 * IMメッセージ詳細ホルダ。
	 * 
	 */
	static class ImDetailHolder {
		TextView timeView = null;
		TextView messageView = null;
		ImageView protectView = null;
	}
	
}
