/*
 * Lists the FirstIllegalInfo records of one car, fetched in a single request keyed by the car's
 * Id, and opens FirstIllegalFormActivity for a tapped record. The CarIllegalInfo arrives as the
 * "object" extra; without it no load happens. Each tap forwards that car together with the tapped
 * record, the pair the form needs to start a new application.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixvitro.simplelib.tools.AppTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.FirstIllegalInfo;
import zzy.handan.trafficpolice.model.request.IdRequest;
import zzy.handan.trafficpolice.model.response.FirstIllegalListResponse;
import zzy.handan.trafficpolice.ui.adapter.FirstIllegalDetailAdapter;

public class FirstIllegalListDetailActivity extends ListActivity<FirstIllegalInfo> {

    private IdRequest idRequest;
    private CarIllegalInfo carIllegalInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_lllegal_detail;
    }

    @Override
    public void create() {
        super.create();
        setTitle("首违免罚");
        setCanBack(true);
        listView.setEmptyView(emptyView);
        idRequest = new IdRequest(this);
        Serializable carIllegalInfo = getIntent().getSerializableExtra("object");
        if (carIllegalInfo != null) {
            this.carIllegalInfo = (CarIllegalInfo) carIllegalInfo;
            // The request is keyed by the car's Id, so the list shows only that car's records.
            idRequest.id = this.carIllegalInfo.Id;
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Loading more is turned off because one response holds the whole list.
        listView.setPullLoadEnable(false);
        HttpRequest.getFirstIllegalList(idRequest, new HttpResponse<FirstIllegalListResponse>(FirstIllegalListResponse.class) {
            @Override
            public void success(FirstIllegalListResponse response) {
                loadDataComplete(response.results);
            }

            @Override
            public void error(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void setListViewData(List<FirstIllegalInfo> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A refresh on page 1 replaces the old rows instead of appending to them.
        if (nowPage == 1) {
            dataList.clear();
        }
        dataList.addAll(list);
        if (adapter == null) {
            adapter = new FirstIllegalDetailAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // These keys are exactly the two extras FirstIllegalFormActivity checks for
        // new-application mode.
        intent.putExtra("carIllegalInfo",carIllegalInfo);
        intent.putExtra("object", dataList.get(i));
        AppTools.jumpActivity(this, FirstIllegalFormActivity.class, intent);
    }
}
