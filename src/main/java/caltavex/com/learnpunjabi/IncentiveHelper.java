/*
 * Turns a lesson's section id into a progress column name and adds one to that column in the
 * provider's first row. When there is no row, it inserts one with that column at 1. Both public
 * entry points do exactly the same thing.
 */
package caltavex.com.learnpunjabi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import caltavex.com.learnpunjabi.Data.ProgressContract;

/**
 * Adds a lesson's incentives to the running totals in the progress provider. The section is the
 * title string id a lesson passes, whose resource name is also its column name.
 */
public class IncentiveHelper {

    private final Context context;

    public IncentiveHelper(Context context) {
        this.context = context;
    }

    public void addMiddleIncentive(int section) {
        addIncentive(section);
    }

    public void addCompleteIncentive(int section) {
        addIncentive(section);
    }

    // One row holds the totals: inserted the first time, updated after, stamped with today.
    private void addIncentive(int section) {
        // R.string.learn_letters yields learn_letters. A name that is not a progress_tracker
        // column makes getColumnIndexOrThrow throw.
        String column = context.getResources().getResourceEntryName(section);
        ContentResolver resolver = context.getContentResolver();
        Date today = new Date();
        ContentValues values = new ContentValues();
        // Locale.US keeps the digits ASCII, which Long.parseLong needs. The day becomes an
        // eight-digit number in year, month, day order.
        values.put("date", Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(today)));
        values.put("month", new SimpleDateFormat("yyyy-MM", Locale.US).format(today));
        Cursor cursor = resolver.query(ProgressContract.ProgressUris.progressUri, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // A stored 4 becomes 5. values names only this column, date and month, so the
                // other counts in the row stay as they are.
                values.put(column, cursor.getInt(cursor.getColumnIndexOrThrow(column)) + 1);
                resolver.update(ProgressContract.ProgressUris.progressUri, values, "_id = ?",
                        new String[]{cursor.getString(cursor.getColumnIndexOrThrow("_id"))});
            } else {
                values.put(column, 1);
                resolver.insert(ProgressContract.ProgressUris.progressUri, values);
            }
        } finally {
            cursor.close();
        }
    }
}
