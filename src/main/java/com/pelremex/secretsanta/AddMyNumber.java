/*
 * Collects the user's own phone number and name and starts SecretSantaActivity with them as the
 * "Number" and "Name" extras. On create, the number field is pre-filled from the telephony
 * service's line-1 number. The user can edit both fields, and onClickAdd reads whatever text they
 * hold when tapped.
 */
package com.pelremex.secretsanta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class AddMyNumber extends AppCompatActivity {

    EditText myPhoneNumber, myName;
    Button add;
    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_number);
        tinyDB = new TinyDB(getApplicationContext());

        add = findViewById(R.id.Add);
        myPhoneNumber = findViewById(R.id.number);
        myName = findViewById(R.id.name);

        getMyNumber();


    }

    /**
     * Returns the line-1 number, or "" when the telephony lookup throws. The result is also
     * written into the number field, so myPhoneNumber must already be bound, as onCreate does
     * before calling this.
     */
    public String getMyNumber() {
        String mPhoneNumber = "";
        try{
            TelephonyManager tMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            mPhoneNumber = tMgr.getLine1Number();
            System.out.println("Your Phone number is " + mPhoneNumber);
        }
        catch (Exception e)
        {
            System.out.println("Your Phone number is not available");
            mPhoneNumber = "";
        }
        myPhoneNumber.setText(mPhoneNumber);
        return mPhoneNumber;
    }

    public void onClickAdd(View v) {
        String MyNumber = myPhoneNumber.getText().toString();
        String MyName = myName.getText().toString();

        Intent intent = new Intent(this, SecretSantaActivity.class);
        intent.putExtra("Number", MyNumber);
        intent.putExtra("Name", MyName);
        startActivity(intent);

    }

}
