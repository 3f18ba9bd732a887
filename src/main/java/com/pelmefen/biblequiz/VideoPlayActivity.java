/*
 * Plays one video full screen from the URL in the "Url" extra, first rewriting an asset URL into a
 * raw-resource URI. On creation it requests audio focus and registers a receiver for the
 * becoming-noisy broadcast. Losing focus, unplugging headphones or pausing the activity pauses the
 * player. onDestroy abandons focus and unregisters the receiver, so the setup in onCreate and the
 * teardown there must stay paired.
 */
package com.pelmefen.biblequiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.util.PopUpAds;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

public class VideoPlayActivity extends NetworkCheckActivity {

    private BetterVideoPlayer player;
    String url;
    AudioManager mAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_play);
        PopUpAds.LoadInterstitialAds(this.getApplicationContext());

        PaidActivity.isNetworkAvailable(this);

        url = getIntent().getStringExtra("Url");

        player = (BetterVideoPlayer) findViewById(R.id.player);
        if (url.startsWith("file:///android_asset/")) {
            url = getRawUrl();
        }
        player.setSource(Uri.parse(url));

        audioManager();
        registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    // Maps an asset URL to a raw resource URI, dropping the file extension
    private String getRawUrl() {
        String rawUri = url.replace("file:///android_asset/", "android.resource://" + getPackageName() + "/");
        return rawUri.substring(0, rawUri.lastIndexOf('.'));
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }

    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Gain and transient ducking are ignored. Full or transient loss pauses playback, and
            // playback does not resume when focus returns.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                    break;
            }
        }
    };

    private void audioManager() {

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager != null) {
            // From API 26 focus is requested with an AudioFocusRequest for speech media that
            // accepts delayed gain; older versions use the stream-based call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(onAudioFocusChangeListener).build());
            } else
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * ACTION_AUDIO_BECOMING_NOISY arrives when output is about to switch to the speaker, for
     * example when headphones are unplugged. Playback pauses so the video does not start playing
     * aloud.
     */
    BroadcastReceiver onHeadPhoneDetect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null && player.isPlaying())
                player.pause();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setup from onCreate. unregisterReceiver throws if the receiver is not
        // registered.
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        unregisterReceiver(onHeadPhoneDetect);
    }
}
