/*
 * Base for screens that build their own view: once the view exists, onViewCreated looks up the
 * view with id toolbar, colors it for the current theme with styleToolbar and then calls the
 * subclass's setupContent, so setupContent can rely on both. The private helpers push a fragment
 * onto the back stack by replacing or adding it, with optional custom animations. Lifecycle
 * callbacks keep a paused flag and the Context given to onAttach, which getContext prefers over
 * the framework value.
 */
package com.solronex.daddyapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.solronex.daddyapp.helper.ThemeHelper;

//Base fragment with a themed toolbar and animated fragment transactions
public abstract class AnimatedFragment extends Fragment {

    /**
     * Set in onViewCreated; stays null when the layout has no view with id toolbar.
     */
    private Toolbar toolbar = null;

    /**
     * Goes through the host activity's support fragment manager, not this fragment's own manager,
     * so getActivity must be non-null (fragment attached). It always commits allowing state loss,
     * so it does not throw after the activity saved its state, but the transaction may then not
     * survive a restore. The four animations are enter, exit, pop enter and pop exit, so Back
     * plays the same pair.
     */
    private void replaceWithAnimationSafely(AnimatedFragment fragment) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        cc.liteweather.theweather.R.anim.animation_left_to_right,
                        cc.liteweather.theweather.R.anim.animation_right_to_left,
                        cc.liteweather.theweather.R.anim.animation_left_to_right,
                        cc.liteweather.theweather.R.anim.animation_right_to_left
                )
                .replace(com.karumi.dexter.R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * anim 0 adds with no animation, 1 with the left/right pair, 2 with the slide up/down pair,
     * and any other value matches no case and adds nothing. Each case adds on top of
     * main_container instead of replacing, so the current fragment stays underneath, and the back
     * stack entry lets Back remove the new one.
     */
    private void addFragment(AnimatedFragment fragment, int anim) {
        switch (anim) {
            case 0:
                try {
                    getFragmentManager().beginTransaction()
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    // Reached when commit throws, for example IllegalStateException once the
                    // activity has saved its state; a fresh transaction is built and committed
                    // allowing state loss so the fragment is still shown.
                    getFragmentManager().beginTransaction()
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 1:
                try {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    cc.liteweather.theweather.R.anim.animation_left_to_right,
                                    cc.liteweather.theweather.R.anim.animation_right_to_left,
                                    cc.liteweather.theweather.R.anim.animation_left_to_right,
                                    cc.liteweather.theweather.R.anim.animation_right_to_left
                            )
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    cc.liteweather.theweather.R.anim.animation_left_to_right,
                                    cc.liteweather.theweather.R.anim.animation_right_to_left,
                                    cc.liteweather.theweather.R.anim.animation_left_to_right,
                                    cc.liteweather.theweather.R.anim.animation_right_to_left
                            )
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 2:
                try {
                    // Vertical variant: slide_in_up on enter and pop enter, slide_in_down on exit
                    // and pop exit.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    cc.liteweather.theweather.R.anim.slide_in_up,
                                    cc.liteweather.theweather.R.anim.slide_in_down,
                                    cc.liteweather.theweather.R.anim.slide_in_up,
                                    cc.liteweather.theweather.R.anim.slide_in_down
                            )
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    cc.liteweather.theweather.R.anim.slide_in_up,
                                    cc.liteweather.theweather.R.anim.slide_in_down,
                                    cc.liteweather.theweather.R.anim.slide_in_up,
                                    cc.liteweather.theweather.R.anim.slide_in_down
                            )
                            .add(cc.liteweather.theweather.R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * True between onPause and the next onResume; false before the first pause.
     */
    private boolean isPaused() {
        return paused;
    }

    /**
     * Replaces whatever is in main_container and records it on the back stack, so popping restores
     * the previous fragment. Plain commit throws IllegalStateException if called after the
     * activity saved its state.
     */
    private void replaceWithAnimation(AnimatedFragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        cc.liteweather.theweather.R.anim.animation_left_to_right,
                        cc.liteweather.theweather.R.anim.animation_right_to_left,
                        cc.liteweather.theweather.R.anim.animation_left_to_right,
                        cc.liteweather.theweather.R.anim.animation_right_to_left
                )
                .replace(cc.liteweather.theweather.R.id.main_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops the newest back stack entry, undoing the last transaction pushed with addToBackStack;
     * popBackStack runs asynchronously.
     */
    private void goBack() {
        getFragmentManager().popBackStack();
    }

    private Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * getView is null before onCreateView returns and after the view is destroyed, so the lookup
     * then throws NullPointerException; an id not in the layout returns null.
     */
    public final View findViewById3(@IdRes int id) {
        return getView().findViewById(id);
    }

    /**
     * Light theme gives a black title on a white background, any other theme white on black; a
     * null toolbar is skipped.
     */
    public void styleToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(ThemeHelper.isLightTheme() ? getResources().getColor(cc.liteweather.theweather.R.color.color_black) : getResources().getColor(cc.liteweather.theweather.R.color.color_white));
            toolbar.setBackgroundColor(ThemeHelper.isLightTheme() ? getResources().getColor(cc.liteweather.theweather.R.color.color_white) : getResources().getColor(cc.liteweather.theweather.R.color.color_black));
        }
    }

    public abstract void setupContent();

    /**
     * Context from the last onAttach; null until the first attach.
     */
    private Context context = null;
    private boolean paused = false;

    //__ Overrides
    @Override
    public Context getContext() {
        // Falls back to the framework value until onAttach has run.
        if (context != null)
            return context;
        else
            return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onPause() {
        super.onPause();

        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if the toolbar id belongs to another view type; a
        // layout without it yields null, which styleToolbar skips.
        toolbar = (Toolbar) findViewById3(cc.liteweather.theweather.R.id.toolbar);
        styleToolbar(toolbar);

        // Runs last so setupContent sees the styled toolbar.
        setupContent();
    }
}
