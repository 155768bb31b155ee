/*
 * Tests custom views and data-bound fragments on their own, under native graphics so bitmaps hold
 * real pixels. CoolImage is built from attribute sets that stand in for XML. Its padding, border
 * background and the rounded or elliptical bitmap that replaces its source drawable are checked
 * pixel by pixel. The last test binds WeatherService by hand so MainActivity can start, then adds
 * fragments to main_container through show, which asserts each is displayed there.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.custom.CoolImage;
import com.solronex.daddyapp.custom.ObservableHorizontalScrollView;
import com.solronex.daddyapp.databinding.FragmentBackgroundBinding;
import com.solronex.daddyapp.databinding.FunctionFragmentBinding;
import com.solronex.daddyapp.fragment.BackgroundFragment;
import com.solronex.daddyapp.fragment.FunctionFragment;
import com.solronex.daddyapp.fragment.HomeFragment;
import com.solronex.daddyapp.service.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    @Test
    public void coolImageFromAttributesRoundsItsDrawableAndPadsByStroke() {
        CoolImage image = new CoolImage(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/splash")
                .addAttribute(R.attr.borderColor, "#FF0000")
                .addAttribute(R.attr.borderRadius, "2")
                .addAttribute(R.attr.borderStroke, "6")
                .build());

        // A stroke of 6 becomes padding on the sides, here checked on the left and bottom.
        assertEquals(6, image.getPaddingLeft());
        assertEquals(6, image.getPaddingBottom());
        assertEquals(Color.RED, image.getBorderColor());
        GradientDrawable background = (GradientDrawable) image.getBackground();
        // The border background is a GradientDrawable; a borderRadius attribute of 2 comes out as
        // a corner radius of 4.
        assertEquals(4f, background.getCornerRadius(), 0f);
        Bitmap rounded = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 36x64 placeholder, image corners of 10 px: the corner is cut, the middle is kept.
        assertEquals(36, rounded.getWidth());
        // The top-left pixel is fully transparent (cut corner), while the centre pixel (18, 32)
        // stays opaque.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(255, Color.alpha(rounded.getPixel(18, 32)));
    }

    @Test
    public void coolImageCircleOptionDrawsAnEllipse() {
        CoolImage image = new CoolImage(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/splash")
                .addAttribute(R.attr.circle, "true")
                .build());

        Bitmap circle = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(image.getCircle());
        // Radii 18 and 32: a point on the left edge at a quarter of the height is outside.
        assertEquals(0, Color.alpha(circle.getPixel(1, 16)));
        assertEquals(255, Color.alpha(circle.getPixel(1, 32)));
    }

    @Test
    public void observableHorizontalScrollViewScrollsSideways() {
        ObservableHorizontalScrollView scroll = new ObservableHorizontalScrollView(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumWidth(2000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 500, 100);
        // Without smooth scrolling, fullScroll jumps at once instead of animating, so getScrollX
        // is final right away.
        scroll.setSmoothScrollingEnabled(false);
        scroll.fullScroll(View.FOCUS_RIGHT);
        // Content 2000 px wide in a 500 px viewport allows a maximum scroll of 2000 − 500 = 1500.
        assertEquals(1500, scroll.getScrollX());
    }

    @Test
    public void unopenedScreensInflateInMainActivityBackgroundAndFunctionThroughDataBinding() {
        AppHost.reset();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), WeatherService.class);
        // Routes bindService for this intent to a real WeatherService binder, so MainActivity's
        // setup can bind to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(WeatherService.class).create().get().onBind(bind));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BackgroundFragment background = new BackgroundFragment();
        View root = show(activity, background);
        // getBinding returns the binding only for a root inflated through data binding; the
        // equality below shows its rvBackground field is the same view found by id.
        FragmentBackgroundBinding binding = DataBindingUtil.getBinding(root);
        RecyclerView list = root.findViewById(R.id.rv_background);
        assertEquals(list, binding.rvBackground);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // After an exact 1080×1920 measure and layout, the list has laid out two item views.
        assertEquals(2, list.getChildCount());

        FunctionFragment function = new FunctionFragment();
        View functionRoot = show(activity, function);
        assertTrue(DataBindingUtil.getBinding(functionRoot) instanceof FunctionFragmentBinding);
        // HomeFragment is only checked to inflate and show inside the container; its view is not
        // used further.
        show(activity, new HomeFragment());
    }

    private static View show(MainActivity activity, Fragment fragment) {
        // Fragments are added, not replaced, so they stack in the container. commitNow runs the
        // transaction synchronously, so getView is available on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, fragment).commitNow();
        View root = fragment.getView();
        assertTrue(root.isShown());
        assertEquals(R.id.main_container, ((View) root.getParent()).getId());
        return root;
    }
}
