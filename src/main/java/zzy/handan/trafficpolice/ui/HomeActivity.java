/*
 * Runs the home screen: a self-advancing banner pager, a two-page menu pager with an indicator, a
 * search box and a weather panel with animated backgrounds. create starts the banner and weather
 * requests and wires up the search and menu pagers. Weather comes from the application-wide cache
 * when present; otherwise it is fetched and then stored there. Banner data arrives asynchronously
 * and fills bannerInfos, which handleMessage uses to wrap the pager index. A 6-second chain of
 * delayed posts drives the auto-advance, and it keeps going only while isPlayBanner is true.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.HomeBannerPagerAdapter;
import zzy.handan.trafficpolice.ui.adapter.HomeMenuPagerAdapter;
import zzy.handan.trafficpolice.ui.fragment.HomePageOneFragment;
import zzy.handan.trafficpolice.ui.fragment.HomePageTwoFragment;
import zzy.handan.trafficpolice.ui.widget.DynamicWeatherCloudyView;
import zzy.handan.trafficpolice.ui.widget.HomeBannerViewPagerTransformer;
import zzy.handan.trafficpolice.ui.widget.RainSnowSurfaceView;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * Handler.Callback lets the delayed banner ticks and the message-3 redraw requests be handled on
 * the main thread in handleMessage.
 */
public class HomeActivity extends RootActivity implements Handler.Callback {

    /**
     * Message code for one step of banner auto-advance; handleMessage also accepts the literal 3
     * for a weather-view redraw.
     */
    private static final int MSG_PLAY_BANNER = 1;

    @ViewInject(R.id.toolbar_title)
    private TextView titleText;
    @ViewInject(R.id.home_weatherIcon)
    private ImageView weatherImage;
    @ViewInject(R.id.home_weather)
    private TextView weatherText;
    @ViewInject(R.id.home_oc)
    private TextView ocText;
    @ViewInject(R.id.home_searchEdit)
    private EditText searchEdit;
    @ViewInject(R.id.home_rainView)
    private RainSnowSurfaceView mRainSnowSurfaceView;
    @ViewInject(R.id.home_bannerPager)
    private ViewPager viewPager;
    @ViewInject(R.id.home_weekday)
    private TextView weekdayText;
    @ViewInject(R.id.home_menuViewPager)
    private ViewPager menuViewPager;
    @ViewInject(R.id.home_weatherView)
    private DynamicWeatherCloudyView weatherDynamicView;
    @ViewInject(R.id.home_bgImageView)
    private ImageView bgImageView;
    @ViewInject(R.id.home_menu_flag)
    private PointerGroup menuFlag;
    @ViewInject(R.id.gifImageView)
    private ImageView gifImageView;

    private Handler handler;
    /**
     * Holds every banner added by setupBanner; handleMessage uses its size to tell when the last
     * page is reached and to wrap to the first.
     */
    private List<PoliceInfo> bannerInfos;
    /**
     * Lets the banner loop reschedule itself. It is false until onResume and cleared again in
     * onDestroy.
     */
    private boolean isPlayBanner = false;

    @Override
    public void create() {
        titleText.setText("邯郸交警");
        handler = new Handler(this);
        bannerInfos = new ArrayList<>();

        // Banner and weather requests are started before the pagers are set up; their callbacks
        // fill the views whenever the responses arrive.
        getBanner();
        getWeather();
        weekdayText.setText(DateTools.getNowWeek());

        searchBar();
        setHomeMenuPager();

    }

    private void setHomeMenuPager() {
        List<Fragment> list = new ArrayList<>();
        list.add(new HomePageOneFragment());
        list.add(new HomePageTwoFragment());
        menuViewPager.setAdapter(new HomeMenuPagerAdapter(getSupportFragmentManager(), list));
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

        // Must match the two fragments added above, since onPageSelected passes the pager position
        // straight to the indicator.
        menuFlag.setItemSize(2);
        menuFlag.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        menuFlag.setNowSelected(0);
    }

    private void searchBar() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                // Returning false leaves the IME action unconsumed even after a search has
                // started.
                return false;
            }
        });
    }

    @Event(R.id.home_searchImg)
    private void searchClick(View v) {
        doSearch();
    }

    /**
     * Empty input does nothing. Otherwise the keyboard is toggled, the box is cleared and the text
     * is passed to AppSearchActivity as the "keyword" extra.
     */
    private void doSearch() {
        String key = searchEdit.getText().toString();
        if(!StringUtils.isEmpty(key)) {
            PlatformTools.toggleInputMethod(this);
            searchEdit.setText("");
            Intent intent = new Intent();
            intent.putExtra("keyword", key);
            AppTools.jumpActivity(this, AppSearchActivity.class, intent);
        }
    }

    private void playBackground() {
        // Each run sends message 3, which redraws the weather view, and then schedules itself
        // again 15 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
                playBackground();
            }
        }, 15);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AnimationDrawable) gifImageView.getDrawable()).start();
        // Animations start in onStart and stop in onStop, so they run only while the screen is
        // visible.
        weatherDynamicView.move();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((AnimationDrawable) gifImageView.getDrawable()).stop();
        weatherDynamicView.stop();
    }

    private void getWeather() {
        // A weather object cached on the application is reused, so only the first home screen
        // since process start makes the request.
        Weather weather = MainApplication.getInstance().weather;
        if(weather != null) {
            setWeather(weather);
        } else {
            HttpRequest.getWeather(new BaseRequest(this), new HttpResponse<WeatherResponse>(WeatherResponse.class) {

                @Override
                public void success(WeatherResponse response) {
                    if(response.isSuccess()) {
                        // The cache is filled only on a successful response; on failure or error
                        // the weather views keep their layout defaults.
                        MainApplication.getInstance().weather = response.results;
                        setWeather(response.results);
                    }
                }

                @Override
                public void error(String message) {

                }
            });
        }
    }

    private void getBanner() {
        HttpRequest.getBanner(new BaseRequest(this), new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // Banner results are used as received, with no success check; setupBanner itself
                // ignores a null or empty list.
                setupBanner(response.results);
            }

            @Override
            public void error(String message) {

            }
        });
    }

    private void setWeather(Weather weather) {
        if(weather == null) {
            return;
        }
        x.image().bind(weatherImage, weather.imgpath);
        int hour = DateTools.getNowHour();
        // Hours 7 to 17 count as day. For example, hour 6 or hour 18 takes the night branch and
        // shows status2 and temperature2.
        if(hour < 18 && hour > 6) {
            setDayWeatherStatus(weather.status1, weather.temperature1);
        } else {
            setNightWeatherStatus(weather.status2, weather.temperature2);
        }
    }

    private void setDayWeatherStatus(String status, String temperature) {
        weatherText.setText(status);
        ocText.setText(temperature+"°C");
        // Rain or snow is handed to the surface view and the background image is left unchanged.
        // Every other status hides that view and picks a background by the first matching keyword:
        // 晴, then 云 or 阴, then 霾 or 沙, else the cloudy-night image.
        if(status.contains("雨") || status.contains("雪")) {
            mRainSnowSurfaceView.setWeatherStatus(status);
        } else {
            mRainSnowSurfaceView.setVisibility(View.GONE);
            if(status.contains("晴")) {
                weatherDynamicView.setVisibility(View.VISIBLE);
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_sun, 1));
            } else if(status.contains("云") || status.contains("阴")) {
                weatherDynamicView.setVisibility(View.VISIBLE);
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_rain, 1));
            } else if(status.contains("霾") || status.contains("沙")) {
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_wumai, 1));
            } else {
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_cloudy_night, 1));
            }
        }
    }

    private void setNightWeatherStatus(String status, String temperature) {
        weatherText.setText(status);
        ocText.setText(temperature+"°C");
        if(status.contains("雨") || status.contains("雪")) {
            mRainSnowSurfaceView.setWeatherStatus(status);
        } else {
            mRainSnowSurfaceView.setVisibility(View.GONE);
            // The night branch matches the day branch except for the image shown for a 晴 status.
            if(status.contains("晴")) {
                weatherDynamicView.setVisibility(View.VISIBLE);
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_sun_night, 1));
            } else if(status.contains("云") || status.contains("阴")) {
                weatherDynamicView.setVisibility(View.VISIBLE);
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_rain, 1));
            } else if(status.contains("霾") || status.contains("沙")) {
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_wumai, 1));
            } else {
                bgImageView.setImageBitmap(AppHelper.readBitMap(this, R.drawable.bg_cloudy_night, 1));
            }
        }
    }

    private void setupBanner(List<PoliceInfo> banners) {
        // A null or empty list leaves the pager without an adapter and never starts the
        // auto-advance loop.
        if(banners == null || banners.size() <= 0) {
            return;
        }
        bannerInfos.addAll(banners);
        int size = banners.size();
        viewPager.setPageTransformer(true, new HomeBannerViewPagerTransformer());
        viewPager.setAdapter(new HomeBannerPagerAdapter(this, banners));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A single banner is never auto-advanced, because there would be nothing to rotate to.
        if(banners.size() > 1) {
            playBanner();
        }

    }

    private void playBanner() {
        // Each tick fires 6000 ms after it is posted and reschedules only if isPlayBanner is still
        // true; once a tick sees false, the chain ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_PLAY_BANNER);
                if (isPlayBanner) {
                    playBanner();
                }
            }
        }, 6000);
    }

    @Event(R.id.home_talkView)
    private void talkLayout(View v) {
        AppTools.jumpActivity(this, TalkActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlayBanner = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPlayBanner = false;
        // Clearing all pending posts stops both the banner ticks and the 15 ms redraw loop from
        // running after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false, without calling super, reports every key as unhandled by this activity.
        return false;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_PLAY_BANNER:
                int item = viewPager.getCurrentItem();
                // This advances by one and wraps at the end. With 3 banners, item 2 becomes 0,
                // while items 0 and 1 become 1 and 2.
                if(item < bannerInfos.size() -1) {
                    item += 1;
                } else {
                    item = 0;
                }
                viewPager.setCurrentItem(item);
                break;
            case 3:
                weatherDynamicView.invalidate();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_home;
    }
}
