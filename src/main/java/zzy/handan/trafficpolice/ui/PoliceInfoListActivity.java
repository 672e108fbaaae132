/*
 * Pages through one category of police-information items from the server and shows them as a news
 * list, opening a tapped item in a web screen. The category code from the intent picks the title
 * and becomes the request's ctype. Each loadData call reuses that request with the current page
 * number and hands successful results to loadDataComplete from ListActivity. When the first batch
 * holds exactly one item, the list is hidden and that item's url is shown in the embedded WebView
 * instead.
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
import zzy.handan.trafficpolice.model.request.GetPoliceInformationRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.ui.adapter.NewsAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

public class PoliceInfoListActivity extends ListActivity<PoliceInfo> {

    private GetPoliceInformationRequest request;
    /**
     * Also passed to the web screen opened for a tapped item.
     */
    private String title;
    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_policeinfo;
    }

    @Override
    public void create() {
        super.create();

        setCanBack(true);
        String type = getIntent().getStringExtra("type");
        // Codes match those sent by PoliceInfoActivity; an unmatched code leaves title unset.
        switch (type) {
            case "jgtd":
                title = "交管动态";
                break;
            case "gggs":
                title = "公告公示";
                break;
            case "jtfg":
                title = "交通法规";
                break;
            case "bslc":
                title = "办事流程";
                break;
            case "jtaq":
                title = "交通安全";
                break;
            case "gzwm":
                title = "关注我们";
                break;
        }
        setTitle(title);

        request = new GetPoliceInformationRequest(this);
        request.ctype = type;

        loadData(true);
    }

    @Override
    protected void loadData(boolean showLoad) {
        super.loadData(showLoad);

        // The same request object serves every page; only pageindex changes, taken from
        // ListActivity's nowPage.
        request.pageindex = nowPage;
        HttpRequest.getPoliceInformation(request, new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // An unsuccessful response leaves the list as it is and shows the message.
                if (response.isSuccess()) {
                    loadDataComplete(response.results);
                } else {
                    showToast(response.msg);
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
        // A null dataList marks the first batch; if it holds exactly one item, the web view is
        // shown, dataList stays empty and no adapter is made. E.g. a first reply of 1 item opens
        // its page, while 3 items build a list of 3. Later batches of any size are appended.
        if (dataList == null) {
            dataList = new ArrayList<>();
            if(data.size() == 1){
                setWebView(data.get(0).url);
                return;
            }
        }

        dataList.addAll(data);

        // A new adapter is built for the first batch or for page 1; later pages only refresh the
        // existing one over the grown dataList.
        if (adapter == null || nowPage == 1) {
            adapter = new NewsAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setWebView(String url){
        webView.setVisibility(View.VISIBLE);
        // The web view replaces the list area for the single-item case.
        contentLayout.setVisibility(View.GONE);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient()); //打开页面时， 防止调用系统或者第三方浏览器
        // The progress bar is hidden when loading reaches 100 and shown again whenever progress
        // drops below 100 while it is hidden.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes dataList directly; the category title is handed on as the web screen's
        // title.
        PoliceInfo info = dataList.get(position);
        AppHelper.toWebActivity(this, title, info.url, info);
    }
}
