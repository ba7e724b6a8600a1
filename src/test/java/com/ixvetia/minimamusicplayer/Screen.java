package com.ixvetia.minimamusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import host.MediaLibrary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives Main as the host does, on a folder of made MP3s served by the media library stand-in:
 * "Alpha.mp3" (untagged, 40 s), "Bravo.mp3" (Zed - Beta, album Zulu, 10 s, a 300x300 cover) and
 * "Charlie.mp3" (Able - Adagio, album Alpha, 40 s), added in that order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screen {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File alpha, bravo, charlie;
	ActivityController<Main> controller;
	Main main;

	@Before
	public void library() throws Exception {
		// 1530 frames last about 40 s, and Bravo's 400 about 10 s.
		alpha = Music.mp3(folder.getRoot(), "Alpha.mp3", 1530);
		bravo = Music.mp3(folder.getRoot(), "Bravo.mp3", 400, "Zed", "Beta", "Zulu", Music.png(300, 300));
		charlie = Music.mp3(folder.getRoot(), "Charlie.mp3", 1530, "Able", "Adagio", "Alpha", null);
		// Charlie keeps its creation time and so is the newest; PlaylistTest's date order rests on
		// this.
		alpha.setLastModified(1000000000000L);
		bravo.setLastModified(1100000000000L);
		MediaLibrary.install(folder.getRoot());
		// Main's statics outlive an activity, as in one process: each test starts as a new process
		Main.Player.reset();
		// SILENT lets calls made in a wrong player state pass. BackgroundTest switches to EMULATE
		// where that state matters.
		shadowOf(Main.Player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
		Main.Pause = Main.Notify = Main.PlaylistOpen = Main.StartSearch = Main.AlbumSort = Main.Exit = false;
	}

	SharedPreferences settings() {
		// This preferences name has to be the one Main reads and writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("programsettings", Context.MODE_PRIVATE);
	}

	/** A launch after the tutorial was seen. */
	Main launch() {
		// 8 is the value the Tutorial saves on closing. With it saved, no Tutorial is started.
		settings().edit().putInt("TutorialOnStart", 8).commit();
		return firstLaunch();
	}

	Main firstLaunch() {
		// setup() runs create, start and resume. idle(0) then runs what they posted.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		idle(0);
		return main;
	}

	void tapRow(int row) {
		shadowOf(main.getListView()).performItemClick(row);
		idle(0);
	}

	static void idle(long millis) {
		// idleFor moves the clock and runs tasks that fall due. The idle after it runs anything
		// those tasks posted for now.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once the view has handled it.
		event.recycle();
	}

	/** Presses and releases a button that acts on touch. */
	static void press(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	/** A drag on the player area from one point to another. */
	void drag(float x1, float y1, float x2, float y2) {
		View player = main.findViewById(R.id.player);
		touch(player, MotionEvent.ACTION_DOWN, x1, y1);
		touch(player, MotionEvent.ACTION_MOVE, x2, y2);
		touch(player, MotionEvent.ACTION_UP, x2, y2);
		idle(1000);
	}

	/** The drawable resource that a view's background was made from. */
	static int art(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Whether a tab's label is bold. */
	boolean bold(int id) {
		android.widget.TextView tab = main.findViewById(id);
		// Bold counts whether it comes from the typeface or from the paint's fake bold.
		return tab.getTypeface() != null && tab.getTypeface().getStyle() == android.graphics.Typeface.BOLD
				|| tab.getPaint().isFakeBoldText();
	}

	/** The playlist's labels, row 0 the empty placeholder. */
	List<String> rows() {
		ListAdapter adapter = main.getListView().getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < adapter.getCount(); row++) {
			// Row 0 is the empty placeholder, so the list has one more row than there are tracks.
			rows.add((String) adapter.getItem(row));
		}
		return rows;
	}

	String title() {
		return ((android.widget.TextView) main.findViewById(R.id.songname)).getText().toString();
	}
}
