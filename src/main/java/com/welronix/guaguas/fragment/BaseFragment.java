package com.welronix.guaguas.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronix.guaguas.R;
import com.welronix.guaguas.util.UiUtils;

/**
 * In this fragment are defined all the common methods or fields to all the fragments
 */
public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    /**
     * Returns null so subclasses must inflate their own layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    protected void showProgressDialog(Context context) {
        // When requesting the data we show the user an animated icon
        mProgressDialog = UiUtils.showProgressDialog(getActivity(), R.drawable.progress_dialog_icon_drawable_animation, context.getString(R.string.loading));
    }

    /**
     * Only valid after showProgressDialog; called first it throws because the dialog field is
     * still null.
     */
    protected void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
