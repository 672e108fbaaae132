/*
 * Drives the car, driving-licence, violation and payment screens end to end under Robolectric,
 * checking both what each screen shows and what the server then holds. Each test logs a fresh user
 * in through AppRun and keeps the uid in a field; bind, mine and assertToken use it to arrange and
 * read that user's cars and drivers directly on the server. Screens are opened either through the
 * app's own navigation (my, cell, handler, location) or started outright. Each wait runs the main
 * looper until the expected text, toast, dialog or address appears. Web screens are checked by the
 * address they load and by calling their JavaScript bridge.
 */
package zzy.handan.trafficpolice.cars;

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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixvitro.simplelib.tools.StrTools;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.AddCarActivity;
import zzy.handan.trafficpolice.ui.AddDriverActivity;
import zzy.handan.trafficpolice.ui.GuiFeiPayWebActivity;
import zzy.handan.trafficpolice.ui.IllegalHandlerWebActivity;
import zzy.handan.trafficpolice.ui.IllegalQueryActivity;
import zzy.handan.trafficpolice.ui.IllegalQueryYearActivity;
import zzy.handan.trafficpolice.ui.LicenseBindActivity;
import zzy.handan.trafficpolice.ui.MyActivity;
import zzy.handan.trafficpolice.ui.MyCarListActivity;
import zzy.handan.trafficpolice.ui.MyDriverLicenseDetailActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

/** Issue 8: my cars and licences, violations, online handling and payment, through the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarsJobsTest {
    /**
     * Read once when the class loads, so the dates the screens show with the current year can be
     * matched.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /**
     * Loopback base address. The tests append a port and path to build each page address they
     * expect.
     */
    private static final String FEE = "http://127.0.0.1";
    /**
     * An 18-character identity number used as the licence number. The masking test uses it too.
     */
    private static final String ZHANG = "130402198801011234";
    /**
     * Set by each test's login and read by bind, mine and assertToken. A test that never logs in
     * leaves it null.
     */
    private String uid;

    @Test
    public void j33MyCarsListDetailWithQrCodeAndDelete() throws Exception {
        // Logs in, launches the app and opens MyActivity. The two cars are then bound on the
        // server before the list screen loads them.
        Activity my = my();
        bind(0, "冀D12345", "123456", 1);
        bind(0, "冀DA8866", "987654", 1);
        Activity list = cell(my, 0);
        see(list, "冀DA8866");
        ListView lv = list.findViewById(R.id.lllegal_query_listview);
        // Taps the delete control inside the second row's view, which the adapter builds fresh.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.my_car_deleteLayout).performClick();
        assertEquals("确认要删除当前的车辆信息？", alertText());
        ok();
        toast("删除成功");
        // One car remains and the detail opened next is 冀D12345, so the deleted row was 冀DA8866.
        assertEquals(1, lv.getAdapter().getCount());
        row(list, R.id.lllegal_query_listview, 0);
        Activity detail = AppRun.next();
        // The detail masks the last two of the six identification digits, while the QR code below
        // carries all six.
        has(detail, "车牌号码：冀D12345", "车辆类型：小型汽车", "车辆识别代码：1234**");
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.my_car_detail_carTwoCode)).getDrawable()).getBitmap();
        assertEquals("车牌号码:冀D12345\n车辆类型:小型汽车\n车辆识别代码:123456", decode(qr));
        tap(detail, R.id.my_car_detail_btnQuery);
        // The query button starts a screen whose intent carries the car as a CarIllegalInfo under
        // the key object.
        assertEquals("冀D12345", ((CarIllegalInfo) AppRun.next().getIntent().getSerializableExtra("object")).carNumber);
        tap(detail, R.id.my_car_detail_btnDelete);
        ok();
        toast("删除成功");
        back(list, detail);
        // Once the last car is gone the list drops its adapter, which is what the wait looks for.
        AppRun.idleUntil(() -> lv.getAdapter() == null);
        // The server list queried with ctype 0 and area 0 is empty after both deletes.
        assertTrue(mine(0, 0).isEmpty());
    }

    @Test
    public void j34AddLocalCarFromViolationHandlingAndListReloads() throws Exception {
        // Reaches the car list in violation-handling mode through 我的车辆, the add-car bar and the
        // local button of the location dialog.
        Activity cars = location(handler(), R.id.car_location_select_local);
        assertEquals("违法处理", cars.getTitle().toString());
        tap(cars, R.id.lllegal_query_btnAddCar);
        Activity add = AppRun.next();
        assertEquals("小型汽车", ((Spinner) add.findViewById(R.id.add_car_type)).getSelectedItem());
        // For a local car the province is fixed: its picker is not clickable and the plate starts
        // with 冀 D.
        assertFalse(add.findViewById(R.id.add_car_numberIcon).isClickable());
        has(add, "冀", "D", "车辆识别代码");
        assertEquals("只需要输入后6位", ((EditText) add.findViewById(R.id.add_car_motorNumberEdit)).getHint().toString());
        // Five typed characters become 冀D12345 in the list, with the fixed prefix supplying the
        // rest.
        type(add, R.id.add_car_numberEdit, "12345");
        type(add, R.id.add_car_motorNumberEdit, "654321");
        tap(add, R.id.addCar_addBtn);
        toast("添加成功");
        // The add screen's result reaches the list, which reloads and shows the new plate.
        back(cars, add);
        see(cars, "冀D12345");
        // The server holds the car under area 1 with the engine number typed and the default type.
        JSONObject car = mine(0, 1).getJSONObject(0);
        assertEquals("654321 小型汽车", car.getString("carEngineNo") + " " + car.getString("carTypeName"));
    }

    @Test
    public void j35AddDriverLicenceAndListReloads() throws Exception {
        // Position 2 of MyActivity's list is the licence list, and its add text shows once it has
        // loaded.
        Activity licences = cell(my(), 2);
        see(licences, "添加驾驶证");
        tap(licences, R.id.my_license_btnAdd);
        Activity add = AppRun.next();
        type(add, R.id.add_driver_nameEdit, "张三");
        type(add, R.id.add_driver_driverNumberEdit, ZHANG);
        tap(add, R.id.addDriver_addBtn);
        toast("添加成功");
        back(licences, add);
        // The list shows the licence number with its last four characters starred, while the
        // server keeps it whole.
        see(licences, "13040219880101****");
        assertEquals(ZHANG, mine(1, 0).getJSONObject(0).getString("cNumber"));
    }

    @Test
    public void j36CarViolationsOfTheYearNotHandledHandledAndPaged() throws Exception {
        Activity my = my();
        bind(0, "冀D12345", "123456", 1);
        bind(0, "冀D88888", "888888", 1);
        Activity list = cell(my, 0);
        see(list, "冀D88888");
        row(list, R.id.lllegal_query_listview, 0);
        tap(AppRun.next(), R.id.my_car_detail_btnQuery);
        IllegalQueryYearActivity year = (IllegalQueryYearActivity) AppRun.next();
        // dataList is read straight from the activity. The first car has two unhandled violations
        // this year.
        AppRun.idleUntil(() -> year.dataList != null && year.dataList.size() == 2);
        assertEquals("人民路与中华大街交叉口", year.dataList.get(0).illegalPlace);
        see(year, YEAR + "-01-26 17:15:33");
        // The handled tab holds one violation for the same car.
        tap(year, R.id.lllegal_query_year_dealOk);
        AppRun.idleUntil(() -> year.dataList != null && year.dataList.size() == 1);
        see(year, "邯郸市丛台区中华北大街");
        // Goes back to the car list, still alive behind the screens above, to open the second car.
        row(list, R.id.lllegal_query_listview, 1);
        tap(AppRun.next(), R.id.my_car_detail_btnQuery);
        IllegalQueryYearActivity paged = (IllegalQueryYearActivity) AppRun.next();
        // Twenty arrive first. Clicking the last row's view loads the next page and brings the
        // count to 22.
        AppRun.idleUntil(() -> paged.dataList != null && paged.dataList.size() == 20);
        paged.listView.getAdapter().getView(paged.listView.getCount() - 1, null, paged.listView).performClick();
        AppRun.idleUntil(() -> paged.dataList.size() == 22);
        tap(paged, R.id.lllegal_query_year_dealOk);
        // This car has nothing handled, so the page shows its empty text.
        see(paged, "暂无数据");
    }

    @Test
    public void j37HandleFieldCarOnlineWithToken() throws Exception {
        Activity handler = handler();
        // One field car with no engine number (area 2) and one local car (area 1). The field list
        // must show only the first.
        bind(0, "冀A12345", "", 2);
        bind(0, "冀D12345", "123456", 1);
        Activity cars = location(handler, R.id.car_location_select_field);
        see(cars, "冀A12345");
        assertFalse(AppRun.texts(cars).contains("冀D12345"));
        row(cars, R.id.lllegal_query_listview, 0);
        Activity web = AppRun.next();
        assertEquals("违法处理", web.getTitle().toString());
        // Hpzl carries 02 and Hphm the plate without its first character. The token follows and is
        // checked against the server below.
        assertTrue(url(web), url(web).startsWith(FEE + ":380/zzwfcl/handleVioList.do?Hpzl=02&Hphm=A12345&userid=" + uid + "&phonestate=B&token="));
        assertToken(url(web));
    }

    @Test
    public void j37PlateChecks() throws Exception {
        uid = AppRun.login();
        bind(0, "蒙A12345", "", 2);
        bind(0, "冀DB6677", "", 2);
        // Started directly in violation-handling mode for field cars, skipping the navigation.
        Activity cars = start(MyCarListActivity.class, new Intent().putExtra("title", "违法处理").putExtra("carLocation", 2));
        see(cars, "蒙A12345");
        row(cars, R.id.lllegal_query_listview, 0);
        // A plate from outside the province is stopped with an alert instead of opening a page.
        assertEquals("邯郸交警暂时只支持省内车辆的违法处理", alertText());
        ListView lv = cars.findViewById(R.id.lllegal_query_listview);
        ((CarIllegalInfo) lv.getAdapter().getItem(1)).carNumber = null;
        row(cars, R.id.lllegal_query_listview, 1);
        assertEquals("车辆号牌有误.", ShadowToast.getTextOfLatestToast());
        // Neither click started an activity, since the queue of started intents is still empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j38PayFinesUnpaidUntilPaidAndBridgeCalls() throws Exception {
        tap(handler(), R.id.illegal_handler_pay);
        Activity web = AppRun.next();
        String url = url(web);
        // From the handler screen the pay page carries the user, the token and areatype=0.
        assertTrue(url, url.startsWith(FEE + ":380/zzwfcl/toVioPay.do?userid=" + uid + "&phonestate=B&token=") && url.endsWith("&areatype=0"));
        assertToken(url);
        WebView view = web.findViewById(R.id.illegal_handler_webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String h5 = "https://mclient.alipay.com/cashier/mobilepay.htm?order=1";
        // With no payment result set, the bridge call and the intercepted cashier address bring no
        // success alert, and the page keeps its address.
        js(web, "toPay_Android", "out_trade_no=1");
        client.shouldOverrideUrlLoading(view, h5);
        pause();
        assertFalse("缴费成功".equals(alertText()));
        assertEquals(url, url(web));
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("returnUrl", FEE + ":380/zzwfcl/payResult.do");
        // With a result holding 9000 and a return address, intercepting the cashier address again
        // sends the web view to that return address.
        PayTask.setNextResult(paid);
        client.shouldOverrideUrlLoading(view, h5);
        AppRun.idleUntil(() -> url(web).equals(paid.get("returnUrl")));
        // toMyCars_Android opens a screen with the pay button, and paying from there gives
        // areatype=1.
        js(web, "toMyCars_Android", "1");
        tap(AppRun.next(), R.id.illegal_handler_pay);
        Activity web2 = AppRun.next();
        assertTrue(url(web2).endsWith("&areatype=1"));
        // toAreaType_Android closes that second page.
        js(web2, "toAreaType_Android", "1");
        assertTrue(web2.isFinishing());
        PayTask.setNextResult(paid);
        // Back on the first page, paying with the 9000 result brings the success alert, and
        // confirming it closes the page.
        js(web, "toPay_Android", "out_trade_no=1");
        AppRun.idleUntil(() -> "缴费成功".equals(alertText()));
        ok();
        AppRun.idleUntil(web::isFinishing);
    }

    @Test
    public void j39ViolationHandlingListPage() throws Exception {
        tap(handler(), R.id.illegal_handler_wf_list);
        Activity web = AppRun.next();
        assertEquals("违法处理清单", web.getTitle().toString());
        // The list page's address carries no token, only the source and the user.
        assertEquals(FEE + ":380/zzwfcl/getPayList.do?ly=app&userid=" + uid, url(web));
    }

    @Test
    public void j40PayFeesUnpaidUntilPaid() throws Exception {
        uid = AppRun.login();
        Activity web = start(GuiFeiPayWebActivity.class, null);
        assertEquals("规费收费", web.getTitle().toString());
        // The address is loaded only after start, so the test waits for it.
        AppRun.idleUntil(() -> url(web) != null);
        assertTrue(url(web), url(web).startsWith(FEE + ":38080/cn.trustway.zhsf.web/feeBusi/toSearch.do?fwlx=phone&token=")
                && url(web).endsWith("&phonestate=android&userid=" + uid));
        assertToken(url(web));
        // Without a payment result, nothing at all is alerted.
        js(web, "toPayGF_Android", "out_trade_no=2");
        pause();
        assertNull(alertText());
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        js(web, "toPayGF_Android", "out_trade_no=2");
        AppRun.idleUntil(() -> "缴费成功".equals(alertText()));
        ok();
        AppRun.idleUntil(web::isFinishing);
        Activity again = start(GuiFeiPayWebActivity.class, null);
        // toAreaType_Android with 0 also closes this page.
        js(again, "toAreaType_Android", "0");
        assertTrue(again.isFinishing());
    }

    @Test
    public void j41ViolationHubCarsWithCountsDriversMasked() throws Exception {
        uid = AppRun.login();
        bind(0, "冀D12345", "123456", 1);
        bind(1, "张三", ZHANG, 0);
        Activity hub = start(IllegalQueryActivity.class, null);
        assertEquals("违法查询", hub.getTitle().toString());
        // Waits for the car's violation count, then checks its plate, fine and points in the same
        // row.
        see(hub, "违法2");
        has(hub, "冀D12345", "罚款400", "扣分9");
        row(hub, R.id.my_car_listview, 0);
        Activity web = AppRun.next();
        assertTrue(url(web), url(web).startsWith(FEE + ":380/zzwfcl/handleVioList.do?Hpzl=02&Hphm=D12345&userid=" + uid + "&phonestate=B&token="));
        assertToken(url(web));
        // Switches to the driver tab, where the licence number shows only its first six and last
        // four characters.
        tap(hub, R.id.carDriverEnquiryLabel);
        see(hub, "130402********1234");
        row(hub, R.id.driver_person_listview, 0);
        // A driver row opens that driver's violations, showing a place and the unpaid state.
        Activity year = AppRun.next();
        see(year, "邯郸市邯山区光明南大街");
        see(year, "未缴纳");
        tap(hub, R.id.driver_person_btnAddCar);
        Activity add = AppRun.next();
        type(add, R.id.add_driver_nameEdit, "李四");
        type(add, R.id.add_driver_driverNumberEdit, "130403199002022345");
        tap(add, R.id.addDriver_addBtn);
        toast("添加成功");
        // The added driver reaches the hub as an activity result, and the driver list reloads with
        // 李四.
        back(hub, add);
        see(hub, "李四");
    }

    @Test
    public void carListReloadedEmptyAfterAddingKeepsNoOldRows() throws Exception {
        uid = AppRun.login();
        bind(0, "冀D12345", "123456", 1);
        IllegalQueryActivity hub = (IllegalQueryActivity) start(IllegalQueryActivity.class, null);
        see(hub, "冀D12345");
        // Deletes the car on the server behind the screen's back, so only a reload can show the
        // change.
        AppRun.call("ApiUser/DeleteCarUser", new JSONObject().fluentPut("uid", uid).fluentPut("id", mine(0, 0).getJSONObject(0).getIntValue("Id")));
        View cars = hub.getSupportFragmentManager().findFragmentById(R.id.my_car_frame).getView();
        // Calls the car fragment's onActivityResult with 21, the code j45 sees a deleting detail
        // screen return, so the fragment reloads.
        hub.getSupportFragmentManager().findFragmentById(R.id.my_car_frame).onActivityResult(21, 21, null);
        // The hidden progress bar marks the reload as done.
        AppRun.idleUntil(() -> !cars.findViewById(R.id.progressbar).isShown());
        // The empty reply leaves none of the earlier rows behind.
        assertEquals(0, ((ListView) cars.findViewById(R.id.my_car_listview)).getCount());
    }

    @Test
    public void j44LicencesListDetailEmptyAndDelete() throws Exception {
        Activity my = my();
        bind(1, "张三", ZHANG, 0);
        bind(1, "王五", "130404199505053456", 0);
        Activity licences = cell(my, 2);
        see(licences, "王五");
        row(licences, R.id.my_license_listview, 0);
        Activity detail = AppRun.next();
        // The first licence has a detail record: number, masked licence and phone numbers, status,
        // points and dates.
        see(detail, "130400123456");
        has(detail, "张三", "居民身份证", "13040219880101****", "C1", "河北省邯郸市公安局交通警察支队", "1380310****", "正常", "3",
                "2018-05-20", "2028-05-20", YEAR + "-05-20");
        row(licences, R.id.my_license_listview, 1);
        Activity none = AppRun.next();
        // The second licence has no record, so only the empty layout shows.
        AppRun.idleUntil(() -> none.findViewById(R.id.license_detail_emptyLayout).isShown());
        assertFalse(none.findViewById(R.id.license_detail_dataLayout).isShown());
        ListView lv = licences.findViewById(R.id.my_license_listview);
        // Deletes the second licence through its row's delete image. 张三, the first, is what the
        // server keeps.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.my_license_img).performClick();
        assertEquals("确认要删除当前的驾驶证？", alertText());
        ok();
        toast("删除成功");
        AppRun.idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals("张三", mine(1, 0).getJSONObject(0).getString("cname"));
    }

    @Test
    public void j45DriverDetailQueryAndDelete() throws Exception {
        uid = AppRun.login();
        bind(1, "张三", ZHANG, 0);
        Activity detail = start(MyDriverLicenseDetailActivity.class,
                new Intent().putExtra("object", mine(1, 0).getJSONObject(0).toJavaObject(CarIllegalInfo.class)));
        has(detail, "驾驶人姓名：张三", "驾驶证号码：13040219880101****");
        tap(detail, R.id.my_license_detail_btnQuery);
        IllegalQueryYearActivity year = (IllegalQueryYearActivity) AppRun.next();
        AppRun.idleUntil(() -> year.dataList != null && year.dataList.size() == 2);
        // This driver has one unpaid and one paid violation.
        has(year, "未缴纳", "已缴纳", "驾驶时拨打接听手持电话的");
        tap(detail, R.id.my_license_detail_btnDelete);
        assertEquals("确认要删除当前的驾驶人？", alertText());
        ok();
        toast("删除成功");
        // Deleting finishes the screen with result code 21 and leaves the server with no drivers.
        assertEquals(21, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing() && mine(1, 0).isEmpty());
    }

    @Test
    public void j52LicenceBindOpensWithItsFields() throws Exception {
        Activity bind = start(LicenseBindActivity.class, null);
        assertEquals("驾驶证查询", bind.getTitle().toString());
        // The four fields pair by index with the four hints below.
        int[] ids = {R.id.license_bind_phone, R.id.license_bind_verifyCode, R.id.license_bind_driverNumber, R.id.license_bind_name};
        String[] hints = {"请输入手机号码", "请输入短信验证码", "请输入驾驶证号码", "请输入驾驶人姓名"};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(bind.findViewById(ids[i]).isShown());
            assertEquals(hints[i], ((EditText) bind.findViewById(ids[i])).getHint().toString());
        }
        has(bind, "绑定驾驶证");
    }

    @Test
    public void addCarChecksProvinceFieldCarAndDuplicate() throws Exception {
        uid = AppRun.login();
        Activity add = start(AddCarActivity.class, null);
        type(add, R.id.add_car_numberEdit, "A12345");
        type(add, R.id.add_car_motorNumberEdit, "1");
        tap(add, R.id.addCar_addBtn);
        // Before AppRun.launch the app has no car type list, so even a full form is stopped at the
        // type check.
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());
        AppRun.launch();
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarTypeList != null);
        // Runs twice: the first pass adds the plate, and the second types it in lower case and
        // gets the duplicate refusal.
        for (String plate : new String[]{"A12345", "a12345"}) {
            add = start(AddCarActivity.class, null);
            // An empty plate and then an empty engine number are refused, in that order.
            tap(add, R.id.addCar_addBtn);
            assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
            type(add, R.id.add_car_numberEdit, plate);
            tap(add, R.id.addCar_addBtn);
            assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
            tap(add, R.id.add_car_numberIcon);
            ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_grid)).performItemClick(null, 4, 4);
            type(add, R.id.add_car_motorNumberEdit, "A1");
            tap(add, R.id.addCar_addBtn);
            toast(plate.equals("A12345") ? "添加成功" : "该车辆已绑定");
        }
        assertFalse(add.isFinishing());
        // A field car hides the engine field and keeps 冀 as the province. It is stored under area
        // 2 with an empty engine number.
        Activity field = start(AddCarActivity.class, new Intent().putExtra("carLocation", 2));
        assertFalse(field.findViewById(R.id.add_car_motorNumberLayout).isShown());
        type(field, R.id.add_car_numberEdit, "DB6677");
        tap(field, R.id.addCar_addBtn);
        toast("添加成功");
        assertEquals("冀DB6677", mine(0, 2).getJSONObject(0).getString("carNumber"));
        assertEquals("", mine(0, 2).getJSONObject(0).getString("carEngineNo"));
        assertEquals("蒙A12345 A1", mine(0, 0).getJSONObject(0).getString("carNumber") + " " + mine(0, 0).getJSONObject(0).getString("carEngineNo"));
    }

    @Test
    public void addDriverChecksAndDuplicate() throws Exception {
        uid = AppRun.login();
        Activity add = start(AddDriverActivity.class, null);
        tap(add, R.id.addDriver_addBtn);
        assertEquals("请输入驾驶人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_driver_nameEdit, "赵六");
        // Nine digits fail the licence number check and ten pass.
        type(add, R.id.add_driver_driverNumberEdit, "123456789");
        tap(add, R.id.addDriver_addBtn);
        assertEquals("请输入正确的驾驶证号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_driver_driverNumberEdit, "1234567890");
        tap(add, R.id.addDriver_addBtn);
        toast("添加成功");
        assertTrue(add.isFinishing());
        Activity again = start(AddDriverActivity.class, null);
        type(again, R.id.add_driver_nameEdit, "赵六");
        type(again, R.id.add_driver_driverNumberEdit, "1234567890");
        // The same name and number again are refused as already bound, leave the screen open and
        // add nothing on the server.
        tap(again, R.id.addDriver_addBtn);
        toast("该驾驶证已绑定");
        assertFalse(again.isFinishing());
        assertEquals(1, mine(1, 0).size());
    }

    @Test
    public void maskingHelpers() {
        // The 18-character number loses its last four characters. The 14-character one and null
        // come back unchanged.
        assertEquals("13040219880101****", AppHelper.getSafeLicenseNumber(ZHANG));
        assertEquals("13040219880101", AppHelper.getSafeLicenseNumber("13040219880101"));
        assertNull(AppHelper.getSafeLicenseNumber(null));
        // Eleven digits keep their first seven, and seven digits come back whole.
        assertEquals("1380310****", AppHelper.getSafeMobileNumber("13803101234"));
        assertEquals("1380310", AppHelper.getSafeMobileNumber("1380310"));
        // An 18-character identity number keeps its first six and last four with eight stars
        // between. Ten characters come back whole.
        assertEquals("130402********1234", StrTools.getSafeIdNumber(ZHANG));
        assertEquals("1234567890", StrTools.getSafeIdNumber("1234567890"));
        // A 17-character identification code keeps its first eleven characters, and five
        // characters come back whole.
        assertEquals("LFV2A21K6C4******", StrTools.getSafeCarShiBieCode("LFV2A21K6C4123456"));
        assertEquals("12345", StrTools.getSafeCarShiBieCode("12345"));
    }

    @Test
    public void webScreensWithoutNetworkSayConnectionFailed() throws Exception {
        uid = AppRun.login();
        // With no active network, both web screens skip loading.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity fee = start(GuiFeiPayWebActivity.class, null);
        Activity web = start(IllegalHandlerWebActivity.class, new Intent().putExtra("url", FEE + ":380/x"));
        pause();
        // Neither web view loaded an address, and each screen showed one toast.
        assertEquals(Arrays.asList(null, null), Arrays.asList(url(fee), url(web)));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络连接失败，请检查网络状态.", ShadowToast.getTextOfLatestToast());
    }

    // helpers

    /** The app launched, a new user logged in, and MainActivityOld's "我的" tab, MyActivity, started as its TabHost would. */
    private Activity my() throws Exception {
        // Logs in, launches the app and waits for its car type list, which the add-car screens
        // need, before starting MyActivity directly.
        uid = AppRun.login();
        AppRun.launch();
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarTypeList != null);
        return start(MyActivity.class, null);
    }

    /** Taps a cell of MyActivity's top list: 0 我的车辆, 2 驾驶证查询. */
    private static Activity cell(Activity my, int position) throws Exception {
        row(my, R.id.my_list_top, position);
        // Returns the screen the tap started.
        return AppRun.next();
    }

    /** 我的车辆 → the "添加车辆" bar → IllegalHandlerActivity. */
    private Activity handler() throws Exception {
        Activity cars = cell(my(), 0);
        // The bar on the car list leads to the violation handler screen.
        tap(cars, R.id.lllegal_query_toAddCarLayout);
        return AppRun.next();
    }

    /** 自助处理 → a button of the car location dialog → MyCarListActivity in violation handling mode. */
    private static Activity location(Activity handler, int button) throws Exception {
        tap(handler, R.id.illegal_handler_self);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Each location button also closes the dialog.
        assertFalse(dialog.isShowing());
        return AppRun.next();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the main looper's pending tasks directly instead of through AppRun.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    private static void row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        // Clicks with a fresh view from the adapter and the adapter's own item id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
    }

    private static void see(Activity a, String text) throws Exception {
        // Waits for the text, unlike has, which checks at once and lists every text on failure.
        AppRun.idleUntil(() -> AppRun.texts(a).contains(text));
    }

    private static void has(Activity a, String... texts) {
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).containsAll(Arrays.asList(texts)));
    }

    private static void toast(String text) throws Exception {
        // Passes as soon as the latest toast carries the text.
        AppRun.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the app run for a while, long enough for a payment thread to answer. */
    private static void pause() throws Exception {
        // Uses wall-clock time: the loop keeps running the app until 1.5 seconds have passed.
        long until = System.currentTimeMillis() + 1500;
        AppRun.idleUntil(() -> System.currentTimeMillis() > until);
    }

    private static String alertText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown, when it was dismissed, or when it has no message.
        return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    private static void ok() {
        // Clicks the positive button of the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void back(Activity parent, Activity child) throws Exception {
        AppRun.idleUntil(child::isFinishing);
        // Hands the child's result code and intent to the parent, as returning to it would.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String url(Activity web) {
        // The last address the shadow web view recorded, or null if none was loaded.
        return shadowOf((WebView) web.findViewById(R.id.illegal_handler_webview)).getLastLoadedUrl();
    }

    /** Calls the page's JavaScript bridge "AndroidWebView" as the page's script would. */
    private static void js(Activity web, String method, String arg) throws Exception {
        // Looks the bridge up by its registered name and calls the method by reflection with one
        // String argument. setAccessible lets it reach methods of a non-public class.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.illegal_handler_webview)).getJavascriptInterface("AndroidWebView");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** The token in the page's address is the one the server issued to this user. */
    private void assertToken(String url) throws Exception {
        String token = Uri.parse(url).getQueryParameter("token");
        // The server's CheckToken answers status 1 when the token belongs to the user.
        assertEquals(1, AppRun.call("Tokenapi/CheckToken", new JSONObject().fluentPut("userid", uid).fluentPut("token", token)).getIntValue("status"));
    }

    /** Setup: binds a car (ctype 0) or a driver (1) to the user on the server. */
    private void bind(int ctype, String name, String code, int area) throws Exception {
        // For cars, area 1 is local and 2 is field. The car type id is always 2, and the call must
        // answer status 1.
        assertEquals(1, AppRun.call("ApiUser/UserIllegalInsert", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", ctype)
                .fluentPut("areaType", area).fluentPut("carTypeId", 2).fluentPut("ucname", name).fluentPut("uccode", code)).getIntValue("status"));
    }

    private JSONArray mine(int ctype, int area) throws Exception {
        // Reads this user's cars or drivers for an area from the server's results array.
        return AppRun.call("ApiUser/GetUserCarPeoList", new JSONObject().fluentPut("uid", uid).fluentPut("ctype", ctype)
                .fluentPut("areaType", area)).getJSONArray("results");
    }

    private static String decode(Bitmap b) throws Exception {
        // Copies the bitmap's pixels into an array, row by row, for the QR reader.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
