package com.evriren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import nativeengine.ShadowAMTRoot;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    @Before
    public void reset() {
        ShadowAMTRoot.reset();
        Games.reset();
        GoogleSignIn.current = null;
        GoogleSignIn.silentSucceeds = true;
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        ReviewManager.launches = 0;
    }

    /** The engine sets its status checker (callback 7) and signs in silently. */
    private static void silentLogin(MainActivity activity) {
        // The checker is set before the login so the status change the login causes carries
        // callback 7.
        AMTRoot.gameCenterSetStatusChecker(7);
        AMTRoot.gameCenterSilentLogin();
        AppHarness.settle(activity);
    }

    private static Object[] last(String name) {
        List<ShadowAMTRoot.Call> found = ShadowAMTRoot.named(name);
        // Returns the arguments of the latest call with that name, and fails with an index error
        // if there is none.
        return found.get(found.size() - 1).args;
    }

    private static void assertStatus(boolean loggedIn, boolean cancelled) {
        // The checker arrives as a long, hence 7L.
        assertArrayEquals(new Object[] {loggedIn, cancelled, 7L}, last("onGameCenterLoggedInStatusChanged"));
    }

    /** The screen the app opened: its request code and action. */
    private static IntentForResult screen(MainActivity activity, int requestCode, String action) {
        // The request codes seen in these tests are 12014 for sign-in, 12015 for leaderboards,
        // 12016 for achievements and 12017 for settings.
        IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        assertEquals(action, opened.intent.getAction());
        return opened;
    }

    @Test
    public void signInGivesThePlayerAndLogoutClearsIt() {
        MainActivity activity = AppHarness.start();
        assertTrue(AMTRoot.gameCenterIsSupported());
        silentLogin(activity);
        assertStatus(true, false);
        assertTrue(AMTRoot.gameCenterIsLoggedIn());
        // The player id and name come from the signed-in player. The email is empty, and the
        // friends request is refused.
        assertEquals("local_player", AMTRoot.gameCenterGetPlayerId());
        assertEquals("Local Player", AMTRoot.gameCenterGetPlayerName());
        assertFalse(AMTRoot.gameCenterGetFriends(3));
        assertEquals("", AMTRoot.gameCenterGetPlayerEmail());

        // Logout reports (false, false) and clears the player id.
        AMTRoot.gameCenterLogout();
        AppHarness.settle(activity);
        assertStatus(false, false);
        assertFalse(AMTRoot.gameCenterIsLoggedIn());
        assertEquals("", AMTRoot.gameCenterGetPlayerId());

        // An interactive login opens the sign-in screen, and a RESULT_OK answer signs in.
        AMTRoot.gameCenterLogin();
        AppHarness.settle(activity);
        IntentForResult signIn = screen(activity, 12014, "com.google.android.gms.auth.GOOGLE_SIGN_IN");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        AppHarness.settle(activity);
        assertStatus(true, false);
        assertTrue(AMTRoot.gameCenterIsLoggedIn());
    }

    @Test
    public void aCancelledLoginIsRememberedAndStopsSilentLoginEscalating() {
        GoogleSignIn.silentSucceeds = false;
        MainActivity activity = AppHarness.start();
        silentLogin(activity);
        // Silent sign-in fails here, so the app escalates to the sign-in screen.
        IntentForResult signIn = screen(activity, 12014, "com.google.android.gms.auth.GOOGLE_SIGN_IN");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        AppHarness.settle(activity);
        // A cancelled screen reports cancelled as true and stores LastLoginCancelled in the
        // preferences.
        assertStatus(false, true);
        assertTrue(AMTActivity.getPreferences().getBoolean("LastLoginCancelled", false));

        // With that flag stored, the next silent login opens no screen and reports (false, false).
        AMTRoot.gameCenterSilentLogin();
        AppHarness.settle(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertStatus(false, false);
    }

    @Test
    public void achievementsLoadUpdateAndShowOnce() {
        Games.addAchievement("steps", "Steps", "Walk ten", Achievement.TYPE_INCREMENTAL, 10, 3, Achievement.STATE_REVEALED);
        Games.addAchievement("won", "Won", "Win once", Achievement.TYPE_STANDARD, 0, 0, Achievement.STATE_UNLOCKED);
        Games.addAchievement("secret", "Secret", "Find it", Achievement.TYPE_STANDARD, 0, 0, Achievement.STATE_HIDDEN);
        AchievementsClient.staleLoads = 5;
        MainActivity activity = AppHarness.start();
        silentLogin(activity);

        assertTrue(AMTRoot.gameCenterLoadAchievements(8));
        // A second load while the first is running is refused, so only callback 8 is answered.
        assertFalse(AMTRoot.gameCenterLoadAchievements(9));
        AppHarness.settle(activity);
        // Stale data is loaded again three times, then taken.
        assertEquals(1, AchievementsClient.staleLoads);
        // The first load plus three reloads used four of the five stale answers, leaving 1, and
        // still only one completion reaches the engine.
        assertEquals(1, AppHarness.count("onGameCenterLoadAchievementsComplete"));
        Object[] loaded = last("onGameCenterLoadAchievementsComplete");
        assertEquals(true, loaded[0]);
        assertArrayEquals(new String[] {"steps", "won", "secret"}, (String[]) loaded[1]);
        assertArrayEquals(new String[] {"Steps", "Won", "Secret"}, (String[]) loaded[2]);
        assertArrayEquals(new String[] {"Walk ten", "Win once", "Find it"}, (String[]) loaded[3]);
        // Progress is current steps over total steps, so 3 of 10 gives 0.3, and standard
        // achievements report 0. The next two arrays flag unlocked (won) and hidden (secret).
        assertArrayEquals(new double[] {0.3, 0, 0}, (double[]) loaded[4], 1e-9);
        assertArrayEquals(new boolean[] {false, true, false}, (boolean[]) loaded[5]);
        assertArrayEquals(new boolean[] {false, false, true}, (boolean[]) loaded[6]);
        assertEquals(8L, loaded[7]);

        // Progress 0.5 of the 10 steps sets 5 current steps.
        assertTrue(AMTRoot.gameCenterUpdateAchievementProgress("steps", 0.5, 10));
        AppHarness.settle(activity);
        assertEquals(5, Games.achievements.get(0).getCurrentSteps());
        assertArrayEquals(new Object[] {true, "steps", 10L}, last("onGameCenterAchievementUpdated"));

        assertTrue(AMTRoot.gameCenterShowAchievementsUI());
        // While the achievements screen is open another request is refused; once a result comes
        // back, it is allowed again.
        assertFalse(AMTRoot.gameCenterShowAchievementsUI());
        AppHarness.settle(activity);
        IntentForResult ui = screen(activity, 12016, "com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        shadowOf(activity).receiveResult(ui.intent, Activity.RESULT_OK, null);
        assertTrue(AMTRoot.gameCenterShowAchievementsUI());
    }

    @Test
    public void leaderboardsAndSettingsAndResult10001SignsOut() {
        MainActivity activity = AppHarness.start();
        silentLogin(activity);
        // A zero score and an empty leaderboard name are refused without submitting anything.
        assertFalse(AMTRoot.gameCenterSubmitScoreToLeaderboard(0, "board"));
        assertFalse(AMTRoot.gameCenterSubmitScoreToLeaderboard(50, ""));
        assertTrue(AMTRoot.gameCenterSubmitScoreToLeaderboard(120, "board"));
        assertEquals(Long.valueOf(120), Games.scores.get("board"));

        assertTrue(AMTRoot.gameCenterShowLeaderboardsUI("board"));
        AppHarness.settle(activity);
        IntentForResult ui = screen(activity, 12015, "com.google.android.gms.games.SHOW_LEADERBOARD");
        shadowOf(activity).receiveResult(ui.intent, Activity.RESULT_OK, null);
        // An empty name opens every leaderboard rather than one.
        assertTrue(AMTRoot.gameCenterShowLeaderboardsUI(""));
        AppHarness.settle(activity);
        ui = screen(activity, 12015, "com.google.android.gms.games.SHOW_LEADERBOARDS");
        shadowOf(activity).receiveResult(ui.intent, Activity.RESULT_OK, null);

        assertTrue(AMTRoot.gameCenterShowSettingsUI());
        AppHarness.settle(activity);
        ui = screen(activity, 12017, "com.google.android.gms.games.SHOW_SETTINGS");
        // Result code 10001 from the settings screen ends the sign-in, reported as (false, false).
        shadowOf(activity).receiveResult(ui.intent, 10001, null);
        AppHarness.settle(activity);
        assertStatus(false, false);
        assertFalse(AMTRoot.gameCenterIsLoggedIn());
    }

    @Test
    public void savedGameIsLoadedBack() {
        byte[] data = {4, 8, 15, 16};
        MainActivity activity = AppHarness.start();
        // Saving before login is refused, and so are saving and loading with an empty name.
        assertFalse(AMTRoot.gameCenterSaveGame(data, "slot", 11));
        silentLogin(activity);
        assertFalse(AMTRoot.gameCenterSaveGame(data, "", 11));
        assertFalse(AMTRoot.gameCenterLoadGame("", 12));

        assertTrue(AMTRoot.gameCenterSaveGame(data, "slot", 11));
        AppHarness.settle(activity);
        // Save answers with success, the name and the callback; the load then hands back the same
        // bytes.
        assertArrayEquals(new Object[] {true, "slot", 11L}, last("onGameCenterSaveGameFinished"));
        assertTrue(AMTRoot.gameCenterLoadGame("slot", 12));
        AppHarness.settle(activity);
        Object[] loaded = last("onGameCenterLoadGameFinished");
        assertArrayEquals(data, (byte[]) loaded[0]);
        assertArrayEquals(new Object[] {"slot", 12L}, new Object[] {loaded[1], loaded[2]});
    }

    @Test
    public void reviewFlowIsLaunched() {
        MainActivity activity = AppHarness.start();
        assertTrue(AMTRoot.gameCenterShowReviewUI());
        AppHarness.settle(activity);
        assertEquals(1, ReviewManager.launches);
    }

    @Test
    public void withoutPlayServicesEverythingIsRefused() {
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        MainActivity activity = AppHarness.start();
        // Missing services show a dialog at start and make every call refused, though silent login
        // still reports (false, false).
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AMTRoot.gameCenterIsSupported());
        silentLogin(activity);
        assertStatus(false, false);
        assertFalse(AMTRoot.gameCenterIsLoggedIn());
        assertFalse(AMTRoot.gameCenterShowAchievementsUI());
    }
}
