/*
 * Tests playback in the foreground: tapping rows, play and pause, next and previous in order and
 * in shuffle, seeking with long presses, what happens at the end of a track with loop and shuffle,
 * saving the toggles, and the seek bar. cover() reads the bitmap behind the player area. click()
 * lets one second pass after a click, so that delayed work has time to run.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import host.MediaLibrary;

import org.junit.Test;

public class PlaybackTest extends Screen {

	private Bitmap cover() {
		return ((BitmapDrawable) main.findViewById(R.id.player).getBackground()).getBitmap();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle(1000);
	}

	@Test
	public void tappingARowPlaysItAndShowsItsCover() throws Exception {
		// The WAV becomes row 4, a track without a cover.
		Music.wav(folder.getRoot(), "Delta.wav");
		MediaLibrary.install(folder.getRoot());
		launch();
		tapRow(2);
		assertEquals("Zed - Beta", title());
		assertEquals(2, settings().getInt("MusicPlaying", 0));
		assertEquals(bravo.getPath(), settings().getString("MusicPlayingName", null));
		assertTrue(Main.Player.isPlaying());
		// the 300x300 cover cropped to the portrait player area (320x418)
		assertEquals(230, cover().getWidth());
		assertEquals(300, cover().getHeight());

		tapRow(3);
		assertEquals("Able - Adagio", title());
		// Tracks without a cover show a background 49 pixels wide. The taps on row 2 in between
		// load Bravo's cover again, so each check shows that the cover was replaced rather than
		// kept.
		assertEquals(49, cover().getWidth());
		tapRow(2);
		tapRow(1);
		assertEquals(49, cover().getWidth());
		tapRow(2);
		tapRow(4);
		assertEquals(49, cover().getWidth());
	}

	@Test
	public void playButtonTogglesPlaybackIconAndBlink() {
		launch();
		View play = main.findViewById(R.id.play);
		// press() sends touch events, because this button acts on touch rather than on click.
		press(play);
		assertFalse(Main.Player.isPlaying());
		assertEquals(R.drawable.playerplay, art(play));
		// A paused player makes the play button blink.
		assertNotNull(play.getAnimation());

		press(play);
		assertTrue(Main.Player.isPlaying());
		assertEquals(R.drawable.playerpause, art(play));
		assertNull(play.getAnimation());
	}

	@Test
	public void nextAndPreviousGoInOrder() {
		settings().edit().putBoolean("Musicrandom", false).commit();
		launch();
		// With shuffle off, Next goes from Alpha to Beta, and two more go through Adagio and wrap
		// round to Alpha. Previous on row 1 does not wrap, so the title stays Alpha.
		click(R.id.next);
		assertEquals("Zed - Beta", title());
		assertTrue(Main.Player.isPlaying());
		click(R.id.next);
		click(R.id.next);
		assertEquals("Alpha", title());
		click(R.id.previous);
		assertEquals("Alpha", title());

		// Dragging 150 px to the left acts as Next, and dragging back to the right acts as
		// Previous.
		drag(200, 100, 50, 100);
		assertEquals("Zed - Beta", title());
		drag(50, 100, 200, 100);
		assertEquals("Alpha", title());
	}

	@Test
	public void previousReturnsToTheTrackLeftInShuffle() {
		launch();
		// Shuffle can pick the current track again, so Next is repeated until a different track is
		// playing.
		do {
			click(R.id.next);
		} while (Main.MusicPlaying == 1);
		click(R.id.previous);
		assertEquals("Alpha", title());
	}

	@Test
	public void longPressesSeekThirtySecondsWithinTheTrack() {
		launch();
		View next = main.findViewById(R.id.next), previous = main.findViewById(R.id.previous);
		// From the start position, a long press on Next moves 30000 ms ahead inside the 40-second
		// track. A second press would go past the end, so the position stays. Previous moves back
		// by the same amount, and a second press would go below the start, so the position stays
		// again.
		int start = Main.Player.getCurrentPosition();
		next.performLongClick();
		idle(0);
		assertEquals(start + 30000, Main.Player.getCurrentPosition());
		next.performLongClick();
		idle(0);
		assertEquals(start + 30000, Main.Player.getCurrentPosition());
		previous.performLongClick();
		idle(0);
		assertEquals(start, Main.Player.getCurrentPosition());
		previous.performLongClick();
		idle(0);
		assertEquals(start, Main.Player.getCurrentPosition());
	}

	@Test
	public void trackEndPlaysTheNextTheSameInLoopOrARandomOne() {
		settings().edit().putBoolean("Musicrandom", false).commit();
		launch();
		tapRow(2);
		// 10500 ms is longer than Bravo's 10 seconds, so the track finishes and the next one in
		// order, Adagio, starts.
		idle(10500);
		assertEquals("Able - Adagio", title());
		assertTrue(Main.Player.isPlaying());

		// With loop on, the track that ends starts again on the same index, so the position is
		// back under one second.
		press(main.findViewById(R.id.loop));
		tapRow(2);
		idle(10500);
		assertEquals(2, Main.MusicPlaying);
		assertTrue(Main.Player.isPlaying());
		assertTrue(Main.Player.getCurrentPosition() < 1000);

		press(main.findViewById(R.id.loop));
		press(main.findViewById(R.id.shuffle));
		tapRow(2);
		idle(10500);
		assertTrue(Main.Player.isPlaying());
		// With loop off and shuffle on, LastPlay keeps the index of the track that just ended.
		assertEquals(2, Main.LastPlay);
	}

	@Test
	public void shuffleAndLoopToggleAndAreSaved() {
		launch();
		View shuffle = main.findViewById(R.id.shuffle), loop = main.findViewById(R.id.loop);
		// Launch defaults to shuffle on and loop off, so one press each turns shuffle off and loop
		// on.
		press(shuffle);
		press(loop);
		assertFalse(settings().getBoolean("Musicrandom", true));
		assertTrue(settings().getBoolean("Musicboucle", false));
		assertEquals(R.drawable.playershuffleoff, art(shuffle));
		assertEquals(R.drawable.playerloop, art(loop));

		press(shuffle);
		press(loop);
		assertTrue(settings().getBoolean("Musicrandom", false));
		assertFalse(settings().getBoolean("Musicboucle", true));
		assertEquals(R.drawable.playershuffle, art(shuffle));
		assertEquals(R.drawable.playerloopall, art(loop));
	}

	@Test
	public void seekBarDragSeeksAndTheColouredBarFollows() {
		launch();
		SeekBar seek = main.findViewById(R.id.progress);
		// The looper runs for 100 ms so that the progress updater can set the bar's maximum to the
		// track duration.
		idle(100);
		assertEquals(Main.Player.getDuration(), seek.getMax());
		// A touch at half the width should seek to about 20 s of the 40-second track. The 15–25 s
		// range leaves room for the bar's padding.
		touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, 5);
		touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 5);
		idle(100);
		int position = Main.Player.getCurrentPosition();
		assertTrue(position > 15000 && position < 25000);
		int width = main.findViewById(R.id.progressbar).getLayoutParams().width;
		// The coloured bar is 320 px wide at full length and scales with the position. For
		// example, 20000 of 40000 ms gives 160 px, with a tolerance of 3 px.
		assertEquals(320 * position / Main.Player.getDuration(), width, 3);
	}
}
