/*
 * Shows the submitted applications of one certificate kind as a list, and lets the user open an
 * existing one or start a new one after a server-side eligibility check. The kind comes from the
 * "type" intent extra. That value is reused for the title, the list request, the eligibility
 * request and every form this screen opens. The list loads once in create with pull refresh
 * disabled. It loads again whenever the form activity returns with result code 21.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.ApplyDriveCarLicense;
import zzy.handan.trafficpolice.model.request.CheckCanApplyRequest;
import zzy.handan.trafficpolice.model.request.GetDriveCarLicenseApplyListRequest;
import zzy.handan.trafficpolice.model.response.ApplyDriveCarLicenseResponse;
import zzy.handan.trafficpolice.model.response.CheckCanApplyResponse;
import zzy.handan.trafficpolice.ui.adapter.ApplyDriveCarLicenseAdapter;

public class ApplyDriveCarLicenseListActivity extends ListActivity<ApplyDriveCarLicense> {

    private int type;

    @ViewInject(R.id.apply_list_textPrompt)
    private TextView promptTextView;

    private CheckCanApplyRequest checkCanApplyRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_list;
    }

    @Override
    public void create() {
        super.create();

        // A missing extra gives 0, which matches no case below, so no title is set and both
        // requests carry certificatetype 0.
        type = getIntent().getIntExtra("type", 0);
        setCanBack(true);
        switch (type) {
            case 1:
                setTitle("初考驾驶人列表");
                // Only type 1 puts text into the prompt view; the other types leave whatever the
                // layout gives it.
                promptTextView.setText("温馨提示：半年内不允许重复提交");
                break;
            case 2:
                setTitle("补换证驾驶人列表");
                break;
            case 3:
                setTitle("新车上户列表");
                break;
            case 4:
                setTitle("补换行驶证列表");
                break;
        }

        listView.setPullRefreshEnable(false);
        loadData(true);

        // Built after loadData(true) has started, but it is only read from the apply button, so it
        // is ready before any click can use it.
        checkCanApplyRequest = new CheckCanApplyRequest(this);
    }

    @Override
    protected void loadData(boolean isfrist) {
        super.loadData(isfrist);

        GetDriveCarLicenseApplyListRequest applyListRequest = new GetDriveCarLicenseApplyListRequest(this);
        applyListRequest.certificatetype = type;
        // Asks for one page of up to 100 records and sets no page index here.
        applyListRequest.pagesize = 100;
        HttpRequest.getDriveCarLicenseApplyList(applyListRequest, new HttpResponse<ApplyDriveCarLicenseResponse>(ApplyDriveCarLicenseResponse.class) {
            @Override
            public void success(ApplyDriveCarLicenseResponse response) {
                // results goes straight to loadDataComplete; unlike the other lists in this
                // package, isSuccess is not checked first.
                loadDataComplete(response.results);
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });

    }

    @Override
    protected void setListViewData(List<ApplyDriveCarLicense> list) {
        if (dataList == null)
            dataList = new ArrayList<>();

        dataList.addAll(list);

        // dataList is never cleared in this method, so rows from earlier loads stay in it. On page
        // 1, or when no adapter exists yet, a new adapter is attached over that same list; on
        // later pages the existing adapter is notified.
        if (adapter != null && nowPage != 1)
            adapter.notifyDataSetChanged();
        else {
            adapter = new ApplyDriveCarLicenseAdapter(this, dataList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void itemClickEvent(AdapterView adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        // Position i indexes dataList directly, so the row order must match dataList order one to
        // one.
        intent.putExtra("object", dataList.get(i));
        // 21 here is the request code; onActivityResult tests the result code instead, so only a
        // form that sets result 21 triggers a reload.
        AppTools.jumpActivity(this, ApplyDriveCarLicenseFormActivity.class, intent, 21);
    }

    // 申请
    @Event(R.id.apply_list_btn_apply)
    private void btnApplyClick(View view) {
        // The request object is shared across clicks, so type is written again on every tap before
        // it is sent.
        checkCanApplyRequest.certificatetype = type;
        checkCanApply();
    }

    private void checkCanApply() {
        showProgressDialog();
        HttpRequest.checkCanApply(checkCanApplyRequest, new HttpResponse<CheckCanApplyResponse>(CheckCanApplyResponse.class) {
            @Override
            public void success(CheckCanApplyResponse checkCanApplyResponse) {
                dismissProgressDialog();
                if (checkCanApplyResponse.isSuccess()) {
                    // Only iscontinue == 2 opens an empty form for this type; any other value
                    // shows the limit message of three per account.
                    if (checkCanApplyResponse.results.iscontinue == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("type", type);
                        AppTools.jumpActivity(ApplyDriveCarLicenseListActivity.this, ApplyDriveCarLicenseFormActivity.class, intent, 21);
                    } else {
                        showToast("每个账号限办3个");
                    }
                } else {
                    showToast(checkCanApplyResponse.msg);
                }
            }

            @Override
            public void error(String error) {
                dismissProgressDialog();
                showToast(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload happens only for result code 21, whatever request code started the form.
        if (resultCode == 21)
            loadData(true);
    }
}
