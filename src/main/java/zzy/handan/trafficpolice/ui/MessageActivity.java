/*
 * Shows three message pages (today, traffic, weather) in a ViewPager kept in sync both ways with a
 * TabLayout. Each tab uses a custom view built by MessagePagerAdapter from icons and titles given
 * in page order. The back key and every other key are swallowed in onKeyDown.
 */
package zzy.handan.trafficpolice.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.MessagePagerAdapter;
import zzy.handan.trafficpolice.ui.fragment.TodayFragment;
import zzy.handan.trafficpolice.ui.fragment.TrafficFragment;
import zzy.handan.trafficpolice.ui.fragment.WeatherFragment;

/**
 * 信息
 */

public class MessageActivity extends RootActivity {

    @ViewInject(R.id.message_viewpager)
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public void create() {
        tabLayout = (TabLayout) findViewById(R.id.message_tabLayout);
        setCanBack(false);
        setTitle("信息");
        setViewPager();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_message;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the activity's default key
        // handling, including Back, is skipped.
        return false;
    }

    private void setViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TodayFragment.newInstance());
        fragments.add(TrafficFragment.newInstance());
        fragments.add(WeatherFragment.newInstance());
        // Held final so the page listener below can read the page count.
        final int SIZE = fragments.size();
        final MessagePagerAdapter adapter = new MessagePagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Page swipes select the matching tab, and the next line makes tab taps switch the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Icons and titles are given in page order, today, traffic and weather, before the loop
        // asks the adapter for each tab's view.
        adapter.setIcons(new int[]{R.drawable.ic_message_today_selector, R.drawable.ic_message_car_selector, R.drawable.ic_message_weather_selector});
        adapter.setTitles(new String[]{"今日", "交通", "天气"});
        // One tab per fragment, so tab i always pairs with page i.
        for (int i = 0; i < SIZE; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(adapter.getTabView(i));
            tabLayout.addTab(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < SIZE; i++) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setItemSelected(int position){
        tabLayout.getTabAt(position).getCustomView();
    }
}
