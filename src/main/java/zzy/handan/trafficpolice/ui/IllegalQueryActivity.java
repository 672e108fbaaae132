/*
 * Switches the violation-query screen between a car query and a driver query by swapping fragments
 * in one container. create() obtains both fragments and starts on the car one. Each label's click
 * handler puts its fragment into the same container with replace, so only one is attached at a
 * time.
 */
package zzy.handan.trafficpolice.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.fragment.CarIllegalQueryFragment;
import zzy.handan.trafficpolice.ui.fragment.DriverIllegalQueryFragment;

public class IllegalQueryActivity extends RootActivity {
    private FragmentManager fragmentManager;

    private DriverIllegalQueryFragment driverFragment;

    private CarIllegalQueryFragment myCarFragment;

    @Override
    public void create() {
        setTitle("违法查询");
        setCanBack(true);

        fragmentManager = getSupportFragmentManager();

        driverFragment = DriverIllegalQueryFragment.getInstance();
        myCarFragment = CarIllegalQueryFragment.getInstance();

        replaceFragment(myCarFragment);
    }

    /**
     * A click on fileDriverEnquiryLabel shows the car fragment; the null check only matters if
     * create() has not set the field.
     */
    @Event(R.id.fileDriverEnquiryLabel)
    private void mycarClick(View view) {
        if (myCarFragment == null)
            myCarFragment = CarIllegalQueryFragment.getInstance();

        replaceFragment(myCarFragment);
    }

    @Event(R.id.carDriverEnquiryLabel)
    private void driverQueryClick(View view) {
        if (driverFragment == null)
            driverFragment = DriverIllegalQueryFragment.getInstance();

        replaceFragment(driverFragment);
    }

    /**
     * replace removes whatever fragment the container holds before adding this one. commit is
     * applied asynchronously and throws if called after the activity state is saved.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.my_car_frame, fragment);

        transaction.commit();
    }

    @Override
    public int setContentView() {
        return R.layout.activity_lllegal_query;
    }
}
