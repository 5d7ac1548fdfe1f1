/*
 * Lists the stops of the selected line for one direction and lets the user switch direction or
 * open a stop. onActivityCreated either redraws a list it still holds or finds the views, reads
 * the selected line from the application and starts ParadasAsyncTask, whose answer comes back
 * through onPostExecute or onConnectionError. mDirection is shared by the request, the swipe
 * button, the action bar text and the stop handed on when an item is tapped. On an error the swipe
 * button gives way to a try-again button that repeats the request for the current direction.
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
import android.widget.Button;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.LineaDetailActivity;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.adapter.ParadasAdapter;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.parser.paradas.IParadasHtmlParser;
import com.welronix.guaguas.parser.paradas.ParadasAsyncTask;

import java.util.List;

/**
 * Paradas de las lineas
 */
public class ParadasFragment extends BaseFragment implements ParadasAdapter.OnParadaClickListener,
		IParadasHtmlParser {

	private Context mContext;

	private List<Parada> mParadas;
	private ParadasAdapter mParadasAdapter;

	private RecyclerView mListRecyclerView;

	private Linea mSelectedLinea;

	/**
	 * Direction code sent with each request; the swipe button alternates it between "11" and "12".
	 */
	private String mDirection = "11";

	private Button mSwipeBTN;

	private Button mTryAgainBTN;

	public ParadasFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_paradas, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Bound here as well as in initDataFragment, so the swipe button also works when a held
		// list is only redrawn.
		initFab();
	}

	private void initComponents() {
		mListRecyclerView = (RecyclerView) getView().findViewById(R.id.rv_paradas);
		mListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

		// Try Again
		mTryAgainBTN = (Button) getView().findViewById(R.id.btn_try_again);
		mTryAgainBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initRequest(mDirection);
			}
		});
	}

	/**
	 * mContext and the views come first, since initRequest shows a dialog on mContext and the
	 * callbacks touch the buttons; mSelectedLinea is read before initRequest uses its number.
	 */
	private void initDataFragment() {
		mContext = getActivity();
		initComponents();
		mSelectedLinea = ((GuaguasApplication) getActivity().getApplication()).getSelectedLinea();
		initRequest(mDirection);
		initFab();
	}

	/**
	 * Init Floating Action Button
	 */
	private void initFab() {
		mSwipeBTN = (Button) getView().findViewById(R.id.btn_swipe);
		mSwipeBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Making the swipe between directions
				if (mDirection == "11") {
					mDirection = "12";
				} else {
					mDirection = "11";
				}

				initRequest(mDirection);
			}
		});
	}

	private void initRequest(String idTrayecto) {
		// The progress dialog stays up until a callback dismisses it.
		showProgressDialog(mContext);
		ParadasAsyncTask paradasAsyncTask = new ParadasAsyncTask(this);
		// Selected linea number plus the idTrayecto which is the direction
		paradasAsyncTask.execute(mSelectedLinea.getNumber(), idTrayecto);
	}

	@Override
	public void onConnectionError(String error) {
		// The swipe button is hidden so only the try-again button can repeat the request.
		dismissProgressDialog();

		mSwipeBTN.setVisibility(View.GONE);
		mTryAgainBTN.setVisibility(View.VISIBLE);
		Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPostExecute(List<Parada> paradaList) {
		// The cast below means the host must be a LineaDetailActivity; it is given the direction
		// whose stops were just loaded.
		if (paradaList != null) {
			mSwipeBTN.setVisibility(View.VISIBLE);
			mTryAgainBTN.setVisibility(View.GONE);
			dismissProgressDialog();
			mParadas = paradaList;
			updateParadasList();

			// Setting dynamic direction on actionBar
			((LineaDetailActivity)getActivity()).setLineDescription(mDirection);
		}
	}

	private void updateParadasList() {
		if (mParadas != null) {
			// A new adapter replaces the old one each time, so after a switch only the new
			// direction's stops are listed.
			mParadasAdapter = new ParadasAdapter(mParadas, this);
			mListRecyclerView.setAdapter(mParadasAdapter);
		}
	}

	@Override
	public void onItemClick(Parada parada) {
		// Stop and direction are stored on the application before the detail activity starts, so
		// both are in place when it opens.
		showProgressDialog(mContext);
		// Set parada and direction on app storage
		((GuaguasApplication) getActivity().getApplication()).setSelectedParada(parada);
		((GuaguasApplication) getActivity().getApplication()).setDirection(mDirection);
		Intent intent = new Intent(mContext, ParadaDetailActivity.class);
		mContext.startActivity(intent);
		dismissProgressDialog();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A view made anew while the list is held rebuilds the views on the current activity and
		// reuses the list without a new request; a fragment with no list asks for it.
		mContext = getActivity();
		if (mParadas != null) {
			initComponents();
			updateParadasList();
		} else {
			initDataFragment();
		}
	}
}
