/*
 * One pager page for a single motorcycle, passed as the serialized MOTOCYCLE argument. The page
 * shows the motorcycle's photo, name and mileage and lists the seven maintenance item titles.
 * Tapping a row starts ItemsMoto for that motorcycle, with the row position as the item type.
 */
package br.com.garvolia.goriderme.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.utils.DialogUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One pager page: a motorcycle (argument MOTOCYCLE, at POSITION) and its seven maintenance
 * items; tapping an item opens it.
 */
public class MainFragmentItem extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_item, container, false);
        // The argument is required; without it the reads below would fail.
        final MotoCycle m = (MotoCycle) getArguments().getSerializable("MOTOCYCLE");

        // The photo loads only when the path is set and the file still exists on the device.
        // Otherwise the layout's default image stays.
        if (m.getPathPhoto() != null && new File(m.getPathPhoto()).exists()) {
            Glide.with(this).load("file://" + m.getPathPhoto()).into((ImageView) v.findViewById(R.id.imgMoto));
        }
        ((TextView) v.findViewById(R.id.nameMoto)).setText(m.getName());
        ((TextView) v.findViewById(R.id.mileageActual)).setText(m.getQuilometer() + " " + getString(R.string.mph));

        ArrayList<String> items = new ArrayList<>();
        // Types 0 to 6 are added in order, so a row's position equals its type. onItemClick
        // depends on that to send the type.
        for (int type = 0; type < 7; type++) {
            items.add(DialogUtils.getTitleDialog(type, getActivity()));
        }
        ListView list = (ListView) v.findViewById(R.id.items);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Carries the same three extras that ItemsMoto reads.
                Intent i = new Intent(getActivity(), ItemsMoto.class);
                i.putExtra("STACKIDMOTO", m.getStackId());
                i.putExtra("NAME", m.getName());
                i.putExtra("TYPE_OIL", position);
                startActivity(i);
            }
        });
        return v;
    }
}
