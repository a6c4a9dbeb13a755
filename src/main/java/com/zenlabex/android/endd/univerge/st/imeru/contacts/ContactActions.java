package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

/**
 * アクションクラス
 */
class ContactActions implements AdapterView.OnItemLongClickListener {
    // フラグメント
    final ContactsFragment fragment;

    /**
     * コンストラクタ
     *
     * @param	fragment		コンタクトフラグメント
     */
    ContactActions(final ContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * リストアイテムの長押し
     *
     * @param parent			This AdapterView where the click happened
     * @param view				The view within the AdapterView that was clicked
     * @param position			The position of the view in the adapter
     * @param id				The row id of the item that was clicked
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
        ContactsFragment.log.debug("onItemLongClick Start. position=" + position);
        try {
            // ロングクリックされたコンタクトを取得
            Contact contact = (Contact) fragment.adapter.getItem(position);
            // 選択中のグループを取得
            ContactGroup selected = fragment.getSelectedGroup();
            if (selected != null) {
                // グループ選択時の場合
                long contactId = contact.getContactId();
                // The member slot that holds this contact (the list may be filtered, so the
                // row position does not index the members).
                int pos = -1;
                for (TimerInfo entry : selected.timerInfos) {
                    if (entry.timestamp == contactId) {
                        pos = entry.type;
                        break;
                    }
                }
                String name = selected.nameInfo.name;
                // グループから削除するか判断する
                YesNoDialog fragment = new YesNoDialog();
                fragment.setTitleId(R.string.removegroup);
                fragment.setMessage(this.fragment.getActivity().getString(R.string.removegroup_message, name));
                fragment.setPositiveListener(new RemoveGroupClickListener(this, pos, contactId, selected));
                fragment.show(this.fragment.getFragmentManager(), "delete_group");
            } else {
                // グループ未選択時の場合
                if (3 == this.fragment.groups.size()) {
                    // コンタクトグループが指定数の場合
                    ListDialog fragment = new ListDialog();
                    // The add-group dialog is offered only when exactly three groups are loaded;
                    // with any other count a long press does nothing.
                    fragment.setTitle(R.string.addgroup);
                    fragment.setItems(this.fragment.getGroupNames());
                    fragment.setItemListener(new AddGroupClickListener(this, contact));
                    fragment.show(this.fragment.getFragmentManager(), "add_group");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad position or cast, is logged and swallowed so the long
            // press never crashes the list.
            ContactsFragment.log.error("error", e);
        }
        // Always true, even on error or when no dialog is shown, so the long press is consumed.
        return true;
    }
}
