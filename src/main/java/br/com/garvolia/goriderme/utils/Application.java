package br.com.garvolia.goriderme.utils;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics tracker the screens share.
 */
public class Application extends android.app.Application {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
