/*
 * Tests UpdateDialog against a MockWebServer that serves the package file. show builds an
 * UpdateInfo with the forced flag, a package URL on the server and the expected MD5, and returns
 * the dialog it opened. Tests click the action view and use await to run main-looper tasks until
 * the label or progress changes. They cover the install intent after a matching download, one
 * automatic re-download after a hash mismatch, forced-update behaviour and progress updates.
 */
package com.ralreza.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreza.update.proto.UpdateProto;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private static final String HELLO_MD5 = "5d41402abc4b2a76b9719d911017c592"; // md5("hello")

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // A real Activity hosts the dialog and records the activities it starts, so the install
        // intent can be read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Dialog show(boolean forced, String md5) {
        UpdateDialog.Companion.show(activity, UpdateProto.UpdateInfo.newBuilder().setTitle("v2").setContent("news")
                .setIsForced(forced).setPackURL(server.url("/app.apk").toString()).setPackMD5(md5).build());
        return ShadowDialog.getLatestDialog();
    }

    /** Runs main-looper tasks one at a time (so each step can be seen) until done, for at most 30 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // When the looper is idle, the download is still running off the main thread, so the
            // loop sleeps briefly instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Fails the test if the condition never held within 30 s.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void matchingDownloadStartsInstallAndOffersInstall() throws Exception {
        // The served body matches HELLO_MD5, so the download passes the hash check.
        server.enqueue(new MockResponse().setBody("hello"));
        Dialog dialog = show(false, HELLO_MD5);
        TextView action = dialog.findViewById(R2.id.actionView);
        action.performClick();
        // The progress bar appears as soon as the download starts.
        assertEquals(View.VISIBLE, dialog.findViewById(R2.id.progressBarView).getVisibility());

        await(() -> "立即安装".contentEquals(action.getText()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named after the expected MD5 with an .apk suffix.
        assertTrue(install.getData().getPath().endsWith(HELLO_MD5 + ".apk"));
        assertEquals("/app.apk", server.takeRequest().getPath());
        assertEquals(View.GONE, dialog.findViewById(R2.id.progressBarView).getVisibility());
        // an optional update can be put off again once its download is over
        assertEquals(View.VISIBLE, dialog.findViewById(R2.id.cancelView).getVisibility());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mismatchDownloadsAgainOnceThenOffersRetry() throws Exception {
        // Two mismatching bodies: the first download and the one automatic re-download. The
        // request count of 2 shows the dialog retries only once before offering a manual retry.
        server.enqueue(new MockResponse().setBody("tampered"));
        server.enqueue(new MockResponse().setBody("tampered"));
        Dialog dialog = show(false, HELLO_MD5);
        TextView action = dialog.findViewById(R2.id.actionView);
        action.performClick();

        await(() -> "重新下载".contentEquals(action.getText()));
        assertEquals(2, server.getRequestCount());
        // The first toast was shown while re-downloading, and the second, after the retry also
        // failed, is the latest toast.
        assertTrue(ShadowToast.showedToast("安装文件错误，正在尝试重新下载"));
        assertEquals("安装文件错误，稍后请重试", ShadowToast.getTextOfLatestToast());
        // No install intent is started after a failed check.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateHidesCancelAndIgnoresBack() {
        // A forced update hides the cancel view, and back does not dismiss the dialog.
        Dialog dialog = show(true, HELLO_MD5);
        assertEquals(View.GONE, dialog.findViewById(R2.id.cancelView).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void progressUpdatesBarAndPercentText() throws Exception {
        // A body of 1000 'x' bytes throttled to 500 bytes per second, so the download takes about
        // two seconds and progress can be seen part way.
        server.enqueue(new MockResponse().setBody(new String(new char[1000]).replace('\0', 'x'))
                .throttleBody(500, 1, TimeUnit.SECONDS));
        Dialog dialog = show(false, "398533d48111e9f664b1f64cb10c4b63"); // md5 of the 1000 bytes
        TextView action = dialog.findViewById(R2.id.actionView);
        action.performClick();
        ProgressBar bar = dialog.findViewById(R2.id.progressBarView);
        TextView percent = dialog.findViewById(R2.id.progressView);

        await(() -> bar.getProgress() > 0);
        // Part way through, progress is above 0 and below 100, and the percent text is the bar's
        // value followed by "%".
        assertTrue(bar.getProgress() < 100);
        assertEquals(bar.getProgress() + "%", percent.getText().toString());
        await(() -> "立即安装".contentEquals(action.getText()));
        // After completion the bar and the text both show 100.
        assertEquals(100, bar.getProgress());
        assertEquals("100%", percent.getText().toString());
    }
}
