/*
 * Builds and reads the provider's progress URIs: a base URI, a row URI with an id appended, and
 * readers that take the second path segment as a date number or as month text.
 */
package caltavex.com.learnpunjabi.Data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * URIs of the progress provider: progress, progress/<date> and progress/<month>.
 */
public class ProgressContract {

    public static class ProgressUris {

        public static final Uri progressUri = Uri.parse("content://caltavex.com.learnpunjabi.app/progress");

        public static Uri buildRowUri(long id) {
            return ContentUris.withAppendedId(progressUri, id);
        }

        // The date in progress/<date>, or 0 when the URI has none.
        public static long getDateFromUri(Uri uri) {
            // Segment 0 is progress, so for progress/42 this returns 42. A non-numeric second
            // segment makes parseLong throw NumberFormatException.
            return uri.getPathSegments().size() > 1 ? Long.parseLong(uri.getPathSegments().get(1)) : 0;
        }

        // The month in progress/<month>, or "" when the URI has none.
        public static String getMonthFromUri(Uri uri) {
            return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        }
    }
}
