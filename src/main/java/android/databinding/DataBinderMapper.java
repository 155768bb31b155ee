/*
 * Maps inflated layouts to their binding classes: getLayoutId turns a root view's tag into a
 * layout id, getDataBinder builds the binding for that id, and convertBrIdToString names a
 * variable id. Only the two fragment layouts are known, and every other input yields null or 0.
 */
package android.databinding;

import android.view.View;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.databinding.FragmentBackgroundBinding;
import com.solronex.daddyapp.databinding.FunctionFragmentBinding;

/**
 * Written by hand in place of the mapper data binding 1.3.1's compiler generates for the app:
 * DataBindingUtil asks it for the binding of an inflated data binding layout.
 */
class DataBinderMapper {

    /** The app's minSdkVersion; ViewDataBinding reads it to pick view tags and frame callbacks. */
    static final int TARGET_MIN_SDK = 21;

    /** BR ids by value; the app's layouts declare no variables. */
    private static final String[] BR_KEYS = {"_all"};

    public DataBinderMapper() {
    }

    /**
     * Any layout id other than the two fragment layouts gives null, so no binding is built for it.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.fragment_background) {
            return FragmentBackgroundBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.fragment_function) {
            return FunctionFragmentBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Only layouts with a <merge> root bind several views; the app has none.
        return null;
    }

    /**
     * The two known tags end in _0. Any other tag, null included, gives 0, because equals is
     * called on the literal.
     */
    int getLayoutId(String tag) {
        if ("layout/fragment_background_0".equals(tag)) {
            return R.layout.fragment_background;
        }
        if ("layout/fragment_function_0".equals(tag)) {
            return R.layout.fragment_function;
        }
        return 0;
    }

    /**
     * The id is checked against BR_KEYS' bounds, so 0 gives "_all" and a negative or larger id
     * gives null rather than an exception.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
