/*
 * Wraps the first ListView child, whether it comes from inflation or a later addView, and turns it
 * into a pull-to-refresh and load-on-scroll list. The container takes over a downward drag once
 * the list is at its top, shows the header row while dragging, and calls onRefresh when the drag
 * is released past 60dp. The list's scroll listener calls onLoadMore when the last row shows,
 * unless setMore(false) was called. The refreshing and loadingMore flags block repeat callbacks
 * until the page calls onRefreshComplete or onLoadMoreComplete.
 */
package com.lanrivo.sdos.common.view.pulldownlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表容器：布局里包住一个 ListView，并给它加一个刷新提示头（第 0 行）。列表在顶部时向下拖动超过一定距离即回调
 * onRefresh()；滚动到最后一行且 setMore(true) 时回调 onLoadMore()。数据回来后由页面调用
 * onRefreshComplete() / onLoadMoreComplete() 收起提示。
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener {

    public interface OnRefreshListener2 {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag length beyond which a release starts a refresh; it is converted to pixels on each touch
     * event, e.g. 180px at density 3.
     */
    private static final int REFRESH_DISTANCE_DP = 60;

    private OnRefreshListener2 refreshListener;
    private ListView listView;
    private TextView headerView;
    private TextView footerView;
    /**
     * Starts true, so a list gets load-more callbacks until setMore(false) is called.
     */
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of the current finger-down, or -1 while no gesture is tracked; it goes back to -1 on up or
     * cancel.
     */
    private float downY = -1;
    private final int touchSlop;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createTipView(context, "下拉刷新");
        // The header exists from construction, but the footer is only created in attachList, so it
        // is checked for null before use.
        headerView.setVisibility(GONE);
    }

    private TextView createTipView(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setText(text);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findListView();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Handles a ListView added after inflation; the null check stops a later list from getting
        // a second header and footer.
        if (listView == null && child instanceof ListView) {
            attachList((ListView) child);
        }
    }

    private void findListView() {
        if (listView != null) {
            return;
        }
        // Only the first ListView among the children is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                attachList((ListView) child);
                return;
            }
        }
    }

    private void attachList(ListView list) {
        listView = list;
        // 刷新提示作为列表的第 0 行（页面的点击位置据此减 1），不刷新时收起为零高度
        LinearLayout headerContainer = new LinearLayout(getContext());
        headerContainer.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Row 0 holds the header inside a wrap-content container that shrinks to nothing while the
        // header is GONE; passing false for isSelectable keeps the row from being chosen.
        listView.addHeaderView(headerContainer, null, false);
        footerView = createTipView(getContext(), "加载更多");
        footerView.setVisibility(GONE);
        LinearLayout footerContainer = new LinearLayout(getContext());
        footerContainer.addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer, wrapped the same way, is the last row, so the totalItemCount seen in
        // onScroll is the data count plus 2.
        listView.addFooterView(footerContainer, null, false);
        // The list reports its scrolling to this container, and that drives load-more.
        listView.setOnScrollListener(this);
    }

    /** 设置刷新、加载更多的回调（方法名沿用原拼写）。 */
    public void setRefreshListioner(OnRefreshListener2 listener) {
        this.refreshListener = listener;
    }

    /** 是否还有下一页：false 时滚到底部不再加载。 */
    public void setMore(boolean more) {
        this.hasMore = more;
        if (footerView != null) {
            footerView.setVisibility(more ? VISIBLE : GONE);
            footerView.setText("加载更多");
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Collapses the header row and restores its idle text for the next pull.
        headerView.setVisibility(GONE);
        headerView.setText("下拉刷新");
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setText("加载更多");
            // After a page arrives, the footer shows again only if hasMore is still true.
            footerView.setVisibility(hasMore ? VISIBLE : GONE);
        }
    }

    private boolean listAtTop() {
        if (listView == null) {
            return true;
        }
        // A list with no child views counts as being at its top, so pulling an empty list can
        // still refresh.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The list is at its top when adapter position 0 is shown and its view starts no higher
        // than the top padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken over only when it moves down by more than the touch slop,
                // the list is already at its top and no refresh is running; otherwise the list
                // keeps scrolling normally.
                if (!refreshing && downY >= 0 && ev.getY() - downY > touchSlop && listAtTop()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float distance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down event keeps the later moves and the up coming here when no
                // child handled the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downY >= 0) {
                    float dy = ev.getY() - downY;
                    // The header appears only past the touch slop, and it switches to its release
                    // text once the drag passes the refresh distance.
                    headerView.setVisibility(dy > touchSlop ? VISIBLE : GONE);
                    headerView.setText(dy > distance ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release beyond the refresh distance starts a refresh, and a shorter one just
                // hides the header; ACTION_CANCEL takes the same path.
                if (!refreshing && downY >= 0 && ev.getY() - downY > distance) {
                    startRefresh();
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                downY = -1;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        headerView.setText("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一行（含底部提示行）露出、还有下一页且没在加载时，加载下一页
        if (hasMore && !loadingMore && !refreshing && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the listener is called, so the repeated onScroll calls while this page
            // loads do nothing. totalItemCount above 2 requires one data row besides the header
            // and footer. For example, 12 rows with 5 first visible and 7 visible give 5 + 7 >= 12
            // and trigger one load.
            loadingMore = true;
            if (footerView != null) {
                footerView.setVisibility(VISIBLE);
                footerView.setText("正在加载...");
            }
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }
}
