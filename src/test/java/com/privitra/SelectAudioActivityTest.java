/*
 * Tests SelectAudioActivity against two scanned audio files in different folders and one video.
 * The list should show only the audio files, newest first. A tap sets ConstantClass.fileAudio and
 * opens AddSound. A confirmed long press deletes that file from storage and from the media table,
 * and leaves the other file alone.
 */
package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.privitra.activity.AddSound;
import com.privitra.audiochanger.R;
import com.privitra.myvideos.ConstantClass;
import com.privitra.selectaudio.SelectAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

public class SelectAudioActivityTest extends OnDevice {
    private String older;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        older = addMedia(new File(MEDIA, AUDIO), external("Music"), "older.mp3");
        addMedia(new File(MEDIA, VIDEO), external("Movies"), "clip.mp4");
        // Added last, so it is the newest file; the clip added before it is a video, which the
        // list must leave out.
        addMedia(new File(MEDIA, AUDIO), external("Download"), "newer.mp3");
        SelectAudioActivity activity = Robolectric.buildActivity(SelectAudioActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view2);
        // The list loads on another thread, so wait until the adapter has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void listsEveryAudioNewestFirst() {
        assertEquals(Arrays.asList("newer.mp3", "older.mp3"), names(list));
        // Once the list has loaded, the loading thread must have ended.
        assertNoThreadLeft();
    }

    @Test
    public void tapSetsTheAudioAndOpensAddSound() {
        // The list must be laid out before getChildAt can return a row.
        names(list);
        // Row 1 is older.mp3.
        list.getChildAt(1).performClick();
        assertEquals(older, ConstantClass.fileAudio);
        assertEquals(AddSound.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void longPressDeletesThatAudioOnceConfirmed() {
        names(list);
        list.getChildAt(1).performLongClick();
        // The file is deleted only after the dialog's positive button is pressed.
        confirm();

        assertGone(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, older);
        assertEquals(Arrays.asList("newer.mp3"), names(list));
        // The other audio file, in a different folder, must survive.
        assertTrue(new File(external("Download"), "newer.mp3").exists());
    }
}
