/*
 * On first open, this helper creates japl.db's two tables and seeds the single colour row. That
 * row has a white background, black text and empty button colours; FloatingWindow leaves the
 * button's default look in place when a button colour is empty. onUpgrade does nothing, so the
 * schema stays as first created.
 */
package com.peltezo.words;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * japl.db: Book01 holds the colours in its row with id 1, Book02 the remembered notes of each deck.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Book01 (id integer primary key, backgroundcolor text, textcolor text, btn_color text, btn_text_color text)");
        // Book02 gets one row per remembered note: name holds the deck and yijizhu a number for
        // the note, 0 for the first note in WordsListTest.
        db.execSQL("create table Book02 (id integer primary key autoincrement, yijizhu integer, name text)");
        ContentValues contentValues = new ContentValues();
        // The explicit id of 1 is what every "id=1" lookup depends on.
        contentValues.put("id", 1);
        contentValues.put("backgroundcolor", "#FFFFFFFF");
        contentValues.put("textcolor", "#FF000000");
        contentValues.put("btn_color", "");
        contentValues.put("btn_text_color", "");
        db.insert("Book01", null, contentValues);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
