package com.ixvetia.minimamusicplayer;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Makes the tests' MP3 files: frames of silence, about 26 ms each, and tags written with mp3agic. */
final class Music {

	/**
	 * Only static factories are used, so no instance is made.
	 */
	private Music() {
	}

	/** An untagged MP3 of the given number of frames. */
	static File mp3(File folder, String name, int frames) throws Exception {
		File file = new File(folder, name);
		// The rest of each frame stays zero, which gives silence. At about 26 ms a frame, 1530
		// frames last about 40 s (shown as 0:39) and 400 about 10 s.
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0x64;
		try (OutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++) {
				out.write(frame);
			}
		}
		return file;
	}

	/** A tagged MP3; cover, when not null, is its album image (a PNG). */
	static File mp3(File folder, String name, int frames, String artist, String title, String album, byte[] cover)
			throws Exception {
		// mp3agic will not save over the file it read. The untagged frames therefore go to a
		// ".part" file, which is deleted once the tagged copy is written.
		File plain = mp3(folder, name + ".part", frames);
		ID3v24Tag tag = new ID3v24Tag();
		tag.setArtist(artist);
		tag.setTitle(title);
		tag.setAlbum(album);
		tag.setGenreDescription("Jazz");
		tag.setYear("1999");
		if (cover != null) {
			tag.setAlbumImage(cover, "image/png");
		}
		Mp3File mp3 = new Mp3File(plain);
		mp3.setId3v2Tag(tag);
		File file = new File(folder, name);
		mp3.save(file.getPath());
		plain.delete();
		return file;
	}

	/** A WAV of one second of silence. */
	static File wav(File folder, String name) throws Exception {
		File file = new File(folder, name);
		// The format is 8000 Hz, 16-bit, mono. 16000 bytes / 2 bytes per sample = 8000 samples,
		// which is one second.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	/** A PNG of one colour. */
	static byte[] png(int width, int height) throws Exception {
		// A new TYPE_INT_RGB image has all pixels zero, so the PNG is black.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
