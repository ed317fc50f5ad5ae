package com.normelor.whatwebplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.normelor.whatwebplus.model.Timeline;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (Timeline timeline : App.database.timelines().getAllTimelines()) {
            rows.add(timeline.getName() + " " + getString("available".equals(timeline.getEvent())
                    ? R.string.event_available : R.string.event_unavailable)
                    + ", " + DateFormat.getDateTimeInstance().format(timeline.getTimestamp()));
        }
        ListView list = (ListView) inflater.inflate(R.layout.fragment_timeline, container, false);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
