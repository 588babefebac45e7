/*
 * Draws a plain divider line as a view whose only content is its background colour.
 */
package com.drarenor.traveller.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drarenor.traveller.main.R;

/**
 * A thin line between the segments of a route.
 */
public class DividerView extends View {

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after the inflated attributes are applied, so this colour replaces any background
        // given in the layout XML.
        setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_date_off_month));
    }
}
