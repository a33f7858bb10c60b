/*
 * Sends one form POST off the main thread. doInBackground turns the constructor's map into a
 * URL-encoded body, posts it to the URL passed first to execute and reads the whole reply.
 * onPostExecute then hands that text to the listener on the main thread. The listener is read only
 * there, so it may be set after execute, as long as that happens before the request ends.
 */
package app.common.net.task;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the map as a form (name=value&..., URL-encoded) to param[0]; the reply text goes to the
 * result listener. On a failure the reply is "".
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {

    public interface ResultListener {
        void onResult(String strResult);
    }

    private HashMap<String, String> postParams;
    private ResultListener resultListener;

    public HttpPostTask(HashMap<String, String> postParams) {
        this.postParams = postParams;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected String doInBackground(String... param) {
        // Stays "" when any step below throws, so a failed post and an empty reply look the same
        // to the listener.
        String result = "";

        HttpURLConnection httpCon = null;
        try {
            StringBuilder postData = new StringBuilder();
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                // A '&' goes before every pair but the first, so {a=1, b=x y} becomes a=1&b=x+y;
                // the pairs follow the HashMap's iteration order.
                if (postData.length() > 0) postData.append('&');
                postData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            URL url = new URL(param[0]);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod("POST");
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // the encoded body is plain ASCII.
            DataOutputStream wr = new DataOutputStream(httpCon.getOutputStream());
            wr.writeBytes(postData.toString());
            wr.flush();
            wr.close();

            // This throws for an HTTP error status, so the error body is not read and the result
            // stays "".
            InputStream is = httpCon.getInputStream();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder reply = new StringBuilder();
            int data = reader.read();
            while (data != -1) {
                reply.append((char) data);
                data = reader.read();
            }
            result = reply.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpCon != null) httpCon.disconnect();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // With no listener set, the reply is dropped.
        if (resultListener != null) resultListener.onResult(result);
    }

}
