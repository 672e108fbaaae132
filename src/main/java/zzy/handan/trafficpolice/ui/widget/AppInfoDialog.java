/*
 * Shows a dialog holding one image loaded from a URL and a close button. The one-argument
 * constructor applies the full dialog style, sets the layout, sizes the window, stores the context
 * and looks up the views; setImageUrl then loads into the image view through Glide.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixvitro.simplelib.tools.PlatformTools;

import zzy.handan.trafficpolice.R;

public class AppInfoDialog extends Dialog{

    private Context context;
    private ImageView contentImage;

    /**
     * Only applies the given theme: no layout is set, the views are not looked up and context
     * stays unset.
     */
    public AppInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AppInfoDialog(Context context) {
        super(context, R.style.dialog_full_style);
        this.context = context;
        setContentView(R.layout.dialog_info);
        // The context must be an Activity, or this cast throws.
        Activity act=(Activity)this.context;
        getWindow().setLayout(PlatformTools.getScreenWidth(act),ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams param=getWindow().getAttributes();
        // Overrides the width just set: on a 1080-pixel-wide screen the dialog ends 930 pixels
        // wide, with height still wrapping content.
        param.width=PlatformTools.getScreenWidth(act)-150;
        getWindow().setAttributes(param);
        initView();
    }

    private void initView(){
        contentImage = (ImageView) findViewById(R.id.dialog_info_contentImg);
        findViewById(R.id.dialog_app_info_closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setImageUrl(String url){
        // Glide loads asynchronously, so the image appears after this returns.
        Glide.with(context).load(url).into(contentImage);
    }

}
