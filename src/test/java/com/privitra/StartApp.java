package com.privitra;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The README's start command: puts the media of -Dmedia.dir on the device's storage, scans it,
 * starts the launcher activity and prints what its screen shows. Not part of the test run.
 */
public class StartApp extends OnDevice {

    @Test
    public void start() throws Exception {
        // Copies every file in the folder to Download. listFiles returns null if the folder does
        // not exist.
        for (File file : new File(System.getProperty("media.dir", "stubs/media")).listFiles()) {
            addMedia(file, external("Download"), file.getName());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        final RecyclerView home = page(activity, 0);
        // A toast instead of a list also ends the wait, so an empty Home does not run until the
        // timeout.
        waitFor(() -> home.getAdapter().getItemCount() > 0 || ShadowToast.shownToastCount() > 0);

        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // names lays out each page at a fixed size, so only rows that fit are printed.
            System.out.println("[" + pager.getAdapter().getPageTitle(page) + "] " + names(page(activity, page)));
        }
    }
}
