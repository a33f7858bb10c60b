// Stand-in for the video player library's view (outside code, served by no registry): a plain View
// that hands its init listener a d_2 player; it shows no video.
package c.a.a.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class e_2 extends View implements d_2.f_2 {

    public e_2(Context context) {
        super(context);
    }

    /** Initializes a player; the listener gets it once the caller's code has run. */
    @Override
    public void a(String key, final d_2.b_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(e_2.this, new d_2(), false);
            }
        });
    }
}
