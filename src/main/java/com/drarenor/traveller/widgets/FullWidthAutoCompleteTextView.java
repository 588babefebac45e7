package com.drarenor.traveller.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A text field whose suggestion list spans the whole screen width.
 */
public class FullWidthAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public FullWidthAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showDropDown() {
        // The width is set on each showing, so it follows the screen's current width, for example
        // after rotation.
        setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        super.showDropDown();
    }
}
