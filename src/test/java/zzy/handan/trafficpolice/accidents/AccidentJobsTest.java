/*
 * End-to-end tests of the accident application and document-claim screens. Each test reaches them
 * through a fresh launch and the home menu, then types, taps and picks as a user does. The app
 * reports most outcomes as toasts, so submitExpect counts toasts before a tap and waits for a new
 * one. Server state is seeded and read back through AppRun.call: fileReview creates a complete
 * application, and list and detail read it. Each test logs in as a freshly registered user, so its
 * application list holds only what it filed. Photos and videos are answered by writing a file at
 * the path the screen chose, imgOutPath.
 */
package zzy.handan.trafficpolice.accidents;

import static zzy.handan.trafficpolice.AppRun.idle;
import static zzy.handan.trafficpolice.AppRun.tap;
import static zzy.handan.trafficpolice.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zzy.handan.trafficpolice.R.id.*;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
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
import zzy.handan.trafficpolice.model.IllegalBookList;
import zzy.handan.trafficpolice.ui.ImageViewActivity;
import zzy.handan.trafficpolice.ui.MainActivity;
import zzy.handan.trafficpolice.ui.RoadAccidentConfirmApplyDetailActivity;
import zzy.handan.trafficpolice.ui.RoadTrafficAccidentBookClaimActivity;

/** J47–J51: accident review (verify, apply, list/detail/edit/withdraw, sign) and claiming its documents. */
@RunWith(RobolectricTestRunner.class)
public class AccidentJobsTest {
    /**
     * These certificate numbers are known to the server's data. Which check result or state each
     * one leads to is set there, as the assertions below show.
     */
    private static final String C1 = "130402120260100001", C2 = "130402120260100002", C3 = "130402120260100003",
            C4 = "130402120260100004", C5 = "130402120260100005";

    /**
     * This runs before every test, so any camera or gallery step resolves files under that test's
     * own folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        AppRun.forgetFileProviderRoots();
    }

    @Test
    public void j47VerifyCertificateOpensTheApplicationForm() throws Exception {
        AppRun.login();
        Activity book = bookScreen();
        // Fall day 1 and receipt day 3 are the dates the server holds for C1, so this check
        // passes.
        verify(book, C1, 1, 3);
        Activity apply = AppRun.next();
        assertTrue(apply instanceof RoadAccidentConfirmApplyDetailActivity);
        assertEquals("第" + C1 + "号", text(apply, road_accident_confirm_numberEdit));
        // A successful check closes the certificate screen, so Back from the form skips it.
        assertTrue(book.isFinishing());
    }

    @Test
    public void certificateChecksAndServerRefusals() throws Exception {
        String uid = AppRun.login();
        // An application already on file for C5 is what makes the last verify below refused as a
        // duplicate.
        fileReview(uid, C5, "2026-12-10", "2026-12-11", "孙丽", "130402199108081308");
        Activity book = bookScreen();
        submitExpect(book, road_accident_confirm_submitButton, "请输入事故认定书或事故证明文号");
        // This is 17 digits inside spaces, one short of the numbers above, and it draws the format
        // toast instead of the empty-field one.
        type(book, road_accident_confirm_bookNumberEdit, " 13040212026010000 ");
        submitExpect(book, road_accident_confirm_submitButton, "请输入正确的事故认定书或事故证明文号");
        type(book, road_accident_confirm_bookNumberEdit, C2);
        submitExpect(book, road_accident_confirm_submitButton, "请输入事故认定书或事故证明落款时间");
        // Each value added moves the refusal on to the next check, showing that the checks run in
        // a fixed order and stop at the first failure.
        tap(book, road_accident_confirm_bookTimeEdit);
        pickDate(2);
        submitExpect(book, road_accident_confirm_submitButton, "请输入收到事故认定书或事故证明时间");
        // A well-formed but unknown number passes the form's own checks and is refused by the
        // server.
        verify(book, "130402120269999999", 2, 4);
        waitToast("未查询到该事故认定书或事故证明，请核对文号");
        // C2 exists, but the server holds a different fall date for it, so the date check fails.
        verify(book, C2, 3, 4);
        waitToast("事故认定书或事故证明落款时间不符");
        verify(book, C5, 10, 11);
        waitToast("该事故已提交复核申请，请勿重复提交");
        // Every refusal keeps the certificate screen open, unlike the success in j47.
        assertFalse(book.isFinishing());
    }

    @Test
    public void j48FileTheApplicationWithPhotosAndVideo() throws Exception {
        String uid = AppRun.login();
        Activity list = accidents(road_traffic_accident_wel_apply_btn);
        tap(list, applyButton);
        Activity book = AppRun.next();
        verify(book, C5, 10, 11);
        Activity apply = AppRun.next();
        int[][] examples = {{road_accident_confirm_applyDataExamLayout, R.drawable.img_apply_data_exam},
                {road_accident_confirm_verifyExamLayout, R.drawable.img_verify_book_exam},
                {road_accident_confirm_hukouBookExamLayout, R.drawable.img_hukou_exam},
                {road_accident_confirm_selfIdHeadExamLayout, R.drawable.img_hand_id_body_exam},
                {road_accident_confirm_delegateBookExamLayout, R.drawable.img_delegate_book_exam}};
        for (int[] example : examples) {
            tap(apply, example[0]);
            // The viewer's intent is only taken from the application's started intents and
            // inspected; ImageViewActivity itself is never built.
            Intent viewer = app().getNextStartedActivity();
            assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(example[1], viewer.getIntExtra("img_id", 0));
        }
        fillApplicant(apply, "孙丽", "13803100051", "130402199108081308");
        // These two choices come back from the server as AccidentType 2 and Sex 2, which are
        // checked at the end.
        tap(apply, road_accident_confirm_moneyRadioButton);
        tap(apply, road_accident_confirm_womenRadioButton);
        for (int image : new int[]{road_accident_confirm_applyDataImage, road_accident_confirm_verifyBookImage,
                road_accident_confirm_hukouBookImage, road_accident_confirm_selfIdHeadImage}) {
            // A cell of -1 taps the image view itself, and false asks for a photo.
            upload(apply, apply.findViewById(image), -1, false);
        }
        AdapterView<?> grid = apply.findViewById(road_accident_confirm_gridView);
        // There are two distinct photos plus a second upload on cell 0. The grid ends with three
        // cells while the server later stores two evidence files, so the repeated tap on cell 0
        // replaces its photo instead of adding one.
        upload(apply, grid, 0, false);
        upload(apply, grid, 1, false);
        upload(apply, grid, 0, false);
        assertEquals(3, grid.getAdapter().getCount());
        upload(apply, apply.findViewById(road_accident_confirm_videoImage), -1, true);
        assertEquals(View.VISIBLE, apply.findViewById(road_accident_confirm_videoImageShow).getVisibility());
        tap(apply, road_accident_confirm_submitButton);
        AppRun.idleUntil(apply::isFinishing);
        // The list refreshes in onResume, and Robolectric does not resume it when the form
        // finishes, so the test resumes it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppRun.idleUntil(() -> AppRun.texts(list).contains("申请中"));
        assertTrue(AppRun.texts(list).contains("孙丽"));

        // This uid has filed only this one application, so it is the first entry.
        JSONObject r = detail(uid, list(uid).getJSONObject(0).getIntValue("AccidentReviewId"));
        assertEquals("第" + C5 + "号", r.getString("Certificate"));
        assertEquals("2026-12-10", r.getString("MoneyFallTime"));
        assertEquals(2, r.getIntValue("AccidentType"));
        assertEquals(2, r.getIntValue("Sex"));
        // The evidence files are stored comma-separated, two of them, matching the two distinct
        // grid photos.
        assertEquals(2, r.getString("EvidenceMaterials").split(",").length);
        assertTrue(r.getString("VideoMaterials").endsWith(".mp4"));
    }

    @Test
    public void applicantAndDelegateChecksInOrder() throws Exception {
        AppRun.login();
        Activity book = bookScreen();
        verify(book, C1, 1, 3);
        Activity apply = AppRun.next();
        int submit = road_accident_confirm_submitButton;
        // Each row types one field and expects the toast of the next failing check. A 10-digit
        // phone fails like an empty one, and a 17-character id fails like a missing one.
        steps(apply, submit, new Object[][]{{road_accident_confirm_numberEdit, "", "请输入事故认定文书号"},
                {road_accident_confirm_numberEdit, "第" + C1 + "号", "请输入申请人姓名"},
                {road_accident_confirm_nameEdit, "李娜", "请输入正确的申请人手机号码"},
                {road_accident_confirm_phoneEdit, "1380310001", "请输入正确的申请人手机号码"},
                {road_accident_confirm_phoneEdit, "13803100012", "请输入申请人正确的身份证号码"},
                {road_accident_confirm_idNumberEdit, "13040219900202124", "请输入申请人正确的身份证号码"},
                {road_accident_confirm_idNumberEdit, "130402199002021242", "请输入年龄"},
                {road_accident_confirm_ageEdit, "30", "请输入现住址"}});
        type(apply, road_accident_confirm_addressEdit, "邯郸市");
        // Choosing a delegate shows the delegate fields and adds their checks after the
        // applicant's.
        tap(apply, road_accident_confirm_delegateApplyRadioButton);
        assertEquals(View.VISIBLE, apply.findViewById(road_accident_confirm_delegateApplyLayout).getVisibility());
        steps(apply, submit, new Object[][]{{road_accident_confirm_ageEdit, "30", "请输入委托人姓名"},
                {road_accident_confirm_delegatePersonNameEdit, "王律师", "请正确的输入委托人手机号码"},
                {road_accident_confirm_delegatePhoneEdit, "13803109999", "请输入正确的委托人身份证号码"},
                {road_accident_confirm_delegateIDNumberEdit, "130402198001011111", "请上传委托书照片"}});
        // With the delegate book uploaded, the checks move on to the required photos.
        upload(apply, apply.findViewById(road_accident_confirm_delegateBookImage), -1, false);
        submitExpect(apply, submit, "请上传书面复核申请材料");
        // Switching back to self hides the delegate fields and drops their checks, leaving the
        // same next refusal.
        tap(apply, road_accident_confirm_selfApplyRadioButton);
        assertEquals(View.GONE, apply.findViewById(road_accident_confirm_delegateApplyLayout).getVisibility());
        submitExpect(apply, submit, "请上传书面复核申请材料");
        // An image tapped while another uploads is refused; a gallery pick that cannot be read is refused.
        tap(apply, road_accident_confirm_applyDataImage);
        // Item 0 starts the camera. The photo is copied to imgOutPath before the result arrives,
        // as a camera app would write it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = app().getNextStartedActivity();
        Files.copy(Paths.get(PHOTO), Paths.get(((RoadAccidentConfirmApplyDetailActivity) apply).imgOutPath));
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        // This tap comes before any idling lets the first upload's answer arrive, so the refusal
        // toast shows at once.
        apply.findViewById(road_accident_confirm_verifyBookImage).performClick();
        assertEquals("请等待图片上传完成", ShadowToast.getTextOfLatestToast());
        waitToast("上传成功");
        tap(apply, road_accident_confirm_verifyBookImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = app().getNextStartedActivity();
        // A content Uri with no provider behind it, so the app cannot read the picked file.
        shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals("本地文件选择失败，请选择拍摄上传", ShadowToast.getTextOfLatestToast());
        // Only the application-material photo uploaded, so the next check asks for the certificate
        // photo.
        submitExpect(apply, submit, "请上传事故认定书或事故证明");
    }

    @Test
    public void j49ListDetailEditAndWithdraw() throws Exception {
        String uid = AppRun.login();
        int id = fileReview(uid, C5, "2026-12-10", "2026-12-11", "孙丽", "130402199108081308");
        Activity list = accidents(road_traffic_accident_wel_apply_btn);
        assertTrue(AppRun.texts(list).contains("申请中"));
        Activity detail = row(list, 0);
        assertEquals("道路交通事故复核详情", detail.getTitle().toString());
        assertEquals("孙丽", text(detail, road_accident_confirm_nameEdit));
        // The edit is submitted, and the server's copy is read back to confirm the new address was
        // stored.
        type(detail, road_accident_confirm_addressEdit, "邯郸市丛台区人民路1号");
        tap(detail, road_accident_confirm_submitButton);
        AppRun.idleUntil(detail::isFinishing);
        assertEquals("邯郸市丛台区人民路1号", detail(uid, id).getString("PresentAddress"));

        detail = row(list, 0);
        // The withdraw button first asks for the withdrawal document photo.
        submitExpect(detail, road_accident_confirm_cancelButton, "请上传撤销申请书");
        upload(detail, detail.findViewById(road_accident_confirm_cancelBookImage), -1, false);
        // After that upload, the same button sends the withdrawal and the screen closes. The
        // server then holds StateInt 5 and an http URL for the document.
        submitExpect(detail, road_accident_confirm_cancelButton, "撤销申请已提交");
        assertTrue(detail.isFinishing());
        JSONObject r = detail(uid, id);
        assertEquals(5, r.getIntValue("StateInt"));
        assertTrue(r.getString("RevocationBook").startsWith("http"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        AppRun.idleUntil(() -> AppRun.texts(list).contains("自行撤销"));
        detail = row(list, 0);
        // A withdrawn application opens with both actions hidden.
        assertEquals(View.GONE, detail.findViewById(road_accident_confirm_submitButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(road_accident_confirm_cancelButton).getVisibility());
    }

    @Test
    public void detailIsReadOnlyByState() throws Exception {
        String uid = AppRun.login();
        // The server gives each certificate its state. The list shows the in-review one at row 0
        // and the refused one at row 1.
        fileReview(uid, C2, "2026-12-02", "2026-12-04", "刘洋", "130402198803031253");
        fileReview(uid, C3, "2026-12-05", "2026-12-06", "陈静", "130402199204041264");
        Activity list = accidents(road_traffic_accident_wel_apply_btn);
        assertTrue(AppRun.texts(list).containsAll(java.util.Arrays.asList("复核期间", "不予受理")));
        Activity during = row(list, 0);
        assertEquals("复核期间", text(during, road_accident_confirm_conclusionEdit));
        assertEquals(View.VISIBLE, during.findViewById(road_accident_confirm_submitButton).getVisibility());
        assertEquals(View.VISIBLE, during.findViewById(road_accident_confirm_cancelButton).getVisibility());
        assertEquals(View.GONE, during.findViewById(road_accident_confirm_videoImage).getVisibility());

        Activity refused = row(list, 1);
        assertEquals("不予受理", text(refused, road_accident_confirm_acceptDecideEdit));
        assertEquals(View.GONE, refused.findViewById(road_accident_confirm_submitButton).getVisibility());
        // A refused application opens read-only: its fields lose focusability and the submit
        // button is gone.
        assertFalse(refused.findViewById(road_accident_confirm_nameEdit).isFocusable());
        // On a read-only screen, tapping an image opens the viewer on the stored URL, which is the
        // file fileReview put into every material field.
        tap(refused, road_accident_confirm_applyDataImage);
        Intent viewer = app().getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("img_url").endsWith("accident-accept.png"));
    }

    @Test
    public void j50SignTheAcceptanceDocument() throws Exception {
        String uid = AppRun.login();
        int id = fileReview(uid, C4, "2026-12-08", "2026-12-09", "王强", "130402198306061286");
        Activity list = accidents(road_traffic_accident_wel_apply_btn);
        Activity detail = row(list, 0);
        assertEquals("维持原认定", text(detail, road_accident_confirm_conclusionEdit));
        // This is the document URL before signing. Signing uploads a new file, so the stored value
        // changes.
        String template = detail(uid, id).getString("LegalWriting");
        tap(detail, road_accident_confirm_legalBookImage);
        sign();
        JSONObject r = detail(uid, id);
        // Only LWSignState is set by this signing; RCLWSignState stays 0.
        assertEquals(1, r.getIntValue("LWSignState"));
        assertEquals(0, r.getIntValue("RCLWSignState"));
        assertNotEquals(template, r.getString("LegalWriting"));

        detail = row(list, 0);
        tap(detail, road_accident_confirm_legalBookImage);
        // The test waits until the server log shows a request carrying the signed URL in its
        // writur field, then looks for the viewer's intent.
        AppRun.idleUntil(() -> AppRun.serverLog().contains("\"writur\":\"" + r.getString("LegalWriting") + "\""));
        Intent viewer = app().getNextStartedActivity();
        // A signed document opens the viewer on the signed file instead of the signature dialog.
        assertEquals(r.getString("LegalWriting"), viewer.getStringExtra("img_url"));
    }

    @Test
    public void j51ClaimAndSignAPartysDocument() throws Exception {
        // A first user files the application for C1. The test then logs in as a second user, who
        // finds the document by the party's name, id and phone rather than by uid.
        String other = AppRun.login();
        fileReview(other, C1, "2026-12-01", "2026-12-03", "张伟", "130402198501011231");
        String uid = AppRun.login();
        Activity books = accidents(road_traffic_accident_wel_claim_btn);
        fillClaim(books, "李娜", "130402199002021242", "13803100012");
        tap(books, road_traffic_accident_book_list_btnVerify);
        // The code button becomes disabled once its request has gone out; this wait comes before
        // the code is read from the server log.
        AppRun.idleUntil(() -> !books.findViewById(road_traffic_accident_book_list_btnVerify).isEnabled());
        type(books, road_traffic_accident_book_list_verifyCode, AppRun.smsCode("13803100012"));
        tap(books, road_traffic_accident_book_list_submit);
        Activity claim = AppRun.next();
        assertTrue(claim instanceof RoadTrafficAccidentBookClaimActivity);
        // After the claim, the list shows the found document and the name field is cleared.
        assertTrue(AppRun.texts(books).contains(C1));
        assertEquals("", text(books, road_traffic_accident_book_list_name));
        // The claim screen loads its detail asynchronously, and the state text appearing is the
        // sign that it arrived.
        AppRun.idleUntil(() -> "未签收".equals(text(claim, book_claim_detail_illegal_state)));
        // The result card stays hidden while the document is unsigned.
        assertEquals(View.GONE, claim.findViewById(book_claim_detail_illegal_resultCardView).getVisibility());
        tap(claim, book_claim_detail_illegal_applyButten);
        sign();
        assertEquals("已签收", text(claim, book_claim_detail_illegal_state));

        // The signed document is now listed under the second user's uid with its sign flag set.
        JSONObject mine = AppRun.call("ApiDocument/GetDocumentListByUid", new JSONObject().fluentPut("uid", uid))
                .getJSONArray("results").getJSONObject(0);
        assertEquals(C1, mine.getString("Certificate"));
        assertEquals(1, mine.getIntValue("LWSignState"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(books);
        // The list shows the signed state only after onResume reloads it.
        AppRun.idleUntil(() -> AppRun.texts(books).contains("法律文书-已签收"));
    }

    @Test
    public void claimChecksAndSmsCodeRefusal() throws Exception {
        AppRun.login();
        Activity books = accidents(road_traffic_accident_wel_claim_btn);
        int submit = road_traffic_accident_book_list_submit;
        // The code button checks the phone on its own, before any other field.
        submitExpect(books, road_traffic_accident_book_list_btnVerify, "请输入正确的手机号码");
        submitExpect(books, submit, "请输入当事人姓名");
        steps(books, submit, new Object[][]{{road_traffic_accident_book_list_name, "刘洋", "请输入正确身份证号"},
                {road_traffic_accident_book_list_idNumber, "130402198803031253", "请输入正确的手机号码"},
                {road_traffic_accident_book_list_mobileNumber, "13803100021", "请输入接收到的验证码"}});
        tap(books, road_traffic_accident_book_list_btnVerify);
        AppRun.idleUntil(() -> !books.findViewById(road_traffic_accident_book_list_btnVerify).isEnabled());
        String code = AppRun.smsCode("13803100021");
        // This sends any six-digit value other than the real code, using 999998 only when the real
        // code happens to be 999999.
        type(books, road_traffic_accident_book_list_verifyCode, code.equals("999999") ? "999998" : "999999");
        submitExpect(books, submit, "验证码错误");
        // A name one character off, with the right id and phone, passes the code check but matches
        // no document. The real code still works after the wrong attempt.
        fillClaim(books, "刘阳", "130402198803031253", "13803100021");
        type(books, road_traffic_accident_book_list_verifyCode, code);
        submitExpect(books, submit, "暂无文书.");
    }

    @Test
    public void screensWhoseDetailFailedToLoadStillAnswerTaps() throws Exception {
        AppRun.login();
        // Makes sure the server and host properties are ready, since these activities are built
        // directly rather than through launch().
        AppRun.server();
        // Review 1 is another user's and document ARLId 0 does not exist, so both detail requests are refused.
        Activity apply = Robolectric.buildActivity(RoadAccidentConfirmApplyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoadAccidentConfirmApplyDetailActivity.class).putExtra("id", 1)).setup().get();
        // Waits until the refused detail load has finished, so the tap below meets the empty form.
        AppRun.idleUntil(() -> loaded(apply));
        // The form stays usable: its first check fires on the empty number field.
        submitExpect(apply, road_accident_confirm_submitButton, "请输入事故认定文书号");
        Activity claim = Robolectric.buildActivity(RoadTrafficAccidentBookClaimActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoadTrafficAccidentBookClaimActivity.class).putExtra("object", new IllegalBookList())).setup().get();
        waitToast("文书不存在");
        // Both buttons still respond, and the latest toast after them is the missing-document one.
        tap(claim, book_claim_detail_illegal_applyButten);
        tap(claim, book_claim_detail_illegal_doneButton);
        assertEquals("文书不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimFormReplacesTheInitialListAndInitialListPagesOn() throws Exception {
        String uid = AppRun.login();
        fileReview(uid, C1, "2026-12-01", "2026-12-03", "张伟", "130402198501011231");
        Activity books = accidents(road_traffic_accident_wel_claim_btn);
        // The initial list is this user's own documents, here the one from the filed C1
        // application.
        AdapterView<?> rows = books.findViewById(listView);
        assertEquals(1, rows.getAdapter().getCount());
        fillClaim(books, "李娜", "130402199002021242", "13803100012");
        tap(books, road_traffic_accident_book_list_btnVerify);
        AppRun.idleUntil(() -> !books.findViewById(road_traffic_accident_book_list_btnVerify).isEnabled());
        type(books, road_traffic_accident_book_list_verifyCode, AppRun.smsCode("13803100012"));
        tap(books, road_traffic_accident_book_list_submit);
        AppRun.next();
        // After a claim the list still holds one row, because the claim's result replaces the
        // initial list instead of adding to it.
        assertEquals(1, rows.getAdapter().getCount());

        // Setup: 41 documents of another user, straight in the server, so the initial list has three pages.
        String other = AppRun.login();
        // The rows are written into the server's table directly, bypassing the API.
        for (int i = 0; i < 41; i++) {
            AppRun.running.table("accidentDocuments").add(new JSONObject().fluentPut("uid", other).fluentPut("Certificate", "文书" + i));
        }
        Activity many = accidents(road_traffic_accident_wel_claim_btn);
        AdapterView<?> pages = many.findViewById(listView);
        // Each selection of the last row loads the next page. The counts 40 and then 41 mean the
        // pages hold 20, 20 and 1 of the 41 rows.
        for (int n : new int[]{40, 41}) {
            pages.setSelection(pages.getAdapter().getCount() - 1);
            AppRun.idleUntil(() -> pages.getAdapter().getCount() == n);
        }
    }

    // ---- the user's steps ----

    private static final String PHOTO = "stubs/server/data/server-files/banner1.png";

    /** Launch, swipe the home menu to page two, 事故复核, then the given button of the accident screen. */
    private static Activity accidents(int button) throws Exception {
        // Granted on an earlier run, so no permission screen is left waiting to be started.
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, "android.permission.GET_ACCOUNTS", Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppRun.launch();
        ((ViewPager) main.findViewById(home_menuViewPager)).setCurrentItem(1);
        // Lets the pager settle on page two, so its menu items are laid out before the tap.
        idle();
        tap(main, home_shigu);
        Activity wel = AppRun.next();
        tap(wel, button);
        Activity next = AppRun.next();
        // Waits for the destination's first load, as judged by loaded().
        AppRun.idleUntil(() -> loaded(next));
        return next;
    }

    /**
     * Opens the certificate-check screen: the accident list, then its apply button.
     */
    private static Activity bookScreen() throws Exception {
        Activity list = accidents(road_traffic_accident_wel_apply_btn);
        tap(list, applyButton);
        return AppRun.next();
    }

    /** Types the number, picks both December dates and submits. */
    private static void verify(Activity book, String number, int fallDay, int receiveDay) {
        type(book, road_accident_confirm_bookNumberEdit, number);
        tap(book, road_accident_confirm_bookTimeEdit);
        pickDate(fallDay);
        tap(book, road_accident_confirm_bookInTimeEdit);
        pickDate(receiveDay);
        tap(book, road_accident_confirm_submitButton);
    }

    private static void fillApplicant(Activity a, String name, String phone, String id) {
        type(a, road_accident_confirm_nameEdit, name);
        type(a, road_accident_confirm_phoneEdit, phone);
        type(a, road_accident_confirm_idNumberEdit, id);
        type(a, road_accident_confirm_ageEdit, "35");
        type(a, road_accident_confirm_addressEdit, "邯郸市丛台区中华北大街12号");
    }

    private static void fillClaim(Activity a, String name, String id, String phone) {
        type(a, road_traffic_accident_book_list_name, name);
        type(a, road_traffic_accident_book_list_idNumber, id);
        type(a, road_traffic_accident_book_list_mobileNumber, phone);
    }

    /** Taps a list row and answers the screen it opens. */
    private static Activity row(Activity list, int position) throws Exception {
        AdapterView<?> rows = list.findViewById(listView);
        // performItemClick with a null view still reaches the list's item click listener with this
        // position.
        rows.performItemClick(null, position, 0);
        Activity next = AppRun.next();
        // The wait also requires the title ending in 详情, so the detail screen has set its title
        // before the test reads it.
        AppRun.idleUntil(() -> loaded(next) && next.getTitle().toString().endsWith("详情"));
        return next;
    }

    /**
     * Taps the image (or grid cell), takes a photo (or records a video) with the camera as a real small file, and
     * waits for the server's answer.
     */
    private static void upload(Activity a, View target, int cell, boolean video) throws Exception {
        // A cell of -1 taps the view itself; any other value taps that grid cell.
        if (cell < 0) {
            assertTrue(target.performClick());
        } else {
            ((AdapterView<?>) target).performItemClick(null, cell, 0);
        }
        idle();
        // Item 0 of the picture dialog starts the camera, and its intent is taken so the result
        // can be returned against it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = app().getNextStartedActivity();
        // The screen chooses the output path before starting the camera. Its extension shows
        // whether a video was requested, which must match the video flag.
        String out = ((RoadAccidentConfirmApplyDetailActivity) a).imgOutPath;
        assertEquals(video, out.endsWith(".mp4"));
        if (video) {
            // A short fixed byte content is written as the video file, so a real file ending in
            // .mp4 exists to be uploaded.
            Files.write(Paths.get(out), new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'});
        } else {
            Files.copy(Paths.get(PHOTO), Paths.get(out));
        }
        // Toasts are counted before the result arrives, so an earlier 上传成功 is not mistaken for
        // this upload's answer.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        AppRun.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the downloaded template's signature dialog, draws a stroke, confirms and waits for the upload's toast. */
    private static void sign() throws Exception {
        // The signature dialog appears only after the document template has downloaded. The wait
        // is for a showing dialog that holds the drawing view.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(drawView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(drawView);
        idle();
        long t = SystemClock.uptimeMillis();
        // One down-move-up stroke goes from (20,20) to (120,60) with rising event times; after it
        // the hint label must be hidden.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        assertEquals(View.GONE, dialog.findViewById(label).getVisibility());
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(btnConfirm).performClick();
        AppRun.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    // ---- small helpers ----

    /** The screen's first load has answered: no progress bar or progress dialog shows. */
    private static boolean loaded(Activity a) {
        View bar = a.findViewById(progressbar);
        Dialog d = ShadowDialog.getLatestDialog();
        // Either sign of loading counts: a visible progressbar view in the layout, or a
        // ProgressDialog that is the latest dialog and still showing. A screen with neither counts
        // as loaded at once.
        return (bar == null || bar.getVisibility() != View.VISIBLE) && !(d instanceof ProgressDialog && d.isShowing());
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Types each {field, text} and submits, expecting its toast. */
    private static void steps(Activity a, int submit, Object[][] steps) throws Exception {
        for (Object[] step : steps) {
            type(a, (Integer) step[0], (String) step[1]);
            submitExpect(a, submit, (String) step[2]);
        }
    }

    /** Clicks and waits for the toast (a check's, or the server's answer). */
    private static void submitExpect(Activity a, int id, String toast) throws Exception {
        // The count is read before the tap, so a toast whose text equals an earlier one is still
        // seen as new.
        int toasts = ShadowToast.shownToastCount();
        tap(a, id);
        AppRun.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void waitToast(String toast) throws Exception {
        // Unlike submitExpect this waits for a text, so a toast already showing that text
        // satisfies it at once.
        AppRun.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a day of December 2026 in the date picker that shows. */
    private static void pickDate(int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is the twelfth month.
        dialog.updateDate(2026, 11, day);
        // Pressing the positive button runs the app's date callback, as a user's OK would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- server setup and what it holds ----

    /** Setup: an application as J48 files it, sent straight to the server; answers its id. */
    private static int fileReview(String uid, String cert, String fall, String receive, String name, String idCard) throws Exception {
        // Sends the same fields the form sends, with fixed contact, age and type values. The
        // caller supplies the certificate, dates, name and id.
        JSONObject par = new JSONObject().fluentPut("uid", uid).fluentPut("CType", 1).fluentPut("Certificate", "第" + cert + "号")
                .fluentPut("MoneyFallTime", fall).fluentPut("ReceiveDate", receive).fluentPut("AccidentType", 2)
                .fluentPut("ApplyerName", name).fluentPut("Phone", "13900000000").fluentPut("IdCrad", idCard).fluentPut("Sex", 1)
                .fluentPut("Age", 40).fluentPut("PresentAddress", "邯郸市").fluentPut("ApplyerType", 1);
        // Every required photo field points at one file the server itself serves, so detail
        // screens show a URL ending in accident-accept.png.
        String photo = AppRun.server() + "files/accident-accept.png";
        for (String f : new String[]{"ARMaterials", "ARBook", "Identification", "IDcardSBSZ"}) {
            par.put(f, photo);
        }
        assertEquals(1, AppRun.call("AccidentReview/ModifyAccidentReview", par).getIntValue("status"));
        // This answers the id of the first listed application, which is the one just filed only
        // while the uid has no earlier ones.
        return list(uid).getJSONObject(0).getIntValue("AccidentReviewId");
    }

    private static com.alibaba.fastjson.JSONArray list(String uid) throws Exception {
        return AppRun.call("AccidentReview/AccidentReviewList", new JSONObject().fluentPut("uid", uid)).getJSONArray("results");
    }

    private static JSONObject detail(String uid, int id) throws Exception {
        return AppRun.call("AccidentReview/AccidentReviewDetails", new JSONObject().fluentPut("uid", uid).fluentPut("AccidentReviewId", id))
                .getJSONObject("results");
    }
}
