/*
 * Runs a fare lookup screen. When the view is created, it starts a background task to load bus
 * lines and fills the line spinner with them. Picking a line requests that line's stops through
 * Client, and the returned stops fill both the origin and the destination spinner. Picking a stop
 * records its id. The button sends the line and the two stop ids and shows four fare amounts in a
 * card. Every spinner has a prompt at position 0, so a selected position p maps to index p - 1 of
 * mLineas or mParadas. The stop spinners stay disabled until the first stops response arrives.
 */
package com.welronix.guaguas.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.dto.ParadasTarifas;
import com.welronix.guaguas.dto.Tarifa;
import com.welronix.guaguas.dto.TarifaResponse;
import com.welronix.guaguas.parser.lineas.ILineasHtmlParser;
import com.welronix.guaguas.parser.lineas.LineasAsyncTask;
import com.welronix.guaguas.parser.tarifas.Client;
import com.welronix.guaguas.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TarifasFragment extends BaseFragment implements ILineasHtmlParser, View.OnClickListener {

    private Context                         mContext;
    private Spinner                         mLineaSP;
    private Spinner                         mParadaOrigenSP;
    private Spinner                         mParadaDestinoSP;
    private Button                          mConsultarBTN;
    private CardView                        mResultCV;

    /**
     * Selected line number and stop ids. Null means the prompt or nothing is chosen, and onClick
     * only queries fares when all three are non-null.
     */
    private String                          mLinea              = null;
    private String                          mParadaOrigen       = null;
    private String                          mParadaDestino      = null;
    /**
     * Set only in onPostExecute. Entry i appears at line spinner position i + 1.
     */
    private List<Linea>                     mLineas;
    /**
     * Replaced on each successful stops response and shared by both stop spinners, so the same
     * position in either spinner names the same stop.
     */
    private List<Parada>                    mParadas;

    private TextView                        mEfectivoTV;
    private TextView                        mBonoviaTV;
    private TextView                        mUniversitarioTV;
    private TextView                        mMensualTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_tarifas, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity, kept for the string lookups and toasts done later in the network
        // callbacks.
        mContext = getActivity();

        initComponents();

        // The task is handed this fragment, whose onPostExecute and onConnectionError handle the
        // outcome and dismiss the dialog shown just below.
        LineasAsyncTask asyncTask = new LineasAsyncTask(this, mContext);
        asyncTask.execute();
        showProgressDialog(mContext);
    }

    private void initComponents() {
        // Starts empty so mParadas holds a list before any stops have been fetched.
        mParadas = new ArrayList<>();

        mLineaSP =(Spinner) getView().findViewById(R.id.sp_linea);
        mLineaSP.setOnItemSelectedListener(itemSelectedLineasSpinner);
        mParadaOrigenSP =(Spinner) getView().findViewById(R.id.sp_parada_origen);
        mParadaOrigenSP.setOnItemSelectedListener(itemSelectedParadaOrigenSpinner);
        mParadaDestinoSP =(Spinner) getView().findViewById(R.id.sp_parada_destino);
        mParadaDestinoSP.setOnItemSelectedListener(itemSelectedParadaDestinoSpinner);
        mConsultarBTN = (Button) getView().findViewById(R.id.btn_tarifas_result);
        mConsultarBTN.setOnClickListener(this);
        mEfectivoTV = (TextView) getView().findViewById(R.id.tv_tarifa_efectivo);
        mBonoviaTV = (TextView) getView().findViewById(R.id.tv_tarifa_bonovia);
        mUniversitarioTV = (TextView) getView().findViewById(R.id.tarifa_bonouniversitario);
        mMensualTV = (TextView) getView().findViewById(R.id.tv_tarifa_mensual);
        mResultCV = (CardView) getView().findViewById(R.id.cv_tarifas_result);
        // Hidden until a fare response carries a Tarifa.
        mResultCV.setVisibility(View.GONE);

        // Enabled again by updateSpinner once a stops response fills them.
        mParadaOrigenSP.setEnabled(false);
        mParadaDestinoSP.setEnabled(false);
    }

    @Override
    public void onConnectionError(String msg) {
        Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
        dismissProgressDialog();
    }

    @Override
    public void onPostExecute(List<Linea> res) {
        // Only a non-null list replaces mLineas and rebuilds the spinner.
        if (res != null) {
            mLineas = res;
            // Spinner entries: the prompt first, then one per line
            List<String> lLineas = new ArrayList<>();
            lLineas.add(mContext.getString(R.string.tarifas_select_linea));
            // Each entry is the number and description joined by " - ", in the same order as
            // mLineas so the index mapping holds.
            for (Linea linea : mLineas) lLineas.add(linea.getNumber() + " - " + linea.getDesc());
            updateSpinner(mLineaSP, lLineas);
            dismissProgressDialog();
        }
    }

    /**
     * Enables the spinner and gives it a new adapter, replacing its entries. Position 0 is
     * whatever string the caller put first, which every caller makes a prompt.
     */
    private void updateSpinner(Spinner spinner, List<String> spinnerList) {
        spinner.setEnabled(true);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Fetches the stops of the given line number asynchronously. The callback rebuilds both stop
     * spinners from the same list.
     */
    private void initParadasRequest(String line) {
        Callback<ParadasTarifas> callback = new Callback<ParadasTarifas>() {
            @Override
            public void onResponse(Call<ParadasTarifas> call, Response<ParadasTarifas> response) {
                // An unsuccessful status leaves mParadas and both spinners as they were.
                if (response.isSuccessful()) {
                    // Stored before the spinners are rebuilt, so the position-to-index mapping
                    // used by the stop listeners matches the new entries.
                    mParadas = response.body().getParadas();

                    List<String> lParadaOrigen = new ArrayList<>();
                    List<String> lParadaDestino = new ArrayList<>();
                    lParadaOrigen.add(mContext.getString(R.string.tarifas_select_parada_origen));
                    lParadaDestino.add(mContext.getString(R.string.tarifas_select_parada_destino));

                    // A body that carries no stops leaves both spinners with their prompt alone, so
                    // no stop of the previous line is left to pick.
                    if (mParadas != null) {
                        for (Parada parada : mParadas) {
                            lParadaOrigen.add(parada.getName());
                            lParadaDestino.add(parada.getName());
                        }
                    }

                    updateSpinner(mParadaOrigenSP, lParadaOrigen);
                    updateSpinner(mParadaDestinoSP, lParadaDestino);
                }
                // Placed outside the success branch, so the dialog closes whatever the HTTP
                // status.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ParadasTarifas> call, Throwable t) {
                // String.valueOf turns a null message into the text "null".
                Log.i("Error", String.valueOf(t.getMessage()));
                Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        };

        new Client().getParadasTarifaList(callback, line);
    }

    private AdapterView.OnItemSelectedListener itemSelectedLineasSpinner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any new line choice hides the four fare texts, so a fare shown for an earlier choice
            // is not left on screen. The card itself is not hidden here.
            UiUtils.setVisibilityToViews(View.GONE, mEfectivoTV, mBonoviaTV, mUniversitarioTV, mMensualTV);
            String select_item = mLineaSP.getSelectedItem().toString();

            // Compares the shown text with the prompt string. Choosing the prompt clears only
            // mLinea and keeps any stop ids already chosen.
            if (select_item.equals(mContext.getString(R.string.tarifas_select_linea)) || mLineas == null) {
                mLinea = null;
            } else {
                // Se restan 1 unidad a la posición porque el primer item del listado
                // es el de seleccione una línea
                mLinea = mLineas.get(position - 1).getNumber();
                // For example, position 3 picks mLineas index 2, and that line's number is sent
                // for its stops. The stops callback closes this dialog.
                showProgressDialog(mContext);
                initParadasRequest(mLinea);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedParadaOrigenSpinner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiUtils.setVisibilityToViews(View.GONE, mEfectivoTV, mBonoviaTV, mUniversitarioTV, mMensualTV);
            String select_item = mParadaOrigenSP.getSelectedItem().toString();

            // Stores the stop id, not the shown name. For example, position 1 takes mParadas index
            // 0.
            if (select_item.equals(mContext.getString(R.string.tarifas_select_parada_origen)))
                mParadaOrigen = null;
            else
                // Se restan 1 unidad a la posición porque el primer item del listado
                // es el de seleccione una parada
                mParadaOrigen = mParadas.get(position - 1).getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedParadaDestinoSpinner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UiUtils.setVisibilityToViews(View.GONE, mEfectivoTV, mBonoviaTV, mUniversitarioTV, mMensualTV);
            String select_item = mParadaDestinoSP.getSelectedItem().toString();

            // Same mapping as the origin spinner over the same mParadas list, so position 2 takes
            // the id at index 1.
            if (select_item.equals(mContext.getString(R.string.tarifas_select_parada_destino)))
                mParadaDestino = null;
            else
                // Se restan 1 unidad a la posición porque el primer item del listado
                // es el de seleccione una parada
                mParadaDestino = mParadas.get(position - 1).getId();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onClick(View v) {
        // Hidden on every click, so an earlier result disappears both while a new request runs and
        // when the check below fails.
        mResultCV.setVisibility(View.GONE);
        // All three selections are required. Otherwise only a short toast is shown and no request
        // is made.
        if(mLinea != null & mParadaOrigen != null & mParadaDestino != null){
            showProgressDialog(mContext);
            initTarifasRequest();
        } else {
            Toast.makeText(mContext, R.string.select_line_and_stops, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads mLinea, mParadaOrigen and mParadaDestino when it is called, so it sends the values
     * checked in onClick.
     */
    private void initTarifasRequest() {
        Callback<TarifaResponse> callback = new Callback<TarifaResponse>() {
            @Override
            public void onResponse(Call<TarifaResponse> call, Response<TarifaResponse> response) {
                if (response.isSuccessful()) {
                    // When the body has no Tarifa, nothing is filled in and the card stays hidden
                    // from the click.
                    Tarifa tarifa = response.body().getTarifa();

                    if (tarifa != null) {
                        // Each amount is turned into text with a euro sign appended.
                        mEfectivoTV.setText(tarifa.getTarifaEfectivo() + "€");
                        mBonoviaTV.setText(tarifa.getTarifaBonovia() + "€");
                        mUniversitarioTV.setText(tarifa.getTarifaUniversitarios() + "€");
                        mMensualTV.setText(tarifa.getTarifaBonomensual() + "€");
                        mResultCV.setVisibility(View.VISIBLE);
                        // Shows the texts again, since the spinner listeners hid them.
                        UiUtils.setVisibilityToViews(View.VISIBLE, mEfectivoTV, mBonoviaTV, mUniversitarioTV, mMensualTV);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<TarifaResponse> call, Throwable t) {
                Log.i("Error", String.valueOf(t.getMessage()));
                Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        };
        new Client().getTarifas(callback, mLinea, mParadaOrigen, mParadaDestino);
    }
}
