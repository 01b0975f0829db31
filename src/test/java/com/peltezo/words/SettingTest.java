/*
 * Drives the Setting activity under Robolectric. A touch on the colour picker fills whichever
 * field's radio button is checked, and save writes the four fields to Book01 row 1 unless the
 * first is empty. The static helpers are shared with FloatingWindowTest: book01 reads the saved
 * colours back as one string, and save fills the fields and clicks the save button.
 */
package com.peltezo.words;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    Setting activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Setting.class).setup().get();
    }

    EditText edit(int id) {
        return activity.findViewById(id);
    }

    static String book01(Setting activity) {
        Cursor cursor = new MyDatabaseHelper(activity, "japl.db", null, 1).getReadableDatabase()
                .rawQuery("select backgroundcolor || textcolor || btn_color || btn_text_color from Book01 where id = 1", null);
        cursor.moveToFirst();
        String colors = cursor.getString(0);
        cursor.close();
        return colors;
    }

    /**
     * It needs at least four colours, in field order; fewer throws ArrayIndexOutOfBoundsException.
     */
    static void save(Setting activity, String... colors) {
        activity.edit01.setText(colors[0]);
        activity.edit02.setText(colors[1]);
        activity.edit03.setText(colors[2]);
        activity.edit04.setText(colors[3]);
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void aTouchFillsTheCheckedField() {
        ColorPickerView picker = (ColorPickerView) ((LinearLayout) activity.findViewById(R.id.ll_color)).getChildAt(0);
        // A touch at (0,0) picks hue 0 and value 1, which is pure red. The test expects its
        // "#AARRGGBB" text in the field, and the field's text colour set to that red.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("#FFFF0000", edit(R.id.edit01).getText().toString());
        assertEquals(Color.RED, edit(R.id.edit01).getCurrentTextColor());

        activity.findViewById(R.id.text_color).performClick();
        // y equal to the height is clamped to the last row, where value 0 gives black. Only the
        // newly checked field changes.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, picker.getHeight(), 0));
        assertEquals("#FF000000", edit(R.id.edit02).getText().toString());
        assertEquals("#FFFF0000", edit(R.id.edit01).getText().toString());
        int[] radios = {R.id.b_color, R.id.text_color, R.id.btn_color, R.id.btn_text_color};
        for (int id : radios) {
            // Exactly one radio button, text_color, is checked after the click.
            assertEquals(id == R.id.text_color, ((RadioButton) activity.findViewById(id)).isChecked());
        }
    }

    @Test
    public void saveWritesTheColorsUnlessOneIsMissing() {
        save(activity, "#FF112233", "#FF445566", "", "#FFFFFFFF");
        assertEquals("修改成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals("#FF112233#FF445566#FFFFFFFF", book01(activity));

        // With an empty first field, the save is refused with a toast and the stored row stays
        // unchanged.
        save(activity, "", "#FF000000", "#FF000000", "#FF000000");
        assertEquals("参数不能为空！！", ShadowToast.getTextOfLatestToast());
        assertEquals("#FF112233#FF445566#FFFFFFFF", book01(activity));
    }
}
