/*
 * Tests for MainActivity and its two pages. Home should list every scanned video, in any folder,
 * newest first, with ad slots between the rows. A tap on a Home row sets fileIn and opens
 * AddSound. My videos should list only the videos in FOLDER_APP, play an item on tap and share it
 * on long press. shareVideo must hand out a content uri from the media table rather than a file
 * uri. The lists load off the main thread, so the tests wait with waitFor before reading them.
 */
package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.NativeExpressAdView;
import com.privitra.activity.AddSound;
import com.privitra.activity.MainActivity;
import com.privitra.application.ApplicationClass;
import com.privitra.audiochanger.R;
import com.privitra.fragment.ExtractedMusicFragment;
import com.privitra.fragment.HomeFragment;
import com.privitra.myvideos.ConstantClass;
import com.privitra.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends OnDevice {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithToolbarAndTwoPages() {
        MainActivity activity = start();
        assertTrue(app instanceof ApplicationClass);
        // The title comes from R.string.app_name.
        assertEquals("Audio Changer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("My videos", pager.getAdapter().getPageTitle(1));
        // instantiateItem returns the fragment the adapter holds for that page.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ExtractedMusicFragment);
    }

    @Test
    public void homeListsEveryVideoNewestFirstBetweenAdSlots() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 14; i++) {
            String name = String.format("v%02d.mp4", i);
            // Alternating between the Movies and DCIM folders shows that Home is not limited to
            // one folder.
            addMedia(new File(MEDIA, VIDEO), external(i % 2 == 0 ? "Movies" : "DCIM"), name);
            // Each file is added after the one before it, so inserting at the front builds the
            // newest-first order.
            expected.add(0, name);
        }
        // An audio file, which Home must not list.
        addMedia(new File(MEDIA, AUDIO), external("Music"), "song.mp3");
        MainActivity activity = start();
        RecyclerView home = page(activity, 0);
        waitFor(() -> home.getAdapter().getItemCount() > 0);

        // names skips the ad rows, because they have no fileName view.
        assertEquals(expected, names(home));
        for (int row : new int[]{5, 10, 15}) {
            // Ads sit at each positive multiple of 5, and a position p maps to item p - p/5. With
            // 14 videos the list runs 5 videos, an ad, 4 videos, an ad, 4 videos, an ad, and the
            // last video at position 16, since 16 - 3 = 13.
            assertTrue(home.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fileName) == null);
        }
        NativeExpressAdView nativeAd = (NativeExpressAdView) home.findViewHolderForAdapterPosition(15).itemView.findViewById(R.id.adView);
        // The ad slot at position 15 must be laid out as visible, not hidden.
        assertEquals(View.VISIBLE, ((View) nativeAd.getParent()).getVisibility());
    }

    @Test
    public void homeTapOpensAddSoundWithThatVideo() throws Exception {
        // Added first, so it is the older file and sits second in the newest-first list.
        String older = addMedia(new File(MEDIA, VIDEO), external("Movies"), "older.mp4");
        addMedia(new File(MEDIA, VIDEO), external("Movies"), "newer.mp4");
        RecyclerView home = page(start(), 0);
        waitFor(() -> home.getAdapter().getItemCount() > 0);
        // names lays out the list so that getChildAt finds the rows.
        names(home);

        // Row 1 maps to item 1 - 1/5 = 1, which is the older video.
        home.getChildAt(1).performClick();
        assertEquals(older, ConstantClass.fileIn);
        assertEquals(AddSound.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myVideosListsTheAppFolderAndPlaysOrSharesAnItem() throws Exception {
        // This video is outside FOLDER_APP, so My videos must not list it.
        addMedia(new File(MEDIA, VIDEO), external("Movies"), "elsewhere.mp4");
        // Twelve videos here plus two more make 14, which pushes the list past its ad rows.
        for (int i = 1; i <= 12; i++) {
            addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "old" + i + ".mp4");
        }
        String first = addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "first.mp4");
        addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "second.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(first)), "video/*");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        // Registers an activity for this VIEW intent, so that the tap resolves to a player.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, player);
        RecyclerView myVideos = page(start(), 1);

        List<String> shown = names(myVideos);
        assertEquals(Arrays.asList("second.mp4", "first.mp4"), shown.subList(0, 2));
        // Index 13 is the oldest of the 14 names, which shows that items past the ad rows still
        // get through.
        assertEquals("old1.mp4", shown.get(13));
        // Row 1 is first.mp4, the second-newest video.
        myVideos.getChildAt(1).performClick();
        Intent played = nextStarted();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals(Uri.fromFile(new File(first)), played.getData());

        myVideos.getChildAt(1).performLongClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A share from the list uses the file uri of the path.
        assertEquals(Uri.fromFile(new File(first)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myVideosShareVideoSharesTheScannedUri() throws Exception {
        String clip = addMedia(new File(MEDIA, VIDEO), StorageUtils.FOLDER_APP, "clip.mp4");
        MainActivity activity = start();
        ((ExtractedMusicFragment) activity.getSupportFragmentManager().getFragments().get(1)).shareVideo("clip", clip);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // dataOf looks the content uri up in the media table, and its _data column must be the
        // path of the clip.
        assertEquals(clip, dataOf(stream));
    }
}
