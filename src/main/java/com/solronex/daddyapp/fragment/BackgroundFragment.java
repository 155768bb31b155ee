/*
 * Shows a list of backgrounds. onCreateView inflates the layout through data binding and keeps the
 * binding in a field. setupContent builds a BackgroundAdapter with this fragment as its listener
 * and attaches it to the rv_background list.
 */
package com.solronex.daddyapp.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.adapter.BackgroundAdapter;
import com.solronex.daddyapp.databinding.FragmentBackgroundBinding;

public final class BackgroundFragment extends AnimatedFragment implements BackgroundAdapter.Listener {

    private BackgroundAdapter backgroundAdapter;
    private BackgroundAdapter adapter;
    private RecyclerView recyclerView;
    private FragmentBackgroundBinding binding;

    private static BackgroundFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void setupContent() {
        // The fragment is passed as the adapter's Listener, so the adapter's selections arrive in
        // onBackgroundSelected.
        adapter = new BackgroundAdapter(BackgroundFragment.this);
        recyclerView = (RecyclerView) findViewById3(R.id.rv_background);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        // A LinearLayoutManager with no orientation given lays the items out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);

    }

    @Override
    public final void onBackgroundSelected() {

    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_background, container, false);
        return binding.getRoot();
    }
}
