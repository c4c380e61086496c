/*
 * Shows the stored Secret Santa strings, read from TinyDB under the key "SecretSantas", in a
 * ListView, with a banner ad below. onCreate must find the list view and create tinyDB before
 * populateListView, which wraps the stored list in an ArrayAdapter. The ad view is paused, resumed
 * and destroyed along with the activity's lifecycle.
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SecretSantaDetails extends AppCompatActivity {

    AdView mAdView;
    ListView myListView;
    ListView mySantaListView;

    ArrayAdapter<String> SantaAdapter;
    TinyDB tinyDB;
    TextView List;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_santa_details);
        mySantaListView = findViewById(R.id.SantaListView);
        tinyDB = new TinyDB(getApplicationContext());
        // Needs mySantaListView and tinyDB set above, or the catch in populateListView shows an
        // error toast.
        populateListView();

        // MobileAds is set up with the application context before the AdView loads its first
        // request.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    @Override
    public void onPause()
    {
        // The null check covers a layout without the ad view; the ad is paused before
        // super.onPause.
        if(mAdView!=null)
        {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mAdView!=null)
        {
            mAdView.resume();
        }
    }
     @Override
    public void onDestroy() {

        // Releases the ad's resources before the activity itself is torn down.
        if(mAdView!=null)
        {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    public void populateListView() {
        try
        {
            // Without a TextView id, ArrayAdapter needs item_layout to be a single TextView.
            SantaAdapter = new ArrayAdapter<>(SecretSantaDetails.this, R.layout.item_layout, tinyDB.getListString("SecretSantas"));
            mySantaListView.setAdapter(SantaAdapter);
            SantaAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            // Any NullPointerException while building or attaching the adapter becomes a toast
            // instead of a crash.
            Toast.makeText(getApplicationContext(), "List cannot be retrieved", Toast.LENGTH_LONG).show();
            System.out.println("exception thrown - list cannot be retrieved");
        }

    }

    /**
     * Reads the same key into the same adapter and list view as populateListView.
     */
    public void populateListViewFromObjects() {
        try {
            SantaAdapter = new ArrayAdapter<>(SecretSantaDetails.this, R.layout.item_layout, tinyDB.getListString("SecretSantas"));
            mySantaListView.setAdapter(SantaAdapter);
            SantaAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "List cannot be retrieved", Toast.LENGTH_LONG).show();
            System.out.println("exception thrown - list cannot be retrieved");
        }
    }

}
