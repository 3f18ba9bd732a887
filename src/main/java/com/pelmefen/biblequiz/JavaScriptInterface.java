/*
 * Lets JavaScript in a WebView play bundled audio: the page calls showToast with an asset path,
 * and Play streams that asset through a new MediaPlayer that releases itself when playback ends.
 */
package com.pelmefen.biblequiz;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }

    /** Play an audio file from the assets folder, called from the web page */
    @JavascriptInterface
    public void showToast(String audiofile) {
        // The exposed name aside, this only plays the named asset.
        Play(audiofile);

    }

    public void Play(final String filename) {

        try {
            // openFd gives the asset's offset and length within the packaged file, which
            // setDataSource needs to read just that slice.
            AssetFileDescriptor desc = mContext.getAssets().openFd(filename);

            long start = desc.getStartOffset();
            long length = desc.getLength();

            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(desc.getFileDescriptor(), start, length);

            desc.close();

            // prepare blocks the calling thread until the media is ready to start.
            mediaPlayer.prepare();
            mediaPlayer.start();


            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                }
            });
        }catch (Exception e){
            // A missing asset or any playback error is logged and the call returns without
            // playing.
            Log.e("JavaScriptInterface", "Cannot play " + filename, e);
        }

    }
}
