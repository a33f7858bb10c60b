/*
 * Drives Main_Intro under Robolectric against the lesson server, which is started before each
 * test, and checks both the app's side (preferences, toasts, popups, views) and the server's
 * LessonState. The helpers stand in for the parts outside the activity. start builds it from the
 * intent Splash would send. send posts a Bundle carrying a "state" code to its messageHandler, the
 * way the popups report a result. callPage invokes a method on a WebView's "PianoSchoolApp"
 * JavaScript interface, the way a site page's script would. logIn chains menu, button and
 * fLoginProc, and loggedIn waits for the session, so most account tests begin from it.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.onScreen;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvifen.pianoschool.R;

import java.lang.reflect.Method;
import java.util.Arrays;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The account, ticket, My Page, website-bridge and mailing jobs of Main_Intro against the lesson server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AccountJobsTest {
    /**
     * The server's state, seeded by tests (addUser, secret, passes) and read back to see what the
     * app sent (logins, sessions, tickets, mailing).
     */
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    /** Main_Intro as Splash starts it (Korean service, or the US one), once its data is loaded. */
    static Main_Intro start(boolean korean) throws Exception {
        Intent intent = MainIntroDriver.fromSplash();
        if (!korean) {
            // putExtra on an existing key replaces its value, so these four extras turn the Splash
            // intent into the US service's.
            intent.putExtra("ServiceKR", false).putExtra("ServiceServerGb", 1).putExtra("IpCountry", "US").putExtra("AppCoverImgs", "c1.png");
        }
        return MainIntroDriver.start(intent).get();
    }

    static void waitForToast(String text) throws Exception {
        // Only the latest toast counts, so a matching toast followed by another one fails. The
        // literal is the receiver so that a null latest toast gives false instead of throwing.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A state as the popups send it to Main_Intro's handler. */
    static void send(Main_Intro activity, int state, String key, String value) {
        // The handler reads the int "state" and, for states that carry text, one string under its
        // own key. signUp and the password test pass null for both because their states carry
        // none.
        Bundle data = new Bundle();
        data.putInt("state", state);
        data.putString(key, value);
        // The message comes from the activity's own handler, so it is delivered there; it runs
        // when the main looper processes it, which the tests wait for afterwards.
        Message msg = activity.messageHandler.obtainMessage();
        msg.setData(data);
        activity.messageHandler.sendMessage(msg);
    }

    /** What a site page's script does: PianoSchoolApp.name(args) on the page's WebView. */
    static void callPage(WebView page, String name, String... args) throws Exception {
        // The bridge is the object the activity registered under that name; it is reached by
        // reflection because its class is never named here.
        Object bridge = shadowOf(page).getJavascriptInterface("PianoSchoolApp");
        // Every bridge call here takes only Strings, so the signature is args.length String
        // parameters: fLoginProc(mail, pw) looks up fLoginProc(String, String). A wrong count
        // throws NoSuchMethodException and fails the test.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // getMethod returns public methods even of a non-public class, and invoking those needs
        // setAccessible.
        method.setAccessible(true);
        // The cast spreads the strings as separate arguments instead of passing one array.
        method.invoke(bridge, (Object[]) args);
    }

    /** The login menu (its notices shown), its log-in button, then the site's login page hands over the e-mail and password. */
    static void logIn(Main_Intro activity, String mail, String pw) throws Exception {
        activity.findViewById(R.id.menu_login).performClick();
        // The notice list is inflated only after the menu's notices arrive, so the button is not
        // pressed before then.
        waitFor(() -> activity.loginPopup.getView().findViewById(R.id.lv_noticelist) != null);
        settle(100);
        assertTrue(onScreen(activity.loginPopup.getView().findViewById(R.id.ly_login_btn)));
        activity.loginPopup.getView().findViewById(R.id.ly_login_btn).performClick();
        // Takes the place of the site login page submitting: the popup's own WebView receives the
        // e-mail and password.
        callPage(activity.loginPopup.getView().findViewById(R.id.wv_login), "fLoginProc", mail, pw);
    }

    static Main_Intro loggedIn(boolean korean) throws Exception {
        Main_Intro activity = start(korean);
        logIn(activity, STUDENT, "Pw-student-1");
        // Returns only once the activity's loggedIn flag is true, with STUDENT's password, so
        // callers start with a session.
        waitFor(() -> activity.loggedIn);
        return activity;
    }

    /** The sign-up form's values as the join request reads them from the login popup (state 312). */
    static void signUp(Main_Intro activity, String mail, String pw1, String pw2) {
        activity.findViewById(R.id.menu_login).performClick();
        // The popup's fields are set directly instead of typed; state 312 then makes the join
        // request read them. mailingAgree "Y" is what signsUp finds stored on the server.
        activity.loginPopup.loginEmail = mail;
        activity.loginPopup.joinPassword = pw1;
        activity.loginPopup.joinPasswordConfirm = pw2;
        activity.loginPopup.mailingAgree = "Y";
        send(activity, 312, null, null);
    }

    /**
     * A ticket number typed into an entry field and sent as state 347, the result that a ticket entry sends; the
     * first commit holds no ticket popup (its showRegTicketPopup call, the update prompt's OK at state 374, is the
     * catalogue update, startSongListUpdate); the handler hides the field's keyboard.
     */
    static void enterTicket(Main_Intro activity, String number) {
        // The field is attached to the activity and given focus so that the handler has a focused
        // view whose keyboard it can hide; the number itself travels in the bundle under "ticket".
        EditText field = new EditText(activity);
        field.setText(number);
        activity.addContentView(field, new ViewGroup.LayoutParams(300, 60));
        shadowOf(activity).setCurrentFocus(field);
        send(activity, 347, "ticket", field.getText().toString());
    }

    @Test
    public void logsInThroughTheSitePage() throws Exception {
        Main_Intro activity = loggedIn(true);
        waitForToast("Welcome, " + STUDENT + ".");
        assertEquals(STUDENT, activity.getPrefString("id"));
        assertEquals("Pw-student-1", activity.getPrefString("pw"));
        // One login was counted for the student, and session "S1" maps to that account.
        assertEquals(1, server.user(STUDENT).logins);
        assertEquals(STUDENT, server.sessions.get("S1"));
        assertEquals(STUDENT, ((TextView) activity.loginPopup.getView().findViewById(R.id.text_loginmsg)).getText().toString());
    }

    @Test
    public void loginMenuListsTheNoticesAndShowsOne() throws Exception {
        Main_Intro activity = start(true);
        activity.findViewById(R.id.menu_login).performClick();
        View menu = activity.loginPopup.getView();
        // Waits for both notice rows; reading them before the list has filled would find no
        // children.
        waitFor(() -> menu.findViewById(R.id.lv_noticelist) != null && ((ListView) menu.findViewById(R.id.lv_noticelist)).getChildCount() == 2);
        ListView notices = menu.findViewById(R.id.lv_noticelist);
        TextView title = notices.getChildAt(0).findViewById(R.id.text_notice_item_title);
        assertEquals("New scores", title.getText().toString());
        assertTrue(onScreen(title) && onScreen(menu.findViewById(R.id.ly_pop_btn_close_w)));

        // Tapping a row swaps the list for that notice's content and a back button, and back
        // brings the list again.
        MainIntroDriver.tapRow(notices, 0, R.id.ly_notice_item_title);
        TextView text = menu.findViewById(R.id.text_noticecontent_contents);
        assertEquals("Canon in D and Amazing Grace are in the library.", text.getText().toString());
        assertTrue(onScreen(text) && onScreen(menu.findViewById(R.id.ly_btn_back_b)));
        menu.findViewById(R.id.ly_btn_back_b).performClick();
        assertTrue(menu.findViewById(R.id.lv_noticelist).isShown());
    }

    @Test
    public void logsInWithAPlusInTheAddress() throws Exception {
        // An unencoded '+' in a form body would decode as a space, so the saved id must still
        // contain it after the round trip.
        server.addUser("student+piano@lessons.example", "Pw-student-2");
        Main_Intro activity = start(true);
        logIn(activity, "student+piano@lessons.example", "Pw-student-2");
        waitFor(() -> activity.loggedIn);
        assertEquals("student+piano@lessons.example", activity.getPrefString("id"));
    }

    @Test
    public void logsOutFromTheLoginPopup() throws Exception {
        Main_Intro activity = loggedIn(true);
        // While logged in, the same button logs out, clearing both stored credentials and closing
        // the popup.
        activity.loginPopup.getView().findViewById(R.id.ly_login_btn).performClick();
        waitFor(() -> !activity.loggedIn);
        assertEquals("로그아웃되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.getPrefString("id"));
        assertEquals("", activity.getPrefString("pw"));
        assertNull(activity.loginPopup);
    }

    @Test
    public void logsInAgainAtTheNextStart() throws Exception {
        loggedIn(true);
        Main_Intro again = start(true);
        waitFor(() -> again.loggedIn);
        // The second start logs in from the stored id and password without the popup, so the
        // server counts two logins.
        assertEquals(2, server.user(STUDENT).logins);
    }

    @Test
    public void refusesAWrongPasswordAnEmptyFieldAndAStalePassword() throws Exception {
        Main_Intro activity = start(true);
        logIn(activity, STUDENT, "Pw-student-2");
        waitForToast("The e-mail or password is incorrect.");
        // Same page, empty password: a different message, and still no session or stored id.
        callPage(activity.loginPopup.getView().findViewById(R.id.wv_login), "fLoginProc", STUDENT, "");
        waitForToast("Please enter your e-mail and password.");
        assertFalse(activity.loggedIn);
        assertEquals("", activity.getPrefString("id"));

        // a stored password that the account no longer has: the next start's login is refused and forgets it
        loggedIn(true);
        // The password changes on the server after a saved login, so the next start's automatic
        // login is refused and both stored values are cleared.
        server.user(STUDENT).secret = "Pw-student-9";
        Main_Intro again = start(true);
        waitFor(() -> again.getPrefString("id").isEmpty());
        assertFalse(again.loggedIn);
        assertEquals("", again.getPrefString("pw"));
    }

    @Test
    public void signsUp() throws Exception {
        Main_Intro activity = start(true);
        signUp(activity, "new@lessons.example", "Pw-new-0001", "Pw-new-0001");
        waitFor(() -> activity.joinEventPopup != null);
        settle(100);
        assertTrue(onScreen(activity.joinEventPopup.getView().findViewById(R.id.ly_joinevent_msg_btn)));
        // The server keeps the password sent and the mailing choice, and the login popup is gone
        // afterwards.
        assertEquals("Pw-new-0001", server.user("new@lessons.example").secret);
        assertEquals("Y", server.user("new@lessons.example").mailing);
        assertNull(activity.loginPopup);
    }

    @Test
    public void findsThePassword() throws Exception {
        Main_Intro activity = start(true);
        activity.findViewById(R.id.menu_login).performClick();
        activity.loginPopup.loginEmail = STUDENT;
        // State 348 reads loginEmail from the popup; the server counts one reset request, and the
        // popup closes.
        send(activity, 348, null, null);
        waitForToast("A mail to reset the password has been sent to " + STUDENT + ".");
        assertEquals(1, server.user(STUDENT).resetRequests);
        assertNull(activity.loginPopup);
    }

    @Test
    public void registersATicketThatThenOpensPaidScores() throws Exception {
        Main_Intro activity = loggedIn(true);
        enterTicket(activity, "PSTK2024SPRING01");
        // Success opens My Page (its site WebView appears), selects menu 100 and shows the pass
        // dates that the server stored for the student.
        waitFor(() -> activity.findViewById(R.id.wv_qna_urls) != null);
        assertEquals(STUDENT, server.tickets.get("PSTK2024SPRING01").owner);
        assertEquals(100, activity.selectedMenuId);
        assertTrue(ShadowToast.showedToast("Score pass registered: " + server.user(STUDENT).passFrom + " ~ " + server.user(STUDENT).passTo));

        // PurchaseJobsTest.opens returns the id it was given only when that score opens, so the
        // pass now covers it.
        assertEquals("103", PurchaseJobsTest.opens(activity, "103"));
    }

    @Test
    public void refusesAnUnknownOrShortTicketNumber() throws Exception {
        Main_Intro activity = loggedIn(true);
        // One character shorter than the accepted number; it gets its own message, unlike the
        // full-length unknown number below.
        enterTicket(activity, "PSTK2024SPRING0");
        waitForToast("입력하신 이용권 번호를 확인해 주세요.");
        enterTicket(activity, "PSTK2099UNKNOWN1");
        waitForToast("Unknown ticket number.");
        assertFalse(server.user(STUDENT).hasPass());
        // Neither attempt gives the student a pass, and the selected menu stays 800.
        assertEquals(800, activity.selectedMenuId);
    }

    @Test
    public void showsMyPageWithItsSitePagesAndQuestions() throws Exception {
        Main_Intro activity = loggedIn(true);
        activity.findViewById(R.id.iv_mypage).performClick();
        waitFor(() -> activity.findViewById(R.id.wv_qna_urls) != null);
        String info = shadowOf((WebView) activity.findViewById(R.id.wv_qna_urls)).getLastLoadedUrl();
        // My Page's first site page carries the session id from the login and the uid with auto=y.
        assertTrue(info, info.endsWith("/mypage/link_myinfo.asp?session_id=S1&uid=Pw-edutsnt-1&auto=y"));
        assertTrue(onScreen(activity.findViewById(R.id.sv_mypage)));   // the site page's pane, right of the menu

        // The questions menu loads its page into the same WebView with the same session
        // parameters.
        activity.findViewById(R.id.ly_mypage_menu3).performClick();
        String questions = shadowOf((WebView) activity.findViewById(R.id.wv_qna_urls)).getLastLoadedUrl();
        assertTrue(questions, questions.contains("/mypage/link_1on1.asp?session_id=S1&uid=Pw-edutsnt-1&auto=y"));
    }

    @Test
    public void theSitePagesApplyACouponAndReportASessionOut() throws Exception {
        Main_Intro activity = loggedIn(true);
        activity.findViewById(R.id.iv_mypage).performClick();
        waitFor(() -> activity.findViewById(R.id.wv_qna_urls) != null);
        WebView page = activity.findViewById(R.id.wv_qna_urls);

        // with a stored login the session-out asks for the ticket info again and My Page is rebuilt
        callPage(page, "fNotiSessionOut", "{}");
        // With an id still stored, a session-out replaces the WebView with a new one and the login
        // stays.
        waitFor(() -> activity.findViewById(R.id.wv_qna_urls) != page);
        assertTrue(activity.loggedIn);

        // The old page's bridge still answers. A coupon starts a page whose URL ends with
        // apply_cpn=CPN-7 and finishes Main_Intro.
        callPage(page, "fApplyCouponPage", "CPN-7");
        waitFor(activity::isFinishing);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("&apply_cpn=CPN-7"));

        // without one it forgets the login and opens the login popup
        activity.removePref("id");
        callPage(page, "fNotiSessionOut", "{}");
        waitFor(() -> !activity.loggedIn);
        assertEquals("", activity.getPrefString("pw"));
        assertTrue(activity.loginPopup.getView().isAttachedToWindow());
    }

    @Test
    public void marketingOptInIsSavedFromTheAccountPage() throws Exception {
        // The US service is used here; the checkbox starts checked, and each click sets the
        // server's mailing flag to the other value.
        Main_Intro activity = loggedIn(false);
        activity.findViewById(R.id.iv_mypage).performClick();
        waitFor(() -> activity.findViewById(R.id.cb_mypage_mail) != null);
        CheckBox mail = activity.findViewById(R.id.cb_mypage_mail);
        settle(100);
        assertTrue(onScreen(mail));
        assertTrue(mail.isChecked());
        mail.performClick();
        waitFor(() -> server.user(STUDENT).mailing.equals("N"));
        mail.performClick();
        waitFor(() -> server.user(STUDENT).mailing.equals("Y"));
    }
}
