/*
 * Receives the parsed list of lines, or an error string when none arrived.
 */
package com.welronix.guaguas.parser.lineas;

import com.welronix.guaguas.dto.Linea;

import java.util.List;

public interface ILineasHtmlParser {
    void onPostExecute(List<Linea> listaLineas);
    void onConnectionError(String output);
}
