/*
 * Lets the user type a stop number and open its details. The button accepts exactly four
 * characters: it stores a new Parada built from the text as the selected stop on the application
 * and starts ParadaDetailActivity, while any other length, such as "123", does nothing.
 */
package com.welronix.guaguas.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.dto.Parada;

/**
 * Escoger la parada asociada a la linea
 */
public class ProximaFragment extends BaseFragment {

	private Context mContext;

	private EditText mNumberET;
	private Button mConsultarBTN;

	public ProximaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_proxima, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mContext is set before initComponents so the click handler has it when building its
		// Intent.
		mContext = getActivity();
		initComponents();
	}

	private void initComponents() {
		mNumberET = (EditText) getView().findViewById(R.id.et_proxima_number);

		mConsultarBTN = (Button) getView().findViewById(R.id.btn_proxima);
		mConsultarBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check counts characters, so "1234" passes and "12345" is ignored.
				if (mNumberET.getText().length() == 4) {
					((GuaguasApplication) getActivity().getApplication()).setSelectedParada(new Parada(mNumberET.getText().toString()));
					startActivity(new Intent(mContext, ParadaDetailActivity.class));
				}
			}
		});
	}
}
