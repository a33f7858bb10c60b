// Lesson-server stand-in (a small working replacement of the app's backend, for the tests and the start):
// each song's note data, play list and page images, made per request.
package lessonserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lesson-server stand-in: the score of one catalogue song, computed from the compact note lists in
 * stubs/server/data/songs.json ("rh"/"lh": "pitch[+pitch]:ticks" or "r:ticks", 120 ticks a quarter).
 * It lays the notes out four measures to a page (one page image is one system, 2481x614 at full size)
 * and gives the note data of ac_get_score_res2.asp / n_res2.asp, the play list of gb=2 and the page
 * images of ac_get_score_res1.asp / n_res1.asp (grey PNG: staves, bar lines, note heads).
 */
final class ScoreMaker {
    static final int WIDTH = 2481, HEIGHT = 614, PER_PAGE = 4, LEFT = 200, MEASURE_W = 555;
    /** The note data gives positions in the app's page layout units (930x230 for score_gb 1). */
    static final int LAYOUT_W = 930, LAYOUT_H = 230;
    static final int[] STEP = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};
    /** Ticks of each duration code, as the app's durationToTick reads them. */
    static final int[] CODE_TICKS = {15, 10, 30, 40, 60, 80, 90, 120, 160, 180, 240, 360, 480, 720, 210, 24, 96, 10, 45, 23, 10};

    final JSONObject song, score;
    final int num, denom, pickup, measureTicks, measures;
    /** start, ticks, pitch, staff */
    final List<int[]> notes = new ArrayList<>();
    final int[] lowest = {127, 127};

    ScoreMaker(JSONObject song) throws JSONException {
        this.song = song;
        score = song.getJSONObject("score");
        num = score.getInt("num");
        denom = score.getInt("denom");
        pickup = score.optInt("pickup");
        measureTicks = num * 480 / denom;
        int end = Math.max(read(score.getString("rh"), 0), read(score.getString("lh"), 1));
        measures = measureOf(end - 1);
        notes.sort(Comparator.<int[]>comparingInt(n -> n[0]).thenComparingInt(n -> n[3]).thenComparingInt(n -> -n[2]));
    }

    private int read(String list, int staff) {
        int tick = 0;
        for (String token : list.trim().split("\\s+")) {
            String[] part = token.split(":");
            int ticks = Integer.parseInt(part[1]);
            if (!part[0].equals("r")) {
                for (String pitch : part[0].split("\\+")) {
                    int p = Integer.parseInt(pitch);
                    notes.add(new int[]{tick, ticks, p, staff});
                    lowest[staff] = Math.min(lowest[staff], p);
                }
            }
            tick += ticks;
        }
        return tick;
    }

    int measureOf(int tick) {
        if (pickup > 0) return tick < pickup ? 1 : 2 + (tick - pickup) / measureTicks;
        return 1 + tick / measureTicks;
    }

    int measureStart(int measure) {
        if (pickup > 0) return measure == 1 ? 0 : pickup + (measure - 2) * measureTicks;
        return (measure - 1) * measureTicks;
    }

    int measureLength(int measure) {
        return pickup > 0 && measure == 1 ? pickup : measureTicks;
    }

    int pages() {
        return (measures + PER_PAGE - 1) / PER_PAGE;
    }

    static int pageOf(int measure) {
        return 1 + (measure - 1) / PER_PAGE;
    }

    int x(int tick) {
        int m = measureOf(tick);
        return LEFT + (m - 1) % PER_PAGE * MEASURE_W + 40 + (tick - measureStart(m)) * (MEASURE_W - 80) / measureLength(m);
    }

    /** 1 treble, 2 bass: the staff's clef, or the clefmap entry ([staff, clef, from, to]) covering the measure. */
    int clef(int staff, int measure) {
        JSONArray c = score.optJSONArray("clef");
        if (c != null && c.optInt(0) == staff && measure >= c.optInt(2) && measure <= c.optInt(3)) return c.optInt(1);
        return staff == 0 ? 1 : 2;
    }

    int y(int pitch, int staff, int measure) {
        int middle = clef(staff, measure) == 1 ? 71 : 50;
        return (staff == 0 ? 200 : 430) - (step(pitch) - step(middle)) * 10;
    }

    static int step(int pitch) {
        return pitch / 12 * 7 + STEP[pitch % 12];
    }

    int finger(int[] n) {
        int degree = Math.floorMod(step(n[2]) - step(lowest[n[3]]), 5);
        return n[3] == 0 ? degree + 1 : 5 - degree;
    }

    static int durationCode(int ticks) {
        for (int code = 0; code < CODE_TICKS.length; code++) {
            if (CODE_TICKS[code] == ticks) return code;
        }
        return 7;
    }

    int bpm(int measure) throws JSONException {
        int bpm = Integer.parseInt(song.getString("bpm"));
        JSONArray tempo = score.optJSONArray("tempo");
        for (int i = 0; tempo != null && i < tempo.length(); i++) {
            if (tempo.getJSONArray(i).getInt(0) <= measure) bpm = tempo.getJSONArray(i).getInt(1);
        }
        return bpm;
    }

    JSONObject note(int[] n) throws JSONException {
        int m = measureOf(n[0]);
        boolean black = STEP[n[2] % 12] == STEP[(n[2] + 11) % 12];
        return new JSONObject().put("starttick", n[0]).put("duration", durationCode(n[1])).put("durationtick", n[1])
                .put("pitch", n[2]).put("x", x(n[0]) * LAYOUT_W / WIDTH).put("y", y(n[2], n[3], m) * LAYOUT_H / HEIGHT).put("measure", m).put("staff", n[3])
                .put("page", pageOf(m)).put("hand", n[3]).put("voice", n[3] == 0 ? 1 : 5).put("finger", finger(n))
                .put("fscore", 1).put("add_ypos", 0).put("tie_yn", 0).put("alter", black ? 1 : 0).put("beamstem", 0)
                .put("delaytick", 0);
    }

    /** A note as served: the score's "omit" list names keys left out (a test's seed). */
    JSONObject served(int[] n) throws JSONException {
        JSONObject note = note(n);
        JSONArray omit = score.optJSONArray("omit");
        for (int i = 0; omit != null && i < omit.length(); i++) note.remove(omit.getString(i));
        return note;
    }

    /** The note data of ac_get_score_res2.asp and n_res2.asp. */
    String noteData(String title, String subTitle, String info) throws JSONException {
        JSONArray heads = new JSONArray(), melody = new JSONArray();
        for (int[] n : notes) {
            heads.put(served(n));
            if (n[3] == 0) melody.put(served(n));
        }
        JSONArray tempos = new JSONArray(), repeats = new JSONArray(), octaves = new JSONArray(), clefs = new JSONArray(), cues = new JSONArray();
        JSONArray tempo = score.optJSONArray("tempo");
        int count = tempo == null ? 1 : tempo.length();
        for (int i = 0; i < count; i++) {
            int from = tempo == null ? 1 : tempo.getJSONArray(i).getInt(0);
            int to = i + 1 < count ? tempo.getJSONArray(i + 1).getInt(0) - 1 : measures;
            tempos.put(new JSONObject().put("seq", i + 1).put("tempo", bpm(from)).put("srt_measure", from).put("end_measure", to));
        }
        JSONArray r = score.optJSONArray("repeat");
        if (r != null) {
            repeats.put(new JSONObject().put("seq", 1).put("move_measure", r.getInt(0)).put("target_measure", r.getInt(1)).put("link_seq", 0)
                    .put("move_starttick", measureStart(r.getInt(0)) + measureLength(r.getInt(0))).put("target_starttick", measureStart(r.getInt(1))));
        }
        JSONArray o = score.optJSONArray("octave");
        if (o != null) {
            octaves.put(new JSONObject().put("staff", o.getInt(0)).put("type_size", o.getInt(1)).put("numb", 1)
                    .put("starttick", measureStart(o.getInt(2))).put("endtick", measureStart(o.getInt(3)) + measureLength(o.getInt(3)) - 1));
        }
        JSONArray c = score.optJSONArray("clef");
        if (c != null) {
            clefs.put(new JSONObject().put("staff", c.getInt(0)).put("clef_type", c.getInt(1))
                    .put("starttick", measureStart(c.getInt(2))).put("endtick", measureStart(c.getInt(3)) + measureLength(c.getInt(3)) - 1));
        }
        if (song.has("videos")) {
            double seconds = 0;
            for (int m = 1; m <= measures; m++) {
                cues.put(new JSONObject().put("pos-sec", (int) Math.round(seconds)).put("video-gb", 1)
                        .put("evt-type", m == measures ? 2 : 1).put("evt-value1", measureStart(m)));
                seconds += measureLength(m) * 60.0 / (bpm(m) * 120);
            }
        }
        int[] last = notes.get(notes.size() - 1);
        return new JSONObject().put("num", num).put("denom", denom).put("clef1", "g2").put("clef2", "f4")
                .put("song-title", title).put("sub-title", subTitle).put("song-info", info).put("tempo-type", 1)
                .put("tempo-show", 1).put("supporter-info", "").put("end-xpos", (x(last[0]) + 60) * LAYOUT_W / WIDTH).put("evt", "")
                .put("noteheadposmap", heads).put("melodyposmap", melody).put("tempomap", tempos).put("repeatmap", repeats)
                .put("octavemap", octaves).put("clefmap", clefs).put("lecture-posmap", cues).toString();
    }

    /** The play list of ac_get_score_res2.asp?gb=2: start, end, pitch, velocity and finger of each note. */
    String playList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int[] n : notes) {
            list.put(new JSONObject().put("s", n[0]).put("e", n[0] + n[1]).put("p", n[2]).put("v", n[3] == 0 ? 90 : 70).put("f", finger(n)));
        }
        return new JSONObject().put("noteheadposmap", list).toString();
    }

    /** Page image (1-based page) drawn at width x height: the two staves, bar lines and the note heads. */
    byte[] pageImage(int page, int width, int height) throws IOException {
        byte[] px = new byte[width * height];
        Arrays.fill(px, (byte) 255);
        double sx = width / (double) WIDTH, sy = height / (double) HEIGHT;
        for (int middle : new int[]{200, 430}) {
            for (int k = -2; k <= 2; k++) {
                fill(px, width, height, 100 * sx, (middle + 20 * k) * sy, (WIDTH - 160) * sx, 2 * sy, 90);
            }
        }
        int first = (page - 1) * PER_PAGE + 1, last = Math.min(measures, page * PER_PAGE);
        for (int m = first - 1; m <= last; m++) {
            fill(px, width, height, (LEFT + (m - first + 1) * MEASURE_W) * sx, 160 * sy, 3 * sx, 310 * sy, 40);
        }
        for (int[] n : notes) {
            int m = measureOf(n[0]);
            if (pageOf(m) == page) {
                fill(px, width, height, (x(n[0]) - 12) * sx, (y(n[2], n[3], m) - 9) * sy, 24 * sx, 18 * sy, 0);
            }
        }
        return png(px, width, height);
    }

    private static void fill(byte[] px, int width, int height, double x, double y, double w, double h, int grey) {
        int x0 = Math.max(0, (int) x), y0 = Math.max(0, (int) y);
        int x1 = Math.min(width, (int) (x + Math.max(1, w))), y1 = Math.min(height, (int) (y + Math.max(1, h)));
        for (int row = y0; row < y1; row++) Arrays.fill(px, row * width + x0, Math.max(row * width + x0, row * width + x1), (byte) grey);
    }

    /** An 8-bit grey PNG of the pixels. */
    static byte[] png(byte[] px, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int row = 0; row < height; row++) {
                z.write(0);
                z.write(px, row * width, width);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
