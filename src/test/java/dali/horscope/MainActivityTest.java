/*
 * Robolectric tests for the launcher screen. These cover the twelve sign tiles, the intent each
 * tile starts, the delayed interstitial ad and the About menu item. The helpers launch and open
 * are also used by HoroscopeActivityTest to reach a sign page the same way a user does.
 */
package dali.horscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These three arrays match by index, in tile order; for example, index 2 is tile l_gemeaux,
     * label "Gémeaux" and key "Gemeau".
     */
    static final int[] TILES = {R.id.l_belier, R.id.l_taureau, R.id.l_gemeaux, R.id.l_cancer, R.id.l_lion,
            R.id.l_vierge, R.id.l_balance, R.id.l_scorpion, R.id.l_sagittaire, R.id.l_capricorne,
            R.id.l_verseau, R.id.l_poisson};
    static final String[] NAMES = {"Bélier", "Taureau", "Gémeaux", "Cancer", "Lion", "Vierge", "Balance",
            "Scorpion", "Sagittaire", "Capricorne", "Verseau", "Poissons"};
    /**
     * The keys are the ID extras, not the labels with accents removed: "Gemeau" and "Poisson"
     * differ from "Gémeaux" and "Poissons".
     */
    static final String[] KEYS = {"Belier", "Taureau", "Gemeau", "Cancer", "Lion", "Vierge", "Balance",
            "Scorpion", "Sagittaire", "Capricorne", "Verseau", "Poisson"};

    /** Starts MainActivity as the launcher does. */
    static MainActivity launch() {
        // The launch intent comes from the package manager, so the activity starts exactly as the
        // launcher starts it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dali.horscope");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The intent that a click on tile i starts. */
    static Intent open(int i) {
        // Each call launches a fresh MainActivity, so tiles are tested independently. The result
        // is null if the click starts nothing.
        MainActivity activity = launch();
        activity.findViewById(TILES[i]).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTwelveNamedTiles() {
        MainActivity activity = launch();
        for (int i = 0; i < TILES.length; i++) {
            ViewGroup tile = activity.findViewById(TILES[i]);
            // The label is taken from the tile's first child view.
            assertEquals(NAMES[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void eachTileOpensItsSign() {
        for (int i = 0; i < TILES.length; i++) {
            Intent started = open(i);
            assertEquals(HoroscopeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(KEYS[i], started.getStringExtra("ID"));
        }
    }

    @Test
    public void interstitialIsShownAfterFourSeconds() {
        launch();
        // At 3900 ms nothing has been logged, and at 4000 ms the show log has appeared, so the ad
        // must be shown after a delay of between 3.9 and 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Interstitial ca-app-pub-0000000000000000/0000000000 shown",
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void menuItemOpensAbout() {
        MainActivity activity = launch();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("About", menu.findItem(R.id.action_settings).getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent started = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        // The about text is expected as the second child of the layout's root view.
        TextView line = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(about.getString(R.string.about), line.getText().toString());

        // An item this activity does not own must return false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.copy)));
    }
}
