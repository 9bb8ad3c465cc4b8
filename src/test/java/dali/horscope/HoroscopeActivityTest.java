/*
 * Robolectric tests for the sign page, run against a local HTTP server that serves each sign's
 * daily text from files in a temporary folder. The JVM's HTTP proxy points at that server, so the
 * page's requests reach it. Background fetches are held in a list instead of running, so each test
 * can inspect the loading spinner first and then run the fetches by hand. The tests reach a sign
 * page through the intent that MainActivityTest.open builds from a tile click.
 */
package dali.horscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import site.HoroscopeSite;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeActivityTest {

    /**
     * Each test gets a fresh empty folder, so a sign has a page only if its test writes <Sign>.txt
     * there.
     */
    @Rule
    public TemporaryFolder texts = new TemporaryFolder();
    private HttpServer site;
    /**
     * JUnit builds a new instance per test, so this list starts empty in every test.
     */
    private final List<Runnable> fetches = new ArrayList<>();

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the OS choose a free port, which is then read back for the proxy setting.
        site = HoroscopeSite.start(0, texts.getRoot());
        // The JVM's HTTP client sends plain-HTTP URLs to this proxy, so the app's requests go to
        // the local server while keeping their paths.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    /** Opens the sign of tile i as MainActivity does, runs its fetch once the page is shown, and checks the spinner closed. */
    private HoroscopeActivity openAndWait(int i) throws InterruptedException {
        // Executed AsyncTasks are only added to fetches, so the spinner is still showing when it
        // is checked below.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class,
                MainActivityTest.open(i)).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertEquals("تحميل...", shadowOf((ProgressDialog) spinner).getMessage().toString());
        runFetches();
        // The spinner must be closed once the fetch result has been delivered on the UI thread.
        assertFalse(spinner.isShowing());
        ImageView image = activity.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        return activity;
    }

    /** Runs the held fetches, each on a thread of its own, then the page's UI thread. */
    private void runFetches() throws InterruptedException {
        // Joining each thread makes every background step finish before the looper runs the
        // results they posted.
        for (Runnable fetch : fetches) {
            Thread thread = new Thread(fetch);
            thread.start();
            thread.join();
        }
        // Running the main looper delivers the posted results to the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int picture(HoroscopeActivity activity) {
        // Reads the resource id the drawable was made from, so it can be compared with R.drawable
        // values.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static String text(HoroscopeActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView13)).getText().toString();
    }

    @Test
    public void showsTheSignsDailyTextAndPicture() throws Exception {
        // The server escapes &, < and > into entities, so a text shown with literal angle brackets
        // proves the page's markup was decoded. The test expects tile 4 to show the text served
        // for the sign path Leo.
        Files.write(new File(texts.getRoot(), "Leo.txt").toPath(), "يوم سعيد <Lion>".getBytes("UTF-8"));
        HoroscopeActivity activity = openAndWait(4);
        assertEquals("يوم سعيد <Lion>", text(activity));
        assertEquals(R.drawable.lion, picture(activity));
    }

    @Test
    public void aSignWithNoPageKeepsTheTextAndShowsThePicture() throws Exception {
        // No file exists, so the server answers 404; the text view stays empty and the picture is
        // still set.
        HoroscopeActivity activity = openAndWait(2);
        assertEquals("", text(activity));
        assertEquals(R.drawable.gemaux, picture(activity));
    }

    @Test
    public void leavingThePageWhileItLoadsClosesTheSpinner() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<HoroscopeActivity> page = Robolectric.buildActivity(HoroscopeActivity.class,
                MainActivityTest.open(5)).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The page is torn down while its fetch is still held, and the teardown alone must close
        // the spinner.
        page.pause().stop().destroy();
        assertFalse(spinner.isShowing());
        // Running the fetch after destroy passes only if the late result does not throw on the
        // finished page.
        runFetches();
    }

    @Test
    public void offlineShowsTheDialogAndQuitFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class,
                MainActivityTest.open(0)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Exactly one dialog means the alert is shown without a spinner.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Internet is not available", shadowOf(dialog).getTitle().toString());
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noSignFetchesNothing() {
        // An intent with no ID extra must show no dialog and set no picture.
        HoroscopeActivity activity = Robolectric.buildActivity(HoroscopeActivity.class, new Intent()).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
    }
}
