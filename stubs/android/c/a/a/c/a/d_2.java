// Stand-in for the video player library's player (outside code, served by no registry): it shows no
// video, keeps the cued video, play state and position, and calls the listeners that are set.
package c.a.a.c.a;

public class d_2 {

    private String videoId;
    private boolean playing;
    private boolean started;
    private int position;
    private c_2 playbackListener;
    private d_3 videoListener;

    /** Cues a video: loading, then loaded. */
    public void e(String videoId) {
        this.videoId = videoId;
        playing = false;
        started = false;
        position = 0;
        if (videoListener != null) {
            videoListener.c();
            videoListener.e(videoId);
        }
    }

    /** Plays. */
    public void b() {
        playing = true;
        if (!started && videoId != null) {
            started = true;
            if (videoListener != null) {
                videoListener.f();
            }
        }
        if (playbackListener != null) {
            playbackListener.a();
        }
    }

    public void pause() {
        playing = false;
        if (playbackListener != null) {
            playbackListener.c();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seeks to a position in milliseconds. */
    public void j(int millis) {
        position = millis;
        if (playbackListener != null) {
            playbackListener.e(millis);
        }
    }

    /** Duration in milliseconds: 0, as no video is loaded. */
    public int i() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void release() {
        playing = false;
        videoId = null;
        playbackListener = null;
        videoListener = null;
    }

    /** Sets the player style; nothing is shown. */
    public void d(e_2 style) {
    }

    /** Sets control flags; nothing is shown. */
    public void f(int flags) {
    }

    public void c(d_3 listener) {
        videoListener = listener;
    }

    public void g(c_2 listener) {
        playbackListener = listener;
    }

    /** Errors. */
    public enum a_2 {
        UNEXPECTED_SERVICE_DISCONNECTION, UNAUTHORIZED_OVERLAY
    }

    /** Initialization listener. */
    public interface b_2 {
        void b(f_2 provider, d_2 player, boolean wasRestored);
    }

    /** Playback listener: playing, buffering, paused, stopped, seek. */
    public interface c_2 {
        void a();

        void b(boolean isBuffering);

        void c();

        void d();

        void e(int newPosition);
    }

    /** Video listener: ended, ad started, loading, error, loaded, started. */
    public interface d_3 {
        void a();

        void b();

        void c();

        void d(a_2 error);

        void e(String videoId);

        void f();
    }

    /** Player styles. */
    public enum e_2 {
        CHROMELESS
    }

    /** Provider: initializes a player for a key. */
    public interface f_2 {
        void a(String key, b_2 listener);
    }
}
