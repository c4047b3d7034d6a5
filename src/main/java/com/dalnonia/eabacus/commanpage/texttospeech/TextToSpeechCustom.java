package com.dalnonia.eabacus.commanpage.texttospeech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One app-wide speech engine that the exercise screens speak their numbers through. Screens may set
 * their own progress listener on {@link #textToSpeech}; until they do, the Runnables handed to
 * {@link #play(String, Runnable, Runnable, Runnable, int)} run on the utterance's start, end or error.
 */
public class TextToSpeechCustom {
    public static TextToSpeech textToSpeech;

    private final Map<String, Runnable[]> callbacks = new ConcurrentHashMap<>();
    private boolean muted;

    public TextToSpeechCustom(Context context) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> { });
        }
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                run(utteranceId, 0, false);
            }

            @Override
            public void onDone(String utteranceId) {
                run(utteranceId, 1, true);
            }

            @Override
            public void onError(String utteranceId) {
                run(utteranceId, 2, true);
            }
        });
    }

    private void run(String utteranceId, int which, boolean last) {
        Runnable[] r = last ? callbacks.remove(utteranceId) : callbacks.get(utteranceId);
        if (r != null && r[which] != null) {
            r[which].run();
        }
    }

    public void play(String text) {
        if (!muted) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
    }

    /** Speaks text with the utterance id "text_position", which the screens' listeners split on "_". */
    public void play(String text, Runnable onStart, Runnable onDone, Runnable onError, int position) {
        if (muted) {
            return;
        }
        String utteranceId = text + "_" + position;
        callbacks.put(utteranceId, new Runnable[]{onStart, onDone, onError});
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    public void setPlaySilence(long ms) {
        if (!muted) {
            textToSpeech.playSilentUtterance(ms, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void setSpeed(float rate) {
        textToSpeech.setSpeechRate(rate);
    }

    public void mute() {
        muted = true;
        textToSpeech.stop();
    }

    public void unmute() {
        muted = false;
    }
}
