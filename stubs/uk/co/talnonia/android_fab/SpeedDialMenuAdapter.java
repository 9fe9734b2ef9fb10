/*
 * Stand-in for the speed-dial FAB library's menu adapter (not served by a registry): the items
 * that FloatingActionButton opens, and what a tap on one does.
 */
package uk.co.talnonia.android_fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class SpeedDialMenuAdapter {

    /** One menu entry: a ready view, else a drawable, else a drawable resource id. */
    public static class MenuItem {
        protected View iconView;
        protected Drawable iconDrawable;
        protected int iconDrawableId;
    }

    protected abstract int getCount();

    protected abstract MenuItem getViews(Context context, int position);

    /** Returns true when the menu should close after the tap. */
    protected abstract boolean onMenuItemClick(int position);

    protected abstract int getBackgroundColour(int position);

    protected abstract boolean rotateFab();
}
