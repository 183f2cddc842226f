package com.example.zwjxt.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * Plays a lecture chapter's audio in the background once the player screen is left. It is driven
 * by startService intents with action "NET_MUSIC_SERVICE" and the int extra "MSG": 24 plays the
 * address in "url" from "position" (ms), 23 pauses, 25 stops, 26 resumes. Its state goes out as
 * broadcasts that the home screen's floating controls read: NET_MUSIC_DURATION ("duration") and
 * NET_MUSIC_START once playing, NET_MUSIC_CURRENT ("currentTime", "duration") every second while
 * playing, NET_MUSIC_PERCENT ("percent" buffered), NET_MUSIC_PAUSE on pause and at the end, and
 * NET_UPDATE_ACTION when it stops.
 */
public class KjjtService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    public static final String ACTION = "NET_MUSIC_SERVICE";
    public static final int PLAY_MSG = 24;
    public static final int PAUSE_MSG = 23;
    public static final int STOP_MSG = 25;
    public static final int CONTINUE_MSG = 26;
    private static final int UPDATE_CURRENT = 1;

    private MediaPlayer mediaPlayer;
    private int position;

    /** Sends NET_MUSIC_CURRENT once a second while the player plays. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_CURRENT && mediaPlayer != null && mediaPlayer.isPlaying()) {
                Intent intent = new Intent("NET_MUSIC_CURRENT");
                intent.putExtra("currentTime", mediaPlayer.getCurrentPosition());
                intent.putExtra("duration", mediaPlayer.getDuration());
                send(intent);
                sendEmptyMessageDelayed(UPDATE_CURRENT, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            switch (intent.getIntExtra("MSG", 0)) {
                case PLAY_MSG:
                    play(intent.getStringExtra("url"), intent.getIntExtra("position", 0));
                    break;
                case PAUSE_MSG:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        handler.removeMessages(UPDATE_CURRENT);
                        send(new Intent("NET_MUSIC_PAUSE"));
                    }
                    break;
                case CONTINUE_MSG:
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        send(new Intent("NET_MUSIC_START"));
                        handler.sendEmptyMessage(UPDATE_CURRENT);
                    }
                    break;
                case STOP_MSG:
                    release();
                    send(new Intent("NET_UPDATE_ACTION"));
                    stopSelf();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /** Replaces whatever plays with url, started at position once it is prepared. */
    private void play(String url, int position) {
        release();
        this.position = position;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (position > 0) {
            mp.seekTo(position);
        }
        mp.start();
        Intent duration = new Intent("NET_MUSIC_DURATION");
        duration.putExtra("duration", mp.getDuration());
        send(duration);
        send(new Intent("NET_MUSIC_START"));
        handler.sendEmptyMessage(UPDATE_CURRENT);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Intent intent = new Intent("NET_MUSIC_PERCENT");
        intent.putExtra("percent", percent);
        send(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeMessages(UPDATE_CURRENT);
        send(new Intent("NET_MUSIC_PAUSE"));
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void release() {
        handler.removeMessages(UPDATE_CURRENT);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
