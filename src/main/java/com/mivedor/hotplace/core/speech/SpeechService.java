package com.mivedor.hotplace.core.speech;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mivedor.hotplace.structure.json.core.speech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloudspeech.StreamingRecognizer;

/**
 * Bound service that streams one utterance of microphone audio at a time to the speech
 * recogniser and reports the recognised candidates to its listeners. Listeners are called on the
 * service's worker thread, not on the main thread.
 */
public class SpeechService extends Service {

    public interface Listener {
        /**
         * @param results the candidates, each with its text and confidence
         * @param isFinal true when the utterance is over and these are its last results
         */
        void onSpeechRecognized(ArrayList<speech> results, boolean isFinal);
    }

    private final IBinder binder = new SpeechBinder();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private StreamingRecognizer recognizer = null;
    private long sentBytes = 0;

    /** Returns the service behind the binder handed to onServiceConnected. */
    public static SpeechService from(IBinder binder) {
        return ((SpeechBinder) binder).getService();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Opens a new utterance for audio at the given sample rate; an open one is dropped. */
    public synchronized void startRecognizing(int sampleRate) {
        recognizer = new StreamingRecognizer(sampleRate);
        sentBytes = 0;
    }

    /** Streams the first size bytes of data into the open utterance; ignored when none is open. */
    public synchronized void recognize(byte[] data, int size) {
        if (recognizer == null) {
            return;
        }
        recognizer.write(data, size);
        sentBytes += size;
    }

    /**
     * Closes the open utterance. When audio was streamed into it, the listeners get its results as
     * final ones (possibly none). Without an open utterance nothing happens.
     */
    public synchronized void finishRecognizing() {
        if (recognizer == null) {
            return;
        }
        final StreamingRecognizer finished = recognizer;
        final boolean hadAudio = sentBytes > 0;
        recognizer = null;
        sentBytes = 0;
        if (!hadAudio) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<speech> results = new ArrayList<speech>();
                for (StreamingRecognizer.Alternative alternative : finished.finish()) {
                    results.add(new speech(alternative.transcript, alternative.confidence));
                }
                for (Listener listener : listeners) {
                    listener.onSpeechRecognized(results, true);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            recognizer = null;
        }
        listeners.clear();
        worker.shutdown();
        super.onDestroy();
    }

    private class SpeechBinder extends Binder {
        SpeechService getService() {
            return SpeechService.this;
        }
    }
}
