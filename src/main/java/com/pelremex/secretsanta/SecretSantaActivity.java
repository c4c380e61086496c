/*
 * Runs the screen where a user builds a Secret Santa group and then texts every member the person
 * they buy for. Members come from the system contact picker or from the user's own typed name and
 * number. Each member is held twice at matching positions: as a "name # number" display string in
 * list and as a ContactInfo in listCI. count tracks the group size, and the send and preview
 * controls appear only once it passes two and the permission flow has not set DisableSMSButton.
 * Confirming a send shuffles listCI into a gift-giving cycle, texts each giver, stores the results
 * through TinyDB and opens OptionActivity, with ads and Answers events along the way.
 */
package com.pelremex.secretsanta;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecretSantaActivity extends AppCompatActivity {


    /**
     * Status label: shows the group-size caption followed by the current member count, or the
     * notice that the buttons were disabled after permissions were refused.
     */
    TextView ArrayContent;
    ListView myListView;
    ImageButton sendBtn;
    ImageButton previewBtn;
    ImageButton pickList;
    EditText phoneNumber;
    EditText myName;
    EditText maxAmount;
    EditText extraText;
    Button deleteSMSs;
    /**
     * Recreated on every serveAd call, so each call issues a fresh interstitial request.
     */
    private InterstitialAd interstitialAd;
    AdView mAdView;
    SSAdapter myAdapter;
    String removeText;
    String msgSent;
    String sendingMessages;
    String phoneNumberRetrieved;
    String phoneNumberRetrievedMessage;
    String phoneNumberNotRetrieved;
    String phoneNumberNotRetrievedMessage;
    String groupSize;
    String ListNotRetrieved;
    String smsFail;
    String isBuying;
    String finalCheck;
    String oneLastCheck;
    String sendNow;
    String close;
    String dontShowDeleteContact;
    String dialogDidYouKnow;
    String pressToDelete;
    String AmountTip;
    String ssMsg1;
    String ssMsg2;
    String ssMsg3;
    String ensureMsg1;
    String ensureMsg2;
    String ensureMsg3;
    String ensureMsg4;
    String myNumber;
    String message;



    /**
     * Set to 1 only when the user presses Cancel on the permission rationale dialog, and back to 0
     * when they press OK there; while it is 1 the add paths leave send and preview hidden and the
     * long-press removal hides them.
     */
    int DisableSMSButton=0;
    ImageButton addMe;
    ImageButton cancelAddMe;
    /**
     * Incremented by each add and decremented by each long-press removal; send and preview show
     * only while it is above 2, that is from the third member on.
     */
    int count = 0;
    /**
     * Counts taps on the add-contact button, whether or not a contact is then picked;
     * showAdDuringSelection uses it to time interstitials.
     */
    int people = 0;

    RelativeLayout secretSantaDetailScreen;
    FrameLayout sendFL;
    FrameLayout previewFL;
    FrameLayout deleteSMSFL;
    FrameLayout AddMeFL;
    FrameLayout AddFL;
    FrameLayout pickContactFL;
    LinearLayout LOMe;
    LinearLayout TopPanel;
    LinearLayout LOextraText;




    /**
     * Key-value store that keeps the group and its results across launches; keys written here
     * include myList, SecretSantas, SecretSantaObjects, mySantaAllocations,
     * SecretSantaDeleteSMSList, SecretSantaLog, extraText, maxAmount, Session and the
     * tip-suppression flags.
     */
    TinyDB tinyDB;

    /**
     * Rebuilt over list whenever a member is added, and replaced by an adapter over the stored
     * myList copy when one is found at start.
     */
    ArrayAdapter<String> adapter;
    /**
     * Display strings of the form "name # number", one per member, index-aligned with listCI; the
     * long-press handler removes the same position from both.
     */
    ArrayList<String> list = new ArrayList<String>();
    ArrayList<String> SecretSantalist = new ArrayList<String>(); // A list that gets send to SMS activity
    ArrayList<String> SecretSantaDeleteSMS = new ArrayList<String>(); // Secret Santas stored for the delete option
    /**
     * Both request codes are 1; they do not collide because contact picks come back through
     * onActivityResult and permission answers through onRequestPermissionsResult.
     */
    static final int REQUEST_SELECT_CONTACT = 1;
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * ContactInfo for each member, in the same order as list until printAllSantas shuffles it in
     * place before sending.
     */
    ArrayList<ContactInfo> listCI = new ArrayList<ContactInfo>();
    ArrayAdapter<ContactInfo> CIAdapter;
    ArrayList<ContactInfo> SendExceptionList = new ArrayList<ContactInfo>();
    /**
     * saveData copies listCI into this list before storing it under SecretSantaObjects.
     */
    ArrayList<Object> ContactObjects = new ArrayList<Object>();
    /**
     * One Allocations per giver, added by addSecretSantaAllocation during printAllSantas and
     * copied into SSAs for storage under mySantaAllocations.
     */
    ArrayList<Allocations> SSAllocation = new ArrayList<Allocations>();
    ArrayList<Object> SSAs = new ArrayList<Object>();

    InterstitialAd interstitial;
    private static final String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the Answers and Crashlytics kits first, since the CustomEvent logging and
        // Crashlytics.logException calls below and in the click handlers go through them.
        Fabric.with(this, new Answers(), new Crashlytics());



        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_secret_santa);
        // references to labels
        ArrayContent = this.findViewById(R.id.ArrayContent);
        sendBtn = this.findViewById(R.id.sendSMS);
        previewBtn = this.findViewById(R.id.preview);
        pickList = this.findViewById(R.id.pickcontact);
        addMe = this.findViewById(R.id.AddMe);

        deleteSMSs = this.findViewById(R.id.deleteSMS);
        phoneNumber = this.findViewById(R.id.myPhoneNumber);
        myName = this.findViewById(R.id.myName);
        maxAmount = this.findViewById(R.id.maxAmount);
        secretSantaDetailScreen = findViewById(R.id.content_secret_santa);
        sendFL = findViewById(R.id.sendSMSFL);
        previewFL = findViewById(R.id.previewFL);
        deleteSMSFL = findViewById(R.id.deleteSMSFL);
        AddMeFL = findViewById(R.id.addMeFL);
        AddFL = findViewById(R.id.addFL);
        pickContactFL = findViewById(R.id.pickContactFL);
        LOMe = findViewById(R.id.LOMe); //linearout for cll display
        TopPanel = findViewById(R.id.SSTopPanelLO); // linearLO for top 4 panels
        LOextraText = findViewById(R.id.LOExtraText); // linearLO for extra text
        extraText = findViewById(R.id.ExtraText);


        // disable send and preview buttons by default
        sendBtn.setEnabled(false);
        // Preview reads listCI positions 0 and 2, so it must stay off until the group has three
        // members.
        previewBtn.setEnabled(false);
        // disable sending of SMS / preview buttons
        sendFL.setVisibility(View.GONE);
        previewFL.setVisibility(View.GONE);
        // The own-details form stays hidden until onClickAddMe opens it.
        LOMe.setVisibility(View.GONE);
        LOextraText.setVisibility(View.GONE); // default is to not show  the extra Text


        // Must be assigned before checkListExists runs, since that method sets a listener or an
        // adapter on this view.
        myListView = findViewById(R.id.listView);


        // instantiate TinyDB
        tinyDB = new TinyDB(getApplicationContext());


        // Check if list exists
        checkListExists();

        //Ad for screen
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // Banner ad for this screen; its pause, resume and destroy are driven by the lifecycle
        // overrides below.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

       //----------------------------------------------------------------------------------------------------------------
        // Language resources for this activity only

        ListNotRetrieved = getResources().getString(R.string.listNotRetrievable);
        // Resolved from resources so dialogs, toasts and the SMS text follow the device language;
        // the SMS itself is assembled from ssMsg1 to ssMsg3 in sendSantaSMS.
        removeText = getResources().getString(R.string.removeContact);
        msgSent = getResources().getString(R.string.sentMessage);
        groupSize = getResources().getString(R.string.GroupSize);
        smsFail = getResources().getString(R.string.sentMessageFailure);
        isBuying = getResources().getString(R.string.isBuyingFor);
        finalCheck = getResources().getString(R.string.final_check);
        dontShowDeleteContact = getResources().getString(R.string.deleteMsg);
        ssMsg1 = getResources().getString(R.string.ssMsg1);
        ssMsg2 = getResources().getString(R.string.ssMsg2);
        ssMsg3 = getResources().getString(R.string.ssMsg3);
        ensureMsg1 = getResources().getString(R.string.ensureMsg1);
        ensureMsg2 = getResources().getString(R.string.ensureMsg2);
        ensureMsg3 = getResources().getString(R.string.ensureMsg3);
        ensureMsg4 = getResources().getString(R.string.ensureMsg4);
        close = getResources().getString(R.string.close);
        sendNow = getResources().getString(R.string.sendNow);
        oneLastCheck = getResources().getString(R.string.oneLastCheck);
        dialogDidYouKnow = getResources().getString(R.string.dialogDidYouKnow);
        pressToDelete = getResources().getString(R.string.pressToDelete);
        AmountTip = getResources().getString(R.string.amountTip);
        sendingMessages = getResources().getString(R.string.sendingMessages);
        phoneNumberRetrieved = getResources().getString(R.string.phoneNumberRetrieved);
        phoneNumberRetrievedMessage = getResources().getString(R.string.phoneNumberRetrievedMessage);
        phoneNumberNotRetrieved = getResources().getString(R.string.phoneNumberNotRetrieved);
        phoneNumberNotRetrievedMessage = getResources().getString(R.string.phoneNumberNotRetrievedMessage);


        // ----------------------------------------------------------------------------------------------------------------


        checkAndRequestPermissions();


    }

    /**
     * Returns true only when SEND_SMS, READ_CONTACTS and READ_PHONE_STATE are all already granted.
     * Otherwise it asks for just the missing ones and returns false at once, and the user's answer
     * arrives later in onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private  boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.SEND_SMS);
        int permissionReadContacts = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS);
        int readPhoneState = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionReadContacts!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.SEND_SMS);
        }
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        // Example: with contacts granted but SMS and phone state not, the request array is
        // {SEND_SMS, READ_PHONE_STATE} and the method returns false.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Merges the user's answers over a map that starts with all three permissions marked granted,
     * so a permission absent from this result, because it was granted earlier and not requested,
     * does not count as refused.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                {
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all three permissions
                perms.put(android.Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Only the put is inside the loop; the check below runs once, after all
                    // results are merged.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                        // Any of the three still denied means texts cannot be sent; the branch
                        // below depends on whether Android will still show the prompt again.
                        if ((perms.get(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)||(perms.get(android.Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)||(perms.get(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)) {
                            // shouldShowRequestPermissionRationale is true after a plain denial,
                            // so the user gets an explanation and another chance; once they have
                            // chosen not to be asked again it is false and the else branch
                            // applies.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                                    showDialogOK("Send SMS, Read Phone State & Read Contacts permissions are required for SecretSantaSMS to work. " +
                                            " Enable permission or list creation and SMS will be disabled ",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    // OK re-requests the missing permissions and clears
                                                    // the disable flag so later adds can enable sending.
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        checkAndRequestPermissions();
                                                        DisableSMSButton=0;
                                                        break;
                                                    // Cancel switches off send, preview, the contact
                                                    // picker and the delete button, and sets the flag
                                                    // that stops later adds from re-enabling them.
                                                    case DialogInterface.BUTTON_NEGATIVE:

                                                        sendBtn.setEnabled(false);
                                                        previewBtn.setEnabled(false);
                                                        pickList.setEnabled(false);
                                                        deleteSMSs.setEnabled(false);
                                                        ArrayContent.setText("SecreSantaSMS buttons have being disabled as you have not allowed the permissions needed for app to function." +
                                                                "Please go to app settings and enable permissions to use application");
                                                        DisableSMSButton=1;
                                                        // proceed with logic - barebones no SMS and Contact perms
                                                        break;
                                                }
                                            }
                                        });

                            } else {
                                // No further prompt is possible here, so only send and the picker
                                // are disabled and a toast points the user to system settings;
                                // DisableSMSButton is left unchanged.
                                Toast.makeText(this, "Go to settings and enable permissions.  SendSMS button will be enabled when you allow permissions.", Toast.LENGTH_LONG).show();
                                // proceed with logic by disabling the functionality of listview and sms on button click but allowing app to be used

                                sendBtn.setEnabled(false);
                                pickList.setEnabled(false);

                                ArrayContent.setText("SecreSantaSMS buttons have being disabled as you have not allowed the permissions needed for app to function." +
                                        "Please go to app settings and enable permissions to use application");
                            }
                        }
                }
            }
        }
    }
    /**
     * Both buttons share the one listener, which tells them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {

        new AlertDialog.Builder(SecretSantaActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();


    }

    /**
     * Builds a new interstitial on each call and shows it as soon as it loads; a failed load only
     * prints a message, so the user sees nothing.
     */
    public void serveAd () {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // isLoaded guards show, which is only meant for an ad that is ready.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
            }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    System.out.println("Ad failed to load");
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

            });
        }
    /**
     * Pauses the banner before the activity pauses; onResume resumes it after super and onDestroy
     * destroys it before super, each skipping the call when the view was never found.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * people is incremented before this call, so the check fires on the 8th, 16th, 24th tap and so
     * on; with people at 7 and one more tap, 8 % 8 == 0 and serveAd runs.
     */
    public void showAdDuringSelection() {
        if (people%8 == 0) { // shows Ad on every 8th person selected
            serveAd();
        }
    }


    /**
     * When nothing is stored under myList, the empty list view gets a long-press handler for
     * removing members. When a stored list exists, it is shown through a new adapter and no
     * long-press handler is attached.
     */
    public void checkListExists() {
       if(tinyDB.getListString("myList").isEmpty()) {
           myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
               @Override
               public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                              int pos, long id) {
                   // Removes the pressed member from both list and listCI at the same position,
                   // which relies on the two lists holding the same members in the same order.
                   String clickedItem = (String) myListView.getItemAtPosition(pos);
                   Toast.makeText(getApplicationContext(), clickedItem + " " + removeText, Toast.LENGTH_SHORT).show();
                   list.remove(pos);
                   listCI.remove(pos); // re-factored listview object to be used here instead
                   Answers.getInstance().logCustom(new CustomEvent("Contact Deleted")
                           .putCustomAttribute("Category", "Delete"));
                   // Keeps count in step with the removal so the threshold below sees the new
                   // size; removing one of three members leaves 2 and hides send and preview.
                   count--;
                   adapter.notifyDataSetChanged();
                   ArrayContent.setText(groupSize + listCI.size());
                    // Also hides them when permissions were refused through the dialog, even if
                    // three or more members remain.
                    if (count < 3||DisableSMSButton==1) {   // disable the send and preview buttons
                        sendBtn.setEnabled(false);
                        previewBtn.setEnabled(false);
                        sendFL.setVisibility(View.GONE);
                        previewFL.setVisibility(View.GONE);
                        LOextraText.setVisibility(View.GONE);
                    }
                   return false;
               }

           });
       }
       else {
           // Load list if list is not empty
           try {
               // A NullPointerException while building or attaching the adapter is reported
               // through a toast and to Crashlytics instead of ending the screen.
               adapter = new ArrayAdapter<String>(this, R.layout.item_layout, tinyDB.getListString("myList"));
               myListView.setAdapter(adapter);
               adapter.notifyDataSetChanged();
           }
           catch (NullPointerException e) {
               Toast.makeText(getApplicationContext(),ListNotRetrieved,Toast.LENGTH_LONG).show();
               Crashlytics.logException(e);
           }
       }

    }

    /**
     * Runs at the end of printAllSantas, after every SMS has been handed to SMSUtils. It stores
     * the display list and the giver lines, shows the sent confirmation, then stores members,
     * amount, extra text and allocations, and finally reads the members back through
     * retrieveSecretSantaAssignments.
     */
    public void saveData() {
        tinyDB.putListString("myList", list);
        tinyDB.putListString("SecretSantas", SecretSantalist); // save list of Secret Santas

        System.out.println("mylist should have being saved using TinyDB");
        Toast.makeText(getApplicationContext(), msgSent, Toast.LENGTH_LONG).show();

        // listCI is copied into ContactObjects because the stored list is passed as Object
        // entries.
        for (ContactInfo aListCI : listCI) {
            ContactObjects.add(aListCI);
        }
        tinyDB.putListObject("SecretSantaObjects", ContactObjects);
        tinyDB.putString("extraText", extraText.getText().toString());
        tinyDB.putString("maxAmount", maxAmount.getText().toString());
        // store the allocation objects to TinyDB

        for (Allocations sSAllocation : SSAllocation) {
            SSAs.add(sSAllocation);
        }

        tinyDB.putListObject("mySantaAllocations",SSAs);
        tinyDB.getListObject("mySantaAllocations", Allocations.class);

        retrieveSecretSantaAssignments();
    }

    /**
     * Reads SecretSantaObjects back as ContactInfo and returns them in stored order, which is the
     * shuffled order printAllSantas left in listCI. An empty store yields an empty list and prints
     * nothing.
     */
    public ArrayList<ContactInfo> retrieveSecretSantaAssignments() {
        ArrayList<ContactInfo> mySantas = new ArrayList<>();
        ArrayList<Object> secretSantaObjects =  tinyDB.getListObject("SecretSantaObjects", ContactInfo.class);
        for (Object contactInfo : secretSantaObjects) {
            ContactInfo cl = (ContactInfo) contactInfo;
            mySantas.add(cl);
            // Prints the first member on every pass of the loop; index 0 exists because one
            // element has been added before this line runs.
            System.out.println("First SecretSanta is  " + mySantas.get(0).getName() +" Number: " + mySantas.get(0).getNumber ());

        }

        return mySantas;
    }
    /**
     * Adds the user from the typed name and phone fields; the steps match the picker path in
     * onActivityResult, and both must keep list, listCI and count aligned.
     */
    public void onClickAddMyContactDetails(View view) {
        // This code is duplicated from onActivityResult method
        String myPhone = phoneNumber.getText().toString();
        String name = myName.getText().toString();
        // checkNotEmpty rejects only zero-length text, so a name made of spaces passes.
        if (checkNotEmpty(myPhone)&&(checkNotEmpty(name))) {

            Answers.getInstance().logCustom(new CustomEvent("AddMyContactDetails")
                    .putCustomAttribute("Category", "AddMyContactDetails")
                    .putCustomAttribute("Length", 20));

            // The adapter wraps list itself, so the add on the next line is visible through it.
            adapter = new ArrayAdapter<String>(this, R.layout.item_layout, list);
            myListView.setAdapter(adapter);
            list.add(name + " # " + myPhone);
            ContactInfo contactInfo = new ContactInfo(name, myPhone);
            listCI.add(contactInfo);

            ArrayContent.setText(groupSize + listCI.size());
            // count reaches 3 on the third member, the first time the block below enables send and
            // preview.
            count++;
            myName.setText("");
            if (count > 2&&DisableSMSButton!=1) { // make buttons visible
                sendBtn.setEnabled(true);
                previewBtn.setEnabled(true);
                sendFL.setVisibility(View.VISIBLE);
                previewFL.setVisibility(View.VISIBLE);
                LOextraText.setVisibility(View.VISIBLE);
            }
            // The delete tip shows after each add until its button stores LongHoldDelete.
            if ((tinyDB.getString("LongHoldDelete").isEmpty())) { //display delete ListItem msg only if user has not disabled it
                DeleteTip();
            }
            // Closes the own-details form and restores the add controls that onClickAddMe hid; the
            // name field is cleared but the phone field keeps its value.
            LOMe.setVisibility(View.GONE);

            AddMeFL.setVisibility((View.VISIBLE));
            TopPanel.setVisibility(View.VISIBLE);
        }
        else // Either the name or number field is empty
        {
             createBasicAlert("Validation Failure","Please ensure that you have entered values for name and number", "OK");
        }
    }
    /**
     * Fills the phone field through getMyNumber, then swaps the add controls for the own-details
     * form; onClickCancelAddMe and a successful onClickAddMyContactDetails swap them back.
     */
    public void onClickAddMe(View view) {
        Answers.getInstance().logCustom(new CustomEvent("ClickAddYourName")
                .putCustomAttribute("Category", "ClickAddYourName")
                .putCustomAttribute("Length", 20));


        getMyNumber();
        LOMe.setVisibility(View.VISIBLE);
        AddMeFL.setVisibility(View.GONE);
        TopPanel.setVisibility(View.GONE);

    }
    public void onClickCancelAddMe(View view) {
        LOMe.setVisibility(View.GONE);
            AddMeFL.setVisibility(View.VISIBLE);
            TopPanel.setVisibility(View.VISIBLE);
        Answers.getInstance().logCustom(new CustomEvent("CancelAddYourName")
                .putCustomAttribute("Category", "CancelAddYourName")
                .putCustomAttribute("Length", 20));
    }
    /**
     * True for any string of length 1 or more; a null argument throws NullPointerException.
     */
    public boolean checkNotEmpty(String str) {
        return str.length() >= 1;

    }

    /**
     * Opens the system picker limited to phone-number entries, so the returned URI points at a
     * phone row whose DISPLAY_NAME and NUMBER columns onActivityResult reads.
     */
    public void onClickAddContactButton(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Skips the launch when no app can handle the pick instead of throwing
        // ActivityNotFoundException; the analytics event and ad counter below still run.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_SELECT_CONTACT);

        }

        Answers.getInstance().logCustom(new CustomEvent("Add group member")
                .putCustomAttribute("Category", "Add to Group")
                .putCustomAttribute("Length", 20));
        // populate a basic ad screen which is shown during selection
        people++;
        showAdDuringSelection();
    }

    /**
     * Shows the amount tip when the amount field is clicked, unless its don't-show button has
     * already stored AmountTip.
     */
    public void onClickSecretSantaAmount(View view) {
        if (tinyDB.getString("AmountTip").isEmpty()) {
            SecretSantaAmountTip();

        }
    }
    /**
     * The positive button is the only one and doubles as "don't show again": pressing it stores
     * AmountTip as Off, while dismissing by back or an outside touch keeps the tip on.
     */
    public void SecretSantaAmountTip() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogDidYouKnow);
        builder.setIcon(R.mipmap.santasmall);
        builder.setMessage(R.string.amountTip);
        builder.setCancelable(true);
        builder.setPositiveButton(dontShowDeleteContact,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        tinyDB.putString("AmountTip", "Off");
                        Answers.getInstance().logCustom(new CustomEvent("AmountTipDontShow")
                                .putCustomAttribute("Category", "AmountTipDontShow")
                                .putCustomAttribute("Length", 20));

                    }
                });
        builder.create().show();
    }


    /**
     * Handles the picker result. Any RESULT_OK adds a member whatever the request code; reqCode
     * only chooses the toast at the end.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // managedQuery lets the activity manage the cursor, so it is not closed here.
            Cursor c = managedQuery(contactData, null, null, null, null);
            if (c != null && c.moveToFirst()) {


                String name = "";
                String number = "";

                // If either column is missing, the exception is only printed and the member is
                // still added with empty strings for the unread fields.
                try {
                    name = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    number = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                adapter = new ArrayAdapter<String>(this, R.layout.item_layout, list);
                myListView.setAdapter(adapter);
                list.add(name + " # " + number);
                ContactInfo contactInfo = new ContactInfo(name, number);
                listCI.add(contactInfo);

                // The caption ends with listCI.size(), for example the group-size text followed by
                // 3 after the third add.
                ArrayContent.setText(groupSize + listCI.size());
                count++; // increment count to enable SMS button when count > 2
            } else {
                // An empty cursor adds nobody and leaves count as it was, but the threshold and
                // tip checks below still run.
                Toast.makeText(this, "Contact details DisplayName or contact number is empty", Toast.LENGTH_SHORT).show();
            }
            // Re-evaluated on every OK result, so a group of three or more that was not disabled
            // keeps its buttons shown.
            if (count > 2&&DisableSMSButton!=1) { // make buttons visible
                sendBtn.setEnabled(true);
                previewBtn.setEnabled(true);
                sendFL.setVisibility(View.VISIBLE);
                previewFL.setVisibility(View.VISIBLE);
                LOextraText.setVisibility(View.VISIBLE);
            }
            if ((tinyDB.getString("LongHoldDelete").isEmpty())) { //display delete ListItem msg only if user has not disabled it
                DeleteTip();
            }
        }
        // RESULT_CANCELED from the picker leaves the group untouched and only reports the cancel.
        if (reqCode == REQUEST_SELECT_CONTACT) {
            if (resultCode == RESULT_OK)
                Toast.makeText(this, "Added Contact", Toast.LENGTH_SHORT).show();
            if (resultCode == RESULT_CANCELED)
                Toast.makeText(this, "Cancelled Added Contact", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_secret_santa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // Generate SecretSanta messages

    private void sendSantaSMS(String santa, String number, String forThisPerson) {
        // Re-checks permissions before each text; if any is missing a request is started, but this
        // text is still sent.
        checkAndRequestPermissions();
        // Layout: ssMsg1, a space, the giver, ssMsg2, a space, the receiver, ssMsg3, a space, the
        // amount, ". " and the extra text. For giver Ann, receiver Bob and amount 20 it reads
        // ssMsg1 + " Ann" + ssMsg2 + " Bob" + ssMsg3 + " 20. " + extra.
        message = ssMsg1 + " " + santa + ssMsg2 + " " + forThisPerson + ssMsg3 + " " + maxAmount.getText() + ". " + extraText.getText();
        SMSUtils.sendSMS(SecretSantaActivity.this,number,message);
        // Each sent text is kept in SecretSantaDeleteSMS, which writeSecretSantaMessages stores
        // once the whole batch is sent.
        SecretSantaDeleteSMS.add(message);
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        System.out.println(dateFormat.format(date));
        String log = tinyDB.getString("SecretSantaLog");
        // Appends one line per message to the stored SecretSantaLog string, timestamp first with
        // no separator before "Number :", so the log keeps growing across sends.
        tinyDB.putString("SecretSantaLog", log + "\n" + dateFormat.format(date) + "Number :" + number + "  Message:" + message);



    }
    /**
     * Logs the extra text to Answers only when the user typed some.
     */
    public void checkTextInExtraText() {
        // check if text has a value - if yes, then log it through Answers
        String extraTxt = extraText.getText().toString();
        if(!extraTxt.isEmpty()) {

            Answers.getInstance().logCustom(new CustomEvent("Text")
                    .putCustomAttribute("Message", extraTxt));
        }
    }
    /**
     * Builds a sample of the real SMS using listCI member 0 as giver and member 2 as receiver, so
     * it needs at least three members; the preview button only appears once count is above 2.
     */
    public void clickPreviewMessage(View view) {
        String ssamount=maxAmount.getText().toString();
        String previewMessg=ssMsg1 + " " + listCI.get(0).getName() + ssMsg2 + " " + listCI.get(2).getName() + ssMsg3 + " " + ssamount + ". " + extraText.getText();
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sample SMS");
        builder.setMessage(previewMessg);
        builder.setIcon(R.mipmap.santasmall);
        builder.setCancelable(true);
        builder.setPositiveButton(close,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
       builder.create().show();
        Answers.getInstance().logCustom(new CustomEvent("Preview Message")
                .putCustomAttribute("Category", "Preview")
                .putCustomAttribute("Length", 20));
    }

    /**
     * Adds a readable "giver isBuying receiver" line to SecretSantalist, which saveData stores
     * under SecretSantas.
     */
    public void outputSecretSantaData(String yurSecretSanta, String yurSantaPhone, String forwho) {
        String info = yurSecretSanta + " " + isBuying + " " + forwho;
        SecretSantalist.add(info);
    }
    /**
     * Records one giver-to-receiver pair; printAllSantas calls it once per member, so SSAllocation
     * ends with one entry per giver.
     */
    public void addSecretSantaAllocation(ContactInfo yurSecretSanta, ContactInfo forwho) {
        Allocations s = new Allocations(yurSecretSanta,forwho);
        SSAllocation.add(s);
        System.out.println("Allocation is: "+ s);
    }
    /**
     * Called after printAllSantas so that every message added by sendSantaSMS is included.
     */
    public void writeSecretSantaMessages(){
        tinyDB.putListString("SecretSantaDeleteSMSList",SecretSantaDeleteSMS);
    }

    /**
     * Sending starts only when all three permissions are already granted; otherwise the request
     * prompt appears with an alert, and the user must tap send again afterwards.
     */
    public void clickSendSMS(View view) {
        Answers.getInstance().logCustom(new CustomEvent("Send SMSs")
                .putCustomAttribute("Category", "Send SMS")
                .putCustomAttribute("Length", 20));
        if(checkAndRequestPermissions()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(finalCheck);
            builder.setIcon(R.mipmap.santasmall);
            builder.setMessage(ensureMsg1 + "\n" + ensureMsg2 + "\n" + ensureMsg3 + "\n" + ensureMsg4);
            builder.setCancelable(true);

            builder.setPositiveButton(sendNow,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            checkAndRequestPermissions();
                            // Shuffles, assigns, texts and saves the whole group; after that the
                            // picker is disabled and the add, pick, send and preview controls are
                            // hidden.
                            printAllSantas(listCI);
                            sendBtn.setEnabled(false);
                            pickList.setEnabled(false);
                            sendFL.setVisibility(View.GONE);
                            AddMeFL.setVisibility(View.GONE);
                            previewFL.setVisibility(View.GONE);
                            pickContactFL.setVisibility(View.GONE);
                            LOextraText.setVisibility(View.GONE);
                            writeSecretSantaMessages();
                            checkTextInExtraText();
                            Answers.getInstance().logCustom(new CustomEvent("Confirm Send SMSs")
                                    .putCustomAttribute("Category", "Confirm Send SMSs")
                                    .putCustomAttribute("Length", 20));
                            // checkSession sets Session to 0 only when none is stored, before
                            // OptionActivity opens.
                            checkSession(); // set a session flag for the Results activity to track which activity was called

                            startActivity(new Intent(getApplicationContext(), OptionActivity.class));

                        }
                    });

            builder.setNegativeButton(oneLastCheck,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Answers.getInstance().logCustom(new CustomEvent("Cancel SMSs")
                                    .putCustomAttribute("Category", "Cancel SMSs")
                                    .putCustomAttribute("Length", 20));
                            // Choosing to check again closes the dialog and serves an
                            // interstitial.
                            serveAd();
                        }
                    });
            builder.create().show();
        }
        else {
            Answers.getInstance().logCustom(new CustomEvent("SMS permissions not set")
                    .putCustomAttribute("Category", "No Send permissions")
                    .putCustomAttribute("Length", 20));
            createBasicAlert("Permissions not granted","You have not enabled the permissions to send SMS. Please add permissions", "OK");

        }

    }


    /**
     * Draws on the list passed in, which is listCI, shuffling it in place so listCI keeps the new
     * order afterwards. Giver 0 is handled before the loop because their receiver wraps round to
     * the last index.
     */
    public void printAllSantas(ArrayList<ContactInfo> contactInfo) {

        Collections.shuffle(contactInfo);// randomise the entire list; each person buys for the one before them, the first for the last
        String SantaFirst = contactInfo.get(0).getName();

        String SantaFirstNumber = contactInfo.get(0).getNumber();
        String LastPerson = contactInfo.get(contactInfo.size() - 1).getName();
        outputSecretSantaData(SantaFirst, SantaFirstNumber, LastPerson);
        addSecretSantaAllocation(contactInfo.get(0), contactInfo.get(contactInfo.size()-1));
        sendSantaSMS(contactInfo.get(0).getName(), contactInfo.get(0).getNumber(), contactInfo.get(contactInfo.size()-1).getName());
        // With [Ann, Bob, Cal, Dee] after the shuffle: Ann buys for Dee before the loop, then Bob
        // for Ann, Cal for Bob and Dee for Cal, so each person gives once and receives once. A
        // single member would buy for themselves, and an empty list throws at get(0).
        for(int j = 1; j<contactInfo.size(); j++) {
            String Santa = contactInfo.get(j).getName();
            String SantaCompNumber = contactInfo.get(j).getNumber();
            String ForThisPerson = contactInfo.get(j-1).getName();
            outputSecretSantaData(Santa, SantaCompNumber, ForThisPerson);
            addSecretSantaAllocation(contactInfo.get(j), contactInfo.get(j-1));
            sendSantaSMS(contactInfo.get(j).getName(), contactInfo.get(j).getNumber(), contactInfo.get(j-1).getName());
        }

        // Lastly - write ContactObjects of listCI into array. Call saveData() to do this
        saveData();
    }
    /**
     * Rebinds the list view to a fresh adapter over list.
     */
    public void populateListView() {
        adapter = new ArrayAdapter<String>(this, R.layout.item_layout, list);
        myListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    public void populateListViewCI() {
        new ArrayAdapter<ContactInfo>(this, R.layout.item_layout_contacts, listCI).notifyDataSetChanged();
    }

    public void retrieveSecretSantaAllocation() {
        ArrayList<Object> allocations = tinyDB.getListObject("SecretSantaAllocationObjects", Allocations.class);
    }
    public void onClickAddPhoneNumber(View view) {

    }
    public void onClickDoRelationships(View view ) {

    }
    /**
     * Writes Session as 0 only when nothing is stored, leaving any existing value as it is.
     */
    public void checkSession() {
        if(tinyDB.getString("Session").isEmpty()) {
            tinyDB.putString("Session", "0");
        }


    }




    /**
     * getLine1Number may return null. It throws without READ_PHONE_STATE, and that exception is
     * caught, leaving number null, so the not-retrieved prompt shows and the field is cleared.
     */
    public void getMyNumber() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;

        try {
            number = tm.getLine1Number();
            System.out.println("Your Phone number is " + number);
        }
        catch (Exception ex) {
            System.out.println("Your Phone number is not available");
        }
        // Both outcomes show a dialog unless RetrievePhoneNumberWarning is stored; the suppress
        // button of the five-argument createBasicAlert stores it, so one "don't ask" silences both
        // the found and the not-found prompts.
        if (number == null){
            System.out.println("phone number is null - dialog should be triggered");
            if(tinyDB.getString("RetrievePhoneNumberWarning").isEmpty())
            {
                createBasicAlert(phoneNumberNotRetrieved, phoneNumberNotRetrievedMessage, "OK", "Cancel", "Dont ask me again");
                System.out.println("phone number is null - dialog triggered");

            }
        }
        else {
            if(tinyDB.getString("RetrievePhoneNumberWarning").isEmpty()) {
                createBasicAlert(phoneNumberRetrieved, phoneNumberRetrievedMessage, "OK", "Cancel", "Dont tell me again");
                System.out.println("phone number is null - dialog triggered");
            }
        }
            phoneNumber.setText(number);

    }

    /**
     * OK and Cancel only close the dialog; the neutral button also stores
     * RetrievePhoneNumberWarning, so this overload suppresses the phone-number prompts whatever
     * title it is given.
     */
    public void createBasicAlert(String title, String message, String btnOKText, String btnCancelText, String btnSuppressText) {
        System.out.println("CreateBasicAlert is triggered");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.santasmall);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(btnOKText,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {

                    }
                });

        builder.setNegativeButton(btnCancelText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        builder.setNeutralButton(btnSuppressText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        tinyDB.putString("RetrievePhoneNumberWarning","1");
                        dialog.cancel();

                    }
                });
        builder.create().show();
    }
    /**
     * Single-button variant used for validation and permission messages; its button just closes
     * the dialog.
     */
    public void createBasicAlert(String title, String message, String btnNeutralText) {

        System.out.println("CreateBasicAlert is triggered");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.santasmall);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(btnNeutralText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        builder.create().show();
    }

    /**
     * Shown after adds until its button stores LongHoldDelete as Off; the add paths check that key
     * before calling here.
     */
    public void DeleteTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogDidYouKnow);
        builder.setIcon(R.mipmap.santasmall);
        builder.setMessage(pressToDelete);
        builder.setCancelable(true);
        builder.setPositiveButton(dontShowDeleteContact,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        tinyDB.putString("LongHoldDelete", "Off");
                        Answers.getInstance().logCustom(new CustomEvent("DeleteTipDialogDontShow")
                                .putCustomAttribute("Category", "DeleteTipDialogDontshow")
                                .putCustomAttribute("Length", 20));

                    }
                });
        builder.create().show();
    }

    public void resendSecretSanta() {

    }

    public void showAlert(View view) {

    }

    public void writeSecretSantaAllocations() {

    }


}
