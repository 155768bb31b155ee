/*
 * Draws a daily high/low temperature chart inside a FrameLayout. Each DataPoint gets one column
 * holding a dot at the high and a dot at the low, a rounded gradient bar joining them, and degree
 * labels above and below. setItems copies the points, derives the column spacing from the view
 * width and the label widths, and sets needsLayout. The next onDraw computes the value range, the
 * pixels per degree and each point's coordinates through layoutPoints, then draws. During drawing
 * it refills the icon positions read through getListIconCoords, and it calls the DrawListener once
 * drawing is done.
 */
package com.solronex.daddyapp.custom.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.solronex.daddyapp.AppResources;
import com.solronex.daddyapp.helper.DebugLog;

import java.util.ArrayList;

public class DailyChart extends FrameLayout {
    private final static String TAG;
    /**
     * This field is static, so each chart that reads attributes overwrites it for every chart.
     */
    public static int iconSize = 100;
    private static final float lineWidth;
    private int bottom;
    /**
     * Column width in pixels. Point i is centred at distance2Cols * i + distance2Cols / 2, so with
     * 190 the centres are 95, 285, 475 and so on.
     */
    private int distance2Cols;
    private int height;
    private Paint linePaint;
    private Paint dashPaint;
    private Paint fillPaint;
    private int defaultSpacing;
    public DrawListener listener;
    private Paint gradientPaint;
    private final int sidePadding;
    private int top;
    private int width;
    private boolean autoFit;
    private float textSize;
    /**
     * minValue and maxValue start as the opposite extremes so that the first point always replaces
     * them.
     */
    private int minValue;
    private int maxValue;
    /**
     * Pixels per degree, recomputed before each layout.
     */
    private int yScale;
    private final int labelGap;
    private ArrayList<PointF> iconCoords;
    private TextPaint textPaint;
    private int textColor;
    private int gridColor;
    private final String unit;
    private boolean fitsHeight;
    private ArrayList<DataPoint> points;
    /**
     * Lows equal to this value are shown as "--", placed at the high; range and scale code leave
     * them out.
     */
    public static final int NO_VALUE = -999;
    private int fillColor;
    /**
     * Set by setItems and cleared by onDraw once coordinates are computed. Positions are
     * recomputed only after setItems, so a later size change alone keeps the old positions.
     */
    private boolean needsLayout;
    private float offset;

    static {
        TAG = "DailyChart";
        lineWidth = 2.0F;
    }

    private DailyChart(@NonNull Context context) {
        super(context);
        sidePadding = 10;
        labelGap = 15;
        unit = "°";
        defaultSpacing = 190;
        yScale = 20;
        points = new ArrayList();
        width = 0;
        height = 0;
        textSize = 48.0F;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        top = 0;
        needsLayout = false;
        textColor = Color.WHITE;
        gridColor = Color.GRAY;
        fitsHeight = true;
        iconCoords = new ArrayList();
        offset = 0.0F;
        autoFit = false;
        // readAttributes runs before initPaints because the paints take textColor, textSize and
        // fillColor from it.
        this.readAttributes(context, null);
        this.initPaints();
    }

    public DailyChart(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sidePadding = 10;
        labelGap = 15;
        unit = "°";
        defaultSpacing = 190;
        yScale = 20;
        points = new ArrayList();
        width = 0;
        height = 0;
        textSize = 48.0F;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        top = 0;
        needsLayout = false;
        textColor = Color.WHITE;
        gridColor = Color.GRAY;
        fitsHeight = true;
        iconCoords = new ArrayList();
        offset = 0.0F;
        autoFit = false;
        this.readAttributes(context, attrs);
        this.initPaints();
    }

    public DailyChart(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sidePadding = 10;
        labelGap = 15;
        unit = "°";
        defaultSpacing = 190;
        yScale = 20;
        points = new ArrayList();
        width = 0;
        height = 0;
        textSize = 48.0F;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        top = 0;
        needsLayout = false;
        textColor = Color.WHITE;
        gridColor = Color.GRAY;
        fitsHeight = true;
        iconCoords = new ArrayList();
        offset = 0.0F;
        autoFit = false;
        this.readAttributes(context, attrs);
        this.initPaints();
    }

    /**
     * Gives the pixel height above the lowest value. With minValue 10 and yScale 20, the value 15
     * gives 100.
     */
    private int scaleValue(int value) {
        return (value - this.minValue) * this.yScale;
    }

    private Rect measureText(String text) {
        // The copy measures with the current text size without touching textPaint. The result is
        // the tight glyph box, so its height depends on the characters in the text.
        TextPaint paint = new TextPaint(this.textPaint);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds;
    }

    private DailyChart setListener(DrawListener listener) {
        this.listener = listener;
        return this;
    }

    private void resetPaints() {
        this.initPaints();
    }

    /**
     * Needs i >= 1. The stroke width is set to lineWidth only for this line and then restored for
     * the dots drawn later.
     */
    private void drawSegment(int i, Canvas canvas, boolean drawHigh) {
        DataPoint prev = this.points.get(i - 1);
        DataPoint cur = this.points.get(i);
        float width = this.linePaint.getStrokeWidth();
        this.linePaint.setStrokeWidth(lineWidth);
        canvas.drawLine(prev.x, drawHigh ? prev.highY : prev.lowY, cur.x, drawHigh ? cur.highY : cur.lowY, this.linePaint);
        this.linePaint.setStrokeWidth(width);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            DebugLog.log("xcvzxcvzxc 111111111");
            TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.Styleable.DailyChart);
            // The indices 0 to 4 must match the attribute order in
            // AppResources.Styleable.DailyChart.
            this.textColor = ta.getColor(1, Color.WHITE);
            this.fillColor = ta.getColor(0, Color.parseColor("#FF7B02"));
            iconSize = (int) ta.getDimension(2, 100.0F);
            // Casting to int drops any fraction of a pixel.
            this.textSize = (int) ta.getDimension(4, 48.0F);
            this.distance2Cols = (int) ta.getDimension(3, this.defaultSpacing);
            ta.recycle();
        } else {
            DebugLog.log("xcvzxcvzxc 2222222");
            // fillColor is never assigned on this path, so it stays 0.
            this.distance2Cols = this.defaultSpacing;
        }

    }

    private void drawItems(Canvas c) {
        this.iconCoords.clear();

        for (int i = 0; i < this.points.size(); ++i) {
            DataPoint dp = this.points.get(i);
            c.drawCircle(dp.x, dp.highY, 8.0F, this.linePaint);
            c.drawCircle(dp.x, dp.lowY, 8.0F, this.linePaint);
            // The bar runs from 8 px above the high dot to 8 px below the low dot and is as wide
            // as a dot. Because it is drawn after the dots, it lies over both.
            int l = (int) (dp.x - 8.0F);
            int t = (int) (dp.highY - 8.0F);
            int r = (int) (dp.x + 8.0F);
            int b = (int) (dp.lowY + 8.0F);
            RectF rr = new RectF(l, t, r, b);
            Path path = new Path();
            path.addRoundRect(rr, 8.0F, 8.0F, Path.Direction.CW);
            // The gradient is vertical, running from t to b, and clamps outside that span.
            this.gradientPaint.setShader(new LinearGradient(0.0F, t, 0.0F, b, Color.parseColor("#FF7B02"), Color.parseColor("#FFCB52"), Shader.TileMode.CLAMP));
            c.drawPath(path, this.gradientPaint);
            String degHigh = dp.high + "°";
            // The high label is centred on the column, with its baseline 15 px above the high dot.
            c.drawText(degHigh, dp.x - this.measureText(degHigh).width() / 2, dp.highY - 15.0F, this.textPaint);
            String degLow = (dp.low != NO_VALUE ? dp.low : "--") + "°";
            // The low label's top edge sits 15 px below the low dot, because the baseline adds the
            // text height.
            c.drawText(degLow, dp.x - this.measureText(degLow).width() / 2, dp.lowY + 15.0F + this.measureText(degLow).height(), this.textPaint);
            // The icon box is centred on the column using integer division, so an iconSize of 101
            // shifts it by 50. Its y is the top of the high label.
            float iconX = dp.x - DailyChart.iconSize / 2;
            float iconY = dp.highY - 15.0F - this.measureText(dp.high + "").height();
            this.iconCoords.add(new PointF(iconX, iconY));
        }

    }

    private void drawGridLine(Canvas c, int x) {
        // The colour is set back to textColor afterwards so that later dots keep the text colour.
        this.linePaint.setColor(Color.GRAY);
        c.drawLine(x, 0.0F, x, this.getHeight(), this.linePaint);
        this.linePaint.setColor(this.textColor);
    }

    private void initPaints() {
        // gridColor is replaced here whatever value it held before.
        this.gridColor = Color.parseColor("#f9d4e1");
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.linePaint.setColor(this.textColor);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(this.textSize);
        this.dashPaint = new Paint();
        this.dashPaint.setColor(this.gridColor);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        // The dash pattern is 15 px drawn, then 15 px skipped.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{15.0F, 15.0F, 15.0F, 15.0F}, 0.0F));
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.fillColor);
        this.gradientPaint = new Paint();
    }

    private void updateWidth(int widthView) {
        DebugLog.log("xxx widthview " + this.width + "___" + widthView);
        // Five points at 190 px need 950 px. In a 1080 px view the width grows to 1080, and with
        // autoFit the spacing becomes 216.
        this.width = this.distance2Cols * this.points.size();
        if (this.width < widthView) {
            this.width = widthView;
            if (this.autoFit) {
                this.distance2Cols = this.width / this.points.size();
            }
        }

        this.computeColumnWidth(widthView);
    }

    private void drawGridLines(Canvas c) {
        for (int i = 0; i < this.points.size(); ++i) {
            int x = this.distance2Cols * (i + 1);
            this.linePaint.setColor(Color.GRAY);
            c.drawLine(x, 0.0F, x, this.getHeight(), this.linePaint);
            this.linePaint.setColor(this.textColor);
        }

    }

    private void drawBaseline(Canvas c, int y) {
        float oldWidth = this.linePaint.getStrokeWidth();
        this.linePaint.setStrokeWidth(4.0F);
        c.drawLine(0.0F, y, this.width, y, this.linePaint);
        this.linePaint.setStrokeWidth(oldWidth);
    }

    /**
     * Height left after space for the high label, a 15 px gap and the icon above, plus the low
     * label and 30 px below. An equal range is scaled as a range of one.
     */
    private void computeScale() {
        this.yScale = 15;
        int requiredHeight = Math.max(1, this.maxValue - this.minValue);
        int chartHeight = this.bottom - this.top;
        // The label height is measured from a sample string, so every label is assumed to have the
        // same height.
        chartHeight -= this.measureText("22°").height() + 15 + iconSize;
        chartHeight -= this.measureText("22°").height() + 30;
        // Both branches set the same scale and differ only in fitsHeight, which is true when there
        // are at least 3 px per degree. With a height of 600, a text height of 30 and an iconSize
        // of 100, 395 px remain. A range of 20 gives a scale of 19 and fits. A range of 400 gives
        // 0, which puts every point on one line.
        if (chartHeight >= requiredHeight * 3) {
            this.fitsHeight = true;
            this.yScale = chartHeight / requiredHeight;
            this.layoutPoints();
        } else {
            this.fitsHeight = false;
            this.yScale = chartHeight / requiredHeight;
            this.layoutPoints();
        }

    }

    private void computeColumnWidth(int widthView) {
        int maxWidth = 0;

        for (int i = 0; i < this.points.size(); ++i) {
            int w = this.measureText(this.points.get(i).label).width();
            if (maxWidth < w) {
                maxWidth = w;
            }
        }

        // With autoFit, a label as wide as the spacing widens the columns to the label width plus
        // 20 px. The total width is recomputed either way.
        if (maxWidth >= this.distance2Cols) {
            if (this.autoFit) {
                maxWidth += 20;
                this.distance2Cols = maxWidth;
            }

            this.width = this.distance2Cols * this.points.size();
        }

        int spacing;
        // Rounds the number of columns to the nearest whole number that fit in the view, then
        // shares the view width among them. With a spacing of 200 in a 1080 px view the remainder
        // is 80, below 100, so 5 columns of 216 px. In 1150 px the remainder is 150, so 6 columns
        // of 191 px.
        if (this.autoFit) {
            spacing = this.distance2Cols;
            int remain = widthView % spacing;
            int columns = widthView / spacing;
            Log.d(TAG, "remain=" + remain + "_w=" + widthView);
            if (remain >= this.distance2Cols / 2) {
                ++columns;
            }

            this.distance2Cols = widthView / columns;
        }

    }

    private void drawItem(Canvas c, int idx) {
        DataPoint dp = this.points.get(idx);
        c.drawCircle(dp.x, dp.highY, 8.0F, this.linePaint);
        c.drawCircle(dp.x, dp.lowY, 8.0F, this.linePaint);
        int l = (int) (dp.x - 8.0F);
        int t = (int) (dp.highY - 8.0F);
        int r = (int) (dp.x + 8.0F);
        int b = (int) (dp.lowY + 8.0F);
        RectF rr = new RectF(l, t, r, b);
        Path path = new Path();
        path.addRoundRect(rr, 8.0F, 8.0F, Path.Direction.CW);
        this.gradientPaint.setShader(new LinearGradient(0.0F, t, 0.0F, b, Color.parseColor("#FF7B02"), Color.parseColor("#FFCB52"), Shader.TileMode.CLAMP));
        c.drawPath(path, this.gradientPaint);
        String degHigh = dp.high + "°";
        c.drawText(degHigh, dp.x - this.measureText(degHigh).width() / 2, dp.highY - 15.0F, this.textPaint);
        String degLow = (dp.low != NO_VALUE ? dp.low : "--") + "°";
        c.drawText(degLow, dp.x - this.measureText(degLow).width() / 2, dp.lowY + 15.0F + this.measureText(degLow).height(), this.textPaint);
        float iconX = dp.x - DailyChart.iconSize / 2;
        float iconY = dp.highY - 15.0F - this.measureText(dp.high + "").height();
        this.iconCoords.add(new PointF(iconX, iconY));
    }

    /**
     * Updates the same DataPoint objects in place, since the lists hold the caller's references,
     * and keeps their order. A y value is height minus (scaled value + text height + 30), which
     * leaves room below the lowest point for its label. With a height of 600, a text height of 30,
     * minValue 10 and a scale of 19, a low of 10 maps to 540 and a high of 30 to 160. A NO_VALUE
     * low maps to the high's y, so the bar shrinks to a single dot.
     */
    private void layoutPoints() {
        ArrayList<DataPoint> newPoints = new ArrayList();

        for (int i = 0; i < this.points.size(); ++i) {
            DataPoint newpt = this.points.get(i);
            newpt.x = this.distance2Cols * i + this.distance2Cols / 2;
            int newy = scaleValue(newpt.low != NO_VALUE ? newpt.low : newpt.high);
            newy += this.measureText("22°").height() + 30;
            newy = this.height - newy;
            newpt.lowY = newy;
            newy = this.scaleValue(newpt.high);
            newy += this.measureText("22°").height() + 30;
            newy = this.height - newy;
            newpt.highY = newy;
            newPoints.add(newpt);
        }

        this.points.clear();
        this.points.addAll(newPoints);
    }

    private void adjustColumnWidth(int widthView) {
        int remain = widthView % this.distance2Cols;
        int columns = widthView / this.distance2Cols;
        Log.d(TAG, "remain=" + remain + "_w=" + widthView);
        if (remain >= this.distance2Cols / 2) {
            ++columns;
        }

        this.distance2Cols = widthView / columns;
    }

    /**
     * Max comes only from highs and min from lows; a NO_VALUE low counts as its high.
     */
    private void computeRange() {
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;

        for (DataPoint dp : this.points) {
            if (this.maxValue < dp.high) {
                this.maxValue = dp.high;
            }
            int low = dp.low != NO_VALUE ? dp.low : dp.high;
            if (this.minValue > low) {
                this.minValue = low;
            }
        }

    }

    private void measureAndScale() {
        this.height = this.getHeight();
        this.width = this.getWidth();
        this.top = 0;
        this.bottom = this.height;
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;

        for (DataPoint dp : this.points) {
            if (this.maxValue < dp.high) {
                this.maxValue = dp.high;
            }
            int low = dp.low != NO_VALUE ? dp.low : dp.high;
            if (this.minValue > low) {
                this.minValue = low;
            }
        }

        this.yScale = 15;
        int requiredHeight = Math.max(1, this.maxValue - this.minValue);
        int chartHeight = this.bottom - this.top;
        chartHeight -= this.measureText("22°").height() + 15 + iconSize;
        chartHeight -= this.measureText("22°").height() + 30;
        if (chartHeight >= requiredHeight * 3) {
            this.fitsHeight = true;
            this.yScale = chartHeight / requiredHeight;
            this.layoutPoints();
        } else {
            this.fitsHeight = false;
            this.yScale = chartHeight / requiredHeight;
            this.layoutPoints();
        }

    }

    private void release() {
        if (this.points != null) {
            this.points.clear();
            this.points = null;
        }
        Object[] paints = {this.linePaint, this.textPaint, this.dashPaint, this.fillPaint, this.gradientPaint};
    }

    private static void noOp() {
    }

    /**
     * An empty list is ignored and the previous points stay. The list is copied, but the DataPoint
     * objects are shared with the caller, and layout later writes their coordinates.
     */
    public final void setItems(ArrayList<DataPoint> items, int widthView) {
        if (items.size() > 0) {
            if (this.points == null) {
                this.points = new ArrayList();
            }

            this.points.clear();
            this.points.addAll(items);
            this.needsLayout = true;

            try {
                DebugLog.log("xxx widthview " + this.width + "___" + widthView);
                this.width = this.distance2Cols * this.points.size();
                if (this.width < widthView) {
                    this.width = widthView;
                    if (this.autoFit) {
                        this.distance2Cols = this.width / this.points.size();
                    }
                }

                this.computeColumnWidth(widthView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // requestLayout lets onMeasure pick up the new width, and invalidate triggers the
            // onDraw that performs the deferred layout.
            this.requestLayout();
            this.invalidate();
        }

    }

    public int getDistance2Cols() {
        return this.distance2Cols;
    }

    public int getHeightView() {
        return this.height;
    }

    /**
     * Returns the internal list itself, which is cleared and refilled on every draw.
     */
    public ArrayList<PointF> getListIconCoords() {
        return this.iconCoords;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.points != null) {
            this.points.clear();
            this.points = null;
        }

        Object[] paints = {this.linePaint, this.textPaint, this.dashPaint, this.fillPaint, this.gradientPaint};
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDetachedFromWindow drops the points until setItems runs again.
        if (this.points == null) {
            return;
        }
        if (this.needsLayout) {
            // Uses the size the view was given, so layout must have run before this draw.
            this.height = this.getHeight();
            this.width = this.getWidth();
            this.top = 0;
            this.bottom = this.height;
            this.maxValue = Integer.MIN_VALUE;
            this.minValue = Integer.MAX_VALUE;

            for (DataPoint dp : this.points) {
                if (this.maxValue < dp.high) {
                    this.maxValue = dp.high;
                }
                int low = dp.low != NO_VALUE ? dp.low : dp.high;
                if (this.minValue > low) {
                    this.minValue = low;
                }
            }

            this.yScale = 15;
            int requiredHeight = Math.max(1, this.maxValue - this.minValue);
            int chartHeight = this.bottom - this.top;
            chartHeight -= this.measureText("22°").height() + 15 + DailyChart.iconSize;
            chartHeight -= this.measureText("22°").height() + 30;
            if (chartHeight >= requiredHeight * 3) {
                this.fitsHeight = true;
                this.yScale = chartHeight / requiredHeight;
                this.layoutPoints();
            } else {
                this.fitsHeight = false;
                this.yScale = chartHeight / requiredHeight;
                this.layoutPoints();
            }

            this.needsLayout = false;
        }

        this.iconCoords.clear();

        for (int i = 0; i < this.points.size(); ++i) {
            DataPoint dp = this.points.get(i);
            canvas.drawCircle(dp.x, dp.highY, 8.0F, this.linePaint);
            canvas.drawCircle(dp.x, dp.lowY, 8.0F, this.linePaint);
            int l = (int) (dp.x - 8.0F);
            int t = (int) (dp.highY - 8.0F);
            int r = (int) (dp.x + 8.0F);
            int b = (int) (dp.lowY + 8.0F);
            RectF rr = new RectF(l, t, r, b);
            Path path = new Path();
            path.addRoundRect(rr, 8.0F, 8.0F, Path.Direction.CW);
            this.gradientPaint.setShader(new LinearGradient(0.0F, t, 0.0F, b, Color.parseColor("#FF7B02"), Color.parseColor("#FFCB52"), Shader.TileMode.CLAMP));
            canvas.drawPath(path, this.gradientPaint);
            String degHigh = dp.high + "°";
            canvas.drawText(degHigh, dp.x - this.measureText(degHigh).width() / 2, dp.highY - 15.0F, this.textPaint);
            String degLow = (dp.low != NO_VALUE ? dp.low : "--") + "°";
            canvas.drawText(degLow, dp.x - this.measureText(degLow).width() / 2, dp.lowY + 15.0F + this.measureText(degLow).height(), this.textPaint);
            float iconX = dp.x - DailyChart.iconSize / 2;
            float iconY = dp.highY - 15.0F - this.measureText(dp.high + "").height();
            this.iconCoords.add(new PointF(iconX, iconY));
        }

        // Called after every icon position for this frame has been recorded.
        if (this.listener != null) {
            this.listener.onDrawn();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout height is still 0, so a height that is not exact measures as 0.
        // The width comes from setItems.
        int measuredHeight = this.resolveSize(this.height, heightMeasureSpec);
        int measuredWidth = this.resolveSize(this.width, widthMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public interface DrawListener {
        void onDrawn();
    }
}
