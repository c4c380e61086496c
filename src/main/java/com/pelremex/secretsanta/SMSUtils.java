package com.pelremex.secretsanta;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;

/**
 * Receives the sent and delivered status broadcasts for messages sent by sendSMS, which registers
 * one instance at run time for both actions, and shows a toast for each result.
 */
public class SMSUtils extends BroadcastReceiver
{
    /**
     * String to use for the sent SMS action
     */
    public static final String SENT_SMS_ACTION_NAME = "SMS_SENT";

    /**
     * String to use for the delivered SMS action
     */
    public static final String DELIVERED_SMS_ACTION_NAME = "SMS_DELIVERED";

    /**
     * The application the status receiver is registered with.
     */
    private static Context registeredWith;

    /**
     * Default, no-argument constructor.
     */
    public SMSUtils()
    {
    }

    /**
     * onReceive method to allow us to create a BroadcastReceiver class to send and be notified as
     * to whether the SMS was sent or not.
     *
     * @param context context in which the receiver is running.
     * @param intent  intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //  //---check the action of the intent---
        if (intent.getAction().equals(SENT_SMS_ACTION_NAME))
        {
            //  //---check the result code to see if the message was
            //  //   broadcasted successfully---
            int result = getResultCode();
            // The SmsManager sets this result code before firing the sent PendingIntent; each case
            // shows a toast and/or logs an Answers event named after the result.
            switch (result)
            {
                case Activity.RESULT_OK:
                    //  //---gets here if the SMS is being sent---
                    Toast.makeText(context, context.getString(R.string.sms_send), Toast.LENGTH_SHORT)
                            .show();
                    // The event name and the Category attribute both carry the result name, so
                    // reports can group by either.
                    Answers.getInstance().logCustom(new CustomEvent("RESULT_OK")
                    .putCustomAttribute("Category", "RESULT_OK"));
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    //  //---gets here if the SMS was not sent---
                    Toast.makeText(context, context.getString(R.string.sms_not_send), Toast.LENGTH_LONG).show();
                    Answers.getInstance().logCustom(new CustomEvent("RESULT_ERROR_GENERIC_FAILURE")
                    .putCustomAttribute("Category", "RESULT_ERROR_GENERIC_FAILURE"));
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    //  //---gets here if the SMS was not sent because no
                    //  //   service is available---
                    Toast.makeText(context, "No Service", Toast.LENGTH_LONG).show();
                    Toast.makeText(context, context.getString(R.string.sms_not_send_no_service), Toast.LENGTH_LONG).show();
                    Answers.getInstance().logCustom(new CustomEvent("RESULT_ERROR_NO_SERVICE")
                    .putCustomAttribute("Category", "RESULT_ERROR_NO_SERVICE"));
                    break;
                // A null PDU is only logged; the user sees no toast for this case.
                case SmsManager.RESULT_ERROR_NULL_PDU:

                    //  //---gets here if the SMS was not sent because of
                    //  //   null PDU---
                    Answers.getInstance().logCustom(new CustomEvent("RESULT_ERROR_NULL_PDU")
                    .putCustomAttribute("Category", "RESULT_ERROR_NULL_PDU"));
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    //  //---gets here if the SMS was not sent because of
                    //  //   radio off---
                    Toast.makeText(context, context.getString(R.string.sms_not_send_no_service), Toast.LENGTH_LONG).show();
                    Answers.getInstance().logCustom(new CustomEvent("RESULT_ERROR_RADIO_OFF")
                    .putCustomAttribute("Category", "RESULT_ERROR_RADIO_OFF"));
                    break;
                // Any result code not listed above ends up here, so every failure at least gets
                // logged and shown.
                default:
                    Answers.getInstance().logCustom(new CustomEvent("DEFAULT_SMS_FAILURE")
                    .putCustomAttribute("Category", "DEFAULT_SMS_FAILURE"));
                    Toast.makeText(context, context.getString(R.string.sms_default_send_error), Toast.LENGTH_LONG).show();
                    break;

            }
        }
        else if (intent.getAction().equals(DELIVERED_SMS_ACTION_NAME))
        {
            // Only OK and CANCELED show a toast; any other delivery result code is ignored.
            switch (getResultCode())
            {
                //  //---check whether the SMS was received---
                case Activity.RESULT_OK:
                    Toast.makeText(context, "SMS received", Toast.LENGTH_LONG)
                            .show();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(context, "Not received", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    }

    /**
     * Checks that the device is capable for sending and receiving SMS
     *
     * @return true if able to send SMS
     */
    public static boolean canSendSMS(Context aContext)
    {
        // This checks only for telephony hardware, not for the SEND_SMS permission or current
        // network service.
        return aContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Implementation of the SMS for sending content
     *
     * @param aMessage the string for laying out the body of the message to be sent
     * @param aPhoneNo the phone number to be sent to
     */
    public static void sendSMS(Context aContext, String aPhoneNo, String aMessage)
    {
        // Returning here means no receiver is registered and SmsManager is never touched on
        // devices without telephony.
        if(!canSendSMS(aContext))
        {
            Toast.makeText(aContext, "Can not Send", Toast.LENGTH_LONG).show();
            return;
        }
        // Request code 0 with an equal action Intent returns the same PendingIntent on every call,
        // so all sends share these two.
        PendingIntent sentPI = PendingIntent.getBroadcast(aContext, 0, new Intent(SENT_SMS_ACTION_NAME), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(aContext, 0, new Intent(DELIVERED_SMS_ACTION_NAME), 0);
        // One receiver instance handles both actions for every send, registered once on the
        // application, so no activity is held and each status broadcast shows one toast.
        Context app = aContext.getApplicationContext();
        if (registeredWith != app) {
            SMSUtils checkSMSUtils = new SMSUtils();
            app.registerReceiver(checkSMSUtils, new IntentFilter(SENT_SMS_ACTION_NAME));
            app.registerReceiver(checkSMSUtils, new IntentFilter(DELIVERED_SMS_ACTION_NAME));
            registeredWith = app;
        }
        // ---send a SMS through the SmsManager class---
        SmsManager smsManager = SmsManager.getDefault();
        // Splits the body into SMS-sized parts; a short body yields a single part.
        ArrayList<String> parts = smsManager.divideMessage(aMessage);
        ArrayList<PendingIntent> sentPIntents = new ArrayList<PendingIntent>();
        // Each list holds one PendingIntent, whatever the number of parts.
        sentPIntents.add(sentPI);
        ArrayList<PendingIntent> deliveredPIntents = new ArrayList<PendingIntent>();
        deliveredPIntents.add(deliveredPI);
        try
        {
            // A null service centre address makes the default SMSC be used.
            smsManager.sendMultipartTextMessage(aPhoneNo, null, parts, sentPIntents, deliveredPIntents);
        }
        catch(IllegalArgumentException iae)
        {
            // Thrown for an empty destination or message; the number and the body, which names
            // the receiver, stay on the phone and out of Answers and Crashlytics.
            Toast.makeText(aContext, aPhoneNo + " is not formatted correctly.  Message not sent",
                    Toast.LENGTH_LONG).show();
            Answers.getInstance().logCustom(new CustomEvent("Exception-Send IllegalArgument")
            .putCustomAttribute("Category", "Exception-Send IllegalArgument"));
            Crashlytics.getInstance().core.logException(iae);
            Crashlytics.log("Message not sent");
        }
        catch(Exception e)
        {
            // Any other exception, such as a SecurityException without SEND_SMS, is caught here so
            // the caller keeps running.
            Toast.makeText(aContext, " An exception occurred.  Message not sent to " + aPhoneNo, Toast.LENGTH_LONG).show();
            Answers.getInstance().logCustom(new CustomEvent("Exception-Send GeneralException")
                    .putCustomAttribute("Category", "Exception-Send GeneralException"));
            Crashlytics.getInstance().core.logException(e);
            Crashlytics.log("Message not sent");
        }
    }
}
