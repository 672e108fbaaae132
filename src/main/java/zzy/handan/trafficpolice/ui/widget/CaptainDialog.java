/*
 * Shows a fixed layout in a dialog stretched to screen width and moved up from its default
 * position, with no behaviour beyond that setup.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.ixvitro.simplelib.tools.PlatformTools;

import zzy.handan.trafficpolice.R;

public class CaptainDialog extends Dialog{

    public CaptainDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CaptainDialog(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_captain_inbox_show);
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        getWindow().setLayout(PlatformTools.getScreenWidth(activity), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        // A negative y moves the window 200 pixels up from where its gravity places it.
        param.y = -200;
        getWindow().setAttributes(param);
    }
}
