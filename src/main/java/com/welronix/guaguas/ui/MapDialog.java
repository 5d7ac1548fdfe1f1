package com.welronix.guaguas.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.dto.Parada;

/**
 * Shows the stop tapped on a map and opens its detail, where its arrival times are asked for.
 */
public class MapDialog extends Dialog {

    /**
     * context must be able to start an activity. Outside an Activity, startActivity needs
     * FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
     */
    public MapDialog(final Context context, final String idParada) {
        super(context);
        setContentView(R.layout.dialog_map);
        ((TextView) findViewById(R.id.tv_map_dialog_title))
                .setText(context.getString(R.string.stop) + " " + idParada);
        findViewById(R.id.btn_map_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id is known here; the stop detail brings its name and coordinates.
                ((GuaguasApplication) context.getApplicationContext()).setSelectedParada(new Parada(idParada));
                // The intent carries no extras. The stop travels only through the application, so
                // it has to be set just above.
                context.startActivity(new Intent(context, ParadaDetailActivity.class));
                dismiss();
            }
        });
    }
}
