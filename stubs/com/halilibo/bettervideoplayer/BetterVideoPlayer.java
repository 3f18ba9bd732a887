// Stand-in for BetterVideoPlayer (not served here): Android's VideoView playing the given Uri, with
// a play/pause button over it.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.pelmefen.biblequiz.R;

/**
 * Has only a centred play/pause button, without the seek bar and time labels the library's player
 * shows.
 */
public class BetterVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final ImageButton btnPlayPause;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        btnPlayPause = new ImageButton(context);
        btnPlayPause.setImageResource(R.drawable.bvp_action_play);
        addView(btnPlayPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        btnPlayPause.setOnClickListener(v -> {
            if (isPlaying()) {
                pause();
            } else {
                videoView.start();
                btnPlayPause.setImageResource(R.drawable.bvp_action_pause);
            }
        });
        videoView.setOnCompletionListener(mp -> btnPlayPause.setImageResource(R.drawable.bvp_action_play));
    }

    public void setSource(Uri source) {
        videoView.setVideoURI(source);
    }

    public void pause() {
        videoView.pause();
        btnPlayPause.setImageResource(R.drawable.bvp_action_play);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
