/*
 * On start, the activity asks for storage permissions and scans the Anki库 folder, unpacking each
 * .apkg whose same-named folder is missing. It then adds one button per folder, which opens
 * WordsList with the folder name. Unpacking runs before listing, so freshly unpacked decks show at
 * once. Two fixed buttons open Setting, and either start FloatingWindow or, without the overlay
 * permission, open the system page that grants it.
 */
package com.peltezo.words;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Lists the decks under /sdcard/Anki库, unpacking each x.apkg that has no folder x yet.
 */
public class MainActivity extends AppCompatActivity {
    LinearLayout decks;
    Button setting, floating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The permission request is asynchronous, and the scan below runs without waiting for the
        // answer.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        decks = findViewById(R.id.decks);
        setting = findViewById(R.id.setting);
        floating = findViewById(R.id.floating);

        File dir = new File("/sdcard/Anki库/");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".apkg")) {
                    // Cutting the five characters of ".apkg" gives the folder name:
                    // "test-apkg.apkg" becomes "test-apkg".
                    File deck = new File(dir, name.substring(0, name.length() - 5));
                    // An existing folder counts as already unpacked and is never overwritten.
                    if (!deck.exists()) {
                        Utils.unZip(file, deck.getPath());
                    }
                }
            }
            // The directory is listed again so that folders created by unZip above are included.
            // Any other subfolder, including one with no archive, becomes a deck too.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    setDeck(file.getName());
                }
            }
        }

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Setting.class));
            }
        });

        floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the tap only opens the settings page, so the user must
                // tap again after granting it.
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    startService(new Intent(MainActivity.this, FloatingWindow.class));
                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                }
            }
        });
    }

    /**
     * The listener captures name and sends it as the "name" extra of the WordsList intent.
     */
    public void setDeck(String name) {
        Button button = new Button(this);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WordsList.class);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
        // Buttons are appended in the order listFiles returned, which is unsorted.
        decks.addView(button);
    }
}
