/*
 * Shows profiles as rows with a name, "ID:" plus the numeric id, and a "use" marker on the profile
 * whose id equals the selected id. Row views are recycled through a ViewHolder kept in each view's
 * tag. Binding errors are logged, and the row is returned as it stands.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

import java.util.ArrayList;

/*
 * プロファイル一覧で使用するAdapter
 */
public class ProfileListAdapter extends ArrayAdapter<ProfileListInfo> {
    private Context context = null;
    /**
     * This is the same list handed to ArrayAdapter, read directly by position in getView.
     */
    private ArrayList<ProfileListInfo> items = null; 
    private Logger logger = Logger.getInstance("iMeRuUI");

    /**
     * Starts at -1, so no profile is marked until setSelectedId is called.
     */
    private int selectedId;

    //コンストラクタ
    public ProfileListAdapter(Context context, ArrayList<ProfileListInfo> objects) {
        // Resource 0 is passed because getView always inflates listview_profilelist_item itself.
        super(context, 0, objects);
        this.context = context;
        this.items = objects;

        selectedId = -1;
    }

    /**
     * This does not refresh the list, so the caller must call notifyDataSetChanged afterward.
     */
    public void setSelectedId(int id) {
        selectedId = id;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ProfileListViewHolder viewHolder = null;

        // Viewがまだ無い場合は作成
        if (view == null) {
            //カスタムレイアウトをビューに設定
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root lets the ListView supply the row's layout parameters.
            view = inflater.inflate(R.layout.listview_profilelist_item, null);
            
            //一行目の各IDを取得
            final TextView nameView = (TextView)view.findViewById(R.id.profilelist_name);
            final TextView idView = (TextView)view.findViewById(R.id.profilelist_id);
            final TextView useView = (TextView)view.findViewById(R.id.profilelist_use);

            // The holder is stored in the tag so reused rows skip the findViewById calls.
            viewHolder = new ProfileListViewHolder();
            viewHolder.nameView = nameView;
            viewHolder.idView = idView;
            viewHolder.useView = useView;

            // Viewに各Id登録
            view.setTag(viewHolder);
        } else {
            // 既にViewがある場合はViewHolder再利用
            viewHolder = (ProfileListViewHolder)view.getTag();
        }
        // ViewにデータをSetする
        try {
            // ListViewの1行に表示するプロファイルインスタンスを取得
            ProfileListInfo profile = (ProfileListInfo) items.get(position);

            // A null profile leaves the recycled row showing its previous data.
            if (profile != null) {
	            viewHolder.nameView.setText(profile.name);
	            // For example, an id of 12 is shown as "ID:12".
	            viewHolder.idView.setText("ID:"+String.valueOf(profile.id));

                // Visibility is set on every bind, so a recycled row never keeps a marker from
                // another profile.
                if (selectedId == profile.id) {
                    viewHolder.useView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.useView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return view;
    }
    
    // ListViewの1つの項目のUI部品を保持するViewHolder
    static class ProfileListViewHolder {
        /**
         * Set once when the row is inflated and reused for every later bind of that view.
         */
        TextView nameView = null;
        TextView idView = null;
        TextView useView = null;
    }
}
