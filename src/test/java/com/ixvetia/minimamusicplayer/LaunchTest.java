/*
 * Tests what a launch restores or triggers from the shared settings: filling the playlist, the
 * saved track, sort, shuffle, loop and theme, the rating prompt counter, and the interstitial
 * counter along with the tracked screen names. Each test writes preferences before launch() or
 * firstLaunch() and reads them back afterwards. Activities are paused, stopped and destroyed
 * between launches, so each launch is a fresh Main. hits() joins the messages logged under the
 * Tracker tag, so that screen names can be searched for.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import host.MediaLibrary;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class LaunchTest extends Screen {

	@Test
	public void firstLaunchFillsThePlaylistPlaysAndOpensTheTutorial() throws Exception {
		Music.wav(folder.getRoot(), "Echo.wav");
		// A one-byte .aac file is still listed, as the rows show, while Golf.txt is not.
		Files.write(new File(folder.getRoot(), "Foxtrot.aac").toPath(), new byte[] {1});
		Files.write(new File(folder.getRoot(), "Golf.txt").toPath(), new byte[] {1});
		MediaLibrary.install(folder.getRoot());
		firstLaunch();

		// Untagged files appear under their file name without the extension, and tagged ones as
		// "Artist - Title".
		assertEquals(List.of("", "Alpha", "Zed - Beta", "Able - Adagio", "Echo", "Foxtrot"), rows());
		assertEquals("Alpha", title());
		assertTrue(Main.Player.isPlaying());
		// firstLaunch() does not mark the tutorial as seen, so Main opens Tutorial.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void launchRestoresTheSavedTrackSortShuffleLoopAndTheme() {
		settings().edit().putInt("Order", 3).putInt("MusicPlaying", 2).putString("MusicPlayingName", alpha.getPath())
				.putBoolean("Musicrandom", false).putBoolean("Musicboucle", true).putInt("Theme", 5).commit();
		launch();

		// Order 3 sorts by title (Adagio, Alpha, Beta), which puts Alpha at the saved index 2.
		assertEquals(List.of("", "Able - Adagio", "Alpha", "Zed - Beta"), rows());
		assertEquals("Alpha", title());
		assertEquals(R.drawable.playershuffleoff, art(main.findViewById(R.id.shuffle)));
		assertEquals(R.drawable.playerloop, art(main.findViewById(R.id.loop)));
		assertEquals(R.drawable.closelistbuttonorange, art(main.findViewById(R.id.closelist)));
		assertEquals(0xFFF48B3A, ((ColorDrawable) main.findViewById(R.id.progressbar).getBackground()).getColor());
		assertTrue(bold(R.id.order3));
		assertFalse(bold(R.id.order1));
		// launch() marks the tutorial as seen, so no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aSavedTrackThatIsGoneFallsBackToTheFirst() {
		// The saved path is not in the library, so the launch falls back to the first track,
		// Alpha.
		settings().edit().putInt("MusicPlaying", 3).putString("MusicPlayingName", "/gone.mp3").commit();
		launch();
		assertEquals("Alpha", title());
		assertTrue(Main.Player.isPlaying());
		assertEquals(DataSource.toDataSource(alpha.getPath()), shadowOf(Main.Player).getDataSource());
	}

	@Test
	public void seventhLaunchAsksForARating() {
		// A stored 5 becomes 6 on this launch without a prompt. The next launch, which finds 6,
		// shows the prompt.
		settings().edit().putInt("Rate", 5).commit();
		launch();
		assertEquals(6, settings().getInt("Rate", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().destroy();

		launch();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// The negative button sets the counter back to 0, so the count starts again.
		assertEquals(0, settings().getInt("Rate", -1));

		settings().edit().putInt("Rate", 6).commit();
		launch();
		prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("market://details?id=com.ixvetia.minimamusicplayer",
				shadowOf(main).getNextStartedActivity().getDataString());
		// The positive button opens the store page and stores 100.
		assertEquals(100, settings().getInt("Rate", -1));
	}

	@Test
	public void everySeventhLaunchShowsTheInterstitialAndScreensAreTracked() {
		// Each launch adds 10, and a launch that finds 60 shows the ad and sets the counter back
		// to 0. Starting from 0, six launches reach 60, and the seventh one shows the ad.
		settings().edit().putInt("Pub", 50).commit();
		launch();
		assertEquals(60, settings().getInt("Pub", -1));
		// The ad class logs under this tag only when show() is called, so an empty log means no ad
		// was shown.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		assertTrue(hits().contains("PlayerMain"));
		controller.pause().stop();
		// Stopping the activity records the notification screen.
		assertTrue(hits().contains("PlayerNotification"));
		controller.destroy();

		launch();
		assertEquals(0, settings().getInt("Pub", -1));
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertTrue(hits().contains("PlayerPublicity"));
	}

	private static String hits() {
		StringBuilder hits = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			// Each message ends with a newline, so contains() can find a whole screen name.
			hits.append(item.msg).append('\n');
		}
		return hits.toString();
	}
}
