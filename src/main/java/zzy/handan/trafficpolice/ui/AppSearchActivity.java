/*
 * Shows paged search results for the keyword passed in the intent. The request is built once in
 * onCreate, and each loadData call stamps it with the inherited nowPage before calling searchApp.
 * Successful results go to loadDataComplete, and setListViewData appends each page to dataList
 * behind one TodayAdapter. Tapping a result opens its url in the web screen.
 */
package zzy.handan.trafficpolice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixvitro.simplelib.tools.LogTools;

import java.util.ArrayList;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.request.AppSearchRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.ui.adapter.TodayAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 搜索
 * 
 */
public class AppSearchActivity extends ListActivity<PoliceInfo> {
    /**
     * Created once and reused for every page; only pageindex changes between calls.
     */
    private AppSearchRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanBack(true);
        setTitle("搜索");

        String keyword = getIntent().getStringExtra("keyword");
        request = new AppSearchRequest(this);
        // getStringExtra returns null when the extra is missing, and that null is sent as the
        // title.
        request.articletitle = keyword;
        loadData(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void setListViewData(List<PoliceInfo> datas) {
        // Pages are appended, never replaced, so later pages extend the list; the adapter is
        // created on the first call and only notified afterwards.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(datas);
        if (adapter == null) {
            LogTools.d("适配数据");
            adapter = new TodayAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        PoliceInfo info = dataList.get(position);
        AppHelper.toWebActivity(this, info.title, info.url, info);
    }

    @Override
    protected void loadData(boolean showDialog) {
        // The superclass runs before nowPage is copied into the request.
        super.loadData(showDialog);
        request.pageindex = nowPage;
        HttpRequest.searchApp(request, new HttpResponse<PoliceInfoResponse>(
                        PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse res) {
                // A reply that is not successful is dropped without any message; only transport
                // errors are shown.
                if (res.isSuccess()) {
                    loadDataComplete(res.results);
                }
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });
    }
}
