/*
 * Builds a two-note deck under /sdcard/Anki库/test-deck and opens WordsList for it. The deck is a
 * collection.anki2 with a notes table, a media map naming the stored file "0" as apple.mp3, and
 * that file itself. The tests check the listed text with sound tags removed, moving a note between
 * the unfamiliar and remembered lists through Book02 in japl.db, and playback through the shadow
 * MediaPlayer, or a toast when a note has no sound. clean deletes the deck and then any empty
 * parent folders.
 */
package com.peltezo.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WordsListTest {
    static final String DECK = "/sdcard/Anki库/test-deck/";
    WordsList activity;
    LinearLayout list;

    @Before
    public void setUp() throws Exception {
        new File(DECK).mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DECK + "collection.anki2", null);
        db.execSQL("create table notes (flds text)");
        // The first note has four fields, two of them sound tags; the second has none and serves
        // the no-audio case.
        db.execSQL("insert into notes values (?), (?)", new Object[]{"apple\u001f苹果\u001f[sound:apple.mp3]\u001f[sound:example.mp3]", "pear\u001f梨"});
        db.close();
        try (FileWriter media = new FileWriter(DECK + "media")) {
            // The map names stored file "0" as apple.mp3, so playing the first note resolves to
            // DECK + "0".
            media.write("{\"0\": \"apple.mp3\"}");
        }
        // The file stays empty; the shadow player gets its media info registered in the playback
        // test instead of reading real audio.
        new File(DECK + "0").createNewFile();
        activity = Robolectric.buildActivity(WordsList.class, new Intent().putExtra("name", "test-deck")).setup().get();
        list = activity.findViewById(R.id.list_item);
    }

    @After
    public void clean() {
        Utils.deleteDir(DECK);
        new File("/sdcard/Anki库").delete();
        new File("/sdcard").delete();
    }

    TextView word(int row) {
        return list.getChildAt(row).findViewById(R.id.danci);
    }

    Button button(int row) {
        return list.getChildAt(row).findViewById(R.id.jizhu);
    }

    String remembered() {
        Cursor cursor = new MyDatabaseHelper(activity, "japl.db", null, 1).getReadableDatabase()
                .rawQuery("select group_concat(yijizhu) from Book02 where name = ?", new String[]{"test-deck"});
        cursor.moveToFirst();
        String notes = cursor.getString(0);
        cursor.close();
        return notes;
    }

    @Test
    public void listsUnfamiliarNotesWithoutSoundTags() {
        assertEquals(2, list.getChildCount());
        // Each shown field is followed by two spaces, and the sound-tag fields are dropped.
        assertEquals("apple  苹果  ", word(0).getText().toString());
        assertEquals("pear  梨  ", word(1).getText().toString());
        assertEquals("已记住", button(0).getText().toString());
    }

    @Test
    public void remembersListsAndForgetsANote() {
        // Remembering row 0 stores 0 in Book02 and takes apple off the unfamiliar list, so pear
        // moves up.
        button(0).performClick();
        assertEquals("0", remembered());
        assertEquals("pear  梨  ", word(0).getText().toString());

        // yixue lists the remembered notes, each with a button reading 没记住.
        activity.findViewById(R.id.yixue).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("apple  苹果  ", word(0).getText().toString());
        assertEquals("没记住", button(0).getText().toString());

        // A second click deletes the Book02 row and empties the remembered list; mosheng then
        // lists both notes again.
        button(0).performClick();
        assertEquals(0, list.getChildCount());
        assertNull(remembered());
        activity.findViewById(R.id.mosheng).performClick();
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void playsTheStoredAudioOrSaysThereIsNone() {
        // A registered duration of 1000 ms lets the shadow player prepare and start on the empty
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DECK + "0"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The listener captures the shadow of each MediaPlayer the activity creates.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) -> player[0] = shadow);
        word(0).performClick();
        assertEquals(DataSource.toDataSource(DECK + "0"), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        player[0].invokeCompletionListener();
        // END is the released state, so completing playback releases the player.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        // From here on, setDataSource for this file throws IOException; the last captured player
        // still ends released.
        ShadowMediaPlayer.addException(DataSource.toDataSource(DECK + "0"), new IOException());
        word(0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());

        word(1).performClick();
        // Pear has no sound tag, so a toast appears instead of playback.
        assertEquals("这个单词没有语音！", ShadowToast.getTextOfLatestToast());
    }
}
