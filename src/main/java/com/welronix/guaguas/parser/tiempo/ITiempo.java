package com.welronix.guaguas.parser.tiempo;

import com.welronix.guaguas.dto.LineasTiempo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoint resolved relative to the base URL set in Client.
 */
public interface ITiempo {

    /**
     * The path has no leading slash, so it resolves under /ajax/ of the base URL rather than from
     * the host root.
     */
    @GET("jsonTiemposParada.php")
    Call<LineasTiempo> getLineasTiempoList(@Query("IdParada") String idParada);
}
