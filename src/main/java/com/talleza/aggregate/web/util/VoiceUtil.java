package com.talleza.aggregate.web.util;

import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.brateria.android.toolkit.application.SWApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks announcements one after another on the music stream. Texts given before the engine is
 * ready wait and are spoken once it is.
 */
public class VoiceUtil implements TextToSpeech.OnInitListener {

    private static VoiceUtil instance;
    private TextToSpeech textToSpeech;
    private boolean ready;
    private final List<String> pending = new ArrayList<>();
    private int utterance;

    private VoiceUtil() {
        textToSpeech = new TextToSpeech(SWApplication.getInstance().getApplicationContext(), this);
    }

    public static synchronized VoiceUtil getInstance() {
        if (instance == null) {
            instance = new VoiceUtil();
        }
        return instance;
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ready = true;
            for (String text : pending) {
                speak(text);
            }
            pending.clear();
        }
    }

    /**
     * Queues the text after what is being spoken.
     */
    public synchronized void addSounds(String text, AudioManager audioManager) {
        if (ready) {
            speak(text);
        } else {
            pending.add(text);
        }
    }

    private void speak(String text) {
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params, "voice" + (utterance++));
    }

    /**
     * Stops what is being spoken and drops what is queued.
     */
    public synchronized void stopPlay() {
        pending.clear();
        if (ready) {
            textToSpeech.stop();
        }
    }
}
