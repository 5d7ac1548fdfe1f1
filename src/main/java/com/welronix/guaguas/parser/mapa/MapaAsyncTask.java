/*
 * Fetches the stops near a map center on a background thread and returns them as Parada objects
 * with coordinates, using strings[0] as the geo query value. The reply text loses its opening ("
 * and closing ") wrappers and is split on '#' into records, then each record is split on '|' into
 * fields. A connection or I/O failure is logged and leaves the list empty. onPostExecute reports
 * that empty list to the delegate as an error, just like a reply with no stops.
 */
package com.welronix.guaguas.parser.mapa;

import android.os.AsyncTask;
import android.util.Log;

import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.parser.TitsaUrl;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MapaAsyncTask extends AsyncTask<String, Void, List<Parada>> {

    List<Parada> mParadaList;
    private IMapaParser mIMapaParser;

    public MapaAsyncTask(IMapaParser delegate) {
        this.mIMapaParser = delegate;
    }

    @Override
    protected List<Parada> doInBackground(String... strings) {
        String mapCenter = strings[0];
        this.mParadaList = new ArrayList<>();

        try {
            // Jsoup's timeout is in milliseconds, so this request waits up to 30 seconds before a
            // timeout lands in the IOException branch.
            Document doc = Jsoup.connect(TitsaUrl.of("https://movil.titsa.com/ajax/jsonsologuaguascerca.php?radio=50&geo=") + mapCenter).timeout(30000).get();
            List<String> listStringParadas = Arrays.asList(doc.body().text().replace("(\"", "").replace("\")", "").split("\\s*#\\s*"));

            for (String stringParada : listStringParadas) {
                // Runs of bars and the spaces around them count as one separator, so doubled bars
                // leave no empty field between them.
                String[] datosParada = stringParada.split("\\s*(\\|)+\\s*");
                // Records are latitude|longitude|id; a "(null)" first field marks an entry without
                // a stop, and it is skipped like a record of fewer fields or an empty reply.
                if (datosParada.length > 2 && !datosParada[0].equals("(null)")) {
                    Double latitude = Double.parseDouble(datosParada[0]);
                    Double longitude = Double.parseDouble(datosParada[1]);
                    String id = datosParada[2];
                    this.mParadaList.add(new Parada(id, latitude, longitude));
                }
            }
        } catch (ConnectException e) {
            Log.i("ConnectException", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this.mParadaList;
    }

    @Override
    protected void onPostExecute(List<Parada> paradaList) {
        super.onPostExecute(paradaList);
        if (!paradaList.isEmpty()) {
            this.mIMapaParser.onPostExecute(paradaList);
        } else {
            this.mIMapaParser.onConnectionError("ERROR");
        }
    }
}
