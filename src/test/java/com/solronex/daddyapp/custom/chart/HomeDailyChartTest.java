/*
 * Checks how DailyChart places DataPoint items: after setItems, layout and draw, each point's x,
 * highY and lowY are set, and the labels drawn are captured by overriding Canvas.drawText. The
 * first test builds the chart from an attribute set with a 40 px icon size and 200 px column
 * spacing; the second builds it in code inside an activity, then detaches and reattaches it.
 */
package com.solronex.daddyapp.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import cc.liteweather.theweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDailyChartTest {

    @Test
    public void pointsArePlacedAtColumnCentresAfterSetItemsAndDraw() {
        DailyChart chart = new DailyChart(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.chartIconSize, "40px").addAttribute(R.attr.chartColumnSpacing, "200px").build());
        ArrayList<DataPoint> points = new ArrayList<>(Arrays.asList(new DataPoint(0, 10, 20, "Mon"),
                new DataPoint(1, 12, 25, "Tue"), new DataPoint(2, DailyChart.NO_VALUE, 22, "Wed")));
        chart.setItems(points, 0);
        // The 2000 px height leaves room for the more-than-500 px gap asserted below; 570 px of
        // width holds the last column centre at 500.
        chart.layout(0, 0, 570, 2000);
        final List<String> texts = new ArrayList<>();
        // This Canvas records each label instead of drawing it, so the test can check which texts
        // were drawn.
        chart.draw(new Canvas(Bitmap.createBitmap(570, 2000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });

        // Spacing 200 px: column i is centred at 200 * i + 100.
        for (int i = 0; i < 3; i++) {
            // Worked: column 0 at 100, column 1 at 300, column 2 at 500.
            assertEquals(200 * i + 100, points.get(i).x, 0f);
        }
        // iconSize is read from the class, so the 40px attribute must end up in a static field.
        assertEquals(40, DailyChart.iconSize);
        // Smaller y is higher on screen: Tue's high of 25 sits above Mon's 20, and Mon's high sits
        // above its low.
        assertTrue(points.get(1).highY < points.get(0).highY);
        assertTrue(points.get(0).highY < points.get(0).lowY);
        // "--°" is the label for Wed's NO_VALUE low.
        assertTrue(texts.containsAll(Arrays.asList("20°", "10°", "25°", "--°")));
        assertEquals(3, chart.getListIconCoords().size());
        // The missing low is left out of the range, which the chart's height spreads, and sits at the high.
        assertTrue(points.get(0).lowY - points.get(0).highY > 500);
        assertEquals(points.get(2).highY, points.get(2).lowY, 0f);
    }

    @Test
    public void aChartBuiltInCodeSpacesItsColumnsAndDrawsAFlatRangeAfterReattaching() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyChart chart = new DailyChart(activity, null);
        ArrayList<DataPoint> points = new ArrayList<>(Arrays.asList(new DataPoint(0, 20, 20, "Mon"),
                new DataPoint(1, DailyChart.NO_VALUE, 20, "Tue")));
        chart.setItems(points, 0);
        chart.layout(0, 0, 400, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 1000, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // Centres at 95 and 285 mean columns 190 px wide, each centred half a column from its left
        // edge.
        assertEquals(95, points.get(0).x, 0f);
        assertEquals(285, points.get(1).x, 0f);
        // Tue's missing low sits at its high, 20, which equals Mon's low, so both lows fall on the
        // same y.
        assertEquals(points.get(0).lowY, points.get(1).lowY, 0f);

        // Detached and attached again, it draws nothing until it has items again.
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(chart);
        content.removeView(chart);
        content.addView(chart);
        // No assertion follows: this draw must only complete without throwing.
        chart.draw(canvas);
    }
}
