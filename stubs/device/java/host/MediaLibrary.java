// Stand-in for the device's media library, which Robolectric lacks: a content provider for the
// authority "media" that scans a folder of audio files into an in-memory SQLite table and answers
// queries with their own selection, arguments and sort order. For each file that it can read (MP3
// through mp3agic, WAV through javax.sound.sampled) it registers the real duration with Robolectric's
// MediaPlayer shadow and the file's metadata with its MediaMetadataRetriever shadow; a file neither
// reads gets nothing, so it fails as an unplayable file would.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

public class MediaLibrary extends ContentProvider {

	private static File folder;
	private SQLiteDatabase database;

	/** Serves the audio files below folder as the device's media store, for the test that calls it. */
	public static void install(File folder) {
		MediaLibrary.folder = folder;
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		// Only these six columns exist; the device's media table has many more, including _id.
		database.execSQL("CREATE TABLE audio (_data TEXT, date_added INTEGER, album TEXT, title TEXT,"
				+ " _display_name TEXT, artist TEXT)");
		try (Stream<Path> files = Files.walk(folder.toPath())) {
			files.filter(Files::isRegularFile).forEach(file -> scan(file.toFile()));
		} catch (Exception e) {
			throw new IllegalStateException("cannot scan " + folder, e);
		}
		return true;
	}

	private void scan(File file) {
		String path = file.getAbsolutePath(), name = file.getName();
		String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		String artist = "<unknown>", album = "<unknown>";
		ID3v1 tag = null;
		long duration = -1, bitrate = 0;
		try {
			Mp3File mp3 = new Mp3File(file);
			duration = mp3.getLengthInMilliseconds();
			bitrate = mp3.getBitrate() * 1000L;
			tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
		} catch (Exception notMp3) {
			try {
				AudioFileFormat wav = AudioSystem.getAudioFileFormat(file);
				AudioFormat format = wav.getFormat();
				duration = (long) (wav.getFrameLength() * 1000L / format.getFrameRate());
				bitrate = (long) (format.getFrameRate() * format.getFrameSize() * 8);
			} catch (Exception unreadable) {
			}
		}
		if (tag != null) {
			title = tag.getTitle() != null ? tag.getTitle() : title;
			artist = tag.getArtist() != null ? tag.getArtist() : artist;
			album = tag.getAlbum() != null ? tag.getAlbum() : album;
		}
		if (duration >= 0) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
			describe(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
			describe(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(bitrate));
			if (tag != null) {
				describe(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, tag.getAlbum());
				describe(path, MediaMetadataRetriever.METADATA_KEY_TITLE, tag.getTitle());
				describe(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, tag.getArtist());
				describe(path, MediaMetadataRetriever.METADATA_KEY_GENRE, tag.getGenreDescription());
				describe(path, MediaMetadataRetriever.METADATA_KEY_YEAR, tag.getYear());
			}
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Media.DATA, path);
		row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
		row.put(MediaStore.Audio.Media.ALBUM, album);
		row.put(MediaStore.Audio.Media.TITLE, title);
		row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Audio.Media.ARTIST, artist);
		database.insert("audio", null, row);
	}

	private static void describe(String path, int key, String value) {
		if (value != null) {
			ShadowMediaMetadataRetriever.addMetadata(path, key, value);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so every uri reads this one table, unlike the device's provider,
		// which answers each uri separately.
		return database.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every uri, where the device's provider gives a MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the media library is read from its folder");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the media library is read from its folder");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the media library is read from its folder");
	}
}
