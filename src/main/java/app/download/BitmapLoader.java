/*
 * Downloads one image on a worker thread and reports it through an Android Handler. The caller
 * sets the URL, request type and page, then starts the thread. run decodes the image into the
 * public bitmap field and posts a state code with the page. The receiver can then read bitmap and
 * later call recycleBitmap.
 */
package app.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.ServerUrls;

public class BitmapLoader extends Thread implements ServerUrls {

    Handler handler;

    public Bitmap bitmap;

    String url;

    int requestType;

    public int page;

    public BitmapLoader(Handler handler) {
        this.handler = handler;
        bitmap = null;
        url = "";
        requestType = 0;
        page = 0;
    }

    /**
     * The page argument is only echoed in the result message; run passes the page field.
     */
    public void loadBitmap(int page) {
        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Bitmap bitmap;
            try {
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream(), 10240);
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 stores two bytes per pixel and drops alpha, half the memory of
                    // ARGB_8888.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeStream(in, null, opt);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // The field is set only after the stream and the connection are closed. decodeStream
            // returns null for data it cannot decode, and the message is still sent with bitmap
            // null.
            this.bitmap = bitmap;
            // Request type 702 reports state 802; any other type reports 801.
            if (requestType == 702) {
                sendResult(802, page);
            } else {
                sendResult(801, page);
            }
        } catch (Exception e) {
            // On any failure only the exception is printed and no message is posted, so the
            // receiver hears nothing.
            System.out.println(e);
        }
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void sendResult(int state, int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putInt("page", page);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void finalize() throws Throwable {
        bitmap = null;
        super.finalize();
    }

    @Override
    public void run() {
        try {
            loadBitmap(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
