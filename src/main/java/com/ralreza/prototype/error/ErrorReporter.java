/*
 * Passes the exception's text, from String.valueOf, to Logger.d under a tag; a null exception
 * becomes the text null.
 */
package com.ralreza.prototype.error;

import android.content.Context;

import com.ralreza.library.util.Logger;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Context context, Exception e) {
        report(context, e, TAG);
    }

    public static void report(Context context, Exception e, String tag) {
        Logger.d(tag, String.valueOf(e));
    }
}
