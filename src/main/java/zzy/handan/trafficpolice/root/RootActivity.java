/*
 * Subclasses supply a layout id and a create() body. onCreate sets that layout, injects views
 * through xUtils, registers the activity with the shared ActivityManager, overlays a hidden empty
 * view and then calls create(savedInstanceState). Picture choice runs from showPictureDialog
 * through startActivityForResult to onActivityResult, which hands the resulting path to
 * selectPictureDone. The back arrow and menu items route through onOptionsItemSelected. onDestroy
 * cancels countDownTimer and unregisters the activity.
 */
package zzy.handan.trafficpolice.root;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixvitro.simplelib.root.ActivityManager;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.PlatformTools;

import org.xutils.x;

import zzy.handan.trafficpolice.R;

/**
 * Base of the app's screens: layout from setContentView(), xUtils injection, action bar title/back,
 * options menu from menuRes(), toast/progress/picture/date/time helpers. Picture requests: camera 18,
 * gallery 19, crop 20 (as in SuperFragment).
 */
public abstract class RootActivity extends AppCompatActivity {

    /**
     * Any timer a subclass stores here is cancelled in onDestroy, so it cannot fire on a finished
     * screen.
     */
    public CountDownTimer countDownTimer;
    /**
     * Centred "no data" view from layout_empty, attached (GONE) over the content so setEmptyView can show it.
     */
    public View emptyView;
    /**
     * 相机输出路径
     */
    public String imgOutPath;
    /**
     * Replaced on each showProgressDialog call, so only the latest dialog can be dismissed.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the layout resource id; it shares AppCompatActivity's setContentView name but takes
     * no arguments.
     */
    public abstract int setContentView();

    public abstract void create();

    /**
     * Override this instead of create() when the saved state is needed; the default ignores the
     * Bundle.
     */
    public void create(Bundle savedInstanceState) {
        create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because injection looks views up in it.
        setContentView(setContentView());
        x.view().inject(this);
        // Paired with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Inflated with the content frame as parent so its layout attributes resolve, but not
        // attached yet.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, content, false);
        emptyView.setVisibility(View.GONE);
        // Added last, so it sits on top of the layout's views, centred and sized to its own
        // content.
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Runs after injection and after the empty view exists, so subclasses can use both.
        create(savedInstanceState);
    }

    public void setCanBack(boolean canBack) {
        ActionBar actionBar = getSupportActionBar();
        // Screens without an action bar get null here, and the call is skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(canBack);
        }
    }

    /**
     * 0 means no menu; subclasses return a menu resource id to get one.
     */
    public int menuRes() {
        return 0;
    }

    public void menuItemClick(MenuItem item) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuRes() != 0) {
            getMenuInflater().inflate(menuRes(), menu);
        }
        // Returning true shows the menu even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setCanBack simply finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // All other items go to menuItemClick, and the event is always reported as handled.
        menuItemClick(item);
        return true;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        // Creates a new dialog on every call; a previous dialog that is still showing is not
        // dismissed by this.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍照", "图库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera. A fresh output path is stored first because
                // onActivityResult reads imgOutPath back for request 18.
                if (which == 0) {
                    imgOutPath = FileTools.getImgSavePath(RootActivity.this);
                    startActivityForResult(PlatformTools.getOpenCameraIntent(RootActivity.this, imgOutPath), 18);
                } else {
                    // Gallery pick: onActivityResult turns the returned Uri into a path.
                    startActivityForResult(PlatformTools.getOpenGalleryIntent(), 19);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Hook that receives the chosen picture path; the default does nothing.
     */
    public void selectPictureDone(String path) {
    }

    /**
     * Called for request 20 without a path, so the subclass has to read its crop output itself.
     */
    public void cutPictureDone() {
    }

    /**
     * month is zero-based, as DatePickerDialog expects.
     */
    public void showDateDialog(DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        new DatePickerDialog(this, listener, year, month, day).show();
    }

    public void showTimeDialog(TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
        // true selects the 24-hour display.
        new TimePickerDialog(this, listener, hour, minute, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks reach no hook.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 18) {
            selectPictureDone(imgOutPath);
        } else if (requestCode == 19) {
            // A gallery result without data is ignored.
            if (data != null) {
                // ImageTools converts the returned Uri into the path that is passed on.
                selectPictureDone(ImageTools.getImagePath(this, data.getData()));
            }
        } else if (requestCode == 20) {
            cutPictureDone();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, so a running timer stops together with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
