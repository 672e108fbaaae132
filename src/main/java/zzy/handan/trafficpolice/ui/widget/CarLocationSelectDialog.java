/*
 * Wraps a plain Dialog that offers two buttons, each opening MyCarListActivity with a fixed title
 * and a carLocation value, then closing the dialog. The local button passes 1 and the field button
 * passes 2. The wrapped dialog is private, so callers open and close it only through show and
 * dismiss.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.PlatformTools;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.ui.MyCarListActivity;

public class CarLocationSelectDialog {

    private Dialog dialog;
    private Context context;

    public CarLocationSelectDialog(Context context) {
        this.context = context;
        // The view is inflated with no parent, so the dialog window's own size set below decides
        // the layout bounds.
        dialog = new Dialog(context, R.style.dialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_car_location_select, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        // The window fills the whole screen width and height; context must be an Activity for
        // these casts.
        param.width = PlatformTools.getScreenWidth((Activity) context);
        param.height = PlatformTools.getScreenHeight((Activity) context);
        dialog.getWindow().setAttributes(param);
        Button localBtn = (Button) view.findViewById(R.id.car_location_select_local);
        Button fieldBtn = (Button) view.findViewById(R.id.car_location_select_field);
        localBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jump is requested before the dialog closes, in both handlers.
                toIllegalHandlerMyCarList(1);
                dismiss();
            }
        });
        fieldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toIllegalHandlerMyCarList(2);
                dismiss();
            }
        });
    }

    /**
     * The intent carries only the extras; the target class is handed to AppTools.jumpActivity
     * separately.
     */
    private void toIllegalHandlerMyCarList(int carLocation){
        Intent intent = new Intent();
        intent.putExtra("title","违法处理");
        intent.putExtra("carLocation",carLocation);
        AppTools.jumpActivity((Activity) context, MyCarListActivity.class,intent);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
