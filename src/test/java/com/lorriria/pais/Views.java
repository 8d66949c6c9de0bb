/*
 * Static helpers for the job tests: read a TextView's text by id from an activity or a view, and
 * find the first view of a class in a view tree.
 */
package com.lorriria.pais;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Reading the app's screens in the job tests. */
final class Views {

    private Views() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree under the view, the view itself included. */
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, children in index order, and returns null when no view matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
