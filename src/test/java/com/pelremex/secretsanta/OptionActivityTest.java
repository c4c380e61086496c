/*
 * Drives the main menu from a launcher-style start through each entry: the first-start tip and
 * permission request, retrieve, resend, follow-up, delete group with and without emailing first,
 * email, share, rate, help and feedback. Most tests seed preferences through storeDraw and TinyDB
 * before starting the menu, since which entries show depends on the stored lists when the menu
 * starts or resumes. Sends are read from Radio.SENT, cleared in setUp, and started activities from
 * Robolectric's queue via Host.next.
 */
package com.pelremex.secretsanta;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.pelremex.secretsanta.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /**
     * The entries that need a stored group; on a fresh install all six stay hidden.
     */
    private static final int[] LIST_ENTRIES = {R.id.retrieveFL, R.id.deleteFL, R.id.emailFL, R.id.ResendFL, R.id.FollowUpFL, R.id.deleteSMSFL};
    /**
     * Lines are joined with a newline plus a leading space before each item after the first, as in
     * "\n Bob # 0402"; the expected string copies that spacing exactly.
     */
    private static final String EMAIL_BODY = "Participants List\nAnn # 0401\n Bob # 0402\nSecret Santas List\nAnn is buying for Bob\n Bob is buying for Ann\n";

    @Before
    public void setUp() {
        // Radio.SENT is static, so sends from an earlier test would otherwise show up here.
        Radio.SENT.clear();
    }

    @Test
    public void job1_mainMenuOnFirstStart() {
        OptionActivity menu = startMenu();

        assertEquals("Version :1.29", text(menu, R.id.version));
        assertEquals("Before you start...", title(dialog()));
        // The request must ask for contacts first, then SMS, then phone state, in exactly this
        // order.
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        assertTrue(shown(menu, R.id.createFL) && shown(menu, R.id.shareFL) && shown(menu, R.id.rateFL));
        for (int id : LIST_ENTRIES) {
            assertFalse(shown(menu, id));
        }

        // Clearing the recorded dialogs lets the second start prove no dialog opens; it shares the
        // first start's preferences, so what the first stored keeps the tip away.
        ShadowDialog.reset();
        startMenu();
        assertNull("the tip shows once", ShadowDialog.getLatestDialog());
    }

    @Test
    public void job6_retrieve() {
        storeDraw();
        // The stored log must come back verbatim in the retrieve screen's log view.
        db().putString("Log", "2026/12/17 10:00:00\nAnn Party at 6\n");
        OptionActivity menu = startMenu();
        tap(menu, R.id.retrieveFL);
        RetrieveActivity retrieve = next(menu, RetrieveActivity.class);
        assertEquals(List.of("Ann # 0401", "Bob # 0402"), items(retrieve.findViewById(R.id.listView)));
        assertEquals("2026/12/17 10:00:00\nAnn Party at 6\n", text(retrieve, R.id.log));

        // Both hand-offs come from the same retrieve screen; each next takes the following entry
        // of its queue.
        tap(retrieve, R.id.SecretSantaImageButton);
        SecretSantaDetails details = next(retrieve, SecretSantaDetails.class);
        assertEquals(List.of("Ann is buying for Bob", "Bob is buying for Ann"), items(details.findViewById(R.id.SantaListView)));

        tap(retrieve, R.id.SendMessageButton);
        next(retrieve, FollowUpMessage.class);
    }

    @Test
    public void job7_resend() {
        grantAll();
        storeDraw();
        OptionActivity menu = startMenu();
        tap(menu, R.id.ResendFL);
        assertEquals("Resend SMSs", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Each SMS reads "Hi <giver>, you are the Secret Santa for <receiver>. The spending limit
        // is <maxAmount>. <extraText>", one per stored allocation in order, sent to the giver's
        // number.
        assertEquals(List.of("0401: Hi Ann, you are the Secret Santa for Bob. The spending limit is 20. Wrap it",
                "0402: Hi Bob, you are the Secret Santa for Ann. The spending limit is 20. Wrap it"), Radio.SENT);
    }

    @Test
    public void job8_followUp() {
        grantAll();
        storeDraw();
        db().putString("Log", "older");
        OptionActivity menu = startMenu();
        tap(menu, R.id.FollowUpFL);
        FollowUpMessage followUp = next(menu, FollowUpMessage.class);
        EditText message = followUp.findViewById(R.id.Message);
        message.setText("Party at 6");
        // Tapping by label finds the "Send" text and climbs to its clickable container.
        tap(followUp, "Send");

        assertEquals(List.of("0401: Party at 6", "0402: Party at 6"), Radio.SENT);
        String[] log = text(followUp, R.id.Log).split("\n");
        // The first log line must be a zero-padded timestamp: four-digit year, month, day, then
        // hours, minutes and seconds.
        assertTrue(log[0].matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Each send puts its timestamp and "name message" above what is there, so Bob, sent
        // second, ends on top; a blank line and a row of asterisks then separate the new entries
        // from the older log, and both entries carry the same timestamp as log[0].
        assertArrayEquals(new String[] {log[0], "Bob Party at 6", log[0], "Ann Party at 6", "", "***********************", "older"}, log);
        assertEquals(text(followUp, R.id.Log), db().getString("Log"));

        message.setText("draft");
        tap(followUp, "Clear");
        assertEquals("", message.getText().toString());
    }

    @Test
    public void job9_deleteGroup() {
        storeDraw();
        db().putString("Log", "older");
        ActivityController<OptionActivity> started = launchMenu();
        OptionActivity menu = started.get();
        tap(menu, R.id.deleteFL);
        assertEquals("Delete group", title(dialog()));
        // The negative button deletes without emailing: every listed key then reads as empty and
        // the menu falls back to its first-start layout.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        for (String key : new String[] {"myList", "SecretSantaDeleteSMSList", "mySantaAllocations", "Log", "SecretSantaObjects"}) {
            assertEquals("", db().getString(key));
        }
        assertTrue(shown(menu, R.id.createFL));
        for (int id : LIST_ENTRIES) {
            assertFalse(shown(menu, id));
        }

        // Pausing, stopping and restarting the same instance checks that the menu re-reads storage
        // on return, not only when created.
        started.pause().stop();
        storeDraw();
        started.restart().resume();
        assertTrue("a new group can be emailed", shown(menu, R.id.emailFL));

        // With a mail handler installed, the positive button starts the email with both lists, and
        // the stored list is still present once the intent has been started.
        resolve(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        menu = startMenu();
        tap(menu, R.id.deleteFL);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent email = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(EMAIL_BODY, email.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(db().getListString("myList").isEmpty());
    }

    @Test
    public void job10_emailLists() {
        storeDraw();
        resolve(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        OptionActivity menu = startMenu();
        tap(menu, R.id.emailFL);
        Intent email = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // A bare mailto: URI leaves the recipient to be chosen in the mail app.
        assertEquals("mailto:", email.getDataString());
        assertEquals(EMAIL_BODY, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void job11_share() {
        OptionActivity menu = startMenu();
        tap(menu, R.id.shareFL);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Organise your Secret Santas using SecretSantaSMS for Android at http://www.giftexchange.example",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void job12_rate() {
        OptionActivity menu = startMenu();
        tap(menu, R.id.rateFL);
        assertEquals("Rate SecretSantaSMS", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store app's page for this package and stores Session "1".
        assertEquals("market://details?id=com.pelremex.secretsanta", shadowOf(menu).getNextStartedActivity().getDataString());
        assertEquals("1", db().getString("Session"));

        // Neutral stores Session "0", and a later start with "0" reopens the rating dialog by
        // itself; negative then stores "1" again.
        tap(menu, R.id.rateFL);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("0", db().getString("Session"));
        ShadowDialog.reset();
        menu = startMenu();
        assertEquals("Rate SecretSantaSMS", title(dialog()));

        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", db().getString("Session"));
    }

    private static String pageOf(android.app.Activity screen) {
        // Reads the page the Browser shadow recorded as last loaded, ignoring any javascript: URLs
        // run on it afterward.
        return ((Browser) Shadow.extract(screen.findViewById(R.id.webview))).page;
    }

    @Test
    public void job13_helpAndFeedback() {
        OptionActivity menu = startMenu();
        // Both pages open from the same menu, one queued start each, taken in order by next.
        tap(menu, "Help");
        HelpPageActivity help = next(menu, HelpPageActivity.class);
        assertEquals("http://www.giftdraw.example/help.html", pageOf(help));
        tap(menu, "Feedback");
        FeedbackActivity feedback = next(menu, FeedbackActivity.class);
        assertEquals("http://www.giftdraw.example/feedback.html", pageOf(feedback));
    }

    @Test
    public void rateFallsBackToTheWebStore() {
        grantAll();
        // checkActivities makes startActivity throw when no app resolves the intent; with only the
        // web store URL resolvable, the test expects the menu to fall back to it.
        shadowOf(app()).checkActivities(true);
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelremex.secretsanta")));
        OptionActivity menu = startMenu();
        tap(menu, R.id.rateFL);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=com.pelremex.secretsanta",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingDialogShowsOnStartOnlyForZero() {
        // SMSTip "0" keeps the first-start tip away, so any dialog seen here would have to be the
        // rating one.
        db().putString("SMSTip", "0");
        // Neither an unset Session nor "1" may open a dialog on start; only "0" does, as
        // job12_rate shows.
        for (String session : new String[] {"", "1"}) {
            db().putString("Session", session);
            ShadowDialog.reset();
            startMenu();
            assertNull(session, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void storedListWithoutAllocationsHidesResendAndFollowUp() {
        // Only myList is stored, with no allocations, so entries that need a finished draw must
        // stay hidden.
        db().putListString("myList", new ArrayList<>(List.of("Ann # 0401")));
        OptionActivity menu = startMenu();
        assertFalse(shown(menu, R.id.createFL));
        assertTrue(shown(menu, R.id.retrieveFL) && shown(menu, R.id.deleteFL));
        assertFalse(shown(menu, R.id.ResendFL) || shown(menu, R.id.FollowUpFL) || shown(menu, R.id.deleteSMSFL));
    }
}
