/*
 * Shows a swipeable guide of fixed images and reveals the start button only on the last page.
 * Tapping that button stores the "hasOpen" flag, opens MainActivity and closes the guide. One
 * ImageView per drawable is built up front and handed to WelcomePagerAdapter, so PAGES alone
 * decides how many pages there are.
 */
package zzy.handan.trafficpolice.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;

import java.util.ArrayList;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.WelcomePagerAdapter;

/**
 * First-run guide: swipe through the pages, the button on the last one marks "hasOpen" and opens MainActivity.
 */
public class WelcomeActivity extends RootActivity {

    /**
     * Array order is page order. The button check compares against PAGES.length - 1, so an added
     * page moves the button to the new last page.
     */
    private static final int[] PAGES = {R.drawable.img_lukuangchaxun, R.drawable.img_one_key_car, R.drawable.img_dianzi_pass};

    @Override
    public int setContentView() {
        return R.layout.activity_welcome;
    }

    @Override
    public void create() {
        getSupportActionBar().hide();
        final View startBtn = findViewById(R.id.welcome_startBtn);
        List<ImageView> imgs = new ArrayList<>();
        for (int res : PAGES) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageResource(res);
            imgs.add(iv);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_viewPager);
        viewPager.setAdapter(new WelcomePagerAdapter(imgs));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This runs only when a page is selected, so the button's starting visibility
                // comes from the layout. With three pages it shows at position 2 and hides at
                // positions 0 and 1.
                startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSaveTools.saveBooleanConfig(WelcomeActivity.this, "hasOpen", true);
                AppTools.jumpActivity(WelcomeActivity.this, MainActivity.class);
                // finish() takes the guide off the back stack, so Back from MainActivity does not
                // return to it.
                finish();
            }
        });
    }
}
