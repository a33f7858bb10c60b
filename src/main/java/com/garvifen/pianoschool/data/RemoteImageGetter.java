/*
 * getDrawable returns an empty placeholder at once and downloads the image on an AsyncTask. In the
 * background the whole response is read into memory, decoded and scaled to 1400/2560 of the
 * container width, keeping the aspect ratio. On the UI thread the placeholder takes the scaled
 * size and the decoded drawable, and the host view redraws. containerWidth is read only when a
 * task runs, and its default of 0 gives 0 by 0 bounds.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import app.config.ServerUrls;

/**
 * Html.ImageGetter that downloads images in the background and scales them to the container width
 */
public class RemoteImageGetter implements Html.ImageGetter, ServerUrls {
    View hostView;
    int containerWidth = 0;

    public RemoteImageGetter(View hostView, Context context) {
        this.hostView = hostView;
    }

    public void setContainerWidth(int width, int height) {
        containerWidth = width;
    }

    @Override
    public Drawable getDrawable(String source) {
        DelegatingDrawable drawable = new DelegatingDrawable();
        // The placeholder draws nothing until onPostExecute sets its delegate.
        new ImageDownloadTask(drawable).execute(source);

        return drawable;
    }

    public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
        DelegatingDrawable target;

        public ImageDownloadTask(DelegatingDrawable t) {
            target = t;
        }

        private InputStream openStream(String url) throws IOException {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // The body is fully buffered before the finally block shuts the connection manager
                // down, so the returned stream no longer needs the connection.
                return new ByteArrayInputStream(EntityUtils.toByteArray(client.execute(new HttpGet(url)).getEntity()));
            } finally {
                client.getConnectionManager().shutdown();
            }
        }

        @Override
        protected Drawable doInBackground(String... strings) {

            return loadDrawable(strings[0]);
        }

        public Drawable loadDrawable(String url) {

            try {
                Drawable d = Drawable.createFromStream(openStream(url), "src");
                // Example: a container width of 1280 gives scale 0.5 and width 700, so a 1000 by
                // 500 image gets height 500 × 0.7 = 350.
                float scale = (float) containerWidth / 2560F;
                int width = (int) (1400 * scale);
                int height = (int) (d.getIntrinsicHeight() * ((float) width / d.getIntrinsicWidth()));
                d.setBounds(0, 0, width, height);
                return d;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result == null) {
                return;
            }
            // The placeholder takes the scaled bounds set in loadDrawable.
            target.setBounds(0, 0, 0 + result.getBounds().width(), 0 + result.getBounds().height());
            target.delegate = result;
            hostView.invalidate();
        }
    }
}
