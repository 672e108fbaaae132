/*
 * Base screen for paged lists built on an XListView with pull-to-refresh and load-more. create
 * binds the list, the progress bar and the no-data text, and registers itself as the list
 * listener. A pull calls onRefresh or onLoadMore, and both route into loadData, which sets the
 * page counter and the view state. When data arrives, loadDataComplete hands it to the subclass's
 * setListViewData, shows or hides the no-data text, and turns load-more off once a page comes back
 * empty or short.
 */
package zzy.handan.trafficpolice.ui;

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

public abstract class ListActivity<T> extends RootActivity implements XListView.IXListViewListener {
    public ProgressBar progressBar;
    public RelativeLayout contentLayout;
    public List<T> dataList;
    public TextView mTextView;
    /**
     * Page number of the latest request: a refresh sets it to 1 and each load-more adds one, so a
     * refresh followed by two load-mores gives 3.
     */
    public int nowPage = 0;
    public XListView listView;
    public SimpleAdapter<T> adapter;


    @Override
    public int setContentView() {
        return getLayoutId();
    }

    @Override
    public void create() {
        listView = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressbar);
        contentLayout = findViewById(R.id.layout_content);
        mTextView = findViewById(R.id.nodata);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
    }


    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one, so the row at list position 1 reaches
        // itemClickEvent as index 0.
        itemClickEvent(parent, view, position - 1, id);
    }

    abstract protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id);

    public abstract int getLayoutId();

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * 刷新添加加载数据
     */
    protected void loadData(boolean isRefresh) {
        // Only page and view state change here; no data is requested. A refresh turns load-more
        // back on in case an earlier short page disabled it.
        if (isRefresh) {
            nowPage = 1;
            listView.setPullLoadEnable(true);
            // A null dataList means nothing has loaded yet, so the progress bar shows. Otherwise
            // the old rows are cleared and the adapter is told at once, which needs adapter to be
            // set whenever dataList is.
            if (dataList == null) {
                progressBar.setVisibility(View.VISIBLE);

            } else {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            nowPage++;
        }
    }

    /**
     * 处理业务数据
     *
     * @param data
     */
    abstract protected void setListViewData(List<T> data);

    /**
     * 加载数据完毕
     *
     */
    protected void loadDataComplete(List<T> data) {
        // An empty result on page 1 shows the no-data text. An empty later page only hides that
        // text, and either way further loading stops.
        if (data == null || data.isEmpty()) {
            listView.setPullLoadEnable(false);
            if (nowPage == 1) {
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        } else {
            mTextView.setVisibility(View.GONE);
            setListViewData(data);
            //手动满足xListView的分页界面
            if (data.size() < 20) {
                listView.setPullLoadEnable(false);
            }
        }
        // Runs for every outcome, so the spinner and both pull indicators always stop.
        progressBar.setVisibility(View.GONE);
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
