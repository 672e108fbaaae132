/*
 * Builds one SelectItem per road in MainApplication.mRoadList and pre-ticks it when its DLDM
 * appears in the incoming list. Taps toggle items, and confirm returns the ticked ids in list
 * order. Passing an earlier "data" value back as "selected" restores those ticks.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.entity.SelectItem;
import zzy.handan.trafficpolice.model.response.RoadResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ManySelectAdapter;

/**
 * Multi-select of the cached roads. "selected" and the returned "data" are DLDM ids joined by ","; result code 23.
 */
public class ManySelectActivity extends RootActivity {

    /**
     * Shared by the adapter and the click handlers; toggles change these objects in place.
     */
    private final List<SelectItem> items = new ArrayList<>();
    private ManySelectAdapter adapter;

    @Override
    public int setContentView() {
        return R.layout.activity_many_select;
    }

    @Override
    public void create() {
        setTitle("选择路线");
        setCanBack(true);
        String selected = getIntent().getStringExtra("selected");
        // A missing extra means nothing is pre-ticked. "A1,B2" splits to [A1, B2]; ids are matched
        // exactly, so a space after a comma would prevent a match.
        List<String> selectedIds = selected == null ? new ArrayList<String>() : Arrays.asList(selected.split(","));
        List<RoadResponse.Road> roads = MainApplication.getInstance().mRoadList;
        // With no cached roads the list stays empty, and confirm returns an empty string.
        if (roads != null) {
            for (RoadResponse.Road road : roads) {
                items.add(new SelectItem(road.DLDM, road.DLMC, selectedIds.contains(road.DLDM)));
            }
        }
        adapter = new ManySelectAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.many_select_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectItem item = items.get(position);
                // The click position indexes items directly, since no header is added to the list
                // here.
                item.isSelect = !item.isSelect;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.many_select_confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder ids = new StringBuilder();
                for (SelectItem item : items) {
                    if (item.isSelect) {
                        // A comma goes only between ids, so ticked A1 and C3 give "A1,C3".
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(item.id);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", ids.toString());
                // Uses result code 23 rather than RESULT_OK; leaving through the back arrow
                // finishes with no result set, so the caller sees RESULT_CANCELED.
                setResult(23, intent);
                finish();
            }
        });
    }
}
