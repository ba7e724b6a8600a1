/*
 * Tests the playlist overlay that a swipe up opens, pressing Back twice to exit, the sort tabs,
 * and the search dialog. overlay() and statusBar() read the overlay's visibility and the window's
 * status bar colour. search() opens a new dialog each time and returns its text field, and text
 * set in the field filters the list straight away.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PlaylistTest extends Screen {

	private int overlay() {
		return main.findViewById(R.id.listfull).getVisibility();
	}

	private int statusBar() {
		return main.getWindow().getStatusBarColor();
	}

	@Test
	public void swipeUpOpensThePlaylistInTheThemeColourAndCloseOrBackHideIt() {
		launch();
		// A swipe up of 200 px on the player area opens the overlay, and the status bar takes the
		// theme colour.
		drag(100, 300, 100, 100);
		assertEquals(View.VISIBLE, overlay());
		assertEquals(0xFF384248, statusBar());

		// The close button acts on ACTION_UP alone. The status bar turns black at once, but the
		// overlay hides only after its animation, which is why the looper runs for 1000 ms.
		touch(main.findViewById(R.id.closelist), MotionEvent.ACTION_UP, 5, 5);
		assertEquals(0xFF000000, statusBar());
		idle(1000);
		assertEquals(View.INVISIBLE, overlay());

		drag(100, 300, 100, 100);
		// Back closes an open playlist without showing the exit toast.
		main.onBackPressed();
		idle(1000);
		assertEquals(View.INVISIBLE, overlay());
		assertEquals(0xFF000000, statusBar());
		assertTrue(ShadowToast.shownToastCount() == 0);
	}

	@Test
	public void backWarnsThenExitsWithinTheDelay() {
		launch();
		// The first Back only shows a toast. A second one within the delay finishes the activity
		// and starts Main with ALLEXIT set.
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(Main.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("ALLEXIT", false));
	}

	@Test
	public void tabsSortByNameDateTitleAndAlbum() {
		launch();
		// Date order puts the newest first: Charlie has the current time, Bravo is older and Alpha
		// oldest.
		main.findViewById(R.id.order2).performClick();
		assertEquals(List.of("", "Able - Adagio", "Zed - Beta", "Alpha"), rows());
		assertEquals(2, settings().getInt("Order", 0));
		assertTrue(bold(R.id.order2));
		assertFalse(bold(R.id.order1));

		main.findViewById(R.id.order3).performClick();
		assertEquals(List.of("", "Able - Adagio", "Alpha", "Zed - Beta"), rows());

		// Album order labels each row "album | name", shows an untagged file's album as
		// "<unknown>", and sorts by album.
		main.findViewById(R.id.order4).performClick();
		assertEquals(List.of("", "<unknown> | Alpha", "Alpha | Able - Adagio", "Zulu | Zed - Beta"), rows());
		tapRow(3);
		// In album order, the title label starts with a space.
		assertEquals(" Zed - Beta", title());

		main.findViewById(R.id.order1).performClick();
		assertEquals(List.of("", "Alpha", "Zed - Beta", "Able - Adagio"), rows());
	}

	private EditText search() {
		main.findViewById(R.id.search).performClick();
		idle(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return (EditText) shadowOf(dialog).getView();
	}

	@Test
	public void searchFiltersByPathAndANoMatchIsUndone() {
		settings().edit().putBoolean("Musicrandom", false).commit();
		launch();
		// Charlie is tapped, so the playing index is 3.
		tapRow(3);
		EditText input = search();
		// The filter matches against the file path and ignores case, since "BRA" matches Bravo.mp3
		// even though the label "Zed - Beta" does not contain it.
		input.setText("BRA");
		assertEquals(List.of("", "Zed - Beta"), rows());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(List.of("", "Zed - Beta"), rows());
		// the track playing (3) is past the narrowed list: Previous stays within it
		main.findViewById(R.id.previous).performClick();
		idle(1000);
		assertEquals("Zed - Beta", title());

		input = search();
		input.setText("nothing");
		assertEquals(List.of(""), rows());
		idle(12000); // the track (10 s) ends while nothing matches
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// OK on a search with no match brings back the whole list: the placeholder plus three
		// tracks.
		assertEquals(4, rows().size());

		input = search();
		input.setText("nothing");
		// Enter in the field closes the dialog just as OK does and restores the list.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle(0);
		assertEquals(4, rows().size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Back leaves a search with no match as OK does: the list comes back, Next has a track
		search().setText("nothing");
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle(0);
		assertEquals(4, rows().size());
		// After Back restores the list, Next from Alpha plays Beta.
		main.findViewById(R.id.next).performClick();
		idle(1000);
		assertEquals("Zed - Beta", title());
	}
}
