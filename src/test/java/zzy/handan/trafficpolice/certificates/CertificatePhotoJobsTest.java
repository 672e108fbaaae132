/*
 * End-to-end Robolectric tests for the licence-photo application screens, run against a live
 * server through AppRun. Each test logs in, opens the entry screen, taps a type button and waits
 * for the list. It then opens the form from the list's apply button or a row, fills fields,
 * uploads photos and submits. The list then gets the form's result and reloads. Assertions check
 * both the UI and what the server holds, read back by held() with the same numeric type used in
 * record(). Tests share the ShadowToast state, so helpers reset it before waiting for a new toast.
 */
package zzy.handan.trafficpolice.certificates;

import static zzy.handan.trafficpolice.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.ApplyDriveCarLicenseActivity;
import zzy.handan.trafficpolice.ui.ApplyDriveCarLicenseFormActivity;
import zzy.handan.trafficpolice.ui.ApplyDriveCarLicenseListActivity;
import zzy.handan.trafficpolice.ui.ImageViewActivity;

/** J46 licence-photo applications: entry screen started as Android starts it, list, form, photos, submit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CertificatePhotoJobsTest {
    /**
     * Short aliases for the form's view ids, used by every test and by assertToast and submit.
     * Every type's form uses these same ids; only visibility and labels differ.
     */
    private static final int FRONT = R.id.first_exam_driver_apply_idFrontImg, BACK = R.id.first_exam_driver_apply_idBackgroundImg,
            BODY = R.id.first_exam_driver_apply_idBodyImg, HEAD = R.id.first_exam_driver_apply_idHeadImg,
            SUBMIT = R.id.first_exam_driver_apply_btnSubmit, ID = R.id.first_exam_driver_apply_idNumberEdit,
            NAME = R.id.first_exam_driver_apply_nameEdit, VIN = R.id.first_exam_driver_apply_carIDNumberRecognitionEdit;
    /**
     * Incremented by every idNumber() call, so two numbers made within the same microsecond still
     * differ.
     */
    private static int serial;

    /**
     * Type 1 path: the form hides the plate and VIN fields and shows the ID number field. The
     * saved record gets the four person photos and no vehicle photo.
     */
    @Test
    public void firstExamDriverApplies() throws Exception {
        String uid = AppRun.login();
        ApplyDriveCarLicenseListActivity list = open(R.id.btnAddPerson);
        assertEquals("初考驾驶人列表", list.getTitle().toString());
        assertTrue(AppRun.texts(list).contains("温馨提示：半年内不允许重复提交"));
        ApplyDriveCarLicenseFormActivity form = apply(list);
        assertEquals("初考驾驶人申请", form.getTitle().toString());
        assertFalse(form.findViewById(R.id.first_exam_driver_apply_carNumberEdit).isShown());
        assertFalse(form.findViewById(VIN).isShown());
        assertEquals(R.drawable.img_one_head_exam, example(form));
        String id = idNumber();
        type(form, ID, id);
        type(form, NAME, "张三");
        photos(form, FRONT, BACK, BODY, HEAD);
        office(form, 2);
        submit(list, form, "提交成功，请等待审核", 1);
        List<String> row = rows(list);
        // rows() flattens the visible TextViews in view order, so a label and its value sit next
        // to each other. The text just before the status is expected to be a date-time. For id
        // 130402199056789013 the masked form is 130402 plus eight asterisks plus 9013, keeping 6 +
        // 4 of the 18 digits.
        assertTrue(row.toString(), row.contains("身份证号码：") && row.contains(id.substring(0, 6) + "********" + id.substring(14))
                && row.contains("未认证") && row.get(row.indexOf("未认证") - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        JSONObject held = held(uid, 1).getJSONObject(0);
        // Concatenating ID, name and office id lets one assertEquals check all three fields. The
        // test expects office spinner position 2 to be stored as cgsid 2.
        assertEquals(id + "张三2", held.getString("idcardno") + held.getString("idcardname") + held.getIntValue("cgsid"));
        for (String f : new String[]{"idcardzphoto", "idcardbphoto", "idcardsbsz", "personalphoto"}) {
            // Uploaded photos are stored as full URLs on the same server the tests call.
            assertTrue(f, held.getString(f).startsWith(AppRun.server()));
        }
        assertNull(held.get("vehiclephoto"));
    }

    @Test
    public void newCarRegistrationApplies() throws Exception {
        String uid = AppRun.login();
        ApplyDriveCarLicenseListActivity list = open(R.id.btnNewCar);
        assertEquals("新车上户列表", list.getTitle().toString());
        ApplyDriveCarLicenseFormActivity form = apply(list);
        assertEquals("新车上户申请", form.getTitle().toString());
        assertFalse(form.findViewById(ID).isShown());
        assertFalse(form.findViewById(R.id.first_exam_driver_apply_carNumberTypeSpinner).isShown());
        assertEquals("车辆45°角照片", ((TextView) form.findViewById(R.id.first_exam_driver_apply_idHeadLabel)).getText().toString());
        assertEquals(R.drawable.img_car_45_left_exam, example(form));
        // idNumber().substring(11) yields 7 digits, so the VIN is 10 + 7 = 17 characters and
        // differs between runs.
        String vin = "LSVAU2180N" + idNumber().substring(11);
        type(form, VIN, vin);
        type(form, NAME, "王五");
        photos(form, FRONT, BACK, BODY, HEAD);
        office(form, 1);
        submit(list, form, "提交成功，请等待审核", 1);
        List<String> row = rows(list);
        // The list masks the VIN after its first 11 characters with six asterisks.
        assertTrue(row.toString(), row.contains("车辆识别码：") && row.contains(vin.substring(0, 11) + "******") && row.contains("未认证"));
        JSONObject held = held(uid, 3).getJSONObject(0);
        assertEquals(vin, held.getString("vehiclecode"));
        assertTrue(held.getString("vehiclephoto").startsWith(AppRun.server()));
        assertNull(held.get("personalphoto"));
    }

    @Test
    public void licencePermitReissueApplies() throws Exception {
        String uid = AppRun.login();
        ApplyDriveCarLicenseListActivity list = open(R.id.btnUpdateLicense);
        assertEquals("补换行驶证列表", list.getTitle().toString());
        ApplyDriveCarLicenseFormActivity form = apply(list);
        assertFalse(form.findViewById(ID).isShown());
        assertFalse(form.findViewById(VIN).isShown());
        // substring(13) leaves the last 5 digits, giving a plate that differs between runs.
        String plate = "冀D" + idNumber().substring(13);
        plateType(form, 2);
        type(form, R.id.first_exam_driver_apply_carNumberEdit, plate);
        type(form, NAME, "赵六");
        photos(form, FRONT, BACK, BODY, HEAD);
        office(form, 3);
        submit(list, form, "提交成功，请等待审核", 1);
        List<String> row = rows(list);
        assertTrue(row.toString(), row.contains("车牌号码：") && row.contains(plate) && row.contains("未认证"));
        JSONObject held = held(uid, 4).getJSONObject(0);
        // The plate type comes from spinner position 2 and the office from position 3. Both are
        // checked in one concatenated string, as in the first test.
        assertEquals(plate + "52" + 3, held.getString("licenseplate") + held.getString("licenseplatetype") + held.getIntValue("cgsid"));
        assertTrue(held.getString("vehiclephoto").startsWith(AppRun.server()));
    }

    /** The form's checks in order for each type's own fields, the upload lock, and the server's half-year refusal (type 1). */
    @Test
    public void formChecksRunInOrder() throws Exception {
        // The first login creates another user, who submits an application with this ID number
        // through the API. The second login switches to a fresh user, so the half-year refusal is
        // for an ID already used elsewhere, not for this account's own record.
        String other = AppRun.login();
        String id = idNumber();
        assertEquals(1, AppRun.call("ApiCertificatePhoto/AddOrEditCertificatePhoto", record(other, 1, "idcardno", id)).getIntValue("status"));
        AppRun.login();
        ApplyDriveCarLicenseListActivity list = open(R.id.btnAddPerson);
        ApplyDriveCarLicenseFormActivity form = apply(list);
        assertToast(form, "请输入正确的身份证号码");
        // Dropping the first digit leaves 17 characters, which the form still rejects as a wrong
        // ID number.
        type(form, ID, id.substring(1));
        assertToast(form, "请输入正确的身份证号码");
        type(form, ID, id);
        assertToast(form, "请输入持证人姓名");
        type(form, NAME, "张三");
        assertToast(form, "请上传身份证照片");
        AppRun.pickFromGallery(form, FRONT);
        // Tapping another photo slot while the first upload's progress dialog is open is refused
        // with a toast. The wait after this lets that upload finish before the checks go on.
        form.findViewById(BACK).performClick();
        assertEquals("请等待图片上传完成", ShadowToast.getTextOfLatestToast());
        AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertToast(form, "请上传身份证背面照片");
        photos(form, BACK);
        assertToast(form, "请上传手持身份证上半身照");
        photos(form, BODY);
        assertToast(form, "请上传个人一寸照片");
        photos(form, HEAD);
        assertToast(form, "请选择就近车管所");
        office(form, 1);
        // The reset clears the earlier validation toasts, so the wait below only ends on the
        // server's answer.
        ShadowToast.reset();
        form.findViewById(SUBMIT).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("半年内不允许重复提交", ShadowToast.getTextOfLatestToast());
        // A server refusal leaves the form open, unlike a successful submit.
        assertFalse(form.isFinishing());

        form = apply(open(R.id.btnNewCar));
        assertToast(form, "请输入车辆识别码");
        type(form, VIN, "LSVAU2180N2199999");
        assertToast(form, "请输入持证人姓名");
        type(form, NAME, "王五");
        photos(form, FRONT, BACK, BODY);
        assertToast(form, "请上传车辆45度角照片");

        form = apply(open(R.id.btnUpdateLicense));
        assertEquals("小型汽车", ((Spinner) form.findViewById(R.id.first_exam_driver_apply_carNumberTypeSpinner)).getSelectedItem());
        assertToast(form, "请输入车辆号牌");
        type(form, R.id.first_exam_driver_apply_carNumberEdit, "冀D99999");
        assertToast(form, "请输入持证人姓名");
    }

    /** Three applications of a type are the limit: the fourth is refused; a confirmed delete (not a cancelled one) frees a place. */
    @Test
    public void quotaOfThreeAndDelete() throws Exception {
        String uid = AppRun.login();
        for (int i = 0; i < 4; i++) {
            // The fourth API call for type 2 is refused, while the first three are accepted.
            JSONObject answer = AppRun.call("ApiCertificatePhoto/AddOrEditCertificatePhoto", record(uid, 2, "idcardno", idNumber()));
            assertEquals(i < 3 ? "提交成功，请等待审核" : "每个账号限办3个", answer.getString("msg"));
        }
        ApplyDriveCarLicenseListActivity list = open(R.id.btnUpdatePerson);
        assertEquals("补换证驾驶人列表", list.getTitle().toString());
        assertFalse(AppRun.texts(list).contains("温馨提示：半年内不允许重复提交"));
        assertEquals(3, deletes(list).size());
        list.findViewById(R.id.apply_list_btn_apply).performClick();
        AppRun.idleUntil(() -> "每个账号限办3个".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null here, so the refused apply tap started no form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        deletes(list).get(0).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除当前的申请吗？", shadowOf(confirm).getMessage().toString());
        // Cancelling the dialog must not delete anything. settle() lets any posted work run before
        // the server is queried.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(3, held(uid, 2).size());
        deletes(list).get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, deletes(list).size());
        assertEquals(2, held(uid, 2).size());
        // After the delete the list is under the limit again, and apply opens the form.
        assertEquals("补换证驾驶人申请", apply(list).getTitle().toString());
    }

    /** Approved (state 1) is read-only with its approval; failed (state 3) is editable and resubmits with the masked ID / VIN kept. */
    @Test
    public void onlyFailedApplicationsAreEditable() throws Exception {
        String uid = AppRun.login();
        // Both type 2 records and the type 3 record come from the API. The test expects the list
        // to show the failed one (ID ending 0022) at index 0 and the approved one at index 1, with
        // a failed type 3 record for the VIN case.
        AppRun.call("ApiCertificatePhoto/AddOrEditCertificatePhoto", record(uid, 2, "idcardno", "130402199001010011"));
        AppRun.call("ApiCertificatePhoto/AddOrEditCertificatePhoto", record(uid, 2, "idcardno", "130402199001010022"));
        AppRun.call("ApiCertificatePhoto/AddOrEditCertificatePhoto", record(uid, 3, "vehiclecode", "LSVAU2180N2100022"));
        ApplyDriveCarLicenseListActivity list = open(R.id.btnUpdatePerson);
        List<String> row = rows(list);
        assertTrue(row.toString(), row.indexOf("认证失败") < row.indexOf("已认证") && row.contains("130402********0011"));

        ApplyDriveCarLicenseFormActivity form = item(list, 1);
        // An approved application hides submit and the example links and blocks editing of the
        // name. It shows the approval result, opinion and times.
        assertFalse(form.findViewById(SUBMIT).isShown());
        assertFalse(form.findViewById(NAME).isFocusable());
        assertFalse(form.findViewById(R.id.first_exam_driver_apply_idFrontExampleLayout).isShown());
        assertEquals("已认证", text(form, R.id.first_exam_driver_apply_idApprovalResultEdit));
        assertEquals("照片符合要求", text(form, R.id.first_exam_driver_apply_idApprovalOpinionEdit));
        assertFalse(text(form, R.id.first_exam_driver_apply_idApplyTimeEdit).isEmpty() || text(form, R.id.first_exam_driver_apply_idApprovalTimeEdit).isEmpty());
        // In read-only mode a photo tap opens the image viewer with the stored URL, not the
        // gallery picker.
        form.findViewById(FRONT).performClick();
        Activity preview = AppRun.next();
        assertTrue(preview instanceof ImageViewActivity);
        assertEquals(AppRun.server() + "files/faq1.png", preview.getIntent().getStringExtra("img_url"));

        form = item(list, 0);
        assertTrue(form.findViewById(SUBMIT).isShown());
        // The failed record's ID is shown masked, yet resubmitting stores the full number, as the
        // assertion after submit shows.
        assertEquals("130402********0022", text(form, ID));
        assertEquals("手持身份证照片不清晰，请重新上传", text(form, R.id.first_exam_driver_apply_idApprovalOpinionEdit));
        type(form, NAME, "李四");
        submit(list, form, "已重新提交，请等待审核", 2);
        JSONObject held = held(uid, 2).getJSONObject(0);
        assertEquals("130402199001010022李四2", held.getString("idcardno") + held.getString("idcardname") + held.getIntValue("state"));
        assertTrue(rows(list).indexOf("未认证") >= 0);

        list = open(R.id.btnNewCar);
        form = item(list, 0);
        assertEquals("LSVAU2180N2******", text(form, VIN));
        // Resubmitting with the masked VIN untouched keeps the full stored VIN on the server.
        submit(list, form, "已重新提交，请等待审核", 1);
        assertEquals("LSVAU2180N2100022", held(uid, 3).getJSONObject(0).getString("vehiclecode"));
    }

    // --- helpers ---

    /**
     * In the running app (launched, so MainActivity has cached the car types), starts the entry screen as Android
     * starts a declared activity, taps a type's button and waits for its list.
     */
    private static ApplyDriveCarLicenseListActivity open(int button) throws Exception {
        // launch() is needed first because the waits below read fields on MainApplication that the
        // running app fills.
        AppRun.launch();
        // An explicit component intent makes the activity start as the system would start a
        // declared activity, not through another screen.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ApplyDriveCarLicenseActivity.class));
        Activity entry = Robolectric.buildActivity(ApplyDriveCarLicenseActivity.class, intent).setup().get();
        // The form's spinners need the offices and car types, so the button is only tapped once
        // both are loaded.
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarManagerOffices != null && MainApplication.getInstance().mCarTypeList != null);
        entry.findViewById(button).performClick();
        ApplyDriveCarLicenseListActivity list = (ApplyDriveCarLicenseListActivity) AppRun.next();
        // The list is returned only after its first load ends, so rows and dataList are ready for
        // the caller.
        AppRun.idleUntil(() -> list.progressBar.getVisibility() == View.GONE);
        return list;
    }

    /**
     * Taps the list's apply button and returns the form it started. AppRun.next() is expected to
     * yield the newest started activity.
     */
    private static ApplyDriveCarLicenseFormActivity apply(ApplyDriveCarLicenseListActivity list) throws Exception {
        list.findViewById(R.id.apply_list_btn_apply).performClick();
        return (ApplyDriveCarLicenseFormActivity) AppRun.next();
    }

    /**
     * List positions are shifted one from the indices the tests pass, so item(list, 0) clicks
     * position 1.
     */
    private static ApplyDriveCarLicenseFormActivity item(ApplyDriveCarLicenseListActivity list, int index) throws Exception {
        list.listView.performItemClick(null, index + 1, 0);
        return (ApplyDriveCarLicenseFormActivity) AppRun.next();
    }

    /** Taps the head slot's example: the example image the viewer is opened with. */
    private static int example(Activity form) throws Exception {
        form.findViewById(R.id.first_exam_driver_apply_idHeadExampleLayout).performClick();
        Activity viewer = AppRun.next();
        assertEquals("图片浏览", viewer.getTitle().toString());
        // If the viewer got no image extra this returns 0, which fails the drawable comparisons in
        // the tests.
        return viewer.getIntent().getIntExtra("img_id", 0);
    }

    /**
     * Taps submit and checks the newest toast. The toast must come at once from the form's own
     * checks, with no server round trip.
     */
    private static void assertToast(Activity form, String msg) {
        form.findViewById(SUBMIT).performClick();
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a field's text as a String, for masked values and approval details.
     */
    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a position alone is not enough: settle() lets the spinner's selection callback run
     * before the form reads it.
     */
    private static void plateType(Activity form, int position) throws Exception {
        ((Spinner) form.findViewById(R.id.first_exam_driver_apply_carNumberTypeSpinner)).setSelection(position);
        settle();
    }

    /** Setup: an application as the form sends it, with photos the server serves. */
    private static JSONObject record(String uid, int type, String key, String value) throws Exception {
        String photo = AppRun.server() + "files/faq1.png";
        // Both uid and userid are set. Types 1 and 2 get a personal photo and types above 2 a
        // vehicle photo, matching what the form sends for each type.
        return new JSONObject().fluentPut("uid", uid).fluentPut("userid", uid).fluentPut("certificatetype", type).fluentPut(key, value)
                .fluentPut("idcardname", "李四").fluentPut("cgsid", 2).fluentPut("idcardzphoto", photo).fluentPut("idcardbphoto", photo)
                .fluentPut("idcardsbsz", photo).fluentPut(type <= 2 ? "personalphoto" : "vehiclephoto", photo);
    }

    /**
     * Like plateType, a settle() follows so the form records the chosen office before submit.
     */
    private static void office(Activity form, int position) throws Exception {
        ((Spinner) form.findViewById(R.id.first_exam_driver_apply_carManagerOfficeSpinner)).setSelection(position);
        settle();
    }

    /** Picks a photo for each slot from the gallery (request 19), waiting for each upload. */
    private static void photos(ApplyDriveCarLicenseFormActivity form, int... slots) throws Exception {
        for (int slot : slots) {
            AppRun.pickFromGallery(form, slot);
            // Each upload shows a dialog, and the next pick waits for it to close. Starting
            // another pick while it shows would be refused, as formChecksRunInOrder checks.
            AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Taps submit, waits for the server's answer toasted, and hands the form's result to the list, which reloads. */
    private static void submit(ApplyDriveCarLicenseListActivity list, ApplyDriveCarLicenseFormActivity form, String msg, int rows) throws Exception {
        ShadowToast.reset();
        form.findViewById(SUBMIT).performClick();
        AppRun.idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // Result code 21 is what the form sets on success. The list is then given that same code.
        assertEquals(21, shadowOf(form).getResultCode());
        // receiveResult matches the intent the list started the form with, so the form's own
        // intent is passed. Without this call the list would not reload.
        shadowOf(list).receiveResult(form.getIntent(), 21, null);
        // The wait ends only once the reload reaches the expected row count, for example 1 after a
        // first submit or 2 after a resubmit next to another record.
        AppRun.idleUntil(() -> list.dataList != null && list.dataList.size() == rows);
    }

    /** Runs the main looper a little, so posted work and layout (list rows, spinner selections) happen. */
    private static void settle() {
        // idleFor advances the paused main looper's clock by 100 ms. This runs delayed and posted
        // tasks, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Collects the delete icons in the list's rows after a settle(). The count equals the number
     * of rows shown.
     */
    private static List<View> deletes(ApplyDriveCarLicenseListActivity list) {
        settle();
        List<View> out = new ArrayList<>();
        for (ImageView v : AppRun.find(list.listView, ImageView.class)) {
            if (v.getId() == R.id.ids_image_item_delete) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Only visible TextViews with an id are taken, in view order, so label/value pairs stay next
     * to each other for the index checks in the tests.
     */
    private static List<String> rows(ApplyDriveCarLicenseListActivity list) throws Exception {
        settle();
        List<String> out = new ArrayList<>();
        for (TextView t : AppRun.find(list.listView, TextView.class)) {
            if (t.isShown() && t.getId() != View.NO_ID) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** What the server holds for the user and type, newest first. */
    private static JSONArray held(String uid, int type) throws Exception {
        // Each call reads back the server's own state, not the UI. A page size of 100 keeps all of
        // a user's records on one page.
        return AppRun.call("ApiCertificatePhoto/CertificatePhotoLst", new JSONObject().fluentPut("uid", uid)
                .fluentPut("certificatetype", type).fluentPut("pagesize", 100)).getJSONArray("results");
    }

    private static String idNumber() {
        // This gives 10 fixed characters plus 8 zero-padded digits, 18 in all. For example,
        // 123456789012 µs + serial 1 mod 10^8 gives 56789013, so the result is 130402199056789013.
        return String.format("1304021990%08d", (System.nanoTime() / 1000 + ++serial) % 100000000L);
    }
}
