/*
 * Walks a view tree depth-first to collect visible texts or find a view, and taps a dialog's view
 * by its text. freshProcess resets the singletons Robolectric would otherwise carry between tests.
 */
package com.ixdaro;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaro.anti.AntiProcessPlugin;
import com.xiaoxixiaomi.Extend;
import com.xiaoxixiaomi.Payment;
import com.xiaoxixiaomi.Platform;
import com.xiaoxixiaomi.Sdk;
import com.xiaoxixiaomi.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** For the tests and the start: what a window shows, a tap on a text, and a new process's singletons. */
public final class Ui {
    /**
     * Pre-order: a view's own text comes before its children's, and empty TextViews are skipped.
     * So button labels appear but blank fields do not.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    public static View find(View view, String text) {
        // contentEquals compares the characters, so spanned text matches its plain string.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Returns the first match in pre-order, or null when none matches.
     */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Dialog dialog, String text) {
        // Throws NullPointerException when no view shows the text.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Robolectric keeps statics between tests: clear the singletons, as a new process would. */
    public static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SDKManager.class, AntiProcessPlugin.class, Sdk.class, Platform.class,
                User.class, Payment.class, Extend.class}) {
            // Each listed class must declare a static field named exactly instance, or
            // getDeclaredField throws NoSuchFieldException. set with a null receiver writes the
            // static field.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
