package zzy.handan.trafficpolice.ui.fragment.tabs;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.widget.PointerGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.Weather;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.model.response.WeatherResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.AppSearchActivity;
import zzy.handan.trafficpolice.ui.TalkActivity;
import zzy.handan.trafficpolice.ui.adapter.HomeBannerPagerAdapter;
import zzy.handan.trafficpolice.ui.adapter.HomeMenuPagerAdapter;
import zzy.handan.trafficpolice.ui.fragment.HomePageOneFragment;
import zzy.handan.trafficpolice.ui.fragment.HomePageTwoFragment;
import zzy.handan.trafficpolice.ui.fragment.SuperFragment;
import zzy.handan.trafficpolice.ui.widget.DynamicWeatherCloudyView;
import zzy.handan.trafficpolice.ui.widget.HomeBannerViewPagerTransformer;
import zzy.handan.trafficpolice.ui.widget.RainSnowSurfaceView;

/**
 * Builds the home tab: a title, a weather panel, an auto-playing banner pager, a two-page menu
 * pager and a search box. create() wires these up in order. Weather and banner data come from
 * MainApplication when it already holds them, and otherwise from an HTTP request. One Handler,
 * created with this fragment as its callback, drives the banner rotation with 2000 ms ticks.
 * handleMessage moves the pager one page on each tick. isPlayBanner, set true in onResume and
 * false in onDestroyView, decides whether each tick schedules the next one.
 */
public class HomeFragment extends SuperFragment implements Handler.Callback{

    /**
     * Message codes handled in handleMessage; a banner tick advances the pager, a weather tick
     * redraws the cloudy view.
     */
    private final static int MSG_PLAY_BANNER = 1;//播放警讯栏目
    private final static int MSG_PLAY_WEATHER = 3;
    /**
     * Created in create() with this fragment as its Handler.Callback, so posted runnables and
     * messages end up in handleMessage on the thread that ran create().
     */
    private Handler handler;


    @ViewInject(R.id.toolbar_title)
    private TextView titleText;//顶部标题

    @ViewInject(R.id.home_bgImageView)
    private ImageView bgImageView;//天气背景图片
    @ViewInject(R.id.home_rainView)
    private RainSnowSurfaceView mRainSnowSurfaceView;//下雨面板
    @ViewInject(R.id.home_weatherView)
    private DynamicWeatherCloudyView weatherDynamicView;//多云面板
    @ViewInject(R.id.home_weatherIcon)
    private ImageView weatherImage;
    @ViewInject(R.id.home_weather)
    private TextView weatherText;
    @ViewInject(R.id.home_oc)
    private TextView ocText;
    @ViewInject(R.id.home_weekday)
    private TextView weekdayText;

    @ViewInject(R.id.home_bannerPager)
    private ViewPager bannerViewPager;
    @ViewInject(R.id.home_banner_flag)
    private PointerGroup bannerFlag;
    @ViewInject(R.id.home_menuViewPager)
    private ViewPager menuViewPager;
    @ViewInject(R.id.home_menu_flag)
    private PointerGroup menuFlag;

    @ViewInject(R.id.home_searchEdit)
    private EditText searchEdit;
    /**
     * Checked inside each banner tick; while true the tick schedules another one 2000 ms later.
     */
    private boolean isPlayBanner = false;

    /**
     * Holds the banner items, used only as the wrap-around bound for auto-play; setupBanner
     * appends to it.
     */
    private List<PoliceInfo> bannerInfos;

    @Override
    public void create() {
        titleText.setText("邯郸交警");
        // The handler must exist before initBanner, because setupBanner can start the banner loop
        // straight away when the list is already cached.
        handler = new Handler(this);
        bannerInfos = new ArrayList<>();
        initBanner();
        initWeather();

        weekdayText.setText(DateTools.getNowWeek());
        searchBar();
        setHomeMenuPager();
    }

    private void setHomeMenuPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomePageOneFragment());
        fragmentList.add(new HomePageTwoFragment());
        // Child fragment manager is used since the menu pages are nested inside this fragment.
        menuViewPager.setAdapter(new HomeMenuPagerAdapter(getChildFragmentManager(), fragmentList));

        menuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                menuFlag.setNowSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Fixed at two dots to match the two pages added above; the dots sit at the end of the
        // bar, vertically centred, with the first selected.
        menuFlag.setItemSize(2);
        menuFlag.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        menuFlag.setNowSelected(0);
    }

    private void searchBar() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false leaves the
                // event unconsumed for the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
    }

    @Event(R.id.home_searchLayout)
    private void searchClick(View v) {
        doSearch();
    }

    private void doSearch(){
        String keyword = searchEdit.getText().toString();
        // Blank input does nothing, so the keyboard stays open and the text stays in place.
        if(StringUtils.isEmpty(keyword)){
            return;
        }
        // The keyboard is toggled and the field cleared before launching the search screen, which
        // gets the text under the "keyword" extra.
        PlatformTools.toggleInputMethod(getActivity());
        searchEdit.setText("");
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        AppTools.jumpActivity(getActivity(), AppSearchActivity.class, intent);
    }

    /**
     * 循环刷新天气动态背景
     */
    private void playBackground() {
        // Every 15 ms this posts a weather message and schedules itself again, which redraws the
        // cloudy view until the handler's callbacks are removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_PLAY_WEATHER);
                playBackground();
            }
        }, 15);
    }

    private void initWeather(){
        Weather weather = MainApplication.getInstance().weather;
        // A weather value already cached on the application is shown at once with no request.
        if (weather != null) {
            setWeather(weather);
        } else {
            HttpRequest.getWeather(new BaseRequest(getActivity()), new HttpResponse<WeatherResponse>(WeatherResponse.class) {
                @Override
                public void success(WeatherResponse response) {
                    if(response.isSuccess()){
                        // A successful fetch is cached on the application so later home views can
                        // skip the request; errors leave the weather views as laid out.
                        MainApplication.getInstance().weather = response.results;
                        setWeather(response.results);
                    }
                }

                @Override
                public void error(String error) {

                }
            });
        }

    }

    private void initBanner(){
        // A cached banner list on the application skips the network.
        if (MainApplication.getInstance().bannerList != null) {
            setupBanner(MainApplication.getInstance().bannerList);
        } else {
            HttpRequest.getBanner(new BaseRequest(getActivity()), new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
                @Override
                public void success(PoliceInfoResponse response) {
                    // The fetched results go straight to setupBanner, which returns without
                    // changes when the list is null or empty.
                    setupBanner(response.results);
                }

                @Override
                public void error(String error) {

                }
            });
        }
    }

    private void setWeather(Weather weather){
        if(weather == null) return;
        x.image().bind(weatherImage, weather.imgpath);

        int hour = DateTools.getNowHour();
        // TODO 天气
        if(hour < 18 && hour > 6){
            setDayWeatherStatus(weather.status1, weather.temperature1);
        }else{
            setNightWeatherStatus(weather.status2, weather.temperature2);
        }

    }

    private void setDayWeatherStatus(String weather, String temperature){
        weatherText.setText(weather);
        // The temperature string is shown as received with °C appended, so a temperature of 12
        // reads 12°C.
        ocText.setText(temperature + "°C");
        if(!weather.contains("雨") && !weather.contains("雪") && !weather.contains("晴") && !weather.contains("云")
                && !weather.contains("阴") && !weather.contains("霾")){
            weather.contains("沙");
        }
    }

    private void setNightWeatherStatus(String weather, String temperature){
        weatherText.setText(weather);
        ocText.setText(temperature + "°C");
        if(!weather.contains("雨") && !weather.contains("雪") && !weather.contains("晴") && !weather.contains("云")
                && !weather.contains("阴") && !weather.contains("霾")){
            weather.contains("沙");
        }
    }


    private void setupBanner(List<PoliceInfo> bannerList) {
        // A null or empty list leaves the banner pager without an adapter and starts no auto-play.
        if(bannerList != null && bannerList.size() > 0){
            bannerInfos.addAll(bannerList);

            // Keeps up to three pages on each side alive so the page transformer has neighbours to
            // draw during transitions.
            bannerViewPager.setOffscreenPageLimit(3);
            bannerViewPager.setPageTransformer(true, new HomeBannerViewPagerTransformer());
            // 设置Pager
            HomeBannerPagerAdapter bannerPagerAdapter = new HomeBannerPagerAdapter(getActivity(),bannerList);
            bannerViewPager.setAdapter(bannerPagerAdapter);

            // 添加指标改变监听
            bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    bannerFlag.setNowSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // With a single banner, the indicator is not sized and auto-play never starts; with
            // two or more, the dots match the count and the loop is scheduled.
            if (bannerList.size() > 1) {
                int size = bannerList.size();
                bannerFlag.setItemSize(size);

                bannerFlag.setNowSelected(0);

                playBanner();
                // The first tick fires 2000 ms after this, so the pager starts on the second
                // banner and auto-play moves on from there.
                bannerViewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Each tick sends one banner message; the next tick is scheduled only if isPlayBanner is true
     * when this tick runs, so the loop stops by itself once the flag is cleared.
     */
    private void playBanner() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_PLAY_BANNER);
                if (isPlayBanner) {
                    playBanner();
                }
            }
        }, 2000);
    }

    @Event(R.id.home_talkLayout)
    private void talkLayout(View v){
        AppTools.jumpActivity(getActivity(), TalkActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns on rescheduling for the banner loop that setupBanner already posted.
        isPlayBanner = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_BANNER: // 轮播栏目
                int curIndex = bannerViewPager.getCurrentItem();

                // Advances by one and wraps at the last item; with 3 banners the index goes 0, 1,
                // 2, then back to 0.
                if (curIndex < bannerInfos.size() - 1) {
                    curIndex += 1;
                } else {
                    curIndex = 0;
                }
                bannerViewPager.setCurrentItem(curIndex);
                break;
            case MSG_PLAY_WEATHER:
                weatherDynamicView.invalidate();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the banner loop with the view; create() starts it again for a new view.
        isPlayBanner = false;
        // Passing null removes every pending runnable and message, including the 2000 ms banner
        // tick already queued.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_home;
    }
}
