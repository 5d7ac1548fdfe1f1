/*
 * Builds Retrofit services for the fare endpoints and starts asynchronous calls whose results
 * reach the caller's Callback. All calls share one static OkHttpClient and one Retrofit builder
 * over the base URL. When converting bodies, the scalar converter is tried before Gson.
 */
package com.welronix.guaguas.parser.tarifas;

import com.welronix.guaguas.dto.ParadasTarifas;
import com.welronix.guaguas.dto.TarifaResponse;
import com.welronix.guaguas.parser.TitsaUrl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Client {
    public static final String API_BASE_URL_WEB = "https://titsa.com/ajax/";


    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    static OkHttpClient okHttpClient = httpClient.build();
    private static Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .setLenient()
            .create();
    private static Retrofit.Builder builderTarifas =
            new Retrofit.Builder()
                    .baseUrl(TitsaUrl.of(API_BASE_URL_WEB))
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * Builds a new Retrofit from the shared builder on each call; both request methods go through
     * here, so each request gets a fresh service object.
     */
    private static <T> T createTarifasService(Class<T> serviceClass) {
        Retrofit retrofit = builderTarifas.build();
        return retrofit.create(serviceClass);
    }

    public void getParadasTarifaList(Callback callback, String idLinea) {
        ITarifas client = createTarifasService(ITarifas.class);
        // "11" is sent as the trip id on every stop-list request, so only the line id varies.
        Call<ParadasTarifas> callParadaTarifaList = client.getParadasTarifaList(idLinea, "11");
        callParadaTarifaList.enqueue(callback);
    }

    public void getTarifas(Callback callback, String idLinea, String idOrigen, String idDestino) {
        ITarifas iTarifas = createTarifasService(ITarifas.class);
        Call<TarifaResponse> callTarifa = iTarifas.getTarifas(idLinea, idOrigen, idDestino);
        callTarifa.enqueue(callback);
    }

}
