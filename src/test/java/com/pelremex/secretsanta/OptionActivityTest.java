package com.pelremex.secretsanta;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelremex.secretsanta.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    private static final int[] LIST_ENTRIES = {R.id.retrieveFL, R.id.deleteFL, R.id.emailFL, R.id.ResendFL, R.id.FollowUpFL};

    @Test
    public void job1_mainMenuOnFirstStart() {
        OptionActivity menu = startMenu();

        assertEquals("Version :1.29", text(menu, R.id.version));
        assertEquals("Before you start...", title(dialog()));
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        assertTrue(shown(menu, R.id.createFL) && shown(menu, R.id.shareFL) && shown(menu, R.id.rateFL));
        for (int id : LIST_ENTRIES) {
            assertFalse(shown(menu, id));
        }

        ShadowDialog.reset();
        startMenu();
        assertNull("the tip shows once", ShadowDialog.getLatestDialog());
    }
}
