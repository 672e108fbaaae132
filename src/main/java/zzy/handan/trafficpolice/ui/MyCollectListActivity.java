/*
 * Pages through the user's saved items from the collect-list endpoint and shows them with
 * NewsAdapter. It relies on ListActivity for the paging state it reads and writes: nowPage,
 * dataList, adapter and listView. loadData sends the current page, and a successful response is
 * handed to loadDataComplete. A flag on MainApplication, isCollectChange, lets other screens
 * signal that a favourite was added or removed, and onResume reloads when that flag is set.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.request.CollectListRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.adapter.NewsAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 我的收藏夹
 */

public class MyCollectListActivity extends ListActivity<PoliceInfo> {

    @ViewInject(R.id.webview)
    private WebView webView;

    /**
     * Created once in create and reused, so only pageindex changes between loads.
     */
    private CollectListRequest request;


    @Override
    public void create() {
        super.create();
        setCanBack(true);
        setTitle("我的收藏");
        // Cleared before the first load, so a change flagged earlier doesn't cause an extra reload
        // in onResume.
        MainApplication.getInstance().isCollectChange = false;
        request = new CollectListRequest(this);
        loadData(true);
    }

    @Override
    protected void loadData(boolean isChangeLoadIco) {
        super.loadData(isChangeLoadIco);

        request.pageindex = nowPage;
        HttpRequest.getCollectList(request, new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse result) {
                // A response that is not a success is dropped without any message. Only the error
                // path shows a toast.
                if(result.isSuccess()) {
                    loadDataComplete(result.results);
                }
            }

            @Override
            public void error(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void setListViewData(List<PoliceInfo> data) {
        // Items are appended here, never replaced. On page 1, or when there is no adapter yet, a
        // fresh NewsAdapter wraps dataList. Later pages only notify the existing adapter.
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.addAll(data);
        if (adapter == null || nowPage == 1) {
            adapter = new NewsAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载详细界面的web
     * @param url
     */
    private void setWebView(String url) {
        webView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else {
                    if(View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList, the same list the adapter wraps.
        PoliceInfo info = dataList.get(position);
        // Passes the whole record along with its url, under the title 我的收藏.
        AppHelper.toWebActivity(this, "我的收藏", info.url, info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面跳转回来，检查是否有收藏或者取消收藏
        if(MainApplication.getInstance().isCollectChange) {
            loadData(true);
            MainApplication.getInstance().isCollectChange = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }
}
