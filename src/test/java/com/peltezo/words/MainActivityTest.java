/*
 * Creates a plain folder and a one-entry .apkg under the directory MainActivity scans, then
 * launches the app through its launcher intent. The test checks that the archive was unpacked,
 * that both folders became deck buttons opening WordsList, and that the setting button opens
 * Setting. It also checks that the floating button first asks for the overlay permission and, once
 * it is granted, starts FloatingWindow. clean removes everything, innermost first.
 */
package com.peltezo.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This has to match the directory MainActivity lists.
     */
    static final String ROOT = "/sdcard/Anki库/";

    @After
    public void clean() {
        Utils.deleteDir(ROOT + "test-folder");
        Utils.deleteDir(ROOT + "test-apkg");
        new File(ROOT + "test-apkg.apkg").delete();
        // File.delete removes a directory only when it is empty, so these two calls leave any
        // other content in place.
        new File(ROOT).delete();
        new File("/sdcard").delete();
    }

    @Test
    public void listsAndUnpacksDecksAndOpensTheOtherScreens() throws Exception {
        new File(ROOT + "test-folder").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ROOT + "test-apkg.apkg"))) {
            zip.putNextEntry(new ZipEntry("media"));
            // The single "media" entry holds "{}", which is read back to prove that unZip ran.
            zip.write("{}".getBytes());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals("{}", Utils.inStr(ROOT + "test-apkg/media"));
        LinearLayout decks = activity.findViewById(R.id.decks);
        // One button comes from the plain folder and one from the unpacked archive; the .apkg file
        // itself is not a directory, so it gets none.
        assertEquals(2, decks.getChildCount());
        // Button order follows listFiles, so each button is checked without assuming a position.
        for (int i = 0; i < 2; i++) {
            Button deck = (Button) decks.getChildAt(i);
            deck.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WordsList.class.getName(), intent.getComponent().getClassName());
            assertEquals(deck.getText().toString(), intent.getStringExtra("name"));
            assertTrue(deck.getText().toString().startsWith("test-"));
        }

        activity.findViewById(R.id.setting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.floating).performClick();
        // No overlay permission is granted at this point, so the first click opens the permission
        // page.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.floating).performClick();
        assertEquals(FloatingWindow.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
