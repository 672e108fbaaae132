/*
 * Drives the electronic pass screens and the one-key move car screen through a Robolectric app,
 * the way a user would: a tap starts an intent, open() builds that activity from the same intent,
 * and the test then fills fields, taps buttons and reads toasts, dialogs and list rows. Passes are
 * seeded straight through the server call, with this test's device id sent as CodeNumber, so
 * pass() can pick this test's rows out of the running server's electronicPasses table. setUp must
 * run before each test so the device id is fresh and the Android ID matches it. Validation is
 * checked by submitting one missing field at a time and reading the latest toast.
 */
package zzy.handan.trafficpolice.passes;

import static zzy.handan.trafficpolice.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;


import org.junit.Before;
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
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.ElectronicPassApplyActivity;
import zzy.handan.trafficpolice.ui.ElectronicPassListActivity;
import zzy.handan.trafficpolice.ui.ImageViewActivity;
import zzy.handan.trafficpolice.ui.MainActivity;
import zzy.handan.trafficpolice.ui.ManySelectActivity;
import zzy.handan.trafficpolice.ui.OneKeyMoveCarActivity;

/** J30-J32: electronic passes (list, apply, re-apply, detail) and one-key move car, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PassesJobsTest {
    /**
     * PHOTOS, SLOTS, IMAGE_TYPES and PHOTO_CHECKS are parallel arrays: index i gives the pass
     * field, the form's image slot, the imagetype its upload must carry and the toast shown while
     * that photo is missing. For example, index 4 pairs VehicleEntiretyLPhoto with carLeft45Image
     * and imagetype 11. The order matters because j32 fills the slots in this order and expects
     * each check's toast just before its pick.
     */
    private static final String[] PHOTOS = {"PatentePhoto", "DrivingLicensePhoto", "SelfIDCardPhoto", "PerAndCargoPhoto",
            "VehicleEntiretyLPhoto", "VehicleEntiretyRPhoto", "PolicyPhoto"};
    private static final int[] SLOTS = {R.id.electronic_pass_apply_driveLicenseImage, R.id.electronic_pass_apply_carLicenseImage,
            R.id.electronic_pass_apply_personIdImage, R.id.electronic_pass_apply_personGoodsImage, R.id.electronic_pass_apply_carLeft45Image,
            R.id.electronic_pass_apply_carRight45Image, R.id.electronic_pass_apply_insuranceImage};
    /**
     * Compared as given; positions 4 and 5 hold 11 then 10, so the values do not simply rise with
     * the index.
     */
    private static final int[] IMAGE_TYPES = {6, 7, 8, 9, 11, 10, 12};
    private static final String[] PHOTO_CHECKS = {"请上传驾驶证照片", "请上传行驶证照片", "请上传本人手持身份证照片", "请上传人和货物合照",
            "请上传车辆左前45度角照片", "请上传车辆右前45度角照片", "请上传保险单照片"};

    /**
     * Sent as the Android ID and as CodeNumber by seed(), and used by pass() to match only this
     * test's passes.
     */
    private String device;

    @Before
    public void setUp() {
        // nanoTime gives each test its own id, so passes seeded under other ids never match pass()
        // here.
        device = "dev" + System.nanoTime();
        // Grants up front the permissions the screens may check, so the flows run without
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                "android.permission.GET_ACCOUNTS", Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Makes the Android ID equal to device, the same value seed() sends as CodeNumber.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
    }

    @Test
    public void j31ListShowsStatesDeletesShowsCertificateAndOpensDetail() throws Exception {
        // The two fixed plates come back from the server as approved and rejected, and the fresh
        // plate() one as pending. The status assertions below depend on this.
        seed("冀D88881", 1);
        seed("冀D88882", 2);
        String pending = seed(plate(), 1);
        ActivityController<ElectronicPassListActivity> list = openList();
        ListView rows = list.get().findViewById(R.id.listView);
        // The list loads asynchronously, so the test waits until all three seeded rows are laid
        // out before reading them.
        AppRun.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("审批通过", text(row(rows, "冀D88881"), R.id.electronic_pass_item_status));
        assertEquals("审批驳回", text(row(rows, "冀D88882"), R.id.electronic_pass_item_status));
        assertEquals("审核中", text(row(rows, pending), R.id.electronic_pass_item_status));
        // The validity cell shows the begin and end times, both at 09:00 (the hour seed() sends),
        // on separate lines with a "----" line between them.
        assertTrue(text(row(rows, pending), R.id.electronic_pass_item_effectiveTime).matches("\\d{4}-\\d\\d-\\d\\d 09:00\n----\n\\d{4}-\\d\\d-\\d\\d 09:00"));

        // The certificate link on a pending row must start nothing. On the approved row it opens
        // ImageViewActivity with the certificate URL.
        row(rows, pending).findViewById(R.id.electronic_pass_item_href).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row(rows, "冀D88881").findViewById(R.id.electronic_pass_item_href).performClick();
        Activity image = AppRun.next();
        assertTrue(image instanceof ImageViewActivity);
        assertEquals(AppRun.server() + "files/pass-certificate.png", image.getIntent().getStringExtra("img_url"));

        // Deleting goes through a confirm dialog. Only after its positive button does the list
        // reload to two rows and the server row disappear.
        row(rows, pending).findViewById(R.id.electronic_pass_item_delete).performClick();
        assertEquals("确认要删除当前的申请吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(pass(pending));

        // An item click on the rejected row opens the apply screen in detail mode, and it receives
        // the server's ElectronicPassId as the "id" extra.
        ElectronicPassApplyActivity detail = detail(rows, "冀D88882");
        assertEquals("通行证详情", detail.getTitle().toString());
        assertEquals(pass("冀D88882").getIntValue("ElectronicPassId"), detail.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void j32ApplyThroughTheFormChecksInOrderAndTheListReloads() throws Exception {
        ActivityController<ElectronicPassListActivity> list = openList();
        list.get().findViewById(R.id.electronic_pass_showFormBtn).performClick();
        ElectronicPassApplyActivity a = open(ElectronicPassApplyActivity.class).get();
        // The three spinners hold 5, 6 and 3 entries only after their data has arrived, and
        // mRoadList must be loaded too. Interacting sooner would submit against empty choices.
        AppRun.idleUntil(() -> count(a, R.id.electronic_pass_apply_typeSpinner) == 5 && count(a, R.id.electronic_pass_apply_effectiveTimeSpinner) == 6
                && count(a, R.id.electronic_pass_apply_roadLineSpinner) == 3 && MainApplication.getInstance().mRoadList != null);

        // Each submit with the next field still missing must give exactly that field's toast,
        // which pins the order of the form's checks.
        submit(a, "请选择申请类别");
        choose(a, R.id.electronic_pass_apply_typeSpinner, "货车通行");
        submit(a, "请输入车辆号牌");
        // The province grid must list this character only once; indexOf equals lastIndexOf only
        // when there are no duplicates.
        List<String> provinces = province(a, "贵");
        assertEquals(provinces.indexOf("桂"), provinces.lastIndexOf("桂"));
        type(a, R.id.electronic_pass_apply_carNumberEdit, "A12345");
        submit(a, "请选择车辆类型");
        choose(a, R.id.electronic_pass_apply_carTypeSpinner, "大型汽车");
        submit(a, "请输入驾驶证号");
        type(a, R.id.electronic_pass_apply_driveLicenseNumberEdit, "130402199001011234");
        submit(a, "请输入发动机号");
        type(a, R.id.electronic_pass_apply_carEngineNumberEdit, "E998877");
        // The insurance example link opens a viewer whose img_id extra is the example drawable.
        a.findViewById(R.id.electronic_pass_apply_insuranceExamLayout).performClick();
        assertEquals(R.drawable.img_insurance_exam, AppRun.next().getIntent().getIntExtra("img_id", 0));
        for (int i = 0; i < SLOTS.length; i++) {
            submit(a, PHOTO_CHECKS[i]);
            // Only for the first slot is the second slot tapped while the upload is running, to
            // check the "wait for upload" toast.
            pickPhoto(a, SLOTS[i], i == 0 ? SLOTS[1] : 0);
        }
        submit(a, "请输入始发地");
        type(a, R.id.electronic_pass_apply_startLocationEdit, "邯郸东站");
        submit(a, "请输入目的地");
        type(a, R.id.electronic_pass_apply_endLocationEdit, "丛台区");
        submit(a, "请选择常用路线或申请路线");
        pickRoads(a, "人民路", "滏东大街");
        // The road field shows the picked roads joined by commas, in list order.
        assertEquals("人民路,滏东大街", text(a.getWindow().getDecorView(), R.id.electronic_pass_apply_roadLineEdit));
        submit(a, "请选择开始时间");
        // Tomorrow is used so the start passes the "not earlier than now" check. For example, with
        // a 3-day duration and 08:30, EndDate is four days from today at 08:30:00.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        pickStart(a, start, 8, 30);
        submit(a, "请选择时长");
        choose(a, R.id.electronic_pass_apply_effectiveTimeSpinner, "3天");
        submit(a, "请输入货物名称");
        type(a, R.id.electronic_pass_apply_goodsNameEdit, "钢材");
        // A 10-digit phone is rejected; the 11-digit one that follows is accepted.
        type(a, R.id.electronic_pass_apply_phoneEdit, "1391234567");
        submit(a, "请输入正确的联系人手机号码");
        type(a, R.id.electronic_pass_apply_phoneEdit, "13912345678");
        submit(a, "请输入申请人或单位名称");
        type(a, R.id.electronic_pass_apply_personOrCompanyNameEdit, "邯郸钢材公司");
        a.findViewById(R.id.electronic_pass_apply_submitButton).performClick();
        // The screen finishes after a successful submit and sets result code 21 for the list.
        AppRun.idleUntil(a::isFinishing);
        assertEquals(21, shadowOf(a).getResultCode());

        JSONObject p = pass("贵A12345");
        String day = new SimpleDateFormat("yyyy-MM-dd").format(start.getTime());
        assertEquals(day + " 08:30", p.getString("BeginDate"));
        start.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 08:30:00", p.getString("EndDate"));
        // The two ticked roads are sent as a comma-joined code list. StockRouteDLMC stays empty
        // because no common route was chosen.
        assertEquals("1001,1004", p.getString("RRoutesDLDM"));
        assertEquals("", p.getString("StockRouteDLMC"));
        assertEquals(1, p.getIntValue("CarTypeId"));
        for (int i = 0; i < PHOTOS.length; i++) {
            String url = p.getString(PHOTOS[i]);
            // Each photo URL on the pass is matched to its upload record, which must carry the
            // expected imagetype and certificatetype 5. get() throws if a photo has no upload.
            JSONObject upload = rows("certificateUploads").filter(u -> u.getString("url").equals(url)).findFirst().get();
            assertEquals(PHOTOS[i], IMAGE_TYPES[i], upload.getIntValue("imagetype"));
            assertEquals(5, upload.getIntValue("certificatetype"));
        }

        // Pausing and resuming the list makes it reload. It shows one row because this device id
        // has seeded nothing else.
        list.pause().resume();
        ListView rows = list.get().findViewById(R.id.listView);
        AppRun.idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("审核中", text(row(rows, "贵A12345"), R.id.electronic_pass_item_status));
    }

    @Test
    public void commonRouteWithoutRoadsLeavesTheRoadsEmpty() throws Exception {
        // Called for its setup before AppRun.running is used.
        AppRun.server();
        // A common route whose details array is empty. Choosing it must leave the road field blank
        // rather than fail.
        JSONObject bare = new JSONObject().fluentPut("DLDM", 9).fluentPut("StockRoutesName", "新开路线").fluentPut("StockRoutesDetailsResult", new JSONArray());
        // This adds a fourth route spinner entry. The finally block removes it because other tests
        // wait for exactly 3 entries.
        AppRun.running.table("stockRoutes").add(bare);
        try {
            openList().get().findViewById(R.id.electronic_pass_showFormBtn).performClick();
            ElectronicPassApplyActivity a = open(ElectronicPassApplyActivity.class).get();
            AppRun.idleUntil(() -> count(a, R.id.electronic_pass_apply_roadLineSpinner) == 4);
            choose(a, R.id.electronic_pass_apply_roadLineSpinner, "新开路线");
            assertEquals("", text(a.getWindow().getDecorView(), R.id.electronic_pass_apply_roadLineEdit));
        } finally {
            AppRun.running.table("stockRoutes").remove(bare);
        }
    }

    @Test
    public void j32DetailIsReadOnlyWhilePendingOrApprovedAndRejectedIsEditedAndResubmitted() throws Exception {
        String pending = seed(plate(), 1);
        seed("冀D88881", 1);
        seed("冀D88882", 2);
        ActivityController<ElectronicPassListActivity> list = openList();
        ListView rows = list.get().findViewById(R.id.listView);
        AppRun.idleUntil(() -> rows.getChildCount() == 3);

        // Pending and approved passes both open read-only: the submit button is invisible, fields
        // cannot take focus, the insurance example is hidden and the begin-time field opens no
        // dialog.
        for (String plate : new String[]{pending, "冀D88881"}) {
            ElectronicPassApplyActivity d = detail(rows, plate);
            // The number field holds the plate without its province character. For example,
            // 冀D88881 shows D88881.
            assertEquals(plate.substring(1), text(d.getWindow().getDecorView(), R.id.electronic_pass_apply_carNumberEdit));
            assertEquals(plate.equals(pending) ? "审核中" : "审批通过", text(d.getWindow().getDecorView(), R.id.electronic_pass_apply_approvalStateEdit));
            // Only the approved pass has approved roads; the pending one shows an empty field.
            assertEquals(plate.equals(pending) ? "" : "东环路,联纺路,中华大街", text(d.getWindow().getDecorView(), R.id.electronic_pass_apply_approvalRoadLineEdit));
            assertEquals(View.INVISIBLE, d.findViewById(R.id.electronic_pass_apply_submitButton).getVisibility());
            assertFalse(d.findViewById(R.id.electronic_pass_apply_carNumberEdit).isFocusable());
            assertFalse(d.findViewById(R.id.electronic_pass_apply_insuranceExamLayout).isShown());
            // The latest dialog is remembered so the test can check that tapping the begin-time
            // field shows no new dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.electronic_pass_apply_effectiveTimeBeginEdit).performClick();
            assertEquals(before, ShadowDialog.getLatestDialog());
            // In detail mode a photo tap opens the stored PolicyPhoto URL in the viewer.
            d.findViewById(R.id.electronic_pass_apply_insuranceImage).performClick();
            Activity image = AppRun.next();
            assertTrue(image instanceof ImageViewActivity);
            assertEquals(pass(plate).getString("PolicyPhoto"), image.getIntent().getStringExtra("img_url"));
        }

        // The rejected pass opens editable and prefilled: opinion, province icon, number, roads,
        // matching route entry and duration. The begin time is left blank, so the first submit
        // asks for it.
        ElectronicPassApplyActivity d = detail(rows, "冀D88882");
        View v = d.getWindow().getDecorView();
        assertEquals("审批驳回", text(v, R.id.electronic_pass_apply_approvalStateEdit));
        assertEquals("保险单照片不清晰，请重新上传", text(v, R.id.electronic_pass_apply_approvalOpinionEdit));
        assertEquals(View.VISIBLE, d.findViewById(R.id.electronic_pass_apply_submitButton).getVisibility());
        assertEquals("冀", text(v, R.id.add_car_numberIcon));
        assertEquals("D88882", text(v, R.id.electronic_pass_apply_carNumberEdit));
        assertEquals("北环路,滏东大街,人民路", text(v, R.id.electronic_pass_apply_roadLineEdit));
        assertEquals("北环路—滏东大街—人民路", ((Spinner) d.findViewById(R.id.electronic_pass_apply_roadLineSpinner)).getSelectedItem());
        assertEquals("7天", ((Spinner) d.findViewById(R.id.electronic_pass_apply_effectiveTimeSpinner)).getSelectedItem());
        assertEquals("", text(v, R.id.electronic_pass_apply_effectiveTimeBeginEdit));
        submit(d, "请选择开始时间");

        // Kept so the test can show that the re-upload replaced the photo.
        String oldPhoto = pass("冀D88882").getString("PolicyPhoto");
        pickPhoto(d, R.id.electronic_pass_apply_insuranceImage, 0);
        // Each tap toggles a road. The rejected pass had 北环路, 滏东大街 and 人民路 ticked, so tapping
        // these four ticks 中华大街 and unticks the other three, which leaves only 中华大街.
        pickRoads(d, "中华大街", "滏东大街", "人民路", "北环路");
        assertEquals("中华大街", text(v, R.id.electronic_pass_apply_roadLineEdit));
        // A start two hours ago is refused with a toast, and the field stays empty.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -2);
        pickStart(d, past, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        assertEquals("开始时间不能比当前时间早", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(v, R.id.electronic_pass_apply_effectiveTimeBeginEdit));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        pickStart(d, start, 7, 0);
        d.findViewById(R.id.electronic_pass_apply_submitButton).performClick();
        AppRun.idleUntil(d::isFinishing);

        // Resubmitting sets ApplyState back to 0 and saves the new photo and road.
        JSONObject p = pass("冀D88882");
        assertEquals(0, p.getIntValue("ApplyState"));
        assertNotEquals(oldPhoto, p.getString("PolicyPhoto"));
        assertEquals("1002", p.getString("RRoutesDLDM"));
        assertEquals("", p.getString("StockRouteDLMC"));
        // No pass may be stored with the province character doubled in front of the plate.
        assertNull(pass("冀冀D88882"));
    }

    @Test
    public void j30OneKeyMoveCarChecksUploadsAndSends() throws Exception {
        // Before login, the move-car tap shows only a login dialog.
        MainActivity main = AppRun.launch();
        main.findViewById(R.id.home_oneKeyMove).performClick();
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请登录后操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String uid = AppRun.login();
        // The car type list must load before the screen opens, or the type spinner would have
        // nothing to select.
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarTypeList != null);
        main.findViewById(R.id.home_oneKeyMove).performClick();
        OneKeyMoveCarActivity a = open(OneKeyMoveCarActivity.class).get();
        // The type spinner starts on this entry; the stored CarTypeId 2 is what this default
        // selection sends.
        assertEquals("小型汽车", ((Spinner) a.findViewById(R.id.move_car_type)).getSelectedItem());

        send(a, "请输入车牌号码");
        // Only digits are typed, yet 蒙B12345 is stored, so the screen supplies the province and
        // letter itself.
        type(a, R.id.move_car_number, "12345");
        send(a, "请输入挪车地址");
        type(a, R.id.move_car_address, "丛台区人民路1号");
        send(a, "请上传车辆照片");
        // Three photos reach the limit, so a fourth tap only shows a toast.
        for (int i = 0; i < 3; i++) {
            pickPhoto(a, R.id.move_car_pictureLayout, 0);
        }
        a.findViewById(R.id.move_car_pictureLayout).performClick();
        assertEquals("最多可上传3张图片", ShadowToast.getTextOfLatestToast());
        send(a, "请输入留言");
        type(a, R.id.move_car_message, "您的车挡住了出口，请尽快挪车");
        shadowOf(a).clickMenuItem(R.id.action_send);
        AppRun.idleUntil(a::isFinishing);
        assertEquals("挪车请求已提交，我们会尽快通知车主", ShadowToast.getTextOfLatestToast());

        // The request is found by the logged-in uid. ImgPath holds the three uploaded URLs joined
        // by commas.
        JSONObject row = rows("moveCars").filter(r -> uid.equals(r.getString("uid"))).findFirst().get();
        assertEquals("蒙B12345", row.getString("CarNumber"));
        assertEquals(2, row.getIntValue("CarTypeId"));
        String[] urls = row.getString("ImgPath").split(",");
        assertEquals(3, urls.length);
        assertTrue(urls[2].startsWith(AppRun.server() + "files/"));
    }

    // ---- the user's steps ----

    private ActivityController<ElectronicPassListActivity> openList() throws Exception {
        // The test waits for mCarTypeList to load after launch, before tapping into the pass list.
        MainActivity main = AppRun.launch();
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarTypeList != null);
        main.findViewById(R.id.home_dianziPass).performClick();
        return open(ElectronicPassListActivity.class);
    }

    /** Waits until the app starts the activity and starts it as Android would. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent it finds, since a lambda may only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        AppRun.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Uses the intent's text as the failure message. A null component compares as "null" and
        // fails, instead of throwing.
        assertEquals(started[0].toString(), type.getName(), String.valueOf(started[0].getComponent() == null ? null : started[0].getComponent().getClassName()));
        // The activity is built from the intent the app started, so its extras arrive. setup()
        // runs create, start and resume, and idling the looper then runs the posted work.
        ActivityController<T> c = Robolectric.buildActivity(type, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static ElectronicPassApplyActivity detail(ListView rows, String plate) throws Exception {
        View row = row(rows, plate);
        // The row view and its child index go to the list's item click listener, which starts the
        // detail screen.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        ElectronicPassApplyActivity d = open(ElectronicPassApplyActivity.class).get();
        // Detail prefill selects spinner entries, so the test waits until all three spinners hold
        // their data.
        AppRun.idleUntil(() -> count(d, R.id.electronic_pass_apply_typeSpinner) == 5 && count(d, R.id.electronic_pass_apply_roadLineSpinner) == 3
                && count(d, R.id.electronic_pass_apply_effectiveTimeSpinner) == 6);
        return d;
    }

    /**
     * Reads the latest toast. If a submit showed none, an earlier toast would still be read, so
     * consecutive checks rely on different messages.
     */
    private static void submit(Activity a, String toast) {
        a.findViewById(R.id.electronic_pass_apply_submitButton).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void send(Activity a, String toast) {
        shadowOf(a).clickMenuItem(R.id.action_send);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Selects the last item equal to the label. Idling lets the selection listener run, and the
     * final assert fails if no item matched.
     */
    private static void choose(Activity a, int id, String label) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (label.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, s.getSelectedItem());
    }

    /** Taps the province button and the given province in its grid; answers the grid's provinces. */
    private static List<String> province(Activity a, String name) {
        a.findViewById(R.id.add_car_numberIcon).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_grid);
        List<String> all = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            all.add((String) grid.getItemAtPosition(i));
        }
        // indexOf gives -1 for a name that is not in the grid, and then getView fails.
        grid.performItemClick(grid.getAdapter().getView(all.indexOf(name), null, grid), all.indexOf(name), 0);
        assertEquals(name, text(a.getWindow().getDecorView(), R.id.add_car_numberIcon));
        return all;
    }

    /** Taps a photo slot, picks "图库" and returns a real small image; taps slot busy (if not 0) while it uploads; waits for the upload. */
    private static void pickPhoto(Activity a, int slot, int busy) throws Exception {
        AppRun.pickFromGallery(a, slot);
        // The progress dialog is taken right after the pick, while the upload is still running.
        Dialog progress = ShadowDialog.getLatestDialog();
        if (busy != 0) {
            a.findViewById(busy).performClick();
            assertEquals("请等待图片上传完成", ShadowToast.getTextOfLatestToast());
        }
        AppRun.idleUntil(() -> !progress.isShowing());
    }

    /** Opens the road choice, ticks or unticks the named roads and confirms; the result goes back as Android would. */
    private static void pickRoads(Activity a, String... names) throws Exception {
        a.findViewById(R.id.electronic_pass_apply_roadLine).performClick();
        ManySelectActivity m = open(ManySelectActivity.class).get();
        ListView list = m.findViewById(R.id.many_select_listView);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // A fresh row view is made for every position to read its text. Clicking passes
                // position i as both index and id, and each click toggles that road.
                View row = list.getAdapter().getView(i, null, list);
                if (name.equals(text(row, R.id.select_many_text))) {
                    list.performItemClick(row, i, i);
                }
            }
        }
        m.findViewById(R.id.many_select_confirmBtn).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed back to the form here.
        shadowOf(a).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickStart(Activity a, Calendar day, int hour, int minute) {
        a.findViewById(R.id.electronic_pass_apply_effectiveTimeBeginEdit).performClick();
        // The date dialog's positive button opens the time dialog, which is then the latest
        // dialog. Each step idles so the listeners run.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- reading the screens and the server ----

    private static int count(Activity a, int spinner) {
        return ((Spinner) a.findViewById(spinner)).getCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the rows laid out as children and matches them by plate text. It throws an
     * AssertionError if no row matches.
     */
    private static View row(ListView rows, String plate) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (plate.equals(text(rows.getChildAt(i), R.id.electronic_pass_item_carNumber))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + plate);
    }

    /**
     * Reads a whole server table as a stream of JSON rows.
     */
    private static java.util.stream.Stream<JSONObject> rows(String table) {
        return AppRun.running.table(table).toJavaList(JSONObject.class).stream();
    }

    /**
     * Returns this device's pass with that plate, or null when there is none, as after a delete.
     */
    private JSONObject pass(String plate) {
        return rows("electronicPasses")
                .filter(p -> device.equals(p.getString("CodeNumber")) && plate.equals(p.getString("LicensePlate"))).findFirst().orElse(null);
    }

    private static String plate() {
        // Builds 冀E plus the microsecond count mod 100000, zero-padded to five digits. For
        // example, nanoTime 123456789012 gives 123456789 microseconds, 56789 after the mod, and so
        // 冀E56789.
        return String.format("冀E%05d", System.nanoTime() / 1000 % 100000);
    }

    /** Setup: a pass applied from this device, sent straight to the server; answers its plate. */
    private String seed(String plate, int stockRoute) throws Exception {
        // The start is tomorrow at 09:00 with a 7-day duration. The stock route number is sent as
        // a string.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        JSONObject par = new JSONObject().fluentPut("CodeNumber", device).fluentPut("PassCheckTypeId", 1).fluentPut("CarTypeId", 2)
                .fluentPut("LicensePlate", plate).fluentPut("LicenseNumber", "130402199001011234").fluentPut("EngineNumber", "E12345")
                .fluentPut("Lindisfarne", "邯郸东站").fluentPut("Destination", "丛台区").fluentPut("StockRoutesDLDM", "" + stockRoute)
                .fluentPut("BeginDate", new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 09:00").fluentPut("DurationValue", 7)
                .fluentPut("CargoName", "建材").fluentPut("Phone", "13912345678").fluentPut("ApplyerName", "邯郸建材公司");
        // Each photo field gets the same file with its own field name as a query, so every URL
        // differs.
        for (String f : PHOTOS) {
            par.put(f, AppRun.server() + "files/pass-certificate.png?" + f);
        }
        // A success message is required, so a rejected seed fails here and not later in the
        // screens.
        assertEquals("申请已提交，请等待审核", AppRun.call("ElectronicPass/ModifyElectronicPass", par).getString("msg"));
        return plate;
    }
}
