/*
 * Shows the list of accident review documents that can be claimed. It can also query the user's
 * own documents by name, ID number, mobile number and SMS code. On create it loads the first page
 * of a default list with mBaseRequest. A valid submit switches to form mode, and loadFormData
 * sends the per-submit request instead. The isLoadInitData flag records which mode is active, so
 * load-more advances the matching request's pageindex. setListData merges each page into
 * mIllegalBookLists, the list the adapter was built from. A row click, or a successful user
 * submit, opens the claim screen with one record.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.widget.LoadMoreListView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.IllegalBookList;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.IllegalBookListRequest;
import zzy.handan.trafficpolice.model.request.SMSCodeRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.IllegalBookListResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.RoadTrafficAccidentBookListAdapter;
import zzy.handan.trafficpolice.ui.widget.UserSignDrawDialog;

public class RoadTrafficAccidentBookListActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_road_traffic_accident_book_list;
    }

    @ViewInject(R.id.road_traffic_accident_book_list_name)
    private EditText nameEdit;

    @ViewInject(R.id.road_traffic_accident_book_list_idNumber)
    private EditText idNumberEdit;

    @ViewInject(R.id.road_traffic_accident_book_list_mobileNumber)
    private EditText mobileNumberEdit;

    @ViewInject(R.id.road_traffic_accident_book_list_verifyCode)
    private EditText verifyCodeEdit;

    @ViewInject(R.id.road_traffic_accident_book_list_btnVerify)
    private Button btnVerify;

    @ViewInject(R.id.bottomLayout)
    private CardView bottomCardView;

    @ViewInject(R.id.listView)
    private LoadMoreListView mListView;

    private RoadTrafficAccidentBookListAdapter mAdapter;
    /**
     * True while the list shows default-mode pages. Load-more reads it to pick which request's
     * pageindex to advance, and setListData reads it to pick which pageindex to compare against 1.
     */
    private boolean isLoadInitData = true;

    /**
     * Paging request for the default list, created in create() before the first loadInitData.
     * onResume resets its pageindex to 1 to reload from the start.
     */
    private BaseRequest mBaseRequest;
    /**
     * Stays null until setListData receives the first non-empty page. Later pages are appended to
     * it or replace its contents in place, then the adapter is notified.
     */
    private List<IllegalBookList> mIllegalBookLists;

    /**
     * Form-mode query. It is a new object on every submit, and it stays null until the first
     * submit.
     */
    private IllegalBookListRequest request;

    @Override
    public void create() {
        setTitle("道路交通事故复核文书认领列表");
        setCanBack(true);
        // In default mode the pageindex is bumped before reloading. In form mode it is bumped only
        // if a submit has created a request, and loadFormData(false) prevents the automatic jump
        // to the first result.
        mListView.setLoadingMoreListener(new LoadMoreListView.LoadingListener() {
            @Override
            public void loadingMore() {
                if (isLoadInitData) {
                    mBaseRequest.pageindex++;
                    loadInitData();
                } else {
                    if (null != request) {
                        request.pageindex++;
                    }
                    loadFormData(false);
                }
            }
        });

        // mBaseRequest must exist before loadInitData, which sends it, and before any load-more
        // event in default mode increments its pageindex.
        mBaseRequest = new BaseRequest(this);
        loadInitData();
    }

    @Event(value = R.id.listView, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into mIllegalBookLists, the list the
        // adapter displays.
        IllegalBookList illegalBookList = mIllegalBookLists.get(position);
        toDetailSignActivity(illegalBookList);
    }

    private void toDetailSignActivity(IllegalBookList illegalBookList) {
        Intent intent = new Intent();
        // The record travels under the extra key "object". putExtra only accepts it because
        // IllegalBookList is Serializable or Parcelable.
        intent.putExtra("object", illegalBookList);
        AppTools.jumpActivity(RoadTrafficAccidentBookListActivity.this, RoadTrafficAccidentBookClaimActivity.class, intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The application-wide flag is cleared first, so this reload runs once for each time the
        // flag is set. Nulling the list makes setListData build a fresh adapter, and page 1 sends
        // it down the first-page path. loadInitData also switches the screen back to default mode.
        if (MainApplication.getInstance().isRefreshIllegalSignList) {
            MainApplication.getInstance().isRefreshIllegalSignList = false;
            mIllegalBookLists = null;
            mBaseRequest.pageindex = 1;
            loadInitData();
        }
    }

    @Event(R.id.road_traffic_accident_book_list_btnVerify)
    private void btnSmsCode(View view) {
        String mobileNumber = mobileNumberEdit.getText().toString();
        if (!StrTools.isMobileNumber(mobileNumber)) {
            showToast("请输入正确的手机号码");
            return;
        }

        // Only the mobile number is filled in, in the uphoto field.
        SMSCodeRequest request = new SMSCodeRequest(null);
        request.uphoto = mobileNumber;
        showProgressDialog();
        HttpRequest.sendSmsCode(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // The countdown starts only when the server reports success. On a network
                    // error the dialog is dismissed and no message is shown.
                    startReadSec();
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
            }
        });
    }

    private void startReadSec() {
        btnVerify.setEnabled(false);
        // The timer runs 90 s with one tick per second, and the button stays disabled so no second
        // SMS can be requested. The label uses integer division, so 89 500 ms remaining shows "89
        // s".
        countDownTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnVerify.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                btnVerify.setEnabled(true);
                btnVerify.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    @Event(R.id.road_traffic_accident_book_list_submit)
    private void submitClick(View view) {
        // Checks run in order: name, ID number, mobile number, code. The first failing check shows
        // a toast and returns before any request is sent.
        request=new IllegalBookListRequest(this);
        request.name = nameEdit.getText().toString();
        if (StrTools.isEmpty(request.name)) {
            showToast("请输入当事人姓名");
            return;
        }

        request.idcard = idNumberEdit.getText().toString();
        // The ID number is checked only for being non-empty and exactly 18 characters long.
        if (StrTools.isEmpty(request.idcard) || request.idcard.length() != 18) {
            showToast("请输入正确身份证号");
            return;
        }

        request.mobile = mobileNumberEdit.getText().toString();
        if (!StrTools.isMobileNumber(request.mobile)) {
            showToast("请输入正确的手机号码");
            return;
        }

        request.yzm = verifyCodeEdit.getText().toString();
        if (StrTools.isEmpty(request.yzm)) {
            showToast("请输入接收到的验证码");
            return;
        }

        PlatformTools.toggleInputMethod(this);
        // true marks a user submit, so a non-empty result opens the first record's claim screen.
        loadFormData(true);
    }

    private void loadInitData() {
        // The mode flag is set before the request is sent, so setListData and load-more see
        // default mode when the response arrives.
        isLoadInitData = true;
        showProgressDialog();
        HttpRequest.getIllegalBookListFirst(mBaseRequest, new HttpResponse<IllegalBookListResponse>(IllegalBookListResponse.class) {
            @Override
            public void success(IllegalBookListResponse response) {
                // Loading is marked finished on both success and error, so the list can fire
                // load-more again.
                mListView.setLoadingFinish();
                dismissProgressDialog();
                // A response without results is handled like a failure, and its msg is shown.
                if (response.isSuccess() && response.results != null) {
                    setListData(response.results);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String message) {
                mListView.setLoadingFinish();
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    private void loadFormData(final boolean isUserEvent) {
        // The flag switches to form mode, so later load-more events page through request rather
        // than mBaseRequest.
        isLoadInitData = false;
        showProgressDialog();
        HttpRequest.getIllegalBookList(request, new HttpResponse<IllegalBookListResponse>(IllegalBookListResponse.class) {
            @Override
            public void success(IllegalBookListResponse response) {
                mListView.setLoadingFinish();
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // A non-empty result clears all four input fields before showing the rows. An
                    // empty result marks the list as complete and shows a "no documents" toast.
                    if (response.results != null && !response.results.isEmpty()) {
                        nameEdit.setText("");
                        idNumberEdit.setText("");
                        mobileNumberEdit.setText("");
                        verifyCodeEdit.setText("");
                        setListData(response.results);
                        if (isUserEvent) {
                            IllegalBookList illegalBookList = response.results.get(0);
                            toDetailSignActivity(illegalBookList);
                        }
                    } else {
                        mListView.setNoMoreData();
                        showToast("暂无文书.");
                    }
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String message) {
                mListView.setLoadingFinish();
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    private void setListData(List<IllegalBookList> illegalBookLists) {
        // The page size is 20. Any page shorter than that marks the end, so a 13-row page is shown
        // and then loading more stops. An empty page returns before the list is touched.
        if (illegalBookLists.isEmpty()) {
            mListView.setNoMoreData();
            return;
        } else if (illegalBookLists.size() < 20) {
            mListView.setNoMoreData();
        }

        // Page > 1 requires mIllegalBookLists already built by an earlier page. New rows go to the
        // end of the list; a first page replaces the rows of the other mode.
        if (
                isLoadInitData ? mBaseRequest.pageindex > 1 : request.pageindex > 1
                ) {
            mIllegalBookLists.addAll(illegalBookLists);
            mAdapter.notifyDataSetChanged();
        } else {
            // clear plus addAll keeps the same list object, so notifying the existing adapter is
            // enough to show the new first page.
            if (null != mIllegalBookLists) {
                mIllegalBookLists.clear();
                mIllegalBookLists.addAll(0, illegalBookLists);
                mAdapter.notifyDataSetChanged();
            } else {
                // This is the first non-empty page since the list was null. The adapter is created
                // here and attached to the list view.
                mIllegalBookLists = illegalBookLists;
                mAdapter = new RoadTrafficAccidentBookListAdapter(this, mIllegalBookLists);
                mListView.setAdapter(mAdapter);
            }
        }

        // Once more than one row exists, the bottom card is pinned to the parent bottom with a 10
        // px margin. The list is set to run from the top down to just above the card. removeRule
        // needs API 17, so older devices keep the BELOW rule.
        if (null != mIllegalBookLists && mIllegalBookLists.size() > 1) {
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomCardView.getLayoutParams();
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (Build.VERSION.SDK_INT > 16) {
                bottomParams.removeRule(RelativeLayout.BELOW);
            }
            bottomParams.bottomMargin = 10;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ABOVE, R.id.bottomLayout);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels any running countdown and restores the button. A user who returns to
        // the screen can request a new code right away.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            btnVerify.setEnabled(true);
            btnVerify.setText("获取验证码");
        }
    }

    UserSignDrawDialog mUserSignDrawDialog;

    /**
     * The dialog is created once and reused. The signature callback is set again on every show,
     * and it hands the saved signature path to synthesisImage.
     */
    void showSignDialog() {
        if (null == mUserSignDrawDialog) {
            mUserSignDrawDialog = new UserSignDrawDialog(this);
        }
        mUserSignDrawDialog.show();
        mUserSignDrawDialog.setSignCallback(new UserSignDrawDialog.SignCallback() {
            @Override
            public void signDone(String signPath) {
                LogTools.e("signPath:" + signPath);
                synthesisImage("/sdcard/pull.png", signPath);
            }

        });
    }

    /**
     * The constant switch always takes case 3. That branch builds a bitmap from the signature and
     * source images with ImageTools, saves it to a path from FileTools, and logs that path. The
     * logged path starts as the signature path and becomes the saved image's path.
     */
    private void synthesisImage(String sourceFilePath, String signFilePath) {
        String resultFilePath = signFilePath;
        switch (3) {
            case 3:
                Bitmap bitmap = ImageTools.buildBitmap(signFilePath, sourceFilePath, 112, 818);
                resultFilePath = FileTools.getImgSavePath(RoadTrafficAccidentBookListActivity.this);
                ImageTools.saveBitmap(bitmap, resultFilePath);
                break;
            default:
                break;
        }
        LogTools.e("resultFilePath=" + resultFilePath);
    }

}
