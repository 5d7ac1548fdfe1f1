/*
 * Receives the stops found near a map point, or an error string.
 */
package com.welronix.guaguas.parser.mapa;

import com.welronix.guaguas.dto.Parada;

import java.util.List;

public interface IMapaParser {
    void onPostExecute(List<Parada> listaParadas);
    void onConnectionError(String output);
}
