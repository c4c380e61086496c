/*
 * Runs the app's main menu. On creation and on every start it reads the participant list, the
 * Secret Santa allocations and the list of sent messages from TinyDB, then shows or hides the menu
 * buttons to match: a stored group exposes retrieve, email, delete, resend and follow-up, while an
 * empty store leaves only list creation. Button handlers open other screens, build intents for
 * email, sharing and store rating, or act on the stored data directly, either resending one SMS
 * per allocation or removing the group's keys. The TinyDB keys Session, SMSTip and
 * ErrorWhileSending carry the rating prompt, the tip and send-error state between launches. SMS,
 * contacts and phone-state permissions are requested on creation and before a resend, and the
 * answer arrives later in onRequestPermissionsResult, which toggles the resend and follow-up
 * buttons.
 */
package com.pelremex.secretsanta;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are assigned in onCreate, so every handler below assumes onCreate has run and the views
 * and strings exist.
 */
public class OptionActivity extends AppCompatActivity {

    /**
     * Menu buttons whose visibility and enabled state are rewritten by checkIfListExists,
     * CheckSMSdeleteList, checkShouldResendBeEnabled, the delete handler and the permission
     * result, so whichever of these runs last decides what the user sees.
     */
    FrameLayout newList, retrieveList, deleteList, emailList, shareApp, deleteSMSs, rateApp, resend, followup;
    TextView version;
    TinyDB tinyDB;
    /**
     * Copies of the stored myList and SecretSantas lists, refreshed only when checkIfListExists
     * finds a non-empty participant list; when the list is empty they keep their previous value,
     * or stay null if never filled.
     */
    List<String> EmailList, EmailSSList;
    AdView mAdView, mAdView1;
    /**
     * Set to 1 by CheckForAdFlag when the ADS key holds any text; otherwise it keeps the int
     * default of 0.
     */
    int ADS_FLAG;
    static final int REQUEST_INVITE = 1;
    static final int REQUEST_SELECT_CONTACT = 1;
    /**
     * versionName is a literal shown as "Version :1.29" in the version view; it is not read from
     * the package.
     */
    String Delete, versionName = "1.29";
    /**
     * message holds the text of the most recent SMS built by sendSantaSMS and is overwritten on
     * each send; the three ssMsg parts are the fixed pieces placed around the names and amount.
     */
    String message, ssMsg1, ssMsg2, ssMsg3;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult to
     * recognise the answer to that request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Localized dialog texts, null until onCreate loads them from resources, so every dialog that
     * reads them must be built after that point.
     */
    String ResendTitle, ResendButtonTitle, ResendMessage, RatingTitle, RatingDescription, RatingPositiveButton,
            RatingNegativeButton, RatingNeutralButton, DeleteWarning, DeleteMessage, DeleteEmailMe,
            SMSWarning, RulesWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize Fabric
        Fabric.with(this, new Answers(), new Crashlytics());

        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Every stored list and flag this screen reads or writes goes through this one tinyDB
        // instance.
        tinyDB = new TinyDB(getApplicationContext());

        version = findViewById(R.id.version);
        newList = findViewById(R.id.createFL);
        retrieveList = findViewById(R.id.retrieveFL);
        deleteList = findViewById(R.id.deleteFL);
        emailList = findViewById(R.id.emailFL);
        shareApp = findViewById(R.id.shareFL);
        deleteSMSs = findViewById(R.id.deleteSMSFL);
        rateApp = findViewById(R.id.rateFL);
        resend = findViewById(R.id.ResendFL);
        followup = findViewById(R.id.FollowUpFL);
        ssMsg1 = getResources().getString(R.string.ssMsg1);
        ssMsg2 = getResources().getString(R.string.ssMsg2);
        ssMsg3 = getResources().getString(R.string.ssMsg3);
        version.setText("Version :" + versionName);
        // It needs only the views found above and tinyDB, so it can run before the ads and the
        // dialog strings are set up.
        checkIfListExists();
        MobileAds.initialize(getApplicationContext(),"YOUR_ADMOB_APP_ID");
        mAdView = findViewById(R.id.adView);
        mAdView1 = findViewById(R.id.adView1);
        // Each banner gets its own AdRequest; both load asynchronously and are paused, resumed and
        // destroyed with the activity in the lifecycle methods below.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView1.loadAd(adRequest1);

        DeleteWarning = getResources().getString(R.string.DeleteWarning);
        DeleteMessage = getResources().getString(R.string.DeleteMessage);
        DeleteEmailMe = getResources().getString(R.string.DeleteEmailMe);
        Delete = getResources().getString(R.string.Delete);

        ResendTitle = getResources().getString(R.string.ResendTitle);
        ResendButtonTitle = getResources().getString(R.string.ResendButtonTitle);
        ResendMessage = getResources().getString(R.string.ResendMessage);

        RatingTitle = getResources().getString(R.string.RatingTitle);
        RatingDescription = getResources().getString(R.string.RatingDescription);
        RatingPositiveButton = getResources().getString(R.string.RatingPositiveButton);
        RatingNegativeButton = getResources().getString(R.string.RatingNegativeButton);
        RatingNeutralButton = getResources().getString(R.string.RatingNeutralButton);

        // SMSWarning and RulesWarning must be loaded before checkSMSStorageTip joins them; string
        // concatenation of unset fields would put the word "null" in the tip.
        SMSWarning = getResources().getString(R.string.SMSWarning);
        RulesWarning = getResources().getString(R.string.RulesWarning);

        // Called only after every dialog string above is loaded, because both of these methods may
        // build a dialog from those fields.
        checkAppRatingStatus();
        checkSMSStorageTip();
        // The permission request runs last; the system prompt's answer comes back later through
        // onRequestPermissionsResult, not here.
        checkAndRequestPermissions();
    }

    public void resetFlagsForTest(){
    }

    @Override
    protected void onStart() {
        // Re-reading storage on each start updates the menu when the user returns after another
        // screen has changed the stored list.
        checkIfListExists();
        super.onStart();
    }

    @Override
    public void onPause() {
        // Ads are paused before super.onPause and resumed after super.onResume, so they only run
        // while this activity is in the foreground.
        if (mAdView != null) {
            mAdView.pause();

        }
        if (mAdView1 != null) {
            mAdView1.pause();

        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that happens before onCreate finished assigning the ad
        // views.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdView1 != null) {
            mAdView1.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }
        if (mAdView1 != null) {
            mAdView1.resume();
        }


    }

    /**
     * Checks if SMS delete list has records and sets the visibility and enabled accordingly
     */
    public void CheckSMSdeleteList(){

        // The empty branch only hides the button and leaves its enabled flag alone; the non-empty
        // branch both shows and enables it.
        if (tinyDB.getListString("SecretSantaDeleteSMSList").isEmpty()) {
            //Hide the deleteSMS list button

            deleteSMSs.setVisibility(View.GONE);
        }
        else {
            //Show the deleteSMS list button
            deleteSMSs.setVisibility(View.VISIBLE);
            deleteSMSs.setEnabled(true);
        }
    }

    /**
     * Checks user has seen SMS Tip. If user hasn't seen it, shows alert on SMS saving privileges
     */
    public void checkSMSStorageTip(){
        // Example: with SMSWarning "A" and RulesWarning "B" the tip reads "A", then a line holding
        // a single space, then " B", because the separator is newline, space, newline, space.
        String str = SMSWarning+"\n \n "+RulesWarning;

        // Any value under SMSTip stops the tip; writing "0" right after showing it means the alert
        // appears only while the key is still empty.
        if (tinyDB.getString("SMSTip").isEmpty()) {
            //Create Alert about SMS storage warning

            createBasicAlert("Before you start...", str,"OK");
            tinyDB.putString("SMSTip","0");
        }
    }

    /**
     * Checks if participants list exists and displays relevant buttons in menu to user
     */
    public void checkIfListExists(){
        // In the empty branch newList is left as it is.
        if (tinyDB.getListString("myList").isEmpty()) {
            System.out.println("List does not Exist");

            retrieveList.setEnabled(false);
            deleteList.setEnabled(false);
            emailList.setEnabled(false);
            resend.setEnabled(false);
            followup.setEnabled(false);

            retrieveList.setVisibility(View.GONE);
            deleteList.setVisibility(View.GONE);
            emailList.setVisibility(View.GONE);
            resend.setVisibility(View.GONE);
            followup.setVisibility(View.GONE);
        } else {
            System.out.println("List Exists");

            // Creation is turned off while a list exists, so only one stored group is offered at a
            // time; the Delete button in onClickDeleteList is what brings the create button back.
            newList.setEnabled(false);
            retrieveList.setEnabled(true);
            deleteList.setEnabled(true);
            emailList.setEnabled(true);
            followup.setEnabled(true);

            newList.setVisibility(View.GONE);
            retrieveList.setVisibility(View.VISIBLE);
            deleteList.setVisibility(View.VISIBLE);
            emailList.setVisibility(View.VISIBLE);
            followup.setVisibility(View.VISIBLE);

            EmailList = tinyDB.getListString("myList");
            EmailSSList = tinyDB.getListString("SecretSantas");
        }
        // The SMS-delete button depends on its own key rather than on myList, so it is decided
        // separately after either branch.
        CheckSMSdeleteList();
        // This runs last because it overwrites the resend and follow-up state set above: with a
        // non-empty myList but no stored allocations, follow-up is first shown by the else branch
        // and then hidden here.
        checkShouldResendBeEnabled();//Called at the end in here
    }

    /**
     * Checks for allocations object before setting Resend and followup
     * button visibility
     */
    public void checkShouldResendBeEnabled(){
        // Only emptiness is tested; the stored objects are not inspected, so a single allocation
        // is enough to show both buttons.
        if (tinyDB.getListObject("mySantaAllocations", Allocations.class).isEmpty())
        {   //Disable the resend list button
            resend.setEnabled(false);
            resend.setVisibility(View.GONE);

            followup.setEnabled(false);
            followup.setVisibility(View.GONE);
        }
        else {
            resend.setEnabled(true);
            resend.setVisibility(View.VISIBLE);

            followup.setEnabled(true);
            followup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks if the the rating dialog should be shown
     */
    public void checkAppRatingStatus(){
        System.out.println("session is "+tinyDB.getString("Session"));

        // Only the exact string "0" opens the prompt on launch. An unset Session reads as empty
        // and skips it, the "1" written by the yes and never buttons stops it, and the later
        // button writes "0" so the prompt returns on the next creation.
        if ("0".equals(tinyDB.getString("Session"))) {

            //Show Rating Dialog
            showRatingDialog();


        }
    }

    /**
     * After resending SMSs to quick check if there was an error during the process
     */
    public void checkSMSSendStatus(){
        // Toasts appear only when ErrorWhileSending holds exactly "1"; any other non-empty value
        // passes this check and then shows nothing.
        if (!tinyDB.getString("ErrorWhileSending").isEmpty()) {
            // Create Error Dialog
            if ("1".equals(tinyDB.getString("ErrorWhileSending"))) {
                Toast.makeText(getBaseContext(), "Some of your messages failed to send.  Please resend manually or try again.", Toast.LENGTH_LONG).show();
                //Log Event
                Answers.getInstance().logCustom(new CustomEvent("WARNING - LIST SEND PROBLEM")
                        .putCustomAttribute("Category", "WARNING - LIST SEND PROBLEM"));
                String errorcheck = tinyDB.getString("ErrorWhileSending");
                Toast.makeText(getBaseContext(), "Error WhileSending: " + errorcheck, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * This onClick for when the Create New List Button is clicked
     * @param view
     */
    public void onClickOpen(View view) {
        // The intent is built from the application context but started from this activity, so no
        // new-task flag is needed.
        startActivity(new Intent(getApplicationContext(), SecretSantaActivity.class));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("Create Group")
                .putCustomAttribute("Category", "Create Activity"));
    }

    /**
     * This onclick is used to send resend Santa SMSs to the participants
     * @param view
     */
    public void onClickResend(View view) {
        // The returned flag is not used; the confirmation dialog opens whether or not the
        // permissions are already granted, and a system prompt may appear alongside it.
        checkAndRequestPermissions();//Need Send SMS and Contact permission for this function

        AlertDialog.Builder alert = new AlertDialog.Builder(OptionActivity.this);
        alert.setTitle(ResendTitle); //set alertDialog title
        alert.setMessage(ResendMessage);
        alert.setCancelable(true);
        alert.setIcon(R.mipmap.santasmall);

        alert.setPositiveButton(ResendButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // requestPermissions is asynchronous, so resendSMS runs straight away, before the
                // user answers any prompt this call raises.
                checkAndRequestPermissions();
                resendSMS();
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Resend SMSs")
                        .putCustomAttribute("Category", "Resend SMS")
                        .putCustomAttribute("Length", 20));
            }
        });

        // The neutral button only logs a cancel event; because the dialog is cancelable, a back
        // press also closes it, without logging.
        alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Resend SMSs Cancel")
                        .putCustomAttribute("Category", "Cancel Resend SMS")
                        .putCustomAttribute("Length", 20));
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * Resends Santa SMSs for each pair
     */
    public void resendSMS() {
        // getListObject yields untyped Objects, so each is cast into a typed list; a stored
        // element of another type would throw ClassCastException here.
        ArrayList<Allocations> allocations = new ArrayList<>();
        ArrayList<Object> allocationObjects;

        allocationObjects = tinyDB.getListObject("mySantaAllocations",Allocations.class);
        for (Object object : allocationObjects) {

            allocations.add((Allocations) object);
        }

        System.out.println(" NUMBER OF ALLOCATIONS is " +allocations.size());
        // One SMS per allocation: it goes to the giver's number and names the receiver, whose own
        // number is only printed. An empty stored list sends nothing.
        for (int i = 0; i < allocations.size(); i++) {

            System.out.println(" THESE ARE THE ALLOCATIONS " + "Giver details : "+ allocations.get(i).Giver.getName() + "  " + allocations.get(i).Giver.getNumber() + "   " + "Sender Details " + " : " + allocations.get(i).Receiver.getName() + "  " + allocations.get(i).Receiver.getNumber());
            sendSantaSMS(allocations.get(i).Giver.getName(), allocations.get(i).Giver.getNumber(), allocations.get(i).Receiver.getName());

        }

    }//End of resendSMS

    /**
     * Sets up message and called SMSUtils to send the SMS
     * @param Giver_Name
     * @param Giver_Number
     * @param Receiver_Name
     */
    public void sendSantaSMS(String Giver_Name, String Giver_Number, String Receiver_Name){

        try {
            // Example: giver "Ann", receiver "Bob", maxAmount "20" and empty extraText give ssMsg1
            // + " Ann" + ssMsg2 + " Bob" + ssMsg3 + " 20. "; no space is added after each name, so
            // any spacing there must come from the resource strings.
            message = ssMsg1 + " " + Giver_Name + ssMsg2 + " " + Receiver_Name + ssMsg3 + " " + tinyDB.getString("maxAmount") + ". "+tinyDB.getString("extraText");
            SMSUtils.sendSMS(this, Giver_Number,message);
            System.out.println(" Message Resent is : " + message);
        } catch (Exception ex) {
            Toast.makeText(this, "An exception happened during resend",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This onClick is launched when User clicks the Retrieve List Button
     * @param view
     */
    public void viewLists(View view) {
        startActivity(new Intent(getApplicationContext(), RetrieveActivity.class));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("Retrieve Group Details")
                .putCustomAttribute("Category", "Retrieve Activity"));
    }

    /**
     * This onClick launches action to delete list of Secret Santa
     * @param view
     */
    public void onClickDeleteList(View view) {

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("Delete Group")
                .putCustomAttribute("Category", "Delete"));

        // The positive button only opens the email composer through sendEmail; the stored keys
        // stay in place unless the user picks the Delete button.
        AlertDialog.Builder alert = new AlertDialog.Builder(OptionActivity.this);
        alert.setTitle(DeleteWarning); //set alertDialog title
        alert.setMessage(DeleteMessage);
        alert.setCancelable(true);
        alert.setIcon(R.mipmap.santasmall);
        alert.setPositiveButton(DeleteEmailMe, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sendEmail();
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Delete but Send email")
                        .putCustomAttribute("Category", "Delete but Send email")
                        .putCustomAttribute("Length", 20));

            }
        });
        alert.setNegativeButton(Delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Removes the group's stored keys, so on the next start checkIfListExists,
                // CheckSMSdeleteList and checkShouldResendBeEnabled all find empty lists and keep
                // the menu in its empty state.
                tinyDB.remove("myList");
                tinyDB.remove("SecretSantaDeleteSMSList");
                tinyDB.remove("mySantaAllocations");
                tinyDB.remove("Log");
                tinyDB.remove("SecretSantaObjects");
                // Buttons are set directly rather than by re-running checkIfListExists; newList
                // has to be turned back on by hand here, since the empty-list path there never
                // touches it.
                newList.setEnabled(true);
                retrieveList.setEnabled(false);
                deleteList.setEnabled(false);
                resend.setEnabled(false);
                followup.setEnabled(false);

                followup.setVisibility(View.GONE);
                deleteSMSs.setVisibility(View.GONE);
                newList.setVisibility(View.VISIBLE);
                retrieveList.setVisibility(View.GONE);
                deleteList.setVisibility(View.GONE);
                emailList.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);

                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Delete no email")
                        .putCustomAttribute("Category", "Delete no email")
                        .putCustomAttribute("Length", 20));
            }
        });


        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * Returns the first entry of the list followed by a newline, or an empty string
     *
     * @param List to format
     */
    public String formatForEmail(List<String> List) {

        // Returns only the first entry: ["Ann","Bob"] gives "Ann\n", and an empty list gives "".
        String s = "";
        try {
            // This call dereferences the list, so a null argument throws here and reaches the
            // catch, which logs it to Crashlytics and leaves s as the empty string.
            List.toString();
            if (List.size() > 0) {
                s = List.get(0) + "\n";
            }
        } catch (NullPointerException ex) {

            Crashlytics.logException(ex);


        }

        return s;
    }//end of format for email

    /**
     * Opens the email app at new screen with list in body
     */
    public void sendEmail() {

        // ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle email, with
        // no recipient filled in.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        // Example: myList ["Ann","Bob"] and SecretSantas ["Cat"] give "Participants List\nAnn\n
        // Bob\nSecret Santas List\nCat\n"; the "\n " separator indents every entry after the first
        // by one space.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Participants List"
                        + "\n"
                        + TextUtils.join("\n ", tinyDB.getListString("myList"))
                        + "\n"
                        + "Secret Santas List"
                        + "\n"
                        + TextUtils.join("\n ", tinyDB.getListString("SecretSantas"))
                        + "\n"
        );
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Secret Santa Details");
        // If no app can handle the intent, nothing happens and the user sees no message; calling
        // startActivity without this check would throw ActivityNotFoundException.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * OnClick for the menu item to email lists.  calls the send email function
     * @param view
     */
    public void onClickEmail(View view) {

        sendEmail();
        //Log Answers Event
        Answers.getInstance().logCustom(new CustomEvent("Send email Button")
                .putCustomAttribute("Category", "Send email Button")
                .putCustomAttribute("Length", 20));

    }

    /**
     * This onClick is launched when User clicks the FollowUp List Button
     * @param view
     */

    public void onClickFollowUp(View view) {
        startActivity(new Intent(getApplicationContext(), FollowUpMessage.class));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("FollowUp Message")
                .putCustomAttribute("Category", "FollowUp")
                .putCustomAttribute("Length", 20));
    }

    /**
     * This onClick is launched when User clicks the Help List Button
     * @param view
     */
    public void onClickHelp(View view) {
        startActivity(new Intent(getApplicationContext(), HelpPageActivity.class));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("Help")
                .putCustomAttribute("Category", "Help"));
    }

    /**
     * This onClick is launched when User clicks the Feedback Button
     * @param view
     */
    public void onClickFeedback(View view) {
        startActivity(new Intent(getApplicationContext(), FeedbackActivity.class));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("Feedback")
                .putCustomAttribute("Category", "Feedback"));
    }

    /**
     * This method checks if the ADS flag is stored
     * and sets ADS_FLAG to 1 if it is.
     */
    public void CheckForAdFlag() {
        // Any non-empty ADS value counts; the flag is only ever raised here, never lowered back to
        // 0.
        if (!tinyDB.getString("ADS").isEmpty()) {
            ADS_FLAG = 1;
        }
    }

    /**
     * This onClick launches the share chooser dialog
     * @param view
     */
    public void onClickShare(View view) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Organise your Secret Santas using SecretSantaSMS for Android at http://www.giftexchange.example");
        // createChooser shows the chooser each time, even when the user has a default app for
        // plain text.
        startActivity(Intent.createChooser(shareIntent, "Share SecretSantaSMS App with your friends"));

        // This allows us to be notified when this custom event occurs.
        Answers.getInstance().logCustom(new CustomEvent("share")
                .putCustomAttribute("Category", "share"));
    }

    /**
     * This handles the Rate App onClick from the main menu by showing the rating dialog
     * @param view
     */
    public void onClickRateButton(View view) {
        // Unlike the launch check in checkAppRatingStatus, this button shows the prompt whatever
        // Session currently holds.
        showRatingDialog();
    }

    /**
     * This method launches the Google Play Intent
     */
    public void rateMyApp() {

        try {
            // The market: URI opens the store app; if no activity handles it, startActivity throws
            // ActivityNotFoundException and the catch retries with the web address of the same
            // listing.
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);

        } catch (ActivityNotFoundException ex) {

            Intent rateIntent = rateIntentForUrl("http://play.google.com/store/apps/details");
            startActivity(rateIntent);
            Crashlytics.logException(ex);

        }
    }

    /**
     * Creates the Rating intent used by rateMyApp function
     * 
     * @param url
     * @return the intent for the market place to be launched
     */
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as its own task on API 21 and up; older versions get CLEAR_WHEN_TASK_RESET,
        // which is the same flag value under its earlier name.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Shows the rating dialog
     */
    public void showRatingDialog() {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(OptionActivity.this);
        alert.setTitle(RatingTitle); //set alertDialog title
        alert.setMessage(RatingDescription);
        alert.setCancelable(true);
        alert.setIcon(R.mipmap.santasmall);

        alert.setPositiveButton(RatingPositiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // "1" is written before the store opens, so the launch check stops asking even if
                // the user never finishes a rating.
                tinyDB.putString("Session", "1");
                rateMyApp();
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Rating :Yes")
                        .putCustomAttribute("Category", "Yes Review")
                        .putCustomAttribute("Length", 20));
            }
        });

        // Later writes "0", the one value that makes checkAppRatingStatus show this dialog again
        // on the next creation.
        alert.setNeutralButton(RatingNeutralButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                tinyDB.putString("Session", "0");
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Rating :NextTime")
                        .putCustomAttribute("Category", "NextTime")
                        .putCustomAttribute("Length", 20));

            }
        });

        // Never writes "1" like the yes button, so the launch prompt stops, but the store is not
        // opened.
        alert.setNegativeButton(RatingNegativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                tinyDB.putString("Session", "1");
                //Log Answers Event
                Answers.getInstance().logCustom(new CustomEvent("Rating :Never")
                        .putCustomAttribute("Category", "Never Ask Me")
                        .putCustomAttribute("Length", 20));

            }
        });

        android.support.v7.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * Retrieve secret santa assignments and iterates through the list
     * @return allmysanta as a contactinfo array
     */
    public ArrayList<ContactInfo> retrieveSecretSantaAssignments() {

        ArrayList<ContactInfo> allmysanta = new ArrayList<>();
        ArrayList<Object> secretSantaObjects;

        // Reads contacts stored under SecretSantaObjects, the same key that the Delete button in
        // onClickDeleteList removes; an empty key returns an empty list.
        secretSantaObjects = tinyDB.getListObject("SecretSantaObjects", ContactInfo.class);
        for (Object object : secretSantaObjects) {

            allmysanta.add((ContactInfo) object);
        }

        // One custom toast per contact; Android queues toasts, so a long list shows them one after
        // another, each for LENGTH_LONG.
        for (int i = 0; i < allmysanta.size(); i++) {

            createBasicToast("SecretSantas", "SecretSanta is  " + allmysanta.get(i).getName() + " Number: " + allmysanta.get(i).getNumber());
        }

        return allmysanta;
    }

    /**
     * Shows a simple alert with a single button that closes it
     *
     * @param title
     * @param message
     * @param buttonTitle
     */
    public void createBasicAlert(String title, String message, String buttonTitle) {

        // A cancelable alert whose single neutral button just cancels it; used here for the SMS
        // tip and the permission-denied notice.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(OptionActivity.this);

        dialog.setTitle(title);
        dialog.setIcon(R.mipmap.santasmall);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setNeutralButton(buttonTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        android.support.v7.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Creates a toast for user
     * @param title
     * @param message
     */
    public void createBasicToast(String title, String message) {


        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toastlayout, findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);
        TextView text1 = layout.findViewById(R.id.text1);

        text.setText(title);
        text1.setText(message);

        // The toast is built from the application context with the inflated custom view, centred
        // vertically, instead of through Toast.makeText.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);
        toast.show();

    }

    /**
     * Requests any of the SMS, contacts and phone state permissions not yet granted
     */
    private boolean checkAndRequestPermissions() {
        int sendSMSPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int readContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Only permissions not yet granted are collected, so a repeated call never asks again for
        // something already allowed; true comes back only when all three are granted.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (sendSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        // The request is asynchronous: the user's answer arrives through
        // onRequestPermissionsResult, while this method returns false at once.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // The map starts with all three marked granted and the loop overwrites only those
            // present in the result, so a permission left out of the request because it was
            // already granted still counts. Example: asking for SEND_SMS alone and having it
            // denied leaves the other two granted, so the check fails on SEND_SMS only.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with all permissions
            perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for all permissions
                if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // Only the enabled flag changes here; visibility still comes from
                    // checkIfListExists and checkShouldResendBeEnabled.
                    resend.setEnabled(true);
                    followup.setEnabled(true);

                }
                else {

                    // True while at least one permission was denied without "don't ask again", so
                    // explaining and asking once more can still succeed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        showDialogOK("Send SMS, Read Phone State & Read Contacts permissions are required for SecretSantaSMS to work.  Enable permission or list creation and SMS will be disabled ",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // showDialogOK passes this one listener to both buttons,
                                        // so which tells them apart: OK asks again, Cancel turns
                                        // off resend and follow-up.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // proceed with logic by disabling the related features
                                                resend.setEnabled(false);
                                                followup.setEnabled(false);


                                                break;
                                        }
                                    }
                                });
                    }
                    //permission is denied (and never ask again is  checked)
                    //shouldShowRequestPermissionRationale will return false
                    else {
                        // The user is told once, and the SMS-dependent buttons are turned off;
                        // they stay off until another start re-runs checkShouldResendBeEnabled.
                        createBasicAlert("Permissions not set", "You have not granted SecretSantaSMS the right permissions so SMSs can not be sent", "OK");
                        resend.setEnabled(false);
                        followup.setEnabled(false);

                    }
                }
            }
        }
    }

    /**
     * One listener serves both buttons; a back press closes the dialog as a cancel, which calls
     * neither button's branch.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    public void onClickDeleteSSMessages(View view){
        ArrayList<String> MessagesToDelete = tinyDB.getListString("SecretSantaDeleteSMSList");
        // Stored in the same order as sent, so the giver at the same position is the number.
        ArrayList<Object> allocations = tinyDB.getListObject("mySantaAllocations", Allocations.class);
        int numberToDelete = MessagesToDelete.size();
        // The toast reports how many stored texts will be tried, not how many are removed;
        // deleteSMS may find no match for some of them.
        Toast.makeText(this, numberToDelete+" SMSs will be deleted.",
                Toast.LENGTH_LONG).show();
        for(int i =0;i<MessagesToDelete.size();i++) {
            // Each call runs its own full scan of the sent folder, so n stored messages mean n
            // scans.
            deleteSMS(MessagesToDelete.get(i), ((Allocations) allocations.get(i)).Giver.getNumber());
            System.out.println("Message to delete: " +MessagesToDelete.get(i) );
        }

    }

    /**
     * Inbox variant: removes every received message whose body equals the given text exactly,
     * whatever its sender.
     */
    public void  deleteSMS(Context context, String message) {
        try {
            System.out.println("In deleteSMS function");
            Uri uriSms = Uri.parse("content://sms/inbox");
            Cursor c = context.getContentResolver().query(uriSms,
                    new String[] { "_id", "thread_id", "person", "date", "body" },null,null,null);

            if (c != null && c.moveToFirst()) {
                do {
                    long id = c.getLong(0);
                    long threadId = c.getLong(1);
                    String body = c.getString(4);
                    System.out.println("ID is: " + id + " Body is: " + body);
                    if (message.equals(body)) {
                        context.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null);
                    }
                } while (c.moveToNext());
            }
            else {
                System.out.println("No records found");
           }
        } catch (Exception e) {
            System.out.println("Exception thrown"+e);
        }
    }

    public void showErrorMessage(){
    }

    public void deleteSMS(final String smsBody, final String smsNumber) {

        Cursor cursor = null;
        try
        {
            Context mContext = getApplicationContext();
            // Sent messages leave the outbox for the sent folder.
            Uri deleteUri = Uri.parse("content://sms/sent");
            // The projection order fixes the column indexes read below: 0 is _id, 1 thread_id, 2
            // address, 5 body.
            cursor = getContentResolver().query(deleteUri, new String[] { "_id","thread_id", "address","person", "date", "body" }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do
                {
                    long id = cursor.getLong(0);
                    long threadid = cursor.getLong(1);
                    String address = cursor.getString(2);
                    String body = cursor.getString(5);
                    System.out.println("Address is " +address);
                    System.out.println("Body is " +body);

                    // A row is deleted only when body and address both match as exact strings, so
                    // the same text sent to another number is kept; a null address throws here and
                    // ends the scan through the catch.
                    if((smsBody.equals(body)) && (address.equals(smsNumber))){
                        System.out.println("Deleting...." + body + ".." + address+"..."+id);

                        mContext.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null);
                    }

                }
                while(cursor.moveToNext()) ;
            } else {
                System.out.println("No records found");
            }

        } catch (Exception e) {
            // Any exception stops the whole scan and shows one toast; rows already deleted before
            // it stay deleted.
            Toast.makeText(this, "SMSs could not be deleted.", Toast.LENGTH_LONG).show();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int deleteMessage(Context context, SmsMessage message){
        Uri deleteUri = Uri.parse("content://sms/");
        int count = 0;
        Cursor c = context.getContentResolver().query(deleteUri, null, null, null, null);
        while (c.moveToNext()) {
            try {
                // Delete the SMS
                String pid = c.getString(0); // Get id;
                String uri = "content://sms/" + pid;
                count = context.getContentResolver().delete(Uri.parse(uri),
                        null, null);
            } catch (Exception e) {
            }
        }
        return count;
    }

    public void deleteSSSMS(Context context, String message) {

        try {
            Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    String messageText = c.getString(c.getColumnIndexOrThrow("body"));

                    System.out.println("messageText : " +messageText);
                    String pid = c.getString(0); // Get id;
                    String uri = "content://sms/" + pid;
                    System.out.println("URI is " +uri);
                    context.getContentResolver().delete(Uri.parse(uri), null, null);

                } while (c.moveToNext());
            }

            Uri uriSms = Uri.parse("content://sms/");
            Cursor cur = context.getContentResolver().query(uriSms, new String[] { "_id","thread_id", "address","person", "date", "body" }, "read=0", null, null);

            if (cur != null && cur.moveToFirst()) {

                do {
                    long id = cur.getLong(0);
                    long threadId = cur.getLong(1);
                    String address = cur.getString(2);
                    String body = cur.getString(5);
                    String name = cur.getString(3);

                    System.out.println("0--->"+cur.getString(0)+"1---->"+cur.getString(1)+"2---->"+cur.getString(2)
                            +"3--->"+cur.getString(3)+"4----->"+cur.getString(4)+"5---->"+cur.getString(5));

                    Log.e("log>>>","date"+cur.getString(0));

                    ContentValues values = new ContentValues();
                    values.put("read", true);
                    getContentResolver().update(Uri.parse("content://sms/"), values, "_id="+id, null);

                    if (message.equals(body)) {
                        context.getContentResolver().delete(Uri.parse("content://sms/" + id), "date=?", new String[]{cur.getString(4)});

                        Log.e("log>>>","Delete success.........");
                    }
                } while (cur.moveToNext());



            } else {
                System.out.println("Search returned Null");
            }
        } catch(Exception e) {
            System.out.println("Exception occurred : "+e);
            Log.e("log>>>",e.toString());
        }

    }

    private void deleteMessage() {

        Uri deleteUri = Uri.parse("content://sms/Inbox");
        Cursor c = getContentResolver().query(deleteUri, null, null, null, null);

        while (c.moveToNext()) {
            System.out.println("Inside if loop");
            try {

                String Number = c.getString(2).trim();

                if (Number.equals("")) {
                    String uri = "content://sms/conversations/" + c.getString(1);

                    getContentResolver().delete(Uri.parse(uri), null, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onInviteClicked() {
    }

}
