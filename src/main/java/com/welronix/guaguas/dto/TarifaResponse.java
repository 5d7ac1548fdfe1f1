package com.welronix.guaguas.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the fare service; the tarifa is null when the journey is unknown.
 */
public class TarifaResponse {

    /**
     * Gson leaves this null when the reply has no "tarifa" key.
     */
    @SerializedName("tarifa")
    @Expose
    private Tarifa tarifa;

    /**
     * @return The tarifa
     */
    public Tarifa getTarifa() {
        return tarifa;
    }
}
