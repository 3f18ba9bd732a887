/*
 * Plays one audio track named by the "Url" extra, rewriting asset URLs into android.resource URIs
 * first. onCreate builds the MediaPlayer and starts playback at once through autoPlay, which runs
 * the Player task: setDataSource and prepare run off the main thread, then onPostExecute starts
 * playback, sizes the seek bar and begins polling every 100ms. Two shared flags tie the paths
 * together: playPause (playback wanted, polling continues) and initialStage (player must be
 * prepared before start). The play button, focus loss, headphone unplug, onPause and track
 * completion all update these flags. Audio focus and the noisy receiver are set up in onCreate and
 * released in onDestroy.
 */
package com.pelmefen.biblequiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.PopUpAds;
import com.github.ybq.android.spinkit.SpinKitView;

public class AudioPlayActivity extends NetworkCheckActivity {

    ImageButton imgPlay;
    String audioUrl;
    private MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView txtCurrent, txtEnd;
    RelativeLayout lytBottom;
    SpinKitView spinKitView;

    /**
     * playPause true means playback is requested and keeps the seek polling alive; initialStage
     * true means the player is idle and must go through Player before it can start.
     */
    private boolean playPause, initialStage = true;
    AudioManager mAudioManager;
    /**
     * Created with the activity on the main thread, so run executes there and may touch views.
     */
    private final Handler seekHandler = new Handler();
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss pause playback; other focus changes are ignored,
            // so playback does not resume by itself when focus returns.
            if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    imgPlay.setImageResource(R.drawable.bvp_action_play);
                    playPause = false;
                    mediaPlayer.pause();
                }
            }
        }
    };
    /**
     * Receives ACTION_AUDIO_BECOMING_NOISY, sent when output is about to move to the speaker, such
     * as when headphones are unplugged, and pauses so playback doesn't continue aloud.
     */
    BroadcastReceiver onHeadPhoneDetect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                imgPlay.setImageResource(R.drawable.bvp_action_play);
                playPause = false;
                mediaPlayer.pause();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        PopUpAds.LoadInterstitialAds(getApplicationContext());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only warns; playback is still attempted without a network.
        if (!PaidActivity.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
        }

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        // The theme's accent color, used to tint the loading spinner.
        int accentColor = typedValue.data;

        audioUrl = getIntent().getStringExtra("Url");
        // Asset paths are turned into resource URIs, because MediaPlayer is given a Uri and the
        // asset form is swapped for the package resource form.
        if (audioUrl.startsWith("file:///android_asset/")) {
            audioUrl = getRawUrl();
        }

        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);
        spinKitView.setColor(accentColor);
        seekBar = (SeekBar) findViewById(R.id.seeker);
        txtCurrent = (TextView) findViewById(R.id.position);
        txtEnd = (TextView) findViewById(R.id.duration);
        lytBottom = (RelativeLayout) findViewById(R.id.bvp_include_relativelayout);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        imgPlay = (ImageButton) findViewById(R.id.btnPlayPause);
        // Runs before the click listener exists; at this point playPause is false and initialStage
        // is true, so it always starts the first preparation.
        autoPlay();
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!playPause) {
                    imgPlay.setImageResource(R.drawable.bvp_action_pause);

                    if (initialStage) {
                        // Only spaces are encoded before Uri.parse; other characters pass through
                        // unchanged.
                        new Player().execute(audioUrl.replace(" ", "%20"));
                    } else {
                        if (!mediaPlayer.isPlaying()){
                            mediaPlayer.start();
                            playPause = true;
                            seekUpdation();
                        }
                    }
                    // Set even while preparation is still running, so a second press before it
                    // finishes takes the pause branch.
                    playPause = true;

                } else {
                    imgPlay.setImageResource(R.drawable.bvp_action_play);

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    playPause = false;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by seekUpdation; without it,
                // every poll would seek the player to its own position.
                if (fromUser) {
                    txtCurrent.setText(milliSecondsToTimer(progress));
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        audioManager();

        // The matching unregisterReceiver is in onDestroy.
        registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

    }
    private String getRawUrl() {
        String raw_name = audioUrl.replace("file:///android_asset/", "android.resource://" + getPackageName() + "/");
        return raw_name.substring(0, raw_name.lastIndexOf('.'));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the focus and the receiver taken in onCreate.
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        unregisterReceiver(onHeadPhoneDetect);

        if (mediaPlayer != null) {
            // Nulling the field after release lets a Player task still running see that the
            // activity is gone and return early.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            // Drops any pending poll so run is not called on the released player.
            seekHandler.removeCallbacks(run);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Leaving the screen pauses and shows the play icon; clearing playPause ends the
            // polling loop at its next tick, and nothing resumes playback when the screen returns.
            imgPlay.setImageResource(R.drawable.bvp_action_play);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            playPause = false;
        }
    }

    /**
     * Mirrors the player's position and duration into the seek bar and labels, then reposts itself
     * every 100ms while playPause is true, so the loop ends one tick after playPause goes false.
     */
    public void seekUpdation() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        txtCurrent.setText(milliSecondsToTimer(mediaPlayer.getCurrentPosition()));
        txtEnd.setText(milliSecondsToTimer(mediaPlayer.getDuration()));

        if (playPause) {
            seekHandler.postDelayed(run, 100);
        }
    }

    /**
     * Converts milliseconds to h:m:ss, showing hours only when non-zero and padding only the
     * seconds: 3725000 gives "1:2:05" and 65000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliSeconds) {
        String finalTimerString = "";
        String secondsString;

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) ((milliSeconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60) % (1000 * 60) / 1000));

        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString += minutes + ":" + secondsString;

        return finalTimerString;
    }
    /**
     * Uses the same branching as the play button's handler, so both paths keep playPause and
     * initialStage in step.
     */
    private void autoPlay(){
        if (!playPause) {
            imgPlay.setImageResource(R.drawable.bvp_action_pause);
            if (initialStage) {
                new Player().execute(audioUrl.replace(" ", "%20"));
            } else {
                if (!mediaPlayer.isPlaying()){
                    mediaPlayer.start();
                    playPause = true;
                    seekUpdation();
                }
            }
            playPause = true;

        } else {
            imgPlay.setImageResource(R.drawable.bvp_action_play);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            playPause = false;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after the back navigation has been handled by super.
        PopUpAds.ShowInterstitialAds(AudioPlayActivity.this);

    }

    /**
     * prepare blocks until the source is ready, which for a network stream can take a while, so it
     * runs in doInBackground instead of on the main thread.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared;
            try {
                mediaPlayer.setDataSource(AudioPlayActivity.this, Uri.parse(strings[0]));
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion puts the player back to idle through stop and reset, and
                        // setting initialStage makes the next press set the data source and
                        // prepare again.
                        initialStage = true;
                        playPause = false;
                        imgPlay.setImageResource(R.drawable.bvp_action_play);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                mediaPlayer.prepare();
                prepared = true;
            } catch (Exception e) {
                // Any failure in setting the source or preparing is logged and reported as false.
                Log.e("MyAudioStreamingApp", "" + e.getMessage());
                prepared = false;
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The activity may have been destroyed while preparing
            if (mediaPlayer == null) {
                return;
            }
            // The spinner is hidden whether or not preparation succeeded.
            spinKitView.setVisibility(View.GONE);
            if (!aBoolean) {
                // Not prepared. A second run, started while the first was preparing, fails on the
                // prepared player and leaves it playing. Otherwise the player goes back to idle and
                // the play button shows, so a press prepares it again.
                if (initialStage) {
                    mediaPlayer.reset();
                    playPause = false;
                    imgPlay.setImageResource(R.drawable.bvp_action_play);
                }
                return;
            }
            // The bottom controls appear only after a successful prepare.
            lytBottom.setVisibility(View.VISIBLE);
            mediaPlayer.start();
            initialStage = false;
            // The maximum is in milliseconds, so seek bar progress values equal player positions.
            seekBar.setMax(mediaPlayer.getDuration());
            seekUpdation();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spinKitView.setVisibility(View.VISIBLE);
            lytBottom.setVisibility(View.GONE);
        }
    }

    /**
     * On API 26 and later it asks for focus through an AudioFocusRequest that marks the content as
     * speech and accepts delayed focus; older versions use the stream-based request. Either way
     * the same listener receives later focus changes.
     */
    private void audioManager() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                AudioFocusRequest mFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(mAudioAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                                .build();
                mAudioManager.requestAudioFocus(mFocusRequest);
            } else {
                mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }
}
