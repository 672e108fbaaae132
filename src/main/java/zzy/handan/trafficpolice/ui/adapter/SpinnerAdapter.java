/*
 * Plain ArrayAdapter of strings that starts empty and lays out each item with the given resource
 * id.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource){
        super(context, resource);
    }

}
