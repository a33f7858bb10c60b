/*
 * Runs one HTTP GET on its own thread, chosen by a numeric request code, and reports the outcome
 * to a Handler as integer "state" messages. The caller constructs it with a Handler and a server
 * index, calls setRequestCode to pick a base URL from the ServerUrls arrays, may add a suffix with
 * appendRequestUrl, then starts the thread. run sends the request to downloadSongList or
 * fetchContent by code. Each stores the body text in the public response field before sending its
 * completion state, so the receiver reads response after that message arrives.
 */
package app.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.ServerUrls;
import org.apache.http.util.ByteArrayBuffer;

public class JsonFetchThread extends Thread implements ServerUrls {
    Handler handler;
    /**
     * Index into resUrls, ssAtvUrls and hostUrls; if it is out of range, setRequestCode throws
     * ArrayIndexOutOfBoundsException to its caller.
     */
    int serverIndex;
    /**
     * Reset to the empty string at the start of each fetch and set again once the whole body has
     * been read.
     */
    public String response;
    String requestUrl;
    /**
     * Stays 0 until setRequestCode is called; run does nothing for 0 or any code it does not list.
     */
    int requestCode;

    public JsonFetchThread(Handler handler, int serverIndex) {
        this.handler = handler;
        response = "";
        requestUrl = "";
        requestCode = 0;
        this.serverIndex = serverIndex;
    }

    private void logRequest(String msg) {
        log(1, ">> RequestJSON > " + msg);
    }

    /**
     * The receiver reads the code under the "state" key; the message is handled on the Handler's
     * own thread.
     */
    public void sendState(int stateCode) {
        Bundle messageBundle = new Bundle();
        messageBundle.putInt("state", stateCode);
        Message message = handler.obtainMessage();
        message.setData(messageBundle);
        handler.sendMessage(message);
    }

    /**
     * "iProg20" carries the number of 20-line chunks read so far, starting from 0.
     */
    public void sendStateProgress(int stateCode, int progress) {
        Bundle messageBundle = new Bundle();
        messageBundle.putInt("state", stateCode);
        messageBundle.putInt("iProg20", progress);
        Message messageObj = handler.obtainMessage();
        messageObj.setData(messageBundle);
        handler.sendMessage(messageObj);
    }

    /**
     * Reads the body line by line and wraps it as {result: {'list': <body>}} with CRLF breaks. For
     * the lines "[1," and "2]", response becomes "{\r\n\tresult: {\r\n\t\tlist':
     * [1,\r\n2]\r\n\t}\r\n}\r\n" with 'list' single-quoted.
     */
    public void downloadSongList() {
        response = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Waits up to 20 s between reads and 30 s for the connection.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The status code is not checked here; for an error status getInputStream throws,
            // which sends state 531 through the catch below.
            conn.getResponseCode();
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // Decodes the body as UTF-8 through a 10 KB buffer.
            BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"), 10 * 1024);

            int lastChunk = 0;
            int lineIndex = 0;

            // Only the two song-list codes get progress messages, starting with a 0 so the
            // receiver can show the download has begun.
            if (this.requestCode == 402 || this.requestCode == 452) {
                sendStateProgress(532, 0);
            }

            // The downloaded lines become the 'list' of a wrapping result object
            String result = "{\r\n";
            StringBuilder resultBuilder = new StringBuilder(result);
            resultBuilder.append("\tresult: {\r\n");
            result = resultBuilder.toString();
            resultBuilder = new StringBuilder(result);
            resultBuilder.append("\t\t'list': ");
            result = resultBuilder.toString();

            String nextLine;
            while ((nextLine = br.readLine()) != null) {
                // A separator goes only between lines, so the last line has no CRLF until the
                // closing braces are added.
                if (lineIndex > 0) {
                    resultBuilder = new StringBuilder(result);
                    resultBuilder.append("\r\n");
                    result = resultBuilder.toString();
                }
                resultBuilder = new StringBuilder(result);
                resultBuilder.append(nextLine);
                result = resultBuilder.toString();

                // Progress is reported once per 20 lines
                if (this.requestCode == 402 || this.requestCode == 452) {
                    // Integer chunk number: lineIndex 19 gives 0 and 20 gives 1, so a message goes
                    // out at line indexes 20, 40, 60 and so on.
                    int currentChunk = (int) (lineIndex / 20.0F);
                    if (currentChunk > lastChunk) {
                        log(1, ">> SongList Downloading > iChkCnt - " + currentChunk);
                        sendStateProgress(532, currentChunk);
                        lastChunk = currentChunk;
                    }
                }
                lineIndex++;
            }

            resultBuilder = new StringBuilder(result);
            resultBuilder.append("\r\n");
            result = resultBuilder.toString();
            resultBuilder = new StringBuilder(result);
            resultBuilder.append("\t}\r\n");
            result = resultBuilder.toString();
            resultBuilder = new StringBuilder(result);
            resultBuilder.append("}\r\n");
            result = resultBuilder.toString();
            // Assigned only after the whole body has been read; if reading fails, response keeps
            // the empty string set above.
            response = result;
            log(1, ">> [" + result + "]");

            bis.close();

            // 402 and 452 both end with 502, so the receiver cannot tell the two lists apart by
            // state alone.
            switch (this.requestCode) {
                case 401:
                    sendState(501);
                    break;
                case 402:
                    sendState(502);
                    break;
                case 422:
                    sendState(519);
                    break;
                case 452:
                    sendState(502);
            }
        } catch (Exception e) {
            System.out.println(e);
            // Any failure, including a malformed or empty requestUrl, is reported as state 571.
            sendState(571);
        } finally {
            // Runs on success and on failure, so the stream and connection are released in both
            // cases.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Codes 403 and 428 read raw bytes with explicit timeouts; every other code reads UTF-8 lines
     * joined by CRLF, with no trailing break, using the connection's default timeouts. A failure
     * is only printed and sends no state message.
     */
    public void fetchContent() {
        String result = "";
        try {
            String resultLine;
            response = "";
            URL url = new URL(requestUrl);

            if (this.requestCode == 403 || this.requestCode == 428) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Waits up to 10 s between reads and 15 s for the connection.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                conn.getResponseCode();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayBuffer baf = new ByteArrayBuffer(64);

                // Reads one byte per call through the buffered stream; the ByteArrayBuffer grows
                // from its initial 64 bytes as needed.
                while (true) {
                    int ch = bis.read();
                    if (ch == -1) {
                        break;
                    }
                    baf.append((byte) ch);
                }
                // Decodes with the platform default charset, not the explicit UTF-8 used in the
                // other branch.
                resultLine = new String(baf.toByteArray());
                response = resultLine;
                baf.clear();
                bis.close();
                conn.disconnect();
            } else {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is, 10 * 1024);
                BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                int lineIndex = 0;

                while ((resultLine = br.readLine()) != null) {
                    if (lineIndex > 0) {
                        StringBuilder resultBuilder = new StringBuilder(result);
                        resultBuilder.append("\r\n");
                        result = resultBuilder.toString();
                    }

                    StringBuilder resultBuilder = new StringBuilder(result);
                    resultBuilder.append(resultLine);
                    result = resultBuilder.toString();
                    lineIndex++;
                }
                response = result;
                bis.close();
            }

            // Maps each request code to its completion state; the receiver finds the body in
            // response.
            switch (this.requestCode) {
                case 403:
                    sendState(503);
                    break;
                case 405:
                    sendState(505);
                    break;
                case 413:
                    sendState(510);
                    break;
                case 414:
                    sendState(511);
                    break;
                case 420:
                    sendState(517);
                    break;
                case 428:
                    sendState(534);
                    break;
                case 450:
                    sendState(545);
                    break;
                case 468:
                    sendState(562);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Each call replaces requestUrl with the base for the code, sometimes adding a fixed file
     * name, so appendRequestUrl must come after it. A code not listed leaves requestUrl as it was
     * but is still stored. 405 and 420 share one URL, and 403, 450 and 468 share another.
     */
    public void setRequestCode(int code) {
        switch (code) {
            case 401:
                requestUrl = resUrls[this.serverIndex] + "main_info_20160425_test.json";
                break;
            case 402:
                log(1, "REQUEST_DOWNLOAD_JSON_SONGLIST");
                requestUrl = resUrls[this.serverIndex] + "sub_info_20200605.json";
                break;
            case 403:
                requestUrl = ssAtvUrls[this.serverIndex];
                break;
            case 405:
                requestUrl = resUrls[this.serverIndex];
                break;
            case 413:
                requestUrl = ssAtvUrls[this.serverIndex] + "ac_get_useinfo.asp";
                break;
            case 414:
                requestUrl = ssAtvUrls[this.serverIndex] + "ac_get_msg.asp";
                break;
            case 420:
                requestUrl = resUrls[this.serverIndex];
                break;
            case 422:
                requestUrl = resUrls[this.serverIndex] + "lecture_info_20211101.json";
                break;
            case 428:
                requestUrl = hostUrls[this.serverIndex];
                break;
            case 450:
                requestUrl = ssAtvUrls[this.serverIndex];
                break;
            case 452:
                requestUrl = resUrls[this.serverIndex] + "sub_info_20200605e.json";
                log(1, "REQUEST_DOWNLOAD_JSON_SONGLIST_EN");
                break;
            case 468:
                requestUrl = ssAtvUrls[this.serverIndex];
                break;
        }
        this.requestCode = code;
    }

    /**
     * Plain concatenation with no encoding; each call adds to whatever is already there.
     */
    public void appendRequestUrl(String extra) {
        requestUrl += extra;
        logRequest("setRequestURL : " + requestUrl);
    }

    public void log(int logLevel, String message) {
    }

    /**
     * Only the listed codes start a request; for any other code the thread ends without sending a
     * message.
     */
    @Override
    public void run() {
        try {
            switch (this.requestCode) {
                case 401:
                    downloadSongList();
                    break;
                case 402:
                    downloadSongList();
                    break;
                case 403:
                    fetchContent();
                    break;
                case 405:
                    fetchContent();
                    break;
                case 413:
                    fetchContent();
                    break;
                case 414:
                    fetchContent();
                    break;
                case 420:
                    fetchContent();
                    break;
                case 422:
                    downloadSongList();
                    break;
                case 428:
                    fetchContent();
                    break;
                case 450:
                    fetchContent();
                    break;
                case 452:
                    downloadSongList();
                    break;
                case 468:
                    fetchContent();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
