/*
 * Runs the app under Robolectric as a command and prints its screen as text. The custom runner
 * points youqukx.api.base at a stub server before the app starts. The start method then builds the
 * activity with the parsed extras, polls until the screen's text settles, and prints that text.
 */
package com.ralreza.prototype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreza.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "## Start"), not a test: surefire runs it only when named with
 * -Dtest=StartApp. Starts stubs/' ApiServer on 127.0.0.1 (unless -Dyouqukx.api.base is given),
 * opens the manifest's launcher activity (or -Dstart.activity=class with
 * -Dstart.extras="name=text;name:int=1;name:bytes=BASE64") and prints the texts of the visible
 * views, top to bottom, once the screen has stopped changing.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError, IOException {
            super(testClass);
            // The property is set in the runner's constructor, before the test application is
            // created, so the app reads the stub server's base URL.
            if (System.getProperty("youqukx.api.base") == null) {
                // basedir falls back to the working directory when it is not set.
                File data = new File(System.getProperty("basedir", "."), "stubs/api");
                System.setProperty("youqukx.api.base", new ApiServer(data).start());
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Entries are split on ';', and each key is split from its value at the first '='. So
        // 'id:int=5' puts the int 5 under 'id', and 'n=a=b' puts the string 'a=b' under 'n'.
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            if (extra.isEmpty()) {
                continue;
            }
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bytes")) {
                intent.putExtra(key.substring(0, key.length() - 6), Base64.decode(value, Base64.DEFAULT));
            } else {
                intent.putExtra(key, value);
            }
        }
        // The activity class is taken from the resolved intent's component, and that class is what
        // Robolectric builds.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        String screen = "";
        long stableSince = System.currentTimeMillis();
        // Polls for at most 10 s. Each round idles the main looper and then sleeps 50 ms, so
        // background threads can post their results.
        for (long end = stableSince + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(root);
            if (!now.equals(screen)) {
                screen = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                break;
            }
        }
        System.out.println("=== " + type.getName());
        System.out.print(screen);
    }

    /** One line per row of visible texts (by their top edge), left to right, " | " between. */
    private static String texts(View root) {
        // Rows are keyed by top edge, and texts within a row by left edge; both TreeMaps keep
        // their keys sorted, which gives top-to-bottom, left-to-right output.
        TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        List<View> views = new ArrayList<>();
        views.add(root);
        Rect rect = new Rect();
        while (!views.isEmpty()) {
            // A depth-first walk that uses the list as a stack. A view that is not shown, or has
            // no visible rect, is skipped together with its children.
            View view = views.remove(views.size() - 1);
            if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
                continue;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // When two texts share the same top and left edge, they are joined with a space
                // instead of one replacing the other.
                rows.computeIfAbsent(rect.top, k -> new TreeMap<>()).merge(rect.left, ((TextView) view).getText().toString(), (a, b) -> a + " " + b);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (TreeMap<Integer, String> row : rows.values()) {
            out.append(String.join(" | ", row.values())).append('\n');
        }
        return out.toString();
    }
}
