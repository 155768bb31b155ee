/*
 * Holds one day's low, high and label, an optional icon bitmap, and the pixel coordinates that
 * DailyChart writes during layout. The values and coordinates are package-private fields that
 * DailyChart reads and writes directly, while the accessors are private. The four-argument
 * constructor first sets the same defaults as the empty constructor, then replaces the id, low,
 * high and label.
 */
package com.solronex.daddyapp.custom.chart;

import android.graphics.Bitmap;

public final class DataPoint {
    private int itemId;
    /**
     * May hold DailyChart.NO_VALUE to mean there is no low.
     */
    int low;
    int high;
    String label;
    /**
     * x, lowY and highY are view pixels set by DailyChart.layoutPoints.
     */
    float x;
    float lowY;
    float highY;
    private Bitmap icon;

    public DataPoint(int idEntity, int lowest, int highest, String date) {
        super();
        itemId = -1;
        low = Integer.MIN_VALUE;
        high = Integer.MAX_VALUE;
        label = "";
        x = 0.0F;
        lowY = 0.0F;
        highY = 0.0F;
        icon = null;
        itemId = idEntity;
        low = lowest;
        high = highest;
        label = date;
    }

    public DataPoint() {
        itemId = -1;
        low = Integer.MIN_VALUE;
        high = Integer.MAX_VALUE;
        label = "";
        x = 0.0F;
        lowY = 0.0F;
        highY = 0.0F;
        icon = null;
    }

    private Bitmap getIcon() {
        return icon;
    }

    private void setX(float x) {
        this.x = x;
    }

    /**
     * Recycles the previous icon before storing the new one, so the old bitmap must not be used
     * anywhere after this call.
     */
    private void setIcon(Bitmap icon) {
        this.icon = BitmapUtils.recycleBitmap(this.icon);
        this.icon = icon;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private void setItemId(int itemId) {
        this.itemId = itemId;
    }

    private int getItemId() {
        return itemId;
    }

    private void setLowY(float lowY) {
        this.lowY = lowY;
    }

    private void setLow(int low) {
        this.low = low;
    }

    private int getLow() {
        return low;
    }

    private void setHighY(float highY) {
        this.highY = highY;
    }

    private void setHigh(int high) {
        this.high = high;
    }

    private int getHigh() {
        return high;
    }

    private String getLabel() {
        return label;
    }

    private float getX() {
        return x;
    }

    private float getLowY() {
        return lowY;
    }

    private float getHighY() {
        return highY;
    }

}
