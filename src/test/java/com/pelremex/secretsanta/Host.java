/*
 * Gathers the fakes and shortcuts the other tests share: the app and its TinyDB, host setup
 * (permissions, telephony features, apps that resolve an intent), a canned finished draw, activity
 * start and hand-off, view lookup and taps, dialog readers, and three fakes for the SMS radio,
 * WebView loads and content queries. Each tap and dialog press ends by draining the main looper,
 * so posted work has run before the test checks anything. Radio.SENT is static, so tests that
 * count sends clear it first.
 */
package com.pelremex.secretsanta;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the host's parts (permissions, telephony, the SMS radio, providers) and taps. */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call builds a new TinyDB over the same default preferences, so what one writes the next
     * reads back.
     */
    static TinyDB db() {
        return new TinyDB(app());
    }

    /** Grants the three permissions the app asks for and turns the telephony feature on. */
    static void grantAll() {
        // Tests that send SMS call this first; one test later denies SEND_SMS again on its own to
        // reach the not-granted path.
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        // SMSUtilsTest runs once without this call and then expects "Can not Send" and no recorded
        // SMS.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
    }

    /** Installs an app that handles {@code intent}. */
    static void resolve(Intent intent) {
        // Only the match matters: with this entry the package manager reports a handler for the
        // intent, so code that checks for one before starting it goes ahead.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host.app";
        info.activityInfo.name = "host.app.Handler";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Stores what a draw and send for Ann (0401) and Bob (0402) stores: each buys for the other. */
    static void storeDraw() {
        // myList holds "name # number" lines, SecretSantas the readable pairings, and
        // SecretSantaObjects and mySantaAllocations one Gson JSON string per object; the resend
        // test expects its SMS text built from these plus maxAmount and extraText.
        TinyDB db = db();
        ContactInfo ann = new ContactInfo("Ann", "0401");
        ContactInfo bob = new ContactInfo("Bob", "0402");
        db.putListString("myList", new ArrayList<>(List.of("Ann # 0401", "Bob # 0402")));
        db.putListString("SecretSantas", new ArrayList<>(List.of("Ann is buying for Bob", "Bob is buying for Ann")));
        db.putListObject("SecretSantaObjects", new ArrayList<>(List.of(ann, bob)));
        db.putListObject("mySantaAllocations", new ArrayList<>(List.of(new Allocations(ann, bob), new Allocations(bob, ann))));
        db.putString("maxAmount", "20");
        db.putString("extraText", "Wrap it");
    }

    /** Starts the menu as the launcher does. */
    static ActivityController<OptionActivity> launchMenu() {
        // Using the manifest's launch intent rather than an empty one gives the menu the same
        // intent a launcher start carries.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(OptionActivity.class, launch).setup();
    }

    static OptionActivity startMenu() {
        // setup() runs create, start, post-create, resume and visible, so the returned menu has
        // laid out its entries and shown any start-up dialog.
        return launchMenu().get();
    }

    /** Builds and shows the activity that {@code from} started last, which must be a {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next entry from the activity's queue of started intents, so a second
        // call on the same activity returns its following start; the class check fails the test if
        // anything else was launched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // Runs the tasks due on the main looper, such as posted clicks, broadcasts and dialog
        // callbacks, so tests read the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the view whose text is {@code text}, or the control that holds it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // A label inside a layout is often not clickable itself, so the loop climbs parents to the
        // first clickable container; if no view shows the text, find returns null and this loop
        // throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters of any CharSequence, so styled text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        // The search is depth-first and stops as soon as one child subtree yields a match, so the
        // first hit in child order wins; a view that is not a group skips the loop and returns
        // null.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the adapter with getItemAtPosition, so it lists every data item, including
     * those not drawn on screen.
     */
    static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    static AlertDialog dialog() {
        // ShadowDialog keeps the last dialog shown even after it is dismissed, which is why tests
        // check isShowing to prove no new dialog opened; the cast expects a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // The support dialog puts its title in the view carrying the alertTitle id, reached
        // through the app's merged R.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * which is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; a
     * button the dialog lacks comes back null and the click throws.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The SMS radio: one part a message, and every multipart SMS recorded as "number: body". */
    @Implements(SmsManager.class)
    public static class Radio extends ShadowSmsManager {
        /**
         * Shared by every SmsManager the app obtains and kept between tests unless cleared, which
         * each test class's setUp does.
         */
        static final List<String> SENT = new ArrayList<>();

        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            // Keeping the whole text as one part makes each record equal the message the app
            // built, however long it is.
            return new ArrayList<>(List.of(text));
        }

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> parts,
                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            // Super still records the send in ShadowSmsManager; the list adds a flat "number:
            // body" string, parts joined with no separator, that tests compare directly.
            super.sendMultipartTextMessage(destination, scAddress, parts, sentIntents, deliveryIntents);
            SENT.add(destination + ": " + String.join("", parts));
        }
    }

    /** The web: as in a browser, a javascript: URL runs on the page loaded before, which stays. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        /**
         * Holds only the last URL that was not javascript:, so pageOf reports the page a screen
         * loaded even after scripts ran on it.
         */
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (!url.startsWith("javascript:")) {
                page = url;
            }
        }
    }

    /**
     * A test's own small provider: rows in memory, read whole or by the _id ending the URI, deleted by that _id.
     * A row with a "box" is read only through a URI ending in that box, as content://sms/sent holds the sent SMSs.
     */
    public static class Provider extends ContentProvider {
        /**
         * Rows stay in insertion order and each gets an _id equal to its 1-based position when
         * added, so after three adds the newest row has _id "3".
         */
        final List<ContentValues> rows = new ArrayList<>();

        void add(String... keysAndValues) {
            ContentValues row = new ContentValues();
            row.put("_id", String.valueOf(rows.size() + 1));
            // Arguments come in pairs of key then value; an odd count makes keysAndValues[i + 1]
            // run past the end and throw.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                row.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            rows.add(row);
        }

        private boolean matches(Uri uri, ContentValues row) {
            // A numeric last segment selects one row by _id; anything else is taken as a box name,
            // so a URI ending in "sent" returns rows with box "sent" plus rows that have no box,
            // and a row with another box is skipped.
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+")) {
                return id.equals(row.getAsString("_id"));
            }
            return !row.containsKey("box") || row.getAsString("box").equals(id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection the columns come from the first row's keys, so a null projection
            // on an empty provider throws IndexOutOfBoundsException.
            String[] columns = projection != null ? projection : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                if (matches(uri, row)) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // A requested column the row lacks gives a null cell rather than an error.
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Selection and args are ignored; only a last segment equal to a row's _id removes
            // anything, so for rows 1 to 4 a URI ending in 3 returns 1 and a URI ending in a box
            // name returns 0.
            rows.removeIf(row -> row.getAsString("_id").equals(uri.getLastPathSegment()));
            return before - rows.size();
        }

        @Override
        public boolean onCreate() {
            // Reporting success lets the provider be registered; insert, update and getType do
            // nothing because tests only add rows in code, read and delete.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
