// Lesson-server stand-in (a small working replacement of the app's backend, for the tests and the start):
// its state and every reply, computed from it.
package lessonserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lesson-server stand-in: the backend's state and the reply of each endpoint, computed from it. The
 * state is loaded from stubs/server/data (config, song catalogue with the scores, lectures, accounts
 * and tickets) and changed by what the app sends: sessions, logins, sign-ups, tickets, coupons, likes,
 * plays, purchases, free-cable entries, play settings, pen notes and played data. Replies are
 * '|'-separated the way the app splits them; "0" stands for an empty list. Tests seed and inspect the
 * public members.
 */
public class LessonState {
    static final String JOIN_MESSAGE_KR = "회원 가입이 완료되었습니다. 강의 1만원 할인쿠폰이 발행되었습니다.(유효기간 24시간)";

    public final JSONObject config;
    public final List<JSONObject> songs = new ArrayList<>();
    public final JSONArray lectures;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<>();
    /** session id -> e-mail of the user logged in with it ("" before a login) */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** score -> ad unlocks offered by a refused 426 and not yet used by 446 */
    public final Map<String, Integer> adOffers = new HashMap<>();
    /** "user|score" -> page -> pen-note PNG */
    public final Map<String, TreeMap<Integer, byte[]>> notes = new HashMap<>();
    /** "user|score" -> played-data uploads (JSON) */
    public final Map<String, List<String>> playedData = new HashMap<>();
    /** the records of POST 447/448 and of coupon use */
    public final List<Map<String, String>> purchases = new ArrayList<>();
    /** "kind|detail" of the logging endpoints (enter, search, screenshot, keyboard, errors, ...) */
    public final List<String> log = new ArrayList<>();
    int counter;

    public static class User {
        public final String mail;
        public String secret, joined, mailing = "N", type = "0", joinCoupon = "";
        public String passType = "", passFrom = "", passTo = "", sku = "", order = "";
        public boolean renew, passFromTicket;
        public int coupons, logins, resetRequests;
        public final Set<String> loginDays = new TreeSet<>();
        /** score -> date bought (purchase or coupon) */
        public final Map<String, String> owned = new LinkedHashMap<>();
        /** score -> date liked */
        public final Map<String, String> likes = new LinkedHashMap<>();
        public final Map<String, Play> plays = new LinkedHashMap<>();
        public final Map<String, String> settings = new HashMap<>();
        public final Map<String, String> cable = new LinkedHashMap<>();

        User(String mail, String secret) {
            this.mail = mail;
            this.secret = secret;
        }

        public boolean hasPass() {
            return !passTo.isEmpty() && !LocalDate.now().isAfter(LocalDate.parse(passTo));
        }
    }

    public static class Play {
        public int count, seconds;
        public String last = "";
    }

    public static class Ticket {
        public final String code, type;
        public final int days;
        public String owner = "";

        Ticket(String code, String type, int days) {
            this.code = code;
            this.type = type;
            this.days = days;
        }
    }

    LessonState(Path dir) throws IOException, JSONException {
        config = new JSONObject(Files.readString(dir.resolve("config.json")));
        JSONArray list = new JSONArray(Files.readString(dir.resolve("songs.json")));
        for (int i = 0; i < list.length(); i++) songs.add(list.getJSONObject(i));
        lectures = new JSONArray(Files.readString(dir.resolve("lectures.json")));
        JSONObject accounts = new JSONObject(Files.readString(dir.resolve("accounts.json")));
        JSONArray t = accounts.getJSONArray("tickets");
        for (int i = 0; i < t.length(); i++) {
            issueTicket(t.getJSONObject(i).getString("code"), t.getJSONObject(i).getString("type"), t.getJSONObject(i).getInt("days"));
        }
        JSONArray u = accounts.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject o = u.getJSONObject(i);
            User user = addUser(o.getString("mail"), o.getString("secret"));
            user.coupons = o.optInt("coupons");
            user.joined = o.getString("joined");
            user.mailing = o.optString("mailing", "N");
            user.type = o.optString("type", "0");
            if (o.has("ticket")) registerTicket(user, tickets.get(o.getString("ticket")));
        }
    }

    // ---- seeding and inspection (tests) ----

    public User addUser(String mail, String secret) {
        User user = new User(mail, secret);
        user.joined = LocalDate.now().toString();
        users.put(mail, user);
        return user;
    }

    public User user(String mail) {
        return users.get(mail);
    }

    public Ticket issueTicket(String code, String type, int days) {
        Ticket ticket = new Ticket(code, type, days);
        tickets.put(code, ticket);
        return ticket;
    }

    public String openSession() {
        String id = String.format("PS%06d", ++counter);
        sessions.put(id, "");
        return id;
    }

    public JSONObject song(String sid) {
        for (JSONObject song : songs) {
            if (song.optString("sid").equals(sid)) return song;
        }
        return null;
    }

    /** Whether the server lets the user open the score: free flag, a pass (ticket or subscription), or bought. */
    public boolean granted(User user, JSONObject song) {
        return song.optInt("free_use", 1) == 1 || user != null && (user.hasPass() || user.owned.containsKey(song.optString("sid")));
    }

    void registerTicket(User user, Ticket ticket) {
        ticket.owner = user.mail;
        grantPass(user, ticket.type, ticket.days, LocalDate.now());
        user.passFromTicket = true;
    }

    void grantPass(User user, String type, int days, LocalDate from) {
        if (user.hasPass() && !from.isAfter(LocalDate.parse(user.passTo))) from = LocalDate.parse(user.passTo).plusDays(1);
        if (!user.hasPass()) user.passFrom = from.toString();
        user.passType = type;
        user.passTo = from.plusDays(days - 1).toString();
    }

    // ---- start-up ----

    String ipInfo() {
        return "0|" + openSession() + "|" + config.optString("ipCountry") + "|" + config.optString("developerKey") + "|"
                + config.optInt("serverIndex") + "|" + config.optString("ipCountry2") + "|" + config.optString("inAppPayType");
    }

    /** 439 first-proc (and update-proc) info: 1|items|version$name|force update|KR service|key prefix */
    String procInfo(Map<String, String> q, int index, boolean update) {
        int version = config.optInt("listVersion"), client = number(q.get("scorelist_ver"));
        String kr = index == 0 ? "1" : "0";
        if (!config.optString("notice").isEmpty()) return "0|" + config.optString("notice") + "|-|-|" + kr;
        if (update && client == version) return "0|The score list is up to date.";
        return "1|" + songs.size() + "|" + version + "$" + config.optString("listVersionName") + "|"
                + (client > 0 && client < version ? 1 : 0) + "|" + kr + "|" + config.optString("keyPrefix");
    }

    /** The song list file: a JSON array, one song a line, titles in the service's language. */
    String songList(boolean english) throws JSONException {
        StringBuilder out = new StringBuilder("[");
        for (JSONObject song : songs) {
            JSONObject item = new JSONObject(song.toString());
            for (String key : new String[]{"titles_en", "price", "sub", "info", "videos", "mjs", "score"}) item.remove(key);
            if (english) item.put("titles", song.getString("titles_en"));
            int popular = 0;
            for (User user : users.values()) {
                Play play = user.plays.get(song.getString("sid"));
                popular += play == null ? 0 : play.count;
            }
            item.put("totalpage", String.valueOf(new ScoreMaker(song).pages())).put("popular", popular);
            for (String key : new String[]{"fn4", "prn_fn"}) if (!item.has(key)) item.put(key, "");
            if (!item.has("score_imgpath")) item.put("score_imgpath", 1);
            if (!item.has("count_gb")) item.put("count_gb", 1);
            if (!item.has("del_yn")) item.put("del_yn", 0);
            out.append(out.length() > 1 ? ",\n" : "\n").append(item);
        }
        return out.append("\n]").toString();
    }

    String lectureList() throws JSONException {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < lectures.length(); i++) out.append(i > 0 ? ",\n" : "\n").append(lectures.getJSONObject(i));
        return out.append("\n]").toString();
    }

    /** 420 notices of the login popup: {"guide_data":[{fid, tid, gubun, title, contents, regdate}]} from config "notices" */
    String guideData() throws JSONException {
        JSONArray notices = config.optJSONArray("notices"), list = new JSONArray();
        for (int i = 0; notices != null && i < notices.length(); i++) {
            list.put(new JSONObject(notices.getJSONObject(i).toString()).put("fid", i + 1).put("tid", notices.length() - i).put("gubun", "notice"));
        }
        return new JSONObject().put("guide_data", list).toString();
    }

    /** 437/457/459: 0|sid|sid... of the lecture scores the user has played 30 seconds or more. */
    String lectureUse(Map<String, String> q) throws JSONException {
        User user = users.get(q.get("usr_id"));
        StringBuilder out = new StringBuilder("0");
        for (int i = 0; user != null && i < lectures.length(); i++) {
            Play play = user.plays.get(lectures.getJSONObject(i).getString("sid"));
            if (play != null && play.seconds >= 30) out.append('|').append(lectures.getJSONObject(i).getString("sid"));
        }
        return out.toString();
    }

    /**
     * 404 enter log, 27 '|' fields: 1, the user's mail (or notlogin), pass held, pass type, coupons, sort
     * options, the genres, levels, clefs and categories held, seven 0s, app type, the sync-bar, fingering and
     * piano-sound settings, the newest songs' sids (or 0), covers, promo, banners, cable coupon (or -), 0.
     */
    String enterLog(Map<String, String> q, int index) {
        User user = users.get(q.get("usr_id"));
        log.add("enter|" + q.get("usr_id") + "|" + q.get("kbd_conn"));
        Set<Integer> genres = new TreeSet<>(), levels = new TreeSet<>(), clefs = new TreeSet<>(), categories = new TreeSet<>();
        List<JSONObject> byDate = new ArrayList<>();
        for (JSONObject song : songs) {
            genres.add(song.optInt("genre", 1));
            levels.add(song.optInt("lv"));
            clefs.add(song.optInt("clef1_type"));
            categories.add(song.optInt("categ", 1));
            if (song.optInt("inc_lecture") == 0) byDate.add(song);
        }
        byDate.sort(Comparator.comparing((JSONObject s) -> s.optString("regdt")).reversed());
        List<String> fresh = new ArrayList<>();
        for (int i = 0; i < Math.min(config.optInt("newSongs"), byDate.size()); i++) fresh.add(byDate.get(i).optString("sid"));
        Map<String, String> settings = user == null ? new HashMap<>() : user.settings;
        String[] f = {"1", user == null ? "notlogin" : user.mail, user != null && user.hasPass() ? "1" : "0",
                user != null && user.hasPass() ? user.passType : "0", user == null ? "0" : String.valueOf(user.coupons),
                config.optString("sortOptions"), join(genres), join(levels), join(clefs), join(categories),
                "0", "0", "0", "0", "0", "0", "0", String.valueOf(config.optInt("appType")),
                settings.getOrDefault("movingsyncbar", "1"), settings.getOrDefault("fingering", "1"), settings.getOrDefault("pianosound", "1"),
                fresh.isEmpty() ? "0" : String.join(",", fresh), config.optString(index == 0 ? "covers" : "coversEn"), config.optString("promo", "none"),
                config.optString("banners"), cableCoupon(user, index) == null ? "-" : cableCoupon(user, index), "0"};
        return String.join("|", f);
    }

    // ---- account ----

    /** 416/427: 0|message|coupon|pass|bought sids or 0|note pen, or 1|message */
    String login(Map<String, String> q) {
        String mail = q.get("usermail"), secret = q.get("userpw");
        if (mail.isEmpty() || secret.isEmpty()) return "1|Please enter your e-mail and password.";
        User user = users.get(mail);
        if (user == null || !user.secret.equals(secret)) return "1|The e-mail or password is incorrect.";
        user.logins++;
        user.loginDays.add(LocalDate.now().toString());
        sessions.put(q.get("session_id"), mail);
        String owned = user.owned.isEmpty() ? "0" : String.join(",", user.owned.keySet());
        return "0|Welcome, " + mail + ".|" + (user.coupons > 0 ? 1 : 0) + "|" + (user.hasPass() ? 1 : 0) + "|" + owned + "|" + (user.hasPass() ? 1 : 0);
    }

    /** 415: 1|message on sign-up, 0|message when refused */
    String register(Map<String, String> q, int index) {
        String mail = q.get("usermail"), pw = q.get("userpw1");
        if (!mail.contains("@")) return "0|Please enter a valid e-mail address.";
        if (pw.isEmpty()) return "0|Please enter a password.";
        if (!pw.equals(q.get("userpw2"))) return "0|The passwords do not match.";
        if (users.containsKey(mail)) return "0|This e-mail is already registered.";
        User user = addUser(mail, pw);
        user.mailing = q.get("useragree").equalsIgnoreCase("y") ? "Y" : "N";
        user.joinCoupon = LocalDate.now().plusDays(1).toString();
        User recommender = users.get(q.get("recomm_id"));
        if (recommender != null && recommender != user) recommender.coupons++;
        return "1|" + (index == 0 ? JOIN_MESSAGE_KR : "Sign-up is complete. A lecture discount coupon has been issued (valid for 24 hours).");
    }

    String findPassword(Map<String, String> q) {
        User user = users.get(q.get("usermail"));
        if (user == null) return "0|This e-mail is not registered.";
        user.resetRequests++;
        return "1|A mail to reset the password has been sent to " + user.mail + ".";
    }

    /** 430: 1|message when the ticket is registered to the user, else 0|message */
    String registerTicket(Map<String, String> q) {
        User user = users.get(q.get("usermail"));
        Ticket ticket = tickets.get(q.get("ticket_cd"));
        if (user == null) return "0|Please log in first.";
        if (ticket == null) return "0|Unknown ticket number.";
        if (!ticket.owner.isEmpty()) return "0|This ticket number has already been registered.";
        registerTicket(user, ticket);
        return "1|" + ticket.type + " registered: " + user.passFrom + " ~ " + user.passTo;
    }

    /** 429: 1|pass|from|to, or 0 */
    String ticketInfo(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        return user != null && user.hasPass() ? "1|" + user.passType + "|" + user.passFrom + "|" + user.passTo : "0";
    }

    /** 453: 1|joined|mailing|logins|login days|songs played|agreed|type|sku|pass end|renewing|pro */
    String accountInfo(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        if (user == null) return "0";
        return String.join("|", "1", user.joined, user.mailing.equals("Y") ? "1" : "0", String.valueOf(user.logins), String.valueOf(user.loginDays.size()),
                String.valueOf(user.plays.size()), "Y", user.type, user.sku.isEmpty() ? "-" : user.sku,
                user.passTo.isEmpty() ? "-" : user.passTo, user.renew ? "Y" : "N", user.hasPass() ? "1" : "0");
    }

    String saveMailing(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        if (user == null) return "0";
        user.mailing = q.get("checked").equalsIgnoreCase("Y") ? "Y" : "N";
        user.settings.put("mailing", q.get("checked"));
        return "1";
    }

    // ---- lists ----

    String songEntries(Map<String, String> dates, User user) {
        List<String> entries = new ArrayList<>();
        dates.forEach((sid, date) -> {
            Play play = user.plays.get(sid);
            entries.add(sid + "*" + date + "*" + (play == null ? 0 : play.count));
        });
        return "1|" + (entries.isEmpty() ? "0" : String.join(",", entries));
    }

    /** 424: 1|sid*regdt*plays of the free library songs */
    String freeSongs() {
        List<String> entries = new ArrayList<>();
        for (JSONObject song : songs) {
            if (song.optInt("free_use", 1) != 1 || song.optInt("inc_lecture") != 0) continue;
            int plays = 0;
            for (User user : users.values()) {
                Play play = user.plays.get(song.optString("sid"));
                plays += play == null ? 0 : play.count;
            }
            entries.add(song.optString("sid") + "*" + song.optString("regdt") + "*" + plays);
        }
        return "1|" + (entries.isEmpty() ? "0" : String.join(",", entries));
    }

    /** 455: 1|sid*last date*count, newest first; 0 until two songs are played */
    String recentSongs(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        if (user == null || user.plays.size() < 2) return "0";
        Map<String, String> dates = new LinkedHashMap<>();
        user.plays.entrySet().stream().sorted((a, b) -> b.getValue().last.compareTo(a.getValue().last))
                .forEach(e -> dates.put(e.getKey(), e.getValue().last));
        return songEntries(dates, user);
    }

    String likedSongs(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        return user == null ? "0" : songEntries(user.likes, user);
    }

    String myScores(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        return user == null ? "0" : songEntries(user.owned, user);
    }

    /** 454: like "1" adds, "0" removes; 1|likes */
    String setLike(Map<String, String> q) {
        User user = users.get(q.get("usr_id"));
        if (user == null || song(q.get("score_cd")) == null) return "0";
        if (q.get("like").equals("1")) user.likes.put(q.get("score_cd"), LocalDate.now().toString());
        else user.likes.remove(q.get("score_cd"));
        return "1|" + user.likes.size();
    }

    /** 438: the lesson's using time; each report is one play */
    String saveUsingTime(Map<String, String> q) {
        User user = users.get(q.get("usr_id"));
        if (user == null || song(q.get("song_id")) == null) return "0";
        Play play = user.plays.computeIfAbsent(q.get("song_id"), k -> new Play());
        play.count++;
        play.seconds += number(q.get("using_time"));
        play.last = LocalDate.now().toString();
        return "1";
    }

    // ---- scores and purchases ----

    /** 523/541 opening reply: 1|file|pages|video prefix|v1|v2|v3|suffix|capture|mjs|title|sub title|info */
    String openReply(JSONObject song, User user, int index) throws JSONException {
        String[] v = videos(song);
        return String.join("|", "1", "s" + song.getString("sid"), String.valueOf(new ScoreMaker(song).pages()), v[0], v[1], v[2], v[3], v[4],
                user != null && user.hasPass() ? "Y" : "N", String.valueOf(song.optInt("mjs")),
                song.getString(index == 0 ? "titles" : "titles_en"), song.getString("sub"), song.getString("info"));
    }

    /**
     * 523 pay-path reply, as Main_Intro hands it to ScorePreviewPopup.setScoreInfo:
     * 0|sid|pages|title|v1|v2|v3|preview info|message|logged in|product|ad type; the preview info is
     * lyricist{composer{level{categ{categ name{genre name{child{adult{bpm{3 (1280x317 pages){N{N{credit
     */
    String payReply(JSONObject song, User user, int index) throws JSONException {
        String[] v = videos(song);
        String message = user == null ? "Log in to buy this score, or use a pass." : "This score needs a pass, a coupon or a purchase.";
        JSONObject skus = config.optJSONObject("skus");
        String[] categs = index == 0 ? new String[]{"N", "연주곡", "반주곡"} : new String[]{"N", "Instrumental", "Accompaniment"};
        String[] genres = index == 0 ? new String[]{"N", "클래식", "뉴에이지", "가요", "팝", "재즈", "OST", "CCM", "성인가요", "동요/기타"}
                : new String[]{"N", "Classic", "NewAge", "K-Pop", "PopSong", "Jazz", "Movies&TV", "Religious", "Trot", "Kids&Etc"};
        String info = String.join("{", "N", song.getString("sub"), String.valueOf(song.optInt("lv")), String.valueOf(song.optInt("categ")),
                categs[song.optInt("categ")], genres[song.optInt("genre")], String.valueOf(song.optInt("child")),
                String.valueOf(song.optInt("adult")), song.getString("bpm"), "3", "N", "N", song.getString("info"));
        return String.join("|", "0", song.getString("sid"), String.valueOf(new ScoreMaker(song).pages()),
                song.getString(index == 0 ? "titles" : "titles_en"), v[1], v[2], v[3], info, message,
                user == null ? "0" : "1", skus == null ? "-" : skus.optString(String.valueOf(song.optInt("price")), "-"),
                song.optInt("premium") == 1 ? "3" : "2");
    }

    private String[] videos(JSONObject song) throws JSONException {
        JSONArray list = song.optJSONArray("videos");
        String[] v = {list == null ? "N" : config.optString("videoPrefix"), "N", "N", "N", config.optString("videoSuffix")};
        for (int i = 0; list != null && i < Math.min(3, list.length()); i++) v[i + 1] = list.getString(i);
        return v;
    }

    /** 426: open the score if the server's state grants it, else the pay path (and one ad unlock is offered). */
    String scorePayInfo(Map<String, String> q, int index) throws JSONException {
        JSONObject song = song(q.get("score_cd"));
        if (song == null) return "-1|Unknown score number.";
        User user = users.get(q.get("usrid"));
        if (granted(user, song)) return openReply(song, user, index);
        adOffers.merge(song.getString("sid"), 1, Integer::sum);
        return payReply(song, user, index);
    }

    /** 446: after the ad the score opens once for an offer that 426 made; otherwise the pay path. */
    String afterAd(Map<String, String> q, int index) throws JSONException {
        JSONObject song = song(q.get("score_cd"));
        if (song == null) return "-1|Unknown score number.";
        User user = users.get(q.get("usrid"));
        if (granted(user, song)) return openReply(song, user, index);
        if (adOffers.getOrDefault(song.getString("sid"), 0) == 0) return payReply(song, user, index);
        adOffers.merge(song.getString("sid"), -1, Integer::sum);
        log.add("ad|" + q.get("usrid") + "|" + song.getString("sid"));
        return openReply(song, user, index);
    }

    /** 433: coupons held: 1|coupons|sid, or 0|coupons|sid */
    String couponInfo(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        if (user == null) return "0|0|Please log in first.";
        return (user.coupons > 0 && !user.owned.containsKey(q.get("score_cd")) ? "1|" : "0|") + user.coupons + "|" + q.get("score_cd");
    }

    /** 434: buys the score with one coupon: result|coupons left|message */
    String useCoupon(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        String sid = q.get("score_cd");
        if (user == null) return "0|0|Please log in first.";
        if (song(sid) == null) return "0|" + user.coupons + "|Unknown score number.";
        if (user.owned.containsKey(sid)) return "0|" + user.coupons + "|You already own this score.";
        if (user.coupons == 0) return "0|0|You have no coupon left.";
        user.coupons--;
        user.owned.put(sid, LocalDate.now().toString());
        purchases.add(Map.of("kind", "coupon", "usr_id", user.mail, "song_id", sid));
        return "1|" + user.coupons + "|The score is yours. Coupons left: " + user.coupons;
    }

    /** POST 447: records a single purchase of a score; the score is then granted. */
    String saveSingleBuying(Map<String, String> form) {
        User user = users.get(form.get("usr_id"));
        String refused = checkOrder(user, form);
        if (refused != null) return refused;
        if (song(form.get("song_id")) == null) return "0|Unknown score number.";
        user.owned.put(form.get("song_id"), orderDate(form).toString());
        user.order = form.get("odr_id");
        purchases.add(new HashMap<>(form));
        return "1|" + form.get("odr_id");
    }

    /** POST 448: records a subscription; it counts as a pass of passDays from the order time. */
    String saveSubscription(Map<String, String> form) {
        User user = users.get(form.get("usr_id"));
        String refused = checkOrder(user, form);
        if (refused != null) return refused;
        grantPass(user, "Subscription", config.optInt("passDays", 31), orderDate(form));
        user.passFromTicket = false;
        user.sku = form.get("good_cd");
        user.renew = form.get("renew").equals("1");
        user.order = form.get("odr_id");
        purchases.add(new HashMap<>(form));
        return "1|" + form.get("odr_id");
    }

    private String checkOrder(User user, Map<String, String> form) {
        if (user == null) return "0|Unknown user.";
        if (form.get("odr_id").isEmpty()) return "0|No order number.";
        try {
            JSONObject order = new JSONObject(form.get("odr_data"));
            if (order.has("orderId") && !order.getString("orderId").equals(form.get("odr_id"))) return "0|The order data does not match.";
        } catch (JSONException e) {
            return "0|The order data is not readable.";
        }
        return null;
    }

    private static LocalDate orderDate(Map<String, String> form) {
        try {
            return Instant.ofEpochMilli(Long.parseLong(form.get("odr_time"))).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            return LocalDate.now();
        }
    }

    /** 461: 1 when the user holds no ticket pass (a subscription may be bought), else 0 */
    String checkTermCoupon(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        return user != null && user.hasPass() && user.passFromTicket ? "0" : "1";
    }

    /** 449: 1|sku|end of the subscription, or 0 */
    String checkSubscription(Map<String, String> q) {
        User user = users.get(q.get("usr_id"));
        return user != null && user.hasPass() && !user.passFromTicket ? "1|" + user.sku + "|" + user.passTo : "0";
    }

    // ---- free-cable event ----

    /** coupon,event of the free-cable event for a pass holder who has not sent an address yet (enter log [25], 460), else null */
    String cableCoupon(User user, int index) {
        if (user == null || !user.hasPass() || user.cable.containsKey("addr1")) return null;
        return "CBL" + Math.floorMod(user.mail.hashCode(), 100000) + "," + config.optString(index == 0 ? "cableEvent" : "cableEventEn");
    }

    /** 460: 1|coupon,event, or 0 */
    String checkCableCoupon(Map<String, String> q, int index) {
        String coupon = cableCoupon(users.get(q.get("usrid")), index);
        return coupon == null ? "0" : "1|" + coupon;
    }

    String dayScore() {
        List<JSONObject> library = new ArrayList<>();
        for (JSONObject song : songs) if (song.optInt("inc_lecture") == 0) library.add(song);
        JSONObject song = library.get(LocalDate.now().getDayOfYear() % library.size());
        return "1|Today's score: " + song.optString("titles") + " (" + song.optString("sid") + ")";
    }

    /** 465-467: 1|name|cell|address|tel|detail|zip|pay way|pay number|pay end|months|order|memo|status (0: not shipped; nothing ships here), or 0 */
    String cableInfo(Map<String, String> q) {
        User user = users.get(q.get("usrid"));
        if (user == null || user.cable.isEmpty()) return "0";
        Map<String, String> c = user.cable;
        String address = (c.getOrDefault("addr1", "") + " " + c.getOrDefault("city", "") + " " + c.getOrDefault("state", "")).trim();
        int days = user.passFrom.isEmpty() ? 0 : (int) (LocalDate.parse(user.passTo).toEpochDay() - LocalDate.parse(user.passFrom).toEpochDay()) + 1;
        String[] f = {"1", c.get("name"), c.get("phone"), address, c.get("phone"), c.get("addr2"), c.get("post"),
                user.sku.isEmpty() ? user.passType : user.sku, user.order, user.passTo, String.valueOf((days + 29) / 30), c.get("order"),
                c.getOrDefault("model1", "") + " " + c.getOrDefault("model2", ""), "0"};
        for (int i = 0; i < f.length; i++) if (f[i] == null || f[i].trim().isEmpty()) f[i] = "-";
        return String.join("|", f);
    }

    /** POST 462 (goods) and 463 (address): kept in the user's entry */
    String saveCable(Map<String, String> form, boolean address) {
        User user = users.get(form.get("userid"));
        if (user == null) return "0|Please log in first.";
        if (address && (form.get("name").isEmpty() || form.get("phone").isEmpty() || form.get("addr1").isEmpty())) {
            return "0|Please fill in the name, phone and address.";
        }
        for (String key : address ? new String[]{"name", "phone", "addr1", "addr2", "city", "state", "post", "ctry"}
                : new String[]{"sel_01", "model1", "sel_02", "model2", "sel_goods"}) {
            user.cable.put(key, form.get(key));
        }
        user.cable.putIfAbsent("order", String.format("FC%s%04d", LocalDate.now().toString().replace("-", ""), ++counter));
        return "1|" + user.cable.get("order");
    }

    // ---- lesson uploads ----

    String saveSettings(Map<String, String> q) {
        User user = users.get(q.get("userid"));
        if (user == null) return "0";
        for (String key : new String[]{"pianosound", "fingering", "precount", "otherhandsound", "movingsyncbar", "voicemelody", "inst_otherhand", "inst_voicemelody"}) {
            user.settings.put(key, q.get(key));
        }
        return "1";
    }

    String savePlayedData(Map<String, String> q, String json) {
        if (!users.containsKey(q.get("userid"))) return "0";
        playedData.computeIfAbsent(q.get("userid") + "|" + q.get("score_id"), k -> new ArrayList<>()).add(json);
        return "1";
    }

    /** OkHttp posts to api.service.example: a page's pen-note PNG (img_png, base64) or an empty page. */
    String saveNote(Map<String, String> form, boolean empty) {
        if (!users.containsKey(form.get("userid")) || song(form.get("score_cd")) == null) return "0|Unknown user or score.";
        TreeMap<Integer, byte[]> pages = notes.computeIfAbsent(form.get("userid") + "|" + form.get("score_cd"), k -> new TreeMap<>());
        if (empty) {
            pages.remove(number(form.get("empty_page")));
            return "1";
        }
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(form.get("img_png"));
        } catch (IllegalArgumentException e) {
            return "0|The image is not base64.";
        }
        if (png.length < 8 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G') return "0|The image is not a PNG.";
        pages.put(number(form.get("img_page")), png);
        return "1";
    }

    /** 468: 1|url,url of the user's saved pen-note pages (names end in pNNN.png), or nothing */
    String noteList(Map<String, String> q) {
        TreeMap<Integer, byte[]> pages = notes.get(q.get("usr_id") + "|" + q.get("score_cd"));
        if (pages == null || pages.isEmpty()) return "";
        List<String> urls = new ArrayList<>();
        for (int page : pages.keySet()) {
            urls.add("https://api.service.example/notepen/" + encode(q.get("score_cd")) + "/" + encode(q.get("usr_id")) + String.format("/p%03d.png", page));
        }
        return "1|" + String.join(",", urls);
    }

    byte[] notePage(String score, String user, int page) {
        TreeMap<Integer, byte[]> pages = notes.get(user + "|" + score);
        return pages == null ? null : pages.get(page);
    }

    // ---- helpers ----

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String join(Set<Integer> values) {
        List<String> out = new ArrayList<>();
        for (int v : values) out.add(String.valueOf(v));
        return String.join(",", out);
    }
}
