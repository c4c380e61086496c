/*
 * Sends one typed message by SMS to each contact stored in TinyDB under "SecretSantaObjects" and
 * keeps a running text log of what was sent under the key "Log", newest entries on top. The log
 * view is filled from that key on create and refreshed after every append. Two banner ads are
 * loaded on create, then paused, resumed and destroyed in step with the activity lifecycle.
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FollowUpMessage extends AppCompatActivity {

    EditText Message;
    TextView log;
    TinyDB tinyDB;
    AdView mAdView;
    AdView mAdView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView1 = findViewById(R.id.adView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);


        tinyDB = new TinyDB(getApplicationContext());
        log = findViewById(R.id.Log);
        Message = findViewById(R.id.Message);
        log.setMovementMethod(new ScrollingMovementMethod());

        // Replaces the view's text only when a saved log exists.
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
        if (mAdView1 != null) {
            mAdView1.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mAdView1 != null) {
            mAdView1.destroy();
        }
        super.onDestroy();
    }

    /** Called when returning to the activity */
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

    public void onClickClearMessage(View v) {
        Message.setText("");

    }

    public void onClickSendMessage(View v) {
        String sMessage = Message.getText().toString();

        ArrayList<ContactInfo> CI = new ArrayList<>();
        // Contacts are read again on each tap, so changes stored after the screen opened are
        // included.
        ArrayList<Object> ListofObjects = tinyDB.getListObject("SecretSantaObjects", ContactInfo.class);
        for (Object o : ListofObjects) {
            CI.add((ContactInfo) o);
        }


        // One timestamp taken before the loop labels every entry in this batch; three recipients
        // give three entries with the same stamp.
        String s = createTimeStamp();
        // The field is cleared before sending, since sMessage already holds the text.
        Message.setText("");
        // Because addToLog prepends, this separator ends up below the batch's entries and above
        // the older history.
        addToLog("", "***********************");
        for (int i = 0; i < CI.size(); i++) {
            // One SMS per contact; with no stored contacts nothing is sent, but the separator and
            // analytics event are still recorded.
            SMSUtils.sendSMS(this, CI.get(i).getNumber(), sMessage);

            addToLog(s, CI.get(i).getName() + " " + sMessage);
        }

        Answers.getInstance().logCustom(new CustomEvent("SendMessages")
                .putCustomAttribute("Category", "SendMessages"));


    }

    public void addToLog(String s, String toInsert) {
        String temp = tinyDB.getString("Log");
        // New text goes in front of the old log: old "X", stamp "T" and text "Ann hi" give "T\nAnn
        // hi\nX". The stored log is never trimmed.
        tinyDB.putString("Log", s + "\n" + toInsert + "\n" + temp);

        refreshLog();

    }

    public void refreshLog() {
        String s = tinyDB.getString("Log");
        log.setText(s);
    }

    public String createTimeStamp() {
        // Local time on a 24-hour clock; format runs twice on the same Date, so the printed and
        // returned strings match.
        DateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date mDate = new Date();
        System.out.println(mDateFormat.format(mDate));
        return mDateFormat.format(mDate);

    }


}
