/*
 * A ListView that combines two behaviours: it measures to the full height of its rows, and it
 * requests more data from a listener when the list is idle and its last row is visible.
 * scrollState is written by the scroll callbacks and read by onScroll. isLoading gates each
 * request until setLoadingFinish() clears it. Unlike LoadMoreListView, it has no separate
 * no-more-data flag.
 */
package com.ixvitro.simplelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class NoScrollListView extends ListView
{

    /**
     * 0 by default, the value of SCROLL_STATE_IDLE, so the list starts out treated as idle.
     */
    private int scrollState;

    private LoadingListener mLoadingListener;

    private boolean isLoading = false;

    public NoScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NoScrollListView(Context context)
    {
        super(context);
        init();
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState)
            {
                NoScrollListView.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The request fires only if four conditions hold: the list is idle, no load is
                // pending, the list is not empty, and the last row index equals first plus
                // visible, e.g. 0 + 8 == 8.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && (firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0))
                {
                    if (mLoadingListener != null)
                    {
                        // The flag is set before calling out, so scroll events raised while the
                        // listener works do not trigger a second load.
                        isLoading = true;
                        mLoadingListener.loadingMore();
                    }
                }
            }
        });
    }

    public void setNoMoreData()
    {
        // This sets the same flag as a pending load, so no further loads fire until
        // setLoadingFinish() is called, which re-enables them.
        isLoading = true;
    }

    public void setLoadingFinish()
    {
        isLoading = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // A height of 536870911 (Integer.MAX_VALUE >> 2) under AT_MOST lets the list report the
        // full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setLoadingMoreListener(LoadingListener l)
    {
        mLoadingListener = l;
    }

    public interface LoadingListener
    {
        void loadingMore();
    }
}
