/*
 * Drives the app inside Robolectric the way a user would, and talks to a local TrafficServer over
 * HTTP. server() starts that server once and points the app's host properties at it. The other
 * helpers call its API directly, read SMS codes from its log, register and log in users, and step
 * the main looper until screens, toasts or answers arrive. launch() and next() build each started
 * activity as the system would, and find() and texts() locate views by type.
 */
package zzy.handan.trafficpolice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvitro.simplelib.tools.BaseSaveTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import trafficserver.TrafficServer;
import zzy.handan.trafficpolice.model.UserInfo;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.utils.AppHelper;
import zzy.handan.trafficpolice.ui.MainActivity;
import zzy.handan.trafficpolice.ui.SplashActivity;
import zzy.handan.trafficpolice.ui.WelcomeActivity;

/** Runs the app as a user does: the server stand-in, the launcher's start, and the screens it opens. */
public final class AppRun {
    /**
     * The file is opened in append mode, so the log grows across tests and runs; smsCode keeps the
     * last match for that reason.
     */
    public static final String SERVER_LOG = System.getProperty("trafficserver.log", "target/trafficserver.log");

    private AppRun() {
    }

    /** The server stand-in started by server(), for reading what it holds. */
    public static TrafficServer running;

    /**
     * Starts the server stand-in once for this Robolectric sandbox (its classes, HttpRequest's HOST among them, are
     * the sandbox's own) and points the app's host settings at it.
     */
    public static String server() throws IOException {
        // running is static, so the server starts once per sandbox class loader. Later calls only
        // return its base URL.
        if (running == null) {
            // The stream flushes on every println, so serverLog() reads each line as soon as the
            // server writes it.
            PrintStream log = new PrintStream(new FileOutputStream(SERVER_LOG, true), true, "UTF-8");
            running = TrafficServer.start(0, log);
            System.setProperty("trafficpolice.host", running.baseUrl());
            System.setProperty("trafficpolice.feehost", "http://127.0.0.1");
        }
        return running.baseUrl();
    }

    /** What the server stand-in has logged so far. */
    public static String serverLog() throws IOException {
        return new String(Files.readAllBytes(Paths.get(SERVER_LOG)), StandardCharsets.UTF_8);
    }

    private static int phones;

    /** A phone number no earlier test of this JVM has registered. */
    public static String newPhone() {
        // The number is the prefix 139 plus eight digits, taken from microseconds plus a per-JVM
        // counter modulo 10^8. The counter separates calls made in the same microsecond. For
        // example, a time ending in 12345678 with the counter at 1 gives 13912345679.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    /** Calls the server stand-in directly, as the app's GET calls do, and answers its reply. */
    public static JSONObject call(String path, JSONObject par) throws IOException {
        URL url = new URL(server() + "manage/api/" + path + "?par=" + URLEncoder.encode(par.toJSONString(), "UTF-8"));
        try (InputStream in = url.openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The SMS code the server's gateway last sent to phone, read from the server's log. */
    public static String smsCode(String phone) throws IOException {
        // The pattern takes the six-digit run that follows any non-digits after this phone. With
        // no matching log line the method answers null. Because the log is append-only it may hold
        // older codes for the same phone, so the loop keeps the last match.
        Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(serverLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Setup for jobs behind the log in: registers a new user with password "abc12345" on the server and stores
     * the session as the app's log in does (uid saved, MainApplication.userInfo). Answers the user's uid.
     */
    public static String login() throws IOException {
        String phone = newPhone();
        // Order matters: the server must have sent a code to this phone before Reg, and smsCode
        // reads that code back from the log.
        call("apiUser/SendSms", new JSONObject().fluentPut("uphoto", phone));
        JSONObject user = call("apiUser/Reg", new JSONObject().fluentPut("uphoto", phone).fluentPut("yzm", smsCode(phone))
                .fluentPut("password", AppHelper.getMd5Value("abc12345"))).getJSONObject("results");
        BaseSaveTools.saveStringConfig(RuntimeEnvironment.getApplication(), "uid", user.getString("uid"));
        MainApplication.getInstance().userInfo = user.toJavaObject(UserInfo.class);
        return user.getString("uid");
    }

    /** Runs the main looper, and the clock, until done holds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // The 20-second limit is wall-clock time. Each round advances the looper clock by 50 ms
        // and sleeps 5 ms, so background threads such as HTTP answers can post to it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for half a second of real time, so that the answers already on their way arrive. */
    public static void settle() throws InterruptedException {
        // Unlike idleUntil there is no condition. It always spends about 500 ms, advancing the
        // looper clock 50 ms per round.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits until the app starts another activity, then starts it as Android would. */
    public static Activity next() throws Exception {
        final Intent[] started = new Intent[1];
        // a permission request leaves an intent with no activity behind: it is no screen
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        // The component's class is loaded by name and built with the started intent itself, so its
        // extras reach the new activity's getIntent().
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the manifest's launcher activity and goes on, as a user would, until the main screen shows. */
    public static MainActivity launch() throws Exception {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // SplashActivity is built with the launcher intent. next() then follows each screen it
        // starts, and the welcome guide is passed on a first run.
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Each round waits for the next started screen. If no start ever comes, next() fails after
        // idleUntil's 20-second limit.
        while (!(activity instanceof MainActivity)) {
            if (activity instanceof WelcomeActivity) {
                leaveWelcome(activity);
            }
            activity = next();
        }
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // MainActivity's permission request, left unanswered: its intent is to the system's screen, not the app's
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        settle();
        return (MainActivity) activity;
    }

    /** Swipes to the last welcome page and taps the button that shows there. */
    private static void leaveWelcome(Activity welcome) {
        ViewPager pager = find(welcome.getWindow().getDecorView(), ViewPager.class).get(0);
        // Jumping to the last page fires onPageSelected, which makes WelcomeActivity's start
        // button visible; idle() lets that listener run first.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (Button button : find(welcome.getWindow().getDecorView(), Button.class)) {
            if (button.isShown()) {
                button.performClick();
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the activity's view with this id, and lets what the tap posts run. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // This runs only what is due now. Answers that come over the network need idleUntil or
        // settle.
        idle();
    }

    /** Types text into the activity's EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the photo slot, chooses 图库 in the picture dialog and answers with a small real picture, as a gallery app would. */
    public static void pickFromGallery(Activity activity, int slot) throws IOException {
        activity.findViewById(slot).performClick();
        // The dialog's second item starts the gallery request. That intent is taken from the
        // activity's started intents so the result can be returned against it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png", activity.getCacheDir());
        // A 24 by 16 PNG is written with the JVM's ImageIO, so the app decodes a real image file.
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** FileProvider keeps the roots it read in a static cache, and each Robolectric test has its own files folder. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The private static field is read by name through reflection, so this depends on
        // FileProvider keeping that field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Every view of the given type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The texts a user sees on the screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            // isShown needs the view and all its ancestors to be visible, so texts inside GONE or
            // hidden containers are left out.
            if (view.isShown() && view.getText().length() > 0) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }
}
