/*
 * Single shared holder of app state used across screens: the current user, the motorcycle list,
 * GPS and location-update flags, current positions, and alert lists with their counts. The
 * instance is built once when the class loads and the private constructor stops any other. Getters
 * hand out the stored objects themselves, so a list or array changed by one caller is changed for
 * all. There is no synchronization; every field is read and written directly.
 */
package br.com.garvolia.goriderme.models;

import android.app.ProgressDialog;

import br.com.garvolia.goriderme.fragments.MainFragmentItem;

import java.util.ArrayList;

public class GoRider {

    /**
     * Built eagerly at class load, so getInstance never returns null.
     */
    private static GoRider ourInstance = new GoRider();

    private ProgressDialog progressDialog;
    /**
     * Static and public, so it lives apart from the instance fields and can be changed directly as
     * well as through setStartedGps.
     */
    public static boolean startedGps = false;
    private MainFragmentItem mainFragmentItem;
    private ArrayList<MotoCycle> motoCycles = new ArrayList<>();
    /**
     * Starts as an empty User, so getUser is non-null unless setUser is given null.
     */
    private User user = new User();
    private boolean newMoto = false;
    private boolean mRequestingLocationUpdates = false;
    private int currentItem = 0;
    private int currentPositionGpsStarted = 0;
    /**
     * Both stay null until set; alerts holds one list per position and alertCount one count per
     * position.
     */
    private ArrayList<Alert>[] alerts;
    private int[] alertCount;
    private MotoCycle motoGpsEnable;
    private String nameProfile;
    private boolean isContact = false;

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setNameProfile(String nameProfile) {
        this.nameProfile = nameProfile;
    }

    public String getNameProfile() {
        return nameProfile;
    }

    public static GoRider getInstance() {
        return ourInstance;
    }

    private GoRider() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isNewMoto() {
        return newMoto;
    }

    public void setNewMoto(boolean newMoto) {
        this.newMoto = newMoto;
    }

    public MainFragmentItem getMainFragmentItem() {
        return mainFragmentItem;
    }

    public void setMainFragmentItem(MainFragmentItem mainFragmentItem) {
        this.mainFragmentItem = mainFragmentItem;
    }


    public boolean ismRequestingLocationUpdates() {
        return mRequestingLocationUpdates;
    }

    public void setmRequestingLocationUpdates(boolean mRequestingLocationUpdates) {
        this.mRequestingLocationUpdates = mRequestingLocationUpdates;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MotoCycle> getMotoCycles() {
        return motoCycles;
    }

    public void setMotoCycles(ArrayList<MotoCycle> motoCycles) {
        this.motoCycles = motoCycles;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public int getCurrentPositionGpsStarted() {
        return currentPositionGpsStarted;
    }

    public void setCurrentPositionGpsStarted(int currentPositionGpsStarted) {
        this.currentPositionGpsStarted = currentPositionGpsStarted;
    }

    public int[] getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int[] alertCount) {
        this.alertCount = alertCount;
    }

    /**
     * Reads alertCount directly: this fails with a NullPointerException before setAlertCount, and
     * with an ArrayIndexOutOfBoundsException for an index outside the array.
     */
    public int getAlertValuePosition(int index) {
        return alertCount[index];
    }

    public ArrayList<Alert>[] getAlerts() {
        return alerts;
    }

    public void setAlerts(ArrayList<Alert>[] alerts) {
        this.alerts = alerts;
    }


    public MotoCycle getMotoGpsEnable() {
        return motoGpsEnable;
    }

    public void setMotoGpsEnable(MotoCycle motoGpsEnable) {
        this.motoGpsEnable = motoGpsEnable;
    }

    public static boolean isStartedGps() {
        return startedGps;
    }

    public static void setStartedGps(boolean startedGps) {
        GoRider.startedGps = startedGps;
    }
}
