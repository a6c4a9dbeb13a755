/*
 * Holds mutable per-stream G.729 state as public short fields and fixed-size arrays. The encoder
 * and decoder bridges each create one and pass it to StateUtil to reset, encode or decode, so the
 * same object carries state from one frame to the next.
 */
package codec.g729.state;

public class G729EncoderState {
	public short[] lspHistory = new short[3];
	public short[] pitchMemory = new short[7];
	public short pitchLag = 0;
	public short[] filterState = new short[7];
	public short gainIndex = 0;
	public short[] codebookIndex = new short[3];
	public short[] lspIndex = new short[3];
	public short[] lspTrack = new short[3];
	public short[] excitationMemory = new short[7];
	public short pitchGainSmooth = 0;
	public short[] gainMemory = new short[7];
	public short[] lspPrevious = new short[3];
	public short[] lspCurrent = new short[3];
	public short frameCount=0;
	public short sampleCount=0;
	public short bitrateMode=0;
	public short subframeIndex=0;
	public short errorCount=0;
	public short seedHigh=0;
	public short seedLow=0;
	public short lastEnergy=0;
	public short[] synthesisBuffer = new short[24];
	public short synthesisOffset = 0;
	public short[] outputBuffer = new short[24];
}
