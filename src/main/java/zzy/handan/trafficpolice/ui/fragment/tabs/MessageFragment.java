/*
 * Hosts the 信息 screen, with three list tabs, 今日, 交通 and 天气, in a ViewPager. Each tab has two image
 * views, an unselected icon and a selected one, and only one of the pair is visible at a time.
 * Clicking a tab swaps its pair and moves the pager. When the page changes, setSelected resets
 * every pair and then clicks the matching tab. Both swipes and taps therefore end with exactly one
 * tab highlighted.
 */
package zzy.handan.trafficpolice.ui.fragment.tabs;

import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.ui.adapter.MessagePagerAdapter;
import zzy.handan.trafficpolice.ui.fragment.SuperFragment;
import zzy.handan.trafficpolice.ui.fragment.TodayFragment;
import zzy.handan.trafficpolice.ui.fragment.TrafficFragment;
import zzy.handan.trafficpolice.ui.fragment.WeatherFragment;

/**
 * 信息界面
 */
public class MessageFragment extends SuperFragment {

    @ViewInject(R.id.message_viewpager)
    private ViewPager viewPager;


    @ViewInject(R.id.today)
    private ImageView today;
    @ViewInject(R.id.traffic)
    private ImageView traffic;
    /**
     * Field and id spell weather as "wethar"; both must stay in step with the layout.
     */
    @ViewInject(R.id.wethar)
    private ImageView weather;

    @ViewInject(R.id.today_select)
    private ImageView todaySelect;
    @ViewInject(R.id.traffic_select)
    private ImageView trafficSelect;
    @ViewInject(R.id.wethar_select)
    private ImageView weatherSelect;


    @Override
    public void create() {
        // The title view is looked up by hand from view rather than injected like the other
        // fields.
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText("信息");
        setViewPager();
        setTabCheckListener();
        // Highlights the first tab; the pager is already on page 0, so no page change follows and
        // the other tabs keep the reset state from setTabCheckListener.
        today.performClick();
    }

    private void setViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // Page order here must match the indexes 0, 1 and 2 used by the tab clicks and by
        // setSelected.
        fragments.add(TodayFragment.newInstance());
        fragments.add(TrafficFragment.newInstance());
        fragments.add(WeatherFragment.newInstance());


        int pagerCount = fragments.size();
        MessagePagerAdapter messagePagerAdapter = new MessagePagerAdapter(getActivity(), getChildFragmentManager(), fragments);
        viewPager.setAdapter(messagePagerAdapter);
        viewPager.setCurrentItem(0);

        // 添加指标改变监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //根据选中的索引设置tab的选中状态
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void setTabCheckListener() {
        // Starts with every tab unselected so the first click leaves only one selected icon
        // visible.
        setSelectViewGone();
        setUnselectViewVisible();
        today.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click changes only this tab's pair; the other tabs are reset through
                // onPageSelected when the page actually changes.
                today.setVisibility(View.GONE);
                todaySelect.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
            }
        });

        traffic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                traffic.setVisibility(View.GONE);
                trafficSelect.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
            }
        });

        weather.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weather.setVisibility(View.GONE);
                weatherSelect.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(2);
            }
        });

    }


    private void setSelectViewGone() {
        todaySelect.setVisibility(View.GONE);
        trafficSelect.setVisibility(View.GONE);
        weatherSelect.setVisibility(View.GONE);
    }

    private void setUnselectViewVisible() {
        today.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        weather.setVisibility(View.VISIBLE);
    }


    /**
     * Indexes outside 0 to 2 hide every selected icon and click nothing.
     */
    private void setSelected(int position) {
        setSelectViewGone();
        setUnselectViewVisible();
        switch (position) {
            case 0:
                today.performClick();
                break;
            case 1:
                traffic.performClick();
                break;
            case 2:
                weather.performClick();
                break;
        }
    }

    private void checkedAnim(View view) {
        // Stretches the view vertically from 1 to 1.5 times its height over 100 ms; unCheckedAnim
        // runs the same animation in reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        animator.setDuration(100);
        animator.start();
    }

    private void unCheckedAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f);
        animator.setDuration(100);
        animator.start();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_message;
    }
}
