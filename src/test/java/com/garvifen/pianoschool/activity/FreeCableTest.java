/*
 * Walks Main_Intro through the free-cable event on the English service (configured before every
 * test) and checks what each step leaves in the account's cable map on the lesson server.
 * toAddressForm goes from the start-up alarm through the piano and device choices to the address
 * form, and fillAddress then fills it. The tests submit that form through the two agreements,
 * refuse it with an empty address line, reach it from a subscriber's order page in My Page, and on
 * the Korean service follow the event popup to the order page.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.click;
import static com.garvifen.pianoschool.activity.MainIntroDriver.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvifen.pianoschool.R;

import java.time.LocalDate;
import java.util.Map;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The free-cable event: a pass holder's start-up event, its steps and the entries the server keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FreeCableTest {
    /**
     * The account whose start-up shows the event; STUDENT is used only where an existing order is
     * needed.
     */
    static final String TEACHER = "teacher@lessons.example";
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
        // put chains on the config, so both keys are set; koreanEventPopupOpensTheOrderPage sets
        // serverIndex back to 0 before its start.
        server.config.put("serverIndex", 1).put("ipCountry2", "US");   // the English service
    }

    /**
     * Sets the text directly, with no key events, before the next button reads it.
     */
    static void type(Main_Intro activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Start-up alarm, piano port and model, device port and model (POST 462): the address form shows. */
    static Main_Intro toAddressForm() throws Exception {
        Main_Intro activity = MainIntroDriver.start(TEACHER);
        // The alarm comes only after start-up work, so it is waited for before the first click.
        MainIntroDriver.waitFor(() -> activity.findViewById(R.id.ly_popup_freecablealrim_continue) != null);
        click(activity, R.id.ly_popup_freecablealrim_continue);
        click(activity, R.id.ly_freecable_step1_sel11);   // USB port
        type(activity, R.id.edit_modelname, "FP-30");
        click(activity, R.id.ly_freecable_step1_btn1);
        click(activity, R.id.ly_freecable_step1_sel21);   // C type
        // The same edit_modelname field is typed again after the first step's button, so the
        // device model goes into the view that held the piano model.
        type(activity, R.id.edit_modelname, "Tab S9");
        click(activity, R.id.ly_freecable_step1_btn1);
        // The form opens with the country already set to "US".
        assertEquals("US", ((TextView) activity.findViewById(R.id.edit_ctry)).getText().toString());
        return activity;
    }

    static void fillAddress(Main_Intro activity, String line1) {
        type(activity, R.id.edit_name, "Kim Teacher");
        type(activity, R.id.edit_phone, "555-0100");
        type(activity, R.id.edit_addr1, line1);
        type(activity, R.id.edit_city, "Springfield");
        type(activity, R.id.edit_state, "IL");
        type(activity, R.id.edit_post, "62701");
    }

    @Test
    public void eventStepsKeepTheCableChoiceAndTheAddress() throws Exception {
        Main_Intro activity = toAddressForm();
        // The test reads this map again after the address is submitted, so it sees the server's
        // entry as it changes, including the goods code set by the port choices.
        Map<String, String> entry = server.user(TEACHER).cable;
        assertEquals("FP-30", entry.get("model1"));
        assertEquals("Tab S9", entry.get("model2"));
        assertEquals("ACC0012", entry.get("sel_goods"));

        fillAddress(activity, "1 Main St");
        click(activity, R.id.ly_freecable_step1_btn1);   // POST 463, then the privacy policy
        assertEquals("1 Main St", entry.get("addr1"));
        assertEquals("62701", entry.get("post"));
        // The privacy policy comes first, then the terms; the second agree closes the agreements,
        // and the confirmation has no agree title.
        assertEquals("PRIVACY POLICY", ((TextView) activity.findViewById(R.id.ly_freecable_agree_title)).getText().toString());
        click(activity, R.id.ly_freecable_agree_btn);
        assertEquals("SERVICE TERMS OF USE", ((TextView) activity.findViewById(R.id.ly_freecable_agree_title)).getText().toString());
        click(activity, R.id.ly_freecable_agree_btn);
        assertEquals(null, activity.findViewById(R.id.ly_freecable_agree_title));   // the confirmation
    }

    @Test
    public void emptyAddressFieldIsRefused() throws Exception {
        Main_Intro activity = toAddressForm();
        // Every field but the first address line is filled, so only that line can be the reason
        // for the refusal.
        fillAddress(activity, "");
        click(activity, R.id.ly_freecable_step1_btn1);
        View alert = activity.findViewById(R.id.ly_errevent_popup03);
        TextView message = alert.findViewById(R.id.tv_msgok);
        assertEquals("Enter Address", message.getText().toString());
        // the message and its OK show, drawn over the address form
        assertTrue(onScreen(message) && onScreen(alert.findViewById(R.id.tv_msgok_btn1)));
        ViewGroup screen = (ViewGroup) alert.getParent();
        // Both views share a parent, and a higher child index is drawn later, which puts the alert
        // on top of the form.
        assertTrue(screen.indexOfChild(alert) > screen.indexOfChild(activity.findViewById(R.id.ly_popup_enterinfo)));
        // Nothing was posted: the server's cable entry still has no address.
        assertFalse(server.user(TEACHER).cable.containsKey("addr1"));
    }

    @Test
    public void orderPageOpensTheAddressFormAndBackReturnsToIt() throws Exception {
        LessonState.User student = server.user(STUDENT);   // a subscriber whose cable order is in
        // A subscription valid from today for 30 days, plus a finished cable order with an
        // address, lets My Page offer the free-cable page.
        student.passType = "Subscription";
        student.passFrom = LocalDate.now().toString();
        student.passTo = LocalDate.now().plusDays(30).toString();
        student.sku = "en_month_subs01";
        student.cable.putAll(Map.of("name", "Lee Student", "phone", "555-0101", "addr1", "2 Oak Ave", "post", "10001", "order", "FC0001"));
        Main_Intro activity = MainIntroDriver.start(STUDENT);

        click(activity, R.id.iv_mypage);
        click(activity, R.id.ly_mypage_menu2);   // account: 453
        click(activity, R.id.tv_mypage_sub23);   // the free cable: 467, the order page
        click(activity, R.id.tv_mypage_fc_edit); // 466: the address form
        assertEquals("US", ((TextView) activity.findViewById(R.id.edit_ctry)).getText().toString());
        click(activity, R.id.ly_freecable_step1_back);   // back to the order page, the popup closed
        // Back hides the popup (INVISIBLE, not removed) and the order page shows the prompt text.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ly_popup_enterinfo).getVisibility());
        assertEquals("Please enter your shipping address", ((TextView) activity.findViewById(R.id.tv_mypage_fc_addr)).getText().toString());
    }

    @Test
    public void koreanEventPopupOpensTheOrderPage() throws Exception {
        // Korean service; a stored password preference is set before the start.
        server.config.put("serverIndex", 0);
        MainIntroDriver.pref("pw", "Pw-teacher-1");
        Main_Intro activity = MainIntroDriver.start(TEACHER);
        MainIntroDriver.waitFor(() -> activity.findViewById(R.id.layout_popup_freecable_leftbtn) != null);

        click(activity, R.id.layout_popup_freecable_leftbtn);
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        // The left button starts a page on the site's move_freecable_page with the session id and
        // removes the event popup.
        assertTrue(page, page.startsWith("http://www.lessons.example/mypage/move_freecable_page.asp?session_id="));
        assertEquals(null, activity.findViewById(R.id.layout_popup_freecable_leftbtn));
    }
}
