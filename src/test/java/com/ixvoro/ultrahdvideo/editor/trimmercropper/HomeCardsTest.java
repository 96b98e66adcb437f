/*
 * Runs three home cards end to end on a picked clip. Add music goes through the music list and the
 * volume screen to a mixed output, and convert writes an MP3. Reverse must open with the picked
 * uri even after the camera permission is refused. Outputs land in VEditor under external storage.
 * They are checked with ffprobe for streams and duration, and with ffmpeg's volumedetect for
 * loudness. After each save, submitName supplies the output name and the tests expect awaitJob to
 * report 100.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.BgMusicActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ConversionActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.IncreaseAudioActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ProgressBarActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.ReverseActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.VideoPickerActivity;
import com.xw.repo.BubbleSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home screen's add music, convert and reverse cards, each from the card through its screens. */
public class HomeCardsTest extends AppHost {
    @Test
    public void addMusicMixesThePickedTrackAtTheChosenVolumes() throws Exception {
        Uri video = clip("in.mp4", 160, 120, 2);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        // lavfi generates a four-second 880 Hz sine tone as the track to mix.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=4", song.getPath());
        Uri music = mediaUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        // The song is registered in the MediaStore audio table and given 4000 ms of media info for
        // Robolectric's MediaPlayer, which knows nothing of a data source unless info is added.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), music), new ShadowMediaPlayer.MediaInfo(4000, 0));

        VideoPickerActivity home = home(video);
        home.findViewById(R.id.addaudio_card).performClick();
        BgMusicActivity bg = follow(home, 2000);
        // The music list must return the audio table uri as its data and then finish, handing over
        // to the volume screen.
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, answer(bg, music).getData());
        assertTrue(bg.isFinishing());
        IncreaseAudioActivity audio = follow(bg, 2000);
        assertEquals("song", ((TextView) audio.findViewById(R.id.musicname)).getText().toString());

        // mediaPlayer is a private field of the screen, so reflection reads it to check play and
        // pause.
        Field field = IncreaseAudioActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(audio);
        // Comparing against the starting state lets the check hold whether or not playback began
        // by itself; two taps must flip it and then restore it.
        boolean wasPlaying = player.isPlaying();
        audio.findViewById(R.id.musicPlayPause).performClick();
        assertEquals(!wasPlaying, player.isPlaying());
        audio.findViewById(R.id.musicPlayPause).performClick();
        assertEquals(wasPlaying, player.isPlaying());

        audio.findViewById(R.id.musiccancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(player.isPlaying());
        assertFalse(audio.isFinishing());

        ((BubbleSeekBar) audio.findViewById(R.id.videoVolseekbar)).setProgress(0.1f);
        ((BubbleSeekBar) audio.findViewById(R.id.musciVolSeekbar)).setProgress(0f);
        audio.findViewById(R.id.saveIncrBg).performClick();
        submitName("mixed");
        follow(audio, 2000);
        assertEquals(100, awaitJob(30000));
        File out = new File(Environment.getExternalStorageDirectory(), "VEditor/mixed.mp4");
        // Exactly one video stream followed by one audio stream.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getPath()).trim());
        // The mix keeps the clip's length of about 2 s.
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.3);
        // The video's sound at a tenth, the music silent: far below the clip's own level.
        File in = new File(Environment.getExternalStorageDirectory(), "in.mp4");
        // A tenth in amplitude is 20·log10(0.1) = -20 dB, leaving 5 dB of margin against the 15 dB
        // check.
        assertTrue(maxVolume(out) < maxVolume(in) - 15);
    }

    @Test
    public void convertWritesTheSoundAsMp3() throws Exception {
        Uri video = clip("in.mp4", 160, 120, 2);
        VideoPickerActivity home = home(video);
        home.findViewById(R.id.convert_card).performClick();
        ConversionActivity convert = follow(home, 2000);
        // The convert screen shows its own player on entry.
        assertTrue(convert.findViewById(R.id.simpleExoPlayerConversion).isShown());
        convert.findViewById(R.id.saveConversion).performClick();
        submitName("sound");
        ProgressBarActivity progress = follow(convert, 2000);
        assertEquals(100, awaitJob(30000));
        File out = new File(Environment.getExternalStorageDirectory(), "VEditor/sound.mp3");
        assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", out.getPath()).trim());
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        // The progress screen names the written file.
        assertEquals("sound.mp3", ((TextView) progress.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void reverseCardOpensReverseWithThePickedVideoThoughTheCameraWasRefused() throws Exception {
        Uri video = clip("in.mp4", 160, 120, 2);
        // Only storage is granted up front, so the camera stays ungranted, and the prompt is then
        // answered with a refusal.
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        VideoPickerActivity home = start(new Intent(app(), VideoPickerActivity.class));
        answerPermissions(home, false);
        home.findViewById(R.id.captureNewVideo).performClick();
        answer(home, video);
        home.findViewById(R.id.reverse_card).performClick();
        ReverseActivity reverse = follow(home, 2000);
        // The picked uri reaches the reverse screen as a string extra.
        assertEquals(video.toString(), reverse.getIntent().getStringExtra("uri"));
        assertTrue(reverse.findViewById(R.id.simpleExoPlayerReverse).isShown());
        // A second tap opens the screen again.
        home.findViewById(R.id.reverse_card).performClick();
        // The second tap must start a new screen with the same uri.
        assertEquals(video.toString(), ((ReverseActivity) follow(home, 2000)).getIntent().getStringExtra("uri"));
    }

    private static double maxVolume(File file) {
        // volumedetect prints the peak to ffmpeg's log, and the null muxer writes no file. The
        // returned text is searched, so a line of max_volume: -20.5 dB parses to -20.5.
        Matcher m = Pattern.compile("max_volume: (\\S+) dB")
                .matcher(run("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        // Fails when no peak line is found, for example for a file without audio.
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
