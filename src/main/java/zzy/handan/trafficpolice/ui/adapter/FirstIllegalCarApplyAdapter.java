/*
 * Lists FirstIllegalApply records with their showstatic, wfsj and createtime values, and lets the
 * user delete each one. Tapping a row's delete icon calls deleteApply, which opens a confirm
 * dialog. Its positive button calls deleteFirstIllegalApply, which shows the shared progress
 * dialog and sends a FirstIllegalDeleteRequest carrying the record's wfxh. When the reply arrives,
 * the dialog is dismissed and the server's message or error is toasted. The adapter's data list is
 * the state this flow changes: a successful reply removes the record from it and redraws the list.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.WidgetTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.model.request.FirstIllegalDeleteRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;

public class FirstIllegalCarApplyAdapter extends SimpleAdapter<FirstIllegalApply> {

    /**
     * Created on the first delete and reused for every later one. Both the success and the error
     * callback dismiss it, so it is never left showing after a reply.
     */
    private ProgressDialog progressDialog;

    public FirstIllegalCarApplyAdapter(Context context, List<FirstIllegalApply> data) {
        super(context, data);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_first_illegal_car_apply, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.first_illegal_car_apply_imgDelete);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.first_illegal_car_apply_status);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.first_illegal_car_apply_illegalTime);
            viewHolder.applyTime = (TextView) convertView.findViewById(R.id.first_illegal_car_apply_applyTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below can capture the record that this bind is showing.
        final FirstIllegalApply info = getItem(position);
        if (info != null) {
            viewHolder.statusText.setText(info.showstatic);
            viewHolder.timeText.setText(info.wfsj);
            viewHolder.applyTime.setText(info.createtime);

            // Set again on every bind, so a recycled row deletes the record it now shows and not
            // the one it showed before.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteApply(info.wfxh, info);
                }
            });
        }
        return convertView;
    }

    /**
     * Nothing is sent until the user picks the positive button. The negative button does nothing,
     * and the row stays.
     */
    private void deleteApply(final String wfxh, final FirstIllegalApply info) {
        WidgetTools.showInfoDialog(context, "确认要删除当前的数据？", "删除", new ShowDialogCallback() {
            @Override
            public void positive() {
                deleteFirstIllegalApply(wfxh, info);
            }

            @Override
            public void negative() {

            }
        });
    }

    private class ViewHolder {
        TextView applyTime;
        TextView statusText;
        TextView timeText;
        ImageView imgDelete;
    }

    /**
     * The request carries only the context and wfxh. The info object is kept so that the exact
     * record can be removed from the list after a successful reply.
     */
    private void deleteFirstIllegalApply(String wfxh, final FirstIllegalApply info) {
        FirstIllegalDeleteRequest requestInfo = new FirstIllegalDeleteRequest(context);
        requestInfo.wfxh = wfxh;

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.show();

        HttpRequest.firstIllegalDelete(requestInfo, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse result) {
                progressDialog.dismiss();
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();

                // The row is removed locally only when the server reports success; otherwise just
                // the message is shown. Removal takes the record the row showed, wherever it is now.
                if (result.isSuccess()) {
                    data.remove(info);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void error(String error) {
                // On a failed call the list is left unchanged and only the error text is toasted.
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
