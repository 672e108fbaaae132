/*
 * Base for paged lists shown in a NoScrollListView. A subclass fetches a page in loadData, hands
 * the rows to loadDataFinish, and binds them in setViewAdapter. The shared request starts with
 * page size 5. The load-more listener raises its pageindex before each further fetch, so
 * subclasses read the page to fetch from request.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.root.RootActivity;

public abstract class ApplyListActivity<T> extends RootActivity {

    @ViewInject(R.id.listView)
    public NoScrollListView mNoScrollListView;

    @ViewInject(R.id.progressbar)
    public ProgressBar mProgressBar;

    @ViewInject(R.id.nodata)
    public TextView noDataTextView;

    public BaseRequest request;

    public List<T> data = new ArrayList<>();

    @Override
    public void create() {
        request = new BaseRequest(this);
        request.pagesize = 5;

        mNoScrollListView.setLoadingMoreListener(new NoScrollListView.LoadingListener() {
            @Override
            public void loadingMore() {
                // The index goes up before loadData runs, so the subclass's request already
                // carries the next page.
                request.pageindex++;
                LogTools.e("pageIndex=" + request.pageindex);
                loadData();
            }
        });

        loadData();
    }

    public abstract void loadData();

    public void loadDataHelper() {
        // The spinner and the hidden empty view are reset only for the first page; later pages
        // rely on the list's own loading footer.
        if (request.pageindex == 1){
            mProgressBar.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }
    }

    public void loadDataFinish(List<T> list) {
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
            setViewAdapter();

            // A short page ends paging: with pagesize 5, a page of 3 items sets no-more-data,
            // while a full page of 5 leaves load-more enabled.
            if (list.size() < request.pagesize) {
                mNoScrollListView.setNoMoreData();
            }
        } else {
            // A null or empty page also ends paging, and nothing is added to data.
            mNoScrollListView.setNoMoreData();
        }

        // The empty view appears only when no page has contributed any rows at all.
        if (data.isEmpty()) {
            noDataTextView.setVisibility(View.VISIBLE);
            mNoScrollListView.setVisibility(View.GONE);
        }

        mProgressBar.setVisibility(View.GONE);
        // Always called, so the load-more footer leaves its loading state even for an empty or
        // final page.
        mNoScrollListView.setLoadingFinish();
    }

    protected abstract void setViewAdapter();
}
