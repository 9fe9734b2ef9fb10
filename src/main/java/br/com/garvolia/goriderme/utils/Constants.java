/*
 * Holds shared string keys and integer codes used across the app. PreferencesHelper uses HELPER as
 * its preferences file name and MY_LOCATION as the key for the stored location list.
 */
package br.com.garvolia.goriderme.utils;

/**
 * Classe que possui as principais constantes do app
 */
public class Constants {

    public static final String ABOUT = "ABOUT";
    public static final String MY_BIKES = "BIKE";
    public static final String MY_LOCATION ="MYLOCATION";
    public static final String HELPER ="HELPER";
    public static final String ALERT = "ALERT";
    public static final String REMOVE_BANNER = "BANNER";
    public static final String GORIDER = "GORIDER";
    public static final String PROFILE = "PROFILE";
    public static final String SEEN_TUTORIAL = "seenTutorial";

    public static final String CLIENT_ID_PAYPAL = "YOUR_PAYPAL_CLIENT_ID";
    public static final String SAND_BOX = "YOUR_PAYPAL_SANDBOX_APP_ID";

    /**
     * Ends with a slash, as Retrofit requires of a base URL, so relative paths such as
     * v1/cep/{cep} resolve beneath it.
     */
    public static final String CEP_BASE_URL_POSTMON = "http://api.postmon.com.br/";

    public static final String BASE_URL_FIREBASE = "";


    /**
     * The integer codes form separate groups whose values overlap, with FACEBOOK_ACCOUNT,
     * GOOGLE_TYPE_LOGIN and PREMIUM all equal to 1, so a code has meaning only within its own
     * group.
     */
    public static final int FACEBOOK_ACCOUNT = 1;
    /**
     * OIL_CHANGE through BATTERY number the maintenance items 0 to 6 in sequence.
     */
    public static final int OIL_CHANGE = 0;
    public static final int OIL_FILTER = 1;
    public static final int BRAKE_FLUID = 2;
    public static final int OIL_PRIMARY = 3;
    public static final int AIR_FILTER = 4;
    public static final int CANDLES = 5;
    public static final int BATTERY = 6;
    public static final int GOOGLE_TYPE_LOGIN = 1;
    public static final int GOOGLE_ACCOUNT = 2;
    public static final int PREMIUM = 1;

}
