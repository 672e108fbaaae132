/*
 * Legacy TabActivity host in which each of three tabs embeds a whole activity through an Intent,
 * labelled 首页, 资讯 and 我的.
 */
package zzy.handan.trafficpolice.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import zzy.handan.trafficpolice.R;

/**
 * Old main screen: tabs hosting HomeActivity, MessageActivity and MyActivity.
 */
public class MainActivityOld extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页").setContent(new Intent(this, HomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("message").setIndicator("资讯").setContent(new Intent(this, MessageActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("my").setIndicator("我的").setContent(new Intent(this, MyActivity.class)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super, so Activity's default key handling, back
        // included, is skipped here.
        return false;
    }
}
