/*
 * Wraps system services and standard intents. The services cover connectivity, telephony, the
 * download manager and the input method. The intents cover capturing and picking photos and
 * videos, playback, the app store and app settings. Paths handed to other apps are turned into
 * uris by getFileUri, whose scheme depends on the Android version, and the matching grant flags
 * are added. Intents that other apps may fail to handle go through startOrToast, which shows a
 * message instead of throwing.
 */
package com.ixvitro.simplelib.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;

/**
 * Device information and system intents (camera, gallery, video, store, download, keyboard).
 */
public class PlatformTools {

    /**
     * The constants are private, so callers compare the returned numbers 1 to 4 directly.
     */
    private static final int NETWORK_NONE = 1;
    private static final int NETWORK_WIFI = 2;
    private static final int NETWORK_MOBILE = 3;
    private static final int NETWORK_OTHER = 4;

    /**
     * @return NETWORK_NONE (1) without a connection, NETWORK_WIFI (2), NETWORK_MOBILE (3), or
     * NETWORK_OTHER (4) for any other connected network
     */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a missing ConnectivityManager or no active network counts as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is checked before mobile. Ethernet, VPN and other connected types fall through to
        // NETWORK_OTHER.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_OTHER;
    }

    /**
     * @return the IMEI where the system still gives it out (below Android 10, with
     * READ_PHONE_STATE), otherwise the ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        // From Android 10 on, the IMEI is not available to ordinary apps, so the code goes
        // straight to ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        }
        // A null or blank IMEI also falls back to ANDROID_ID.
        if (StrTools.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /**
     * Shareable uri of an app file: a FileProvider content uri (authority "<package>.fileprovider")
     * from Android 7 on, a file uri before.
     */
    static Uri getFileUri(Context context, File file) {
        // From Android 7, handing a file uri to another app throws FileUriExposedException, so a
        // content uri is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Needs a FileProvider declared with this authority whose paths cover the file.
            // Otherwise getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Camera intent writing the photo to imgPath.
     */
    public static Intent getOpenCameraIntent(Context context, String imgPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(context, new File(imgPath)));
        // The grants let the camera app write the photo through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static Intent getOpenGalleryIntent() {
        // The picked image comes back as a content uri in the result intent's data, which
        // ImageTools.getImagePath can resolve.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Records a video to outPath; the result comes back with requestCode.
     */
    public static void openVideoCamera(Activity activity, int requestCode, String outPath) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(activity, new File(outPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Throws ActivityNotFoundException when no app can record video.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks a video from the gallery; the result comes back with requestCode.
     */
    public static void openVideoGallery(Activity activity, int requestCode) {
        // Like the photo picker, this returns a content uri in the result data.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Plays a video url in a system player.
     */
    public static void playVideo(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Shows the message instead of throwing when no app can play the type.
        startOrToast(activity, intent, "没有可以播放视频的应用");
    }

    /**
     * Opens the app's page in an app store.
     */
    public static void rate(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK is needed because the context may not be an Activity, and a non-activity
        // context can only start activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startOrToast(context, intent, "没有找到应用市场");
    }

    public static void gotoApplicationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static void startOrToast(Context context, Intent intent, String noAppMsg) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; other start failures still propagate.
            Toast.makeText(context, noAppMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public static int getScreenWidth(Activity activity) {
        // Pixel size of the display in the current orientation, so width and height swap on
        // rotation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Downloads url to filePath with the system DownloadManager, showing title in the
     * notification.
     *
     * @return the download id
     */
    public static long systemDownload(Context context, String title, String url, String filePath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(filePath)));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id identifies the download in later DownloadManager queries or removal.
        return dm.enqueue(request);
    }

    /**
     * Shows the soft keyboard when hidden, hides it when shown.
     */
    public static void toggleInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // showFlags of 0 with HIDE_NOT_ALWAYS: a keyboard that the user forced open is not
            // hidden by the toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
