/*
 * When created, the service inflates an overlay layout, reads the four colour strings from japl.db
 * and applies them, then adds the view to the window manager as an overlay that does not take
 * focus. The close button calls stopSelf, and onDestroy removes the same view, which is why view
 * and windowManager are kept in fields between the two calls. Binding is not offered, since onBind
 * returns null.
 */
package com.peltezo.words;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * A small window over other apps in the colours of Book01's row with id 1; 关闭 closes it.
 */
public class FloatingWindow extends Service {
    WindowManager windowManager;
    View view;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view = View.inflate(this, R.layout.floating_window, null);
        TextView text = view.findViewById(R.id.floating_text);
        Button close = view.findViewById(R.id.close);

        // The database name and version are the same as the other helpers use, so the first open
        // runs MyDatabaseHelper.onCreate, which seeds row 1.
        SQLiteDatabase db = new MyDatabaseHelper(this, "japl.db", null, 1).getReadableDatabase();
        Cursor cursor = db.query("Book01",
                new String[]{"backgroundcolor", "textcolor", "btn_color", "btn_text_color"}, "id=?", new String[]{"1"}, null, null, null);
        // Row 1 is inserted when the tables are created, so moveToFirst lands on it. Its columns
        // are then read by index, in the order of the projection.
        cursor.moveToFirst();
        // Background and text colours are parsed without an empty check, so they must hold a
        // string Color.parseColor accepts.
        view.setBackgroundColor(Color.parseColor(cursor.getString(0)));
        text.setTextColor(Color.parseColor(cursor.getString(1)));
        // An empty button colour keeps the default.
        if (!cursor.getString(2).equals("")) {
            close.setBackgroundColor(Color.parseColor(cursor.getString(2)));
        }
        if (!cursor.getString(3).equals("")) {
            close.setTextColor(Color.parseColor(cursor.getString(3)));
        }
        cursor.close();
        db.close();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(view, params);
    }

    @Override
    public void onDestroy() {
        // This removes the view added in onCreate; without it, the overlay would outlive the
        // service.
        windowManager.removeView(view);
        super.onDestroy();
    }
}
