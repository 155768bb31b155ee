/*
 * Gives the app's activities a shared setup and fragment navigation. onCreate applies the theme
 * from ThemeHelper, then inflates the layout each subclass names through getLayoutResId. The
 * fragment helpers all place fragments in main_container and push every transaction onto the back
 * stack, so Back undoes them one at a time. Each helper first tries a normal commit. If that
 * throws, it repeats the same transaction with commitAllowingStateLoss so the change still happens
 * after the activity state has been saved.
 */
package com.solronex.daddyapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.fragment.ToolbarFragment;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.ThemeHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses return the layout resource to inflate; because the fragment helpers below put
     * fragments into main_container, that layout needs a view with that id.
     */
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the views inflated from the layout take the
        // chosen style.
        setTheme(ThemeHelper.getThemeStyle());
        setContentView(getLayoutResId());
    }

    /**
     * Swaps whatever fragment sits in main_container for the given one with a horizontal slide;
     * the four animation ids are enter, exit, pop-enter and pop-exit, so popping this entry with
     * Back plays the same two animations.
     */
    public final void replaceFragment(ToolbarFragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.animation_left_to_right,
                            R.anim.animation_right_to_left,
                            R.anim.animation_left_to_right,
                            R.anim.animation_right_to_left)
                    .replace(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            // commit throws when called after the activity has saved its state; this retry with
            // commitAllowingStateLoss still applies the change, but the change can be lost if the
            // activity is later restored from that saved state.
            e.printStackTrace();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.animation_left_to_right,
                            R.anim.animation_right_to_left,
                            R.anim.animation_left_to_right,
                            R.anim.animation_right_to_left)
                    .replace(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Adds the fragment on top of the current one without removing it or animating, so the earlier
     * fragment stays in the container beneath; on any exception it falls back to
     * commitAllowingStateLoss, as replaceFragment does.
     */
    private void addFragment(ToolbarFragment fragment) {
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }


    // 0: plain add, 1: replace with horizontal slide, 2: add with vertical slide
    private void showFragmentWithTransition(ToolbarFragment toolbarFragment, int transitionId) {
        // These branches catch only IllegalArgumentException, unlike the helpers above, so an
        // exception of another type from commit reaches the caller; a transitionId outside 0 to 2
        // matches no case and shows nothing.
        switch (transitionId) {
            case 0:
                try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commit();
                } catch (IllegalArgumentException e) {
                    DebugLog.log("xxx 333333333");
                    e.printStackTrace();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 1:
                try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left,
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left)
                            .replace(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commit();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left,
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left)
                            .replace(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            // Adds over the current fragment with vertical slide animations, so the previous
            // fragment stays underneath and reappears when this one is popped.
            case 2:
                try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down, R.anim.slide_in_up, R.anim.slide_in_down)
                            .add(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commit();
                } catch (IllegalArgumentException e) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down, R.anim.slide_in_up, R.anim.slide_in_down)
                            .add(R.id.main_container, toolbarFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    e.printStackTrace();
                }
                break;
        }
    }
}
