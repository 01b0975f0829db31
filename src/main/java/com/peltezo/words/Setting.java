/*
 * Lets the user pick colors and saves them as the app's display settings. A ColorPickerView is
 * added to the ll_color layout, and each color it reports is written as text into one of four
 * fields. Which field gets it depends on which of the four radio buttons is checked, and
 * setchecked keeps just one of them checked. Save writes the four strings into row id 1 of table
 * Book01. If FloatingWindow is already running, save then restarts it.
 */
package com.peltezo.words;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Setting extends AppCompatActivity {
    /**
     * These are the four mode buttons. The one that is checked decides which text field receives
     * the next picked color.
     */
    RadioButton b_color, text_color, btn_text_color, btn_color;
    /**
     * edit01 to edit04 hold the background, text, button and button text color strings, in the
     * column order the save handler writes them.
     */
    EditText edit01, edit02, edit03, edit04;
    Button save;
    LinearLayout ll;

    ColorPickerView colorPickerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ll = findViewById(R.id.ll_color);
        edit01 = findViewById(R.id.edit01);
        edit02 = findViewById(R.id.edit02);
        edit03 = findViewById(R.id.edit03);
        edit04 = findViewById(R.id.edit04);
        save = findViewById(R.id.save);
        b_color = findViewById(R.id.b_color);
        text_color = findViewById(R.id.text_color);
        btn_text_color = findViewById(R.id.btn_text_color);
        btn_color = findViewById(R.id.btn_color);
        // The picker is built in code rather than found in the layout, so it only shows once it is
        // added to ll below.
        colorPickerView = new ColorPickerView(this);

        ll.addView(colorPickerView);

        // This runs for each picked color. The string from getStrColor goes into the field for the
        // checked mode, and that field's own text takes on the color as a preview. Since the click
        // handlers leave only one button checked, one pick changes at most one field.
        colorPickerView.setOnColorBackListener(new ColorPickerView.OnColorBackListener() {
            @Override
            public void onColorBack(int a, int r, int g, int b) {
                if (b_color.isChecked()) {
                    edit01.setText(colorPickerView.getStrColor());
                    edit01.setTextColor(Color.argb(a, r, g, b));
                } else if (text_color.isChecked()) {
                    edit02.setText(colorPickerView.getStrColor());
                    edit02.setTextColor(Color.argb(a, r, g, b));
                }

                if (btn_color.isChecked()) {
                    edit03.setText(colorPickerView.getStrColor());
                    edit03.setTextColor(Color.argb(a, r, g, b));
                }

                if (btn_text_color.isChecked()) {
                    edit04.setText(colorPickerView.getStrColor());
                    edit04.setTextColor(Color.argb(a, r, g, b));
                }
            }
        });
        // The screen starts in background mode, so a pick made before any button is tapped lands
        // in edit01.
        b_color.setChecked(true);

        setOnClick(b_color, 1);
        setOnClick(text_color, 2);
        setOnClick(btn_text_color, 3);
        setOnClick(btn_color, 4);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the background and text colors are required. Empty button fields are still
                // written, as empty strings.
                if (!edit01.getText().toString().equals("") && !edit02.getText().toString().equals("")) {
                    SQLiteDatabase db = new MyDatabaseHelper(Setting.this, "japl.db", null, 1).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backgroundcolor", edit01.getText().toString());
                    contentValues.put("textcolor", edit02.getText().toString());
                    contentValues.put("btn_color", edit03.getText().toString());
                    contentValues.put("btn_text_color", edit04.getText().toString());
                    // Only the row with id 1 is changed; no row is inserted here.
                    db.update("Book01", contentValues, "id=?", new String[]{"1"});
                    contentValues.clear();
                    db.close();
                    Toast.makeText(Setting.this, "修改成功！！", Toast.LENGTH_SHORT).show();
                    // Stopping and then starting a running FloatingWindow puts it through start
                    // again after the new colors are stored. When the service is not running,
                    // saving does not launch it.
                    if (Utils.isRunService(getApplicationContext(), "com.peltezo.words.FloatingWindow")) {
                        Intent intent = new Intent(Setting.this, FloatingWindow.class);
                        stopService(intent);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(Setting.this, "参数不能为空！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tapping a button checks it and unchecks the other three. For i, 1 is background, 2 text, 3
     * button text and 4 button; any other value leaves the buttons as they are.
     */
    public void setOnClick(RadioButton radioButton, int i) {
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (i) {
                    case 1:
                        setchecked(true, false, false, false);
                        break;
                    case 2:
                        setchecked(false, true, false, false);
                        break;
                    case 3:
                        setchecked(false, false, true, false);
                        break;
                    case 4:
                        setchecked(false, false, false, true);
                        break;
                }
            }
        });
    }

    /**
     * Takes exactly four values in the order background, text, button text, button; fewer
     * arguments throw at runtime.
     */
    public void setchecked(boolean... checked) {
        this.b_color.setChecked(checked[0]);
        this.text_color.setChecked(checked[1]);
        this.btn_text_color.setChecked(checked[2]);
        this.btn_color.setChecked(checked[3]);
    }
}
