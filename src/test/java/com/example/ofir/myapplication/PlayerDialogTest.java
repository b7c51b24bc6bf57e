/*
 * Tests the audio dialog opened from a law's play icon, using Robolectric's ShadowMediaPlayer in
 * place of real playback. The media info registered for the law's audio source sets the track
 * length and whether preparation completes. The tests tap the play icon, run the main looper to
 * deliver callbacks, and check the player state, the icon and the seek bar. PlayerDialog's private
 * fields are read by reflection, so the tests depend on the names mediaPlayer, myHandler and
 * UpdateSongTime.
 */
package com.example.ofir.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogTest {
    /**
     * ShadowMediaPlayer looks up media info by data source, so this must match the source the
     * dialog sets for the first law.
     */
    private static final DataSource LAW_1 = DataSource.toDataSource("http://www.site.example/IxteVia/audio_files/law1.mp3");

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    /** Taps the first law's play icon. */
    private static PlayerDialog openFirstLaw() {
        MainActivity main = MainActivityTest.start();
        ListView laws = main.findViewById(R.id.lvDailyLaws);
        laws.getAdapter().getView(0, null, laws).findViewById(R.id.ivDLPlay).performClick();
        return (PlayerDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertIcon(int icon, PlayerDialog dialog) {
        assertEquals(icon, shadowOf(((ImageView) dialog.findViewById(R.id.ivPDplay)).getDrawable()).getCreatedFromResId());
    }

    private static ShadowMediaPlayer player(PlayerDialog dialog) {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(dialog, "mediaPlayer"));
    }

    private static State state(PlayerDialog dialog) {
        return player(dialog).getState();
    }

    private static State tap(PlayerDialog dialog) {
        dialog.findViewById(R.id.ivPDplay).performClick();
        return state(dialog);
    }

    @Test
    public void lawIsPlayedPausedResumedAndStoppedOnBack() {
        // MediaInfo takes a duration of 90000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(LAW_1, new ShadowMediaPlayer.MediaInfo(90000, 0));
        PlayerDialog dialog = openFirstLaw();
        assertEquals("A blessing is said before eating bread.", ((TextView) dialog.findViewById(R.id.tvPDtext)).getText().toString().trim());

        // The first tap only starts asynchronous preparation. Running the main looper delivers the
        // prepared callback, after which playback starts.
        assertEquals(State.PREPARING, tap(dialog));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, state(dialog));
        assertIcon(R.drawable.pause_icon, dialog);
        // The seek bar range is set from the track duration.
        assertEquals(90000, ((SeekBar) dialog.findViewById(R.id.sbPD)).getMax());
        assertEquals(State.PAUSED, tap(dialog));
        assertIcon(R.drawable.play_icon, dialog);
        assertEquals(State.STARTED, tap(dialog));
        assertIcon(R.drawable.pause_icon, dialog);

        // Back closes the dialog, releases the player (state END) and removes the pending progress
        // updates.
        dialog.findViewById(R.id.bPDback).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(State.END, state(dialog));
        assertFalse(((Handler) ReflectionHelpers.getField(dialog, "myHandler")).hasCallbacks(ReflectionHelpers.getField(dialog, "UpdateSongTime")));
    }

    @Test
    public void failedLoadShowsAnErrorAndTheNextTapTriesAgain() {
        // With a preparation delay of -1, preparation does not complete on its own, so the test
        // raises an IO error through the error listener.
        ShadowMediaPlayer.addMediaInfo(LAW_1, new ShadowMediaPlayer.MediaInfo(90000, -1));
        PlayerDialog dialog = openFirstLaw();
        tap(dialog);
        player(dialog).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(dialog.getContext().getString(R.string.mediaplayer_load_error), ShadowToast.getTextOfLatestToast());
        assertIcon(R.drawable.play_icon, dialog);

        // Clears the registered media info so the new entry, with a delay of 0, applies to the
        // retry.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(LAW_1, new ShadowMediaPlayer.MediaInfo(90000, 0));
        tap(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, state(dialog));
    }
}
