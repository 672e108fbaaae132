/*
 * Robolectric tests that drive the app's real activities and fragments against the server reached
 * through AppRun, then check views, started intents, toasts, dialogs and list rows. Each test
 * builds or launches a screen and waits on the main looper with idle or idleUntil until
 * asynchronous loads land. Several tests share state that outlives a single call: the default
 * TimeZone, which atHour shifts and restoreZone puts back; fields on the MainApplication instance
 * such as weather and userInfo; the saved "uid" config; and the started-activity queue, which
 * getNextStartedActivity drains. The private helpers at the bottom hide ListView header and footer
 * offsets and turn HttpResponse callbacks into a plain return value.
 */
package zzy.handan.trafficpolice.news;

import static zzy.handan.trafficpolice.AppRun.idle;
import static org.junit.Assert.*;
import static zzy.handan.trafficpolice.AppRun.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.FileTools;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.UserInfo;
import zzy.handan.trafficpolice.model.Weather;
import zzy.handan.trafficpolice.model.request.*;
import zzy.handan.trafficpolice.model.response.*;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.*;
import zzy.handan.trafficpolice.ui.fragment.*;
import zzy.handan.trafficpolice.ui.widget.*;
import zzy.handan.trafficpolice.utils.AppHelper;

/** Issue 6: home screen, news, search, police information, images, favourites, chat and push messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsJobsTest {
    /**
     * Captured once when the class loads, before any test runs, so the zone that atHour replaces
     * can always be put back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a zone shifted by atHour would leak into later tests that read the local
        // hour.
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void j14WeatherPanelAndBothMenuPages() throws Exception {
        // Noon is inside the day range shown by the hour loop in the next test, so the panel is
        // expected to show the day weather values.
        atHour(12);
        MainActivity main = launch();
        assertEquals("晴", text(main, R.id.home_weather));
        assertEquals("6°C", text(main, R.id.home_oc));
        assertEquals(DateTools.getNowWeek(), text(main, R.id.home_weekday));
        ((ViewPager) main.findViewById(R.id.home_menuViewPager)).setCurrentItem(1);
        idle();
        assertTrue(main.findViewById(R.id.home_dianziPass).isShown());
    }

    @Test
    public void homeActivityDayNightChoiceBackgroundsAndRainSnow() throws Exception {
        // Seeds the weather that HomeActivity reads from the application instance, using the
        // server's own GetWearth result.
        MainApplication.getInstance().weather = AppRun.call("ApiOther/GetWearth", new JSONObject())
                .getJSONObject("results").toJavaObject(Weather.class);
        // These four arrays are parallel and indexed by i. Because atHour sets minute 30, the
        // hours straddle two switch points: 6:30 and 18:30 expect the night values and the rain
        // background, while 7:30 and 17:30 expect the day values and the sun background.
        int[] hours = {6, 7, 17, 18};
        String[] shown = {"多云 -3°C", "晴 6°C", "晴 6°C", "多云 -3°C"};
        int[] backgrounds = {R.drawable.bg_rain, R.drawable.bg_sun, R.drawable.bg_sun, R.drawable.bg_rain};
        for (int i = 0; i < hours.length; i++) {
            atHour(hours[i]);
            // A fresh activity is built for each hour because the values are read during setup. It
            // is destroyed at the end of the iteration so the next one starts clean.
            ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
            assertEquals("hour " + hours[i], shown[i], text(c.get(), R.id.home_weather) + " " + text(c.get(), R.id.home_oc));
            assertBackground(c.get(), backgrounds[i]);
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.home_weatherView).getVisibility());
            c.pause().stop().destroy();
        }
        // Fixing the hour at noon leaves the weather status as the only thing that changes in the
        // second loop.
        atHour(12);
        String[] statuses = {"大雨", "小雪", "霾"};
        // This is the expected number of grains in the rain view for each status. A zero means the
        // view must be GONE and the haze background used instead.
        int[] grains = {20, 10, 0};
        for (int i = 0; i < statuses.length; i++) {
            // Overwrites status1 on the shared weather object, so each iteration replaces the
            // status set by the one before it.
            MainApplication.getInstance().weather.status1 = statuses[i];
            ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
            View rain = c.get().findViewById(R.id.home_rainView);
            if (grains[i] > 0) {
                assertEquals(View.VISIBLE, rain.getVisibility());
                // The grain count is read from the view's "grains" array by reflection.
                assertEquals(grains[i], ((Object[]) ReflectionHelpers.getField(rain, "grains")).length);
            } else {
                assertEquals(View.GONE, rain.getVisibility());
                assertBackground(c.get(), R.drawable.bg_wumai);
            }
            c.pause().stop().destroy();
        }
    }

    @Test
    public void j15BannerOpensArticle() throws Exception {
        ViewPager banner = launch().findViewById(R.id.home_bannerPager);
        // The server supplies three banner items.
        assertEquals(3, banner.getAdapter().getCount());
        ((View) withText(banner, "机动车检验新规实施").getParent()).performClick();
        assertOpens("机动车检验新规实施", 2);
    }

    @Test
    public void bannerStopsTurningOnceTheHomeTabIsLeft() throws Exception {
        MainActivity main = launch();
        ViewPager banner = main.findViewById(R.id.home_bannerPager);
        showTab(main, R.id.menu_msg);
        int shown = banner.getCurrentItem();
        // Advances the main looper by five seconds. If the banner were still posting its page
        // turns, the current item would change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void infoTabPagesLeaveWithTheirTab() throws Exception {
        MainActivity main = launch();
        showTab(main, R.id.menu_msg);
        showTab(main, R.id.menu_home);
        // Only top-level fragments are checked. After the round trip from the message tab back to
        // home, none of them may be a TodayFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f.toString(), f instanceof TodayFragment);
        }
    }

    @Test
    public void j16HeadlinePopup() throws Exception {
        launch();
        // The popup is shown asynchronously after launch, so the test waits until the latest
        // dialog is an AppInfoDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppInfoDialog);
        AppInfoDialog dialog = (AppInfoDialog) ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.dialog_info_contentImg);
        // The content image also arrives asynchronously. The dialog is only checked once that
        // image has been drawn.
        idleUntil(() -> image.getDrawable() != null);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_app_info_closeImg).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j17SearchPagesToTheLastPageAndOpensArticle() throws Exception {
        MainActivity main = launch();
        EditText search = main.findViewById(R.id.home_searchEdit);
        main.findViewById(R.id.home_searchLayout).performClick();
        idle();
        // Tapping the search layout must start nothing; only the editor's search action opens the
        // results screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        search.setText("今日");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppSearchActivity found = (AppSearchActivity) AppRun.next();
        // The home search box is emptied once a search starts.
        assertEquals("", search.getText().toString());
        // The first page holds 20 rows. One more load brings the total to 22 and hides the footer
        // text, which marks that no further page exists.
        idleUntil(() -> rows(found.listView) == 20);
        assertEquals("今日全市交通运行总体平稳", rowText(found.listView, 0, R.id.today_title));
        assertEquals(View.VISIBLE, row(found.listView, 0).findViewById(R.id.today_flag).getVisibility());
        loadMore(found.listView);
        idleUntil(() -> rows(found.listView) == 22);
        assertEquals(View.GONE, footerText(found.listView).getVisibility());
        String last = rowText(found.listView, 21, R.id.today_title);
        assertTrue(last.contains("今日"));
        // Row 21 is the last one. The article it opens must carry the same title as that row.
        clickRow(found.listView, 21);
        assertEquals(last, title(AppRun.next()));
    }

    @Test
    public void j18InfoTabListsRefreshPagingAndNodata() throws Exception {
        MainActivity main = launch();
        showTab(main, R.id.menu_msg);
        XListView today = fragment(main, TodayFragment.class).mListView;
        idleUntil(() -> rows(today) == 20);
        assertEquals("今日全市交通运行总体平稳", rowText(today, 0, R.id.today_title));
        assertEquals(View.VISIBLE, row(today, 0).findViewById(R.id.read_pointer).getVisibility());
        // Paging runs from 20 rows to 21. The next load adds nothing and hides the footer text, so
        // the count is expected to stay at 21.
        loadMore(today);
        idleUntil(() -> rows(today) == 21);
        loadMore(today);
        idleUntil(() -> footerText(today).getVisibility() == View.GONE);
        assertEquals(21, rows(today));
        // A pull-to-refresh reloads from the first page, which brings the count back to 20.
        pullToRefresh(today);
        idleUntil(() -> rows(today) == 20);
        clickRow(today, 1);
        // Row 1 opens article 34 under the title "今日".
        assertOpens("今日", 34);

        main.findViewById(R.id.traffic).performClick();
        idle();
        TrafficFragment traffic = fragment(main, TrafficFragment.class);
        // The traffic list has no data from the server, so the test waits for the placeholder text
        // view to appear.
        idleUntil(() -> traffic.mTextView.isShown());
        assertEquals("暂无数据", traffic.mTextView.getText().toString());
        main.findViewById(R.id.wethar).performClick();
        idle();
        XListView weather = fragment(main, WeatherFragment.class).mListView;
        idleUntil(() -> rows(weather) == 3);
        assertEquals("今日邯郸晴转多云 6℃/-3℃", rowText(weather, 0, R.id.weather_title));

        // MessageActivity hosts the same list fragments in a TabLayout. Tab index 2 is the weather
        // tab, whose rows must be loaded and visible together.
        MessageActivity tabs = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.message_tabLayout);
        assertEquals("天气", ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_title)).getText());
        tabLayout.getTabAt(2).select();
        idle();
        XListView tabWeather = fragment(tabs, WeatherFragment.class).mListView;
        idleUntil(() -> rows(tabWeather) == 3 && tabWeather.isShown());
    }

    @Test
    public void j19PoliceInformationEntriesListsAndInlineArticle() throws Exception {
        launch().findViewById(R.id.home_policeMsg).performClick();
        PoliceInfoActivity info = (PoliceInfoActivity) AppRun.next();
        // These two arrays are parallel: each entry view and the type extra it must pass to
        // PoliceInfoListActivity.
        int[] ids = {R.id.jiaoguandongtai, R.id.gonggaogongshi, R.id.jiaotongfagui, R.id.banshiliucheng, R.id.jiaotonganquan};
        String[] types = {"jgtd", "gggs", "jtfg", "bslc", "jtaq"};
        for (int i = 0; i < ids.length; i++) {
            info.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent as it reads it, so each iteration sees
            // only the intent its own click started.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(PoliceInfoListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
        info.findViewById(R.id.guanzhuwomen).performClick();
        assertEquals(AttentionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        PoliceInfoListActivity list = Robolectric.buildActivity(PoliceInfoListActivity.class,
                new Intent().putExtra("type", "jgtd")).setup().get();
        assertEquals("交管动态", title(list));
        idleUntil(() -> rows(list.listView) == 20);
        loadMore(list.listView);
        // The first page of 20 rows is followed by a second load that brings the total to 22.
        idleUntil(() -> rows(list.listView) == 22);
        clickRow(list.listView, 0);
        assertOpens("交管动态", 1);

        PoliceInfoListActivity single = Robolectric.buildActivity(PoliceInfoListActivity.class,
                new Intent().putExtra("type", "jtfg")).setup().get();
        idleUntil(() -> single.findViewById(R.id.webview).isShown());
        assertEquals(View.GONE, single.contentLayout.getVisibility());
        assertEquals(article(26), loaded(single, R.id.webview));
    }

    @Test
    public void j20FollowUsSavesQrImage() throws Exception {
        AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        File saved = new File(FileTools.getRootPath(attention), "hdjj_download_code.jpg");
        // The file is deleted first, so the non-zero length checked afterwards can only come from
        // this run.
        saved.delete();
        attention.findViewById(R.id.attention_downloadImg).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("将客户端下载二维码图片保存到本地相册", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The last broadcast must be the media scanner request for the saved image.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void j21ImageViewerShowsUrlOrResourceAndSaves() throws Exception {
        AttentionActivity host = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        // When a URL is passed the resource id is 0. The second call below passes a null URL
        // together with a resource id instead.
        AppHelper.toImageView(host, AppRun.server() + "files/headline.png", 0);
        ImageViewActivity viewer = (ImageViewActivity) AppRun.next();
        ImageView image = viewer.findViewById(R.id.photo_view);
        idleUntil(() -> image.getDrawable() != null);
        // The saved file is named after a millisecond time, as digits followed by ".jpg". The
        // filter accepts only names at or after this moment, so files left by earlier runs do not
        // count.
        long before = System.currentTimeMillis();
        shadowOf(viewer).clickMenuItem(R.id.action_save);
        assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());
        File[] jpgs = new File(FileTools.getRootPath(viewer)).listFiles((d, n) -> n.matches("\\d+\\.jpg")
                && Long.parseLong(n.substring(0, n.length() - 4)) >= before);
        assertEquals(1, jpgs.length);
        assertTrue(jpgs[0].length() > 0);

        AppHelper.toImageView(host, null, R.drawable.img_download_qrcode);
        ImageView local = AppRun.next().findViewById(R.id.photo_view);
        // sameAs compares the pixels of the shown image against the bitmap of the same resource.
        assertTrue(((BitmapDrawable) local.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) host.getResources().getDrawable(R.drawable.img_download_qrcode)).getBitmap()));
    }

    @Test
    public void j22MyFavouritesAfterTheLoginGate() throws Exception {
        MainActivity main = launch();
        showTab(main, R.id.menu_my);
        ListView cells = main.findViewById(R.id.my_list_top);
        // Position 1 of the top list is the favourites entry. Without a user, it only shows the
        // login dialog and starts nothing.
        cells.performItemClick(null, 1, 0);
        assertEquals("请登录后操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Logs in through the server with an MD5 password, then sets both the saved uid and the
        // application's userInfo by hand.
        JSONObject user = AppRun.call("apiUser/UserLogin", new JSONObject().fluentPut("uphoto", "13800000000")
                .fluentPut("password", AppHelper.getMd5Value("abc12345"))).getJSONObject("results");
        BaseSaveTools.saveStringConfig(app(), "uid", user.getString("uid"));
        MainApplication.getInstance().userInfo = user.toJavaObject(UserInfo.class);
        cells.performItemClick(null, 1, 0);
        MyCollectListActivity favourites = (MyCollectListActivity) AppRun.next();
        idleUntil(() -> rows(favourites.listView) == 3);
        // The three favourites are expected in exactly this order.
        String[] titles = {"雨雪冰冻天气安全驾驶要点", "邯郸交警开展夜查酒驾专项行动", "机动车驾驶证期满换证办理流程"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowText(favourites.listView, i, R.id.today_title));
        }
        clickRow(favourites.listView, 0);
        // The first favourite opens article 29 under the title "我的收藏".
        assertOpens("我的收藏", 29);

        // After AppRun.login, the favourites list for this session is expected to be empty, with
        // the placeholder text shown.
        AppRun.login();
        MyCollectListActivity none = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        idleUntil(() -> none.mTextView.isShown());
        assertEquals(0, rows(none.listView));
    }

    @Test
    public void favouriteAddedThenRemoved() throws Exception {
        AppRun.login();
        CollectListRequest request = new CollectListRequest(app());
        // Article 29 is added and then removed. The list shows one row in between and is empty
        // afterwards.
        request.id = 29;
        assertTrue(answer(PoliceInfoResponse.class, r -> HttpRequest.addCollect(request, r)).isSuccess());
        MyCollectListActivity saved = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        idleUntil(() -> rows(saved.listView) == 1);
        assertEquals("雨雪冰冻天气安全驾驶要点", rowText(saved.listView, 0, R.id.today_title));
        assertTrue(answer(PoliceInfoResponse.class, r -> HttpRequest.deleteCollect(request, r)).isSuccess());
        MyCollectListActivity none = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        idleUntil(() -> none.mTextView.isShown());
        assertEquals(0, rows(none.listView));
    }

    @Test
    public void j23ChatChecksAnswersLinksAndHistory() throws Exception {
        AppRun.login();
        launch().findViewById(R.id.home_talkLayout).performClick();
        TalkActivity talk = (TalkActivity) AppRun.next();
        ListView list = talk.findViewById(R.id.talk_listview);
        EditText edit = talk.findViewById(R.id.talk_edit);
        // The chat list has one row before anything is sent.
        assertEquals(1, list.getCount());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // This 31-character text is rejected with a toast and adds no row.
        edit.setText("1234567890123456789012345678901");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("输入内容过长", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        edit.setText("驾驶证到期了怎么换证");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The question appears as a row at once. The reply arrives asynchronously as a third row.
        assertEquals(2, list.getCount());
        idleUntil(() -> list.getCount() == 3);
        // The reply ends with a link phrase. Clicking it opens article 27 under the answer's text.
        TextView reply = list.getAdapter().getView(2, null, list).findViewById(R.id.talk_police_content);
        assertEquals("驾驶证有效期满前九十日内可申请换证。 查看详情", reply.getText().toString());
        reply.performClick();
        assertOpens("驾驶证有效期满前九十日内可申请换证。", 27);
        edit.setText("附近哪里可以吃饭");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // An unmatched question adds two rows: the question and a fallback reply.
        idleUntil(() -> list.getCount() == 5);
        assertTrue(((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.talk_police_content))
                .getText().toString().startsWith("抱歉，暂时没有找到"));

        // The server's history holds only the two messages that were actually sent, in the order
        // they were sent. The empty text and the over-long text never reached it.
        GetTalkListResponse history = answer(GetTalkListResponse.class, r -> HttpRequest.getTalkList(new BaseRequest(talk), r));
        assertEquals(2, history.results.size());
        assertEquals("驾驶证到期了怎么换证", history.results.get(0).MesContent);
        assertEquals("附近哪里可以吃饭", history.results.get(1).MesContent);
    }

    @Test
    public void j53PushEventsOpenTheirScreens() throws Exception {
        // key1 selects the kind of screen and key2 carries the path. The URL is the server base
        // plus the path, and the id is the part after "content_".
        AppHelper.pushEvent(app(), "交通管制通知", "{\"key1\":\"information\",\"key2\":\"jgtd/content_1234.html\"}");
        // The intent is only peeked, not removed, so AppRun.next can still take it and return the
        // started WebActivity.
        Intent web = shadowOf(app()).peekNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://trafficpolice.example/jgtd/content_1234.html", web.getStringExtra("url"));
        assertEquals("1234.html", web.getStringExtra("id"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("交通管制通知", title(AppRun.next()));
        String[] kinds = {"illegalcar", "illegaluser"};
        // The loop index doubles as the expected type extra: "illegalcar" gives 0 and
        // "illegaluser" gives 1. key2 must arrive parsed as the int 15.
        for (int type = 0; type < 2; type++) {
            AppHelper.pushEvent(app(), "新违法提醒", "{\"key1\":\"" + kinds[type] + "\",\"key2\":\"15\"}");
            Intent query = shadowOf(app()).getNextStartedActivity();
            assertEquals(IllegalQueryYearActivity.class.getName(), query.getComponent().getClassName());
            assertEquals(type, query.getIntExtra("type", -1));
            assertEquals(15, query.getIntExtra("id", -1));
        }
        // A payload that is not JSON, and one without key2, must both throw JSONException before
        // any screen is started.
        for (String bad : new String[]{"information", "{\"key1\":\"information\"}"}) {
            try {
                AppHelper.pushEvent(app(), "x", bad);
                fail(bad);
            } catch (JSONException expected) {
                assertNull(shadowOf(app()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void pushOfAnotherKindOpensNothing() throws Exception {
        // An unknown key1 neither throws nor starts anything.
        AppHelper.pushEvent(app(), "x", "{\"key1\":\"notice\",\"key2\":\"15\"}");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void j57DetailsMarkReadLogsAndTokenCheck() throws Exception {
        String uid = AppRun.login();
        WebActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();
        GetNewsDetailsRequest details = new GetNewsDetailsRequest(host);
        details.id = 35;
        // Fetching the details of article 35 marks it as read for this user. In the "xxjr" list,
        // only that article reports isread 1.
        assertEquals("今日起市区部分路口启用电子警察", answer(NewsDetailsResponse.class, r -> HttpRequest.getNewsDetails(details, r)).results.title);
        GetPoliceInformationRequest today = new GetPoliceInformationRequest(host);
        today.ctype = "xxjr";
        for (PoliceInfo p : answer(PoliceInfoResponse.class, r -> HttpRequest.getPoliceInformation(today, r)).results) {
            assertEquals("article " + p.id, p.id == 35 ? 1 : 0, p.isread);
        }
        details.id = 999;
        assertEquals("资讯不存在", answer(NewsDetailsResponse.class, r -> HttpRequest.getNewsDetails(details, r)).msg);

        BugFixRequest log = new BugFixRequest(host);
        log.version = "1.0";
        // A log without content is refused. Once content is set, it is stored in the server's
        // mobileLogs table under the logged-in uid.
        assertEquals("日志内容不能为空", answer(BaseResponse.class, r -> HttpRequest.bugFix(log, r)).msg);
        log.content = "java.lang.NullPointerException at HomeFragment.setWeather";
        assertTrue(answer(BaseResponse.class, r -> HttpRequest.bugFix(log, r)).isSuccess());
        JSONArray logs = AppRun.running.table("mobileLogs");
        assertEquals(log.content, logs.getJSONObject(logs.size() - 1).getString("content"));
        assertEquals(uid, logs.getJSONObject(logs.size() - 1).getString("uid"));

        GetTokenRequest getToken = new GetTokenRequest(host);
        getToken.userid = uid;
        CheckTokenRequest check = new CheckTokenRequest(host);
        // A token fetched for the uid passes the check. Appending "0" to it makes the check fail
        // with the invalid-token message.
        check.token = answer(TokenResponse.class, r -> HttpRequest.getToken(getToken, r)).results.token;
        assertTrue(answer(BaseResponse.class, r -> HttpRequest.checkToken(check, r)).isSuccess());
        check.token += "0";
        assertEquals("token无效，请重新登录", answer(BaseResponse.class, r -> HttpRequest.checkToken(check, r)).msg);
    }

    @Test
    public void dataSort1AndReadCount() {
        List<PoliceInfo> in = new ArrayList<>();
        // Each spec's first letter is the title, "+" marks an item as popular and "^" marks it as
        // topped. The expected "FECDAB" puts the three topped items first, then the popular ones D
        // and A, then B, with later input first inside each group.
        for (String spec : new String[]{"A+", "B", "C^", "D+", "E^", "F^+"}) {
            PoliceInfo p = new PoliceInfo();
            p.title = spec.substring(0, 1);
            p.ispopular = spec.contains("+");
            p.toped = spec.contains("^");
            in.add(p);
        }
        StringBuilder order = new StringBuilder();
        for (PoliceInfo p : AppHelper.dataSort1(in)) {
            order.append(p.title);
        }
        assertEquals("FECDAB", order.toString());
        // The input list keeps all six items after sorting.
        assertEquals(6, in.size());
        assertTrue(AppHelper.dataSort1(null).isEmpty());
        assertEquals("5", AppHelper.getReadCount(5));
        assertEquals("99", AppHelper.getReadCount(99));
        // Counts up to 99 are shown as they are; from 100 on, the text becomes "99+".
        assertEquals("99+", AppHelper.getReadCount(100));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's start up to the main screen, past the permission request made there. */
    private static MainActivity launch() throws Exception {
        MainActivity main = AppRun.launch();
        // The loop has no body because getNextStartedActivity removes each intent as it is read.
        // Later checks therefore see only activities started by the test itself.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /** Makes the default time zone one in which the local time now is hour:30. */
    private static void atHour(int hour) {
        // The offset is the wanted local time minus the current UTC time, in minutes, normalised
        // into [-720, 720). For example, at 21:10 UTC with hour 12, the offset is 750 - 1270 =
        // -520; normalising gives ((-520 + 2160) % 1440) - 720 = -520, so local time is 12:30.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Java's % can return a negative value. Adding 1440 + 720 before the modulo keeps the
        // result non-negative, then subtracting 720 centres it on zero.
        minutes = ((minutes % 1440) + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "test"));
        // Setting minute 30 leaves half an hour before the local hour could change during the
        // test.
        assertEquals(hour, DateTools.getNowHour());
    }

    private static void showTab(MainActivity main, int menuId) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(menuId);
        idle();
    }

    private static void assertOpens(String title, int articleId) throws Exception {
        WebActivity web = (WebActivity) AppRun.next();
        assertEquals(title, title(web));
        // The WebView must have loaded the article with the given id from the server.
        assertEquals(article(articleId), loaded(web, R.id.web_webView));
    }

    private static String article(int id) throws Exception {
        return AppRun.server() + "files/article.html?id=" + id;
    }

    private static String title(Activity activity) {
        return activity.getTitle().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertBackground(Activity activity, int drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.home_bgImageView)).getDrawable()).getBitmap();
        // Compares pixels with the bitmap that AppHelper.readBitMap produces for the expected
        // drawable.
        assertTrue(shown.sameAs(AppHelper.readBitMap(activity, drawable, 1)));
    }

    private static TextView withText(View root, String text) {
        for (TextView t : AppRun.find(root, TextView.class)) {
            // contentEquals matches styled CharSequence text as well as plain strings. The first
            // matching view in AppRun.find's order wins.
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static String loaded(Activity activity, int webViewId) {
        // Reads the last URL recorded by Robolectric's WebView shadow.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches the top-level fragments and one level of their children, returning the first
        // instance of the type. Fragments nested deeper are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's rows, without its header and footer. */
    private static int rows(ListView list) {
        // A list with no adapter counts as empty. Header and footer views are counted by the
        // adapter, so they are subtracted to leave data rows only.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int row) {
        // Offsets by the header count so that row 0 is the first data row. Passing a null
        // convertView makes the adapter build a fresh view.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int row) {
        // The position includes the headers, so the list's item listener receives the same
        // position a real tap would report.
        list.performItemClick(row(list, row), row + list.getHeaderViewsCount(), 0);
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last position, so the list must have a footer for this to be
        // right.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static View footerText(ListView list) {
        // The footer's first child is the text that is hidden once no more pages exist.
        return ((ViewGroup) footer(list)).getChildAt(0);
    }

    /** Taps the list's "加载更多" footer. */
    private static void loadMore(ListView list) {
        footer(list).performClick();
    }

    /** Drags the list down from its top and lets go. */
    private static void pullToRefresh(ListView list) {
        // The drag presses at y 50, moves to 150, 250 and 350 with rising event times, and
        // releases at 350, a pull of 300 pixels.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 150; y <= 350; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 350, 0));
    }

    /** Calls the server through the app's own client and waits for its answer. */
    private static <T> T answer(Class<T> type, Consumer<HttpResponse<T>> call) throws Exception {
        // A one-slot array lets the anonymous callback hand back its value. Null means no answer
        // has arrived yet.
        final Object[] out = new Object[1];
        call.accept(new HttpResponse<T>(type) {
            @Override
            public void success(T result) {
                out[0] = result;
            }

            @Override
            public void error(String error) {
                // The error is stored as an AssertionError so that the wait ends. It is then
                // thrown on the test thread instead of inside the callback.
                out[0] = new AssertionError(error);
            }
        });
        // Waits until either success or error has filled the slot.
        idleUntil(() -> out[0] != null);
        if (out[0] instanceof AssertionError) {
            throw (AssertionError) out[0];
        }
        // The cast checks that the answer really is of the requested response class.
        return type.cast(out[0]);
    }
}
