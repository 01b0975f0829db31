/*
 * Shows one deck's notes as a list the user can sort into not yet remembered and remembered. On
 * create it reads every note's fields once from the deck's collection database into notes. In
 * parallel it fills Mp3 with each note's first sound file name. getWords then rebuilds the rows
 * for the current mode, filtering by the indexes stored in Book02. Row buttons call add or Remove
 * to move a note between the lists, and tapping a word looks up its audio file through the deck's
 * media file and plays it.
 */
package com.peltezo.words;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Lists a deck's notes as not yet remembered (showUnfamiliar true) or remembered (showUnfamiliar
 * false). A remembered note is stored in Book02 as its position in notes plus the deck name.
 */
public class WordsList extends AppCompatActivity {
    /**
     * list_item holds one inflated row per shown note. mosheng and yixue switch between the two
     * modes.
     */
    LinearLayout list_item;
    Button mosheng, yixue;
    MyDatabaseHelper dbHelper;
    String name = "";
    boolean showUnfamiliar = true;

    /**
     * Holds one list of field strings per note, in the order the notes query returned them. A
     * note's index here is the id stored in Book02, so it names the same note only while that
     * order holds.
     */
    ArrayList<ArrayList<String>> notes = new ArrayList<ArrayList<String>>();

    /**
     * Runs parallel to notes: entry i is note i's sound file name, or the string "null" when it
     * has none.
     */
    ArrayList<String> Mp3 = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_list);

        list_item = findViewById(R.id.list_item);
        mosheng = findViewById(R.id.mosheng);
        yixue = findViewById(R.id.yixue);
        dbHelper = new MyDatabaseHelper(this, "japl.db", null, 1);

        name = getIntent().getStringExtra("name");

        // The deck's collection database is opened from the folder named by the "name" extra, read
        // once, and closed. Later lists are all built from notes in memory.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File("/sdcard/Anki库/" + name + "/collection.anki2").getPath(), null);
        Cursor cursor = database.rawQuery("select flds from notes", null);// 执行SQL
        // Each note's flds value is split on this one-character separator into its fields.
        String separator = String.valueOf((char) 31);

        while (cursor.moveToNext()) {// 单词
            String[] danci = cursor.getString(0).split(separator);
            ArrayList<String> strings = new ArrayList<String>();
            if (cursor.getString(0).contains("sound:")) {
                for (int i = 0; i < danci.length; i++) {
                    if (danci[i].contains("sound:")) {
                        // Takes the text between "sound:" and "]": "[sound:a.mp3]" yields "a.mp3",
                        // then the tag is cut from the field and a field left empty is dropped. Only
                        // the note's first audio is kept, so Mp3 stays one entry per note.
                        String mp3 = Utils.Regex(danci[i], "sound:([^\"]+)]");
                        if (Mp3.size() == notes.size()) {
                            Mp3.add(mp3);
                        }
                        danci[i] = danci[i].replace("[sound:" + mp3 + "]", "");
                        if (!danci[i].equals("")) {
                            strings.add(danci[i]);
                        }
                    } else {
                        strings.add(danci[i]);
                    }
                }
            } else {
                for (int i = 0; i < danci.length; i++) {
                    strings.add(danci[i]);
                }
                // The literal "null" marks a note with no audio, and the tap handler checks for
                // that exact string.
                Mp3.add("null");
            }
            notes.add(strings);
        }
        cursor.close();
        database.close();
        // The first display uses the default mode, which shows the notes not yet remembered.
        getWords();

        mosheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are cleared before the mode changes, so the list never mixes both modes.
                list_item.removeAllViews();
                showUnfamiliar = true;
                getWords();
            }
        });

        yixue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list_item.removeAllViews();
                showUnfamiliar = false;
                getWords();
            }
        });
    }

    /**
     * Reloads this deck's remembered indexes from Book02 on every call, so changes made by add and
     * Remove show on the next switch. Each note's fields are joined with two spaces after each
     * one; for example, ["neko", "cat"] gives "neko  cat  ".
     */
    public void getWords() {
        ArrayList<Integer> remembered = new ArrayList<Integer>();
        Cursor cursor = dbHelper.getReadableDatabase().query("Book02", new String[]{"yijizhu"}, "name=?", new String[]{name}, null, null, null);
        while (cursor.moveToNext()) {
            remembered.add(cursor.getInt(0));
        }
        cursor.close();

        for (int i = 0; i < notes.size(); i++) {// 单词
            ArrayList<String> strings = notes.get(i);
            String word = "";
            for (int j = 0; j < strings.size(); j++) {// 释义
                word += strings.get(j) + "  ";
            }
            // showUnfamiliar true shows notes not yet in Book02, false shows only those in it.
            if (showUnfamiliar) {
                if (!remembered.contains(i)) {
                    setViews(word, Mp3.get(i), i);
                }
            } else {
                if (remembered.contains(i)) {
                    setViews(word, Mp3.get(i), i);
                }
            }
        }
    }

    /**
     * Inflates one row for note id, and the button's label depends on the mode. The button moves
     * the note to the other list and drops the row, and tapping the text plays the note's audio.
     */
    public void setViews(String str, String audio, int id) {
        View view1 = View.inflate(WordsList.this, R.layout.item, null);
        TextView danci = view1.findViewById(R.id.danci);
        Button jizhu = view1.findViewById(R.id.jizhu);
        danci.setText(str);

        if (showUnfamiliar) {
            jizhu.setText("已记住");
        } else {
            jizhu.setText("没记住");
        }

        jizhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showUnfamiliar is read at click time; both mode buttons clear the list first, so
                // it matches the mode the row was built in.
                if (showUnfamiliar) {
                    add(id);
                    list_item.removeView(view1);
                } else {
                    Remove(id);
                    list_item.removeView(view1);
                }
            }
        });
        danci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Mp3.get(id).equals("null")) {
                    // The media file maps stored file names to the names used in the deck. The
                    // regex captures the quoted key whose value starts with the note's sound name.
                    // For example, "\"3\": \"a.mp3\"" gives "3", so the file played is "3" in the
                    // deck folder. Pattern.quote keeps dots and other symbols in the name literal.
                    String media = Utils.inStr("/sdcard/Anki库/" + name + "/media");

                    String mp3 = Utils.Regex(media, "\"([^\"]+)\": \"" + Pattern.quote(Mp3.get(id)));
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // Each tap makes a new player. It is released when playback completes, or
                    // right away if the source cannot be prepared.
                    try {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource("/sdcard/Anki库/" + name + "/" + mp3);
                        mediaPlayer.prepare();//缓冲
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.start();//开始或恢复播放
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                    }
                } else {
                    Toast.makeText(WordsList.this, "这个单词没有语音！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        list_item.addView(view1);
    }

    /**
     * Records note i as remembered for this deck. The caller removes the row right after, so one
     * shown row leads to one insert.
     */
    public void add(int i) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("yijizhu", i);
        contentValues.put("name", name);
        database.insert("Book02", null, contentValues);
        contentValues.clear();
    }

    /**
     * Deletes every Book02 row for note i in this deck, so any duplicates go together and the note
     * returns to the not-yet-remembered list.
     */
    public void Remove(int i) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("Book02", "yijizhu=? and name=?", new String[]{String.valueOf(i), name});
    }
}
