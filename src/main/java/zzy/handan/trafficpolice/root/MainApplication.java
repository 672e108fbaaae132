/*
 * Process-wide state holder. onCreate records the single instance, initialises xUtils and starts
 * AMap location, whose fixes overwrite mAMapLocation and nowUserCity. Screens read and write the
 * public caches and refresh flags directly through getInstance(), so one screen can mark another's
 * data as stale. Unread counts flow from updateReadCount to every callback registered through
 * registerReadCount. An update APK is installed by the receiver that registerDownloadReceiver sets
 * up.
 */
package zzy.handan.trafficpolice.root;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarManagerOffice;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.NotRead;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.UserInfo;
import zzy.handan.trafficpolice.model.Weather;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.NotReadResponse;
import zzy.handan.trafficpolice.model.response.RoadResponse;

/**
 * App singleton: shared caches and flags between screens, location fix, unread counts, update download.
 */
public class MainApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static MainApplication instance;

    public UserInfo userInfo;
    public Weather weather;
    public List<PoliceInfo> bannerList;
    public List<CarType> mCarTypeList;
    public List<CarManagerOffice> mCarManagerOffices;
    public List<RoadResponse.Road> mRoadList;
    public NotRead notRead;

    /**
     * Latest non-null fix from the location listener; it stays null until the first fix arrives.
     */
    public AMapLocation mAMapLocation;
    public String nowUserCity;
    public NaviLatLng mNaviLatLng;
    public NaviLatLng fromNaviLatLng;
    public NaviLatLng toNaviLatLng;

    public String pushChannel;
    public String pushUser;
    public String imgpath;
    public String downloadApkPath;
    /**
     * The download receiver ignores completions whose id differs from this value, and before
     * Android N it installs from downloadApkPath, so both must be set before the download
     * completes.
     */
    public long downloadId;

    /**
     * Plain public flags with no logic in this class; they start false and change only when other
     * code writes them.
     */
    public boolean isUpdateUserInfo;
    public boolean isCollectChange;
    public boolean isRefreshElectronicList;
    public boolean isRefreshFirstIllegalList;
    public boolean isRefreshIllegalSignList;
    public boolean isRefreshRoadAccidentList;

    private RequestQueue volleyRequestQueue;
    private BroadcastReceiver downloadReceiver;
    /**
     * Callbacks are only added, never removed, so every registration keeps receiving counts, and
     * registering the same callback twice notifies it twice.
     */
    private final List<ReadCountCallback> readCountCallbacks = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code run by the later steps can already use getInstance().
        instance = this;
        // xUtils must be initialised before RootActivity calls x.view().inject in any screen.
        x.Ext.init(this);
        startLocation();
    }

    private void startLocation() {
        // The client is held only in this local variable and is never stopped here, so fixes keep
        // arriving for the life of the process.
        AMapLocationClient client = new AMapLocationClient(this);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Null fixes are ignored, which leaves the previous location and city in place.
                if (location != null) {
                    mAMapLocation = location;
                    nowUserCity = location.getCity();
                }
            }
        });
        client.startLocation();
    }

    public RequestQueue getVolleyRequestQueue() {
        // Created on the first call and reused for every later call.
        if (volleyRequestQueue == null) {
            volleyRequestQueue = Volley.newRequestQueue(this);
        }
        return volleyRequestQueue;
    }

    /**
     * Installs the APK at downloadApkPath once the DownloadManager reports downloadId complete.
     */
    public void registerDownloadReceiver() {
        // A second call does nothing, so the receiver is registered at most once.
        if (downloadReceiver != null) {
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback value when the broadcast carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions of other downloads are skipped; only the one matching downloadId
                // triggers an install.
                if (id != downloadId) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // a file:// Uri may not leave the app from N on; the DownloadManager gives a content Uri
                    uri = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).getUriForDownloadedFile(id);
                    // The installer needs read access to that content Uri, and this flag grants it
                    // through the intent.
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Older versions point the installer straight at the file path.
                    uri = Uri.fromFile(new File(downloadApkPath));
                }
                // getUriForDownloadedFile returns null when the download did not succeed, and then
                // nothing is launched.
                if (uri == null) {
                    return;
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // Needed because the activity is started from the application context, outside any
                // task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Registers the callback and immediately triggers a fetch. The result goes to all callbacks,
     * so callbacks registered earlier are notified again too.
     */
    public void registerReadCount(ReadCountCallback callback) {
        readCountCallbacks.add(callback);
        updateReadCount();
    }

    /**
     * Fetches the unread counts into notRead and hands them to every registered callback.
     */
    public void updateReadCount() {
        // The request is built from the application context, and the reply is parsed into
        // NotReadResponse.
        HttpRequest.getNotReadCount(new BaseRequest(this), new HttpResponse<NotReadResponse>(NotReadResponse.class) {
            @Override
            public void success(NotReadResponse response) {
                // On a failed status, notRead keeps its previous value and no callback is called.
                if (response.isSuccess()) {
                    notRead = response.results;
                    for (ReadCountCallback callback : readCountCallbacks) {
                        callback.update(notRead);
                    }
                }
            }

            // Network errors are ignored, leaving notRead and the callbacks untouched.
            @Override
            public void error(String error) {
            }
        });
    }

    /**
     * Receiver of unread counts; update gets the same NotRead object that was just stored in
     * notRead.
     */
    public interface ReadCountCallback {
        void update(NotRead notRead);
    }
}
