/*
 * Restores an encoder state object to its starting values and wraps codec entry points with
 * argument checks. resetState and resetStateCopy perform the same assignments, and both return at
 * once on null. encode rejects odd lengths and decodeWithOption rejects lengths under 40,
 * returning -1. Otherwise these two and decode pass every argument unchanged to CodecEngine and
 * return its result.
 */
package codec.state;

import codec.g729.state.G729EncoderState;

public class StateUtil {

    /**
     * Only the listed indexes are cleared: the first 24 of the two buffers, the first 7 of the
     * memory and filter arrays, and the first 3 of the index and lsp arrays. A shorter array
     * throws ArrayIndexOutOfBoundsException, and elements past those indexes keep their values.
     */
    public static void resetState(G729EncoderState state) {
        int i;

        if(state == null)
            return;

        state.lastEnergy = 0;
        state.synthesisOffset = 0;

        for(i=0; i<24; i++) {
            state.synthesisBuffer[i] = 0;
            state.outputBuffer[i] = 0;
        }

        state.lspHistory[0] = 0;
        state.lspHistory[1] = 0;
        state.lspHistory[2] = 0;

        state.pitchMemory[0] = 0;
        state.pitchMemory[1] = 0;
        state.pitchMemory[2] = 0;
        state.pitchMemory[3] = 0;
        state.pitchMemory[4] = 0;
        state.pitchMemory[5] = 0;
        state.pitchMemory[6] = 0;

        // pitchLag (32) and pitchGainSmooth (8) are the only fields given nonzero values, so a
        // reset state is not all zeros.
        state.pitchLag = 32;

        state.filterState[0] = 0;
        state.filterState[1] = 0;
        state.filterState[2] = 0;
        state.filterState[3] = 0;
        state.filterState[4] = 0;
        state.filterState[5] = 0;
        state.filterState[6] = 0;

        state.gainIndex = 0;

        state.codebookIndex[0] = 0;
        state.codebookIndex[1] = 0;
        state.codebookIndex[2] = 0;

        state.lspIndex[0] = 0;
        state.lspIndex[1] = 0;
        state.lspIndex[2] = 0;

        state.lspTrack[0] = 0;
        state.lspTrack[1] = 0;
        state.lspTrack[2] = 0;

        state.excitationMemory[0] = 0;
        state.excitationMemory[1] = 0;
        state.excitationMemory[2] = 0;
        state.excitationMemory[3] = 0;
        state.excitationMemory[4] = 0;
        state.excitationMemory[5] = 0;
        state.excitationMemory[6] = 0;

        state.pitchGainSmooth = 8;

        state.gainMemory[0] = 0;
        state.gainMemory[1] = 0;
        state.gainMemory[2] = 0;
        state.gainMemory[3] = 0;
        state.gainMemory[4] = 0;
        state.gainMemory[5] = 0;
        state.gainMemory[6] = 0;

        state.subframeIndex = 0;

        state.lspPrevious[0] = 0;
        state.lspPrevious[1] = 0;
        state.lspPrevious[2] = 0;
        state.lspCurrent[0] = 0;
        state.lspCurrent[1] = 0;
        state.lspCurrent[2] = 0;

        state.frameCount = 0;
        state.sampleCount = 0;
        state.bitrateMode = 0;
        state.errorCount = 0;
        state.seedHigh = 0;
        state.seedLow = 0;
    }


    /**
     * Resets the given state the same way as {@link #resetState}.
     * Does nothing if <enc_state> is null.
     */
    public static void resetStateCopy(G729EncoderState enc_state) {

        if(enc_state == null)
            return;

        int i;

        // Each assignment mirrors resetState in the same order, so a change to either method must
        // be copied to the other to keep them equivalent.
        enc_state.lastEnergy = 0;
        enc_state.synthesisOffset = 0;

        for(i=0; i<24; i++) {
            enc_state.synthesisBuffer[i] = 0;
            enc_state.outputBuffer[i] = 0;
        }

        enc_state.lspHistory[0] = 0;
        enc_state.lspHistory[1] = 0;
        enc_state.lspHistory[2] = 0;

        enc_state.pitchMemory[0] = 0;
        enc_state.pitchMemory[1] = 0;
        enc_state.pitchMemory[2] = 0;
        enc_state.pitchMemory[3] = 0;
        enc_state.pitchMemory[4] = 0;
        enc_state.pitchMemory[5] = 0;
        enc_state.pitchMemory[6] = 0;

        enc_state.pitchLag = 32;

        enc_state.filterState[0] = 0;
        enc_state.filterState[1] = 0;
        enc_state.filterState[2] = 0;
        enc_state.filterState[3] = 0;
        enc_state.filterState[4] = 0;
        enc_state.filterState[5] = 0;
        enc_state.filterState[6] = 0;

        enc_state.gainIndex = 0;

        enc_state.codebookIndex[0] = 0;
        enc_state.codebookIndex[1] = 0;
        enc_state.codebookIndex[2] = 0;

        enc_state.lspIndex[0] = 0;
        enc_state.lspIndex[1] = 0;
        enc_state.lspIndex[2] = 0;

        enc_state.lspTrack[0] = 0;
        enc_state.lspTrack[1] = 0;
        enc_state.lspTrack[2] = 0;

        enc_state.excitationMemory[0] = 0;
        enc_state.excitationMemory[1] = 0;
        enc_state.excitationMemory[2] = 0;
        enc_state.excitationMemory[3] = 0;
        enc_state.excitationMemory[4] = 0;
        enc_state.excitationMemory[5] = 0;
        enc_state.excitationMemory[6] = 0;

        enc_state.pitchGainSmooth = 8;

        enc_state.gainMemory[0] = 0;
        enc_state.gainMemory[1] = 0;
        enc_state.gainMemory[2] = 0;
        enc_state.gainMemory[3] = 0;
        enc_state.gainMemory[4] = 0;
        enc_state.gainMemory[5] = 0;
        enc_state.gainMemory[6] = 0;

        enc_state.subframeIndex = 0;

        enc_state.lspPrevious[0] = 0;
        enc_state.lspPrevious[1] = 0;
        enc_state.lspPrevious[2] = 0;
        enc_state.lspCurrent[0] = 0;
        enc_state.lspCurrent[1] = 0;
        enc_state.lspCurrent[2] = 0;

        enc_state.frameCount = 0;
        enc_state.sampleCount = 0;
        enc_state.bitrateMode = 0;
        enc_state.errorCount = 0;
        enc_state.seedHigh = 0;
        enc_state.seedLow = 0;
    }

    /**
     * A negative odd length leaves remainder -1, which is not above 0, so it is passed on. Even
     * lengths, 0 included, go straight through.
     */
    public static long encode(short[] samples, byte[] output, long length, G729EncoderState state, int option) {
        // odd lengths are rejected
        if(length % 2L > 0L)
            return -1L;

        return CodecEngine.encode(samples, output, length, state, option);
    }

    public static long decode(byte[] input, short[] output, int offset, long length, G729EncoderState state) {
        // No length check here, so lengths below 40 that decodeWithOption would refuse are passed
        // on.
        return CodecEngine.decode(input, output, offset, length, state);
    }

    public static long decodeWithOption(byte[] input, short[] output, int offset, long length, G729EncoderState state, int option) {
        // input shorter than 40 is rejected
        if(length < 40L)
            return -1L;

        // A length of exactly 40 passes, and the option argument is forwarded as given.
        return CodecEngine.decodeWithOption(input, output, offset, length, state, option);
    }
}
