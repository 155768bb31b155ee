/*
 * Base for screens that name their layout through getLayoutId: onCreateView inflates it, then
 * onViewCreated finds the view with id toolbar, colors it for the theme and calls the subclass's
 * setupContent, so subclasses can look up their views with findViewById2 from there. The
 * navigation helpers put a fragment into main_container on the host activity's back stack, first
 * with commit and, if that throws, again with commitAllowingStateLoss. A paused flag follows
 * onPause and onResume, and the Context from onAttach takes precedence in getContext.
 */
package com.solronex.daddyapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.helper.ThemeHelper;

//Base fragment with a themed toolbar, placed in the main container
public abstract class ToolbarFragment extends Fragment {

    /**
     * Package-private, so other classes in this package can read it; null when the layout has no
     * toolbar.
     */
    Toolbar toolbar = null;
    private boolean paused = false;

    /**
     * Replaces rather than adds, so the current fragment leaves main_container until Back pops the
     * entry; requireActivity throws IllegalStateException when the fragment is not attached.
     */
    private void replaceFragment(ToolbarFragment fragment) {
        try {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception exception) {
            // Reached when commit throws, typically after the activity saved its state; a fresh
            // transaction is committed allowing state loss, so it may not survive a restore.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * True between onPause and the next onResume.
     */
    private boolean isPaused() {
        return paused;
    }

    private Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Layout resource inflated by onCreateView; each subclass supplies its own.
     */
    protected abstract int getLayoutId();

    /**
     * Light theme gives a black title on white, any other theme white on black; null is skipped so
     * layouts without a toolbar still work.
     */
    public void styleToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_black) : getResources().getColor(R.color.color_white));
            toolbar.setBackgroundColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_black));
        }
    }

    /**
     * animation 0 adds with no animation, 1 with the left/right pair, 2 with slide up/down, and
     * any other value adds nothing. Adding keeps the current fragment in main_container beneath
     * the new one, and the back stack entry lets Back remove it.
     */
    public final void addFragment(ToolbarFragment fragment, int animation) {
        switch (animation) {
            case 0:
                try {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    // Same fallback as replaceFragment: a fresh transaction committed allowing
                    // state loss.
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 1:
                try {
                    // The arguments are enter, exit, pop enter and pop exit, so reusing the pair
                    // makes Back play the same motions.
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left,
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left
                            )
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left,
                                    R.anim.animation_left_to_right,
                                    R.anim.animation_right_to_left
                            )
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
            case 2:
                try {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.slide_in_up,
                                    R.anim.slide_in_down,
                                    R.anim.slide_in_up,
                                    R.anim.slide_in_down
                            )
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commit();
                } catch (Exception exception) {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(
                                    R.anim.slide_in_up,
                                    R.anim.slide_in_down,
                                    R.anim.slide_in_up,
                                    R.anim.slide_in_down
                            )
                            .add(R.id.main_container, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                break;
        }
    }

    public abstract void setupContent();

    /**
     * getView is null before onCreateView returns and after the view is destroyed, so a call then
     * throws NullPointerException; inside setupContent the view exists, because onViewCreated
     * calls it.
     */
    public final View findViewById2(@IdRes int id) {
        View view = getView();
        return view.findViewById(id);
    }

    /**
     * Typed lookup in this fragment's view, with the same lifetime rule as findViewById2.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        // The result type is inferred at the call site without a check, so a mismatched target
        // type throws ClassCastException there.
        return getView().findViewById(id);
    }


    /**
     * Set by onAttach; null before the first attach.
     */
    private Context context = null;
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

    //On create views
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(getLayoutId(), container, false);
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

        // Looked up before setupContent so subclasses find it styled; the cast throws
        // ClassCastException if the id belongs to another view type.
        toolbar = (Toolbar) findViewById2(R.id.toolbar);
        styleToolbar(toolbar);
        setupContent();
    }
}
