/*
 * Exposes the progress_tracker table through a content provider. URIs under the
 * caltavex.com.learnpunjabi.app authority are matched to one of three codes, and queries for each
 * code go through one shared SQLiteQueryBuilder. Delete, insert and update accept only the plain
 * progress path. Each write that changes rows notifies observers of the request URI, and each
 * query cursor registers for notifications on its own URI, so open cursors learn when the data
 * changes.
 */
package caltavex.com.learnpunjabi.Data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class UserProgressProvider extends ContentProvider {

    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private ProgressDatabaseHelper dbHelper;
    /**
     * Codes returned by URI_MATCHER; getType and every operation switch on them, and a URI that
     * matches none of them throws UnsupportedOperationException.
     */
    static final int PROGRESS = 200, PROGRESS_BY_DATE = 201, PROGRESS_BY_MONTH = 202;
    /**
     * Shared by all query helpers: the table is fixed once in the static block, and each call
     * passes its own projection, selection and sort order, so changing any other builder setting
     * would affect every later query.
     */
    private static final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    static {
        queryBuilder.setTables("progress_tracker");
    }
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("caltavex.com.learnpunjabi.app", "progress", PROGRESS);
        // # matches only a numeric segment and * matches any segment; UriMatcher tries them in the
        // order added, so progress/42 gives PROGRESS_BY_DATE while progress/abc gives
        // PROGRESS_BY_MONTH.
        matcher.addURI("caltavex.com.learnpunjabi.app", "progress/#", PROGRESS_BY_DATE);
        matcher.addURI("caltavex.com.learnpunjabi.app", "progress/*", PROGRESS_BY_MONTH);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only creates the helper; each operation requests the database itself through
        // getWritableDatabase or getReadableDatabase.
        dbHelper = new ProgressDatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        // With a null where-clause SQLiteDatabase.delete removes every row but may report 0; "1"
        // also matches every row and makes the returned count real, which the notify check below
        // relies on.
        selection = (selection == null) ? "1" : selection;
        int rows;
        switch (match) {
            case PROGRESS:
                rows = db.delete("progress_tracker", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Incorrect uri: " + uri);
        }
        // Observers are told only when rows were removed, so a delete that matches nothing
        // triggers no re-query.
        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
       final int match = URI_MATCHER.match(uri);
        switch (match) {
            // directory
            // "progress" returns all progress
            case PROGRESS:
                return "vnd.android.cursor.dir/caltavex.com.learnpunjabi.app/progress";
            //elements
            // "progress/<number>" returns progress by given date
            case PROGRESS_BY_DATE:
            // "progress/<text>" returns progress by given month
            case PROGRESS_BY_MONTH:
                return "vnd.android.cursor.item/caltavex.com.learnpunjabi.app/progress";
            default:
                throw new UnsupportedOperationException("Unknow Uri :" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        Uri newUri;
        switch (match) {
            case PROGRESS:
                long _id = db.insert("progress_tracker", null, values);
                // SQLiteDatabase.insert returns -1 when the row is not written, so a non-positive
                // id becomes an SQLException instead of a row URI.
                if (_id > 0) {
                    newUri = ProgressContract.ProgressUris.buildRowUri(_id);
                }else{
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Reached only after a successful insert, since a failure has already thrown; observers of
        // the progress directory URI are notified.
        getContext().getContentResolver().notifyChange(uri, null);
        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case PROGRESS:
                cursor = queryAllProgress(uri, projection, sortOrder);
                break;
            case PROGRESS_BY_DATE:
                cursor = queryProgressByDate(uri, projection, sortOrder);
                break;
            case PROGRESS_BY_MONTH:
                cursor = queryProgressByMonth(uri, projection, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Registers the cursor for changes announced on this URI by the write methods above.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    // query cursors for each uri type
    private Cursor queryAllProgress(Uri uri, String[] projection, String sortOrder) {
        // No selection is applied, so every row of progress_tracker is returned in sortOrder.
        return queryBuilder.query(dbHelper.getReadableDatabase(), projection, null, null, null, null, sortOrder);
    }

    private Cursor queryProgressByDate(Uri uri, String[] projection, String sortOrder) {
        long date = ProgressContract.ProgressUris.getDateFromUri(uri);
        String selection;
        String[] selectionArgs;
        // A date of 0 leaves the query unfiltered and returns every row; otherwise the date is
        // bound to the placeholder as its decimal string, e.g. 20 becomes "20".
        if (date != 0) {
            selection = "progress_tracker.date = ? ";
            selectionArgs = new String[]{Long.toString(date)};
        }else{
            selection = null;
            selectionArgs = null;
        }
        return queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    private Cursor queryProgressByMonth(Uri uri, String[] projection, String sortOrder) {
        String month = ProgressContract.ProgressUris.getMonthFromUri(uri);
        String selection;
        String[] selectionArgs;
        if (month != "") {
            // The month text from the URI is bound to the placeholder as an argument rather than
            // written into the SQL.
            selection = "progress_tracker.month = ? ";
            selectionArgs = new String[]{month};
        }else{
            selection = null;
            selectionArgs = null;
        }
        return queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);
        int rows;
        switch (match) {
            case PROGRESS:
                // Unlike delete, the selection is passed through as given, so a null selection
                // updates every row; the returned count decides whether observers are notified.
                rows = db.update("progress_tracker", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Incorrect uri: " + uri);
        }
        if (rows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
            return rows;
    }
}
