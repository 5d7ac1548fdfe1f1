/*
 * Holds one Gson-mapped response with a stop under "parada" and two lists of Linea under "lineas"
 * and "tiempos". Each field is bound to its JSON key through @SerializedName, and a key missing
 * from the JSON leaves its field null.
 */
package com.welronix.guaguas.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineasTiempo {
    @SerializedName("parada")
    @Expose
    private Parada parada;

    @SerializedName("lineas")
    @Expose
    private List<Linea> lineas;

    @SerializedName("tiempos")
    @Expose
    private List<Linea> tiempos;

    public Parada getParada() {
        return parada;
    }

    public void setParada(Parada parada) {
        this.parada = parada;
    }

    public List<Linea> getLineas() {
        return lineas;
    }

    public void setLineas(List<Linea> lineas) {
        this.lineas = lineas;
    }

    public List<Linea> getTiempos() {
        return tiempos;
    }

    public void setTiempos(List<Linea> tiempos) {
        this.tiempos = tiempos;
    }
}
