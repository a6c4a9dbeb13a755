/*
 * Renders call history rows from Message2 items, each showing a name or number, a call-type or
 * nurse-call icon, a date and time, a repeat count and an optional dial button. NameLookupTask
 * resolves names off the UI thread by querying contacts and fills an LruCache keyed by receiver
 * plus type, which getView reads on later binds. getCount returns a snapshot taken only in
 * notifyDataSetChanged or notifyDataSetInvalidated, so one of them must run before changed items
 * appear. setData2 replaces the list contents and makes that call.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 着信履歴一覧表示アダプタ。
 */
public class CallHistoryAdapter extends ArrayAdapter<Message2> {
	
	public static interface NameResolvedListener{
		public void addHistoryEntry(String number, String name);
	}
	
	private Context context = null;
	private Resources resources = null;
	private ArrayList<Message2> data = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
	private Logger logger = Logger.getInstance("iMeRuUI");
	/**
	 * Row count reported to the ListView; it stays 0 until a notify method copies data.size().
	 */
	int count = 0;
	private boolean dialHidden;
	private LruCache<String, String> nameCache;
	
	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキスト
	 * @param listData リスト表示要データ
	 */
	public CallHistoryAdapter(Context context, List<Message2> listData) {
		super(context, 0, listData);
		this.context = context;
		// The cast requires the caller's list to be an ArrayList; the reference is kept, so
		// setData2 edits the caller's list in place.
		this.data = (ArrayList<Message2>) listData;
		this.dialHidden = false;
		resources = context.getResources();

		final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Capacity scales with the app's memory class, e.g. 64 gives 64 * 204800 / 8 = 1638400;
		// sizeOf is not overridden, so the LruCache counts entries.
		final int cacheSize = memClass * 204800 / 8; 

		nameCache = new LruCache<String, String>(cacheSize); 
	}
	
	/**
	 * ${@inheritDoc}
	 */
	@Override
	public int getCount() {
		return count;
	}
	
	/**
	 * ${@inheritDoc}
	 */
	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		// getView and setData2 are both synchronized on the adapter, so a bind never runs while
		// setData2 refills the list.
		CallHistoryHolder holder;
		View rowView = convertView;
		
		// Views are found once per inflated row and kept in a CallHistoryHolder tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listview_history_item, null);
			TextView count = (TextView) rowView.findViewById(R.id.history_count); 
			TextView name = (TextView) rowView.findViewById(R.id.history_name);
			TextView number = (TextView) rowView.findViewById(R.id.history_number);
			ImageView typeIcon = (ImageView) rowView.findViewById(R.id.history_type);
			TextView date = (TextView) rowView.findViewById(R.id.history_date);
			TextView nurseMessage = (TextView) rowView.findViewById(R.id.history_nurse_call_message);
			ImageView dial = (ImageView) rowView.findViewById(R.id.history_dial);

			holder = new CallHistoryHolder();
			holder.count = count;
			holder.name = name;
			holder.number = number;
			holder.typeIcon = typeIcon;
			holder.date = date;
			holder.nurseMessage = nurseMessage;
			holder.dialButton = dial;

			rowView.setTag(holder);
		} else {
			holder = (CallHistoryHolder) convertView.getTag();
		}
			
		try {
			Message2 itemData = this.data.get(position);
			if (itemData != null) {
				String from = itemData.sender;
				String to = itemData.receiver;
				String displayName = itemData.remark;
				int voice = CommonUtil.parseRingtoneIndex(itemData.subject);
				int chType = itemData.status;
				
				// An empty receiver leaves no number to show: status 4 shows the recall label, and
				// any other status shows the anonymous label.
				if (StringUtils.isEmpty(to)) {
					if (chType != 4) {
						holder.name.setText(R.string.history_anonymous);
					} else {
						holder.name.setText(R.string.history_recall);
					}
					holder.number.setVisibility(View.INVISIBLE);
				} else if (voice == 0) {
					int useAddressbook = SettingsStore.getUseAddressbook(rowView.getContext());
					String nameCache = null;
					
					// Only address-book settings 1 and 3 consult the cache; other settings use the
					// number itself, which the check below then shows alone.
					if (1 == useAddressbook || 3 == useAddressbook) {
						// The key is receiver concatenated with type, e.g. receiver 1001 and type
						// 2 give 10012, the same key NameLookupTask caches under.
						nameCache = getCachedName(itemData.receiver + itemData.type);
					} else {
						nameCache = to;
					}
					
					logger.trace("nameCache[" + nameCache + "] displayName[" + displayName + "] number[" + to + "]");
					
					if (nameCache != null && !nameCache.isEmpty()) {
						logger.trace("nameCache != null");
						if (nameCache.equals(to)) {
							logger.trace("nameCache.equals(number)");
							holder.name.setText(nameCache);
							holder.number.setText(null);
							holder.number.setVisibility(View.INVISIBLE);
						} else {
							logger.trace("!nameCache.equals(number)");
							holder.name.setText(nameCache);
							holder.number.setText(to);
							holder.number.setVisibility(View.VISIBLE);
						}
					} else {
						logger.trace("nameCache == null");
						// On a cache miss the row first shows the bare number and a background
						// lookup starts; the lookup fills the view later only if the row has not
						// been rebound.
						NameLookupTask nameLookup = new NameLookupTask(holder.name, holder.number, itemData);
						nameLookup.execute(to, itemData.sender, itemData.remark);
					}
				} else  {
					holder.name.setText(from);
					holder.number.setText(to);
					holder.number.setVisibility(View.VISIBLE);
				}

				if (voice == 0) {
					// Statuses 2 and 4 are drawn as inbound: flags 1 picks the incoming icon, and
					// otherwise retryCount 7 picks rejected while any other value picks missed.
					if (chType == 2 || chType == 4){
						//着信・発信種別を取得
						if(itemData.flags == 1){
							holder.typeIcon.setImageResource(R.drawable.history_incoming_call);
						} else {
							if(itemData.retryCount == 7) {
								holder.typeIcon.setImageResource(R.drawable.history_rejected_call);
							} else {
								holder.typeIcon.setImageResource(R.drawable.history_missed_call);
							}
						}
					} else if (chType == 1) {
						holder.typeIcon.setImageResource(R.drawable.history_outgoing_call);
					} else if (chType == 3) {
						holder.typeIcon.setImageResource(R.drawable.history_call_pickup);
					}
					holder.nurseMessage.setVisibility(View.INVISIBLE);
				} else {
					// Nurse icons are found by resource name, e.g. priority 2 looks up drawable
					// ic_nurse_2; getIdentifier returns 0 when there is none, which selects the
					// generic nurse icon.
					int id = resources.getIdentifier("ic_nurse_" + itemData.priority, "drawable", context.getPackageName());
					if (id != 0) {
						holder.typeIcon.setImageResource(id);
					} else {
						holder.typeIcon.setImageResource(R.drawable.history_nurse_call);
					}
					holder.nurseMessage.setVisibility(View.VISIBLE);
					holder.nurseMessage.setText(itemData.body);
				}
				
				// The date uses the device's medium date format and the time a fixed 24-hour HH:mm
				// pattern, joined by a space.
				dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
				holder.date.setText(DateFormat.getMediumDateFormat(context).format(itemData.getDate()) + " " 
						+ dateFormat.format(itemData.getDate()));
				
				// For example, channel 3 shows 3 followed by the history_count string, while 1 or
				// less hides the view with GONE so it takes no space.
				if (1 < itemData.channel) {
					holder.count.setText(itemData.channel + context.getString(R.string.history_count));
					holder.count.setVisibility(View.VISIBLE);
				} else {
					holder.count.setText(null);
					holder.count.setVisibility(View.GONE);
				}
				
				// Shown only for index-0 rows with a receiver while setDialHidden has not hidden
				// it; the listener is rebound each time so it carries the current row's item.
				if (!dialHidden && StringUtils.isNotEmpty(itemData.receiver) && voice == 0) {
					holder.dialButton.setVisibility(View.VISIBLE);
					holder.dialButton.setOnClickListener(new ItemClickListener(this, itemData));
				} else {
					holder.dialButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			logger.error(ex.toString());
		}

		return rowView;
	}
	
	/**
	 * ${@inheritDoc}
	 */
	@Override
	public void notifyDataSetChanged() {
		logger.trace("notifyDataSetChanged() Start.");
		// Refreshing count before notifying is what makes added or removed items visible to the
		// ListView.
		this.count = this.data.size();
		super.notifyDataSetChanged();
	}
	
	/**
	 * ${@inheritDoc}
	 */
	@Override
	public void notifyDataSetInvalidated() {
		this.count = this.data.size();
		super.notifyDataSetInvalidated();
	}
	
	/**
	 * 表示データセット。
	 *
	 * @param items List
	 */
	public synchronized void setData2(ArrayList<Message2> items) {
		
		logger.trace("setData() Start.");
		// The shared list is cleared and refilled rather than replaced, so the ArrayAdapter base
		// and this class keep seeing the same object; null items leave it empty.
		this.data.clear();
		if (items != null) {
			for (Message2 data : items) {
				this.data.add(data);
			}
		}
		// notifyAll wakes threads waiting on this adapter's monitor, which this synchronized
		// method holds.
		notifyAll();
		notifyDataSetChanged();
	}
	
	/**
	 * ダイアルボタン非表示有無設定。
	 *
	 * @param dialState true:非表示／false:表示
	 */
	public void setDialHidden(boolean dialState) {
		dialHidden = dialState;
	}
	
	/**
	 * 着信履歴ホルダ。
	 * 
	 */
	static class CallHistoryHolder {
		TextView count = null;
		TextView name = null;
		TextView number = null;
		ImageView typeIcon = null;
		TextView date = null;
		TextView nurseMessage = null;
		ImageView dialButton = null;
	}
	
	NameResolvedListener nameListener;
	
	/**
	 * The first name stored for a key is kept; later results for the same key do not overwrite it.
	 */
	private void cacheName(final String number, final String name) {
		String cachedName = getCachedName(number);
		if (cachedName == null) {
			nameCache.put(number, name);
		}
	}
	
	private String getCachedName(String number) {
		return nameCache.get(number);
	}

	public void setNameListener(NameResolvedListener listener) {
		this.nameListener = listener;
	}
	
	private class NameLookupTask extends AsyncTask<String, Void, String> {

		private TextView nameView;
		private TextView numberView;
		private String displayName = null;
		private String number;
		private String cacheKey;
		
		public NameLookupTask(TextView name, TextView number, Message2 message) {
			name.setText(message.receiver);				
			name.setVisibility(View.VISIBLE);
			name.setTag(message.receiver + message.type);
			
			number.setText(null);
			number.setVisibility(View.INVISIBLE);
			
			this.nameView = name;
			this.numberView = number;
			this.cacheKey = message.receiver + message.type;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// getView passes number, sender and remark in that order; displayName takes a
			// non-empty remark over a non-empty sender.
			if (params != null && params.length > 0) {
				this.number = params[0];
				if (params[1] != null && !params[1].isEmpty()) {
					this.displayName = params[1];
				}
				if (params[2] != null && !params[2].isEmpty()) {
					this.displayName = params[2];
				}
				
				String name = ContactHelper.getContactNameByPhone(context.getContentResolver(), params[0]);
				
				if (name != null) {
					cacheName(this.cacheKey, name);
				} else {
					// With no contact match, the first non-null of remark, sender and number is
					// cached, and a later bind uses it instead of a new query if it is non-empty.
					if (params[2] != null) {
						cacheName(this.cacheKey, (String) params[2]);
					} else if (params[1] != null) {
						cacheName(this.cacheKey, (String) params[1]);
					} else if (params[0] != null) {
						cacheName(this.cacheKey, (String)params[0]);
					}
				}
				return name;
			} else {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// The tag set in the constructor guards against recycling: if the view was rebound
				// to another row its tag differs, and the result is discarded.
				if (this.cacheKey.equals(nameView.getTag())) {
					if (result.equals(number)) {
						logger.trace("Number [" + number + "]");
						nameView.setText(result);
						numberView.setText(null);
						numberView.setVisibility(View.INVISIBLE);
					} else {
						logger.trace("Result[" + result + "] Number [" + number + "]");
						nameView.setText(result);
						numberView.setText(number);
						numberView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// With no contact match, a non-empty remark or sender replaces the number in the
				// name line, and the number is shown below it.
				if (this.displayName != null && this.cacheKey.equals(nameView.getTag())) {
					logger.trace("Display-Name[" + displayName + "] Number [" + number + "]");
					nameView.setText(displayName);
					numberView.setText(number);
					numberView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
