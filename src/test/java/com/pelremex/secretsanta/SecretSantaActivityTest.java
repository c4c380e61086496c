/*
 * Builds a group on the group screen and runs the draw: contacts come from a Provider registered
 * as test.contacts and return through a faked picker result, and sends land in Radio.SENT. The
 * helpers stack: group opens the screen from the menu, pick adds one contact, groupOfThree adds
 * three plus a limit and a note, and drawAndSend confirms the final check and returns the menu
 * that follows. Later tests read what the draw stored in TinyDB and seed an sms provider to check
 * that sent messages are deleted.
 */
package com.pelremex.secretsanta;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.pelremex.secretsanta.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecretSantaActivityTest {

    /**
     * A fresh provider is set up before each test; pick appends to it.
     */
    private Provider contacts;

    @Before
    public void setUp() {
        Radio.SENT.clear();
        contacts = Robolectric.setupContentProvider(Provider.class, "test.contacts");
        // Registers a handler for the phone picker, so the pick button's start has somewhere to
        // go.
        resolve(new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE));
    }

    /** The group screen, opened from the menu's create entry. */
    private SecretSantaActivity group() {
        // Permissions and telephony are granted before the menu starts, so everything afterward
        // runs as on a phone that can send SMS.
        grantAll();
        OptionActivity menu = startMenu();
        tap(menu, R.id.createFL);
        return next(menu, SecretSantaActivity.class);
    }

    /** Picks a phone contact in the host's picker. */
    private void pick(SecretSantaActivity group, String name, String number) {
        // The new row's _id equals the row count after adding, so the result URI built from
        // rows.size() names exactly this contact.
        contacts.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name, ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        tap(group, R.id.pickcontact);
        ShadowActivity.IntentForResult picker = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Answers the screen's pick request as the picker would; the screen then reads the row
        // back through the provider's query.
        shadowOf(group).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.contacts/" + contacts.rows.size())));
        idle();
    }

    private SecretSantaActivity groupOfThree() {
        SecretSantaActivity group = group();
        pick(group, "Ann", "0401");
        pick(group, "Bob", "0402");
        pick(group, "Cid", "0403");
        ((EditText) group.findViewById(R.id.maxAmount)).setText("20");
        ((EditText) group.findViewById(R.id.ExtraText)).setText("Wrap it");
        return group;
    }

    /** Draws and sends for Ann, Bob and Cid, and returns the menu the group screen then starts. */
    private OptionActivity drawAndSend() {
        SecretSantaActivity group = groupOfThree();
        tap(group, R.id.sendSMS);
        assertEquals("Final check", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        return next(group, OptionActivity.class);
    }

    private static List<Object> items(SecretSantaActivity group) {
        return Host.items(group.findViewById(R.id.listView));
    }

    @Test
    public void job2_buildGroup() {
        SecretSantaActivity group = group();
        pick(group, "Ann", "0401");
        assertEquals(Arrays.asList("Ann # 0401"), items(group));
        assertEquals("Group size: 1", text(group, R.id.ArrayContent));

        shadowOf(group.getSystemService(TelephonyManager.class)).setLine1Number("0409");
        tap(group, R.id.AddMe);
        assertTrue(shown(group, R.id.LOMe));
        assertEquals("0409", text(group, R.id.myPhoneNumber));
        // With the name still empty, "Add" must be refused with a validation dialog and the list
        // keeps one member.
        tap(group, "Add");
        assertEquals("Validation Failure", title(dialog()));
        assertEquals(1, items(group).size());
        ((EditText) group.findViewById(R.id.myName)).setText("Me");
        tap(group, "Add");
        assertEquals(Arrays.asList("Ann # 0401", "Me # 0409"), items(group));
        assertFalse(shown(group, R.id.sendSMSFL) || shown(group, R.id.previewFL));

        pick(group, "Bob", "0402");
        assertTrue(shown(group, R.id.sendSMSFL) && shown(group, R.id.previewFL));

        ListView list = group.findViewById(R.id.listView);
        // Long-pressing position 1 removes Me, leaving two members; in this test send and preview
        // show only from three members on.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(Arrays.asList("Ann # 0401", "Bob # 0402"), items(group));
        assertEquals("Group size: 2", text(group, R.id.ArrayContent));
        assertFalse(shown(group, R.id.sendSMSFL) || shown(group, R.id.previewFL));
    }

    @Test
    public void job3_preview() {
        SecretSantaActivity group = groupOfThree();
        tap(group, R.id.preview);
        assertEquals("Sample SMS", title(dialog()));
        // With the order Ann, Bob, Cid the preview pairs Ann with Cid, the same rule the draw in
        // job4 follows.
        assertEquals("Hi Ann, you are the Secret Santa for Cid. The spending limit is 20. Wrap it", message(dialog()));
    }

    @Test
    public void job4_drawAndSend() {
        OptionActivity menu = drawAndSend();

        TinyDB db = db();
        assertEquals(Arrays.asList("Ann # 0401", "Bob # 0402", "Cid # 0403"), db.getListString("myList"));
        List<Object> order = db.getListObject("SecretSantaObjects", ContactInfo.class);
        List<Object> allocations = db.getListObject("mySantaAllocations", Allocations.class);
        List<String> santas = db.getListString("SecretSantas");
        assertEquals(3, order.size());
        assertEquals(3, Radio.SENT.size());
        for (int j = 0; j < 3; j++) {
            ContactInfo giver = (ContactInfo) order.get(j);
            // (j + 2) % 3 is the member one place earlier in the stored order, wrapping around:
            // for Ann, Bob, Cid that gives Ann to Cid, Bob to Ann and Cid to Bob.
            ContactInfo receiver = (ContactInfo) order.get((j + 2) % 3);
            assertTrue(Radio.SENT.contains(giver.getNumber() + ": Hi " + giver.getName() + ", you are the Secret Santa for "
                    + receiver.getName() + ". The spending limit is 20. Wrap it"));
            assertEquals(giver.getName() + " is buying for " + receiver.getName(), santas.get(j));
            Allocations allocation = (Allocations) allocations.get(j);
            assertEquals(giver.getNumber(), allocation.getGiver().getNumber());
            assertEquals(receiver.getNumber(), allocation.getReceiver().getNumber());
        }
        assertEquals("20", db.getString("maxAmount"));
        assertEquals("Wrap it", db.getString("extraText"));

        assertFalse(shown(menu, R.id.createFL));
        for (int id : new int[] {R.id.retrieveFL, R.id.deleteFL, R.id.ResendFL, R.id.FollowUpFL}) {
            assertTrue(shown(menu, id));
        }
    }

    @Test
    public void job14_deleteSentSms() {
        OptionActivity menu = drawAndSend();
        assertTrue(shown(menu, R.id.deleteSMSFL));

        // The authority "sms" makes this provider serve the sms URIs, so queries for sent messages
        // reach these rows.
        Provider sms = Robolectric.setupContentProvider(Provider.class, "sms");
        List<String> bodies = db().getListString("SecretSantaDeleteSMSList");
        List<Object> allocations = db().getListObject("mySantaAllocations", Allocations.class);
        for (int i = 0; i < 3; i++) {
            // One sent row per giver holding exactly the body stored for deletion, then a row to
            // another number with a matching body.
            sms.add("box", "sent", "address", ((Allocations) allocations.get(i)).getGiver().getNumber(), "body", bodies.get(i));
        }
        sms.add("box", "sent", "address", "0499", "body", bodies.get(0));

        tap(menu, R.id.deleteSMSFL);
        // Only rows matching both a giver's number and the body go, so three are deleted and the
        // row for 0499 remains.
        assertEquals("3 SMSs will be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sms.rows.size());
        assertEquals("0499", sms.rows.get(0).getAsString("address"));
    }

    @Test
    public void tipsStopAfterDontShowAgain() {
        SecretSantaActivity group = group();
        pick(group, "Ann", "0401");
        assertEquals("Did you know?", title(dialog()));
        assertEquals("Press and hold a member to remove them from the group.", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        pick(group, "Bob", "0402");
        // After the positive button the tip does not return on the next pick; the dialog read here
        // is the dismissed one.
        assertFalse(dialog().isShowing());

        tap(group, R.id.maxAmount);
        assertEquals("The spending limit is written into every Secret Santa SMS.", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tap(group, R.id.maxAmount);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void sendWithoutPermissionsSendsNothing() {
        SecretSantaActivity group = groupOfThree();
        // Denying SEND_SMS after setup leaves the other grants in place, and the send must stop at
        // a dialog with nothing sent.
        shadowOf(app()).denyPermissions(android.Manifest.permission.SEND_SMS);
        tap(group, R.id.sendSMS);
        assertEquals("Permissions not granted", title(dialog()));
        assertTrue(Radio.SENT.isEmpty());
    }
}
