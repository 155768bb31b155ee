/*
 * Screen that inflates its layout through data binding and keeps the generated binding. It has no
 * setup of its own: setupContent is empty, and the base class only styles a toolbar if the layout
 * contains one.
 */
package com.solronex.daddyapp.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronex.daddyapp.databinding.FunctionFragmentBinding;

final public class FunctionFragment extends AnimatedFragment {

    private FunctionFragmentBinding binding;
    /**
     * Instances carry an empty argument Bundle.
     */
    private static FunctionFragment newInstance() {
        Bundle arguments = new Bundle();

        FunctionFragment fragment = new FunctionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setupContent() {
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself;
        // the binding is kept for later access to the bound views.
        binding = DataBindingUtil.inflate(
                inflater,
                cc.liteweather.theweather.R.layout.fragment_function,
                container,
                false
        );

        return binding.getRoot();
    }
}
