/*
 * Keeps a list of device locations in private shared preferences, stored as a Gson JSON string.
 * saveLocation reads the list through getLocations, appends to it and writes it back, and a null
 * location clears it.
 */
package br.com.garvolia.goriderme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PreferencesHelper {

    public static void saveLocation(Location location, Context context){
        // Readings whose getAccuracy() radius is above 54 meters are silently dropped. For
        // example, 30 is stored and 60 is ignored.
        final float accuracyLimit = 54;

       final SharedPreferences prefs = context.getSharedPreferences(Constants.HELPER, Context.MODE_PRIVATE);
        if(location == null){
           // Gson serializes a null list as the text "null". getLocations later parses that back
           // to null, so passing null clears the stored list.
           final ArrayList<Location>locations = null;
            String places=  new Gson().toJson(locations);
            prefs.edit().putString(Constants.MY_LOCATION, places).apply();

        }else {
            if(location.getAccuracy()<=accuracyLimit) {

                // Each call re-reads, extends and rewrites the whole list, so the list grows by
                // one entry per accepted location and is never trimmed.
                ArrayList<Location> locations = PreferencesHelper.getLocations(context);
                if (locations == null) {
                    locations = new ArrayList<>();
                }
                locations.add(location);
                Log.i("LOCATION", locations.toString());
                String places = new Gson().toJson(locations);
                prefs.edit().putString(Constants.MY_LOCATION, places).apply();
            }
        }
    }

    public static ArrayList<Location> getLocations(Context context){
        String places ="";
        try {
            // If the key is missing, "" is returned. A NullPointerException, such as from a null
            // context, also leaves places as "".
            places = context.getSharedPreferences(Constants.HELPER, Context.MODE_PRIVATE).getString(Constants.MY_LOCATION, "");
        } catch (NullPointerException e) {}
        // Gson returns null for empty input and for "null", so this method can return null.
        // Callers must check for it, as saveLocation does.
        ArrayList<Location> locations = new Gson().fromJson(places, new TypeToken<ArrayList<Location>>() {}.getType());

        return locations;
    }
}
