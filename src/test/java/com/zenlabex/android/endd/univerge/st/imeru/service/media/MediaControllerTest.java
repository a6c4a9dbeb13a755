/*
 * Builds MediaController with Robolectric, wraps the binder from onBind in IMediaController and
 * checks the integer result of each call in order. setCrossfade goes first, then setVelocity, and
 * only then tones. uninitAudio comes last, after which getStatus reads 1. The second test shadows
 * AudioTrack with EngineFixture.Track, so the samples the service writes can be inspected.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;

/**
 * The media service through its binder: initialize (tone generators, engine, mixer plugin),
 * initAudio (playback), a dial tone started and stopped, and back to uninitialized.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {

	@Test
	public void initializePlayDialToneAndUninitialize() throws Exception {
		MediaController service = Robolectric.buildService(MediaController.class).create().get();
		IMediaController media = IMediaController.Stub.asInterface(service.onBind(new Intent()));

		assertEquals(1, media.setCrossfade(0, 0, 200, 1));
		// After the first setCrossfade, getCodec reads 2; after uninitAudio it reads 0.
		assertEquals(2, media.getCodec());
		// a second initialize is refused
		assertEquals(-1, media.setCrossfade(0, 0, 200, 1));
		assertEquals(1, media.setVelocity(1.0F, 0, 0, 0));

		ToneRequest dial = new ToneRequest();
		dial.toneId = 0;
		dial.loop = 1;
		dial.gain = 50;
		assertEquals(1, media.addListener(1, dial));
		assertTrue(media.isAvailable(1));
		// getTrackInfo(1) returns 1 while tone 1 plays and stops it, so isAvailable(1) turns
		// false.
		assertEquals(1, media.getTrackInfo(1));
		assertFalse(media.isAvailable(1));

		// a tone from a WAV file that is not 16 kHz mono 16-bit is refused before it plays
		ToneRequest wave = new ToneRequest();
		wave.loop = 1;
		wave.useWaveFile = 1;
		wave.waveFile = "/nonexistent/hold.wav";
		// -2, not 1: the file is checked when the tone is added, and a missing path is refused as
		// well.
		assertEquals(-2, media.addListener(6, wave));

		assertEquals(1, media.uninitAudio());
		assertEquals(1, media.getStatus());
		assertEquals(0, media.getCodec());
	}

	@Test
	@Config(shadows = EngineFixture.Track.class)
	public void dialToneIsHeardAfterTheToneModeChanges() throws Exception {
		MediaController service = Robolectric.buildService(MediaController.class).create().get();
		IMediaController media = IMediaController.Stub.asInterface(service.onBind(new Intent()));
		assertEquals(1, media.setCrossfade(0, 0, 200, 1));
		assertEquals(1, media.setVelocity(1.0F, 0, 0, 0));
		// the backup server's tone mode, set after playback was initialized
		assertEquals(1, media.selectTrack("JP", 2));

		ToneRequest dial = new ToneRequest();
		dial.toneId = 0;
		dial.loop = 1;
		dial.gain = 50;
		EngineFixture.Track.written.clear();
		assertEquals(1, media.addListener(1, dial));
		// Playback runs on its own thread, so Track output is polled every 10 ms for up to 3 s.
		long end = System.currentTimeMillis() + 3000;
		while (!loud() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(loud());

		assertEquals(1, media.uninitAudio());
		assertEquals(1, media.getStatus());
	}

	/**
	 * True once any written sample reaches a magnitude of 1000, so silence or faint noise fails;
	 * blocks from any write count.
	 */
	private static boolean loud() {
		for (short[] block : EngineFixture.Track.written) {
			for (short sample : block) {
				if (Math.abs(sample) >= 1000) {
					return true;
				}
			}
		}
		return false;
	}
}
