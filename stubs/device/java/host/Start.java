// The start, not a test: builds Main as the host does (created, started, resumed) under Robolectric,
// on the folder of audio files named on the command line, and prints what the screen then shows:
// the title line and the playlist rows. Robolectric starts only through its JUnit runner, so main()
// runs this class through JUnitCore. See the README for the command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixvetia.minimamusicplayer.Main;
import com.ixvetia.minimamusicplayer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		// A system property, since the test runs in Robolectric's own copy of this class
		System.setProperty("music", args[0]);
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		MediaLibrary.install(new File(System.getProperty("music")));
		Main main = Robolectric.buildActivity(Main.class).create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.songname)).getText());
		ListAdapter rows = main.getListView().getAdapter();
		for (int row = 0; row < rows.getCount(); row++) {
			System.out.println(row + ": " + rows.getItem(row));
		}
	}
}
