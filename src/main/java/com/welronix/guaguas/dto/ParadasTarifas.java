package com.welronix.guaguas.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stops of a line as the fare service lists them.
 */
public class ParadasTarifas {

    /**
     * Gson leaves this null, not empty, when the reply has no "paradas" key.
     */
    @SerializedName("paradas")
    @Expose
    private List<Parada> paradas;

    /**
     * @return The paradas
     */
    public List<Parada> getParadas() {
        return paradas;
    }
}
