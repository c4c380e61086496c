/*
 * Activity that only inflates the setup relationship layout when created and holds no state of its
 * own.
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SetupRelationshipActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_relationship);
    }

}
