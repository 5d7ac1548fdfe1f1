/*
 * Receives a line's ordered stop list, or an error string.
 */
package com.welronix.guaguas.parser.paradas;

import com.welronix.guaguas.dto.Parada;

import java.util.List;

public interface IParadasHtmlParser {
    void onPostExecute(List<Parada> paradaList);
    void onConnectionError(String output);
}
