/*
 * A ListView that asks a registered listener for more rows when the list is at rest and its last
 * item is on screen. The scroll listener installed by init() records the scroll state and checks
 * for the end of the list on each scroll callback. The isLoading and isNoMoreData flags stop
 * repeated requests. The caller must call setLoadingFinish() after each load so the next request
 * can fire.
 */
package com.ixvitro.simplelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so the list counts as idle before any state change
     * is reported.
     */
    private int scrollState;
    private LoadingListener mLoadingListener;
    private boolean isLoading = false;
    private boolean isNoMoreData = false;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LoadMoreListView.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end of the list is reached when the visible range ends at the last index:
                // first 10, visible 5, total 15 gives 10+5=15. An empty adapter (total 0) never
                // fires.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && (totalItemCount > 0) && !isNoMoreData && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    if (mLoadingListener != null) {
                        // The flag is set before the callback, so scroll events that arrive during
                        // the load cannot start a second request.
                        isLoading = true;
                        mLoadingListener.loadingMore();
                    }
                }
            }
        });
    }

    /**
     * Nothing in this class clears this flag, so once set, loadingMore is never called again on
     * this instance.
     */
    public void setNoMoreData() {
        isNoMoreData = true;
    }

    public void setLoadingFinish() {
        isLoading = false;
    }

    public void setLoadingMoreListener(LoadingListener l) {
        mLoadingListener = l;
    }

    public interface LoadingListener {
        void loadingMore();
    }
}
