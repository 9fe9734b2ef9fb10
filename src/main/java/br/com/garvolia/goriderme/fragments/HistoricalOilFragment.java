/*
 * Lists the change history of one maintenance item for one motorcycle, read live from the Firebase
 * Realtime Database. The motorcycle id and item type come from the arguments STACKIDMOTO and
 * TYPE_OIL. getTypeItem maps the type to a child name under Historical, and only records under the
 * child whose key equals the motorcycle id are shown. Oil filter, battery, candles and air filter
 * records are read as ItemsByDate and other types as Oil, and the same type test picks the list,
 * row fields and captions in OilHistoricalAdapter. The fragment and the adapter share both lists,
 * so the listener refills one in place and then notifies the adapter, and onDestroyView removes
 * that listener.
 */
package br.com.garvolia.goriderme.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.Oil;
import br.com.garvolia.goriderme.utils.Constants;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class HistoricalOilFragment extends Fragment {

    private RecyclerView historical;
    private String stackIdMoto;
    /**
     * Item type from the arguments, which decides the record class, the list and the database
     * path. It stays 0 when there are no arguments.
     */
    private int typeItem;
    private OilHistoricalAdapter oilHistoricalAdapter;
    /**
     * Shared by reference with the adapter. The database listener clears and refills it in place,
     * which is why notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<Oil> oilArrayList;
    private ArrayList<ItemsByDate> itemsByDateArrayList;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    /**
     * Listener returned by addValueEventListener, kept so that onDestroyView can remove it from
     * the same path.
     */
    ValueEventListener eventListerDatabase;


    public HistoricalOilFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_historical_oil, container, false);

        // Without arguments, stackIdMoto stays null, so no snapshot key matches it and the list
        // stays empty.
        Bundle b = getArguments();

        if (null != b) {
            this.stackIdMoto = b.getString("STACKIDMOTO");
            this.typeItem = b.getInt("TYPE_OIL");
        }

        oilArrayList = new ArrayList<>();
        itemsByDateArrayList = new ArrayList<>();

        this.historical = (RecyclerView) v.findViewById(R.id.historicalListOil);
        this.historical.setHasFixedSize(true);

        this.historical.setLayoutManager(new LinearLayoutManager(getActivity()));

        database = FirebaseDatabase.getInstance();

        databaseReference = database.getReference();

        // Oil filter, air filter, candles and battery are stored as ItemsByDate, the rest as Oil
        if (typeItem == Constants.OIL_FILTER || typeItem == Constants.BATTERY || typeItem == Constants.CANDLES ||
                typeItem == Constants.AIR_FILTER) {
            // The adapter is set before the listener is added, because onDataChange calls
            // notifyDataSetChanged on oilHistoricalAdapter.
            try {
                oilHistoricalAdapter = new OilHistoricalAdapter(getActivity(), itemsByDateArrayList);
                historical.setAdapter(oilHistoricalAdapter);
                populateItemByDateFromFirebase();
            } catch (Exception e) {
                // An exception here is only printed, and the view is still returned.
                e.printStackTrace();
            }

        } else {
            try {
                // The three-argument constructor fills only the Oil list, leaving the adapter's
                // ItemsByDate list null. getItemCount and onBindViewHolder never read that list
                // for these types, because they apply the same type test.
                oilHistoricalAdapter = new OilHistoricalAdapter(getActivity(), oilArrayList, "");
                historical.setAdapter(oilHistoricalAdapter);
                populateOilArrayListFromFirebase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    /**
     * Removes the listener from the path it was added at, so a view made again does not leave
     * the old one running.
     */
    @Override
    public void onDestroyView() {
        databaseReference.child("Historical/" + getTypeItem(this.typeItem)).removeEventListener(eventListerDatabase);
        super.onDestroyView();
    }

    /**
     * Listens on the whole Historical/<type> node, whose children are keyed by motorcycle id, and
     * reads each record under the matching child as an Oil object.
     */
    private void populateOilArrayListFromFirebase() {
        String url = "Historical/" + getTypeItem(this.typeItem);
        Log.e("URL", "HistoricalOilFragment() = Url Refernce : " + url);
        // addValueEventListener delivers the current data and then every later change until it is
        // removed in onDestroyView. The returned listener is kept in eventListerDatabase.
        eventListerDatabase = databaseReference.child(url)
                .addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Clearing first makes each delivery replace the list rather than add to
                        // it. For example, a node with 3 records that later gains a fourth gives 4
                        // rows, not 7.
                        if (oilArrayList.size() > 0) oilArrayList.clear();

                        for (DataSnapshot motoSnapshot : dataSnapshot.getChildren()) {
                            // Only the child whose key equals stackIdMoto is read, so records of
                            // other motorcycles are skipped.
                            if (motoSnapshot.getKey().equals(stackIdMoto)) {
                                for (DataSnapshot recordSnapshot : motoSnapshot.getChildren()) {
                                    oilArrayList.add(recordSnapshot.getValue(Oil.class));
                                    Log.e("URL", "HistoricalOilFragment() populateOilArrayListFromFirebase() = motoSnapshot : " + motoSnapshot.toString());
                                }
                            }
                        }
                        oilHistoricalAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("URL", "HistoricalOilFragment() populateOilArrayListFromFirebase() = onCancelled(DatabaseError databaseError) : " + databaseError.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as populateOilArrayListFromFirebase, but records become ItemsByDate
     * objects and go into itemsByDateArrayList, which is cleared on each delivery.
     */
    private void populateItemByDateFromFirebase() {
        String url = "Historical/" + getTypeItem(this.typeItem);
        Log.e("URL", "HistoricalOilFragment() = Url Refernce : " + url);
        eventListerDatabase = databaseReference.child(url)
                .addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (itemsByDateArrayList.size() > 0) itemsByDateArrayList.clear();

                        for (DataSnapshot motoSnapshot : dataSnapshot.getChildren()) {
                            if (motoSnapshot.getKey().equals(stackIdMoto)) {
                                for (DataSnapshot recordSnapshot : motoSnapshot.getChildren()) {
                                    itemsByDateArrayList.add(recordSnapshot.getValue(ItemsByDate.class));
                                    Log.e("URL", "HistoricalOilFragment() populateItemByDateFromFirebase() = dataSnapshot : " + dataSnapshot.child(stackIdMoto).toString());
                                }
                            }
                        }
                            oilHistoricalAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("URL", "HistoricalOilFragment() populateItemByDateFromFirebase() = onCancelled(DatabaseError databaseError) : " + databaseError.getMessage());
                    }
                });
    }

    /**
     * Maps a Constants type to its child name under Historical. For example, Constants.AIR_FILTER
     * gives "Air Filter", so the path is "Historical/Air Filter". For any other value, text stays
     * null and the path becomes "Historical/null".
     */
    private String getTypeItem(int pos) {
        String text = null;
        switch (pos) {
            case Constants.OIL_CHANGE:
                text = "Oil Change";
                break;
            case Constants.OIL_FILTER:
                text = "Oil Filter";
                break;
            case Constants.BRAKE_FLUID:
                text = "Brake Fluid";
                break;
            case Constants.OIL_PRIMARY:
                text = "Oil of Primary";
                break;
            case Constants.AIR_FILTER:
                text = "Air Filter";
                break;
            case Constants.CANDLES:
                text = "Candles";
                break;
            case Constants.BATTERY:
                text = "Battery";
                break;
        }
        return text;
    }

    /**
     * Serves whichever list matches typeItem. Each constructor fills one list field and leaves the
     * other null.
     */
    class OilHistoricalAdapter extends RecyclerView.Adapter<OilHistoricalAdapter.HistoricalViewHolder> {

        Context context;
        ArrayList<Oil> oilArrayList;
        ArrayList<ItemsByDate> itemsByDateArrayList;

        public OilHistoricalAdapter(Context context, ArrayList<Oil> oilArrayList, String type) {
            this.context = context;
            this.oilArrayList = oilArrayList;

        }

        public OilHistoricalAdapter(Context context, ArrayList<ItemsByDate> itemsByDateArrayList) {
            this.context = context;
            this.itemsByDateArrayList = itemsByDateArrayList;
        }

        @Override
        public HistoricalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_historical_oil, parent, false);
            return new HistoricalViewHolder(view);
        }

        /**
         * Binds one row, whose details section (layout) starts hidden and is shown or hidden by
         * tapping the row. The icon switches between the add and less drawables to match. An
         * exception during binding is printed, and the row keeps whatever was set before it.
         */
        @Override
        public void onBindViewHolder(final HistoricalViewHolder viewHolder, int position) {

            if (typeItem == Constants.OIL_FILTER || typeItem == Constants.BATTERY || typeItem == Constants.CANDLES ||
                    typeItem == Constants.AIR_FILTER) {
                try {
                    final ItemsByDate itemsByDate = itemsByDateArrayList.get(position);
                    viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                    // A reused row starts collapsed, matching the add icon.
                    viewHolder.layout.setVisibility(View.GONE);
                    // Rows for item-by-date types also hide separator2 and line2, and the click
                    // only toggles layout, so these stay hidden.
                    viewHolder.separator2.setVisibility(View.GONE);
                    viewHolder.line2.setVisibility(View.GONE);

                    // The listener is replaced on every bind and acts only on this holder's views,
                    // so a recycled row toggles only itself.
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewHolder.layout.getVisibility() == View.VISIBLE) {
                                viewHolder.layout.setVisibility(View.GONE);
                                viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                            } else {
                                viewHolder.layout.setVisibility(View.VISIBLE);
                                viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_less));
                            }
                        }
                    });

                    viewHolder.nameOil.setText(itemsByDate.getBrand());
                    viewHolder.price.setText(itemsByDate.getPrice());
                    viewHolder.datechangeItem.setText(itemsByDate.getDateChange());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    final Oil oil = this.oilArrayList.get(position);
                    viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                    // A reused row starts collapsed, matching the add icon.
                    viewHolder.layout.setVisibility(View.GONE);

                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (viewHolder.layout.getVisibility() == View.VISIBLE) {
                                viewHolder.layout.setVisibility(View.GONE);
                                viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_add_black));
                            } else {
                                viewHolder.layout.setVisibility(View.VISIBLE);
                                viewHolder.icImage.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_less));
                            }
                        }
                    });

                    viewHolder.nameOil.setText(oil.getNameOil());
                    viewHolder.price.setText(oil.getPriceLiter());

                    // The unit follows the mph string resource. When it reads "MPH", the stored
                    // distance is treated as kilometres, multiplied by 0.62 and rounded, so 5000
                    // becomes 3100 and 1234 becomes 765 (from 765.08). Otherwise, the stored value
                    // is shown as is.
                    if(getString(R.string.mph).equals("MPH")){
                        int km = (int) Math.round(oil.getKmChange() * 0.62);
                        viewHolder.km.setText(km+"");
                    }else viewHolder.km.setText(oil.getKmChange() + "");

                    viewHolder.datechangeItem.setText(oil.getDateChange());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Counts the same list that onBindViewHolder reads, chosen by the same type test, so the
         * null list is never touched.
         */
        @Override
        public int getItemCount() {

            if (typeItem == Constants.OIL_FILTER || typeItem == Constants.BATTERY ||
                    typeItem == Constants.CANDLES || typeItem == Constants.AIR_FILTER) {
                return itemsByDateArrayList.size();
            } else {
                return oilArrayList.size();
            }
        }

        /**
         * Finds the row views once for each holder, and the binding code then reuses them.
         */
        class HistoricalViewHolder extends RecyclerView.ViewHolder {

            LinearLayout layout;
            TextView nameOil;
            TextView datechangeItem;
            TextView priceLabel;
            TextView km;
            TextView price;
            ImageView icImage;
            View view;
            View separator2;
            private LinearLayout line2;

            HistoricalViewHolder(View v) {
                super(v);
                this.view = v;
                this.nameOil = (TextView) v.findViewById(R.id.nameOil);
                // The ids cross the field names: priceLabel holds R.id.price, and price holds
                // R.id.literValue, which is where the price text is written.
                this.priceLabel = (TextView) v.findViewById(R.id.price);
                this.km = (TextView) v.findViewById(R.id.kmchange);
                this.price = (TextView) v.findViewById(R.id.literValue);
                this.layout = (LinearLayout) v.findViewById(R.id.layout);
                this.icImage = (ImageView) v.findViewById(R.id.icImage1);
                this.datechangeItem = (TextView) v.findViewById(R.id.datechangeItem);
                this.separator2 = v.findViewById(R.id.separator2);
                this.line2 = (LinearLayout) v.findViewById(R.id.line2);


                // For item-by-date types, the caption at R.id.price is set to the price string and
                // the km field is hidden, since the matching branch of onBindViewHolder never
                // writes km.
                if (typeItem == Constants.OIL_FILTER || typeItem == Constants.BATTERY ||
                        typeItem == Constants.CANDLES || typeItem == Constants.AIR_FILTER) {

                    this.priceLabel.setText(R.string.price);
                    this.km.setVisibility(View.GONE);
                }
            }

        }
    }
}
