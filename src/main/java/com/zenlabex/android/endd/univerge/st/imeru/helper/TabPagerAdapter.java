/*
 * Keeps a TabHost and a ViewPager in step and serves one fragment per registered tab. The
 * constructor registers the adapter as the tab-change listener, the pager's adapter and the
 * pager's page listener. A tab tap then reaches the pager through onTabChanged and setCurrentItem,
 * and a swipe reaches the tabs through onPageSelected and setCurrentTab. currentIndex remembers
 * the previously shown tab so OnTabSwitchListener is told both the old and the new tag. release
 * must come last, because it detaches the listeners and nulls the host, the pager and the tab
 * list.
 */
package com.zenlabex.android.endd.univerge.st.imeru.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * oldId is null when the remembered index no longer points inside the tab list, for example
     * after clearTabs.
     */
    public interface OnTabSwitchListener {

        void onTabSwitched(String oldId, String currentId);

    }

    /**
     * TabHost needs content for every tab, but the real pages live in the ViewPager, so each tab
     * gets a blank View with zero minimum size.
     */
    static final class EmptyTabContentFactory implements TabHost.TabContentFactory {
        private final Context context;

        public EmptyTabContentFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(final String tag) {
            final View view = new View(this.context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);

            return view;
        }
    }

    /**
     * position is reported by getItemId. FragmentPagerAdapter uses that ID to tag and find its
     * fragments, so it must be unique per tab, or two tabs would share one fragment.
     */
    static final class TabInfo {
        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle arguments;
        private final int position;

        TabInfo(String tag, Class<?> fragmentClass, Bundle arguments, int position) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
            this.position = position;
        }
    }

    private Context context;
    private TabHost tabHost;
    private MainViewPager viewPager;
    /**
     * List index, pager page index and TabHost tab index all coincide, because addTab appends to
     * the list and to the host in the same call.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<TabPagerAdapter.TabInfo>();
    private int currentIndex;
    private final Logger logger = Logger.getInstance("iMeRuUI");
    private OnTabSwitchListener listener = null;

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, MainViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);

        this.currentIndex = 0;
    }

    /**
     * The TabInfo is appended and the pager notified before the spec reaches the TabHost. That way
     * getCount already includes the new page if adding to the host fires onTabChanged. Failures
     * are logged and not rethrown.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args, int position) {
        try {
            tabSpec.setContent(new EmptyTabContentFactory(context));

            String tag = tabSpec.getTag();
            final TabInfo info = new TabInfo(tag, clazz, args, position);
            tabs.add(info);
            this.notifyDataSetChanged();
            tabHost.addTab(tabSpec);
        } catch (Exception exception) {
            logger.error(exception);
        }
    }

    /**
     * currentIndex is left as it is, so the next onTabChanged reports oldId as null when that
     * index is past the end of the new list.
     */
    public void clearTabs() {
        tabHost.clearAllTabs();
        tabs.clear();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * POSITION_NONE makes the pager drop every existing page on each notifyDataSetChanged, so
     * pages are rebuilt after each addTab.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds a fresh fragment from the stored class name and argument Bundle. FragmentPagerAdapter
     * only asks for it when no fragment with this item ID is already in the fragment manager.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moving the tab fires onTabChanged, which in turn sets the pager to this same position.
        tabHost.setCurrentTab(position);

        // フォーカス設定を一旦切り替えてから元に戻す
        final TabWidget widget = tabHost.getTabWidget();
        final int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The position is read back from the host rather than looked up from tabId, because tab
        // index and page index are the same.
        int position = tabHost.getCurrentTab();
        try {
            viewPager.setCurrentItem(position);
        } catch (Exception exception) {
            logger.error(exception);
        }

        // The old tag is read before currentIndex is overwritten. The bounds check covers a list
        // that shrank since the last switch.
        String oldId = null;
        if (0 <= this.currentIndex && this.currentIndex < tabs.size()) {
            TabInfo oldInfo = tabs.get(this.currentIndex);
            oldId = oldInfo.tag;
        }
        this.currentIndex = position;

        if (null != this.listener) {
            String currentId = this.tabHost.getCurrentTabTag();
            this.listener.onTabSwitched(oldId, currentId);
        }
    }

    /**
     * Detaches both listeners and the adapter so neither widget calls back into this object, then
     * drops the references. The adapter cannot be used again afterwards.
     */
    public void release() {
        tabHost.setOnTabChangedListener(null);
        tabHost = null;
        viewPager.setAdapter(null);
        viewPager.setOnPageChangeListener(null);
        viewPager = null;
        tabs.clear();
        tabs = null;
    }

    public void setOnTabSwitchListener(OnTabSwitchListener listener) {
        this.listener = listener;
    }

}
