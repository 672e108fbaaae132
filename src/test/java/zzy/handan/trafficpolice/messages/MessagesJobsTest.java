/*
 * Exercises police–citizen messaging end to end. Tests log in with AppRun, open
 * PolicePeopleConnActivity from the home screen or the My tab, and drive its list, search box,
 * photo picker and submit button. They then check what the server stored through AppRun.call on
 * the ApiMessage and ApiUser endpoints. The helpers follow one rhythm: tap, then AppRun.idleUntil
 * a view, toast or dialog state proves the asynchronous work has ended. drain() empties the queue
 * of started activities before a tap, so AppRun.next() returns the screen that tap opened. Unread
 * counts are checked both on MainApplication.notRead and on the server, showing that they agree
 * once a history screen has been opened.
 */
package zzy.handan.trafficpolice.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.GetCommonQuestionRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.GetCarOrDriverViolationYearResponse;
import zzy.handan.trafficpolice.model.response.MessageResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.CommonQuestionActivity;
import zzy.handan.trafficpolice.ui.ImageViewActivity;
import zzy.handan.trafficpolice.ui.InboxFeedbackHistoryActivity;
import zzy.handan.trafficpolice.ui.MainActivity;
import zzy.handan.trafficpolice.ui.PolicePeopleConnActivity;
import zzy.handan.trafficpolice.ui.widget.CaptainDialog;

/** Police–citizen messages (issue 7): common questions, sending with photos, history, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * Common questions come in pages of 20, and dragging past the end adds the remaining 4. A
     * search for "年检" narrows the list to 2 rows. A row's picture opens ImageViewActivity with the
     * server file URL, and a search with no match shows a toast and hides the list.
     */
    @Test
    public void j24CommonQuestionsBrowseSearchPageAndPicture() throws Exception {
        AppRun.login();
        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        final ListView list = conn.findViewById(R.id.listView);
        AppRun.idleUntil(() -> list.isShown() && list.getChildCount() == 20);
        assertTrue(AppRun.texts(conn).containsAll(Arrays.asList("驾驶证到期了怎么换证？", "用户2368", "2026-11-02 09:15:20")));
        drag(conn.findViewById(R.id.captain_inbox_scrollView));
        AppRun.idleUntil(() -> list.getChildCount() == 24);

        search(conn.findViewById(R.id.home_searchEdit), "年检");
        AppRun.idleUntil(() -> list.isShown() && list.getChildCount() == 2);
        assertTrue(AppRun.texts(conn).contains("车辆年检逾期了怎么办？"));
        row(list, "机动车年检需要带哪些材料？").findViewById(R.id.captain_inbox_lookImg).performClick();
        Activity image = AppRun.next();
        assertTrue(image instanceof ImageViewActivity);
        assertEquals(AppRun.server() + "files/faq1.png", image.getIntent().getStringExtra("img_url"));

        search(conn.findViewById(R.id.home_searchEdit), "潜水艇");
        AppRun.idleUntil(() -> "暂无相应数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isShown());
    }

    @Test
    public void pullingDownAtTheTopLoadsNoMoreQuestions() throws Exception {
        AppRun.login();
        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        final ListView list = conn.findViewById(R.id.listView);
        AppRun.idleUntil(() -> list.isShown() && list.getChildCount() == 20);
        View scroll = conn.findViewById(R.id.captain_inbox_scrollView);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 3; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 300 + 400 * i, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 1500, 0));
        // settle runs the pending work, so any load the drag might have started has finished
        // before the rows are counted.
        AppRun.settle();
        assertEquals(20, list.getChildCount());
    }

    @Test
    public void searchAfterAnEmptyOnePagesAgain() throws Exception {
        AppRun.login();
        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        final ListView list = conn.findViewById(R.id.listView);
        AppRun.idleUntil(() -> list.getChildCount() == 20);
        search(conn.findViewById(R.id.home_searchEdit), "潜水艇");
        AppRun.idleUntil(() -> "暂无相应数据".equals(ShadowToast.getTextOfLatestToast()));
        search(conn.findViewById(R.id.home_searchEdit), "");
        AppRun.idleUntil(() -> list.isShown() && list.getChildCount() == 20);
        drag(conn.findViewById(R.id.captain_inbox_scrollView));
        AppRun.idleUntil(() -> list.getChildCount() == 24);
    }

    @Test
    public void j25SendWithPhotosAndCategoryFromHomeInteraction() throws Exception {
        String uid = AppRun.login();
        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        assertEquals("警民互动", ((TextView) conn.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the business-question image moves the pointer under it and away from the
        // common-question one.
        conn.findViewById(R.id.yewu_question_image).performClick();
        assertTrue(conn.findViewById(R.id.yewu_question_pointer_image).isShown());
        assertFalse(conn.findViewById(R.id.common_question_pointer_image).isShown());
        ((EditText) conn.findViewById(R.id.captain_inbox_edit)).setText("东环路口信号灯不亮");
        // Camera permission is granted only here, so the chooser's camera item starts a capture
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File camera = pick(conn, true, 1);
        File gallery = pick(conn, false, 2);
        submit(conn);
        assertEquals("", ((EditText) conn.findViewById(R.id.captain_inbox_edit)).getText().toString());
        assertEquals(0, ((LinearLayout) conn.findViewById(R.id.captain_inbox_imgLayout)).getChildCount());

        // Messages sent in this category land under ctype 4; history lists newest first, so index
        // 0 is this message.
        JSONObject sent = history(uid, 4).getJSONObject(0);
        assertEquals("东环路口信号灯不亮", sent.getString("Content"));
        // The photos must round-trip byte for byte: the file fetched from each stored URL equals
        // the JPEG that pick wrote.
        assertTrue(Arrays.equals(Files.readAllBytes(camera.toPath()), fetch(sent.getString("Img1"))));
        assertTrue(Arrays.equals(Files.readAllBytes(gallery.toPath()), fetch(sent.getString("Img2"))));
        assertNull(sent.get("Img3"));
    }

    @Test
    public void j25FeedbackFromMyTabAndCaptainInboxFromHomePageTwo() throws Exception {
        String uid = AppRun.login();
        MainActivity main = AppRun.launch();
        // drain clears activities queued at launch, so AppRun.next below returns the screen opened
        // by this tap.
        drain();
        main.findViewById(R.id.home_captain_inbox).performClick();
        PolicePeopleConnActivity inbox = (PolicePeopleConnActivity) AppRun.next();
        assertEquals("警民互动", ((TextView) inbox.findViewById(R.id.tv_title)).getText().toString());

        PolicePeopleConnActivity feedback = (PolicePeopleConnActivity) tapFeedback(main);
        assertTrue(AppRun.texts(feedback).containsAll(Arrays.asList("问题反馈", "历史", "请描述您遇到的问题，我们会尽快处理")));
        assertFalse(feedback.findViewById(R.id.captain_inbox_rabioLayout).isShown());
        ((EditText) feedback.findViewById(R.id.captain_inbox_edit)).setText("应用里的地图打不开");
        submit(feedback);
        assertEquals("应用里的地图打不开", history(uid, 1).getJSONObject(0).getString("Content"));
        assertEquals(0, history(uid, 0).size());
    }

    @Test
    public void photoLimitRemovalAndTextCheck() throws Exception {
        String uid = AppRun.login();
        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        LinearLayout imgs = conn.findViewById(R.id.captain_inbox_imgLayout);
        conn.findViewById(R.id.captain_inbox_btnCommit).performClick();
        assertEquals("请输入意见或建议", ShadowToast.getTextOfLatestToast());

        // The dialog from before the tap is compared by identity afterwards; the same object means
        // no new chooser was shown.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        conn.findViewById(R.id.captain_inbox_btnAddImg).performClick();
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PolicePeopleConnActivity.REQUEST_PERMISSION, shadowOf(conn).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pick(conn, false, 1);
        pick(conn, true, 2);
        pick(conn, false, 3);
        Dialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        conn.findViewById(R.id.captain_inbox_btnAddImg).performClick();
        assertEquals("最多可上传3张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser == ShadowAlertDialog.getLatestAlertDialog());
        // The thumbnail's tag holds the value later sent as that photo's URL, so it can be matched
        // against the stored Img2.
        String third = (String) imgs.getChildAt(2).findViewById(R.id.image).getTag();
        imgs.getChildAt(1).findViewById(R.id.image_close).performClick();
        assertEquals(2, imgs.getChildCount());
        ((EditText) conn.findViewById(R.id.captain_inbox_edit)).setText("第一条");
        submit(conn);
        assertEquals(third, history(uid, 0).getJSONObject(0).getString("Img2"));

        // The form was cleared by the last submit, so this single photo becomes Img1 and Img2
        // stays absent.
        pick(conn, true, 1);
        ((EditText) conn.findViewById(R.id.captain_inbox_edit)).setText("第二条");
        submit(conn);
        JSONObject second = history(uid, 0).getJSONObject(0);
        assertTrue(second.getString("Img1").startsWith(AppRun.server() + "files/"));
        assertNull(second.get("Img2"));
    }

    @Test
    public void j26HistoryWithRepliesPagedThenUnreadRefreshed() throws Exception {
        String uid = AppRun.login();
        for (int i = 1; i <= 19; i++) {
            send(uid, 0, "第" + i + "条留言");
        }
        AppRun.call("ApiMessage/SendMes", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", 0)
                .fluentPut("message", "单行道标志被树挡住了").fluentPut("img1", AppRun.server() + "files/faq2.png"));
        send(uid, 0, "驾驶证到期了怎么换证？");
        assertEquals(1, unread(uid).getIntValue("megdz"));

        PolicePeopleConnActivity conn = openInteraction(AppRun.launch());
        conn.findViewById(R.id.moreText).performClick();
        final InboxFeedbackHistoryActivity history = (InboxFeedbackHistoryActivity) AppRun.next();
        assertEquals("历史信箱", history.getTitle().toString());
        AppRun.idleUntil(() -> AppRun.texts(history).contains("处理中..."));
        View replied = row(history.listView, "驾驶证到期了怎么换证？");
        assertTrue(text(replied, R.id.captain_inbox_policeContent).startsWith("驾驶证有效期满前90日内"));
        assertTrue(replied.findViewById(R.id.captain_inbox_policeTime).isShown());
        View pending = row(history.listView, "单行道标志被树挡住了");
        assertEquals("处理中...", text(pending, R.id.captain_inbox_policeContent));
        assertTrue(pending.findViewById(R.id.captain_inbox_self_img1).isShown());
        assertFalse(pending.findViewById(R.id.captain_inbox_self_img2).isShown());

        // notRead is refreshed asynchronously after history opens, so the test waits for that
        // refresh before asking the server.
        AppRun.idleUntil(() -> MainApplication.getInstance().notRead != null && MainApplication.getInstance().notRead.megdz == 0);
        assertEquals(0, unread(uid).getIntValue("megdz"));
        // Selecting past the last row asks the list for its next page; 20 rows plus 1 gives 21,
        // and that last row is the oldest message.
        history.listView.setSelection(history.dataList.size());
        AppRun.idleUntil(() -> history.dataList.size() == 21);
        assertEquals("第1条留言", history.dataList.get(20).Content);
    }

    @Test
    public void j54UnreadBadgesDecideWhereInboxAndFeedbackOpen() throws Exception {
        String uid = AppRun.login();
        send(uid, 0, "驾驶证到期了怎么换证？");
        send(uid, 1, "机动车年检需要带哪些材料？");
        send(uid, 1, "小区门口能不能装个红绿灯");
        final MainActivity main = AppRun.launch();
        drain();
        final TextView badge = main.findViewById(R.id.home_captain_inbox_readCount);
        AppRun.idleUntil(() -> badge.isShown() && "1".equals(badge.getText().toString()));
        main.findViewById(R.id.home_captain_inbox).performClick();
        Activity inboxHistory = AppRun.next();
        assertTrue(inboxHistory instanceof InboxFeedbackHistoryActivity);
        AppRun.idleUntil(() -> !badge.isShown());
        // Reading the inbox history clears megdz only, so the feedback count stays at 1.
        assertEquals(1, MainApplication.getInstance().notRead.megly);

        final ListView my = myTab(main);
        assertEquals("1", text(my.getChildAt(0), R.id.item_cell_readPoint));
        Activity feedbackHistory = tapFeedback(main);
        assertEquals("历史反馈", feedbackHistory.getTitle().toString());
        AppRun.idleUntil(() -> MainApplication.getInstance().notRead.megly == 0);
        AppRun.idleUntil(() -> !my.getChildAt(0).findViewById(R.id.item_cell_readPoint).isShown());
        assertEquals(0, unread(uid).getIntValue("megly"));
        // Once nothing is unread, the feedback row opens the compose screen again.
        assertTrue(tapFeedback(main) instanceof PolicePeopleConnActivity);
    }

    @Test
    public void j27CommonQuestionScreen() throws Exception {
        AppRun.server();
        final CommonQuestionActivity screen = Robolectric.buildActivity(CommonQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonQuestionActivity.class)).setup().get();
        // The first load must bring at least one page of 20 before the search is tried.
        AppRun.idleUntil(() -> screen.dataList != null && screen.dataList.size() >= 20);
        search(screen.findViewById(R.id.common_question_search), "禁停");
        AppRun.idleUntil(() -> screen.dataList.size() == 1 && AppRun.texts(screen).contains("路口的违章停车标志在哪里？"));
        View row = row(screen.listView, "路口的违章停车标志在哪里？");
        assertEquals("用户名:用户3349", text(row, R.id.captain_inbox_userName));
        assertEquals("2026-11-16 09:00:00", text(row, R.id.captain_inbox_policeTime));
        assertTrue(row.findViewById(R.id.captain_inbox_self_img1).isShown());
        row.findViewById(R.id.captain_inbox_lookImg).performClick();
        assertEquals(AppRun.server() + "files/faq2.png", AppRun.next().getIntent().getStringExtra("img_url"));

        search(screen.findViewById(R.id.common_question_search), "潜水艇");
        AppRun.idleUntil(() -> screen.findViewById(R.id.nodata).isShown());
    }

    @Test
    public void deleteAndRecommendationCallsAnswerForReal() throws Exception {
        String stranger = AppRun.login();
        String uid = AppRun.login();
        Context app = RuntimeEnvironment.getApplication();
        send(uid, 0, "要删除的留言");
        int id = history(uid, 0).getJSONObject(0).getIntValue("id");
        assertEquals("请选择要删除的留言", delete(new BaseRequest(app)).msg);
        DeleteRequest other = new DeleteRequest(app);
        other.id = id;
        other.uid = stranger;
        assertEquals("留言不存在", delete(other).msg);
        // mine keeps the uid that BaseRequest gives it, while other overrides it with the first
        // login's uid.
        DeleteRequest mine = new DeleteRequest(app);
        mine.id = id;
        assertTrue(delete(mine).isSuccess());
        assertEquals(0, history(uid, 0).size());

        GetCommonQuestionRequest request = new GetCommonQuestionRequest(app);
        request.search = "驾驶证快到期了，怎么换证";
        final MessageResponse[] got = new MessageResponse[1];
        HttpRequest.getCommonQuestionRecommend(request, new Answer<MessageResponse>(MessageResponse.class, got));
        AppRun.idleUntil(() -> got[0] != null);
        assertEquals("驾驶证到期了怎么换证？", got[0].results.get(0).Content);
        assertTrue(got[0].results.size() <= 3);
    }

    /**
     * Adds the message id that deleteMsg needs on top of the BaseRequest fields.
     */
    public static class DeleteRequest extends BaseRequest {
        public int id;

        DeleteRequest(Context context) {
            super(context);
        }
    }

    /**
     * Stores the result in the caller's one-slot array, so a test can wait for got[0] to become
     * non-null; any error fails the test.
     */
    static class Answer<T extends BaseResponse> extends HttpResponse<T> {
        final T[] got;

        Answer(Class<T> type, T[] got) {
            super(type);
            this.got = got;
        }

        @Override
        public void success(T result) {
            got[0] = result;
        }

        @Override
        public void error(String error) {
            throw new AssertionError(error);
        }
    }

    /**
     * The reply is parsed into GetCarOrDriverViolationYearResponse and returned as BaseResponse,
     * so callers read only msg and isSuccess.
     */
    static BaseResponse delete(BaseRequest request) throws Exception {
        final GetCarOrDriverViolationYearResponse[] got = new GetCarOrDriverViolationYearResponse[1];
        HttpRequest.deleteMsg(request, new Answer<>(GetCarOrDriverViolationYearResponse.class, got));
        AppRun.idleUntil(() -> got[0] != null);
        return got[0];
    }

    /** From the main screen, forgetting its permission request, through home "警民互动". */
    static PolicePeopleConnActivity openInteraction(MainActivity main) throws Exception {
        drain();
        main.findViewById(R.id.home_policePeopleInteractive).performClick();
        return (PolicePeopleConnActivity) AppRun.next();
    }

    /** Taps "问题反馈" on the My tab; answers the screen it opens. */
    static Activity tapFeedback(MainActivity main) throws Exception {
        // performItemClick on row 0 acts like a tap on "问题反馈", so the screen it opens depends on
        // the unread count.
        ListView top = myTab(main);
        top.performItemClick(top.getChildAt(0), 0, 0);
        return AppRun.next();
    }

    /** Opens the My tab; answers its top list ("问题反馈" first). */
    static ListView myTab(final MainActivity main) throws Exception {
        // Earlier started activities are drained first, and the tab's list is built after the
        // switch, so the wait is for it to exist and have rows.
        drain();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menu_my);
        AppRun.idleUntil(() -> main.findViewById(R.id.my_list_top) != null && ((ListView) main.findViewById(R.id.my_list_top)).getChildCount() > 0);
        return main.findViewById(R.id.my_list_top);
    }

    static void drain() {
        // Each getNextStartedActivity call takes one queued intent off the queue; the loop ends
        // when it is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    static void submit(PolicePeopleConnActivity conn) throws Exception {
        // The reset lets the wait match only a CaptainDialog shown by this submit.
        ShadowDialog.reset();
        conn.findViewById(R.id.captain_inbox_btnCommit).performClick();
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CaptainDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps add-photo, picks camera or gallery and returns a small real picture as that app would; waits for the thumbnail. */
    static File pick(RootActivity activity, boolean camera, final int thumbnails) throws Exception {
        AppRun.forgetFileProviderRoots();
        activity.findViewById(R.id.captain_inbox_btnAddImg).performClick();
        // Item 0 of the chooser is the camera and item 1 the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The camera path is the activity's imgOutPath, where the app reads the capture. Gallery
        // files get a nanoTime name so repeated picks never overwrite each other.
        File file = new File(camera ? activity.imgOutPath : activity.getFilesDir() + "/picked" + System.nanoTime() + ".jpg");
        // A 40×30 solid red or blue JPEG keeps camera and gallery files different in bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(camera ? Color.RED : Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera result carries no data, since the picture is already at imgOutPath; a gallery
        // result carries the file's Uri.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        final LinearLayout imgs = activity.findViewById(R.id.captain_inbox_imgLayout);
        // thumbnails is the expected total after this pick, not a count of new ones, so callers
        // pass 1, 2, 3 in turn.
        AppRun.idleUntil(() -> imgs.getChildCount() == thumbnails);
        return file;
    }

    static void search(TextView edit, String text) {
        edit.setText(text);
        // IME_ACTION_SEARCH triggers the same handler as the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Drags the scroll view upwards past its end, as a finger does. */
    static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 300 to -11700 in three steps and lifts at -12000, far past the
        // end, so the list's bottom is surely reached.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 300 - 4000 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, -12000, 0));
    }

    static View row(ListView list, String text) {
        // Only rows currently laid out as children are searched; the first row with a TextView
        // whose text equals the given text exactly is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (TextView v : AppRun.find(list.getChildAt(i), TextView.class)) {
                if (text.equals(v.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void send(String uid, int ctype, String message) throws Exception {
        // A server status of 1 means the message was accepted.
        assertEquals(1, AppRun.call("ApiMessage/SendMes", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", ctype)
                .fluentPut("message", message)).getIntValue("status"));
    }

    /**
     * Calls the server's list endpoint directly, bypassing the app, so the tests read what was
     * actually stored for that uid and ctype.
     */
    static JSONArray history(String uid, int ctype) throws Exception {
        return AppRun.call("ApiMessage/GetMessageList", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", ctype))
                .getJSONArray("results");
    }

    static JSONObject unread(String uid) throws Exception {
        return AppRun.call("ApiUser/GetUserUnReadCount", new JSONObject().fluentPut("uid", uid)).getJSONObject("results");
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
