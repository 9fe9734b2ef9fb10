/*
 * Builds the modal dialogs that add, edit, replace and delete a motorcycle's maintenance items,
 * and writes the results to Firebase Realtime Database. Oil records carry next and last change
 * mileages with a reminder of 100, 300 or 500, while ItemsByDate records carry last and next
 * change dates with a reminder of 1, 7 or 15 days. The add dialogs build a fresh object from the
 * form and hand it to FirebaseUtils under the node name from getChildNode. The change dialogs
 * chain completion listeners: they remove the record at url, write the current item and push an
 * entry under Historical, each step started from the callback of the one before. When the mph
 * string resource resolves to "MPH", typed next mileages are converted before storage, and
 * odometer readings come from the current motorcycle held by the GoRider singleton.
 */
package br.com.garvolia.goriderme.utils;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Método com dialogs utilizados nas telas principais
 */

public class DialogUtils {

    /**
     * Shows the oil form for a first record (isfirst true) or a later one, optionally prefilled
     * from oil. On a valid save it builds a fresh Oil and passes it to
     * FirebaseUtils.saveOilInFirebase under the node name for type. With isfirst the user types
     * the last change date and mileage. Otherwise both fields are hidden and the last change km is
     * the current motorcycle's odometer. type chooses both the title and the node name, so a code
     * without a Constants case leaves both null.
     */
    public static void addOilInformations(int type, final FragmentActivity mContext, final boolean isfirst, final String stackIdMoto, final Oil oil) {
        String title = DialogUtils.getTitleDialog(type, mContext);
        // Dates are kept as text in this day-month-year pattern, the same one every
        // SimpleDateFormat in this class uses.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Inflated with a null parent because the AlertDialog becomes the container later, through
        // builder.setView.
        final View v = mContext.getLayoutInflater().inflate(R.layout.oil_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);
        // The fields are captured as final locals so the listeners created below can read them
        // when save is tapped, long after this method has returned.
        final TextInputEditText oilName = (TextInputEditText) v.findViewById(R.id.oilName);
        final TextInputEditText mileageNext = (TextInputEditText) v.findViewById(R.id.mileageNext);
        final Spinner kmNotified = (Spinner) v.findViewById(R.id.kmNotified);
        final TextInputEditText dateLast = (TextInputEditText) v.findViewById(R.id.dateLast);
        final TextInputEditText mileageLast = (TextInputEditText) v.findViewById(R.id.mileageLast);
        final TextInputEditText liter = (TextInputEditText) v.findViewById(R.id.liters);
        final TextInputEditText priceLiter = (TextInputEditText) v.findViewById(R.id.price_liters);

        // An existing oil prefills the fields, the next mileage in the unit it is typed in. The
        // spinner is not restored and stays on its default position.
        if (oil != null) {
            oilName.setText(oil.getNameOil());
            // Stored values are kilometres. In MPH mode they are shown times 0.62 and rounded, so
            // a stored 1000 shows as 620 and 1005 shows as 623 (623.1 rounded). Math.round on a
            // double yields a long, which String.valueOf prints without decimals.
            mileageNext.setText(String.valueOf(mContext.getString(R.string.mph).equals("MPH") ? Math.round(oil.getNextChangeKm() * 0.62) : oil.getNextChangeKm()));
            dateLast.setText(oil.getDateLastChange());
            // The last mileage is shown as stored, without the 0.62 factor used for the next
            // mileage just above.
            mileageLast.setText(String.valueOf(oil.getLastChangeKm()));
            liter.setText(String.valueOf(oil.getLiter()));
            priceLiter.setText(String.valueOf(oil.getPriceLiter()));
        }

        // Read once, so both date fields open their picker on the day the dialog was built.
        Calendar newCalendar = Calendar.getInstance();

        // Picking a date writes it into dateLast in the shared pattern. monthOfYear is zero-based,
        // which is what Calendar.set expects, so month index 2 prints as 03. This picker has no
        // max date, unlike the ones in newChangeOil, changeItemsByDate and newChangeItemByDate.
        final DatePickerDialog toDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateLast.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Each click shows the same picker instance, so reopening it starts from the day picked
        // last time rather than from today.
        dateLast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });

        // A one-element array, so the anonymous spinner listener can change a value the save
        // handler reads later. It holds 100 until the listener reports a position, and any
        // position outside 0 to 2 keeps the last value.
        final int[] selectPos = {100};
        // The last-change fields exist only for a first record. For a later one they are hidden
        // here and also skipped by validation in the save handler.
        if (isfirst) {
            dateLast.setVisibility(View.VISIBLE);
            mileageLast.setVisibility(View.VISIBLE);
        } else {
            dateLast.setVisibility(View.GONE);
            mileageLast.setVisibility(View.GONE);
        }

        kmNotified.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0, 1 or 2 becomes a reminder distance of 100, 300 or 500, the value
                // later stored with setNotificaionValue.
                if (position == 0)
                    selectPos[0] = 100;
                else if (position == 1)
                    selectPos[0] = 300;
                else if (position == 2)
                    selectPos[0] = 500;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setView(v);
        builder.setTitle(title);
        // Not cancelable, so back and outside taps do not close it; only fechar or a valid save
        // does, both through dialog.dismiss.
        builder.setCancelable(false);

        // Created before the button listeners are attached, so each listener can capture the same
        // dialog and dismiss it.
        final AlertDialog dialog = builder.create();
        // What the next mileage was prefilled with, and the kilometres it stands for.
        final String prefilledNext = mileageNext.getText().toString();
        // storedNext is read only in the MPH branch of save. In km mode the typed number is stored
        // directly, whether or not it was changed.
        final int storedNext = oil != null ? oil.getNextChangeKm() : 0;

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // seguir gathers all checks. Each empty field gets its own error, so every missing
                // field is flagged in one tap rather than stopping at the first.
                boolean seguir = true;

                // A first record also needs the last mileage and last date, the two fields visible
                // only in this mode.
                if (isfirst) {
                    if (oilName.getText().toString().isEmpty()) {
                        oilName.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    // These checks test for empty text only, so a value of spaces passes here,
                    // unlike the trimmed checks in changeOil and newChangeOil.
                    if (mileageNext.getText().toString().isEmpty()) {
                        mileageNext.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (liter.getText().toString().isEmpty()) {
                        liter.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (priceLiter.getText().toString().isEmpty()) {
                        priceLiter.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (mileageLast.getText().toString().isEmpty()) {
                        mileageLast.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (dateLast.getText().toString().isEmpty()) {
                        dateLast.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                } else {

                    // A later record needs only name, next mileage, liters and price, since the
                    // last-change fields are hidden.
                    if (oilName.getText().toString().isEmpty()) {
                        oilName.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }


                    if (mileageNext.getText().toString().isEmpty()) {
                        mileageNext.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (liter.getText().toString().isEmpty()) {
                        liter.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }

                    if (priceLiter.getText().toString().isEmpty()) {
                        priceLiter.setError(mContext.getString(R.string.required));
                        seguir = false;
                    }
                }

                // Nothing is built or saved unless every required field is filled; otherwise the
                // dialog stays open showing its errors.
                if (seguir) {

                    // A new Oil that shadows the oil parameter, so the passed-in object is never
                    // modified here. The parameter only feeds the prefill and storedNext.
                    Oil oil = new Oil();
                    oil.setDateLastChange(dateLast.getText().toString());
                    oil.setNameOil(oilName.getText().toString());
                    // Takes whatever the spinner listener stored last, 100 if it never reported a
                    // position.
                    oil.setNotificaionValue(selectPos[0]);
                    // Both fields are parsed only after validation. The last mileage is asked for,
                    // and so read, only for a first record.
                    final int nextChange = Integer.parseInt(mileageNext.getText().toString());
                    final int lastChange = isfirst ? Integer.parseInt(mileageLast.getText().toString()) : 0;

                    if (isfirst) {
                        // In first-time mode the typed last mileage is used.
                        oil.setLastChangeKm(lastChange);
                    } else {
                        // A later record takes its last change km from the odometer of the
                        // motorcycle at GoRider's current item index, not from the form.
                        oil.setLastChangeKm(GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer());
                    }
                    // Liters and price per liter are stored as the typed text, without parsing.
                    oil.setLiter(liter.getText().toString());
                    oil.setPriceLiter(priceLiter.getText().toString());

                    // Conversion applies only when the mph string resource resolves to exactly
                    // "MPH" for the current configuration. Typed values are multiplied by 1.62 and
                    // rounded, so 1000 becomes 1620 and 3001 becomes 4862 (4861.62 rounded).
                    // Prefilled miles saved unchanged keep the stored kilometres.
                    if (mContext.getString(R.string.mph).equals("MPH")) {
                        // Example with a stored 1000: the field shows 620. Saving it untouched
                        // keeps 1000, while retyping 621 stores 1006 (1006.02 rounded).
                        int valueNext = mileageNext.getText().toString().equals(prefilledNext) ? storedNext : (int) Math.round(nextChange * 1.62);
                        oil.setNextChangeKm(valueNext);

                        // For a first record this replaces the last-change km set just above with
                        // the converted typed value; a later record keeps the odometer's km.
                        if (isfirst) {
                            // For a typed last mileage of 2000 this stores 3240.
                            final int valueLast = (int) Math.round(lastChange * 1.62);
                            oil.setLastChangeKm(valueLast);
                        }
                        Log.e("VALORRRRRR", oil.toString());
                    } else {
                        // In km mode the typed next mileage is stored as it is, and the last
                        // change km set above stays.
                        oil.setNextChangeKm(nextChange);
                    }

                    // The node name comes from getChildNode(type), and the inflated view and
                    // activity are passed along with the oil. The dialog is dismissed as soon as
                    // this call returns.
                    FirebaseUtils.saveOilInFirebase(oil, getChildNode(type), stackIdMoto, v, mContext);
                    Log.e("OLEO", oil.toString());
                    dialog.dismiss();
                }

            }
        });

        // fechar closes the dialog without saving, and nothing typed is kept.
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shows the form for a date-based item such as the battery. It collects brand, price, last and
     * next change dates and a reminder of 1, 7 or 15 days, and a valid save passes a new
     * ItemsByDate to FirebaseUtils.saveBatteryInFirebase under getChildNode(type). battery, when
     * given, prefills brand, price, next date and reminder. data, when given, fixes the last
     * change date.
     */
    public static void addItemByDateInformations(int type, final FragmentActivity mContext, final String stackIdMoto, final ItemsByDate battery, final String data) {
        String title = DialogUtils.getTitleDialog(type, mContext);
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View v = mContext.getLayoutInflater().inflate(R.layout.battery_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);
        final TextInputEditText brandBattery = (TextInputEditText) v.findViewById(R.id.brandBattery);
        final TextInputEditText price = (TextInputEditText) v.findViewById(R.id.price);
        final TextInputEditText dateLastChange = (TextInputEditText) v.findViewById(R.id.dateLastChange);
        final TextInputEditText dateNextChange = (TextInputEditText) v.findViewById(R.id.dateNextChange);
        final Spinner notifyTime = (Spinner) v.findViewById(R.id.notifyBattery);

        Calendar newCalendar = Calendar.getInstance();
        // One picker per date field. Both start on today's date and here have no min or max limit,
        // so either date may fall in the past or future.
        final DatePickerDialog toDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateLastChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // This second picker writes only dateNextChange, keeping the two fields independent.
        final DatePickerDialog toDatePickerDialog2 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateNextChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The last change date is not prefilled from battery. It comes from data or from the
        // picker.
        if (battery != null) {
            brandBattery.setText(battery.getBrand());
            price.setText(battery.getPrice());
            dateNextChange.setText(battery.getDateNextChange());

            // A stored reminder other than 1, 7 or 15 leaves the spinner on its default position.
            if (battery.getTimeNotification() == 1)
                notifyTime.setSelection(0);

            if (battery.getTimeNotification() == 7)
                notifyTime.setSelection(1);

            if (battery.getTimeNotification() == 15)
                notifyTime.setSelection(2);
        }

        // With data the last change date is fixed: no click listener is attached, so the picker
        // cannot replace it.
        if (data != null) {
            dateLastChange.setText(data);
        } else {
            dateLastChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDatePickerDialog.show();
                }
            });
        }


        // The next change picker is attached in both cases, whether or not data fixed the last
        // date.
        dateNextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog2.show();
            }
        });

        // Holds 1 until the listener reports a position; positions 0, 1 and 2 map to 1, 7 and 15.
        final int[] selectPos = {1};
        notifyTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0)
                    selectPos[0] = 1;
                else if (position == 1)
                    selectPos[0] = 7;
                else if (position == 2)
                    selectPos[0] = 15;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setView(v);
        builder.setTitle(title);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are required, and each empty one gets its own error before
                // seguir is tested.
                boolean seguir = true;


                if (brandBattery.getText().toString().isEmpty()) {
                    seguir = false;
                    brandBattery.setError(mContext.getString(R.string.required));
                }

                if (price.getText().toString().isEmpty()) {
                    seguir = false;
                    price.setError(mContext.getString(R.string.required));
                }

                if (dateNextChange.getText().toString().isEmpty()) {
                    seguir = false;
                    dateNextChange.setError(mContext.getString(R.string.required));
                }

                if (dateLastChange.getText().toString().isEmpty()) {
                    seguir = false;
                    dateLastChange.setError(mContext.getString(R.string.required));
                }

                if (seguir) {

                    // A local ItemsByDate that shadows the battery parameter, so the object passed
                    // in is left unchanged.
                    ItemsByDate battery = new ItemsByDate();
                    battery.setBrand(brandBattery.getText().toString());
                    battery.setDateLastChange(dateLastChange.getText().toString());
                    battery.setDateNextChange(dateNextChange.getText().toString());
                    battery.setPrice(price.getText().toString());
                    battery.setTimeNotification(selectPos[0]);
                    // The dialog is dismissed as soon as the save call returns.
                    FirebaseUtils.saveBatteryInFirebase(battery, getChildNode(type), stackIdMoto, v, mContext);
                    dialog.dismiss();
                }
            }
        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks the user to turn location on. The positive button opens the system location source
     * settings screen, and the negative one just cancels. setCancelable(false) means only these
     * two buttons close it.
     */
    public static void showGPSDisabledAlertToUser(final FragmentActivity mContext) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage(mContext.getString(R.string.gps_status))
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.open_settings_pg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Started from the activity, so the settings screen opens on top
                                // of it.
                                mContext.startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Confirms, then deletes the node at url, a path taken from the database root. Nothing is
     * copied to Historical first, and the toast reports whether removeValue succeeded.
     */
    public static void excludeOil(final String url, final FragmentActivity mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.exclude_oil_title));
        builder.setMessage(mContext.getString(R.string.exclude_oil_text));

        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference mYRef = database.getReference();
                // removeValue runs asynchronously, and the listener reports its outcome once the
                // task completes.
                mYRef.child(url).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(mContext, mContext.getString(R.string.sucess),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.fail),
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Runs inside the completion callback, after the toast for either outcome.
                        dialog.cancel();
                    }
                });
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Same confirm-and-remove flow as excludeOil, with the battery title and text; url is likewise
     * a path from the database root.
     */
    public static void excludeBattery(final String url, final FragmentActivity mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.exclude_battery_title));
        builder.setMessage(mContext.getString(R.string.exclude_battery_text));

        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference mYRef = database.getReference();
                mYRef.child(url).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(mContext, mContext.getString(R.string.sucess),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Deletes the motorcycle at Motocycles/<user id>/<stackId>, using the id of GoRider's user.
     * Its maintenance items are removed by excludeItems only when that removal succeeds, so a
     * failed removal leaves both in place.
     */
    public static void excludeMotoCycle(final FragmentActivity mContext, final String stackId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.exclude_moto));
        builder.setMessage(mContext.getString(R.string.exclude_moto_text));

        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference mYRef = database.getReference();
                // The path nests stackId under the user id, so the removal targets only that
                // user's motorcycle entry.
                mYRef.child("Motocycles/" + GoRider.getInstance().getUser().getId() + "/" + stackId).removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(mContext, mContext.getString(R.string.sucess),
                                            Toast.LENGTH_SHORT).show();
                                    // Item removal starts only here, after the motorcycle node is
                                    // gone.
                                    excludeItems(stackId);
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        });
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    /**
     * Removes ItemsMoto/<node>/<stackId> for the node names getChildNode gives for indices 0
     * through 6. The removals are started one after another with no completion listener, so their
     * results are neither awaited nor reported.
     */
    private static void excludeItems(String stackId) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mYRef = database.getReference();
        // The bound 7 fixes which indices are tried, and getChildNode decides the node name for
        // each.
        for (int i = 0; i < 7; i++) {
            mYRef.child("ItemsMoto/" + getChildNode(i) + "/" + stackId).removeValue();
        }
    }

    /**
     * Maps a Constants item code to its localized title from string resources. Any other code
     * leaves text null, and that null is what is returned.
     */
    public static String getTitleDialog(int pos, final FragmentActivity mContext) {
        String text = null;
        switch (pos) {
            case Constants.OIL_CHANGE:
                text = mContext.getString(R.string.oil_change);
                break;
            case Constants.OIL_FILTER:
                text = mContext.getString(R.string.Oil_filter);
                break;
            case Constants.BRAKE_FLUID:
                text = mContext.getString(R.string.brake_fluid);
                break;
            case Constants.OIL_PRIMARY:
                text = mContext.getString(R.string.primary_oil);
                break;
            case Constants.AIR_FILTER:
                text = mContext.getString(R.string.air_filter);
                break;
            case Constants.CANDLES:
                text = mContext.getString(R.string.candle);
                break;
            case Constants.BATTERY:
                text = mContext.getString(R.string.battery);
                break;
            default:
                break;
        }

        return text;
    }

    /**
     * Maps the same item codes to fixed English node names that serve as database path segments,
     * independent of the device language. Changing one changes where that item is written and
     * removed by this class.
     */
    public static String getChildNode(int pos) {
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
            default:
                break;
        }

        return text;
    }

    /**
     * Records a performed oil change. Once validation passes, the record at url is removed, and
     * then the passed oil is updated in place, stamped with today's date and the current odometer,
     * and pushed to Historical/child/stackId. After that push completes, the addOilInformations
     * form opens on the same oil, and FirebaseUtils.saveOilInFirebase writes it under
     * getChildNode(type).
     */
    public static void changeOil(final int type, final FragmentActivity mContext, final String stackId,
                                 final String url, final String child, final Oil oil) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getString(R.string.held_exchange_title));
        builder.setMessage(mContext.getString(R.string.oil_change_description));

        final View v = mContext.getLayoutInflater().inflate(R.layout.oil_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);

        // The layout's own buttons are hidden because this dialog uses the AlertDialog yes and no
        // buttons instead.
        fechar.setVisibility(View.GONE);
        salvar.setVisibility(View.GONE);

        final TextInputEditText oilName = (TextInputEditText) v.findViewById(R.id.oilName);
        final TextInputEditText mileageNext = (TextInputEditText) v.findViewById(R.id.mileageNext);
        final Spinner kmNotified = (Spinner) v.findViewById(R.id.kmNotified);
        final TextInputEditText dateLast = (TextInputEditText) v.findViewById(R.id.dateLast);
        final TextInputEditText mileageLast = (TextInputEditText) v.findViewById(R.id.mileageLast);
        final TextInputEditText liter = (TextInputEditText) v.findViewById(R.id.liters);
        final TextInputEditText priceLiter = (TextInputEditText) v.findViewById(R.id.price_liters);
        // The last date and mileage are not asked for, since kmChange comes from the odometer.
        mileageLast.setVisibility(View.GONE);
        dateLast.setVisibility(View.GONE);
        builder.setView(v);

        // Wired to the yes button by showWithYes, so that a failed check keeps the dialog open.
        final DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                boolean seguir = true;

                // These checks trim the text, so input of only spaces counts as empty.
                if (oilName.getText().toString().trim().length() == 0) {
                    oilName.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (mileageNext.getText().toString().trim().length() == 0) {
                    mileageNext.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (liter.getText().toString().trim().length() == 0) {
                    liter.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (priceLiter.getText().toString().trim().length() == 0) {
                    priceLiter.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (seguir) {

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    final DatabaseReference mYRef = database.getReference();
                    // Every later step waits on this removal. The oil is modified only if the
                    // removal succeeds; a failure shows the fail toast and nothing more.
                    mYRef.child(url).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {
                                // Mutates the caller's oil object, which then becomes both the
                                // history entry and the record saved afterwards.
                                oil.setLiter(liter.getText().toString());
                                oil.setPriceLiter(priceLiter.getText().toString());
                                oil.setNameOil(oilName.getText().toString());

                                if (mContext.getString(R.string.mph).equals("MPH")) {
                                    // For example, 2500 typed in MPH mode stores 4050 as the next
                                    // change km.
                                    oil.setNextChangeKm((int) Math.round(Integer.parseInt(
                                            mileageNext.getText().toString()) * 1.62));
                                    // kmChange is the current odometer in both branches; only the
                                    // next change value depends on the unit.
                                    oil.setKmChange(GoRider.getInstance().getMotoCycles()
                                            .get(GoRider.getInstance().getCurrentItem()).getQuilometer());
                                } else {
                                    oil.setNextChangeKm((Integer.parseInt(mileageNext.getText().toString())));
                                    oil.setKmChange(GoRider.getInstance().getMotoCycles()
                                            .get(GoRider.getInstance().getCurrentItem()).getQuilometer());
                                }

                                // The position is read directly here instead of through a
                                // selection listener. A position beyond 2 leaves the notification
                                // value the oil already had.
                                int posSelect = kmNotified.getSelectedItemPosition();

                                if (posSelect == 0) {
                                    oil.setNotificaionValue(100);
                                }

                                if (posSelect == 1) {
                                    oil.setNotificaionValue(300);
                                }

                                if (posSelect == 2) {
                                    oil.setNotificaionValue(500);
                                }

                                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
                                final String date = dateFormatter.format(new Date());
                                // Today's date marks when the change was made.
                                oil.setDateChange(date);

                                FirebaseDatabase database = FirebaseDatabase.getInstance();
                                // push() gives the entry a new unique key, so earlier entries
                                // under Historical/child/stackId are kept.
                                database.getReference().child("Historical").child(child).child(stackId).push().setValue(oil).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        // Runs once the push completes, whether or not it
                                        // succeeded, and opens the add form in later-record mode,
                                        // prefilled from this oil.
                                        DialogUtils.addOilInformations(type, mContext, false, stackId, oil);
                                        // This write uses the node name for type, while the
                                        // history path above used child.
                                        FirebaseUtils.saveOilInFirebase(oil, getChildNode(type), stackId, v, mContext);
                                        Toast.makeText(mContext, mContext.getString(R.string.sucess), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Runs right after the history push is started, not when it finishes,
                            // so this dialog closes before the edit form opens.
                            dialog.cancel();
                        }
                    });
                }

            }
        };
        // A null listener here; showWithYes attaches the real one after the dialog is shown.
        builder.setPositiveButton(mContext.getString(R.string.yes), null);

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        showWithYes(builder, yes);
    }

    /**
     * Edits a date-based item in place. After validation the record at url is removed, the passed
     * itemsByDate is updated from the form and pushed to Historical/type/stackId with today's
     * date, and then it is written back to url without that date. type is used both as the dialog
     * title and as the history node name.
     */
    public static void changeItemsByDate(final FragmentActivity mContext, final String stackId,
                                         final String url, final String type, final ItemsByDate itemsByDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        final View v = mContext.getLayoutInflater().inflate(R.layout.battery_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);

        fechar.setVisibility(View.GONE);
        salvar.setVisibility(View.GONE);

        final TextInputEditText brandBattery = (TextInputEditText) v.findViewById(R.id.brandBattery);
        final TextInputEditText price = (TextInputEditText) v.findViewById(R.id.price);
        final TextInputEditText dateLastChange = (TextInputEditText) v.findViewById(R.id.dateLastChange);
        final TextInputEditText dateNextChange = (TextInputEditText) v.findViewById(R.id.dateNextChange);
        final Spinner notifyTime = (Spinner) v.findViewById(R.id.notifyBattery);

        //Get Today date
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        // Captured when the dialog opens, so a save made after midnight still records the opening
        // day.
        final String date = dateFormatter.format(new Date());

        //Get time to notify
        int pos = 0;
        // A stored value other than 1, 7 or 15 leaves position 0, the 1-day reminder.
        if (itemsByDate.getTimeNotification() == 1)
            pos = 0;

        if (itemsByDate.getTimeNotification() == 7)
            pos = 1;

        if (itemsByDate.getTimeNotification() == 15)
            pos = 2;

        notifyTime.setSelection(pos);

        Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog dateDialogLast = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateLastChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateLastChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The max date is reset to the current moment before each showing, so the last
                // change cannot be in the future.
                dateDialogLast.getDatePicker().setMaxDate(new Date().getTime());
                dateDialogLast.show();
            }
        });

        final DatePickerDialog dateDialogNext = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateNextChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateNextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The min date is the current moment, so the next change cannot be in the past.
                dateDialogNext.getDatePicker().setMinDate(new Date().getTime());
                dateDialogNext.show();
            }
        });


        // Here type is a display string used as the title, not a Constants code as in the other
        // methods.
        builder.setTitle(type);
        builder.setMessage(mContext.getString(R.string.battery_change_description));

        builder.setView(v);

        // Wired to the yes button by showWithYes, so that a failed check keeps the dialog open.
        final DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                boolean validTexts = true;

                // Unlike changeOil, these checks are not trimmed, so spaces count as input.
                if (brandBattery.getText().toString().isEmpty()) {
                    brandBattery.setError(mContext.getString(R.string.required));
                    validTexts = false;
                }

                if (price.getText().toString().isEmpty()) {
                    price.setError(mContext.getString(R.string.required));
                    validTexts = false;
                }

                if (dateLastChange.getText().toString().isEmpty()) {
                    dateLastChange.setError(mContext.getString(R.string.required));
                    validTexts = false;
                }

                if (dateNextChange.getText().toString().isEmpty()) {
                    dateNextChange.setError(mContext.getString(R.string.required));
                    validTexts = false;
                }

                if (validTexts) {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    final DatabaseReference mYRef = database.getReference();
                    // All writes chain from this removal. On failure the dialog closes with the
                    // fail toast, and itemsByDate is left unchanged.
                    mYRef.child(url).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // dateChange is set only for the history copy and is cleared again
                                // before the write back to url.
                                itemsByDate.setDateChange(date);
                                itemsByDate.setBrand(brandBattery.getText().toString());
                                itemsByDate.setPrice(price.getText().toString());
                                itemsByDate.setDateLastChange(dateLastChange.getText().toString());
                                itemsByDate.setDateNextChange(dateNextChange.getText().toString());
                                // Positions 0, 1 and 2 are 1, 7 and 15 days, as addItemByDateInformations stores them.
                                itemsByDate.setTimeNotification(new int[]{1, 7, 15}[notifyTime.getSelectedItemPosition()]);

                                // push() adds a separately keyed entry, so each change stays as
                                // its own history record.
                                mYRef.child("Historical").child(type).child(stackId).push().setValue(itemsByDate).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Cleared after the history write completes, so the record
                                        // written back to url carries no change date.
                                        itemsByDate.setDateChange(null);

                                        Log.i("INFO", "changeItemsByDate() =  Child : " + type + " Url : " + url);

                                        // This write reuses the same url that was removed, so the
                                        // item ends up at its original path with the edited brand,
                                        // price, dates and notice.
                                        mYRef.child(url).setValue(itemsByDate).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                // Neither this listener nor the history one above
                                                // reads task, so the success toast follows the write
                                                // completing whatever its outcome.
                                                Toast.makeText(mContext, mContext.getString(R.string.sucess),
                                                        Toast.LENGTH_SHORT).show();

                                                dialog.cancel();


                                            }
                                        });
                                    }
                                });

                            } else {
                                // A failed removal closes the dialog before the fail toast,
                                // leaving the stored item as it was.
                                dialog.cancel();
                                Toast.makeText(mContext, mContext.getString(R.string.fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        };
        builder.setPositiveButton(mContext.getString(R.string.yes), null);

        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        showWithYes(builder, yes);

    }


    /**
     * Shows the dialog and only then wires yes to its positive button, which therefore no longer
     * closes the dialog by itself: yes closes it when its checks pass.
     */
    private static void showWithYes(AlertDialog.Builder builder, final DialogInterface.OnClickListener yes) {
        // The builder must already hold a positive button, even one with a null listener, or
        // getButton below returns null.
        final AlertDialog alert = builder.create();
        alert.show();
        // The button exists only after show(), so this lookup must follow it. Replacing its click
        // listener removes the automatic dismiss.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the dialog and BUTTON_POSITIVE, as a normal DialogInterface callback
                // would get them, so yes can cancel it itself.
                yes.onClick(alert, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Sends one event hit with value 1 for the given category, action and label. The screen name
     * "Oil Change" is set on the tracker first and stays set for later hits from the same tracker.
     */
    private static void sendEventGoogleAnalytics(Tracker mTracker, String category, String action, String label) {
        mTracker.setScreenName("Oil Change");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1)
                .build());
    }

    /**
     * Replaces a date-based item with the next one. The form collects the new item, and the record
     * at url is removed. When that removal completes, successful or not, the new item is written
     * to ItemsMoto/child/stackIdMoto. After that write succeeds, the replaced itemsByDate is
     * stamped with today's date and pushed to Historical/child/stackIdMoto.
     */
    public static void newChangeItemByDate(final int type, final String child, final FragmentActivity mContext,
                                           final String stackIdMoto, final String url, final ItemsByDate itemsByDate) {

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference mYRef = database.getReference();
        String title = getTitleDialog(type, mContext);
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View v = mContext.getLayoutInflater().inflate(R.layout.battery_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);
        final TextInputEditText brandBattery = (TextInputEditText) v.findViewById(R.id.brandBattery);
        final TextInputEditText price = (TextInputEditText) v.findViewById(R.id.price);
        final TextInputEditText dateLastChange = (TextInputEditText) v.findViewById(R.id.dateLastChange);
        final TextInputEditText dateNextChange = (TextInputEditText) v.findViewById(R.id.dateNextChange);
        final Spinner notifyTime = (Spinner) v.findViewById(R.id.notifyBattery);

        Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog dateDialogLast = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateLastChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateLastChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The max date is reset to now before each showing, so the last change cannot lie
                // in the future.
                dateDialogLast.getDatePicker().setMaxDate(new Date().getTime());
                dateDialogLast.show();
            }
        });

        final DatePickerDialog dateDialogNext = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateNextChange.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateNextChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The min date is now, so the next change cannot lie in the past.
                dateDialogNext.getDatePicker().setMinDate(new Date().getTime());
                dateDialogNext.show();
            }
        });

        builder.setTitle(title);

        builder.setView(v);
        // The message is fixed English text rather than a string resource, and it repeats the
        // title lookup.
        builder.setMessage("Add informations of next " + getTitleDialog(type, mContext));
        // Not cancelable, so only fechar or a fully successful save closes it.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brand is tested as typed, while price and both dates are trimmed, so a brand of
                // only spaces passes.
                boolean seguir = true;

                if (brandBattery.getText().toString().isEmpty()) {
                    seguir = false;
                    brandBattery.setError(mContext.getString(R.string.required));
                }

                if (price.getText().toString().trim().length() == 0) {
                    seguir = false;
                    price.setError(mContext.getString(R.string.required));
                }

                if (dateNextChange.getText().toString().trim().length() == 0) {
                    seguir = false;
                    dateNextChange.setError(mContext.getString(R.string.required));
                }

                if (dateLastChange.getText().toString().trim().length() == 0) {
                    seguir = false;
                    dateLastChange.setError(mContext.getString(R.string.required));
                }

                if (seguir) {

                    // Built from the form alone, before any database call; none of the old item's
                    // fields carry over.
                    final ItemsByDate newItemByDate = new ItemsByDate();
                    newItemByDate.setBrand(brandBattery.getText().toString());
                    newItemByDate.setPrice(price.getText().toString());
                    newItemByDate.setDateNextChange(dateNextChange.getText().toString());
                    newItemByDate.setDateLastChange(dateLastChange.getText().toString());
                    // Positions 0, 1 and 2 are 1, 7 and 15 days, as addItemByDateInformations stores them.
                    newItemByDate.setTimeNotification(new int[]{1, 7, 15}[notifyTime.getSelectedItemPosition()]);

                    // The next write starts when this removal completes, without checking whether
                    // it succeeded.
                    mYRef.child(url).removeValue()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // setValue replaces the whole node at this path with the new
                                    // item.
                                    mYRef.child("ItemsMoto").child(child).child(stackIdMoto).setValue(newItemByDate)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // Stamps the caller's old item with today's date
                                                        // just before archiving it, so that object is
                                                        // modified.
                                                        itemsByDate.setDateChange(dateFormatter.format(new Date()));
                                                        mYRef.child("Historical").child(child).child(stackIdMoto).push().setValue(itemsByDate).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()) {
                                                                    // Only a successful archive closes the dialog. A
                                                                    // failed one leaves it open, with the new item
                                                                    // already written.
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            });
                }
            }
        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fechar closes the dialog without any database change.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Collects the next oil, replaces the record at url with it, and archives previousOil
     * with today's date under Historical/child/stackId.
     */
    public static void newChangeOil(final int type, final FragmentActivity mContext,
                                    final String stackId, final String url, final String child, final Oil previousOil) {

        // Title and node name both depend on type, but the paths written below use child, not
        // getChildNode(type).
        String title = getTitleDialog(type, mContext);
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        final View v = mContext.getLayoutInflater().inflate(R.layout.oil_dialog, null);
        AppCompatButton fechar = (AppCompatButton) v.findViewById(R.id.fechar);
        AppCompatButton salvar = (AppCompatButton) v.findViewById(R.id.salvar);

        final TextInputEditText oilName = (TextInputEditText) v.findViewById(R.id.oilName);
        final TextInputEditText mileageNext = (TextInputEditText) v.findViewById(R.id.mileageNext);
        final Spinner kmNotified = (Spinner) v.findViewById(R.id.kmNotified);
        final TextInputEditText dateLast = (TextInputEditText) v.findViewById(R.id.dateLast);
        final TextInputEditText mileageLast = (TextInputEditText) v.findViewById(R.id.mileageLast);
        final TextInputEditText liter = (TextInputEditText) v.findViewById(R.id.liters);
        final TextInputEditText priceLiter = (TextInputEditText) v.findViewById(R.id.price_liters);

        Calendar newCalendar = Calendar.getInstance();

        final DatePickerDialog toDatePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                dateLast.setText(dateFormatter.format(newDate.getTime()));
            }


        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        dateLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The max date is reset to now before each showing, although dateLast is hidden
                // further down.
                toDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                toDatePickerDialog.show();
            }
        });

        // Holds 100 until the spinner listener reports a position; positions 0, 1 and 2 map to
        // 100, 300 and 500.
        final int[] selectPos = {100};
        // Both last-change fields are hidden, so setDateLastChange below receives whatever text
        // the hidden field holds.
        dateLast.setVisibility(View.GONE);
        mileageLast.setVisibility(View.GONE);

        kmNotified.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0)
                    selectPos[0] = 100;
                else if (position == 1)
                    selectPos[0] = 300;
                else if (position == 2)
                    selectPos[0] = 500;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setView(v);
        builder.setTitle(title);
        // Fixed English text rather than a string resource.
        builder.setMessage("add informations of the next oil");
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean seguir = true;

                // Name, liters and price are checked by trimmed length; the next mileage is
                // checked by the parse below instead.
                if (oilName.getText().toString().trim().length() == 0) {
                    oilName.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (liter.getText().toString().trim().length() == 0) {
                    liter.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                if (priceLiter.getText().toString().trim().length() == 0) {
                    priceLiter.setError(mContext.getString(R.string.required));
                    seguir = false;
                }

                // The Oil is filled in even when validation failed, but it is written only inside
                // the seguir branch.
                Oil oil = new Oil();
                oil.setDateLastChange(dateLast.getText().toString());
                oil.setNameOil(oilName.getText().toString());
                oil.setNotificaionValue(selectPos[0]);

                int nextChange = 0;

                // A parse failure, including empty text, marks the field required and blocks the
                // save.
                try {
                    nextChange = Integer.parseInt(mileageNext.getText().toString());
                } catch (NumberFormatException e) {
                    seguir = false;
                    mileageNext.setError(mContext.getString(R.string.required));
                }

                // The current motorcycle's odometer serves as both the new oil's last change km
                // and the km at which previousOil was replaced.
                final int lastChange = GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer();

                try {
                    // This second parse sets a provisional next value that the seguir branch
                    // overwrites; its catch repeats the same error.
                    oil.setNextChangeKm(Integer.parseInt(mileageNext.getText().toString()));
                } catch (NumberFormatException e) {
                    seguir = false;
                    mileageNext.setError(mContext.getString(R.string.required));
                }

                oil.setLastChangeKm(GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getQuilometer());
                oil.setLiter(liter.getText().toString());
                oil.setPriceLiter(priceLiter.getText().toString());

                // Reached only when all checks and both parses passed, so nextChange holds the
                // typed number.
                if (seguir) {

                    // The typed next value is multiplied by 1.62 and rounded. For example, 3000
                    // becomes 4860. The last value is the odometer read from the current
                    // motorcycle, already kilometres, so it is kept as it is.
                    if (mContext.getString(R.string.mph).equals("MPH")) {
                        final int valueNext = (int) Math.round(nextChange * 1.62);
                        oil.setNextChangeKm(valueNext);
                        oil.setLastChangeKm(lastChange);

                    } else {
                        oil.setNextChangeKm(nextChange);
                        oil.setLastChangeKm(lastChange);
                    }

                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
                    String date = dateFormatter.format(new Date());
                    // The previous oil is stamped with today's date and the odometer before any
                    // write, so the history entry records when and at which km it was replaced.
                    previousOil.setDateChange(date);
                    previousOil.setKmChange(lastChange);

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    final DatabaseReference mYRef = database.getReference();
                    // Order is: remove the old url, write the new oil under
                    // ItemsMoto/child/stackId, then push previousOil into history. Each step
                    // starts only after the one before it succeeds, and only full success closes
                    // the dialog.
                    mYRef.child(url).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // setValue replaces the whole node at ItemsMoto/child/stackId with
                                // the new oil.
                                mYRef.child("ItemsMoto").child(child).child(stackId).setValue(oil).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Started only after the new oil is stored, so the
                                            // history never gets previousOil unless its
                                            // replacement was written.
                                            mYRef.child("Historical").child(child).child(stackId).push().setValue(previousOil)
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                Toast.makeText(mContext, R.string.sucess, Toast.LENGTH_SHORT).show();
                                                                // The single close on success; any failed step
                                                                // leaves the dialog open with no message.
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fechar closes the dialog without any database change.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
