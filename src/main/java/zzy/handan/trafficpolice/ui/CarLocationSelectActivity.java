/*
 * Displays a title-less, dialog-style layout that offers two choices, a local car and a car from
 * elsewhere, each bound to its own @Event handler.
 */
package zzy.handan.trafficpolice.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;

public class CarLocationSelectActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_car_location_select);
    }

    @Event(R.id.local_car)
    private void localCarSelect(View view){
    }

    @Event(R.id.field_car)
    private void fieldCarSelect(View view){
    }
}
