/*
 * Binds the fragment_background layout: a root FrameLayout and a RecyclerView exposed as
 * rvBackground. The constructor maps the views once, then invalidateAll sets a dirty bit and asks
 * for a rebind. executeBindings only clears that bit because nothing is bound, so
 * hasPendingBindings turns false after the first pass. setVariable and onFieldChange answer false
 * because the layout declares no variables or observables. bind accepts only a root whose tag
 * names this layout.
 */
package com.solronex.daddyapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import cc.liteweather.theweather.R;

/**
 * Binding of layout fragment_background, written by hand as data binding 1.3.1's compiler would
 * generate it (the layout has no variables or expressions).
 */
public class FragmentBackgroundBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the view id rv_background to slot 1 of the array that mapBindings fills; slot 0 is the
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rv_background, 1);
    }

    private final FrameLayout mboundView0;
    public final RecyclerView rvBackground;
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to the single bit
     * 1; zero means no rebind is pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentBackgroundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and the RecyclerView at 1, matching sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the root; setRootTag then stores
        // this binding on the root view.
        this.mboundView0.setTag(null);
        this.rvBackground = (RecyclerView) bindings[1];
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
            mDirtyFlags = 0;
        }
    }

    public static FragmentBackgroundBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_background; the message shows the tag that
        // was found, which may be null.
        if (!"layout/fragment_background_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBackgroundBinding(bindingComponent, view);
    }
}
