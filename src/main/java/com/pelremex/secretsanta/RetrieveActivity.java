/*
 * Results screen: lists the strings stored in TinyDB under "myList", shows the message log saved
 * under "Log", and opens SecretSantaDetails or FollowUpMessage from its buttons. Opening the
 * details also requests an interstitial ad that shows itself as soon as it loads. A banner ad
 * follows the activity lifecycle, and checkSession seeds the "Session" key with "0" when it is
 * empty.
 */
package com.pelremex.secretsanta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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

import java.util.ArrayList;

public class RetrieveActivity extends AppCompatActivity {

    TinyDB tinyDB;
    ImageButton viewSecretSanta;
    Button bSendMessage;
    ArrayAdapter<String> adapter;
    ListView myListView;
    /**
     * Filled only by retrieveSecretSantaAssignments, which appends on every call, so repeated
     * calls add the same contacts again.
     */
    ArrayList<ContactInfo> SecretSantas = new ArrayList<ContactInfo>();
    TextView log;
    AdView mAdView;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        // Add ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewSecretSanta = findViewById(R.id.SecretSantaImageButton);
        bSendMessage = findViewById(R.id.SendMessageButton);
        myListView = findViewById(R.id.listView);
        tinyDB = new TinyDB(getApplicationContext());
        log = findViewById(R.id.log);
        // Runs after myListView and tinyDB are bound, which populateListView needs.
        populateListView();

        // Set up AdMob and load the banner ad
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        tinyDB = new TinyDB(getApplicationContext());
        // Seeds "Session" before anything else on this screen reads it.
        checkSession();

        // "Log" is the key FollowUpMessage appends to, so this shows sent messages as of creation;
        // the view is not refreshed on resume.
        if (!tinyDB.getString("Log").isEmpty()) {
            String s = tinyDB.getString("Log");
            log.setText(s);


        }


    }



    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public ArrayList<String> retrieveAllLists() {
        return tinyDB.getListString("myList");
    }

    public ArrayList<ContactInfo> retrieveSecretSantaAssignments() {

        // The println inside the loop always reports element 0, not the contact just added.
        ArrayList<Object> ListofObjects = tinyDB.getListObject("SecretSantaObjects", ContactInfo.class);
        for (Object o : ListofObjects) {
            SecretSantas.add((ContactInfo) o);
            System.out.println("First SecretSanta is  " + SecretSantas.get(0).getName() + " Number: " + SecretSantas.get(0).getNumber());
        }

        return SecretSantas;
    }

    public void populateListViewFromObject() {
        // Logs the "SecretSantas" key, but the adapter below shows "myList", exactly as
        // populateListView does.
        System.out.println("mylist contains :" + tinyDB.getListString("SecretSantas"));
        try {
            adapter = new ArrayAdapter<>(this, R.layout.item_layout, tinyDB.getListString("myList"));
            myListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (NullPointerException npe) {
            Toast.makeText(getApplicationContext(), "List cannot be retrieved", Toast.LENGTH_LONG).show();
            Crashlytics.logException(npe);
            System.out.println("exception thrown - list cannot be retrieved");

        }

    }

    public void onClickViewSantas(View view) {
        startActivity(new Intent(getApplicationContext(), SecretSantaDetails.class));
        Answers.getInstance().logCustom(new CustomEvent("Santa Details")
                .putCustomAttribute("Category", "Santas"));
        // Every tap creates and requests a new interstitial, which the listener shows once it
        // arrives.
        serveAd();
    }

    public void onClickSendMessage(View view) {
        // Opens FollowUpMessage, which sends one message to every stored participant, and records
        // the same "SendMessages" event that it logs after sending.
        startActivity(new Intent(getApplicationContext(), FollowUpMessage.class));
        Answers.getInstance().logCustom(new CustomEvent("SendMessages")
                .putCustomAttribute("Category", "SendMessages"));
    }


    public void populateListView() {
        System.out.println("");
        try {
            System.out.println("SecretSanta contains :" + tinyDB.getListString("SecretSantas"));
            System.out.println("mylist contains :" + tinyDB.getListString("myList"));
            // With this constructor ArrayAdapter needs item_layout to be a single TextView, which
            // shows each string's text.
            adapter = new ArrayAdapter<>(this, R.layout.item_layout, tinyDB.getListString("myList"));
            myListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (NullPointerException npe) {
            Toast.makeText(getApplicationContext(), "List cannot be retrieved", Toast.LENGTH_LONG).show();
            Crashlytics.logException(npe);
            System.out.println("exception thrown - list cannot be retrieved");

        }

    }

    public void checkSession() {
        // Writes "0" only when the stored value is empty, so an existing value is never reset.
        if (tinyDB.getString("Session").isEmpty()) {
            tinyDB.putString("Session", "0");
        }
    }

    public void serveAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad at once from the load callback; isLoaded() confirms it before
                // show().
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is ignored, and nothing is shown to the user.
                System.out.println("Ad failed to load");
            }

            @Override
            public void onAdOpened() {
            }


        });

    }

}
