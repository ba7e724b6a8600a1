/*
 * Tests what Main and its Notification service do once the player is in the background: the
 * notification that is posted, its buttons, and pausing when headphones are unplugged or a call
 * comes in. The helpers read the notification posted under id 2094 from the shadow
 * NotificationManager and inflate its content view to read the song label and the play/pause icon.
 * leave() must run before tap() because tap() reuses the service controller that leave() builds.
 * Each helper idles the main looper so that posted work runs before the assertions. Playback state
 * is read from the static Main.Player, which is the same player for the activity and the service.
 */
package com.ixvetia.minimamusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import host.MediaLibrary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class BackgroundTest extends Screen {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null until leave() builds the service; tap() and the call test both depend on it.
	 */
	private ServiceController<Notification> service;

	private android.app.Notification posted() {
		// Returns null when nothing is posted under this id, which is how the tests show that the
		// notification was cancelled.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2094);
	}

	private View shown() {
		// The content view is inflated again on every call, so each read sees the notification
		// that was posted last.
		return posted().contentView.apply(app, new FrameLayout(app));
	}

	private String song() {
		return ((TextView) shown().findViewById(R.id.notificationsong)).getText().toString();
	}

	private int image() {
		ImageView image = shown().findViewById(R.id.notificationplaypauseimage);
		// getCreatedFromResId gives the drawable resource the icon was made from, so it can be
		// compared with the R.drawable constants.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Leaves the player: Main stops and starts the Notification service, which the host creates. */
	private void leave() {
		// Pausing and stopping the activity is what makes Main start the service. The started
		// intent is checked to be for Notification and is then passed as it is to the built
		// service, along with any extras Main put in it.
		controller.pause().stop();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Notification.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1 are used here; tap() delivers later commands with start id 2.
		service = Robolectric.buildService(Notification.class, started).create().startCommand(0, 1);
		idle(0);
	}

	/** A notification button: the system starts the service with its PendingIntent's intent. */
	private void tap(int id) {
		// Clicking the inflated view fires its PendingIntent, which Robolectric records as a
		// started service. That intent is then delivered to the existing service instance, so the
		// service does not start over.
		shown().findViewById(id).performClick();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		idle(0);
	}

	private void unplug() {
		// The looper is idled so that the registered receiver handles the broadcast before the
		// test checks the player.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		idle(0);
	}

	@Test
	public void leavingPostsTheNotificationAndComingBackRemovesIt() {
		launch();
		leave();
		assertEquals("Alpha", song());
		assertEquals(R.drawable.notificationpause, image());
		assertTrue(Main.Player.isPlaying());

		// When the activity comes back to the front, the notification must be cancelled.
		controller.restart().resume();
		assertNull(posted());
	}

	@Test
	public void leavingWithNothingLoadedFinishes() throws Exception {
		// The library is replaced with an empty folder before the launch, so no track is loaded.
		MediaLibrary.install(folder.newFolder("empty"));
		launch();
		controller.pause().stop();
		// With nothing to play, stopping finishes the activity instead of posting a notification.
		assertTrue(main.isFinishing());
		assertNull(posted());

		// the finished player hears no more calls
		controller.destroy();
		ring(TelephonyManager.CALL_STATE_RINGING);
		// The play button blinks when playback is paused, so a missing animation shows that the
		// ringing state reached no listener.
		assertNull(main.findViewById(R.id.play).getAnimation());
	}

	@Test
	public void notificationButtonsPlayPauseAndSkip() {
		// Shuffle is turned off so that Next moves deterministically from Alpha to row 2.
		settings().edit().putBoolean("Musicrandom", false).commit();
		launch();
		leave();
		tap(R.id.notificationplaypause);
		assertFalse(Main.Player.isPlaying());
		assertEquals(R.drawable.notificationplay, image());
		tap(R.id.notificationplaypause);
		assertTrue(Main.Player.isPlaying());
		assertEquals(R.drawable.notificationpause, image());

		tap(R.id.notificationnext);
		assertEquals("Zed - Beta", song());
		// The saved index counts row 0 as the empty placeholder, so Bravo is saved as 2.
		assertEquals(2, settings().getInt("MusicPlaying", 0));
		assertTrue(Main.Player.isPlaying());

		// paused from the notification, the player shows it on coming back and resumes where it was
		tap(R.id.notificationplaypause);
		// The position is captured right after the pause from the notification, to compare it
		// after the return.
		int position = Main.Player.getCurrentPosition();
		// as on a device, a paused player refuses a new data source
		shadowOf(Main.Player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		controller.restart().resume();
		View play = main.findViewById(R.id.play);
		assertEquals(R.drawable.playerplay, art(play));
		assertNotNull(play.getAnimation());
		press(play);
		assertTrue(Main.Player.isPlaying());
		// An unchanged position shows that the return kept the loaded track and did not reload it
		// from the start.
		assertEquals(position, Main.Player.getCurrentPosition());
	}

	@Test
	public void unpluggingHeadphonesPausesInFrontAndInTheBackground() {
		launch();
		unplug();
		assertFalse(Main.Player.isPlaying());
		// The icon changes to play, which shows that the unplug was handled by the activity
		// itself.
		assertEquals(R.drawable.playerplay, art(main.findViewById(R.id.play)));

		// Playback is resumed before leaving, so the background case starts from a playing track.
		press(main.findViewById(R.id.play));
		leave();
		assertEquals(R.drawable.notificationpause, image());
		unplug();
		assertFalse(Main.Player.isPlaying());
		assertEquals(R.drawable.notificationplay, image());
	}

	@Test
	public void aCallPausesInFrontAndInTheBackground() {
		launch();
		ring(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(Main.Player.isPlaying());
		assertEquals(R.drawable.playerplay, art(main.findViewById(R.id.play)));

		ring(TelephonyManager.CALL_STATE_IDLE);
		press(main.findViewById(R.id.play));
		leave();
		// OFFHOOK pauses playback just as RINGING does.
		ring(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(Main.Player.isPlaying());
		assertEquals(R.drawable.notificationplay, image());

		// the service, once destroyed, posts no notification on a call
		controller.restart().resume();
		// The service is destroyed after the activity returns. The call states that follow must
		// not post a notification again.
		service.destroy();
		ring(TelephonyManager.CALL_STATE_IDLE);
		ring(TelephonyManager.CALL_STATE_RINGING);
		assertNull(posted());
	}

	private void ring(int state) {
		// READ_PHONE_STATE is granted before the state is set. The new state then reaches the
		// registered listeners, and the looper is idled so that their work runs.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		idle(0);
	}
}
