// A plain stand-in for the SpinKit progress drawable (not the real library): one solid circle.
package com.github.ybq.android.spinkit.style;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Never animates, unlike SpinKit's animated DoubleBounce.
 */
public final class DoubleBounce extends ShapeDrawable {

    public DoubleBounce() {
        super(new OvalShape());
        getPaint().setColor(Color.rgb(0x3F, 0x51, 0xB5));
        setIntrinsicWidth(48);
        setIntrinsicHeight(48);
    }
}
