package com.welronix.guaguas.parser.horario;

import android.os.AsyncTask;

import com.welronix.guaguas.dto.Horario;
import com.welronix.guaguas.parser.TitsaUrl;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fetches one line's timetable page on a background thread and hands the result to the delegate on
 * the UI thread; a failed fetch or a page without the expected elements returns null.
 */
public class HorarioAsyncTask extends AsyncTask<String, Void, Horario> {

    private IHorarioHtmlParser mIHorarioHtmlParser;

    public HorarioAsyncTask(IHorarioHtmlParser delegate) {
        this.mIHorarioHtmlParser = delegate;
    }

    @Override
    protected Horario doInBackground(String... strings) {
        Horario horario = null;
        String idLinea = strings[0];
        Document doc = null;
        String body;

        try {
            doc = Jsoup.connect(TitsaUrl.of("https://movil.titsa.com/horariosmovil.php?IdLinea=") + idLinea).get();
            Element contenidoEntero = doc.select("#ContenidoEntero").get(0);
            body = contenidoEntero.html();
            // Collapses the whole table markup into a single <TABLE> marker so the text before and
            // after it can be split apart below.
            body = body.replaceAll("(<table)((.|\\n)*)(<\\/table>)", "<TABLE>");

            Element tabla = contenidoEntero.select("table").get(0).child(0);
            int numFilas = tabla.children().size();
            int numColumnas = tabla.child(0).children().size();
            // Rows are sized by the first row's cell count; shorter rows are padded with empty
            // strings, and a longer row's extra cells are dropped.
            String[][] resultados = new String[numFilas][numColumnas];

            for (int i = 0; i < numFilas; i++) {
                for (int j = 0; j < numColumnas; j++) {
                    int numColumnasReal = tabla.child(i).children().size();
                    if (j >= numColumnasReal) {
                        resultados[i][j] = "";
                    } else {
                        resultados[i][j] = tabla.child(i).child(j).text();
                    }
                }
            }

            String[] separate = body.split("(<TABLE>)");

            String title = separate[0];
            // Needs text on both sides of the marker, otherwise this index is out of range and the
            // page counts as failed.
            String info = separate[1];
            horario = new Horario(title, info, resultados, contenidoEntero.select("table").get(0).outerHtml());
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return horario;
    }

    @Override
    protected void onPostExecute(Horario horario) {
        super.onPostExecute(horario);
        // A null result means the fetch failed, and it is reported as a connection error.
        if (horario != null) {
            this.mIHorarioHtmlParser.onPostExecute(horario);
        } else {
            this.mIHorarioHtmlParser.onConnectionError("ERROR");
        }
    }
}
