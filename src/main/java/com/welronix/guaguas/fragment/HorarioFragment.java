/*
 * Fetches and shows the timetable of the line chosen elsewhere in the app. onActivityCreated picks
 * the path: with no Horario held it binds the views, reads the selected Linea from
 * GuaguasApplication, starts HorarioAsyncTask with the line number and shows the progress dialog;
 * with one held it rebinds the views and redraws. The task reports back through onPostExecute or
 * onConnectionError. Drawing sets the title and info from HTML, loads the timetable HTML into the
 * WebView and scrolls the surrounding ScrollView to the top, both right away and again once the
 * page has finished loading.
 */
package com.welronix.guaguas.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Horario;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.parser.horario.HorarioAsyncTask;
import com.welronix.guaguas.parser.horario.IHorarioHtmlParser;

public class HorarioFragment extends BaseFragment implements IHorarioHtmlParser {

    private Context mContext;
    private Horario mHorario;

    private TableLayout mHorarioTL;

    private WebView mHorarioWV;

    private TextView mTitleTV;

    private ScrollView mHorarioSV;

    private TextView mInfoTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_horario, container, false);
    }

    /**
     * Setup waits for onActivityCreated, which runs after this and chooses between fetching and
     * redrawing.
     */
    @Override
    public void onViewCreated(android.view.View view, @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initDataFragment() {
        mContext = getActivity();
        initComponents();

        Linea linea = ((GuaguasApplication) getActivity().getApplication()).getSelectedLinea();
        HorarioAsyncTask horarioAsyncTask = new HorarioAsyncTask(this);
        // Needs a selected Linea in GuaguasApplication; if none is set, getNumber() throws a
        // NullPointerException.
        horarioAsyncTask.execute(linea.getNumber());
        showProgressDialog(mContext);
    }

    private void initComponents() {
        mTitleTV = (TextView) getView().findViewById(R.id.tv_horario_title);
        mHorarioTL = (TableLayout) getView().findViewById(R.id.tl_horario);
        mInfoTV = (TextView) getView().findViewById(R.id.tv_horario_info);

        mHorarioWV = (WebView) getView().findViewById(R.id.wv_horario);
        mHorarioSV = (ScrollView) getView().findViewById(R.id.sv_horario);
        // The client's onPageFinished scrolls back to the top once the WebView has its content,
        // which can change the ScrollView's height.
        mHorarioWV.setWebViewClient(new WebClient());
    }

    protected void addHorarioMatrix(String[][] data, String html) {
        mHorarioWV.loadData(html, "text/html", "UTF-8");
    }

    @Override
    public void onConnectionError(String message) {
        // Closes the dialog opened in initDataFragment; mHorario stays null, so the next
        // onActivityCreated starts a new fetch.
        dismissProgressDialog();
        // When we don't have any connection we show a message to the user
        Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPostExecute(Horario horario) {
        // A null horario or a fragment no longer added leaves the dialog open and the screen
        // unchanged.
        if (horario != null && isAdded()) {
            dismissProgressDialog();
            mHorario = horario;
            updateHorario();
        }
    }

    private void updateHorario() {
        if (mHorario != null) {
            mTitleTV.setText(Html.fromHtml(mHorario.getTitle()));
            addHorarioMatrix(mHorario.getHorario(), mHorario.getData());
            mInfoTV.setText(Html.fromHtml(mHorario.getInfo()));
        }
        // The scroll is posted so it runs after the new content's layout pass; it is posted even
        // when mHorario is null.
        mHorarioSV.post(new Runnable() {
            public void run() {
                mHorarioSV.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a timetable held the views are bound again and it is redrawn; a fetch starts
        // whenever no timetable is loaded, a fragment recreated from a saved state included.
        if (mHorario != null) {
            if (isAdded()) {
                // The views are looked up again because the stored references belong to the
                // previous view hierarchy.
                initComponents();
                updateHorario();
            }
        } else {
            initDataFragment();
        }
    }

    /**
     * A non-static inner class, so it can reach the enclosing fragment's mHorarioSV.
     */
    private class WebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHorarioSV.post(new Runnable() {
                public void run() {
                    mHorarioSV.scrollTo(0, 0);
                }
            });
        }
    }
}
