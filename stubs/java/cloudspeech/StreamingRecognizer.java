/*
 * Stand-in for the cloud speech recognition service that the app streams microphone audio to.
 * No recogniser is reachable here, so this stand-in collects the audio of one utterance and, when
 * the utterance ends, hands back the text set with setRecognisedText (nothing when none is set or
 * no audio came in).
 */
package cloudspeech;

import java.util.ArrayList;
import java.util.List;

public class StreamingRecognizer {

    /** One recognition alternative: the text and the recogniser's confidence from 0 to 1. */
    public static class Alternative {
        public final String transcript;
        public final float confidence;

        public Alternative(String transcript, float confidence) {
            this.transcript = transcript;
            this.confidence = confidence;
        }
    }

    private static volatile String recognisedText = null;
    private static volatile float recognisedConfidence = 0f;

    private long audioBytes = 0;
    private boolean finished = false;

    /** Sets what the next finished utterances are recognised as; null recognises nothing. */
    public static void setRecognisedText(String text, float confidence) {
        recognisedText = text;
        recognisedConfidence = confidence;
    }

    /** The sample rate of the audio to come; nothing is recognised from the audio itself here. */
    public StreamingRecognizer(int sampleRate) {
    }

    /** Sends the first size bytes of 16-bit PCM audio. Ignored once the utterance is finished. */
    public synchronized void write(byte[] data, int size) {
        if (!finished && data != null && size > 0) {
            audioBytes += Math.min(size, data.length);
        }
    }

    /** Ends the utterance and returns its alternatives, best first; empty when nothing was recognised. */
    public synchronized List<Alternative> finish() {
        finished = true;
        List<Alternative> results = new ArrayList<Alternative>();
        String text = recognisedText;
        if (text != null && audioBytes > 0) {
            results.add(new Alternative(text, recognisedConfidence));
        }
        return results;
    }
}
