/*
 * Plays one audio file in a dialog with a play/pause image and a seek bar. The file name and the
 * displayed text come from the "PLAYER_DIALOG" preferences, so a caller has to write AUDIO_ID and
 * CONTENT there before building the dialog. The first tap streams the file; onPrepared starts
 * playback and begins a 100 ms loop that moves the seek bar, and later taps toggle pause.
 * Dismissing the dialog ends the loop and releases the player.
 */
package com.example.ofir.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class PlayerDialog extends Dialog {
    private Button bGoBack;
    private TextView tvText;
    private ImageView ivPlay;
    private SeekBar seekBar;
    private Activity mActivity;
    private MediaPlayer mediaPlayer;
    /**
     * isPlaying turns true once the stream is prepared; inPause is true only while playback is
     * paused. Together they decide what a tap on the play image does.
     */
    private boolean isPlaying, inPause;
    private String audioID, content;
    /**
     * Milliseconds from the player, kept as doubles and cast to int for the seek bar.
     */
    private double startTime, finalTime;
    private Handler myHandler;

    public PlayerDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_player);

        tvText = (TextView)findViewById(R.id.tvPDtext);
        ivPlay = (ImageView) findViewById(R.id.ivPDplay);
        seekBar = (SeekBar) findViewById(R.id.sbPD);
        bGoBack = (Button) findViewById(R.id.bPDback);

        mActivity = activity;
        mediaPlayer = new MediaPlayer();
        isPlaying = false;
        inPause = false;
        startTime = 0;
        finalTime = 0;
        myHandler = new Handler();

        SharedPreferences sharedPreferences = activity.getSharedPreferences("PLAYER_DIALOG",Context.MODE_PRIVATE);
        // A missing key falls back to "NONE", which then becomes the file name in the stream
        // address.
        audioID = sharedPreferences.getString("AUDIO_ID", "NONE");
        content = sharedPreferences.getString("CONTENT", "NONE");
        tvText.setText("                               "+content);

        initButtons();
    }
    private void initButtons(){
        bGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerDialog.this.dismiss();
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: playing and not paused pauses, paused resumes, and anything else,
                // including a tap while a load is still pending, resets the player and starts
                // loading again.
                if(isPlaying && !inPause){
                    mediaPlayer.pause();
                    inPause = true;
                    ivPlay.setImageResource(R.drawable.play_icon);
                } else if (inPause){
                    mediaPlayer.start();
                    inPause = false;
                    ivPlay.setImageResource(R.drawable.pause_icon);
                } else {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource("http://www.site.example/IxteVia/audio_files/"+audioID);
                        // prepareAsync() loads the stream without blocking this click, and playback
                        // starts in onPrepared. On a load error isPlaying stays false, so the next
                        // tap tries again.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, R.string.mediaplayer_load_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                isPlaying = true;

                ivPlay.setImageResource(R.drawable.pause_icon);
                // The seek bar's range is the track length in milliseconds, so its progress can be
                // set straight from getCurrentPosition.
                finalTime = mediaPlayer.getDuration();
                startTime = mediaPlayer.getCurrentPosition();
                seekBar.setMax((int) finalTime);
                seekBar.setProgress((int) startTime);
                myHandler.postDelayed(UpdateSongTime, 100);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(mActivity, R.string.mediaplayer_load_error, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the player does not go on to call
                // a completion listener.
                return true;
            }
        });
    }

    /**
     * Reschedules itself every 100 ms on the dialog's Handler until dismiss removes it; each run
     * copies the current position to the seek bar.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);
        }
    };

    /**
     * Closing the dialog also stops playback, ends the seek bar's updates and releases the player.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mediaPlayer.stop();
        // The callback is removed before release, since a run after it would call
        // getCurrentPosition on a released player.
        myHandler.removeCallbacks(UpdateSongTime);
        mediaPlayer.release();
    }
}
