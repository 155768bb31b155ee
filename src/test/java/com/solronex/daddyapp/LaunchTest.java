/*
 * Checks a first launch without finishOnboarding: AppHost.launch reaches MainActivity with its
 * WeatherService bound and the unit settings screen in main_container. No stub server is started
 * here.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertTrue;

import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.fragment.UnitSettingFragment;

import cc.liteweather.theweather.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void firstLaunchReachesUnitSettingsWithServiceBound() {
        AppHost.setDevicePosition(48.8566, 2.3522);
        MainActivity main = new AppHost().launch();

        assertTrue(main.serviceBound);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof UnitSettingFragment);
    }
}
