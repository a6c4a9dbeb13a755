/*
 * Shows dial plans as rows with a name, an id line and a "use" marker. The marker appears only on
 * the row whose type equals the value from setSelectedId and whose priority equals the value from
 * setSelectedType. Rows with priority 0 get a localized name and the preset prefix. Other rows
 * show their raw label and the custom prefix. Row views are recycled through a ViewHolder stored
 * in the view's tag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;

import java.util.ArrayList;

/*
 * プラン一覧で使用するAdapter
 */
public class PlanListAdapter extends ArrayAdapter<DialPlanInfo> {
    private Context context = null;
    /**
     * This is the same list given to ArrayAdapter, so getView reads the adapter's own data.
     */
    private ArrayList<DialPlanInfo> items = null; 
    private Logger logger = Logger.getInstance("iMeRuUI");

    /**
     * Compared against plan.type. It starts at -1, so no row is marked until the setter is called.
     */
    private int selectedId;
    /**
     * Compared against plan.priority. It defaults to 0 until set.
     */
    private int selectedType;

    //コンストラクタ
    public PlanListAdapter(Context context, ArrayList<DialPlanInfo> objects) {
        // Resource 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default view.
        super(context, 0, objects);
        this.context = context;
        this.items = objects;

        selectedId = -1;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the caller must refresh the list for the
     * marker to move.
     */
    public void setSelectedId(int id) {
        selectedId = id;
    }
    
    public void setSelectedType(int type) {
        selectedType = type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PlanListViewHolder viewHolder = null;

        // Viewがまだ無い場合は作成
        if (view == null) {
            //カスタムレイアウトをビューに設定
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the row's layout parameters come from the ListView,
            // not from the layout's root.
            view = inflater.inflate(R.layout.listview_planlist_item, null);
            
            //一行目の各IDを取得
            final TextView nameView = (TextView)view.findViewById(R.id.planlist_name);
            final TextView idView = (TextView)view.findViewById(R.id.planlist_id);
            final TextView useView = (TextView)view.findViewById(R.id.planlist_use);

            // The holder is cached in the tag so recycled rows skip the findViewById lookups.
            viewHolder = new PlanListViewHolder();
            viewHolder.nameView = nameView;
            viewHolder.idView = idView;
            viewHolder.useView = useView;

            // Viewに各Id登録
            view.setTag(viewHolder);
        } else {
            // 既にViewがある場合はViewHolder再利用
            viewHolder = (PlanListViewHolder)view.getTag();
        }
        // ViewにデータをSetする
        try {
            // ListViewの1行に表示するプランインスタンスを取得
            DialPlanInfo plan = (DialPlanInfo) items.get(position);

            // A null entry leaves the recycled row's previous contents on screen.
            if (plan != null) {
            	
            	// Both conditions must match. For example, with id 3 and type 1, only the plan
            	// with type 3 and priority 1 shows the marker.
            	if ((plan.type == selectedId) && (plan.priority == selectedType)) {
                    viewHolder.useView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.useView.setVisibility(View.GONE);
                }

                // システムのダイヤルプランの場合
                if (plan.priority == 0) {
                    // The name comes from CommonUtil.localizeDialPlan with the label as input. The
                    // id line is the preset string followed by the type, so type 2 ends in "2".
                    viewHolder.nameView.setText(CommonUtil.localizeDialPlan(plan.type, context, plan.label));
                    viewHolder.idView.setText(getContext().getString(R.string.preset_plan)+String.valueOf(plan.type));
                // カスタムのダイヤルプランの場合
                } else {
                    // Custom plans show their stored label unchanged.
                    viewHolder.nameView.setText(plan.label);
                    viewHolder.idView.setText(getContext().getString(R.string.custom_plan)+String.valueOf(plan.type));
                }
            }
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return view;
    }
    
    // ListViewの1つの項目のUI部品を保持するViewHolder
    static class PlanListViewHolder {
        /**
         * Filled once per inflated row and reused by every later bind of that view.
         */
        TextView nameView = null;
        TextView idView = null;
        TextView useView = null;
    }
}
