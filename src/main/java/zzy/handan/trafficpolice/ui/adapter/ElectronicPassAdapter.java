/*
 * Renders electronic-pass applications as list rows, each with plate number, validity period,
 * apply date and status, and offers deletion and viewing of the pass image. Deleting asks for
 * confirmation, then deleteApplyHandle sends the pass id and removes the item from the inherited
 * data list only when the server reports success. The link text opens the certificate photo
 * through AppHelper.toImageView only for approved passes that have a photo.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.ElectronicPassItem;
import zzy.handan.trafficpolice.model.request.ElectronicPassDetailRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 电子通行证申请adapter
 */
public class ElectronicPassAdapter extends SimpleAdapter<ElectronicPassItem> {

    /**
     * Created on the first delete and reused afterwards; shown before each request and dismissed
     * in either callback.
     */
    private ProgressDialog progressDialog;

    public ElectronicPassAdapter(Context context, List<ElectronicPassItem> data) {
        super(context, data);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        // A holder is made up front; on a recycled row the one from the tag replaces it, so only
        // fresh rows fill and store a new holder.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_electronic_pass_apply, parent, false);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.electronic_pass_item_delete);
            holder.carNumText = (TextView) convertView.findViewById(R.id.electronic_pass_item_carNumber);
            holder.effectiveTimeText = (TextView) convertView.findViewById(R.id.electronic_pass_item_effectiveTime);
            holder.applyTimeText = (TextView) convertView.findViewById(R.id.electronic_pass_item_applyTime);

            holder.statusTextView = (TextView) convertView.findViewById(R.id.electronic_pass_item_status);
            holder.hrefTextView = (TextView) convertView.findViewById(R.id.electronic_pass_item_href);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ElectronicPassItem ep = getItem(position);
        // A null item returns the row at once, without setting text or listeners.
        if (ep == null) return convertView;

        holder.carNumText.setText(ep.LicensePlate);
        // The validity period shows the begin and end date-times on separate lines with a "----"
        // line between them.
        holder.effectiveTimeText.setText(DateTools.getShowShortDateTime(ep.BeginDate) + "\n----\n" + DateTools.getShowShortDateTime(ep.EndDate));
        holder.applyTimeText.setText(DateTools.getShowShortDate(ep.ApplyTime));

        LogTools.e("状态：" + ep.ApplyState);
        // ApplyState 0 shows "审核中" (under review), 1 "审批通过" (approved) and 2 "审批驳回" (rejected).
        switch (ep.ApplyState) {
            case 0:
                holder.statusTextView.setText("审核中");
                break;
            case 1:
                holder.statusTextView.setText("审批通过");

                break;
            case 2:
                holder.statusTextView.setText("审批驳回");

                break;
        }

        // Deleting always goes through a confirmation dialog; negative() does nothing.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetTools.showInfoDialog(context, "确认要删除当前的申请吗？", "删除", new ShowDialogCallback() {
                    @Override
                    public void positive() {
                        // The item is fetched by position when the user confirms, rather than
                        // reusing the ep captured for this bind.
                        deleteApplyHandle(getItem(position));
                    }

                    @Override
                    public void negative() {
                    }
                });
            }
        });

        // Tapping the link does nothing unless ApplyState is 1 and ElectronicCertificatePhoto is
        // non-empty.
        holder.hrefTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ep.ApplyState == 1 && !StrTools.isEmpty(ep.ElectronicCertificatePhoto)) {
                    AppHelper.toImageView((Activity) context, ep.ElectronicCertificatePhoto,0);
                }
            }
        });

        return convertView;
    }

    /**
     * Shows the progress dialog and sends a detail-delete request carrying only the pass's
     * ElectronicPassId.
     */
    private void deleteApplyHandle(final ElectronicPassItem electronicPassItem) {
        if (progressDialog == null) progressDialog = new ProgressDialog(context);
        progressDialog.show();
        ElectronicPassDetailRequest request = new ElectronicPassDetailRequest(context);
        request.ElectronicPassId = electronicPassItem.ElectronicPassId;
        // Both callbacks dismiss the dialog before toasting. On success the server's msg is shown
        // either way, but the item is removed and the rows redrawn only when isSuccess() is true;
        // on error the list is left unchanged.
        HttpRequest.deleteElectronicPassDetail(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse baseResponse) {
                progressDialog.dismiss();
                Toast.makeText(context, baseResponse.msg, Toast.LENGTH_SHORT).show();
                if (baseResponse.isSuccess()) {
                    // data here is the base adapter's list, so List.remove (equals-based) drops
                    // the item from what the rows display.
                    data.remove(electronicPassItem);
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
     * Child views cached for one pass row: delete icon, plate, validity, apply date, status and
     * the link text.
     */
    private class ViewHolder {
        ImageView deleteImage;
        TextView carNumText;
        TextView effectiveTimeText;
        TextView applyTimeText;
        TextView statusTextView;
        TextView hrefTextView;
    }
}
