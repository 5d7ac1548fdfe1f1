/*
 * Lists every bus line, taken from the local greenDAO store or, when the store is empty, from the
 * network, and lets the user filter the list and open a line's detail. onViewCreated binds the
 * views and calls loadFromDatabase. A non-empty table goes straight to the adapter. An empty one
 * opens a dialog that cannot be cancelled and starts LineasAsyncTask. On success onPostExecute
 * inserts the result in one transaction and shows it. On failure onConnectionError shows the
 * no-data layout, whose retry button calls loadFromDatabase again. A search view in the options
 * menu filters the loaded list as the user types.
 */
package com.welronix.guaguas.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.LineaDetailActivity;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.adapter.LineasAdapter;
import com.welronix.guaguas.dto.DaoSession;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.LineaDao;
import com.welronix.guaguas.parser.lineas.ILineasHtmlParser;
import com.welronix.guaguas.parser.lineas.LineasAsyncTask;
import com.welronix.guaguas.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LineasFragment extends BaseFragment implements LineasAdapter.OnLineaClickListener, ILineasHtmlParser {

    private Context mContext;
    private RecyclerView mListRecyclerView;
    private LineasAdapter mLineasAdapter;
    private List<Linea> mLineas;
    private LinearLayout mNolinesLL;
    private Button mReintentarBTN;
    private LineaDao mLineaDao;
    /**
     * Set before the task starts, because both onPostExecute and onConnectionError dismiss it.
     */
    private ProgressDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is not called and the search item is
        // never added.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_lineas, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initSearchView(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initComponents();
        // Must be bound before loadFromDatabase, whose data path sets the adapter on this view.
        mListRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_lineas);
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        loadFromDatabase();
    }

    private void initComponents() {
        // When there isn't any internet connection we show to the user that there isn't any data to show and a message that says it
        mNolinesLL = (LinearLayout) getView().findViewById(R.id.ll_nolines);
        // Retry button
        mReintentarBTN = (Button) getView().findViewById(R.id.btn_reintentar);
        mReintentarBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We get all the lineas
                loadFromDatabase();
            }
        });
    }

    /**
     * Loads the data from the database. If there isn't any data it calls the web to get it
     */
    private void loadFromDatabase() {
        // Greendao
        DaoSession daoSession = ((GuaguasApplication) getActivity().getApplication()).getDaoSession();
        mLineaDao = daoSession.getLineaDao();
        // Any stored row counts as a full cache: only an empty table leads to a network load.
        List<Linea> lineas = mLineaDao.queryBuilder().list();
        if (lineas.isEmpty()) {
            // We get all the lineas since there isn't any in the database
            mDialog = UiUtils.showProgressDialog(mContext, R.drawable.progress_dialog_icon_drawable_animation, mContext.getString(R.string.update_database));
            // The back button cannot close the dialog; only the task's callbacks dismiss it.
            mDialog.setCancelable(false);
            mLineaDao.deleteAll();
            LineasAsyncTask lineasAsyncTask =
                    new LineasAsyncTask(this, mContext);
            lineasAsyncTask.execute();
        } else {
            updateLineasList(lineas);
            mNolinesLL.setVisibility(View.GONE);
        }
    }

    private void initSearchView(Menu menu, MenuInflater inflater) {

        // Removes the items already in the menu before inflating the search menu, so those earlier
        // items are replaced by this fragment's.
        menu.clear();
        inflater.inflate(R.menu.search_option_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // Assumes the host is MainActivity; the action bar's themed context makes the search view
        // match the bar.
        SearchView mSearchView = new SearchView(((MainActivity) mContext).getSupportActionBar().getThemedContext());
        // Shown in the bar when there is room, collapsed to an icon that expands into the text
        // field.
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setActionView(searchItem, mSearchView);
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // mLineas and mLineasAdapter are null until a list has loaded; typing before that
                // filters nothing.
                if (mLineas == null) {
                    return true;
                }
                // Each filter starts from the full mLineas, so deleting characters widens the
                // result again; only the adapter gets the narrowed list.
                List<Linea> filteredModelList = filter(mLineas, newText);
                mLineasAdapter.setLineas(filteredModelList);
                mListRecyclerView.scrollToPosition(0);
                System.out.println("on text change text: " + newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("on query submit: " + query);
                return true;
            }
        };
        mSearchView.setOnQueryTextListener(textChangeListener);
    }

    /**
     * The query is lower-cased and matched against the lower-cased description and the number as
     * stored. Example: query "12" keeps line "120" and any line whose description contains "12";
     * an empty query keeps every line.
     */
    private static List<Linea> filter(List<Linea> models, String query) {
        query = query.toLowerCase();

        final List<Linea> filteredModelList = new ArrayList<>();
        for (Linea model : models) {
            final String text = model.getNumber();
            String description = model.getDesc().toLowerCase();
            if (text.contains(query) || description.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    @Override
    public void onItemClick(Linea item) {
        ((GuaguasApplication) getActivity().getApplication()).setSelectedLinea(item);
        Intent intent = new Intent(mContext, LineaDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConnectionError(String message) {
        mNolinesLL.setVisibility(View.VISIBLE);
        // When we don't have any connection we show a message to the user
        Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
        // Closes the dialog opened in loadFromDatabase; the retry button opens a new one if the
        // table is still empty.
        mDialog.dismiss();
    }

    @Override
    public void onPostExecute(List<Linea> lineas) {
        // Once we have the data we store it into the Database for being available for being fast next time
        if (lineas != null) {
            // insertInTx writes every line in one transaction, so the next loadFromDatabase finds
            // rows and skips the network.
            mLineaDao.insertInTx(lineas);
            updateLineasList(lineas);
            mNolinesLL.setVisibility(View.GONE);
        }
        // Dismissed for both outcomes; a null list leaves the list and the no-data layout as they
        // were.
        mDialog.dismiss();
    }

    private void updateLineasList(List<Linea> lineas) {
        // mLineas stays the unfiltered source that search filters from, and the new adapter
        // replaces any filtered one.
        mLineas = lineas;
        mLineasAdapter = new LineasAdapter(mLineas, this);
        mListRecyclerView.setAdapter(mLineasAdapter);
    }
}
