/*
 * Shows the settings page with a single change-password entry and an exit-login action. Logging
 * out asks for confirmation, calls the exit request and, only on a successful server reply, clears
 * the saved uid and the application's userInfo. It then returns result code 21 to the opening
 * activity and closes.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.util.Collections;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.MoreAdapter;

/**
 * 更多
 */
public class MoreActivity extends RootActivity {

    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    public int setContentView() {
        return R.layout.activity_more;
    }

    @Override
    public void create() {
        setTitle("更多");
        setCanBack(true);
        // The list holds exactly one row, so every click reaches the change-password screen.
        listView.setAdapter(new MoreAdapter(this, Collections.singletonList("修改密码")));
    }

    @Event(type = AdapterView.OnItemClickListener.class,value = R.id.listView)
    private void itemClick(AdapterView<?> parent, View view, int position, long id){
        // Position is ignored because only one row exists; adding rows would require a switch on
        // position.
        AppTools.jumpActivity(this,ChangePwdActivity.class);
    }

    @Event(R.id.exitLoginTv)
    private void exitLogin(View view){
        WidgetTools.showInfoDialog(this, "确认退出登录？", "退出登录", new ShowDialogCallback() {
            @Override
            public void positive() {
                // Runs only from the confirm button; the empty negative callback just leaves the
                // dialog closed with nothing changed.
                exitApp();
            }

            @Override
            public void negative() {

            }
        });
    }

    private void exitApp(){
        showProgressDialog();
        HttpRequest.exit(new BaseRequest(MoreActivity.this), new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                if (response.isSuccess()){
                    // A null uid is what other screens read as logged out, for example the menu
                    // choice in MyActivity.
                    BaseSaveTools.saveStringConfig(MoreActivity.this,"uid",null);
                    ((MainApplication)getApplication()).userInfo = null;
                    // 21: 通知上一页已退出登录
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }
}
