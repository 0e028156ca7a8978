/*
 * Opens progress.db at version 1 and creates its single progress_tracker table the first time the
 * database is used.
 */
package caltavex.com.learnpunjabi.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the progress_tracker table, its count columns in the order PieChartActivity reads them.
 */
public class ProgressDatabaseHelper extends SQLiteOpenHelper {

    public ProgressDatabaseHelper(Context context) {
        super(context, "progress.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every count column defaults to 0, so an insert that names one count leaves the rest at
        // 0. IncentiveHelper looks columns up by a string resource's entry name, so a new count
        // column needs a string whose name matches it.
        db.execSQL("CREATE TABLE progress_tracker (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "learn_letters INTEGER NOT NULL DEFAULT 0, draw_letters INTEGER NOT NULL DEFAULT 0, "
                + "learn_numbers INTEGER NOT NULL DEFAULT 0, draw_numbers INTEGER NOT NULL DEFAULT 0, "
                + "learn_words INTEGER NOT NULL DEFAULT 0, learn_color INTEGER NOT NULL DEFAULT 0, "
                + "date INTEGER, month TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
