/*
 * Robolectric tests for AddSound, built on OnDevice. Before each test, one video and one audio
 * file are copied to external storage, scanned, and set as the chosen files, and then the activity
 * is created. The tests cover the labels and button routes, a full save through the dialog checked
 * with ffprobe (which must be on the host's PATH), and the rejection of a blank name or one
 * already taken.
 */
package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.privitra.activity.AddSound;
import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.dialogs.DialogSaveMovie_MixSound;
import com.privitra.myvideos.ConstantClass;
import com.privitra.myvideos.VideoNoSoundActivity;
import com.privitra.selectaudio.SelectAudioActivity;
import com.privitra.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class AddSoundTest extends OnDevice {
    private AddSound activity;

    @Before
    public void start() throws Exception {
        // The ConstantClass fields are static, so each test sets them afresh before onCreate reads
        // them.
        ConstantClass.fileIn = addMedia(new File(MEDIA, VIDEO), external("Movies"), "clip.mp4");
        ConstantClass.fileAudio = addMedia(new File(MEDIA, AUDIO), external("Music"), "song.mp3");
        activity = Robolectric.buildActivity(AddSound.class).setup().get();
    }

    /** Opens the save dialog, types the name (or keeps the offered one when null) and presses OK. */
    private String save(String name) {
        activity.findViewById(R.id.btnSave).performClick();
        DialogSaveMovie_MixSound dialog = (DialogSaveMovie_MixSound) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edit_file_name);
        if (name != null) {
            field.setText(name);
        }
        // The name is read before OK is pressed, so that when the offered default is kept, that is
        // what the caller gets back.
        String typed = field.getText().toString();
        dialog.findViewById(R.id.buttonOK).performClick();
        // Idling the main looper lets posted work such as toasts run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return typed;
    }

    @Test
    public void showsTheChosenFilesAndOpensTheirScreens() {
        // A contains check, because each label starts with a "Video: " or "Audio: " prefix.
        assertTrue(((TextView) activity.findViewById(R.id.txtVideo)).getText().toString().contains("clip.mp4"));
        assertTrue(((TextView) activity.findViewById(R.id.txtAudio)).getText().toString().contains("song.mp3"));
        activity.findViewById(R.id.btnSelectAudio).performClick();
        // nextStarted removes the intent it returns, so each assertion sees the activity started
        // by the click just before it.
        assertEquals(SelectAudioActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btnSelectVideo).performClick();
        assertEquals(VideoNoSoundActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSaveMovie_MixSound);
    }

    @Test
    public void saveWritesTheVideoWithTheAudioAndMyVideosListsIt() throws Exception {
        // Passing null keeps the name that the dialog offers.
        String name = save(null);
        // The restart arrives only after the save has finished, so the test polls for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must match exactly: MainActivity is started in a new task, with the old task
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        File saved = new File(StorageUtils.FOLDER_APP, name + ".mp4");
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", saved.getPath()).start();
        // ffprobe prints one codec_type per stream, so "video\naudio" means exactly one video
        // stream followed by one audio stream.
        assertEquals("video\naudio", new String(probe.getInputStream().readAllBytes()).trim());
        assertEquals(0, probe.waitFor());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Only the saved file is expected, because setUpDevice empties FOLDER_APP before each
        // test.
        assertEquals(Arrays.asList(saved.getName()), names(page(main, 1)));
    }

    @Test
    public void anEmptyOrTakenNameSavesNothing() throws Exception {
        // A name of only spaces counts as empty.
        save("   ");
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
        // Creating the file first makes the dialog see the name as taken.
        new File(StorageUtils.FOLDER_APP, "taken.mp4").createNewFile();
        save("taken");
        assertEquals("File name already existed", ShadowToast.getTextOfLatestToast());
        // The folder still holds only the file made here, so neither attempt wrote anything.
        assertEquals(Arrays.asList("taken.mp4"), Arrays.asList(new File(StorageUtils.FOLDER_APP).list()));
    }
}
