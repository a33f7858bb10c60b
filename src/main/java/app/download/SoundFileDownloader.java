/*
 * Downloads one file over HTTP on a worker thread, writes it to a local path and reports progress
 * and completion through an Android Handler. The caller sets the URL, file path and mode before
 * start. run streams the body to disk in chunks of up to 10240 bytes, posting state 6017 with a
 * step number whenever the step grows. It then posts a final state chosen by mode. Messages are
 * handled on the Handler's own thread, not on this one.
 */
package app.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import app.config.ServerUrls;

public class SoundFileDownloader extends Thread implements ServerUrls {

    String url;

    String filePath;

    Handler handler;

    /**
     * Mode 1 selects final state 530; every other value, including the default 0, selects 518.
     */
    int mode;

    public SoundFileDownloader(Handler handler) {
        mode = 0;
        this.handler = handler;
    }

    public void sendStep(int prog_step) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 6017);
        bundle.putInt("step", prog_step);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void sendState(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFilePath(String name) {
        filePath = name;
    }

    @Override
    public void run() {
        HttpClient client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        Log.i("@@@", "httpget mUrl = " + url);
        try {
            HttpResponse response = client.execute(httpget);
            // Any status other than 200 leaves the entity null, so the thread ends without sending
            // any message.
            HttpEntity downEntity = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    ? response.getEntity() : null;
            if (downEntity != null) {
                Log.i("@@@", "downEntity not null");
                byte[] byte_buffer = new byte[10240];
                InputStream downloadStream = downEntity.getContent();
                BufferedInputStream in = new BufferedInputStream(downloadStream, 10240);
                try {
                    File file = new File(filePath);
                    Log.i("@@@", "file-name - " + filePath);
                    Log.i("@@@", "trace-check-003.");
                    if (!file.exists()) {
                        Log.i("@@@", "trace-check-004-1.");
                        Log.i("@@@", "trace-check-004-1-1." + file.canWrite());
                        // createNewFile runs only as an argument of this log call;
                        // FileOutputStream below creates a missing file anyway if its directory
                        // exists.
                        Log.i("@@@", "trace-check-004-1-2." + file.createNewFile());
                    } else {
                        Log.i("@@@", "trace-check-004-2.");
                    }
                    Log.i("@@@", "trace-check-005.");
                    // Append false truncates an existing file, so a repeated download overwrites
                    // it rather than extending it.
                    FileOutputStream outStream = new FileOutputStream(file, false);
                    Log.i("@@@", "trace-check-006.");
                    BufferedOutputStream buffer = new BufferedOutputStream(outStream, 10240);
                    Log.i("@@@", "trace-check-007.");
                    int byteRead = 0;
                    int iReadTotal = 0;
                    int prog_step = 0;
                    int old_prog_step = 0;
                    try {
                        do {
                            if ((byteRead = in.read(byte_buffer)) == -1) {
                                break;
                            }
                            buffer.write(byte_buffer, 0, byteRead);
                            // The step is bytes read divided by the fixed total, times 20,
                            // truncated. 3,000,000 bytes give 2 and 15,000,000 give 10; a body
                            // larger than the total pushes the step past 20.
                            iReadTotal += byteRead;
                            // progress scaled against a fixed expected total size
                            prog_step = (int) ((float) iReadTotal / 2.8643054E07f * 20.0f);
                            // Posting only when the step rises limits progress to one message per
                            // whole step.
                            if (old_prog_step < prog_step) {
                                sendStep(prog_step);
                                logMessage(1, ">> SoundFile Download > prog_step - " + prog_step);
                                old_prog_step = prog_step;
                            }
                        } while (true);
                        logMessage(1, "complete download > iReadTotal - " + iReadTotal);
                        buffer.flush();
                    } finally {
                        // The nested finally closes outStream even if flushing the buffer on close
                        // throws.
                        try {
                            buffer.close();
                        } finally {
                            outStream.close();
                        }
                    }
                } finally {
                    in.close();
                }
                // The final state is posted after all streams are closed, so the file is complete
                // when the receiver sees it.
                if (mode == 1) {
                    sendState(530);
                } else {
                    sendState(518);
                }
            }
        } catch (Exception ex) {
            // On failure the request is aborted and no final state is posted, so the receiver is
            // not told of the error.
            httpget.abort();
        } finally {
            // Shutting down the connection manager releases the client built for this run; each
            // run builds a new one.
            client.getConnectionManager().shutdown();
        }
    }

    public void logMessage(int num, String msg) {
    }
}
