/*
 * Collects an accident certificate number and two dates, checks them with
 * HttpRequest.roadAccidentConfirmCheck, and on success hands the filled request to
 * RoadAccidentConfirmApplyDetailActivity and closes. The date fields are not typed into. Tapping
 * either one opens a date picker, whose result is written both to the field and to the matching
 * date in mRequest. submitClick validates the number and requires both dates to have been picked
 * before any network call.
 */
package zzy.handan.trafficpolice.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.util.Calendar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmCheckRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.RootActivity;

public class RoadAccidentConfirmBookActivity extends RootActivity {

    @ViewInject(R.id.road_accident_confirm_bookNumberEdit)
    private EditText bookNumberEdit;
    @ViewInject(R.id.road_accident_confirm_bookInTimeEdit)
    private EditText bookInTimeEdit;
    @ViewInject(R.id.road_accident_confirm_bookTimeEdit)
    private EditText bookTimeEdit;

    /**
     * Built in create and filled in place by both the picker and submitClick. It is passed whole
     * to the next screen, so its class must stay Serializable or Parcelable for putExtra to accept
     * it.
     */
    RoadAccidentConfirmCheckRequest mRequest;

    /**
     * One Calendar is reused for every pick. getTime returns a new Date on each call, so the two
     * stored dates stay independent.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Remembers which date field was tapped, because one listener serves both fields.
     */
    private View dateField = null;

    @Override
    public void create() {
        setTitle("事故认定书或事故证明文号");
        setCanBack(true);
        mRequest = new RoadAccidentConfirmCheckRequest(this);
    }

    @Event(R.id.road_accident_confirm_submitButton)
    private void submitClick(View view) {
        mRequest.certificate = bookNumberEdit.getText().toString();
        if (StrTools.isEmpty(mRequest.certificate)) {
            showToast("请输入事故认定书或事故证明文号");
            return;
        }
        // The trimmed number needs at least 18 characters, so 17 is rejected. The untrimmed text
        // is what gets sent.
        if (mRequest.certificate.trim().length() < 18) {
            showToast("请输入正确的事故认定书或事故证明文号");
            return;
        }
        if (mRequest.moneyfalltime == null) {
            showToast("请输入事故认定书或事故证明落款时间");
            return;
        }
        if (mRequest.receivedate == null) {
            showToast("请输入收到事故认定书或事故证明时间");
            return;
        }
        PlatformTools.toggleInputMethod(this);
        showProgressDialog();
        HttpRequest.roadAccidentConfirmCheck(mRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("object", mRequest);
                    AppTools.jumpActivity(RoadAccidentConfirmBookActivity.this, RoadAccidentConfirmApplyDetailActivity.class, intent);
                    finish();
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    @Event({R.id.road_accident_confirm_bookInTimeEdit, R.id.road_accident_confirm_bookTimeEdit})
    private void bookTimeClick(View v) {
        int year = DateTools.getNowYear();
        // The picker and Calendar.MONTH count months from zero, so one is subtracted from
        // DateTools' month before it becomes the dialog's initial value.
        int month = DateTools.getNowMonth() - 1;
        int day = DateTools.getNowDay();
        dateField = v;
        showDateDialog(new DatePickerDialog.OnDateSetListener() {
                           @Override
                           public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                               calendar.set(Calendar.YEAR, year);
                               calendar.set(Calendar.MONTH, month);
                               calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                               ((EditText) dateField).setText(DateTools.getShowShortDate(calendar.getTime()));
                               // The receipt field fills receivedate and the other field fills
                               // moneyfalltime, matching the two messages in submitClick.
                               if (dateField.getId() == R.id.road_accident_confirm_bookInTimeEdit) {
                                   mRequest.receivedate = calendar.getTime();
                               } else {
                                   mRequest.moneyfalltime = calendar.getTime();
                               }
                           }
                       }, year, month, day
        );
    }

    @Override
    public int setContentView() {
        return R.layout.activity_road_accident_book_number;
    }
}
