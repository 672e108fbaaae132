/*
 * Renders each driving-permit application as a list row and lets the user delete it. getItemView
 * reuses a ViewHolder stored in the row's tag, turns the numeric state into a label and colour,
 * and uses certificatetype to choose which identifier and caption to show. Tapping the delete icon
 * opens a confirmation dialog. On confirm, deleteApplyHandle sends a delete request by id, and
 * only a successful response removes the item from the list and refreshes the rows.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.ApplyDriveCarLicense;
import zzy.handan.trafficpolice.model.request.IdRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;

/**
 * 驾车证申请adapter
 */
public class ApplyDriveCarLicenseAdapter extends SimpleAdapter<ApplyDriveCarLicense> {

    /**
     * The list passed to the constructor, which is also handed to the base adapter;
     * deleteApplyHandle removes confirmed deletions from this reference before refreshing.
     */
    private List<ApplyDriveCarLicense> data;
    /**
     * Created lazily on the first delete and reused for later ones, so each request shows and
     * dismisses the same dialog.
     */
    private ProgressDialog progressDialog;

    public ApplyDriveCarLicenseAdapter(Context context, List<ApplyDriveCarLicense> data) {
        super(context, data);
        this.data = data;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are inflated and looked up only for a fresh row; a recycled row brings its
        // holder back through the view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_apply_drive_car_license, parent, false);
            holder = new ViewHolder();
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.ids_image_item_delete);
            holder.idNumberText = (TextView) convertView.findViewById(R.id.ids_image_item_idNumber);
            holder.stateText = (TextView) convertView.findViewById(R.id.ids_image_item_state);
            // The layout's own text colours are captured once per fresh row, before any state
            // branch recolours the text, so state 2 can restore them on a recycled row that was
            // last green or red.
            holder.stateColor = holder.stateText.getTextColors();
            holder.timeText = (TextView) convertView.findViewById(R.id.ids_image_item_time);
            holder.titleLabel = (TextView) convertView.findViewById(R.id.ids_image_item_titleLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener and dialog callback below can capture this row's item.
        final ApplyDriveCarLicense applyDriveCarLicense = getItem(position);
        // State codes: 1 shows "certified" in green, 2 "not certified" in the layout's color,
        // 3 "certification failed" in red.
        switch (applyDriveCarLicense.state) {
            case 1:
                holder.stateText.setText("已认证");
                holder.stateText.setTextColor(Color.GREEN);
                break;

            case 2:
                holder.stateText.setText("未认证");
                holder.stateText.setTextColor(holder.stateColor);
                break;

            case 3:
                holder.stateText.setText("认证失败");
                holder.stateText.setTextColor(Color.RED);
                break;
        }

        // Types 1 and 2 share the ID-card caption and pass idcardno through getSafeIdNumber, type
        // 3 passes vehiclecode through getSafeCarShiBieCode, and type 4 shows licenseplate
        // unchanged.
        switch (applyDriveCarLicense.certificatetype) {
            case 1:
            case 2:
                holder.titleLabel.setText("身份证号码：");
                holder.idNumberText.setText(StrTools.getSafeIdNumber(applyDriveCarLicense.idcardno));
                break;
            case 3:
                holder.titleLabel.setText("车辆识别码：");
                holder.idNumberText.setText(StrTools.getSafeCarShiBieCode(applyDriveCarLicense.vehiclecode));
                break;
            case 4:
                holder.titleLabel.setText("车牌号码：");
                holder.idNumberText.setText(applyDriveCarLicense.licenseplate);
                break;
        }

        // applytime is formatted for display by DateTools.getShowDate.
        holder.timeText.setText(DateTools.getShowDate(applyDriveCarLicense.applytime));

        // A new listener is attached on every bind and replaces the previous item's listener, so
        // the captured item always matches the row being shown.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms; negative() does nothing, so cancelling
                // leaves the list and server untouched.
                WidgetTools.showInfoDialog(context, "确认要删除当前的申请吗？", "删除", new ShowDialogCallback() {
                    @Override
                    public void positive() {
                        deleteApplyHandle(applyDriveCarLicense);
                    }

                    @Override
                    public void negative() {
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Shows the progress dialog, then sends an IdRequest carrying only the application's id; the
     * list changes later, inside the response callback.
     */
    private void deleteApplyHandle(final ApplyDriveCarLicense applyDriveCarLicense) {
        if (progressDialog == null) progressDialog = new ProgressDialog(context);
        progressDialog.show();
        IdRequest request = new IdRequest(context);
        request.id = applyDriveCarLicense.id;
        // Both callbacks dismiss the dialog first. On success the server's msg is toasted whatever
        // the outcome, and the item is removed with List.remove (equals-based) and the rows
        // redrawn only when isSuccess() is true. On error the given message is toasted and the
        // list is left as it was.
        HttpRequest.deleteDriveCarLicenseApply(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse baseResponse) {
                progressDialog.dismiss();
                Toast.makeText(context, baseResponse.msg, Toast.LENGTH_SHORT).show();
                if (baseResponse.isSuccess()) {
                    data.remove(applyDriveCarLicense);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void error(String msg) {
                progressDialog.dismiss();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Child views cached for one row and kept in its tag; stateColor holds the layout's default
     * colours for the state text.
     */
    private class ViewHolder {
        TextView stateText;
        ColorStateList stateColor;
        TextView timeText;
        ImageView deleteImage;
        TextView idNumberText;
        TextView titleLabel;
    }
}
