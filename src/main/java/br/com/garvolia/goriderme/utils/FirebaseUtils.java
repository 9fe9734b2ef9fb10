/*
 * Static helpers that work with the Firebase Realtime Database and react on the calling activity.
 * verifyNumberMoto reads a user's motorcycles once. After hiding any progress UI, it replaces the
 * current screen with either the main screen or the first-bike registration screen. The two save
 * methods each write one record under ItemsMoto, show the outcome in a Snackbar on the given view,
 * and report it through sendEventGoogleAnalytics. Every result arrives in an asynchronous
 * callback, so the activity and views passed in must still be usable when the database answers.
 */
package br.com.garvolia.goriderme.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.activities.RegisterMotoActivity;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.Oil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Classe de metodos uteis para FireBase Database
 */
public class FirebaseUtils {

    /**
     * Metodo que verifica se já existe uma moto cadastrada
     */
    public static void verifyNumberMoto(String stackId, final FragmentActivity mContext, final ProgressDialog dialog, final ProgressBar progressBar) {

        // preciso verificar se ele ja existe se hoouver redirecionar
        // para o home page caso contrario para criar suas motos
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Reads the node Motocycles/<stackId> a single time rather than subscribing, so later
        // changes do not trigger a second redirect.
        database.getReference().child("Motocycles").child(stackId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // The decision rests only on how many children the node has. A node that does
                    // not exist reports zero children and is treated like an empty one.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // redirecionar para a home page
                        if (dataSnapshot.getChildrenCount() > 0) {
                            // Both the dialog and the progress bar are optional, and a caller may
                            // pass null for either. Each is hidden only when it was supplied.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // finish() only schedules the activity to close, so startActivity on
                            // the same context still launches the next screen. The calling screen
                            // is also left off the back stack.
                            mContext.finish();
                            mContext.startActivity(new Intent(mContext, MainActivity.class));
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // redirecionar para registrar sua a primeira moto
                            mContext.finish();
                            // Reached with zero motorcycles, for example on a user's first login,
                            // so the user is sent to register one.
                            mContext.startActivity(new Intent(mContext, RegisterMotoActivity.class));
                        }

                    }

                    // On a cancelled read the progress is closed and the failure shown; no screen is
                    // opened.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // No view is passed to this method, so the activity's root content view
                        // anchors the Snackbar.
                        Snackbar.make(mContext.findViewById(android.R.id.content), mContext.getString(R.string.fail), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Writes oil to ItemsMoto/<type>/<stackIdMoto> with setValue, which replaces whatever was
     * stored there. That leaves one record per type and motorcycle.
     */
    public static void saveOilInFirebase(Oil oil, String type, String stackIdMoto, final View v, final FragmentActivity mContex) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference().child("ItemsMoto").child(type).child(stackIdMoto)
                .setValue(oil)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The write reports both success and failure to the user and to analytics,
                        // under the same category and label.
                        if (task.isSuccessful()) {
                            Snackbar.make(v, mContex.getString(R.string.sucess), Snackbar.LENGTH_SHORT).show();
                            sendEventGoogleAnalytics("Oil Added", "Oil added with success", "result evento add oil", mContex);
                        } else {
                            Snackbar.make(v, mContex.getString(R.string.fail), Snackbar.LENGTH_SHORT).show();
                            sendEventGoogleAnalytics("Oil Added", "Error add oil", "result evento add oil", mContex);
                        }
                    }
                });
    }

    /**
     * Uses the same path scheme as saveOilInFirebase. A battery record and an oil record saved
     * with the same type and motorcycle id overwrite each other.
     */
    public static void saveBatteryInFirebase(ItemsByDate battery, String type, String stackIdMoto, final View v, final FragmentActivity mContex) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference().child("ItemsMoto").child(type).child(stackIdMoto)
                .setValue(battery)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Snackbar.make(v, mContex.getString(R.string.sucess), Snackbar.LENGTH_SHORT).show();
                            // The category and labels differ from the oil events, so the two saves
                            // can be told apart in analytics.
                            sendEventGoogleAnalytics("ItemsByDate Added", "added with success", "result event add items moto by date", mContex);
                        } else {
                            Snackbar.make(v, mContex.getString(R.string.fail), Snackbar.LENGTH_SHORT).show();
                            sendEventGoogleAnalytics("ItemsByDate Added error", "Error add battery", "result event items moto by date", mContex);
                        }
                    }
                });
    }


    /**
     * The cast requires the activity's application object to be this app's Application class. Any
     * other type throws ClassCastException.
     */
    private static void sendEventGoogleAnalytics(String category, String action, String label, FragmentActivity mContext) {
        // Send the Google Analytics event with the result of the save
        Application application = ((Application) mContext.getApplication());
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is set to the same fixed text for every event, including battery saves.
        mTracker.setScreenName("Oil Added ");

        // Each event carries a value of 1, so every save result counts once.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1)
                .build());
    }

}
