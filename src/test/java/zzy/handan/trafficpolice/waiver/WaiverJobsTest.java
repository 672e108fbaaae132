/*
 * Walks the first-offence waiver screens under Robolectric: the car list (opened from the My page
 * or built directly), then the offence or application list, then the form, and checks the results
 * through SwmfAPI calls on the server. Each test logs in first, because the uid it stores is used
 * by bind(), apply() and applications(). Cars are bound and applications seeded straight through
 * the server, and open() follows whatever screen the app starts next. List contents are compared
 * as flattened row text from rows().
 */
package zzy.handan.trafficpolice.waiver;

import static zzy.handan.trafficpolice.AppRun.tap;
import static zzy.handan.trafficpolice.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.ui.FirstIllegalCarListActivity;
import zzy.handan.trafficpolice.ui.FirstIllegalFormActivity;
import zzy.handan.trafficpolice.ui.FirstIllegalListDetailActivity;
import zzy.handan.trafficpolice.ui.ImageViewActivity;
import zzy.handan.trafficpolice.ui.MyActivity;

/** First-offence waiver (首违免罚): J42 my applications, J43 check a car and apply, and the widget form. */
@RunWith(RobolectricTestRunner.class)
public class WaiverJobsTest {
    /**
     * The offence serial (wfxh) the server reports for the car 冀DA8866.
     */
    private static final String DA8866_XH = "130400260000005";
    /**
     * Set by each test from login before any server helper uses it.
     */
    private String uid;

    @Test
    public void j42MyApplicationsEditResubmitAndDelete() throws Exception {
        AppRun.launch();
        uid = AppRun.login();
        apply(bind("冀DA8866", 2));
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Clicks row 1 of the My page's top list, counted after its headers.
        clickRow(my.findViewById(R.id.my_list_top), 1);
        ActivityController<? extends Activity> carsRun = open();
        Activity cars = carsRun.get();
        ListView carList = cars.findViewById(R.id.lllegal_query_listview);
        AppRun.idleUntil(() -> rows(carList).size() == 1);
        // Opened from the My page, the car list hides the info view; j43's plain start shows it.
        assertEquals(View.GONE, cars.findViewById(R.id.infomation).getVisibility());
        assertTrue(rows(carList).get(0).contains("冀DA8866"));
        clickRow(carList, 0);
        Activity applies = open().get();
        ListView applyList = applies.findViewById(R.id.listview);
        AppRun.idleUntil(() -> rows(applyList).size() == 1);
        // The row starts with the pending status and the offence time. The failure message shows
        // the whole row text.
        assertTrue(rows(applyList).get(0), rows(applyList).get(0).startsWith("待审核 | " + year() + "-01-14 10:26:40 | " + year()));
        clickRow(applyList, 0);
        Activity form = open().get();
        assertTrue(form instanceof FirstIllegalFormActivity);
        assertEquals("张三", text(form, R.id.first_illegal_handler_nameEdit));
        assertEquals(View.VISIBLE, form.findViewById(R.id.first_illegal_handler_submitBtn).getVisibility());
        type(form, R.id.first_illegal_handler_nameEdit, "李四");
        type(form, R.id.first_illegal_handler_phoneEdit, "13912345678");
        tap(form, R.id.first_illegal_handler_submitBtn);
        confirm("修改成功，请等待交警部门审核");
        // A successful edit finishes the form and the application list but leaves the car list
        // open.
        assertTrue(form.isFinishing() && applies.isFinishing() && !cars.isFinishing());
        // Pausing and resuming the car list makes it reload, and it then shows the application's
        // status.
        carsRun.pause().resume();
        AppRun.idleUntil(() -> rows(carList).size() == 1 && rows(carList).get(0).contains("待审核"));
        assertTrue(rows(carList).get(0).startsWith("冀DA8866 | "));
        clickRow(carList, 0);
        Activity refreshed = open().get();
        assertTrue(refreshed instanceof FirstIllegalFormActivity);
        assertEquals("李四", text(refreshed, R.id.first_illegal_handler_nameEdit));
        JSONObject held = applications().getJSONObject(0);
        assertEquals("李四", held.getString("uname"));
        assertEquals("13912345678", held.getString("umobile"));

        // Walks the same path a second time to delete the application from its row icon.
        clickRow(my.findViewById(R.id.my_list_top), 1);
        Activity cars2 = open().get();
        ListView carList2 = cars2.findViewById(R.id.lllegal_query_listview);
        AppRun.idleUntil(() -> rows(carList2).size() == 1);
        clickRow(carList2, 0);
        Activity applies2 = open().get();
        ListView applyList2 = applies2.findViewById(R.id.listview);
        AppRun.idleUntil(() -> rows(applyList2).size() == 1);
        // The delete icon is found in a freshly made row view, then confirmed in a dialog.
        // Afterwards both the list and the server are empty.
        rowView(applyList2, 0).findViewById(R.id.first_illegal_car_apply_imgDelete).performClick();
        confirm("确认要删除当前的数据？");
        AppRun.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(applyList2).size());
        assertEquals(0, applications().size());
    }

    @Test
    public void formIsReadOnlyOnceReviewedAndEditableOtherwise() throws Exception {
        uid = AppRun.login();
        apply(bind("冀DB6677", 2));
        apply(bind("冀DA8866", 2));
        // Built directly with the isFromMyView extra instead of through the My page.
        Activity cars = Robolectric.buildActivity(FirstIllegalCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstIllegalCarListActivity.class).putExtra("isFromMyView", true)).setup().get();
        ListView carList = cars.findViewById(R.id.lllegal_query_listview);
        AppRun.idleUntil(() -> rows(carList).size() == 2);
        // Row 0 is the car whose application the server reports as reviewed, and row 1 is still
        // pending. The loop depends on this order.
        for (int i = 0; i < 2; i++) {
            clickRow(carList, i);
            Activity applies = open().get();
            ListView applyList = applies.findViewById(R.id.listview);
            AppRun.idleUntil(() -> rows(applyList).size() == 1);
            clickRow(applyList, 0);
            Activity form = open().get();
            boolean reviewed = i == 0;
            assertEquals(reviewed ? "已处理" : "待审核", text(form, R.id.first_illegal_handler_statusEdit));
            assertEquals(reviewed ? View.INVISIBLE : View.VISIBLE, form.findViewById(R.id.first_illegal_handler_submitBtn).getVisibility());
            assertEquals(!reviewed, form.findViewById(R.id.first_illegal_handler_nameEdit).isFocusable());
            assertEquals(reviewed ? View.VISIBLE : View.GONE, form.findViewById(R.id.first_illegal_handler_handlerPersonLayout).getVisibility());
            // For a pending application all three fields are empty, so the joined text is just the
            // two spaces.
            assertEquals(reviewed ? "审核通过 免予处罚 王建国" : "  ", text(form, R.id.first_illegal_handler_reviewResultEdit) + " "
                    + text(form, R.id.first_illegal_handler_handlerResultEdit) + " " + text(form, R.id.first_illegal_handler_handlerPersonEdit));
            // The license image opens the stored photo when reviewed. While pending it shows a
            // two-item chooser.
            tap(form, R.id.first_illegal_handler_licenseImg);
            if (reviewed) {
                Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
                assertEquals(AppRun.server() + "files/banner1.png", viewer.getStringExtra("img_url"));
            } else {
                assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
                assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
            }
        }
    }

    @Test
    public void j43CheckCarAndApply() throws Exception {
        AppRun.launch();
        uid = AppRun.login();
        bind("冀DA8866", 2);
        // The log length is kept so only upload lines written after this point are read.
        int logStart = AppRun.serverLog().length();
        Activity cars = Robolectric.buildActivity(FirstIllegalCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstIllegalCarListActivity.class)).setup().get();
        ListView carList = cars.findViewById(R.id.lllegal_query_listview);
        AppRun.idleUntil(() -> rows(carList).size() == 1);
        assertEquals(View.VISIBLE, cars.findViewById(R.id.infomation).getVisibility());
        clickRow(carList, 0);
        Activity offences = open().get();
        assertTrue(offences instanceof FirstIllegalListDetailActivity);
        ListView offenceList = offences.findViewById(R.id.listview);
        AppRun.idleUntil(() -> rows(offenceList).size() == 1);
        // The offence row joins the address, the offence text with its code, then three numbers
        // and the time.
        assertEquals("邯郸市邯山区陵园路 | 机动车违反规定停放、临时停车，驾驶人不在现场，妨碍其他车辆、行人通行的;1039 | 150 | 0 | " + year() + "-01-14 10:26:40",
                rows(offenceList).get(0));
        clickRow(offenceList, 0);
        Activity form = open().get();
        assertEquals(DA8866_XH, text(form, R.id.first_illegal_handler_numberEdit));
        assertEquals("邯郸市邯山区陵园路", text(form, R.id.first_illegal_handler_addressEdit));
        assertEquals("小型汽车", ((Spinner) form.findViewById(R.id.first_illegal_handler_carTypeSpinner)).getSelectedItem());
        assertTrue(form.findViewById(R.id.first_illegal_handler_applyTimeEdit).isShown());
        // A new application's time field starts with today's date.
        assertTrue(text(form, R.id.first_illegal_handler_applyTimeEdit).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        type(form, R.id.first_illegal_handler_nameEdit, "王五");
        type(form, R.id.first_illegal_handler_phoneEdit, "13803105678");
        pick(form, R.id.first_illegal_handler_licenseImg, true);
        pick(form, R.id.first_illegal_handler_idImg, true);
        pick(form, R.id.first_illegal_handler_idBodyImg, true);
        tap(form, R.id.first_illegal_handler_submitBtn);
        confirm("申请已提交，请等待交警部门审核");
        assertTrue(form.isFinishing() && offences.isFinishing() && !cars.isFinishing());

        JSONObject held = applications().getJSONObject(0);
        assertEquals("王五 13803105678 " + DA8866_XH + " 待审核 1", held.getString("uname") + " " + held.getString("umobile") + " "
                + held.getString("wfxh") + " " + held.getString("showstatic") + " " + held.getIntValue("isupdate"));
        // The stored driver-photo URL must serve a non-empty body.
        try (InputStream in = new URL(held.getString("udriverpath")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        List<String> types = new ArrayList<>();
        // Upload calls are parsed from the server log and filtered by this uid. Their imagetypes
        // arrive as "[2, 0, 1]", in the order license, ID and ID-in-hand were picked.
        Matcher m = Pattern.compile("SwmfAPI/uploadimg (.*)").matcher(AppRun.serverLog().substring(logStart));
        while (m.find()) {
            JSONObject par = JSONObject.parseObject(m.group(1));
            if (uid.equals(par.getString("uid"))) {
                assertEquals(DA8866_XH, par.getString("wfxh"));
                types.add(par.getString("imagetype"));
            }
        }
        assertEquals("[2, 0, 1]", types.toString());
    }

    @Test
    public void carWithoutWaivableOffenceIsRefusedAndFormChecksHold() throws Exception {
        uid = AppRun.login();
        bind("冀D12345", 2);
        // The first two cars must be refused, each with its own toast and with no screen started.
        // Only the third leads to the offence list.
        bind("冀D55555", 1);
        bind("冀DA8866", 2);
        Activity cars = Robolectric.buildActivity(FirstIllegalCarListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstIllegalCarListActivity.class)).setup().get();
        ListView carList = cars.findViewById(R.id.lllegal_query_listview);
        AppRun.idleUntil(() -> rows(carList).size() == 3);
        clickRow(carList, 0);
        AppRun.idleUntil(() -> "该车辆不是首次违法，不符合首违免罚条件".equals(ShadowToast.getTextOfLatestToast()));
        clickRow(carList, 1);
        AppRun.idleUntil(() -> "该违法行为记分，不符合首违免罚条件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        clickRow(carList, 2);
        Activity offences = open().get();
        ListView offenceList = offences.findViewById(R.id.listview);
        AppRun.idleUntil(() -> rows(offenceList).size() == 1);
        clickRow(offenceList, 0);
        Activity form = open().get();
        submitSays(form, "请输入姓名");
        type(form, R.id.first_illegal_handler_nameEdit, "王五");
        type(form, R.id.first_illegal_handler_phoneEdit, "1380310567");
        submitSays(form, "请输入11位手机号码");
        type(form, R.id.first_illegal_handler_phoneEdit, "13803105678");
        submitSays(form, "请上传行驶证照片");
        pick(form, R.id.first_illegal_handler_licenseImg, true);
        submitSays(form, "请上传身份证照片");
        pick(form, R.id.first_illegal_handler_idImg, true);
        submitSays(form, "请上传手持身份证照片");
        // The last photo is not awaited. A tap on another image during its upload gives the "wait"
        // toast, and awaitUpload() then lets it finish.
        pick(form, R.id.first_illegal_handler_idBodyImg, false);
        tap(form, R.id.first_illegal_handler_licenseImg);
        assertEquals("请等待图片上传完成", ShadowToast.getTextOfLatestToast());
        awaitUpload();
        tap(form, R.id.first_illegal_handler_submitBtn);
        confirm("申请已提交，请等待交警部门审核");
        JSONObject held = applications().getJSONObject(0);
        // The hand-held ID photo is a new PNG upload, separate from the license photo.
        assertTrue(held.getString("upcardpath").endsWith(".png") && !held.getString("upcardpath").equals(held.getString("udriverpath")));
    }

    @Test
    public void widgetFormWorksWhenStartedAsDeclared() throws Exception {
        uid = AppRun.login();
        apply(bind("冀DA8866", 2));
        Class<zzy.handan.trafficpolice.ui.widget.FirstIllegalCarApplyListActivity> widget = zzy.handan.trafficpolice.ui.widget.FirstIllegalCarApplyListActivity.class;
        // The form is started the way it is declared, with the seeded application read from the
        // server as a FirstIllegalApply extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), widget)
                .putExtra("firstIllegalApply", applications().getJSONObject(0).toJavaObject(FirstIllegalApply.class));
        Activity form = Robolectric.buildActivity(widget, intent).setup().get();
        assertEquals("张三", text(form, R.id.first_illegal_handler_nameEdit));
        type(form, R.id.first_illegal_handler_phoneEdit, "13912340000");
        pick(form, R.id.first_illegal_handler_licenseImg, true);
        tap(form, R.id.first_illegal_handler_submitBtn);
        confirm("修改成功，请等待交警部门审核");
        JSONObject held = applications().getJSONObject(0);
        assertEquals("13912340000", held.getString("umobile"));
        assertFalse(held.getString("udriverpath").endsWith("banner1.png"));

        // Without the extra, the form still checks the name first, and a photo upload fails with a
        // retry toast.
        Activity empty = Robolectric.buildActivity(widget, new Intent(RuntimeEnvironment.getApplication(), widget)).setup().get();
        submitSays(empty, "请输入姓名");
        pick(empty, R.id.first_illegal_handler_licenseImg, true);
        assertEquals("图片上传失败，请重试.", ShadowToast.getTextOfLatestToast());
    }

    private JSONObject bind(String plate, int type) throws Exception {
        // Binds the car to the user, then looks it up in the user's car list. It throws an
        // AssertionError if the plate is not listed.
        AppRun.call("ApiUser/UserIllegalInsert", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", 0).fluentPut("ucname", plate)
                .fluentPut("uccode", "E66321").fluentPut("carTypeId", type).fluentPut("areaType", 1));
        for (Object o : AppRun.call("ApiUser/GetUserCarPeoList", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", 0)).getJSONArray("results")) {
            if (plate.equals(((JSONObject) o).getString("carNumber"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("car not bound: " + plate);
    }

    /** Setup: the user's application for the car's waivable offence, as the form sends it. */
    private void apply(JSONObject car) throws Exception {
        // Uses the first offence the server returns for the car. All three photo paths point at
        // one server file.
        JSONObject offence = AppRun.call("ApiOther/GetilleagalCar", new JSONObject().fluentPut("uid", uid).fluentPut("id", car.getIntValue("Id")))
                .getJSONArray("results").getJSONObject(0);
        String photo = AppRun.server() + "files/banner1.png";
        JSONObject reply = AppRun.call("SwmfAPI/Add", new JSONObject().fluentPut("uid", uid).fluentPut("carId", car.getIntValue("Id"))
                .fluentPut("wfxh", offence.getString("xh")).fluentPut("uname", "张三").fluentPut("umobile", "13803101234")
                .fluentPut("udriverpath", photo).fluentPut("ucardpath", photo).fluentPut("upcardpath", photo));
        // The server's msg is the failure message when status is not 1.
        assertEquals(reply.getString("msg"), 1, reply.getIntValue("status"));
    }

    private JSONArray applications() throws Exception {
        return AppRun.call("SwmfAPI/List", new JSONObject().fluentPut("uid", uid)).getJSONArray("results");
    }

    /** Waits until the app starts one of its screens (system intents, e.g. permission requests, pass) and starts it as Android would. */
    private static ActivityController<? extends Activity> open() throws Exception {
        final Intent[] started = new Intent[1];
        // Intents without a component, such as system requests, are skipped, and the activity
        // class is loaded from the component's name.
        AppRun.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> run = Robolectric.buildActivity(type, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return run;
    }

    /** Picks a real small photo from the gallery for the image view's slot; waits for its upload unless told not to. */
    private static void pick(Activity form, int imageId, boolean wait) throws Exception {
        AppRun.pickFromGallery(form, imageId);
        if (wait) {
            awaitUpload();
        }
    }

    private static void awaitUpload() throws Exception {
        // Waits until the latest dialog is a ProgressDialog and has closed. This only works once
        // the upload has shown one.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the message dialog and taps its button. */
    private static void confirm(String message) throws Exception {
        AppRun.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded here so that only the message
            // dialog is waited for.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitSays(Activity form, String toast) {
        tap(form, R.id.first_illegal_handler_submitBtn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String year() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    private static View rowView(ListView list, int row) {
        // Adds the header count so that row 0 means the first data row.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** What each row of the list shows, its texts joined by " | ". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // When the list has headers, only the wrapped adapter's count is used, so headers are not
        // counted as rows. A missing adapter gives 0.
        int count = adapter == null ? 0 : adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter.getCount();
        for (int i = 0; i < count; i++) {
            List<String> texts = new ArrayList<>();
            for (TextView t : AppRun.find(rowView(list, i), TextView.class)) {
                // Empty texts are left out, so the joined row has no blank parts.
                if (t.getText().length() > 0) {
                    texts.add(t.getText().toString());
                }
            }
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static void clickRow(ListView list, int row) {
        // The position and id include the header offset, and idling lets the item click listener
        // run.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, row), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
