/*
 * Renders call history rows from ScanResult2 records. Each row shows an icon and a type label for
 * incoming, outgoing or pickup calls, the talk time or a failure reason, an optional nurse-call
 * icon and message, and the date and time. The row content comes from the record's caller,
 * isAnswer, dropKind, statusCode and callKind codes. Nurse-call details come from the array set by
 * setNurseCalls. The constructor's mode decides whether labels carry a SIP or PHS prefix. getCount
 * returns a field that only the two notify overrides refresh.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends ArrayAdapter<ScanResult2> {
	
	private Context context = null;
	private Resources resources = null;
	private ArrayList<ScanResult2> items = null;
	/**
	 * Nurse-call settings, indexed by ringtone index minus one. While this is null, no nurse-call
	 * details are shown.
	 */
	private SessionState[] nurseCalls = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
	private Logger log = Logger.getInstance("iMeRuUI");
	private boolean showPrefix = false;
	private String sipIncomingLabel = "";
	private String phsIncomingLabel = "";
	private String sipOutgoingLabel = "";
	private String phsOutgoingLabel = "";
	int count = 0;

	public HistoryAdapter( Context context , List<ScanResult2> items, int mode){
		super( context , 0 , items);
		this.context = context;
		this.resources = context.getResources();
		this.items = (ArrayList<ScanResult2>) items;
		// Modes 0 and 1 prefix the incoming and outgoing labels with SIP or PHS, built once here.
		// Any other mode uses the plain labels.
		if ((mode == 1) || (mode == 0)) {
			showPrefix = true;
			// 表示用ラベル
            sipIncomingLabel = "SIP " + context.getString(R.string.contact_type_incoming);
            phsIncomingLabel = "PHS " + context.getString(R.string.contact_type_incoming);
            sipOutgoingLabel = "SIP " + context.getString(R.string.contact_type_makecall);
            phsOutgoingLabel = "PHS " + context.getString(R.string.contact_type_makecall);
		} else {
			showPrefix = false;
		}
	}
	// set nurse calls
	public void setNurseCalls(SessionState[] nurseCalls) {
		// Stores the array reference without redrawing, so rows pick it up the next time they are
		// bound.
		this.nurseCalls = nurseCalls;
	}

	// カウント
	@Override
	public int getCount() {
		// Cached row count, zero until a notify call copies items.size() into it.
		return count;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		View v = convertView;

		// holder pattern.
		ViewHolder holder;
		if ( null == v )
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = inflater.inflate( R.layout.listview_historydetail_item , null );

			ImageView typeImage = (ImageView)v.findViewById( R.id.history_typeimage );
            TextView typeText = (TextView)v.findViewById( R.id.history_typetext );
			TextView dateView = (TextView)v.findViewById( R.id.history_date );
			TextView timeTextView = (TextView)v.findViewById( R.id.history_timetext );
			TextView timeView = (TextView)v.findViewById( R.id.history_time );
            TextView nurseMessageView = (TextView)v.findViewById( R.id.history_nurse_call_message );

			holder = new ViewHolder();
			holder.typeImage = typeImage;
			holder.typeText = typeText;
			holder.dateView = dateView;
			holder.timeTextView = timeTextView;
			holder.timeView = timeView;
            holder.nurseMessageView = nurseMessageView;

			v.setTag( holder );
		}
		else
		{
			holder = (ViewHolder)v.getTag();
		}

		try{
			ScanResult2 item = items.get( position );
			if ( item != null )
			{
				// Per the branch comments, caller 2 or 4 is incoming, 1 is outgoing and 3 is call
				// pickup. Any other value leaves the type and time views as the recycled row had
				// them.
				int type = item.caller;
                long sec = item.talkTime;
                int status = item.isAnswer;
                // Index 0 means no nurse call; a non-zero index selects nurseCalls[index - 1]
                // below.
                int nurseIndex = CommonUtil.parseRingtoneIndex(item.ringerInfo);
                if ((type == 2) || (type == 4)) {
                    // 着信
                    if (showPrefix != true) {
                        holder.typeText.setText(R.string.contact_type_incoming);
                    } else {
                        // callKind 2 selects the PHS label, and every other value selects the SIP
                        // label.
                        if (item.callKind == 2) {
                            holder.typeText.setText(phsIncomingLabel);
                        } else {
                            holder.typeText.setText(sipIncomingLabel);
                        }
                    }
                    // isAnswer 1 shows the talk time. Otherwise a reason replaces it and the
                    // duration view is hidden.
                    if (status == 1) {
                        // 応答済
                        holder.typeImage.setImageResource(R.drawable.history_incoming_call);
                        holder.timeTextView.setVisibility(View.VISIBLE);
                        holder.timeTextView.setText(R.string.contact_time);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(formatDuration(sec));
                    } else {
                        // 不在着信
                        if (item.dropKind == 7) {
                            // dropKind 7 gives an unanswered incoming call the rejected icon and
                            // text. Other unanswered incoming calls show as missed.
                            holder.typeImage.setImageResource(R.drawable.history_rejected_call);
                            holder.timeTextView.setText(R.string.contact_type_rejected);
                        } else {
                            holder.typeImage.setImageResource(R.drawable.history_missed_call);
                            holder.timeTextView.setText(R.string.contact_type_missing);
                        }
                        // INVISIBLE keeps the duration's space, so the row layout does not shift.
                        holder.timeView.setVisibility(View.INVISIBLE);
                    }
                } else if (type == 1) {
                    // 発信
                    if (showPrefix != true) {
                        holder.typeText.setText(R.string.contact_type_makecall);
                    } else {
                        if (item.callKind == 2) {
                            holder.typeText.setText(phsOutgoingLabel);
                        } else {
                            holder.typeText.setText(sipOutgoingLabel);
                        }
                    }
                    holder.typeImage.setImageResource(R.drawable.history_outgoing_call);
                    if (status == 1) {
                        // 応答済
                        holder.timeTextView.setVisibility(View.VISIBLE);
                        holder.timeTextView.setText(R.string.contact_time);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(formatDuration(sec));
                    } else {
                        // 発信失敗
                        if (item.dropKind != 6) {
                            // An unanswered outgoing call with dropKind 6 shows as cancelled.
                            // Anything else shows as failed, with a non-zero statusCode appended,
                            // so 480 gives the failed text followed by (480).
                            String messageText = context.getString(R.string.contact_type_outgoing_failed);
                            if (item.statusCode != 0)
                                messageText += "(" + item.statusCode + ")";
                            holder.timeTextView.setText(messageText);
                        } else {
                            holder.timeTextView.setText(R.string.contact_type_cancel);
                        }
                        holder.timeView.setVisibility(View.INVISIBLE);
                    }
                } else if (type == 3) {
                    // コール・ピックアップ
                    holder.typeText.setText(R.string.contact_type_call_pickup);
                    if (status == 1) {
                        holder.typeImage.setImageResource(R.drawable.history_call_pickup);
                        holder.timeTextView.setVisibility(View.VISIBLE);
                        holder.timeTextView.setText(R.string.contact_time);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.timeView.setText(formatDuration(sec));
                    } else {
                        holder.typeImage.setImageResource(R.drawable.history_call_pickup);
                        String messageText = context.getString(R.string.contact_type_call_pickup_failed);
                        if (item.statusCode != 0)
                            messageText += "(" + item.statusCode + ")";
                        holder.timeTextView.setText(messageText);
                        holder.timeView.setVisibility(View.INVISIBLE);
                    }
                }

				// ナースコールの場合
                holder.nurseMessageView.setVisibility(View.GONE);
				// Replaces the type icon when the record carries a nurse index and a matching
				// setting exists. Index 3 reads nurseCalls[2], and an index past the array's end
				// throws and is caught below.
				if (nurseIndex != 0 && nurseCalls != null && nurseCalls[nurseIndex-1] != null) {
					// The drawable is found by name, ic_nurse_ plus the setting's icon value.
					// getIdentifier returns 0 when no such drawable exists, which selects the
					// generic nurse-call icon.
					int id = resources.getIdentifier("ic_nurse_" + nurseCalls[nurseIndex-1].icon, "drawable", context.getPackageName());
					if (id != 0) {
						holder.typeImage.setImageResource(id);
					} else {
						holder.typeImage.setImageResource(R.drawable.history_nurse_call);
					}
					holder.nurseMessageView.setVisibility(View.VISIBLE);
                    String message = nurseCalls[nurseIndex-1].message;
					if (message != null) holder.nurseMessageView.setText(message);
				}

				//時刻
				Date date = item.triggerTime;
				if(date != null) {
					// The date part uses the system medium date format and the time part this
					// HH:mm pattern, so the field's initial yyyy/MM/dd pattern is not what gets
					// displayed.
					this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
					holder.dateView.setText(DateFormat.getMediumDateFormat(context).format(date) + " " + timeFormat.format(date));
				}
			}
		}catch( Exception e  ){
			// Any exception while binding, including a nurse index out of range, is logged and the
			// row is returned partly filled.
			log.error(e.toString());
		}

		return v;
	}

	@Override
	public void  notifyDataSetChanged() {
		// Copies the list size into count before redrawing, which is how getCount learns about new
		// rows.
		count = items.size();
		super.notifyDataSetChanged();
	}

	@Override
	public void  notifyDataSetInvalidated() {
		count = items.size();
		super.notifyDataSetInvalidated();
	}
	
	///////////////////////////////////////////////////////
	// Private Methods
	///////////////////////////////////////////////////////
	// 通話時間を h:mm:ss 形式に整形
	@SuppressLint("DefaultLocale")
    private static final String formatDuration(long sec) {
	    // Splits seconds into hours, minutes and seconds without capping the hours. For example,
	    // 3725 gives 1, 2 and 5, shown as 1:02:05, and 90000 gives 25:00:00.
	    int h = (int) (sec / 3600L);
	    int m = (int) (sec / 60L % 60L);
	    int s = (int) (sec % 60L);
	    return String.format("%d:%02d:%02d", h, m, s);
	}

	///////////////////////////////////////////////////////
	// Holder Class
	///////////////////////////////////////////////////////
	static class ViewHolder
	{
		ImageView typeImage = null;
        TextView typeText = null;
		TextView dateView   = null;
        TextView nurseMessageView = null;
		TextView timeTextView = null;
		TextView timeView = null;
	}
}
