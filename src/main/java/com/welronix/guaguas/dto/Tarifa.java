/*
 * Maps a set of fares from JSON through Gson: four String values, each bound by @SerializedName to
 * a snake_case key, with plain getters and setters. Values stay as the text the source sends, so
 * no number parsing or currency handling happens here. A key absent from the JSON leaves its field
 * null.
 */
package com.welronix.guaguas.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tarifa {

    @SerializedName("tarifa_efectivo")
    @Expose
    private String tarifaEfectivo;

    @SerializedName("tarifa_bonovia")
    @Expose
    private String tarifaBonovia;

    @SerializedName("tarifa_universitarios")
    @Expose
    private String tarifaUniversitarios;

    /**
     * This field and its accessors are read from and written to the JSON key tarifa_jubilados,
     * whatever the Java name says.
     */
    @SerializedName("tarifa_jubilados")
    @Expose
    private String tarifaBonomensual;

    /**
     * @return The tarifaEfectivo
     */
    public String getTarifaEfectivo() {
        return tarifaEfectivo;
    }

    /**
     * @param tarifaEfectivo The tarifa_efectivo
     */
    public void setTarifaEfectivo(String tarifaEfectivo) {
        this.tarifaEfectivo = tarifaEfectivo;
    }

    /**
     * @return The tarifaBonovia
     */
    public String getTarifaBonovia() {
        return tarifaBonovia;
    }

    /**
     * @param tarifaBonovia The tarifa_bonovia
     */
    public void setTarifaBonovia(String tarifaBonovia) {
        this.tarifaBonovia = tarifaBonovia;
    }

    /**
     * @return The tarifaUniversitarios
     */
    public String getTarifaUniversitarios() {
        return tarifaUniversitarios;
    }

    /**
     * @param tarifaUniversitarios The tarifa_universitarios
     */
    public void setTarifaUniversitarios(String tarifaUniversitarios) {
        this.tarifaUniversitarios = tarifaUniversitarios;
    }

    /**
     * @return The tarifaBonomensual
     */
    public String getTarifaBonomensual() {
        return tarifaBonomensual;
    }

    /**
     * @param tarifaBonomensual The tarifa_jubilados
     */
    public void setTarifaBonomensual(String tarifaBonomensual) {
        this.tarifaBonomensual = tarifaBonomensual;
    }

}
