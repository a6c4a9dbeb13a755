/*
 * Extends ListView so that, while sort mode is on, a row can be dragged to a new place. A touch
 * down draws the touched row into a bitmap and shows it in its own overlay window through
 * WindowManager. Each move repositions that overlay, may auto-scroll the list and tells the
 * adapter which row to highlight. Lifting the finger passes the start and end positions to the
 * drop listener, then removes the overlay and clears the adapter's marks.
 */
package com.zenlabex.android.endd.univerge.st.imeru.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.RuleListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * <p/>
 * ドラッグで並び替えできるカスタムListView
 */
public class DragListView extends ListView {


    private Logger logger = Logger.getInstance("iMeRuUI");
    private boolean sortMode = false;

    private WindowManager.LayoutParams layoutParams = null;
    private Bitmap dragBitmap = null;
    private ImageView dragView = null;

    /**
     * Adapter position where the current drag began; it is given as the original position to both
     * listeners.
     */
    private int dragPosition = -1;

    /**
     * Set only by setAdapter for a RuleListAdapter; sort-mode touch handling uses it without a
     * null check, so such an adapter must be set before sort mode is used.
     */
    private RuleListAdapter dragAdapter = null;
    private OnDragListener dragListener = new NoOpDragListener();
    private OnDropListener dropListener = new AdapterReorderer();

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * ListViewの中央位置を返却
     *
     * @param height ListViewのHeight
     * @return 位置
     */
    private int midpoint(final int height) {
        return height / 2;
    }

    /**
     * 高速スクロール領域を返却
     *
     * @param height ListViewのHeight
     * @return 高速スクロール領域
     */
    private int fastScrollZone(final int height) {
        return height / 9;
    }

    /**
     * スクロール領域を返却
     *
     * @param height ListViewのHeight
     * @return スクロール領域
     */
    private int scrollZone(final int height) {
        return height / 4;
    }

    /**
     * DragView削除
     */
    private void removeDragView() {
        if (dragView == null) {
            return;
        }

        final Context context = getContext();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.removeView(dragView);
        dragView = null;
        dragBitmap = null;
    }

    /**
     * DragViewの表示
     */
    private void showDragView() {
        final Context context = getContext();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final ImageView view = new ImageView(context);
        view.setBackgroundColor(CommonUtil.OVERLAY_COLOR);
        view.setImageBitmap(dragBitmap);
        // Only one overlay window exists at a time: an earlier one is removed before the new one
        // is added.
        if (dragView != null) {
            windowManager.removeView(dragView);
        }
        windowManager.addView(view, layoutParams);
        dragView = view;
    }

    /**
     * レイアウトパラメーターの初期化
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay is not focusable and not touchable, so the finger's events keep reaching
        // this list beneath it; no-limits lets it be placed past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // 半透明
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    /**
     * キャンセル
     */
    private void cancelDrag() {
        removeDragView();
        resetPositions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int y = (int) ev.getY();
        if (!sortMode) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWNイベント
                final int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position < 0) {
                    return false;
                }
                dragPosition = position;
                startDrag();
                dragAdapter.setSelectedPosition(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                autoScroll(ev);
                if (dragView != null) {

                    if (dragView.getHeight() < 0) {
                        dragView.setVisibility(View.INVISIBLE);
                    } else {
                        dragView.setVisibility(View.VISIBLE);
                        dragView.setBackgroundColor(CommonUtil.OVERLAY_COLOR);
                    }

                    // The overlay's top-left goes to the list's left edge and to the list's top
                    // plus the finger's y, in the parent's coordinates, so the snapshot follows
                    // the finger only vertically.
                    layoutParams.x = getLeft();
                    layoutParams.y = getTop() + y;
                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.updateViewLayout(dragView, layoutParams);

                    final int _currentPosition;
                    if (dragListener != null) {
                        _currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                        dragListener.onDrag(dragPosition, _currentPosition);
                    } else {
                        _currentPosition = -1;
                    }
                    dragAdapter.setHighlightedPosition(_currentPosition);
                    return true;
                }
                // $FALL-THROUGH$
            case MotionEvent.ACTION_UP:
                // Reached on a lift, and also on a move when no overlay exists, so such a move
                // ends the drag as a drop; the target is -1 when the finger is over no row.
                if (dropListener != null) {
                    final int _currentPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    dropListener.onDrop(dragPosition, _currentPosition);
                }
                cancelDrag();

                return true;
            // Cancel and outside events break to cancelDrag below, so nothing is dropped and the
            // order is unchanged.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                return super.onTouchEvent(ev);
        }
        cancelDrag();
        return true;
    }


    /**
     * ソートモードのセッター
     *
     * @param isMode ソートモードか否か
     */
    public void setSortMode(boolean isMode) {
        this.sortMode = isMode;
    }

    /**
     * ソートモードを返却
     *
     * @return ソートモードか否か
     */
    public boolean isSortMode() {
        return this.sortMode;
    }

    /**
     * ドラッグ位置に応じてリストビューを自動スクロール
     *
     * @param ev タッチイベント
     */
    private void autoScroll(MotionEvent ev) {

        // Zones are fractions of the height: with height 900 the scroll zone is 225, the fast zone
        // 100 and the midpoint 450, so y=50 gives speed -25, y=150 gives -8, y=700 gives 8 and
        // y=850 gives 25.
        int y = (int) ev.getY();

        final int height = getHeight();
        final int scrollZone = scrollZone(height);
        final int fastScrollZone = fastScrollZone(height);
        final int midpoint = midpoint(height);

        final int speed;

        // For the first 500 ms after the touch down there is no scrolling.
        long elapsedTime = ev.getEventTime() - ev.getDownTime();

        if (elapsedTime < 500) {
            speed = 0;
        } else if (y < scrollZone) {
            if (y < fastScrollZone) {
                speed = -25;
            } else {
                speed = -8;
            }
        } else if (y > height - scrollZone) {
            if (y > height - fastScrollZone) {
                speed = 25;
            } else {
                speed = 8;
            }
        } else {
            speed = 0;
        }

        if (speed != 0) {
            // The row at the list's middle is re-anchored with its top moved by minus speed, so a
            // negative speed shows earlier items and a positive one later items.
            int position = pointToPosition(0, midpoint);
            if (-1 == position) {
                // If the midpoint falls between rows, a point lower by the divider height plus 64
                // pixels is tried.
                position = pointToPosition(0, midpoint + getDividerHeight() + 64);
            }
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child != null) {
                setSelectionFromTop(position, child.getTop() - speed);
            }
        }
    }

    /**
     * Positionのリストアダプターのリセット
     */
    private void resetPositions() {
        dragAdapter.setHighlightedPosition(-1);
        dragAdapter.setSelectedPosition(-1);
    }


    /**
     * リスナー
     */
    public interface OnDragListener {
        void onDrag(int origPosition, int newPosition);
    }

    public interface OnDropListener {
        void onDrop(int origPosition, int newPosition);
    }


    /**
     * ドラッグビューの生成
     */
    private void startDrag() {
        // ドラッグビューの生成
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        // The adapter position becomes a child index, e.g. position 12 with first visible 10 is
        // child 2, and that row is drawn at its current size.
        dragBitmap = Bitmap
                .createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dragBitmap);
        item.draw(canvas);
        if (layoutParams == null) {
            initLayoutParams();
        }
        showDragView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters of other types are neither stored nor handed to ListView, so the list keeps its
        // previous adapter.
        if (adapter instanceof RuleListAdapter) {
            this.dragAdapter = (RuleListAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    /**
     * 何もしないドラッグリスナー
     */
    class NoOpDragListener implements OnDragListener {
        @Override
        public void onDrag(int origPosition, int newPosition) {
        }
    }

    /**
     * Moves the item inside an ArrayAdapter by removing it and inserting it at the drop position:
     * with A,B,C,D,E, a drop from 1 to 3 gives A,C,D,E and then A,C,D,B,E.
     */
    public class AdapterReorderer implements OnDropListener {

        @Override
        public void onDrop(int origPosition, int newPosition) {
            if (isNoMove(origPosition, newPosition)) {
                return;
            }
            Adapter adapter = getAdapter();
            if (adapter != null && (adapter instanceof ArrayAdapter<?>)) {
                @SuppressWarnings("unchecked")
                ArrayAdapter<Object> aa = (ArrayAdapter<Object>) adapter;
                Object item = adapter.getItem(origPosition);
                aa.remove(item);
                aa.insert(item, newPosition);
            }
        }

        private boolean isNoMove(int pos1, int pos2) {
            // A drop on the start row or off any row changes nothing.
            return pos1 == pos2 || pos1 < 0 || pos2 < 0;
        }

    }
}
