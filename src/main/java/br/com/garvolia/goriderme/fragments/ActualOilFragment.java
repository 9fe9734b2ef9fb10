/*
 * Shows the service state of one maintenance item, such as oil or battery, chosen by the TYPE_OIL
 * argument, for the motorcycle currently selected in GoRider; the item's data is read live from
 * the Firebase node ItemsMoto/<item name>/<stackIdMoto>. onCreateView fills in the photo and
 * mileage and registers one listener that tracks whether that node has any records. It then
 * registers a second listener that, depending on the item type, reads the node either as a
 * date-based ItemsByDate or as a mileage-based Oil. Each update rewrites the last and next change
 * fields and the host ItemsMoto activity's speed-dial menu, and may raise one alert dialog,
 * guarded by istoShow. The fields isFirstOil and data, written by the first listener, are read
 * later when the menu adapter or the add dialogs are built. onDetach removes each listener that
 * was registered.
 */
package br.com.garvolia.goriderme.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.adapters.SpeedDialOilAdapter;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;
import br.com.garvolia.goriderme.utils.Constants;
import br.com.garvolia.goriderme.utils.DialogUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ActualOilFragment extends Fragment {

    @Bind(R.id.nextChange)
    EditText nextChange;
    @Bind(R.id.lastChange)
    EditText lastChange;
    @Bind(R.id.mileageActual)
    TextView mileageActual;
    @Bind(R.id.iVTacometer)
    ImageView iVTacometer;
    @Bind(R.id.cicleImageMoto)
    CircleImageView cicleImageMoto;
    @Bind(R.id.edtChange)
    TextView edtChange;
    @Bind(R.id.edtNextChange)
    TextView edtNextChange;
    @Bind(R.id.name_brand)
    TextView name_brand;

    /**
     * Record key taken from the STACKIDMOTO argument; it is the last segment of every database
     * path built here.
     */
    private String stackIdMoto;
    /**
     * Mirrors whether the item node had children at the first listener's latest update; it is read
     * only when the add-oil button is clicked.
     */
    private boolean isFirstOil = true;
    private ValueEventListener firstOilValueEvent;
    private ValueEventListener itemsByDateValueEvent;
    private DatabaseReference itemsRef;
    private FirebaseDatabase database;
    private Activity mContext;
    private Oil oil;
    private ValueEventListener itensMotoValueEvent;
    private DatabaseReference itemsMoto;
    /**
     * Item type constant from TYPE_OIL; it picks the path name through getTypeItem and chooses
     * date or mileage handling.
     */
    private int type;
    /**
     * Last dateChange value read by the first listener; it stays null until one is read.
     */
    private String data;
    /**
     * Once set to false it is never set back to true in this class.
     */
    private boolean istoShow = true;
    /**
     * Holds the latest alert built by a dialog method; the makeChange handlers dismiss the alert
     * through this field.
     */
    private AlertDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_actual_oil, container, false);
        database = FirebaseDatabase.getInstance();
        // Both references point at the database root. itemsRef carries the record-count and date
        // listeners, itemsMoto carries the oil listener, and onDetach removes each listener from
        // the same reference.
        itemsRef = database.getReference();
        itemsMoto = database.getReference();
        ButterKnife.bind(this, v);

        Bundle b = getArguments();
        mContext = getActivity();

        if (b != null) {
            stackIdMoto = b.getString("STACKIDMOTO");
            type = b.getInt("TYPE_OIL");
        }
        // The current motorcycle is found through GoRider's current index; the mileage lines below
        // repeat the same lookup.
        MotoCycle m = GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem());
        // The photo is loaded only when a path is stored and the file still exists on the device;
        // otherwise nothing is loaded into the view.
        if (m.getPathPhoto() != null) {
            File img = new File(m.getPathPhoto());
            if (img.exists()) {
                Glide.with(getActivity()).load("file://" + m.getPathPhoto()).into(cicleImageMoto);
            }
        }

        // Miles are chosen when the localized mph string reads exactly "MPH". Kilometers are then
        // scaled by 0.62 and rounded, so 1000 km shows as "620 Mph".
        if (getString(R.string.mph).equals("MPH")) {
            mileageActual.setText(Math.round(GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer() * 0.62) + " Mph");
        } else {
            mileageActual.setText(GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer() + " Km");
        }
        // Any child under the node makes isFirstOil false. For the date-based types this listener
        // also reads dateChange from each child in turn, so data ends with the last child that has
        // one; a child without it throws on toString, and that exception is caught and leaves data
        // unchanged.
        firstOilValueEvent = itemsRef.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    isFirstOil = false;
                    if (type == Constants.BATTERY || type == Constants.AIR_FILTER || type == Constants.CANDLES || type == Constants.OIL_FILTER) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            try {
                                data = ds.child("dateChange").getValue().toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    isFirstOil = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The four date-based types read the node as ItemsByDate and label the fields as dates.
        // Every other type, including one that matches nothing, is handled as mileage-based Oil.
        if (type == Constants.BATTERY || type == Constants.CANDLES || type == Constants.AIR_FILTER || type == Constants.OIL_FILTER) {
            listenerBattery();
            edtChange.setText(getString(R.string.date_of_change));
            edtNextChange.setText(getString(R.string.date_next_change));
        } else {
            listenerOil();
            edtChange.setText(getString(R.string.km_of_change));
            edtNextChange.setText(getString(R.string.km_next_change));
        }


        return v;
    }

    private void listenerBattery() {
        // The same path string is handed to the alert and to the speed-dial adapter as url.
        final String url = "ItemsMoto/" + getTypeItem(type) + "/" + stackIdMoto;
        Log.i("LOGVERIFICA", " url = " + url);
        itemsByDateValueEvent = itemsRef.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole node is mapped onto ItemsByDate; an absent node yields null, which
                // selects the empty-state branch.
                final ItemsByDate itemsByDate = dataSnapshot.getValue(ItemsByDate.class);
                if (itemsByDate != null) {
                    if (istoShow) {
                        showDialogAlertItemsByDate(itemsByDate, url);
                    }
                    try {
                        // Casting getActivity() assumes an ItemsMoto host; with no activity or a
                        // different host, the exception is caught and the views stay as they were.
                        // A fresh adapter carrying the current record, url and data replaces the
                        // menu on every update, and nothing changes while fab is null.
                        if (((ItemsMoto) getActivity()).fab != null) {
                            ((ItemsMoto) getActivity()).fab.closeSpeedDialMenu();
                            ((ItemsMoto) getActivity()).fab.setMenuAdapter(new SpeedDialOilAdapter(getActivity(), stackIdMoto, type, itemsByDate, url, data));
                            lastChange.setText("" + itemsByDate.getDateLastChange());
                            nextChange.setText("" + itemsByDate.getDateNextChange());
                            name_brand.setText(itemsByDate.getBrand());
                            name_brand.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // With no record, the speed-dial menu is removed and a plain click opens
                        // the add dialog. The captured itemsByDate is null on this path, so the
                        // dialog receives no existing record.
                        if (((ItemsMoto) getActivity()).fab != null) {
                            ((ItemsMoto) getActivity()).fab.setMenuAdapter(null);
                            ((ItemsMoto) getActivity()).fab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.addItemByDateInformations(type, getActivity(), stackIdMoto, itemsByDate, data);
                                }
                            });
                            // Clearing istoShow here means that a record added later in this
                            // fragment's life fills the fields but raises no alert.
                            istoShow = false;
                            lastChange.setText(getString(R.string.not_added));
                            nextChange.setText(getString(R.string.not_added));
                            name_brand.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void listenerOil() {
        try {
            final String url = "ItemsMoto/" + getTypeItem(type) + "/" + stackIdMoto;
            Log.i("LOGVERIFICA", " url = " + url);
            itensMotoValueEvent = itemsMoto.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The node is mapped onto Oil. This local variable shadows the oil field,
                    // which is set from it just below and then handed to the adapter.
                    final Oil oil = dataSnapshot.getValue(Oil.class);
                    if (oil != null) {
                        // showDialogAlertOil clears istoShow, as the date path's dialog method
                        // does, so later updates do not stack another alert.
                        if (istoShow) {
                            showDialogAlertOil(oil, url);
                        }
                        ActualOilFragment.this.oil = oil;
                        try {
                            ((ItemsMoto) getActivity()).fab.closeSpeedDialMenu();
                            ((ItemsMoto) getActivity()).fab.setMenuAdapter(new SpeedDialOilAdapter(getActivity(), stackIdMoto, type, ActualOilFragment.this.oil, "ItemsMoto/" + getTypeItem(type) + "/" + stackIdMoto));
                            // getNextChangeKm is an interval that is added to the last change. A
                            // last change of 10000 with an interval of 3000 shows 13000; in miles
                            // it shows 6200 and 8060, with each total scaled by 0.62 and rounded.
                            if (getString(R.string.mph).equals("MPH")) {
                                lastChange.setText(String.valueOf(Math.round(oil.getLastChangeKm() * 0.62)));
                                nextChange.setText(String.valueOf(Math.round((oil.getNextChangeKm() + oil.getLastChangeKm()) * 0.62)));
                            } else {
                                lastChange.setText(String.valueOf(oil.getLastChangeKm()));
                                nextChange.setText(String.valueOf(oil.getNextChangeKm() + oil.getLastChangeKm()));
                            }
                            name_brand.setText(oil.getNameOil());
                            name_brand.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The empty state is applied only while the fragment is attached. The
                            // add button passes the isFirstOil value current at click time, not
                            // the value at registration.
                            if (isAdded()) {
                                ((ItemsMoto) getActivity()).fab.closeSpeedDialMenu();
                                ((ItemsMoto) getActivity()).fab.setMenuAdapter(null);
                                ((ItemsMoto) getActivity()).fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.addOilInformations(type, getActivity(), isFirstOil, stackIdMoto, null);
                                    }
                                });
                                istoShow = false;
                                lastChange.setText(getString(R.string.not_added));
                                nextChange.setText(getString(R.string.not_added));
                                name_brand.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            // Failures while building the path or registering the listener are only logged, and
            // the fields are left untouched.
            e.printStackTrace();
            Log.e("AQUI", "AQUI");
        }
    }

    /**
     * Builds the orange alert for a date-based item from its stored next-change date. The alert is
     * shown only when that date falls within the notification window, is today, or has passed.
     */
    private void showDialogAlertItemsByDate(final ItemsByDate battery, final String url) {
        istoShow = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_orange, null);
        TextView msgLacking = (TextView) v.findViewById(R.id.msgLacking);
        ImageView iconAlert = (ImageView) v.findViewById(R.id.iconAlert);
        TextView lackingText = (TextView) v.findViewById(R.id.lackingText);
        Button makeChange = (Button) v.findViewById(R.id.makeChange);
        // The makeChange button opens the change dialog for the same record and url, then
        // dismisses through the dialog field, which holds this alert once it is shown.
        makeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.newChangeItemByDate(type, getTypeItem(type), getActivity(), stackIdMoto, url, battery);
                dialog.dismiss();
            }
        });
        builder.setView(v);
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Dates are stored as day-month-year. Non-lenient parsing rejects out-of-range parts such
        // as a day of 32, and any parse failure ends the method without an alert.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sdf.setLenient(false);
        try {
            // Today is formatted and parsed back so that the time of day is dropped, so the
            // comparison is by calendar day.
            Date dateLast = new Date();
            String strDateLast = sdf.format(dateLast);
            dateLast = sdf.parse(strDateLast);


            Date dateNext = sdf.parse(battery.getDateNextChange());
            // Date.compareTo returns exactly -1, 0 or 1, so the three branches cover every parsed
            // date; a future date alerts only within the notification window.
            if (dateLast.compareTo(dateNext) == -1) {
                if (isAdded()) {
                    long diff = dateNext.getTime() - dateLast.getTime();
                    // The day count is measured from today. With the next change 5 days away
                    // and timeNotification 7, the difference is 5 days, which is 7 or less, so
                    // "5" is shown.
                    if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) <= battery.getTimeNotification()) {
                        iconAlert.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert_yellow));
                        dialog = builder.create();
                        msgLacking.setText(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + getString(R.string.day));
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    }
                }
            } else if (dateLast.compareTo(dateNext) == 1) {
                // A date that has already passed always gives a red alert while the fragment is
                // attached. lackingText is hidden because there is no count to label.
                if (isAdded()) {
                    iconAlert.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert_red));
                    msgLacking.setText(getString(R.string.date_passed) + " " + DialogUtils.getTitleDialog(type, getActivity()));
                    lackingText.setVisibility(View.GONE);
                    dialog = builder.create();
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                }
            } else if (dateLast.compareTo(dateNext) == 0) {
                // Same calendar day: a yellow alert says only that a few hours remain.
                iconAlert.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert_yellow));
                dialog = builder.create();
                lackingText.setVisibility(View.GONE);
                msgLacking.setText(getString(R.string.few_hours));
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the mileage alert from the Oil record and the motorcycle's current odometer.
     */
    private void showDialogAlertOil(final Oil oil, final String url) {
        // Cleared first, so this alert is attempted at most once per fragment instance.
        istoShow = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_orange, null);
        TextView msgLacking = (TextView) v.findViewById(R.id.msgLacking);
        ImageView iconAlert = (ImageView) v.findViewById(R.id.iconAlert);
        TextView lackingText = (TextView) v.findViewById(R.id.lackingText);
        TextView alert_message = (TextView) v.findViewById(R.id.alert_message);
        Button makeChange = (Button) v.findViewById(R.id.makeChange);
        builder.setView(v);
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The handler dismisses through the dialog field before opening the change dialog; the
        // field holds this alert by the time the button can be pressed.
        makeChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtils.newChangeOil(type, getActivity(), stackIdMoto, url, getTypeItem(type), oil);
            }
        });

        // Here nextChange is the interval from the last change, not the target mileage.
        int nextChange = oil.getNextChangeKm();
        int actualKm = GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer();
        int notifyKm;
        // In miles mode the stored notification value is multiplied by 1.62 before it is compared
        // with kilometers, so 500 becomes 810.
        if (getString(R.string.mph).equals("MPH")) {
            notifyKm = (int) Math.round(oil.getNotificaionValue() * 1.62);
        } else {
            notifyKm = oil.getNotificaionValue();
        }

        int lastKm = oil.getLastChangeKm();
        // result is the distance left before the change is due. A last change of 10000 plus an
        // interval of 3000 minus a current reading of 12500 leaves 500 km, or 310 in miles mode.
        int result = ((lastKm + nextChange) - actualKm);
        if (getString(R.string.mph).equals("MPH"))
            result = (int) Math.round(result * 0.62);
        // A negative result means the change is overdue. A current reading of 13500 gives -500,
        // which is shown as 500 with a red icon.
        if (result < 0) {
            if (isAdded()) {
                iconAlert.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert_red));
                msgLacking.setText((result * -1) + " " + getString(R.string.mph));
                lackingText.setText(getString(R.string.you_drive));
                alert_message.setText(getString(R.string.above));
                dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
        } else if ((((lastKm + nextChange) - actualKm) < notifyKm) && (((lastKm + nextChange) - actualKm) > 0)) {
            if (isAdded()) {
                lackingText.setText(getString(R.string.lacking));
                // The unit label is the localized mph string in both unit modes.
                msgLacking.setText(result + " " + getString(R.string.mph));
                alert_message.setText(getString(R.string.previsible_forecast));
                iconAlert.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert_yellow));
                dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

            }
        }
    }

    /**
     * Maps a type constant to the child key used under ItemsMoto; any other value gives an empty
     * string.
     */
    private String getTypeItem(int pos) {
        String item = "";
        switch (pos) {
            case Constants.OIL_CHANGE:
                item = "Oil Change";
                break;
            case Constants.OIL_FILTER:
                item = "Oil Filter";
                break;
            case Constants.BRAKE_FLUID:
                item = "Brake Fluid";
                break;
            case Constants.OIL_PRIMARY:
                item = "Oil of Primary";
                break;
            case Constants.AIR_FILTER:
                item = "Air Filter";
                break;
            case Constants.CANDLES:
                item = "Candles";
                break;
            case Constants.BATTERY:
                item = "Battery";
                break;
        }
        return item;
    }

    /**
     * Removing the listeners, from the item's path where they were added, stops callbacks that
     * cast getActivity() from running after the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Only one of itensMotoValueEvent and itemsByDateValueEvent is ever set, depending on
        // type, so the null checks skip the one that was never added. firstOilValueEvent is set
        // whenever onCreateView has run.
        if (itensMotoValueEvent != null && itemsMoto != null)
            itemsMoto.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).removeEventListener(itensMotoValueEvent);
        if (firstOilValueEvent != null && itemsRef != null)
            itemsRef.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).removeEventListener(firstOilValueEvent);
        if (itemsByDateValueEvent != null && itemsRef != null)
            itemsRef.child("ItemsMoto").child(getTypeItem(type)).child(stackIdMoto).removeEventListener(itemsByDateValueEvent);
    }

}
