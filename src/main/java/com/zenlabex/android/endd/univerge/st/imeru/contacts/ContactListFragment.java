/*
 * Shows the device's contacts in a list that can be narrowed to one of three groups or filtered by
 * a search query, but only when the address book setting is 1 or 3. For any other setting it hides
 * the group buttons and shows a notice instead. reload restarts a ContactsLoader. onLoadFinished
 * keeps a shallow copy of the result in allContacts, copies the groups from the host activity,
 * relabels the three group toggle buttons, re-checks the saved group, and hands the matching
 * contacts to the adapter. Most view lookups go through getActivity().findViewById, so those
 * helpers only act once the fragment's layout is attached to the activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookActivity;
import com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookContactDetailActivity;
import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.TransferActivity;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.model.loader.ContactsLoader;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

import java.util.ArrayList;

/**
 * The host activity must implement both GroupProvider and SearchListener. The fragment also
 * registers itself as the static selection listener of the contact detail screen, which routes
 * picked queries back to the host.
 */
public class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Contact>>, ImPhoneBookContactDetailActivity.SelectionListener {
    ListView contactListView;
    ProgressBar progressBar;
    /**
     * The query taken from the SearchManager.QUERY argument. A non-empty value is applied as an
     * adapter filter after every load.
     */
    String searchQuery;
    MenuItem searchMenuItem;

    private boolean searchMode = false;
    private GroupProvider groupProvider;
    /**
     * Filled only by refreshGroups. updateGroupLabels and getSelectedGroupIndex treat exactly
     * three entries as the usable case.
     */
    private ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();

    /**
     * Created on the thread that constructs the fragment, so posted runnables run on that thread's
     * looper.
     */
    final Handler handler = new Handler();
    ContactAdapter adapter;

    /**
     * Stays null until the first load finishes; getContactsForGroup returns null while it is null.
     */
    ArrayList<Contact> allContacts;
    /**
     * Index of the group to re-check after a load: 0 to 2 for a group button, -1 for none. It is
     * restored from saved state in onCreateView.
     */
    int selectedGroupIndex = -1;
    Logger log = Logger.getInstance("iMeRuUI");
    private SearchListener searchListener = null;

    /**
     * Posts the change instead of running it inline, so it runs after the current callback, once
     * the views exist.
     */
    private void setListShown(boolean bshown) {
        log.trace("setListShown Start.");
        handler.post(new SearchVisibilityRunnable(this, bshown));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.trace("onActivityCreated Start.");
        // The local contact list is only used for address book settings 1 and 3
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            final Bundle args = getArguments();
            // A fragment started with arguments is a search result screen only when those
            // arguments carry a query. Otherwise it stays in normal mode.
            if (null != args) {
                final String query = args.getString(SearchManager.QUERY);
                if (null != query) {
                    searchMode = true;
                    searchQuery = query;
                }
            } else {
                // Below Android 4.0, a fragment created without arguments resets the stored search
                // target to 0, which toSearchType maps to name search.
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) {
                    SettingsStore.setSearchContactObject(getActivity().getApplicationContext(), 0);
                }
            }
            // The search screen gets no options menu, so it shows neither a search action nor a
            // refresh entry.
            if (!searchMode) {
                setHasOptionsMenu(true);
            }
            // Group buttons stay disabled until a load finishes and updateGroupLabels finds three
            // groups.
            setGroupButtonsEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log.trace("onAttach Start.");
        // Only GroupProvider is checked here. The next cast to SearchListener throws
        // ClassCastException if the activity lacks that interface.
        if (!(activity instanceof GroupProvider)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        groupProvider = (GroupProvider) activity;
        searchListener = (SearchListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace("onCreate Start.");
        // Static assignment: the most recently created instance receives onSelected calls.
        ImPhoneBookContactDetailActivity.selectionListener = this;
        // restartLoader needs no view, so loading can start before onCreateView. onCreateView
        // restarts it again for settings 1 and 3.
        reload();
    }

    @Override
    public Loader<ArrayList<Contact>> onCreateLoader(int arg0, Bundle arg1) {
        // The id and arguments are ignored: reload always uses id 0 with no arguments.
        return new ContactsLoader(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        log.trace("onCreateOptionsMenu Start.");
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            inflater.inflate(R.menu.menu_search, menu);
            final MenuItem searchItem = menu.findItem(R.id.menu_search);
            // The action view can be null when the menu resource declares none. Query handling and
            // the full-size layout are then skipped.
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (null != searchView) {
                setupSearchMenuItem(searchItem);
                searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
                searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Runs even when searchView is null, in which case it sets a null action view.
            MenuItemCompat.setActionView(searchItem, searchView);
            // Adds a refresh entry below the search item, with its title from the string
            // resources; its listener handles the click.
            MenuItem addItem = menu.add(getActivity().getString(R.string.menu_reflesh));
            addItem.setOnMenuItemClickListener(new MenuRefreshClickListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.trace("onCreateView Start.");

        // Restores the group chosen before a configuration change; onLoadFinished re-checks its
        // button.
        if (null != savedInstanceState) {
            selectedGroupIndex = savedInstanceState.getInt("selectedGroupIndex");
        }

        final View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Any exception from the lookup is swallowed, for example a null result when the layout
        // has no such view.
        try {
            rootView.findViewById(R.id.serverContactList).setVisibility(View.GONE);
        } catch (Exception e) {
        }

        int useAddressbook = SettingsStore.getUseAddressbook(rootView.getContext());

        if ((1 == useAddressbook) || (3 == useAddressbook)) {

            ToggleButton button1 = (ToggleButton) rootView.findViewById(R.id.contacts_group1);
            button1.setOnClickListener(groupClickListener);
            ToggleButton button2 = (ToggleButton) rootView.findViewById(R.id.contacts_group2);
            button2.setOnClickListener(groupClickListener);
            ToggleButton button3 = (ToggleButton) rootView.findViewById(R.id.contacts_group3);
            button3.setOnClickListener(groupClickListener);

            ToggleButton serarchNameButton = (ToggleButton) rootView.findViewById(R.id.search_name);
            serarchNameButton.setOnClickListener(searchTypeClickListener);
            ToggleButton serarchPhoneButton = (ToggleButton) rootView.findViewById(R.id.search_phone);
            serarchPhoneButton.setOnClickListener(searchTypeClickListener);
            ToggleButton serarchCompanyButton = (ToggleButton) rootView.findViewById(R.id.search_company);
            serarchCompanyButton.setOnClickListener(searchTypeClickListener);

            contactListView = (ListView) rootView.findViewById(R.id.contacts_listview);
            contactListView.setOnItemClickListener(new ContactItemClickListener(this));
            // The adapter starts with one empty Contact. The first onLoadFinished replaces it
            // through setData.
            ArrayList<Contact> initialData = new ArrayList<Contact>();
            initialData.add(new Contact());
            adapter = new ContactAdapter(getActivity().getApplicationContext(), initialData);
            contactListView.setAdapter(adapter);

            final TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
            // The empty text appears whenever the adapter holds no rows, for example after
            // onLoaderReset passes null.
            contactListView.setEmptyView(emptyText);
            emptyText.setVisibility(View.VISIBLE);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

            // Search mode hides the group button row and switches the empty text to the not-found
            // message.
            if (searchMode) {
                final LinearLayout contatsGroupsView = (LinearLayout) rootView.findViewById(R.id.contacts_groups);
                contatsGroupsView.setVisibility(View.GONE);
                emptyText.setText(getActivity().getString(R.string.notfound_contact));
            }
            // Starts hidden; the runnable queued here runs only after onCreateView returns.
            setListShown(false);

            registerDataChangeListener();
            setGroupButtonsEnabled(false);

            // Loads again so the newly built view and adapter get data, even if the load started
            // in onCreate is still running.
            reload();

        } else {
            ToggleButton button1 = (ToggleButton) rootView.findViewById(R.id.contacts_group1);
            button1.setVisibility(View.GONE);
            ToggleButton button2 = (ToggleButton) rootView.findViewById(R.id.contacts_group2);
            button2.setVisibility(View.GONE);
            ToggleButton button3 = (ToggleButton) rootView.findViewById(R.id.contacts_group3);
            button3.setVisibility(View.GONE);

            // For settings other than 1 and 3 the list's empty text is hidden and a separate
            // notice view is shown.
            final TextView textView = (TextView) rootView.findViewById(android.R.id.empty);
            textView.setVisibility(View.GONE);

            final TextView emptyText = (TextView) rootView.findViewById(R.id.useServerContactList);
            emptyText.setVisibility(View.VISIBLE);
            // Both branches set the same string, so setting 2 and every other value outside 1 and
            // 3 show the same notice.
            if (2 == useAddressbook) {
                emptyText.setText(R.string.contact_not_use);
            } else {
                emptyText.setText(R.string.contact_not_use);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.trace("onDestroy Start.");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log.trace("onDetach Start.");
        groupProvider = null;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Contact>> loader) {
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        log.trace("##_## onLoaderReset Start. [" + useAddressbook + "]");
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            // The loader's data is gone, so group selections are cleared along with the adapter
            // rows.
            setGroupButtonChecked(R.id.contacts_group1, false);
            setGroupButtonChecked(R.id.contacts_group2, false);
            setGroupButtonChecked(R.id.contacts_group3, false);
            adapter.setData((ArrayList<Contact>) null);
        }
    }

    @Override
    public void onLowMemory() {
        log.trace("onLowMemory Start.");
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        log.trace("onResume Start.");
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            // A stored flag requests a reload when the fragment resumes. It is cleared after
            // restartLoader so a later resume does not reload again.
            if (SettingsStore.isReloadTabBit1(getActivity().getApplicationContext())) {
                reload();
                SettingsStore.setReloadTabBit1(getActivity().getApplicationContext(), false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.trace("onSaveInstanceState Start.");
        // Saves whichever group button is checked at this moment, not selectedGroupIndex. This is
        // -1 when the groups are not exactly three.
        outState.putInt("selectedGroupIndex", getSelectedGroupIndex());
    }

    final void reload() {
        log.trace("reload Start.");
        setListShown(false);
        setGroupButtonsEnabled(false);

        // restartLoader drops any running or finished load for id 0, so onCreateLoader builds a
        // fresh ContactsLoader and onLoadFinished follows.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void registerDataChangeListener() {
        log.info("called");
        // Only on API 14 and above does it look up the host's tab pager adapter and hand it
        // dataChangeListener. Hosts of other types are left alone.
        if (14 <= Build.VERSION.SDK_INT) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                TabPagerAdapter adapter = ((MainActivity) activity).tabPagerHelper;
                if (null != adapter) {
                    adapter.setOnTabSwitchListener(dataChangeListener);
                }
            } else if (activity instanceof TransferActivity) {
                TabPagerAdapter adapter = ((TransferActivity) activity).tabHelper;
                if (null != adapter) {
                    adapter.setOnTabSwitchListener(dataChangeListener);
                }
            } else if (activity instanceof ImPhoneBookActivity) {
                TabPagerAdapter adapter = ((ImPhoneBookActivity) activity).tabHelper;
                if (null != adapter) {
                    adapter.setOnTabSwitchListener(dataChangeListener);
                }
            }
        }
    }

    private int getSelectedGroupIndex() {
        log.info("called");
        // Checks the buttons in order and returns the first checked one. With fewer or more than
        // three groups it returns -1, even if a button is checked.
        if (3 == groups.size()) {
            if (isGroupChecked(R.id.contacts_group1)) {
                return 0;
            }
            if (isGroupChecked(R.id.contacts_group2)) {
                return 1;
            }
            if (isGroupChecked(R.id.contacts_group3)) {
                return 2;
            }
        }
        return -1;
    }

    final boolean isGroupChecked(int id) {
        boolean retValue = false;
        // A missing button counts as unchecked, for example when this layout is not in the
        // activity's view tree.
        ToggleButton toggleBtn = (ToggleButton) getActivity().findViewById(id);
        if (null != toggleBtn) {
            retValue = toggleBtn.isChecked();
        }
        return retValue;
    }

    public ArrayList<Contact> getContactsForGroup(int groupIndex) {
        log.info("called");
        ArrayList<Contact> contacsForGroup = new ArrayList<Contact>();
        // An index outside 0..2 or past the group list yields a copy of all contacts. For example,
        // -1 returns every contact, while 1 with three groups uses groups.get(1).
        if ((groupIndex < 0) || (3 <= groupIndex) || (groupIndex >= groups.size())) {
            if (null == allContacts) {
                return null;
            }
            for (Contact contact : allContacts) {
                contacsForGroup.add(contact);
            }
        } else {
            ContactGroup group = groups.get(groupIndex);
            if (null != group) {
                if (null != group.timerInfos) {
                    for (TimerInfo tm : group.timerInfos) {
                        // Each member's timestamp field is matched against contact ids. A group
                        // with null timerInfos yields an empty list, not all contacts.
                        long id = tm.timestamp;
                        if (null == allContacts) {
                            return null;
                        }
                        for (Contact contact : allContacts) {
                            if (contact.getContactId() == id) {
                                // A contact matched by several members is added once per match.
                                contacsForGroup.add(contact);
                            }
                        }
                    }
                }
            }
        }
        return contacsForGroup;
    }

    final void animateSearchLayout(boolean appearLayout) {
        log.info("called");
        final LinearLayout searchFormLayout = (LinearLayout) getActivity().findViewById(R.id.contacts_search);
        final LinearLayout groupButtonsLayout = (LinearLayout) getActivity().findViewById(R.id.contacts_groups);

        // When true, the fade-in-move-down animation plays on the search form, which is made
        // visible and raised above the group row. When false, the move-up pair plays on the group
        // row instead, and the search form is also set visible.
        if (appearLayout) {

            final Animation grupAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_in_move_down);
            final Animation grupHideAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_out_move_down);
            grupAnim.setAnimationListener(new AnimationStartListener(this, groupButtonsLayout, grupHideAnim));
            grupHideAnim.setAnimationListener(new HideOnAnimationEndListener(this, groupButtonsLayout));

            // The listeners attached above receive the other layout and the hide animation;
            // setAnimation only starts the animation when the view is next drawn.
            final Animation serachAnim = grupAnim;
            searchFormLayout.setAnimation(serachAnim);
            searchFormLayout.setVisibility(View.VISIBLE);
            searchFormLayout.bringToFront();

        } else {
            final Animation grupAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_in_move_up);
            final Animation grupHideAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.animator.fade_out_move_up);
            grupAnim.setAnimationListener(new StartAnimationListener(this, searchFormLayout, grupHideAnim));
            grupHideAnim.setAnimationListener(new LayoutHideAnimationListener(this, searchFormLayout));

            final Animation serachAnim = grupAnim;
            groupButtonsLayout.setAnimation(serachAnim);
            groupButtonsLayout.setVisibility(View.VISIBLE);
            searchFormLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void setupSearchMenuItem(MenuItem searchItem) {
        log.info("called");
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            // The expand listener is attached only on Android 4.0 and above, and searchMenuItem
            // stays null below that.
            if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
                searchMenuItem = searchItem;
                searchMenuItem.setOnActionExpandListener(new SearchExpandListener(this));
            }
        }
    }

    private void setGroupButtonText(View rootView, int id, String text) {
        ToggleButton btn = null;
        if (null != rootView) {
            btn = (ToggleButton) rootView.findViewById(id);
        } else {
            btn = (ToggleButton) getActivity().findViewById(id);
        }
        if (null != btn) {
            // Setting the on and off texts to the same string keeps the group name shown in either
            // toggle state.
            btn.setText(text);
            btn.setTextOn(text);
            btn.setTextOff(text);
        }
    }

    private final ContactAdapter.SearchMode toSearchType(int id) {
        // Maps the stored search target: 1 gives Phone, 2 gives Company, and 0 or any other value
        // gives Name.
        if (1 == id) {
            return ContactAdapter.SearchMode.Phone;
        } else if (2 == id) {
            return ContactAdapter.SearchMode.Company;
        } else {
            return ContactAdapter.SearchMode.Name;
        }
    }

    /**
     * These initialisers run when the fragment is constructed, before any lifecycle callback, so
     * onCreateView can attach them at once.
     */
    private final View.OnClickListener groupClickListener = new GroupButtonListener(this);
    private final View.OnClickListener searchTypeClickListener = new SearchTypeListener(this);

    private final TabPagerAdapter.OnTabSwitchListener dataChangeListener = new ContactsTabListener(this);

    private void setGroupButtonsEnabled(boolean state) {

        // Buttons not found in the activity's view tree are skipped, so calling this before the
        // view is attached does nothing.
        int[] ids = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
        for (int id : ids) {
            ToggleButton btnCtrl = (ToggleButton) getActivity().findViewById(id);
            if (null != btnCtrl) {
                btnCtrl.setEnabled(state);
            }
        }
    }

    /**
     * Used for the group buttons and also for the three search type toggles.
     */
    final void setGroupButtonChecked(int id, boolean state) {
        ToggleButton btnCtrl = (ToggleButton) getActivity().findViewById(id);
        if (null != btnCtrl) {
            btnCtrl.setChecked(state);
        }
    }

    /**
     * Supplies the groups shown on the three buttons. refreshGroups copies them after every load.
     */
    public interface GroupProvider {
        ArrayList<ContactGroup> getGroups();
    }

    /**
     * Receives queries that the contact detail screen passes back through onSelected.
     */
    public interface SearchListener {
        void onSearchQuery(String query);
    }

    public void refreshGroups() {
        // Needs an attached fragment, since onDetach sets groupProvider to null. The entries are
        // copied, so later changes to the provider's list do not show here until the next call.
        ArrayList<ContactGroup> groupList = groupProvider.getGroups();
        groups.clear();
        for (ContactGroup ctgr : groupList) {
            groups.add(ctgr);
        }
    }

    public void updateGroupLabels(View rootView) {
        // Exactly three groups enable and label the buttons, and anything else disables them. A
        // group whose nameInfo is null keeps its previous label.
        if (3 == groups.size()) {
            setGroupButtonsEnabled(true);
            int[] ids = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
            for (int idx = 0; idx < 3; ++idx) {
                NameInfo ni = groups.get(idx).nameInfo;
                if (null != ni) {
                    setGroupButtonText(rootView, ids[idx], ni.name);
                }
            }
        } else {
            setGroupButtonsEnabled(false);
        }
    }

    @Override
    public void onSelected(String query) {
        // Forwards to the host activity captured in onAttach.
        searchListener.onSearchQuery(query);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Contact>> loader, ArrayList<Contact> data) {
        int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
        if ((1 == useAddressbook) || (3 == useAddressbook)) {
            // Keeps a shallow copy: a separate list that shares the Contact objects with the
            // loader's result.
            allContacts = copyContacts(data);
            refreshGroups();
            updateGroupLabels(null);

            // Re-checks the restored group's button but never unchecks the others.
            // getSelectedGroupIndex then returns the first checked button, which may be an earlier
            // one.
            int groupIndex = selectedGroupIndex;
            int[] ids = {R.id.contacts_group1, R.id.contacts_group2, R.id.contacts_group3};
            if ((0 <= groupIndex) && (groupIndex < ids.length)) {
                ToggleButton toggleBtn = (ToggleButton) getActivity().findViewById(ids[groupIndex]);
                if (null != toggleBtn) {
                    if (!toggleBtn.isChecked()) {
                        toggleBtn.setChecked(true);
                    }
                }
            }
            // The list comes from the checked button, not from selectedGroupIndex. With no checked
            // group, -1 yields all contacts.
            ArrayList<Contact> list = getContactsForGroup(getSelectedGroupIndex());
            adapter.setData(list);

            // Normal mode keeps the adapter's current search mode. Search mode first applies the
            // stored search target, so 1 filters by phone and 2 by company.
            if (!searchMode) {
                if ((null != searchQuery) && (0 < searchQuery.length())) {
                    adapter.getFilter().filter(searchQuery);
                }
            } else {
                // A stored target of 0 selects name search.
                int searchContact = SettingsStore.getSearchContactObject(getActivity().getApplicationContext());
                adapter.setSearchMode(toSearchType(searchContact));
                if ((null != searchQuery) && (0 < searchQuery.length())) {
                    adapter.getFilter().filter(searchQuery);
                }
            }

            // The search type toggles always reset to name after a load, whatever mode the adapter
            // is using.
            setGroupButtonChecked(R.id.search_name, true);
            setGroupButtonChecked(R.id.search_phone, false);
            setGroupButtonChecked(R.id.search_company, false);
        }
        // Hidden for every address book setting, since it is null when the view was built for a
        // setting other than 1 or 3.
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private ArrayList<Contact> copyContacts(ArrayList<Contact> data) {
        // ArrayList.clone copies the list but not its elements. A null result from the loader
        // throws here.
        final ArrayList<Contact> clone = (ArrayList<Contact>) data.clone();
        return clone;
    }
}
