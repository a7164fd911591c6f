package com.mivedor.hotplace.core.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono audio from the microphone on its own thread and cuts it into utterances:
 * an utterance starts with the first loud buffer and ends after a stretch of quiet (or when it
 * gets too long). The callback hears of each utterance's start, its audio and its end on the
 * recording thread; an end caused by stop or dismiss is reported on the caller's thread.
 */
public class VoiceRecorder {

    public interface Callback {
        /** A new utterance begins; onVoice follows with its audio. */
        void onVoiceStart();

        /** Audio of the current utterance: the first size bytes of data. */
        void onVoice(byte[] data, int size);

        /** The current utterance is over. */
        void onVoiceEnd();
    }

    private static final int[] SAMPLE_RATES = {16000, 11025, 22050, 44100};
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /** A buffer with any sample louder than this counts as voice. */
    private static final int VOICE_AMPLITUDE = 1500;
    /** Quiet time that ends an utterance. */
    private static final long END_OF_SPEECH_MILLIS = 2000;
    /** Longest utterance; a longer one is ended and the next voice starts a new one. */
    private static final long MAX_UTTERANCE_MILLIS = 30 * 1000;

    private final Callback callback;

    private AudioRecord audioRecord = null;
    private volatile Thread thread = null;
    private byte[] buffer = null;
    private int sampleRate = 0;
    private boolean recogable = false;

    private final Object lock = new Object();
    private long utteranceStartMillis = -1;
    private long lastVoiceMillis = -1;

    public VoiceRecorder(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the microphone and starts recording. When no sample rate can be opened, nothing is
     * recorded and getRecogable returns false.
     */
    public void start() {
        stop();
        audioRecord = openAudioRecord();
        recogable = audioRecord != null;
        if (audioRecord == null) {
            return;
        }
        audioRecord.startRecording();
        final AudioRecord record = audioRecord;
        final byte[] data = buffer;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(record, data);
            }
        }, "VoiceRecorder");
        thread.start();
    }

    /** Stops recording and ends an utterance in progress. Safe to call from the callback. */
    public void stop() {
        Thread running = thread;
        thread = null;
        audioRecord = null;
        if (running != null) {
            running.interrupt();
        }
        dismiss();
    }

    /** Ends the utterance in progress, if any; recording goes on and the next voice starts a new one. */
    public void dismiss() {
        boolean ended;
        synchronized (lock) {
            ended = utteranceStartMillis >= 0;
            utteranceStartMillis = -1;
            lastVoiceMillis = -1;
        }
        if (ended) {
            callback.onVoiceEnd();
        }
    }

    /** Sample rate of the recording, in Hz; 0 before a successful start. */
    public int getSampleRate() {
        return sampleRate;
    }

    /** Whether the microphone could be opened by the last start. */
    public boolean getRecogable() {
        return recogable;
    }

    private AudioRecord openAudioRecord() {
        for (int rate : SAMPLE_RATES) {
            int minSize = AudioRecord.getMinBufferSize(rate, CHANNEL, ENCODING);
            if (minSize <= 0) {
                continue;
            }
            try {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, CHANNEL, ENCODING, minSize);
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    sampleRate = rate;
                    buffer = new byte[minSize];
                    return record;
                }
                record.release();
            } catch (RuntimeException e) {
                // No permission or no microphone at this rate: try the next one.
            }
        }
        return null;
    }

    private void readLoop(AudioRecord record, byte[] data) {
        try {
            while (thread == Thread.currentThread()) {
                int size = record.read(data, 0, data.length);
                if (size <= 0) {
                    if (size < 0) {
                        break;
                    }
                    continue;
                }
                handleBuffer(data, size);
            }
        } finally {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // Never started.
            }
            record.release();
        }
    }

    private void handleBuffer(byte[] data, int size) {
        long now = System.currentTimeMillis();
        boolean loud = isLoud(data, size);
        boolean starting = false;
        boolean inUtterance;
        synchronized (lock) {
            if (loud) {
                if (utteranceStartMillis < 0) {
                    utteranceStartMillis = now;
                    starting = true;
                }
                lastVoiceMillis = now;
            }
            inUtterance = utteranceStartMillis >= 0;
        }
        if (!inUtterance) {
            return;
        }
        if (starting) {
            callback.onVoiceStart();
        }
        callback.onVoice(data, size);
        boolean over;
        synchronized (lock) {
            over = utteranceStartMillis >= 0
                    && (now - lastVoiceMillis > END_OF_SPEECH_MILLIS || now - utteranceStartMillis > MAX_UTTERANCE_MILLIS);
        }
        if (over) {
            dismiss();
        }
    }

    /** True when any 16-bit little-endian sample in the buffer is louder than VOICE_AMPLITUDE. */
    private static boolean isLoud(byte[] data, int size) {
        for (int i = 0; i + 1 < size; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            if (Math.abs(sample) > VOICE_AMPLITUDE) {
                return true;
            }
        }
        return false;
    }
}
