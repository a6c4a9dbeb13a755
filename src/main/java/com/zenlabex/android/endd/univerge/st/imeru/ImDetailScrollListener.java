/*
 * Scroll listener for the talk view list. Both callbacks have empty bodies, so scrolling does no
 * work here.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.AbsListView;

/*
 * IMトークビューのスクロールリスナ
 */
class ImDetailScrollListener implements AbsListView.OnScrollListener {
    final ImDetailActivity activity;

    ImDetailScrollListener(ImDetailActivity imDetailActivity) {
        this.activity = imDetailActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
