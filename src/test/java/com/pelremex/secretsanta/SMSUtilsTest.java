/*
 * Calls SMSUtils.sendSMS directly on the application and checks outcomes through the Radio shadow,
 * toasts and the log. Status toasts are produced by sending ordered broadcasts with a chosen
 * result code on SMSUtils' sent and delivered actions.
 */
package com.pelremex.secretsanta;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.pelremex.secretsanta.Host.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SMSUtilsTest {

    @Before
    public void setUp() {
        Radio.SENT.clear();
    }

    /**
     * The result code travels as the ordered broadcast's initial code; idling delivers it before
     * the latest toast is read.
     */
    private static String toastFor(String action, int resultCode) {
        app().sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void job5_smsStatusToasts() {
        grantAll();
        SMSUtils.sendSMS(app(), "0401", "Hi");
        SMSUtils.sendSMS(app(), "0402", "Hi");
        assertEquals(List.of("0401: Hi", "0402: Hi"), Radio.SENT);

        assertEquals("SMS sent", toastFor(SMSUtils.SENT_SMS_ACTION_NAME, Activity.RESULT_OK));
        // Two sends before this broadcast still yield a single toast, so the test expects one
        // receiver per action however often sendSMS runs.
        assertEquals("one toast a status, however many sends", 1, ShadowToast.shownToastCount());
        assertEquals("SMS not sent", toastFor(SMSUtils.SENT_SMS_ACTION_NAME, SmsManager.RESULT_ERROR_GENERIC_FAILURE));
        assertEquals("SMS not sent: no service", toastFor(SMSUtils.SENT_SMS_ACTION_NAME, SmsManager.RESULT_ERROR_RADIO_OFF));
        // 99 matches none of the named codes and must get the generic error text.
        assertEquals("SMS not sent: an error occurred", toastFor(SMSUtils.SENT_SMS_ACTION_NAME, 99));
        assertEquals("SMS received", toastFor(SMSUtils.DELIVERED_SMS_ACTION_NAME, Activity.RESULT_OK));
        assertEquals("Not received", toastFor(SMSUtils.DELIVERED_SMS_ACTION_NAME, Activity.RESULT_CANCELED));

        // An empty number gives a toast that starts with the number, here nothing, and the loop
        // checks that no log line carries the message body.
        SMSUtils.sendSMS(app(), "", "Ann buys for Bob");
        assertEquals(" is not formatted correctly.  Message not sent", ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("the assignment stays on the phone", String.valueOf(item.msg).contains("Bob"));
        }
    }

    @Test
    public void withoutTelephonyNothingIsSent() {
        // No grantAll here, so neither the permissions nor the telephony features are present.
        SMSUtils.sendSMS(app(), "0401", "Hi");
        assertEquals("Can not Send", ShadowToast.getTextOfLatestToast());
        assertTrue(Radio.SENT.isEmpty());
    }
}
