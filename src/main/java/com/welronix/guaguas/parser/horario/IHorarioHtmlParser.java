/*
 * Callback pair for a timetable fetch: a parsed timetable, or an error string.
 */
package com.welronix.guaguas.parser.horario;

import com.welronix.guaguas.dto.Horario;

public interface IHorarioHtmlParser {
    void onPostExecute(Horario horario);
    void onConnectionError(String output);
}
