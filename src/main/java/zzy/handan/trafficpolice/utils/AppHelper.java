/*
 * Static helpers shared across the app's screens. They build intents for the web, image and
 * violation-query screens, load and save bitmaps, format counts and masked numbers, and check
 * login state and password shape. They also wrap Volley, xUtils and spinner callbacks. The methods
 * keep no state of their own; shared state comes from MainApplication's Volley queue and the "uid"
 * saved config. setImageUrl and downloadFile return at once and report later through listeners, so
 * callers must not read results right after the call. pushEvent turns a push payload into a screen
 * launch, and dataSort1 reorders search results before display.
 */
package zzy.handan.trafficpolice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.IllegalQueryYearActivity;
import zzy.handan.trafficpolice.ui.ImageViewActivity;
import zzy.handan.trafficpolice.ui.LoginActivity;
import zzy.handan.trafficpolice.ui.WebActivity;

public class AppHelper {

    public static void toWebActivity(Activity activity, String title, String url, PoliceInfo object) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("object", object);
        AppTools.jumpActivity(activity, WebActivity.class, intent);
    }


    public static void toImageView(Activity activity,String url,int imgResId){
        Intent intent=new Intent();
        intent.putExtra("img_url",url);
        intent.putExtra("img_id",imgResId);
        AppTools.jumpActivity(activity, ImageViewActivity.class,intent);
    }

    /**
     * 获取指定长度的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandom(int length) {
        // A UUID without dashes gives 32 lowercase hex characters, so length must be between 0 and
        // 32; a larger value makes substring throw StringIndexOutOfBoundsException.
        String value = UUID.randomUUID().toString().replace("-", "")
                .toLowerCase();
        return value.substring(0, length);
    }

    /**
     * 获取MD5加密值
     *
     * @param value
     * @return
     */
    public static String getMd5Value(String value) {
        return MD5.md5(value);
    }


    public static void setImageUrl(final Context context, final ImageView imageView, final String imgurl) {
        // Passing 0 for max width and height asks Volley for a full-size decode, and RGB_565 uses
        // half the memory per pixel of ARGB_8888. The request goes on the shared application queue
        // and this method returns before the image arrives.
        ImageRequest imageRequest = new ImageRequest(imgurl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        // On success the URL is stored as the view's tag, so callers can tell
                        // which address the shown bitmap came from.
                        imageView.setTag(imgurl);
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any load failure falls back to the default head image.
                imageView.setImageResource(R.drawable.bg_user_head);
            }
        });
        MainApplication.getInstance().getVolleyRequestQueue().add(imageRequest);
    }

    /**
     * 保存图片到sdcard
     *
     * @param context
     * @param bitmap
     * @param name
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmapToSdcard(Context context, Bitmap bitmap, String name) {
        //创建文件
        String rootpath = FileTools.getRootPath(context);
        File file = new File(rootpath, name);
        // An existing file with this name is returned as-is without writing, so a different bitmap
        // saved under the same name keeps the old contents.
        if (file.exists()) {//文件是否已经存在
            LogTools.d("share img exists");
            return file.getAbsolutePath();
        }
        // try-with-resources closes the stream even when compress fails. The JPEG is written at
        // quality 100, and any exception yields null, which callers must check.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /***
     * 保存图片到sdcard并刷新相册
     * @param context
     * @param bitmap
     * @param name
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmapToSdcardUpdate(Context context, Bitmap bitmap, String name) {
        //创建文件
        String rootpath = FileTools.getRootPath(context);
        File file = new File(rootpath, name);
        // Same early return as saveBitmapToSdcard: an existing file is neither rewritten nor added
        // to the gallery again.
        if (file.exists()) {//文件是否已经存在
            LogTools.d("share img exists");
            return file.getAbsolutePath();
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // insertImage also places a copy in the system image store; its failure is only logged and
        // the saved path is still returned.
        try {
            //更新相册
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast names the root directory rather than the file itself.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + rootpath)));

        return file.getAbsolutePath();
    }

    /**
     * 查看是否登录，没有登陆提示登陆
     *
     * @param context
     */
    public static boolean isLogin(final Context context) {
        // A missing uid config means the user is not logged in. The dialog is shown and false is
        // returned right away, not after the user answers.
        if (BaseSaveTools.getStringConfig(context, "uid") == null) {
            WidgetTools.showInfoDialog(context, "请登录后操作", "登录", new ShowDialogCallback() {

                @Override
                public void positive() {
                    // The cast requires the caller to pass an Activity; any other Context throws
                    // ClassCastException when the login button is tapped.
                    AppTools.jumpActivityNewTask((Activity) context, LoginActivity.class);
                }

                @Override
                public void negative() {

                }
            });
            return false;
        }
        return true;
    }

    /**
     * 获取阅读数
     *
     * @param readnum
     * @return
     */
    public static String getReadCount(int readnum) {
        // For example, 100 gives "99+" while 99 gives "99"; negative counts pass through
        // unchanged.
        if (readnum > 99) {
            return "99+";
        } else {
            return readnum + "";
        }
    }

    /**
     * 关键推送数据
     *
     * @param data [information],content_1234-xxxx.html//需要解析
     *             [illegalcar],leixing,//直接判定类型
     *             [illegaluser],leixing,//直接判定类型
     */
    public static void pushEvent(Context context, String title, String data) throws JSONException {
        // The payload must be JSON with string fields key1 and key2; bad JSON or a missing field
        // throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(data);
        String key1 = jsonObject.getString("key1");
        String key2 = jsonObject.getString("key2");
        Intent intent = new Intent();
        if ("information".equals(key1)) {
            intent.setClass(context.getApplicationContext(), WebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", "https://trafficpolice.example/" + key2);
            // The id is the text after the last "content_". For key2 "news/content_1234.html" the
            // match is at index 5, so the id starts at 5 + 8 = 13 and is "1234.html". Without
            // "content_", lastIndexOf gives -1 and the id starts at index 7.
            intent.putExtra("id", key2.substring(key2.lastIndexOf("content_") + "content_".length(), key2.length()));
        } else if ("illegalcar".equals(key1)) {
            intent.setClass(context.getApplicationContext(), IllegalQueryYearActivity.class);
            intent.putExtra("type", 0);
            // key2 must be a decimal integer here; otherwise parseInt throws
            // NumberFormatException, which this method does not declare.
            intent.putExtra("id", Integer.parseInt(key2));
        } else if ("illegaluser".equals(key1)) {
            intent.setClass(context.getApplicationContext(), IllegalQueryYearActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", Integer.parseInt(key2));
        } else {
            // An unknown key1 launches nothing.
            return;
        }
        // The activity is started from the application context, which is not an activity, so
        // NEW_TASK is required for startActivity to succeed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 检测密码是否安全
     *
     * @param pwd
     * @return
     */
    public static boolean isSafePwd(String pwd) {
        //密码须为8-16位数字和字母组合
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        // The two lookaheads reject all-digit and all-letter strings, and the character class
        // allows only ASCII letters and digits, 8 to 16 long. "abc12345" passes, while "12345678"
        // and "abcdefgh" fail. A null pwd throws NullPointerException.
        return pwd.matches(regex);
    }

    /**
     * 获取安全的车牌号码
     *
     * @param licensenumber
     * @return
     */
    public static String getSafeLicenseNumber(String licensenumber) {
        // The length test uses the trimmed text but the cut uses the original, so leading spaces
        // count toward the 14 kept characters. A 16-character value becomes its first 14
        // characters plus "****"; 14 or fewer come back unchanged, as does null.
        if (licensenumber != null && licensenumber.trim().length() > 14) {
            return licensenumber.substring(0, 14) + "****";
        } else {
            return licensenumber;
        }
    }

    /**
     * 获取安全的手机号码
     *
     * @param mobilenumber
     * @return
     */
    public static String getSafeMobileNumber(String mobilenumber) {
        // Keeps the first 7 characters and replaces the rest with a fixed "****", so "12345678901"
        // becomes "1234567****". Values of 7 or fewer characters, or null, come back unchanged.
        if (mobilenumber != null && mobilenumber.trim().length() > 7) {
            return mobilenumber.substring(0, 7) + "****";
        } else {
            return mobilenumber;
        }
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param filepath 保存地址
     * @param callback
     */
    public static void downloadFile(String url, String filepath, final DownloadFileCallback callback) {
        RequestParams params = new RequestParams(url);
        // xUtils writes the download to filepath and hands that File to onSuccess.
        params.setSaveFilePath(filepath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                LogTools.d("onSuccess....");
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogTools.d("onError....");
                if (callback != null) {
                    callback.fail();
                }
            }

            // Cancellation only logs, so the caller's callback gets neither success nor fail in
            // that case.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogTools.d("onCancelled....");
            }

            @Override
            public void onFinished() {
                LogTools.d("onFinished....");
            }
        });
    }

    /**
     * success and fail are called from the xUtils callbacks; a null callback is allowed and simply
     * gets no notice.
     */
    public interface DownloadFileCallback {
        void success(File file);

        void fail();
    }


    /***
     *用户保持图片比例且居中显示
     * @param imageView
     * @param defaultRes
     */
    public static void setImageResourceCenter(ImageView imageView, int defaultRes) {
        // Both image setters bind with an empty address and the same drawable for loading and
        // failure. They differ only in that setImageResource stretches the image with FIT_XY.
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(defaultRes).setFailureDrawableId(defaultRes).build();
        x.image().bind(imageView, "", imageOptions);
    }

    public static void setImageResource(ImageView imageView, int defaultRes) {
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(defaultRes).setFailureDrawableId(defaultRes).setImageScaleType(ImageView.ScaleType.FIT_XY).build();
        x.image().bind(imageView, "", imageOptions);
    }

    public static Bitmap readBitMap(Context context, int resId, int samplesize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4, and inSampleSize shrinks each side. With
        // 2, a 1000x800 resource decodes to 500x400, a quarter of the pixels.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = samplesize;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // The stream is closed after decoding. A close error is only logged, and the bitmap is
        // still returned, which is null if decoding failed.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /***
     * 对数搜索列表排序处理
     * @param list
     */
    public static List<PoliceInfo> dataSort1(List<PoliceInfo> list) {
        List<PoliceInfo> policeInfos = new ArrayList<PoliceInfo>();
        // Null or empty input gives an empty new list; the input list itself is never modified.
        if (list != null && !list.isEmpty()) {
            for (PoliceInfo pi : list) {
                LogTools.d("now===" + pi.title);
                // In the first pass, popular items that are not topped are pushed to the front, so
                // they end up in reverse input order ahead of plain items. Plain items keep their
                // order, and topped items are skipped here.
                if (pi.ispopular && pi.toped != true) {
                    policeInfos.add(0, pi);
                } else if (pi.toped==true) {
                    continue;
                } else {
                    policeInfos.add(pi);
                }
            }
            // The second pass pushes each topped item to the front, so topped items come first,
            // also reversed. For input A plain, B popular, C topped, D popular, E topped, the
            // first pass gives D,B,A and the second gives E,C,D,B,A.
            for (PoliceInfo pi : list) {
                if (pi.toped) {
                    policeInfos.add(0,pi);
                }
            }
        }
        return policeInfos;
    }

    /***
     * spinner 选择的callback
     */
    public interface SpinnerSelectCallback {
        void select(int position);
    }

    /***
     * 设置spinner
     * @param context
     * @param spinner
     * @param list
     * @param callback
     */
    public static void setSpinnerSelect(final Context context, Spinner spinner, List<String> list, final SpinnerSelectCallback callback) {
        // Items use the platform dropdown row layout, and a selection reports only its position,
        // so callers index into their own list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, list);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.select(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (callback != null) {
                    // When nothing is selected the callback still receives position 0, so the
                    // caller always gets an index.
                    callback.select(0);
                }
            }
        });
    }

    public static void setCloudView(final Context context, final LinearLayout linearLayout) {
    }
}
