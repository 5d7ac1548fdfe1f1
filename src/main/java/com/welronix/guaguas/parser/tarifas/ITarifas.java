package com.welronix.guaguas.parser.tarifas;

import com.welronix.guaguas.dto.ParadasTarifas;
import com.welronix.guaguas.dto.TarifaResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Fare endpoints relative to the client's base URL: a GET listing a line's stops by line and trip
 * query values, and a form-encoded POST asking the fare between origin and destination stops.
 */
public interface ITarifas {

    @GET("xItinerario.php")
    Call<ParadasTarifas> getParadasTarifaList(@Query("id_linea") String id_linea, @Query("id_trayecto") String id_trayecto);

    @FormUrlEncoded
    @POST("xGetTarifaParadaRealNewDev.php")
    Call<TarifaResponse> getTarifas(@Field("id_linea") String id_linea, @Field("id_origen") String id_origen, @Field("id_destino") String id_destino);
}
