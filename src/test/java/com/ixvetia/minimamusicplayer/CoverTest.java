/*
 * Tests the file information dialog, the downward swipe that cycles through the themes, and the
 * cover being cropped again on rotation. info() reads the message of the latest AlertDialog.
 * size() computes the megabyte figure the dialog should show. longPressRow calls the playlist's
 * long-click listener directly.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import host.MediaLibrary;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class CoverTest extends Screen {

	private String info() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static double size(File file) {
		// The integer division by 1024 drops the remainder first, and dividing by 1000.0 then
		// gives three decimals. For Alpha, 1530 frames of 417 bytes make 638010 bytes, which gives
		// 623 and then 0.623.
		return file.length() / 1024 / 1000.0;
	}

	private void longPressRow(int row) {
		// The row view is passed as null, so the listener can only use the position.
		main.getListView().getOnItemLongClickListener().onItemLongClick(main.getListView(), null, row, row);
		idle(0);
	}

	@Test
	public void tapOrLongPressShowsTheFileInfoAndAnUnreadableFileItsPathOnly() throws Exception {
		File broken = new File(folder.getRoot(), "Delta.mp3");
		// Three bytes that are not audio, so the file can be listed but its details cannot be
		// read.
		Files.write(broken.toPath(), new byte[] {1, 2, 3});
		MediaLibrary.install(folder.getRoot());
		launch();
		// A drag of only 2 by 1 pixels counts as a tap on the player area and opens the
		// information for the current track, Alpha. Alpha is untagged, so all its tag fields are
		// empty.
		drag(100, 100, 102, 101);
		assertEquals("File : " + alpha.getPath() + "\n\nSize : " + size(alpha) + " Mb\nBitrate : 128 Kbps \nDuration : 0:39 min\n"
				+ "Album : \nTitle : \nArtist : \nGenre : \nYear : ", info());

		longPressRow(2);
		// Bravo's 400 frames of about 26 ms each are reported as 0:10.
		assertEquals("File : " + bravo.getPath() + "\n\nSize : " + size(bravo) + " Mb\nBitrate : 128 Kbps \nDuration : 0:10 min\n"
				+ "Album : Zulu\nTitle : Beta\nArtist : Zed\nGenre : Jazz\nYear : 1999", info());

		// Row 4 is the unreadable Delta.mp3, placed after the three fixture tracks.
		longPressRow(4);
		assertEquals("File : " + broken.getPath() + "\n\n", info());
	}

	@Test
	public void swipeDownCyclesTheEightThemes() {
		launch();
		int[] colours = {0xFF9F998B, 0xFF53CDFF, 0xFF00D493, 0xFFF48B3A, 0xFFD2283C, 0xFFFF277D, 0xFF000000, 0xFF384248};
		int[] buttons = {R.drawable.closelistbuttongrey, R.drawable.closelistbuttonblue, R.drawable.closelistbuttongreen,
				R.drawable.closelistbuttonorange, R.drawable.closelistbuttonred, R.drawable.closelistbuttonpink,
				R.drawable.closelistbuttonblack, R.drawable.closelistbuttonal};
		for (int theme = 0; theme < 8; theme++) {
			drag(100, 100, 100, 300);
			// After the first swipe the saved theme is (0 + 1) % 8 + 1 = 2. After the eighth it is
			// (7 + 1) % 8 + 1 = 1, so the cycle wraps back to the start.
			assertEquals((theme + 1) % 8 + 1, settings().getInt("Theme", 0));
			assertEquals(colours[theme], ((ColorDrawable) main.findViewById(R.id.progressbar).getBackground()).getColor());
			assertEquals(colours[theme], ((ColorDrawable) main.findViewById(R.id.order4).getBackground()).getColor());
			assertEquals(buttons[theme], art(main.findViewById(R.id.closelist)));
		}
	}

	@Test
	public void rotationCropsTheCoverAgain() {
		launch();
		tapRow(2);
		// The landscape qualifier is set before configurationChange, so the activity lays out
		// again with the landscape player area.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// the 300x300 cover cropped to the landscape player area (470x268)
		BitmapDrawable cover = (BitmapDrawable) main.findViewById(R.id.player).getBackground();
		assertEquals(300, cover.getBitmap().getWidth());
		// The full width of 300 is kept, and the height is cut to match the area's shape, roughly
		// 300 × 268 / 470.
		assertEquals(172, cover.getBitmap().getHeight());
	}
}
