/*
 * Asks the TITSA mobile service for the arrival times at a stop. The base URL goes through
 * TitsaUrl.of, so setting the titsa.url system property points requests at another server. Each
 * call builds the ITiempo service and queues the request without blocking, and the result or
 * failure reaches the caller's callback.
 */
package com.welronix.guaguas.parser.tiempo;

import com.welronix.guaguas.dto.LineasTiempo;
import com.welronix.guaguas.parser.TitsaUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the arrival times of a stop under API_BASE_URL_MOVIL.
 */
public class Client {
    public static final String API_BASE_URL_MOVIL = "https://movil.titsa.com/ajax/";

    /**
     * Static, so TitsaUrl.of runs once, when the class is first loaded. A titsa.url set after that
     * does not change this base URL.
     */
    private static Retrofit.Builder builderTiempo =
            new Retrofit.Builder()
                    .baseUrl(TitsaUrl.of(API_BASE_URL_MOVIL))
                    .addConverterFactory(GsonConverterFactory.create());

    public void getLineasTiempoList(Callback<LineasTiempo> callback, String idParada) {
        ITiempo client = builderTiempo.build().create(ITiempo.class);
        Call<LineasTiempo> callLineasTiempo = client.getLineasTiempoList(idParada);
        // enqueue runs the request in the background and reports to callback.
        callLineasTiempo.enqueue(callback);
    }
}
