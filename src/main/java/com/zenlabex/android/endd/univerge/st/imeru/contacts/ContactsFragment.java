/*
 * Shows the loaded contacts in a tab, split into three selectable groups that the host activity
 * supplies, with a searchable list. In onAttach the host must implement both GroupSource and
 * ActivityCallbacks. onCreateView builds the layout from the stored address-book setting: values 1
 * and 3 enable the local list, and values 2 and 3 show the server address-book mark. Loading goes
 * through the support LoaderManager with loader id 0. reload3 restarts it, and onLoadFinished
 * copies the result, reloads the groups, relabels the toggle buttons, restores the saved selection
 * and hands the matching contacts to the adapter. onPause sets a stored flag so that the next
 * onResume reloads.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.TransferActivity;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactAdapter.SearchMode;
import com.zenlabex.android.endd.univerge.st.imeru.model.loader.ContactsLoader;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

import java.util.ArrayList;

/**
 * 連絡先タブ・コンテンツフラグメント.
 */
public class ContactsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<ArrayList<Contact>> {

    static final Logger log = Logger.getInstance("iMeRuUI");

    /** サーバー連絡先マーク */
    ImageView serverContactList = null;

    /** 連絡先の検索ワード. */
    private static final String QUERY_TEXT = "query";

    /**
     * Set only when the fragment arguments carry a query string. The fragment then works as a
     * search-result view: it has no options menu, the group panel is hidden, and onLoadFinished
     * applies the stored search type before filtering.
     */
    private boolean hasQuery = false;

    /**
     * Text that onLoadFinished filters the adapter by after each load; null or an empty string
     * means no filter is applied.
     */
    String query;

    /**
     * Kept only when the address-book setting is 1 or 3, so that the search action view can be
     * collapsed later.
     */
    MenuItem searchMenuItem;

    /** レイアウトのListView. */
    ListView listView;

    /** 連絡先リスト. */
    ArrayList<Contact> contacts;

    /**
     * Created in onCreateView only when the local list is enabled and null otherwise, which is why
     * onLoadFinished and onLoaderReset check it first.
     */
    ContactAdapter adapter;

    // Activity Callback

    public interface ActivityCallbacks {
        void handleIntent(Intent intent);
    }
    ActivityCallbacks activityListener;

    /**
     * One Toast shared by showToast and showSwitchGroupToast, so a new message replaces the text
     * of the current toast instead of queuing another one.
     */
    private Toast toast;

    /** The "application not found" dialog of the server address book. */
    OkDialog dialog;

    // group
    public interface GroupSource {
        ArrayList<ContactGroup> getGroups();
        /**
         * loadGroups reads this as a state code, not a count: 2 means groups can be fetched, 1 is
         * logged as an empty profile list, and any other value is logged as a lost connection.
         */
        int getGroupCount();
        boolean onContactSelected(int group, long contactId);
        boolean onContactLongSelected(int group, long contactId);
        boolean onGroupNameSelected(int group, String name);
        void onTabSwitched(View view, String tabTag);
        TimerInfo[] getContactRefs(int group);
    }

    /**
     * The host activity while attached; onDetach swaps in noopCallbacks so later calls never reach
     * a detached activity.
     */
    GroupSource groupSource;
    /**
     * One shared empty implementation, installed by onDetach.
     */
    private static final GroupSource noopCallbacks = new EmptyContactCallbacks();

    /**
     * 連絡先グループリスト
     */
    ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();

    /**
     * Looked up only when the local list is enabled; onLoadFinished hides it and clears
     * listLoading at the same time.
     */
    ProgressBar progressBar;
    /**
     * Bound to the looper of the thread that creates the fragment; setListShown posts to it so the
     * visibility change runs after the current callback returns.
     */
    final Handler handler = new Handler();

    /** TransferActivity呼び出し時にON(true). */
    boolean transferMode = false;

    /** グループ選択中のrole. */
    int selectedGroupIndex = -1;

    /** グループボタンのリスナー. */
    private final View.OnClickListener groupClickListener = new GroupButtonClickListener(this);

    /** グループボタンの長押しリスナー. */
    private final View.OnLongClickListener groupLongClickListener = new GroupLongClickListener(this);

    /** 検索方法ボタンのリスナー. */
    private final View.OnClickListener searchTypeClickListener = new SearchTypeClickListener(this);

    /** サーバー連絡先のリスナー. */
    private final MainActivity.InputDialogListener serverListener = new SearchCollapseListener(this);

    /** 一覧の読み込み中はtrue. */
    boolean listLoading = false;

    /**
     * 初期化のFragment.
     */
    public ContactsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log.trace("onActivityCreated Start.");
        super.onActivityCreated(savedInstanceState);
        // Arguments with a query string switch the fragment into search-result mode; arguments
        // without one leave it in normal mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String text = arguments.getString(QUERY_TEXT);
            if (text != null) {
                hasQuery = true;
                query = text;
            }
        } else {
            // Without arguments, API levels below 14 reset the stored search type to 0, which
            // toSortType maps to Name.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                // 検索種別のクリア
                SettingsStore.setSearchContactObject(getActivity().getApplicationContext(), 0);
            }
        }

        // ActivityのOptionMenu呼び出し
        if (! hasQuery) {
            // Search-result mode adds no menu items of its own.
            setHasOptionsMenu(true);
        }

        // The group buttons stay disabled until updateGroupLabels finds exactly three groups after
        // a load.
        setGroupButtonsEnabled(false);

        // 連絡先データの取得・表示
        getLoaderManager().initLoader(0, null, this);

        log.trace("onActivityCreated End.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.trace("onActivityResult Start.");
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 reloads the list on return whatever the result code; other codes are
        // ignored.
        switch (requestCode) {
        case 2:
            reload3();
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        log.trace("onAttach Start.");
        super.onAttach(activity);

        // Both interfaces are required, and a host missing either one fails at attach time with
        // IllegalStateException.
        if (! (activity instanceof GroupSource))
            throw new IllegalStateException("Activity must implement fragment's callbacks.");

        groupSource = (GroupSource)activity;

        if (! (activity instanceof ActivityCallbacks))
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        activityListener = (ActivityCallbacks)activity;

        log.trace("onAttach End.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.trace("onCreate Start.");
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so getActivity already returns the host here.
        bindActivity();
        log.trace("onCreate End.");
    }

    @Override
    public Loader<ArrayList<Contact>> onCreateLoader(int id, Bundle args) {
        log.trace("onCreateLoader");
        // id and args are ignored, because this fragment only ever uses loader id 0.
        return new ContactsLoader(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int useServerContact = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        log.trace("onCreateOptionsMenu() Start. [" + useServerContact + "]");

        // Values 1 and 3 enable the local list and get search, add and refresh items; any other
        // value adds nothing to the menu.
        if (1 == useServerContact
        ||  3 == useServerContact) {
            inflater.inflate(R.menu.menu_search, menu);

            // Any failure while wiring the search view is logged and swallowed, so the add and
            // refresh items below are still added.
            try {
                MenuItem searchItem = menu.findItem(R.id.menu_search);
                SearchView searchView = (SearchView)searchItem.getActionView();
                if (null != searchView) {
                    setupSearchMenu(searchItem);
                    // 検索イベント設定
                    searchView.setOnQueryTextListener(new ContactsSearchQueryListener(this, searchView));
                    searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                MenuItemCompat.setActionView(searchItem, searchView);
            } catch (Exception e) {
                log.error(e);
            }

            // The add-contact item is left out when the host intent asked for transfer mode.
            if (! transferMode) {
                menu.add(getActivity().getString(R.string.menu_add_contact))
                        .setOnMenuItemClickListener(new AddContactListener(this));
            }

            menu.add(getActivity().getString(R.string.menu_reflesh))
                    .setOnMenuItemClickListener(new RefreshMenuListener(this));
        }
        log.trace("onCreateOptionsMenu() End. [" + useServerContact + "]");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The saved group index is only stored here; onLoadFinished applies it once the groups
        // exist.
        if (savedInstanceState != null) {
            selectedGroupIndex = savedInstanceState.getInt("selectedGroupIndex");
        }

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The intent extra "transfer" decides whether long-press actions and the add-contact
            // item are offered; a missing extra means false.
            transferMode = intent.getBooleanExtra("transfer", false);
        }

        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        serverContactList = (ImageView) view.findViewById(R.id.serverContactList);
        int useServerContact = SettingsStore.getUseAddressbook(view.getContext());
        log.trace("onCreateView Start. [" + useServerContact + "]");

        // With value 2 or 3 the server address-book mark is shown and reacts to taps and touches;
        // otherwise it is removed from the layout.
        if (2 == useServerContact
        ||  3 == useServerContact) {
            serverContactList.setVisibility(View.VISIBLE);
            serverContactList.setOnClickListener(new AddressBookClickListener(this));
            serverContactList.setOnTouchListener(new AddressBookTouchListener(this));
        } else {
            serverContactList.setVisibility(View.GONE);
        }

        // Local-list branch: it wires the group and search buttons, sets up the list and adapter,
        // and starts the first load.
        if (1 == useServerContact
        ||  3 == useServerContact) {
            // グループ切替のボタンイベント
            ToggleButton toggle1 = (ToggleButton) view.findViewById(R.id.contacts_group1);
            toggle1.setOnClickListener(groupClickListener);

            ToggleButton toggle2 = (ToggleButton) view.findViewById(R.id.contacts_group2);
            toggle2.setOnClickListener(groupClickListener);

            ToggleButton toggle3 = (ToggleButton) view.findViewById(R.id.contacts_group3);
            toggle3.setOnClickListener(groupClickListener);

            TextView useServerContactView = (TextView) view.findViewById(R.id.useServerContactList);
            useServerContactView.setVisibility(View.GONE);

            // 連絡先グループ
            if (!transferMode) {
                // ロングクリックリスナーの設定
                toggle1.setOnLongClickListener(groupLongClickListener);
                toggle2.setOnLongClickListener(groupLongClickListener);
                toggle3.setOnLongClickListener(groupLongClickListener);
            }

            // 検索種別
            ToggleButton searchNameButton = (ToggleButton) view.findViewById(R.id.search_name);
            // All three search-type buttons share a single listener instance.
            searchNameButton.setOnClickListener(searchTypeClickListener);

            ToggleButton searchPhoneButton = (ToggleButton) view.findViewById(R.id.search_phone);;
            searchPhoneButton.setOnClickListener(searchTypeClickListener);

            ToggleButton searchCompanyutton = (ToggleButton) view.findViewById(R.id.search_company);;
            searchCompanyutton.setOnClickListener(searchTypeClickListener);

            // Item taps always get a listener; long-press actions are added only outside transfer
            // mode.
            listView = (ListView) view.findViewById(R.id.contacts_listview);
            listView.setOnItemClickListener(new ContactsItemClickListener(this));

            if (!transferMode) {
                // コンテクストメニュー設定
                listView.setOnItemLongClickListener(new ContactActions(this));
            }

            // アダプター(初期化)
            ArrayList<Contact> empty = new ArrayList<Contact>();
            // The adapter starts with one default-constructed Contact, not an empty list;
            // onLoadFinished replaces this data with the real contacts.
            empty.add(new Contact());

            adapter = new ContactAdapter(getActivity().getApplicationContext(), empty);
            listView.setAdapter(adapter);

            final TextView emptyView = (TextView) view.findViewById(android.R.id.empty);
            // The list shows this view only while the adapter has no rows.
            listView.setEmptyView(emptyView);
            emptyView.setVisibility(TextView.VISIBLE);

            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            // In search-result mode the group panel is hidden and the empty text reads as "not
            // found".
            if (hasQuery) {
                LinearLayout groupPanel = (LinearLayout) view.findViewById(R.id.contacts_groups);
                groupPanel.setVisibility(View.GONE);

                emptyView.setText(getActivity().getString(R.string.notfound_contact));
            }

            // Hands this fragment's server listener to the host on API 14 and above.
            bindServerListener();

            // Starts loader 0 from here; the later initLoader call in onActivityCreated reuses a
            // loader that already has that id instead of creating another.
            reload3();
        } else {
            // Local list disabled: the group buttons and the empty text are hidden, and a message
            // says whether the server address book (value 2) or nothing (any other value) is in
            // use.
            listView = (ListView) view.findViewById(R.id.contacts_listview);

            ToggleButton groupButton1 = (ToggleButton) view.findViewById(R.id.contacts_group1);
            groupButton1.setVisibility(View.GONE);

            ToggleButton groupButton2 = (ToggleButton) view.findViewById(R.id.contacts_group2);
            groupButton2.setVisibility(View.GONE);

            ToggleButton groupButton3 = (ToggleButton) view.findViewById(R.id.contacts_group3);
            groupButton3.setVisibility(View.GONE);

            // 初期値で連絡なし を表示させないようにするため。
            TextView noneContactList = (TextView) view.findViewById(android.R.id.empty);
            noneContactList.setVisibility(View.GONE);

            TextView useServerContactView = (TextView) view.findViewById(R.id.useServerContactList);
            useServerContactView.setVisibility(View.VISIBLE);
            if (2 == useServerContact) {
                useServerContactView.setText(R.string.contact_use_server_addressbook);

            } else {
                useServerContactView.setText(R.string.contact_not_use);
            }
        }
        log.trace("onCreateView End.");
        return view;
    }

    @Override
    public void onDestroy() {
        log.trace("onDestroy Start.");
        super.onDestroy();

        // アダプター(解放)
        if (null != listView) {
            listView.setAdapter(null);

            // 各Viewの削除
            listView = null;
        }

        adapter = null;
        contacts = null;

        log.trace("onDestroy End.");

        serverContactList = null;
    }

    @Override
    public void onDetach() {
        log.trace("onDetach Start.");
        super.onDetach();
        // From here on, group callbacks go to the empty implementation.
        groupSource = noopCallbacks;

        log.trace("onDetach End.");
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Contact>> d) {
        // Acts only when the local list is enabled: it unchecks all three group toggles and clears
        // the adapter data.
        final int useServerContact = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        log.trace("onLoaderReset Start. [" + useServerContact + "]");

        if (1 == useServerContact
        ||  3 == useServerContact) {
            // アダプター解放
            setGroupChecked(R.id.contacts_group1, false);
            setGroupChecked(R.id.contacts_group2, false);
            setGroupChecked(R.id.contacts_group3, false);
            if (null != adapter) {
                adapter.setData((ArrayList<Contact>)null);
            }
        }
    }

    @Override
    public void onLowMemory() {
        log.trace("onLowMemory Start.");
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        log.trace("onPause Start.");
        super.onPause();
        // Marks this tab for reload, so the next onResume restarts the loader and then clears the
        // flag.
        SettingsStore.setReloadTabBit1(getActivity().getApplicationContext(),true);

        log.trace("onPause End.");
    }

    @Override
    public void onResume() {
        log.trace("onResume Start.");
        super.onResume();
        if (SettingsStore.isReloadTabBit1(getActivity().getApplicationContext())) {
            reload3();

            SettingsStore.setReloadTabBit1(getActivity().getApplicationContext(), false);
        }
        log.trace("onResume End.");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saves the index derived from the checked toggles: 0 to 2, or -1 when none is checked or
        // the group count is not exactly three.
        state.putInt("selectedGroupIndex", getSelectedGroupIndex());
    }

    /**
     * Finds the button in the activity's view tree; a button that cannot be found counts as
     * unchecked.
     */
    final boolean isGroupChecked(int id) {
        final Activity activity = getActivity();
        final ToggleButton group = (ToggleButton)activity.findViewById(id);
        if (null != group)
            return group.isChecked();
        return false;
    }

    /**
     * Buttons map to groups only when exactly three groups exist. The first checked button wins,
     * in the order 1, 2, 3, and null means there is no selection. Example: three groups with
     * button 2 checked return groups.get(1).
     */
    final ContactGroup getSelectedGroup() {
        if (3 == groups.size()) {
            if (isGroupChecked(R.id.contacts_group1)) {
                return groups.get(0);
            } else if (isGroupChecked(R.id.contacts_group2)) {
                return groups.get(1);
            } else if (isGroupChecked(R.id.contacts_group3)) {
                return groups.get(2);
            }
        }
        return null;
    }

    /**
     * Same rule as getSelectedGroup, but returns the index 0 to 2, or -1 where that method returns
     * null.
     */
    private int getSelectedGroupIndex() {
        if (3 == groups.size()) {
            if (isGroupChecked(R.id.contacts_group1)) {
                return 0;
            } else if (isGroupChecked(R.id.contacts_group2)) {
                return 1;
            } else if (isGroupChecked(R.id.contacts_group3)) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * Hides the list and disables the group buttons before restarting loader 0. onLoadFinished
     * later re-enables the buttons through updateGroupLabels and hides the progress bar.
     */
    final void reload3() {
        log.trace("reload() Start.");
        // リストの表示
        setListShown(false);
        setGroupButtonsEnabled(false);

        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * True when the host is TransferActivity; both bindActivity and bindServerListener set it. It
     * is separate from transferMode, which comes from the intent extra.
     */
    boolean isTransfer = false;

    /**
     * For a MainActivity host, installs a ResetListener as its history listener; for a
     * TransferActivity host, only sets isTransfer.
     */
    private void bindActivity()
    {
        final FragmentActivity activity = getActivity();

        if (activity instanceof MainActivity) {
            isTransfer = false;
            final MainActivity parent = (MainActivity)activity;
            parent.historyListener = new ResetListener(this);
        }
        if (activity instanceof TransferActivity) {
            isTransfer = true;
        }
    }

    private void bindServerListener()
    {
        // Below API 14 nothing is wired. MainActivity receives the listener as serverListener, and
        // TransferActivity receives it as favoriteListener.
        if (14 <= android.os.Build.VERSION.SDK_INT) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                final MainActivity parent = (MainActivity) activity;
                parent.serverListener = serverListener;
                isTransfer = false;
            } else if (activity instanceof TransferActivity)
            {
                final TransferActivity parent = (TransferActivity) activity;
                parent.favoriteListener = serverListener;
                isTransfer = true;
            }
        }
    }

    /**
     * Creates the shared toast on first use; later calls only swap its text.
     */
    private void showToast(String message) {
        if (null == toast) {
            toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Copies nameInfo.name of each group in list order; the array is empty until groups have been
     * loaded.
     */
    public String[] getGroupNames() {
        final int count = groups.size();

        final String[] names = new String[count];
        for (int i = 0; i < count; ++i) {
            names[i] = groups.get(i).nameInfo.name;
        }

        return names;
    }

    /**
     * listLoading is set at once when hiding, but the view change itself is posted to the handler.
     * This method never clears listLoading; onLoadFinished does that.
     */
    private void setListShown(boolean shown) {
        log.info("setListShown() Start. [" + shown + "]");

        if (! shown) {
            listLoading = true;
        }

        handler.post(new ContactsListShownRunnable(this, shown));
    }

    /**
     * For an index from 0 to 2 that exists in groups, this walks the group's refs in order and
     * adds every loaded contact whose id equals the ref's timestamp. A ref that matches nothing
     * adds nothing, and a repeated ref adds its contact again. Any other index, such as -1,
     * returns all loaded contacts. Example: refs 5, 9 against contacts with ids 9, 5, 7 give [5,
     * 9].
     */
    public ArrayList<Contact> getContactsForGroup(int index) {
        ArrayList<Contact> result = new ArrayList<Contact>();
        if (0 <= index && 3 > index && index < groups.size()) {
            ContactGroup selectedGroup = groups.get(index);

            if (null != selectedGroup) {
                TimerInfo[] contactRefs = selectedGroup.timerInfos;

                if (null != contactRefs) {
                    // グループに属する連絡先のリストを生成
                    for (TimerInfo ref : contactRefs) {
                        // The timestamp field is compared with contact ids, so for these refs it
                        // carries the contact id.
                        final long contactId = ref.timestamp;
                        // 連絡先リスト内に連絡先が存在しているかを調べる
                        for (Contact contact : contacts) {
                            if (contact.getContactId() == contactId) {
                                result.add(contact);
                            }
                        }
                    }
                }
            }
        } else {
            // 全部クリア
            for (Contact contact : contacts) {
                result.add(contact);
            }
        }

        return result;
    }

    /**
     * true slides the search panel in downward and gives ShowAnimationListener the group panel and
     * the hide animation. false fades the group panel back in upward, with the alternate listeners
     * holding the search panel. This method leaves both panels VISIBLE and never sets either one
     * to GONE.
     */
    final void animateSearchPanel(boolean visible) {
        final LinearLayout searchPanel = (LinearLayout)getActivity().findViewById(R.id.contacts_search);
        final LinearLayout groupPanel = (LinearLayout)getActivity().findViewById(R.id.contacts_groups);

        if (visible) {
            Animation animShow = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_in_move_down);
            Animation animHide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_out_move_down);
            animShow.setAnimationListener(new ShowAnimationListener(this, groupPanel, animHide));
            animHide.setAnimationListener(new HideAnimationListener(this, groupPanel));

            searchPanel.setAnimation(animShow);
            searchPanel.setVisibility(View.VISIBLE);
            searchPanel.bringToFront();
        } else {
            Animation animShow = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_in_move_up);
            Animation animHide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_out_move_up);
            animShow.setAnimationListener(new ShowAnimationAltListener(this, searchPanel, animHide));
            animHide.setAnimationListener(new HideAnimationAltListener(this, searchPanel));

            groupPanel.setAnimation(animShow);
            groupPanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * groups is cleared in every case and refilled only for state 2 with a non-null list. So any
     * other state, or a failed fetch, leaves no groups, and updateGroupLabels then disables the
     * buttons.
     */
    public void loadGroups() {
        // State 2 with a null or empty list shows an error toast whose caption and body are
        // joined.
        final int state = groupSource.getGroupCount();
        ArrayList<ContactGroup> contactGroups = null;
        if (2 == state) {
            contactGroups = groupSource.getGroups();
            if (null == contactGroups || 0 == contactGroups.size()) {
                final String toastCaption = getString(R.string.toast_groupname_error);
                final String toastBody = getString(R.string.toast_groupname_error_cover);
                showToast(toastCaption + toastBody);
            }
        }
        else if (1 == state) {
            log.error("Profile list is zero.");
        }
        else {
            log.error("MainController is not connected.");
        }
        groups.clear();
        if (null != contactGroups) {
            for (ContactGroup group : contactGroups) {
                groups.add(group);
            }
        }
    }

    /**
     * Repeats the 1-or-3 check of onCreateOptionsMenu before keeping the item;
     * setOnActionExpandListener needs API 14, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private void setupSearchMenu(MenuItem searchItem) {
        int useServerContact = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if (1 == useServerContact
        ||  3 == useServerContact) {
            searchMenuItem = searchItem;
            searchMenuItem.setOnActionExpandListener(new SearchActionListener(this));
        }
    }

    /**
     * 連絡先データ読み込み完了後に呼び出されるメソッド.
     *
     * @param d このフラグメントで利用されるローダー
     * @param cs 連絡先データ
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<Contact>> d, ArrayList<Contact> cs)
    {
        // The result is ignored unless the local list is enabled (value 1 or 3).
        int useServerContact = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        log.trace("onLoadFinished Start. [" + useServerContact + "]");

        if (1 == useServerContact
        ||  3 == useServerContact) {
            // cs のコピーを contacts に保持
            this.contacts = copyContacts(cs);

            // 連絡先グループのロード
            loadGroups();

            // グループ名を反映
            updateGroupLabels(null);

            // 選択済みのグループを選択状態に戻す
            int selected = selectedGroupIndex;
            // Re-checks the toggle for the saved index, or for none when it is -1. Example: index
            // 2 checks contacts_group3. setChecked does not fire the click listener, so no
            // group-switch handling runs.
            final int[] groupIds = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
            if (0 <= selected && selected < groupIds.length) {
                final int group = groupIds[selected];

                final ToggleButton toggle = (ToggleButton) getActivity().findViewById(group);
                if (null != toggle) {
                    if (! toggle.isChecked())
                        toggle.setChecked(true);
                }
            }

            if (null != adapter) {
                // Shows the members of the checked group, or every contact when no group is
                // checked.
                ArrayList<Contact> selectedGroupContacts = getContactsForGroup(getSelectedGroupIndex());
                adapter.setData(selectedGroupContacts);
                // In normal mode the adapter keeps its current search mode. In search-result mode
                // the stored search type is applied first, and only then is the query filter run.
                if (! hasQuery) {
                    if (null != query && query.length() > 0) {
                        adapter.getFilter().filter(query);
                    }
                } else {
                    int searchType = SettingsStore.getSearchContactObject(getActivity().getApplicationContext());
                    SearchMode mode = toSortType(searchType);
                    adapter.setSearchMode(mode);
                    if (null != query && query.length() > 0) {
                        adapter.getFilter().filter(query);
                    }
                }
            }
            if (null != progressBar) {
                listLoading = false;
                progressBar.setVisibility(ProgressBar.GONE);
            }
            // After every load the search-type buttons return to name, with phone and company
            // unchecked.
            setGroupChecked(R.id.search_name, true);
            setGroupChecked(R.id.search_phone, false);
            setGroupChecked(R.id.search_company, false);
        }

        log.trace("onLoadFinished End.");
    }
    /**
     * Maps 1 to Phone, 2 to Company, and any other value, including 0, to Name.
     */
    private final SearchMode toSortType(int searchType) {
        switch (searchType) {
        case 1:
            return SearchMode.Phone;
        case 2:
            return SearchMode.Company;
        }
        return SearchMode.Name;
    }

    /**
     * Formats the group-switch message with the given name and shows it through the shared toast.
     */
    final void showSwitchGroupToast(String name) {
        if (null == toast) {
            toast = Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getString(R.string.toast_switch_contact_group, name),
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(getActivity().getString(R.string.toast_switch_contact_group, name));
        }
        toast.show();
    }

    /**
     * ArrayList.clone makes a shallow copy: the list is new, so later changes to the loader's list
     * don't touch contacts, but the Contact objects are shared.
     */
    private ArrayList<Contact> copyContacts(ArrayList<Contact> cs) {
        return (ArrayList<Contact>) cs.clone();
    }

    /**
     * Searches menuView when one is given and the activity otherwise, and sets the same text for
     * both states so the label stays put when toggled.
     */
    private void setToggleText(View menuView, int viewId, String text) {
        final ToggleButton toggle;
        if (null != menuView)
            toggle = (ToggleButton) menuView.findViewById(viewId);
        else
            toggle = (ToggleButton) getActivity().findViewById(viewId);

        if (null != toggle) {
            toggle.setText(text);
            toggle.setTextOn(text);
            toggle.setTextOff(text);
        }
    }

    /**
     * Buttons missing from the view tree are skipped.
     */
    private void setGroupButtonsEnabled(boolean b) {
        final int[] groupIds = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
        for (int i = 0; i < 3; ++i) {
            final ToggleButton button = (ToggleButton)getActivity().findViewById(groupIds[i]);
            if (null != button)
                button.setEnabled(b);
        }
    }

    final void setGroupChecked(int id, boolean b) {
        ToggleButton toggle = (ToggleButton)getActivity().findViewById(id);
        if (null != toggle)
            toggle.setChecked(b);
    }

    /**
     * With exactly three groups, enables the buttons and copies each group's name to its button,
     * skipping a group without nameInfo. Any other count disables all three. onLoadFinished passes
     * null, so the buttons are looked up in the activity.
     */
    public void updateGroupLabels(View menuView) {
        if (3 == groups.size()) {
            setGroupButtonsEnabled(true);
            final int[] groupIds = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
            for (int i = 0; i < 3; ++i) {
                final ContactGroup group = groups.get(i);
                if (null != group.nameInfo) {
                    final String text = group.nameInfo.name;
                    final int viewId = groupIds[i];

                    setToggleText(menuView, viewId, text);
                }
            }
        } else {
            setGroupButtonsEnabled(false);
        }
    }
}
