package com.example.zwjxt._ui;

import android.content.Context;
import android.media.AudioManager;

/**
 * Changes the music volume by a vertical drag: a drag over the whole screen height moves it
 * through the whole range, and any drag moves it at least one step.
 */
public class AudioController {

    public static void turnDown(Context context, float distance, int screenHeight) {
        change(context, -steps(context, distance, screenHeight));
    }

    public static void turnup(Context context, float distance, int screenHeight) {
        change(context, steps(context, distance, screenHeight));
    }

    private static int steps(Context context, float distance, int screenHeight) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return Math.max(1, (int) (Math.abs(distance) / screenHeight * max));
    }

    private static void change(Context context, int delta) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + delta;
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
    }
}
