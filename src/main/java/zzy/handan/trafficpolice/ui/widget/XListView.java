/*
 * Extends ListView with a pull-down header and a footer that a tap or a scroll can trigger, each a
 * TextView inside a LinearLayout. Touch moves resize the header text's layout height. Releasing
 * past refreshHeight sets refreshing and calls the listener, which must later call stopRefresh or
 * stopLoadMore to clear the busy flag. A load-more is refused while a refresh runs, but a pull is
 * not refused while a load runs.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (position 0) and a load-more footer, both built in code.
 * A downward drag at the top past REFRESH_HEIGHT calls onRefresh; a tap on the footer, or reaching
 * the bottom with auto-load on, calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this rate, so a 90-pixel drag grows the header by 50 pixels.
     */
    private static final float DRAG_RATE = 1.8f;

    private TextView headerText;
    private TextView footerText;
    private IXListViewListener listener;
    private int refreshHeight;
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // This is 60 dp in pixels: 120 on an xhdpi screen, where density is 2.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        // the ListView measures a 0-height row as wrap_content, so each text sits in a container
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The header is added as not selectable, so taps on it produce no item click. It still
        // counts in getHeaderViewsCount and shifts every row position by one.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText("加载更多");
        footerText.setVisibility(GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
        // The tap goes through startLoadMore, so it is ignored while load-more is disabled, a load
        // is running, or a refresh is running.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling also collapses a header that is open, but it leaves the refreshing flag as it
        // is; only stopRefresh clears that.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clears loading and resets the footer text as well, so after re-enabling, the next load
        // can start at once even if an earlier one never called stopLoadMore.
        loading = false;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The listener calls this when its refresh ends. Until then pulls are ignored and the header
     * stays at refreshHeight.
     */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // A negative height, from an upward drag longer than the header, is clamped to 0. For
        // example, height 20 with dy -60 gives 20 - 33 = -13, which is stored as 0.
        headerText.getLayoutParams().height = Math.max(height, 0);
        headerText.requestLayout();
    }

    private void startLoadMore() {
        // A load is refused while one is already running, so onLoadMore fires at most once between
        // stopLoadMore calls.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header resizes only when the list is at its top. It also needs either an
                // already open header, so that upward moves shrink it, or a downward finger move.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + dy / DRAG_RATE));
                    headerText.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                }
                break;
            // UP, CANCEL and any other action end the gesture. lastY is reset, and an open header
            // either snaps to refreshHeight and starts a refresh, or closes. With refreshHeight
            // 120, a header of 130 refreshes and one of 110 closes.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > refreshHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // only with rows besides the header and footer, and when the footer has come into view
        if (autoLoadEnable && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // This runs on every scroll callback while the footer is in view; the loading flag
            // inside startLoadMore keeps it to one request.
            startLoadMore();
        }
    }

    /**
     * Callbacks come from a touch, a tap or a scroll. Each must be ended with stopRefresh or
     * stopLoadMore, or later pulls and loads stay refused.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
