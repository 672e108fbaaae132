/*
 * Shows the first-offence penalty-waiver applications for one violation record, which arrives as
 * the "object" extra. Loading starts only when that extra is present. Page 1 replaces the rows,
 * and later pages append. Tapping a row opens the waiver form with both the violation record and
 * the chosen application.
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
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.model.request.FirstIllegalCarApplyListRequest;
import zzy.handan.trafficpolice.model.response.FirstIllegalApplyListResponse;
import zzy.handan.trafficpolice.ui.adapter.FirstIllegalCarApplyAdapter;

// 首违免罚列表
public class FirstIllegalCarApplyListActivity extends ListActivity<FirstIllegalApply> {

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

        // A divider height of 2 pixels is set in code, overriding whatever the layout gives the
        // list.
        listView.setDividerHeight(2);

        Serializable object = getIntent().getSerializableExtra("object");
        // Without the extra nothing loads and carIllegalInfo stays null. loadData reads its
        // fields, so loadData must only run after this check has passed.
        if (object != null) {
            carIllegalInfo = (CarIllegalInfo) object;
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean isFrist) {
        super.loadData(isFrist);

        FirstIllegalCarApplyListRequest firstIllegalCarApplyListRequest = new FirstIllegalCarApplyListRequest(this);
        firstIllegalCarApplyListRequest.carnumber = carIllegalInfo.carNumber;
        // Both the plate number and the record id are sent, so the server filters by the specific
        // violation.
        firstIllegalCarApplyListRequest.id = carIllegalInfo.Id;

        HttpRequest.getFirstIllegalApplyList(firstIllegalCarApplyListRequest , new HttpResponse<FirstIllegalApplyListResponse>(FirstIllegalApplyListResponse.class) {
            @Override
            public void success(FirstIllegalApplyListResponse response) {
                if (response.isSuccess()) {
                    loadDataComplete(response.results);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void setListViewData(List<FirstIllegalApply> list) {
        if (dataList == null)
            dataList = new ArrayList<>();

        // Clearing on page 1 makes a reload replace the rows instead of doubling them; with
        // nowPage 2 or higher the new rows are added after the existing ones.
        if (nowPage == 1) {
            dataList.clear();
        }

        dataList.addAll(list);

        if (adapter == null) {
            adapter = new FirstIllegalCarApplyAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // The violation record is passed along with the chosen application, so the form has both
        // without fetching again.
        intent.putExtra("carIllegalInfo", carIllegalInfo);
        intent.putExtra("firstIllegalApply", dataList.get(i));
        AppTools.jumpActivity(this, FirstIllegalFormActivity.class, intent);
    }
}
