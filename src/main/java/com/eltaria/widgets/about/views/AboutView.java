/*
 * Lays out an about screen from an AboutBuilder's settings. build() clears the view, then stacks
 * the optional app icon, the app name and version, and two button grids, first the main buttons
 * and then the extra ones. Sizes from the builder are taken as dp and scaled by the screen density
 * in dp().
 */
package com.eltaria.widgets.about.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.about.AboutBuilder;
import app.about.AboutButton;

import java.util.List;

/**
 * The about screen that AboutBuilder assembles: the app's icon, name and version over a grid of
 * the main buttons, then the extra buttons.
 */
public class AboutView extends LinearLayout {

    public AboutView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void build(AboutBuilder builder) {
        // Clearing first lets build() run again on the same view without stacking a second copy.
        removeAllViews();
        // The builder's padding is multiplied by 4 before the dp conversion, so a padding of 4
        // gives 16dp on each side.
        int padding = dp(builder.getPadding() * 4);
        setPadding(padding, padding, padding, padding);
        if (builder.getAppIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageBitmap(builder.getAppIcon());
            addView(icon, new LayoutParams(dp(64), dp(64)));
        }
        // The version passes 0 as its colour, which addText takes as the default text colour.
        addText(builder.getAppName(), 20, builder.getColorResId());
        addText(builder.getVersionName(), 14, 0);
        addGrid(builder.getButtons(), builder);
        addGrid(builder.getExtraButtons(), builder);
    }

    private void addText(String text, int sizeSp, int colorResId) {
        // Empty or null text adds no view, so a missing version leaves no gap.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        if (colorResId != 0) {
            view.setTextColor(ContextCompat.getColor(getContext(), colorResId));
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addGrid(List buttons, AboutBuilder builder) {
        LinearLayout row = null;
        for (int i = 0; i < buttons.size(); i++) {
            // A new row starts after every getGridColumns() buttons: with 3 columns and 7 buttons
            // the rows hold 3, 3 and 1.
            if (i % builder.getGridColumns() == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            AboutButton button = (AboutButton) buttons.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setId(button.getButtonId());
            cell.setOnClickListener(button.getListener());
            int spacing = dp(builder.getSpacing());
            cell.setPadding(spacing, spacing, spacing, spacing);
            ImageView icon = new ImageView(getContext());
            icon.setImageBitmap(button.getIcon());
            cell.addView(icon, new LayoutParams(dp(builder.getIconSize() * 2), dp(builder.getIconSize() * 2)));
            TextView label = new TextView(getContext());
            String text = button.getLabel();
            // Labels longer than getMaxTextLength() are cut to that many characters: with 10,
            // "Rate this app" shows as "Rate this ".
            label.setText(text.length() > builder.getMaxTextLength() ? text.substring(0, builder.getMaxTextLength()) : text);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            // Width 0 with weight 1 shares the row equally among its cells, so a lone cell in the
            // last row spans the full width.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 16dp at density 2.75 gives 44px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
