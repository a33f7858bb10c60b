// Lesson-server stand-in (a small working replacement of the app's backend, for the tests and the start):
// its HTTPS front, which reads each request and dispatches it by path.
package lessonserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lesson-server stand-in (tests and the launcher; not app code): the app's backend on
 * https://127.0.0.1:443 for every host name the code calls — the five *.lessons.example hosts of
 * ServerUrls (ss_atv/, res/ and the host root), the siteUrls hosts, service.example and
 * api.service.example — which the JVM points here with -Djdk.net.hosts.file=stubs/server/hosts, its
 * certificate trusted through -Djavax.net.ssl.trustStore (both made by the pom). Paths are dispatched
 * here; LessonState computes the replies. The app sends raw '|' and quotes in its query strings, which
 * com.sun.net.httpserver refuses (400), so the HTTP/1.1 requests are read here over an SSLServerSocket,
 * one request a connection.
 * start() starts it once in the JVM and loads fresh data (from any Robolectric sandbox: the listening
 * socket dispatches to the handler of the latest start()); stop() closes it; state() seeds/inspects.
 */
public final class LessonServer {
    static final int PORT = 443;
    static final String SLOT = "lessonserver.handler";
    static final String[] HOSTS = {"ekr.lessons.example", "eus.lessons.example", "euk.lessons.example", "eau.lessons.example", "esg.lessons.example"};
    static final String[] SITES = {"www.lessons-kr.example", "us.lessons.example", "uk.lessons.example", "au.lessons.example", "sg.lessons.example"};

    private static LessonState state;

    private LessonServer() {
    }

    /** Starts the server if no start() did yet, and loads fresh data. Returns the state. */
    @SuppressWarnings("unchecked")
    public static synchronized LessonState start() throws Exception {
        reset();
        Object slot = System.getProperties().get(SLOT);
        Consumer<Socket> handler = LessonServer::serve;
        if (slot instanceof AtomicReference) {
            ((AtomicReference<Consumer<Socket>>) slot).set(handler);
            return state;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("lessonserver.keystore", "target/lessonserver.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        ServerSocket socket = tls.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName("service.example"));
        AtomicReference<Consumer<Socket>> current = new AtomicReference<>(handler);
        ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lessonserver-request");
            t.setDaemon(true);
            return t;
        });
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> current.get().accept(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
            workers.shutdown();
        }, "lessonserver");
        accept.setDaemon(true);
        accept.start();
        System.getProperties().put(SLOT, current);
        System.getProperties().put(SLOT + ".socket", socket);
        return state;
    }

    /** Closes the server (whichever start() opened it). */
    public static synchronized void stop() throws IOException {
        Object socket = System.getProperties().remove(SLOT + ".socket");
        System.getProperties().remove(SLOT);
        if (socket instanceof ServerSocket) ((ServerSocket) socket).close();
    }

    /** Drops all state and loads the data files again. */
    public static synchronized LessonState reset() throws Exception {
        state = new LessonState(Path.of(System.getProperty("lessonserver.data", "stubs/server/data")));
        return state;
    }

    public static synchronized LessonState state() {
        return state;
    }

    static void serve(Socket client) {
        try (client) {
            client.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            String request = line(in);
            if (request == null || request.indexOf(' ') < 0) return;
            String method = request.substring(0, request.indexOf(' '));
            String target = request.substring(method.length() + 1, Math.max(method.length() + 1, request.lastIndexOf(' ')));
            String host = "";
            int length = 0;
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                String name = header.substring(0, Math.max(0, header.indexOf(':'))).trim().toLowerCase();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equals("host")) host = value.replaceAll(":\\d+$", "");
                if (name.equals("content-length")) length = Integer.parseInt(value);
            }
            byte[] body = in.readNBytes(length);
            Object[] reply;
            try {
                reply = handle(host, target, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Object[]{500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)};
            }
            byte[] content = (byte[]) reply[2];
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: " + reply[1]
                    + "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(content);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a client that went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) return bytes.size() == 0 ? null : bytes.toString(StandardCharsets.UTF_8);
            if (b != '\r') bytes.write(b);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Parameters of a query or form body; values decoded where they were encoded, absent ones "". */
    static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    static int serverIndex(String host) {
        for (int i = 0; i < HOSTS.length; i++) {
            if (host.equalsIgnoreCase(HOSTS[i]) || host.equalsIgnoreCase(SITES[i])) return i;
        }
        return state.config.optInt("serverIndex");
    }

    static Object[] text(String body) {
        return new Object[]{200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)};
    }

    static Object[] page(String title, String body) {
        return new Object[]{200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8)};
    }

    static Object[] png(byte[] image) {
        return image == null ? new Object[]{404, "text/plain", new byte[0]} : new Object[]{200, "image/png", image};
    }

    /** Status, content type and body of the reply to one request. */
    static Object[] handle(String host, String target, byte[] body) throws Exception {
        int query = target.indexOf('?');
        String path = (query < 0 ? target : target.substring(0, query)).replaceAll("^/+", "").replaceAll("/{2,}", "/");
        Map<String, String> q = params(query < 0 ? "" : target.substring(query + 1));
        String raw = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = params(raw);
        if (raw.contains("odr_data=")) form.put("odr_data", raw.substring(raw.indexOf("odr_data=") + 9));
        int index = serverIndex(host);
        LessonState s = state;
        synchronized (s) {
            switch (path) {
                case "ip_info_v2.asp": return text(s.ipInfo());
                case "ss_atv/ac_get_firstprocinfo_v3.asp": return text(s.procInfo(q, index, false));
                case "ss_atv/ac_get_updateprocinfo_v3.asp": return text(s.procInfo(q, index, true));
                case "res/sub_info_20200605.json": return text(s.songList(false));
                case "res/sub_info_20200605e.json": return text(s.songList(true));
                case "res/lecture_info_20211101.json": return text(s.lectureList());
                case "res/guide_data.json": return text(s.guideData());
                case "ss_atv/ac_get_lecture_useinfo.asp": return text(s.lectureUse(q));
                case "ss_atv/ac_enterlog_v7.asp": return text(s.enterLog(q, index));
                case "ss_atv/ac_login_user.asp": return text(s.login(q));
                case "ss_atv/ac_regist_member.asp": return text(s.register(q, index));
                case "ss_atv/ac_findpw_user.asp": return text(s.findPassword(q));
                case "ss_atv/ac_regist_ticket.asp": return text(s.registerTicket(q));
                case "ss_atv/ac_get_userticketinfo.asp": return text(s.ticketInfo(q));
                case "ss_atv/ac_get_account_eninfo.asp": return text(s.accountInfo(q));
                case "ss_atv/ac_save_mailing_checked.asp": return text(s.saveMailing(q));
                case "ss_atv/ac_get_freesong.asp": return text(s.freeSongs());
                case "ss_atv/ac_get_recentsong.asp": return text(s.recentSongs(q));
                case "ss_atv/ac_get_likesong.asp": return text(s.likedSongs(q));
                case "ss_atv/ac_get_myscore.asp": return text(s.myScores(q));
                case "ss_atv/ac_set_userlikescore.asp": return text(s.setLike(q));
                case "ss_atv/ac_save_usingtime.asp": return text(s.saveUsingTime(q));
                case "ss_atv/ac_get_scorepayinfo_v4.asp": return text(s.scorePayInfo(q, index));
                case "ss_atv/ac_get_scoreinfo_afterad.asp": return text(s.afterAd(q, index));
                case "ss_atv/ac_get_dlscoreinfo.asp": return text(s.couponInfo(q));
                case "ss_atv/ac_set_dlscorecounting.asp": return text(s.useCoupon(q));
                case "ss_atv/ac_get_save_singlebuying.asp": return text(s.saveSingleBuying(form));
                case "ss_atv/ac_get_save_subscriptioninfo.asp": return text(s.saveSubscription(form));
                case "ss_atv/ac_check_havetermcpn.asp": return text(s.checkTermCoupon(q));
                case "ss_atv/ac_get_check_subscription.asp": return text(s.checkSubscription(q));
                case "ss_atv/ac_check_freecablecpn.asp": return text(s.checkCableCoupon(q, index));
                case "ss_atv/ac_freecable_dayscore.asp": return text(s.dayScore());
                case "ss_atv/ac_get_freecable_cableinfo.asp": return text(s.cableInfo(q));
                case "ss_atv/ac_save_freecable_select.asp": return text(s.saveCable(form, false));
                case "ss_atv/ac_save_freecable_addr.asp": return text(s.saveCable(form, true));
                case "ss_atv/ac_save_user_playsetting.asp": return text(s.saveSettings(q));
                case "ss_atv/ac_save_user_playeddata.asp":
                    return text(s.savePlayedData(q, new String(body, StandardCharsets.ISO_8859_1).replaceFirst("^PostData=", "")));
                case "ss_atv/ac_get_user_scorenote.asp": return text(s.noteList(q));
                case "ac_save_notepen_img.asp": return text(s.saveNote(form, false));
                case "ac_save_emptynote.asp": return text(s.saveNote(form, true));
                case "ss_atv/ac_save_kbdconninfo.asp":
                case "ss_atv/ac_subenter_002.asp":
                case "ss_atv/ac_screenshot_log.asp":
                case "ss_atv/ac_save_searchtext_log.asp":
                case "ss_atv/ac_save_reviewalter.asp":
                case "ss_atv/ac_save_lasterrinfo.asp":
                    s.log.add(path.substring(path.indexOf('/') + 1) + "|" + (q.isEmpty() ? form : q));
                    return text("1");
                case "ss_atv/ac_get_score_res1.asp":
                case "n_res1.asp": {
                    JSONObject song = s.song(q.get("score_cd"));
                    int page = LessonState.number(q.get("page"));
                    if (song == null || page < 1 || page > new ScoreMaker(song).pages()) return png(null);
                    int stype = path.startsWith("n_") ? 1 : LessonState.number(q.get("stype"));
                    int[] size = stype == 2 ? new int[]{2481, 614} : stype == 1 ? new int[]{1280, 317} : new int[]{930, 230};
                    return png(new ScoreMaker(song).pageImage(page, size[0], size[1]));
                }
                case "ss_atv/ac_get_score_res2.asp":
                case "n_res2.asp": {
                    JSONObject song = s.song(q.get("score_cd"));
                    if (song == null) return text("");
                    ScoreMaker score = new ScoreMaker(song);
                    if (q.get("gb").equals("2")) return text(score.playList());
                    return text(score.noteData(song.getString(index == 0 ? "titles" : "titles_en"), song.getString("sub"), song.getString("info")));
                }
                default:
                    return other(s, path, q, index);
            }
        }
    }

    /** Pen-note pages, the promo file, and the web pages of the site hosts (WebView). */
    static Object[] other(LessonState s, String path, Map<String, String> q, int index) throws Exception {
        String[] part = path.split("/");
        if (path.startsWith("notepen/") && part.length == 4 && part[3].matches("p\\d{3}\\.png")) {
            return png(s.notePage(decode(part[1]), decode(part[2]), Integer.parseInt(part[3].substring(1, 4))));
        }
        String promo = s.config.optString("promo", "none").split(",")[0];
        if (path.equals("res/" + promo) && s.config.optInt("appType") == 4) {
            return new Object[]{200, "video/mp4", new byte[LessonState.number(s.config.optString("promo").split(",")[1])]};
        }
        String user = s.sessions.getOrDefault(q.get("session_id").isEmpty() ? q.get("ses_id") : q.get("session_id"), "");
        switch (path) {
            case "mypage2/app_login.asp":
                return page(q.get("move").equals("join") ? "Sign up" : "Log in", "<input id=\"m\" type=\"email\" placeholder=\"e-mail\">"
                        + "<input id=\"p\" type=\"password\" placeholder=\"password\"><button onclick=\"PianoSchoolApp.fLoginProc("
                        + "m.value,p.value)\">Log in</button><button onclick=\"PianoSchoolApp.fWindowClose()\">Close</button>");
            case "mypage/app_notice.asp": {
                StringBuilder list = new StringBuilder();
                JSONArray notices = s.config.optJSONArray("notices");
                for (int i = 0; notices != null && i < notices.length(); i++) {
                    JSONObject n = notices.getJSONObject(i);
                    list.append("<p><b>").append(n.optString("title")).append("</b> ").append(n.optString("regdate")).append("<br>")
                            .append(n.optString("contents")).append("</p>");
                }
                return page("Notices", list.toString());
            }
            case "mypage/link_myinfo.asp": {
                LessonState.User u = s.users.get(user);
                return page("My information", u == null ? "<p>Please log in.</p>" : "<p>" + u.mail + "<br>Joined " + u.joined
                        + "<br>Pass: " + (u.hasPass() ? u.passType + " until " + u.passTo : "none") + "<br>Coupons: " + u.coupons + "</p>");
            }
            case "mypage/link_1on1.asp":
                return page("1:1 questions", user.isEmpty() ? "<p>Please log in.</p>" : "<p>Questions of " + user + ": none yet.</p>");
            case "ytplayer.asp":
                return page("Video", "<p>Video " + q.get("video_id") + "</p>");
            default:
                return new Object[]{404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8)};
        }
    }
}
