package com.solronex.daddyapp.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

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
        chart.layout(0, 0, 570, 2000);
        final List<String> texts = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(570, 2000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });

        // Spacing 200 px: column i is centred at 200 * i + 100.
        for (int i = 0; i < 3; i++) {
            assertEquals(200 * i + 100, points.get(i).x, 0f);
        }
        assertEquals(40, DailyChart.iconSize);
        assertTrue(points.get(1).highY < points.get(0).highY);
        assertTrue(points.get(0).highY < points.get(0).lowY);
        assertTrue(texts.containsAll(Arrays.asList("20°", "10°", "25°", "--°")));
        assertEquals(3, chart.getListIconCoords().size());
    }
}
