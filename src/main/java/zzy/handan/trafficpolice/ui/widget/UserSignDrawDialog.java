/*
 * Shows a dialog anchored to the bottom of the screen where the user signs on a MyDrawView.
 * Confirming writes the drawing to an image path, clears the pad, closes the dialog and passes the
 * path to the optional callback. A reset button clears the pad, and the first touch hides the hint
 * label.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.PlatformTools;

import zzy.handan.trafficpolice.R;

public class UserSignDrawDialog {

    private Dialog mDialog;
    private MyDrawView drawView;
    private SignCallback callback;

    public UserSignDrawDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog_noTitle_default_style);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_draw, null);
        mDialog.setContentView(view);

        drawView = (MyDrawView) view.findViewById(R.id.drawView);
        final View label = view.findViewById(R.id.label);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // The context must be an Activity, or the cast throws.
        Activity activity = (Activity) context;
        params.width = PlatformTools.getScreenWidth(activity);
        // The target size is the full screen width and half the screen height.
        params.height = PlatformTools.getScreenHeight(activity)/2;
        mDialog.getWindow().setGravity(Gravity.BOTTOM);

        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.clear();
            }
        });
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String savePath = FileTools.getImgSavePath(context);
                // Saving must come before clear, because clear wipes the bitmap that is written;
                // clearing afterwards leaves the pad empty for the next show.
                drawView.saveToImage(savePath);
                drawView.clear();
                dismiss();
                // The path is reported even if saving failed, since saveToImage only prints
                // errors.
                if(callback != null) callback.signDone(savePath);
            }
        });
        drawView.setTouchCallback(new MyDrawView.TouchCallback() {
            @Override
            public void touch() {
                // Hides the label once; later touches find it gone and do nothing.
                if (label.getVisibility() == View.VISIBLE) {
                    label.setVisibility(View.GONE);
                }
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setSignCallback(SignCallback callback) {
        this.callback = callback;
    }

    public interface SignCallback {
        void signDone(String imgPath);
    }

}
