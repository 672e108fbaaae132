/*
 * Generic paged-list base built on XListView. Subclasses supply the layout, the row-click handling
 * and the way loaded rows are added, and they run the fetch themselves. Pull-to-refresh calls
 * loadData(true), which resets to page 1, and load-more calls loadData(false), which moves to the
 * next page. The subclass then fetches nowPage and passes the rows to loadDataComplete. That
 * method hides the spinner, stops both gestures, shows the no-data text only for an empty first
 * page, and turns off load-more once a page comes back empty.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.widget.XListView;

@SuppressWarnings("ValidFragment")
public abstract class ListFragment<T> extends SuperFragment implements XListView.IXListViewListener {

    public XListView mListView;
    public ProgressBar progressBar;
    public RelativeLayout contentLayout;
    public TextView mTextView;
    public SimpleAdapter<T> adapter;
    public List<T> dataList;
    /**
     * The page the next fetch should request. It is 1 after a refresh and counts up by one on each
     * load-more.
     */
    public int nowPage = 0;

    @Override
    public abstract int setContentView();

    @Override
    public void create() {

        // The subclass layout must contain views with ids listview, progressbar, layout_content
        // and nodata of these types, or the casts and later calls fail.
        mListView = (XListView) view.findViewById(R.id.listview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        mTextView = (TextView) view.findViewById(R.id.nodata);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);

        // A null dataList marks that nothing has loaded yet, and loadData relies on it to choose
        // between showing the spinner and clearing the old rows.
        adapter = null;
        dataList = null;
    }

    @Override
    public RootActivity getParentActivity() {
        return (RootActivity) getActivity();
    }

    /**
     * Only paging state and UI are updated here; no request is started.
     */
    protected void loadData(boolean firstLoad){

        if ( firstLoad ) {
            nowPage = 1;
            mListView.setPullLoadEnable(true);
            if ( dataList == null ){
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // The adapter must already be set once dataList is non-null, because it is
                // notified right after the clear.
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            // For example, after pages 1 and 2 have loaded, a load-more sets nowPage to 3.
            nowPage++;
        }
    }

    protected void loadDataComplete(List<T> data){

        if (data != null && data.size() > 0 ) {
            mTextView.setVisibility(View.GONE);
            setListViewData(data);
        } else {
            // A null or empty page switches load-more off, since there are no further pages to
            // offer.
            mListView.setPullLoadEnable(false);
            if (nowPage == 1) {
                mTextView.setVisibility(View.VISIBLE);
            } else  {
                mTextView.setVisibility(View.GONE);
            }
        }
        // The spinner and both gestures are stopped on every completion, whether or not rows
        // arrived.
        progressBar.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Event(value = R.id.listview, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {

        // the list header takes position 0
        itemClickEvent(parent, view, position - 1, id);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    protected abstract void itemClickEvent(AdapterView<?> parent, View view, int position, long id);

    protected abstract void setListViewData(List<T> dataList);
}
