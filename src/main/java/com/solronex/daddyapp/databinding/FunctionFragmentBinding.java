/*
 * Binds a layout whose only mapped view is its root FrameLayout. The flow is the same as other
 * bindings without data: the constructor maps the root, invalidateAll marks one dirty bit and
 * requests a rebind, and executeBindings just clears it. Variables and field changes are refused,
 * and bind checks the root's layout tag first.
 */
package com.solronex.daddyapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding of layout fragment_function (its data block names this class), written by hand as data
 * binding 1.3.1's compiler would generate it (the layout has no variables or expressions).
 */
public class FunctionFragmentBinding extends ViewDataBinding {

    private final FrameLayout mboundView0;
    /**
     * All bits are set until invalidateAll reduces the value to bit 1; zero means nothing is
     * pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FunctionFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot, for the root only. No include table or id map is passed because no inner view
        // is referenced.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, null, null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only the flag is reset, so hasPendingBindings reports false after the first rebind.
            mDirtyFlags = 0;
        }
    }

    public static FunctionFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for fragment_function passes; any other view gets a RuntimeException
        // naming its tag.
        if (!"layout/fragment_function_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FunctionFragmentBinding(bindingComponent, view);
    }
}
