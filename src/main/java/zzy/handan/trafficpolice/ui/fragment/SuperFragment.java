/*
 * Base class for every fragment here. onCreateView inflates the layout id from setContentView,
 * injects the @ViewInject fields and @Event handlers through xUtils, and then calls create, so
 * subclasses can use their injected views inside create. It also forwards toast calls to the
 * hosting RootActivity and keeps its own progress dialog. It offers a camera-or-gallery picker
 * whose result comes back through onActivityResult to a SelectPictureCallback. Codes 18 and 19 are
 * camera and gallery, 20 is a crop, and only RESULT_OK results are handled.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PlatformTools;

import org.xutils.x;

import zzy.handan.trafficpolice.root.RootActivity;

@SuppressWarnings("ValidFragment")
public abstract class SuperFragment extends Fragment {

    /**
     * At most one receiver at a time; setSelectPictureCallback replaces it.
     */
    private SelectPictureCallback selectPictureCallback;

    /**
     * 相机输出图片路径
     */
    public String imgOutPath;
    private ProgressDialog progressDialog;

    public abstract int setContentView();

    public abstract void create();

    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root element's layout_* attributes are not resolved
        // against a container.
        view = inflater.inflate(setContentView(), null);
        // Injection must come before create, because subclasses use the injected views and
        // handlers there.
        x.view().inject(this, view);
        create();
        return view;
    }

    public RootActivity getParentActivity() {
        return (RootActivity) getActivity();
    }

    public void showToast(String msg) {

        RootActivity activity = getParentActivity();
        // getActivity is null once the fragment is detached, for example when a network callback
        // arrives after the user has left, and the message is then dropped.
        if ( activity != null ) {
            activity.showToast(msg);
        }
    }

    public void showProgressDialog() {
        // Each call replaces the stored dialog. dismissProgressDialog must come after a show,
        // since progressDialog starts out null.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    public void showPictureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] data={"拍照", "图库"};
        builder.setItems(data, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( which == 0 ) {
                    // The camera path is stored in imgOutPath because the result handler returns
                    // this path rather than reading it from the returned intent.
                    imgOutPath = FileTools.getImgSavePath(getActivity());
                    Intent cameraIntent = PlatformTools.getOpenCameraIntent(getContext(), imgOutPath);
                    startActivityForResult(cameraIntent, 18);
                } else {
                    startActivityForResult(PlatformTools.getOpenGalleryIntent(), 19);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogTools.d("onActivityResult-----"+requestCode+","+resultCode);
        // Cancelled or failed results skip every branch, so the callback is not called.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 18){
                if (selectPictureCallback != null) {
                    selectPictureCallback.selectPictureDone(imgOutPath);
                }
            } else if (requestCode == 19) {

                if (null != data && selectPictureCallback != null) {
                    Uri imgUri = data.getData();
                    // The gallery Uri is turned into a file path through ImageTools before it is
                    // passed on.
                    String picPath = ImageTools.getImagePath(getActivity(), imgUri);
                    selectPictureCallback.selectPictureDone(picPath);
                }
            } else if (requestCode == 20 && selectPictureCallback != null) {
                // Code 20 is not started anywhere in this class. It reports the finished crop with
                // no path.
                selectPictureCallback.cutPictureDone();
            }
        }
    }


    public void setSelectPictureCallback(SelectPictureCallback selectPictureCallback) {
        this.selectPictureCallback = selectPictureCallback;
    }

    public interface SelectPictureCallback {

        void selectPictureDone(String filePath);
        void cutPictureDone();
    }
}
