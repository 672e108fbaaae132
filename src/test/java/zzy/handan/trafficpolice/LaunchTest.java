/*
 * Checks that a launch from the launcher ends on MainActivity with the home tab selected and
 * HomeFragment shown. It also checks that the weather and banners served by the local server have
 * reached MainApplication.
 */
package zzy.handan.trafficpolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.MainActivity;
import zzy.handan.trafficpolice.ui.fragment.tabs.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherReachesMainScreenWithServerData() throws Exception {
        MainActivity main = AppRun.launch();
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        assertEquals(R.id.menu_home, nav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frameLayout) instanceof HomeFragment);
        // These expected values come from the server's data, so changing that data means changing
        // them here.
        assertEquals("晴", MainApplication.getInstance().weather.status1);
        assertEquals(3, MainApplication.getInstance().bannerList.size());
    }
}
