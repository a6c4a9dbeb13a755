/*
 * Checks the G.711 codec and the error concealer with synthetic tones. The first test encodes and
 * decodes one 160-sample frame of a 1 kHz sine at 8 kHz through modes 1 and 2, and requires every
 * sample to come back within a size-dependent bound. The second feeds eight 80-sample subframes of
 * a tone into the concealer, then asks it to fill one lost subframe.
 */
package codec.g711;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import codec.conceal.ErrorConcealer;

import org.junit.Test;

public class G711CodecTest {

	/** A 20 ms frame through each law comes back within the law's quantisation step. */
	@Test
	public void muLawAndALawRoundTrip() {
		short[] pcm = new short[160];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) (12000 * Math.sin(2 * Math.PI * 1000 * i / 8000.0));
		}
		G711Codec codec = new G711Codec();
		for (int mode = 1; mode <= 2; mode++) {
			G711Encoder enc = G711Codec.createEncoder(mode);
			G711Decoder dec = G711Codec.createDecoder(mode);
			byte[] coded = new byte[160];
			assertEquals(160, codec.encode(enc, pcm, pcm.length, coded, 0));
			short[] out = new short[160];
			assertEquals(160, codec.decode(dec, coded, coded.length, 0, out));
			for (int i = 0; i < pcm.length; i++) {
				// The bound grows with the sample's size. For a sample of 12000 it is 1500; for
				// any sample below 512 it stays at 64.
				int step = Math.max(64, Math.abs(pcm[i]) / 8);
				assertTrue("mode " + mode + " sample " + i, Math.abs(out[i] - pcm[i]) <= step);
			}
		}
	}

	/** A subframe lost in a steady 160 Hz tone is filled with the tone's continuation (output trails by 30 samples). */
	@Test
	public void lostSubframeContinuesTheTone() {
		ErrorConcealer plc = new ErrorConcealer();
		short[] sub = new short[80];
		int n = 0;
		for (int f = 0; f < 8; f++) {
			for (int i = 0; i < 80; i++, n++) {
				// A period of 50 samples at 8000 samples per second gives the 160 Hz tone. n runs
				// on across subframes, so the tone has no seams.
				sub[i] = (short) (8000 * Math.sin(2 * Math.PI * n / 50));
			}
			plc.finishFrame(sub, 0);
		}
		plc.conceal(sub, 0);
		for (int i = 0; i < 80; i++) {
			// After the loop n is 640. Sample i of the concealed subframe is compared with the
			// tone at n + i - 30, within 64.
			double expected = 8000 * Math.sin(2 * Math.PI * (n + i - 30) / 50);
			assertTrue("sample " + i + ": " + sub[i] + " vs " + expected, Math.abs(sub[i] - expected) <= 64);
		}
	}
}
