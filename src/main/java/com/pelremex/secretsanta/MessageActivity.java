/*
 * Binds the message layout and its send button and opens a TinyDB store. retrieveAllAllocations
 * reads the string list saved under "myList".
 */
package com.pelremex.secretsanta;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public class MessageActivity extends AppCompatActivity {

    TinyDB tinyDB;
    Button bSendMessage;
    ArrayList<ContactInfo> CI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        tinyDB = new TinyDB(getApplicationContext());
        bSendMessage = findViewById(R.id.sendButton);

    }

    /**
     * Reads the same "myList" key whose strings RetrieveActivity lists on screen.
     */
    public ArrayList<String> retrieveAllAllocations()
    {
        return tinyDB.getListString("myList");
    }

    public void clickSendButton(View view)
    {
    }

    public void sendMessages(){

    }

}
