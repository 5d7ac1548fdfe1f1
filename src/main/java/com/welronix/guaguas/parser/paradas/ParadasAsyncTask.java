/*
 * Fetches the stops of one line and direction on a background thread, with strings[0] and
 * strings[1] sent as the line and route ids. The text of the first .ui-listview element holds two
 * sections split by '###': stop names separated by runs of '?', then coordinate pairs separated by
 * '|'. Names and coordinates are paired by position. Each name slot adds one entry, null when the
 * slot is empty or has no number in parentheses, so list indexes follow the slots. onPostExecute
 * passes a non-empty list on and reports an empty one as an error.
 */
package com.welronix.guaguas.parser.paradas;

import android.os.AsyncTask;
import android.util.Log;

import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.util.StringUtils;
import com.welronix.guaguas.parser.TitsaUrl;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ParadasAsyncTask extends AsyncTask<String, Void, List<Parada>> {

    List<Parada> mParadasList;
    private IParadasHtmlParser mIParadasHtmlParser;

    public ParadasAsyncTask(IParadasHtmlParser delegate) {
        this.mIParadasHtmlParser = delegate;
    }

    @Override
    protected List<Parada> doInBackground(String... strings) {
        String idLinea = strings[0];
        String idTrayecto = strings[1];
        this.mParadasList = new ArrayList<>();

        try {
            Document doc = Jsoup.connect(TitsaUrl.of("https://movil.titsa.com/ajax/jsonxItinerario.php?IdLinea=") + idLinea + "&IdTrayecto=" + idTrayecto).get();

            Elements elements = doc.select(".ui-listview");
            String content = elements.get(0).text();

            // Leftover tags become '?', the same separator used between names. A leading one is
            // then dropped so the first name is not an empty piece, and the trailing |") is
            // removed from the text.
            String noHTMLString = content.replaceAll("\\<.*?>", "?");
            noHTMLString = noHTMLString.replaceAll("^\\s*\\?\\s*", "");
            noHTMLString = noHTMLString.replaceAll("\\|\"\\)", "");

            List<String> arrays = Arrays.asList(noHTMLString.split("###"));
            List<String> paradas = Arrays.asList(arrays.get(0).split("(\\s*\\?+\\s*)+"));
            List<String> coordenadas = Arrays.asList(arrays.get(1).split("\\|"));

            for (int i = 0; i < paradas.size(); i++) {
                Parada parada = null;
                if (!paradas.get(i).isEmpty()) {
                    String nombreParada = paradas.get(i);
                    // The greedy .* makes the id the digits in the last parentheses, so Stop name
                    // (1234) gives 1234, while the stored name keeps the parentheses.
                    Pattern pattern = Pattern.compile(".*\\(([0-9]+)\\)");
                    Matcher mIdParada = pattern.matcher(nombreParada);
                    if (mIdParada.find()) {
                        String nombre = StringUtils.decodeUnicode(paradas.get(i));
                        parada = new Parada(mIdParada.group(1), nombre);
                        // Coordinates are read at the same index as the name, as
                        // latitude,longitude; an empty or ") entry leaves the stop without a
                        // position.
                        if (!coordenadas.get(i).isEmpty() && !coordenadas.get(i).equals("\")")) {
                            List<String> coordLatLng = Arrays.asList(coordenadas.get(i).split(","));
                            parada.setLatitude(Double.parseDouble(coordLatLng.get(0)));
                            parada.setLongitude(Double.parseDouble(coordLatLng.get(1)));
                        }
                    }
                }
                mParadasList.add(parada);
            }
            Log.i("A", "");
        } catch (IndexOutOfBoundsException e){
            // A reply cut short is not a list of the line's stops: it is reported as an error.
            this.mParadasList.clear();
            FirebaseCrash.log("idLinea: " +  strings[0] + "idTrayecto: " + strings[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.mParadasList;
    }

    @Override
    protected void onPostExecute(List<Parada> paradas) {
        super.onPostExecute(paradas);
        if (!paradas.isEmpty()) {
            this.mIParadasHtmlParser.onPostExecute(paradas);
        } else {
            this.mIParadasHtmlParser.onConnectionError("ERROR");
        }
    }
}
