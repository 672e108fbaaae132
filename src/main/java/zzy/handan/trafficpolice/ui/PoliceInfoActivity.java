/*
 * Menu of police-information categories: each category button opens PoliceInfoListActivity with a
 * short category code in the "type" extra, and the follow-us button opens AttentionActivity
 * instead.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;

import com.ixvitro.simplelib.tools.AppTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

public class PoliceInfoActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_police_information;
    }

    @Override
    public void create() {
        setTitle("警务资讯");
        setCanBack(true);
    }

    /**
     * 交管动态
     */
    @Event(R.id.jiaoguandongtai)
    private void jiaoguandongtaiClick(View v){
        gotoList("jgtd");
    }

    /**
     * 公告公示
     */
    @Event(R.id.gonggaogongshi)
    private void gonggaogongshiClick(View v){
        gotoList("gggs");
    }

    /**
     * 交通法规
     */
    @Event(R.id.jiaotongfagui)
    private void jiaotongfaguiClick(View v){
        gotoList("jtfg");
    }

    /**
     * 办事流程
     */
    @Event(R.id.banshiliucheng)
    private void banshiliuchengClick(View v){
        gotoList("bslc");
    }

    /**
     * 交通安全
     */
    @Event(R.id.jiaotonganquan)
    private void jiaotonganquanClick(View v){
        gotoList("jtaq");
    }

    /**
     * 关注我们
     */
    @Event(R.id.guanzhuwomen)
    private void aboutClick(View v){
        AppTools.jumpActivity(this, AttentionActivity.class);
    }

    /**
     * PoliceInfoListActivity reads this "type" value to choose its title and to set the request's
     * ctype.
     */
    private void gotoList(String type){
        Intent i = new Intent();
        i.putExtra("type", type);
        AppTools.jumpActivity(this, PoliceInfoListActivity.class, i);
    }
}
