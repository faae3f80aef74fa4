/*
 * Tests VideoNoSoundActivity, which lists the videos in FOLDER_APP. Setup adds one video elsewhere
 * and two videos in that folder, then waits for the list to load. A long press opens a popup menu
 * with edit, share and delete, and menuOnSecondItem drives it. Toolbar up goes to MainActivity,
 * and back goes to AddSound even without mounted storage. shareVideo must give a content uri from
 * the media table along with a subject.
 */
package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.privitra.activity.AddSound;
import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.myvideos.ConstantClass;
import com.privitra.myvideos.VideoNoSoundActivity;
import com.privitra.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;

public class VideoNoSoundActivityTest extends OnDevice {
    private String first;
    private VideoNoSoundActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        // A video outside FOLDER_APP, which must not be listed.
        addMedia(new File(MEDIA, VIDEO), external("Movies"), "elsewhere.mp4");
        first = addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "first.mp4");
        // Added last, so second.mp4 is newest and first.mp4 sits at row 1.
        addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "second.mp4");
        activity = Robolectric.buildActivity(VideoNoSoundActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view1);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** Long-presses the second item and picks an entry of its menu. */
    private void menuOnSecondItem(int entry) {
        // The list must be laid out before getChildAt can return a row.
        names(list);
        list.getChildAt(1).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with the chosen item, instead of clicking a view in
        // the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(entry));
    }

    @Test
    public void listsTheAppFolderVideosNewestFirst() {
        assertEquals(Arrays.asList("second.mp4", "first.mp4"), names(list));
        assertNoThreadLeft();
    }

    @Test
    public void listsVideosPastTheAdRows() throws Exception {
        // Twelve more videos make 14 in the folder, so the list runs past its ad rows.
        for (int i = 3; i <= 14; i++) {
            addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "v" + i + ".mp4");
        }
        // A new activity, because the one from setup loaded its list before these files existed.
        RecyclerView all = (RecyclerView) Robolectric.buildActivity(VideoNoSoundActivity.class).setup().get().findViewById(R.id.recycler_view1);
        waitFor(() -> all.getAdapter().getItemCount() > 0);
        // Newest first, the order is v14 to v3 (12 names), then second.mp4, then first.mp4 at
        // index 13.
        assertEquals("first.mp4", names(all).get(13));
    }

    @Test
    public void editOpensAddSoundWithThatVideo() {
        menuOnSecondItem(R.id.edit);
        // Edit stores the path returned by addMedia.
        assertEquals(first, ConstantClass.fileIn);
        assertEquals(AddSound.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareOffersThatVideo() {
        menuOnSecondItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A share from the menu uses the file uri of the path.
        assertEquals(Uri.fromFile(new File(first)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesThatVideoOnceConfirmed() {
        menuOnSecondItem(R.id.delete);
        confirm();

        // Gone from both the disk and the video media table.
        assertGone(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, first);
        // The list refreshes and shows only the remaining video.
        assertEquals(Arrays.asList("second.mp4"), names(list));
    }

    @Test
    public void upGoesHomeAndBackToAddSound() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The up button is an ImageButton child of the toolbar, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The up intent was already taken by nextStarted, so the next one is the intent started by
        // back.
        activity.onBackPressed();
        assertEquals(AddSound.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backWithoutStorageGoesToAddSound() {
        // Storage is unmounted before the activity is built, so it starts with no folder to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        VideoNoSoundActivity bare = Robolectric.buildActivity(VideoNoSoundActivity.class).setup().get();
        bare.onBackPressed();
        assertEquals(AddSound.class.getName(), nextStarted().getComponent().getClassName());
        // Back also finishes the activity, not only starts AddSound.
        assertTrue(bare.isFinishing());
    }

    @Test
    public void shareVideoSharesTheScannedUri() {
        activity.shareVideo("clip", first);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(first, dataOf(stream));
        // The subject is the name passed to shareVideo.
        assertEquals("clip", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
