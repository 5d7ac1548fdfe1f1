/*
 * Shows the stops saved as favourites in a vertical list and opens a stop's detail screen when one
 * is tapped. onViewCreated binds the views, then reads the list from PreferenceUtils and builds a
 * fresh FavouritesAdapter. onResume repeats that read, so favourites added or removed on other
 * screens appear on return. A null or empty result is swapped for an empty list and the no-data
 * layout is shown instead. A tap hands the chosen Parada over through the application object
 * rather than the Intent.
 */
package com.welronix.guaguas.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.adapter.FavouritesAdapter;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends BaseFragment implements FavouritesAdapter.OnParadaClickListener {

    private Context mContext;
    private RecyclerView mListRecyclerView;
    private FavouritesAdapter mParadasAdapter;

    private List<Parada> mParadas;
    private LinearLayout mNolinesLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_favourites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        initComponents();

        // On first display onResume runs after this, so the list is read and built a second time.
        updateParadasList();
    }

    private void initComponents() {
        // Shown to the user when there isn't any data to show
        mNolinesLL = (LinearLayout) getView().findViewById(R.id.ll_nolines);
        mListRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_favourites);
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void updateParadasList() {
        // We get all the favourite paradas
        mParadas = PreferenceUtils.getParadas(mContext);
        // A null list is replaced by an empty one, so the adapter never receives null.
        if (mParadas == null || mParadas.size() == 0) {
            mNolinesLL.setVisibility(View.VISIBLE);
            mParadas = new ArrayList<Parada>();
        } else
            mNolinesLL.setVisibility(View.GONE);

        // A new adapter is built on each call instead of updating the old one, so the screen
        // always matches the latest read.
        mParadasAdapter = new FavouritesAdapter(mContext, mParadas, this);
        mListRecyclerView.setAdapter(mParadasAdapter);
    }

    /**
     * The Parada is stored in GuaguasApplication before startActivity, which is where
     * ParadaDetailActivity finds it.
     */
    @Override
    public void onItemClick(Parada item) {
        ((GuaguasApplication) getActivity().getApplication()).setSelectedParada(item);
        Intent intent = new Intent(mContext, ParadaDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the favourites list to show added and removed paradas
        updateParadasList();
    }

}
