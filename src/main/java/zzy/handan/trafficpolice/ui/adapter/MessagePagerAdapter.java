/*
 * Pages a fixed list of Fragments through FragmentStatePagerAdapter, with getCount and getItem
 * both reading that list. getTabView builds tab views separately from the titles and icons arrays,
 * which callers replace with setTitles and setIcons before asking for tabs.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zzy.handan.trafficpolice.R;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to one empty title, so getTabView(0) works even before setTitles is called.
     */
    private String[] titles = {""};
    /**
     * Empty by default, which getTabView treats as having no icons.
     */
    private int[] icons = new int[0];

    public MessagePagerAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public View getTabView(int position) {
        // Inflates a new tab view on each call. Nothing is cached.
        View tabView = layoutInflater.inflate(R.layout.item_tab, null);
        TextView titleText = (TextView) tabView.findViewById(R.id.tab_title);
        // titles needs an entry for each position requested. Asking for position 1 with the
        // one-entry default throws ArrayIndexOutOfBoundsException.
        titleText.setText(titles[position]);

        // A null or empty icons array leaves the layout's own tab_icon unchanged. Otherwise there
        // must be an entry for each position requested.
        if (icons != null && icons.length > 0) {
            ((ImageView) tabView.findViewById(R.id.tab_icon)).setImageResource(icons[position]);
        }
        return tabView;
    }
}
