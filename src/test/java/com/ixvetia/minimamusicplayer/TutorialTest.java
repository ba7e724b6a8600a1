/*
 * Tests the tutorial that a first launch opens, and how the close button and Back close it in two
 * steps: the first hides the overlays, and the second saves TutorialOnStart as 8 and finishes.
 * open() builds Tutorial from the intent that Main started. A later first launch then opens no
 * tutorial.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialTest extends Screen {

	private Tutorial open() {
		firstLaunch();
		return Robolectric.buildActivity(Tutorial.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void assertHidden(Tutorial tutorial, boolean hidden) {
		// These three views are the overlays that the first step hides.
		for (int id : new int[] {R.id.tutorial1, R.id.playlisttuto, R.id.songnametuto}) {
			assertEquals(hidden ? View.INVISIBLE : View.VISIBLE, tutorial.findViewById(id).getVisibility());
		}
	}

	@Test
	public void closeButtonFirstHidesTheOverlaysThenSavesAndFinishes() {
		Tutorial tutorial = open();
		assertHidden(tutorial, false);

		tutorial.findViewById(R.id.closetutorial).performClick();
		assertHidden(tutorial, true);
		assertFalse(tutorial.isFinishing());
		// The first step saves nothing yet.
		assertFalse(settings().contains("TutorialOnStart"));

		tutorial.findViewById(R.id.closetutorial).performClick();
		assertTrue(tutorial.isFinishing());
		// The default of 7 makes sure that the 8 read back was really saved.
		assertEquals(8, settings().getInt("TutorialOnStart", 7));

		controller.pause().stop().destroy();
		// firstLaunch() writes no TutorialOnStart itself, so only the saved value can keep Main
		// from opening the tutorial again.
		firstLaunch();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backTakesTheSameTwoSteps() {
		Tutorial tutorial = open();
		tutorial.onBackPressed();
		assertHidden(tutorial, true);
		assertFalse(tutorial.isFinishing());

		tutorial.onBackPressed();
		assertTrue(tutorial.isFinishing());
		assertEquals(8, settings().getInt("TutorialOnStart", 7));
	}
}
