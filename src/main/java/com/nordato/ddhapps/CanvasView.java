package com.nordato.ddhapps;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The signature pad: the same drawing view as DrawerView, cleared under the name Signature calls.
 */
public class CanvasView extends DrawerView {

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearCanvas() {
        clear();
    }
}
