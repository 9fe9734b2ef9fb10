/*
 * Shows one maintenance item of one motorcycle by placing two fragments, the current record and
 * its history, into the layout's actual and historical containers. It reads the motorcycle key,
 * the motorcycle name and the item type from the starting intent and titles the toolbar with them.
 * Before the fragments are added, it points GoRider's current item at the motorcycle with that
 * key. Both fragments receive the same key and type as arguments.
 */
package br.com.garvolia.goriderme.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.fragments.ActualOilFragment;
import br.com.garvolia.goriderme.fragments.HistoricalOilFragment;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.utils.DialogUtils;

import uk.co.talnonia.android_fab.FloatingActionButton;

/**
 * One maintenance item of one motorcycle: its current record above, its history below. Started
 * with the extras STACKIDMOTO, NAME (the motorcycle's) and TYPE_OIL (the item, 0 to 6).
 */
public class ItemsMoto extends AppCompatActivity {

    public FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_moto);

        // The extras are the ones MainFragmentItem and the alerts list put in; a missing TYPE_OIL
        // falls back to item 0.
        String stackIdMoto = getIntent().getStringExtra("STACKIDMOTO");
        int type = getIntent().getIntExtra("TYPE_OIL", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.title)).setText(DialogUtils.getTitleDialog(type, this));
        ((TextView) toolbar.findViewById(R.id.subtitle)).setText(getIntent().getStringExtra("NAME"));
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // The item screens read the motorcycle at GoRider's current item.
        for (int i = 0; i < GoRider.getInstance().getMotoCycles().size(); i++) {
            if (GoRider.getInstance().getMotoCycles().get(i).getStackId().equals(stackIdMoto)) {
                GoRider.getInstance().setCurrentItem(i);
            }
        }

        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would stack a second pair into the containers.
        if (savedInstanceState == null) {
            // One bundle serves both fragments, so they always agree on motorcycle and item.
            Bundle b = new Bundle();
            b.putString("STACKIDMOTO", stackIdMoto);
            b.putInt("TYPE_OIL", type);
            Fragment actual = new ActualOilFragment();
            actual.setArguments(b);
            Fragment historical = new HistoricalOilFragment();
            historical.setArguments(b);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.actual, actual)
                    .add(R.id.historical, historical)
                    .commit();
        }
    }
}
