/*
 * A vertical layout that stacks a hidden header tip, a subclass-made scrollable view inside a
 * frame, and a hidden footer tip, and turns drags at the content's top or bottom into refresh
 * callbacks. onInterceptTouchEvent takes the gesture from the content once it moves past the touch
 * slop in a direction the Mode allows and the subclass reports the content at that edge.
 * onTouchEvent then updates the matching tip. On a release beyond 60dp it sets refreshing and
 * calls each registered listener. No new pull starts until onRefreshComplete clears the flag and
 * hides both tips.
 */
package com.lanrivo.sdos.common.view.pulldownlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器基类：内部放一个可滚动的视图（由子类创建，见 getRefreshableView()），上方一个“下拉刷新”提示、
 * 下方一个“上拉加载”提示。内容在顶部时向下拖过一定距离回调 onPullDownToRefresh，在底部时向上拖过一定距离回调
 * onPullUpToRefresh（按 Mode 允许的方向）。数据回来后由页面调用 onRefreshComplete() 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 允许的拉动方向。 */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Down pulls, which refresh from the top, are allowed only for PULL_FROM_START and BOTH.
         */
        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * Up pulls, which load from the bottom, are allowed only for PULL_FROM_END and BOTH;
         * DISABLED allows neither, so no gesture is ever taken.
         */
        boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** 下拉 / 上拉两个方向的回调。 */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 与 OnRefreshListener 相同的两个回调（旧页面使用的名字）。 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int REFRESH_DISTANCE_DP = 60;

    private final T refreshableView;
    private final FrameLayout contentWrapper;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * BOTH by default; setMode turns null back into BOTH, so mode is never null when the touch
     * handlers use it.
     */
    private Mode mode = Mode.BOTH;
    /**
     * Both listener kinds can be set at once; startRefresh calls this one first, then
     * onRefreshListener2.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private View emptyView;
    private boolean refreshing;
    /**
     * Y of the tracked finger-down, or -1 between gestures.
     */
    private float downY = -1;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createTipView(context, "下拉刷新");
        footerView = createTipView(context, "上拉加载更多");
        contentWrapper = new FrameLayout(context);
        // createRefreshableView runs inside this constructor, before the subclass's own field
        // initializers, so an implementation can rely only on the context and attrs passed to it.
        refreshableView = createRefreshableView(context, attrs);
        contentWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index -1 appends, giving the order header, content, footer; the content's zero height
        // with weight 1 lets it fill whatever space the two tips leave.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(contentWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 子类创建内部的可滚动视图。 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在最顶部。 */
    protected abstract boolean isReadyForPullStart();

    /** 内容是否已滚到最底部。 */
    protected abstract boolean isReadyForPullEnd();

    private TextView createTipView(Context context, String text) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setText(text);
        // Both tips start hidden and appear only during a pull or a refresh.
        tv.setVisibility(GONE);
        return tv;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.BOTH : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** 数据加载完成后收起提示。 */
    public final void onRefreshComplete() {
        // Also used when a short drag is released, which is why it hides both tips rather than
        // only the one shown.
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** 列表为空时显示的视图，盖在内容区域上。 */
    public void setEmptyView(View newEmptyView) {
        // The previous empty view leaves the content frame before the new one replaces it; passing
        // null just clears it.
        if (emptyView != null) {
            contentWrapper.removeView(emptyView);
        }
        emptyView = newEmptyView;
        if (newEmptyView != null) {
            // A view can have only one parent, so the new empty view is first taken out of any
            // other ViewGroup.
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            contentWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Called for null as well, so a subclass can clear what it gave its inner view.
        onEmptyViewChanged(newEmptyView);
    }

    /** 子类把空视图交给内部视图（如 AdapterView.setEmptyView）。 */
    protected void onEmptyViewChanged(View newEmptyView) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down. The down pull is checked first, and
                // either match returns true, so the rest of the gesture goes to onTouchEvent
                // instead of the content.
                if (!refreshing && downY >= 0) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && mode.canPullDown() && isReadyForPullStart()) {
                        return true;
                    }
                    if (-dy > touchSlop && mode.canPullUp() && isReadyForPullEnd()) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refresh threshold in pixels, e.g. 60dp at density 2 is 120px.
        float distance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downY >= 0) {
                    float dy = ev.getY() - downY;
                    // Only the tip for the direction of travel is updated; a pull in a direction
                    // the mode forbids changes nothing.
                    if (dy > 0 && mode.canPullDown()) {
                        headerView.setVisibility(dy > touchSlop ? VISIBLE : GONE);
                        headerView.setText(dy > distance ? "松开刷新" : "下拉刷新");
                    } else if (dy < 0 && mode.canPullUp()) {
                        footerView.setVisibility(-dy > touchSlop ? VISIBLE : GONE);
                        footerView.setText(-dy > distance ? "松开加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && downY >= 0) {
                    float dy = ev.getY() - downY;
                    // The release decides the outcome. A 150px downward drag with a 120px
                    // threshold, where pulling down is allowed, starts a refresh from the top. A
                    // drag shorter than the threshold in either direction just hides the tips.
                    // ACTION_CANCEL takes the same path.
                    if (dy > distance && mode.canPullDown()) {
                        startRefresh(true);
                    } else if (-dy > distance && mode.canPullUp()) {
                        startRefresh(false);
                    } else {
                        onRefreshComplete();
                    }
                }
                // Cleared so that moves arriving without a new down are ignored.
                downY = -1;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh(boolean fromStart) {
        // Set before the callbacks, so a listener that calls onRefreshComplete at once leaves the
        // view idle again.
        refreshing = true;
        if (fromStart) {
            headerView.setVisibility(VISIBLE);
            headerView.setText("正在刷新...");
        } else {
            footerView.setVisibility(VISIBLE);
            footerView.setText("正在加载...");
        }
        if (onRefreshListener != null) {
            if (fromStart) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
