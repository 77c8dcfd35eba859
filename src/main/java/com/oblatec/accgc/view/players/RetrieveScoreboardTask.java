/*
 * Downloads a scoreboard XML document on a background thread and turns its Score elements into an
 * 18-slot array indexed by hole, reporting back through a DownloadTaskListener. doInBackground
 * streams the document with a pull parser, stops early on an Error element that has a Message
 * attribute, and calls onDownloadFailed on any failure. A successful array reaches
 * onDownloadFinish from onPostExecute on the main thread.
 */
package com.oblatec.accgc.view.players;

import android.os.AsyncTask;
import android.util.Log;

import com.oblatec.accgc.data.Score;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RetrieveScoreboardTask extends AsyncTask<String, Object, Score[]> {

    /**
     * Must be set before execute, because every outcome calls it without a null check.
     */
    public DownloadTaskListener mListener;

    /**
     * Returns null instead of throwing when the connection cannot be opened, so the failure
     * surfaces in setInput.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Score[] doInBackground(String... urls) {
        URL url = null;
        String urlString = urls[0];
        // Slot hole - 1 holds that hole's score; holes absent from the document stay null, and
        // PlayerScoreGridAdapter shows them as "-".
        Score[] scores = new Score[18];
        try {
            url = new URL(urlString);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(false);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(getInputStream(url), "UTF-8");

            // event types: START_DOCUMENT == 0, END_DOCUMENT == 1, START_TAG == 2, END_TAG == 3, TEXT == 4
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d ("TAG", "Start Document: " + parser.getName());
                }
                if (eventType == XmlPullParser.START_TAG) {
                    Log.d ("TAG", "Start Tag: " + parser.getName());

                    if (parser.getName().equalsIgnoreCase("Error") && parser.getAttributeValue(null, "Message") != null) {
                        Log.e("Scoreboard", "Scoreboard Error with URL: "+url);
                        // This runs inside doInBackground, so this and the other failure callbacks
                        // run on the worker thread, not the main thread.
                        mListener.onDownloadFailed();
                        return null;
                    }

                    if (parser.getName().equalsIgnoreCase("Score")) {
                        int hole;
                        try {
                            hole = Integer.parseInt(parser.getAttributeValue(null, "HoleID"));
                        } catch (NumberFormatException e) {
                            // A missing or non-numeric HoleID becomes 0, and the range check below
                            // drops it.
                            hole = 0;
                        }
                        String strokes = parser.getAttributeValue(null, "Strokes");
                        String plusMinus = parser.getAttributeValue(null, "PlusMinus");
                        String points = parser.getAttributeValue(null, "Points");
                        String status = parser.getAttributeValue(null, "Status");

                        Log.d ("TAG", "Found new Score at hole: " + hole + " Strokes: " + strokes + " PlusMinus: " + plusMinus + " Points: " + points + " Status: " + status);
                        // Holes outside 1–18 are ignored, and a repeated hole overwrites the
                        // earlier score.
                        if (hole >= 1 && hole <= scores.length) {
                            scores[hole - 1] = new Score(hole, status, points, plusMinus, strokes);
                        }
                    }
                } else if(eventType == XmlPullParser.END_TAG) {
                    Log.d ("TAG", "End Tag: " + parser.getName());
                }

                // update eventType so while loop eventually ends
                eventType = parser.next();
            }
            return scores;
        } catch (MalformedURLException e) {
            mListener.onDownloadFailed();

            e.printStackTrace();
        } catch (XmlPullParserException | IllegalArgumentException e) {
            // IllegalArgumentException: setInput was given the null stream of a failed connection.
            mListener.onDownloadFailed();

            e.printStackTrace();
        } catch (IOException e) {
            mListener.onDownloadFailed();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Score[] result) {
        // Null means a failure already reported from doInBackground, so onDownloadFinish is
        // skipped.
        if (result != null) {
            super.onPostExecute(result);
            mListener.onDownloadFinish(result);
        }
    }

    public interface DownloadTaskListener {
        public void onDownloadFinish(Score[] results);
        public void onDownloadFailed();
    }
}
