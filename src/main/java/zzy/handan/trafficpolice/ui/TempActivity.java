/*
 * Placeholder screen that inflates the list-content layout and does nothing in create.
 */
package zzy.handan.trafficpolice.ui;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

public class TempActivity extends RootActivity {

    @Override
    public void create() {

    }

    @Override
    public int setContentView() {
        return R.layout.layout_list_content;
    }
}
