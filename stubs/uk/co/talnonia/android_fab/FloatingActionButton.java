/*
 * Stand-in for the speed-dial FAB library (not served by a registry): a round button that, with a
 * menu adapter, opens the adapter's items above itself and hands a tap on one to the adapter;
 * with none, a tap goes to its click listener.
 */
package uk.co.talnonia.android_fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingActionButton extends LinearLayout {

    private final LinearLayout menu;
    private final TextView button;
    private SpeedDialMenuAdapter menuAdapter;
    private OnClickListener clickListener;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        menu = new LinearLayout(context);
        menu.setOrientation(VERTICAL);
        menu.setVisibility(GONE);
        addView(menu);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        button = new TextView(context);
        button.setText("+");
        button.setTextSize(28);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(circle(Color.rgb(0xD3, 0x2F, 0x2F)));
        addView(button, new LayoutParams(size, size));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuAdapter != null) {
                    if (menu.getVisibility() == VISIBLE) {
                        closeSpeedDialMenu();
                    } else {
                        openSpeedDialMenu();
                    }
                } else if (clickListener != null) {
                    clickListener.onClick(FloatingActionButton.this);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setMenuAdapter(SpeedDialMenuAdapter menuAdapter) {
        closeSpeedDialMenu();
        this.menuAdapter = menuAdapter;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        closeSpeedDialMenu();
        setVisibility(GONE);
    }

    public void closeSpeedDialMenu() {
        menu.removeAllViews();
        menu.setVisibility(GONE);
        button.setRotation(0);
    }

    private void openSpeedDialMenu() {
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            SpeedDialMenuAdapter.MenuItem item = menuAdapter.getViews(getContext(), i);
            View icon = item.iconView;
            if (icon == null) {
                ImageView image = new ImageView(getContext());
                if (item.iconDrawable != null) {
                    image.setImageDrawable(item.iconDrawable);
                } else if (item.iconDrawableId != 0) {
                    image.setImageResource(item.iconDrawableId);
                }
                icon = image;
            }
            icon.setBackground(circle(menuAdapter.getBackgroundColour(i)));
            final int position = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuAdapter.onMenuItemClick(position)) {
                        closeSpeedDialMenu();
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.bottomMargin = size / 4;
            menu.addView(icon, params);
        }
        menu.setVisibility(VISIBLE);
        if (menuAdapter.rotateFab()) {
            button.setRotation(45);
        }
    }

    private static GradientDrawable circle(int colour) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(colour);
        return drawable;
    }
}
