/*
 * Downloads the list of lines on a background thread and turns each matching record into a Linea.
 * The reply body text is split on '#' separators with their surrounding spaces. Each piece that
 * starts with a three-digit number and a '|' becomes a line. Its title joins the string resource
 * line with that number, and its description is the rest of the piece with unicode escapes
 * decoded. onPostExecute passes a non-empty list to the delegate and reports an empty one as an
 * error, including the empty list left by a failed fetch.
 */
package com.welronix.guaguas.parser.lineas;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.util.StringUtils;
import com.welronix.guaguas.parser.TitsaUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LineasAsyncTask extends AsyncTask<String, Void, List<Linea>> {

    private ILineasHtmlParser mILineasHtmlParser;
    List<Linea> mLineaList;
    private Context mContext;

    public LineasAsyncTask(ILineasHtmlParser lineasHtmlParser, Context context) {
        this.mILineasHtmlParser = lineasHtmlParser;
        this.mContext = context;
    }

    @Override
    protected List<Linea> doInBackground(String... strings) {
        this.mLineaList = new ArrayList<>();
        Document doc;
        try {
            doc = Jsoup.connect(TitsaUrl.of("https://movil.titsa.com/ajax/jsonplanificaViaje1.php")).get();
            String[] splits = doc.body().text().split("\\s*#\\s*");
            List<String> listaString = Arrays.asList(splits);
            // The optional leading (" takes off the wrapper on the first record. A piece like
            // 014|Some route gives group 2 = 014 and group 3 = Some route, while a number of any
            // other length never matches the whole piece and is dropped.
            String pattern = "(\\(\")*(\\d\\d\\d)\\|(.*)(.*)";
            Pattern r = Pattern.compile(pattern);

            for (String x : listaString) {
                Matcher m = r.matcher(x);
                if (m.matches()) {
                    Log.i("Number: ", m.group(2));
                    Log.i("Title: ", "Linea " + m.group(2));
                    String desc = StringUtils.decodeUnicode(m.group(3));
                    Log.i("Desc: ", m.group(3));
                    this.mLineaList.add(new Linea(m.group(2), mContext.getString(R.string.line) + " " + m.group(2), desc));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.mLineaList;
    }

    @Override
    protected void onPostExecute(List<Linea> lineaList) {
        super.onPostExecute(lineaList);
        if (!lineaList.isEmpty()) {
            this.mILineasHtmlParser.onPostExecute(lineaList);
        } else {
            this.mILineasHtmlParser.onConnectionError("ERROR");
        }
    }
}
