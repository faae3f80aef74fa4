package com.privitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.privitra.activity.MainActivity;
import com.privitra.application.ApplicationClass;
import com.privitra.audiochanger.R;
import com.privitra.fragment.ExtractedMusicFragment;
import com.privitra.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends OnDevice {

    @Test
    public void startsWithToolbarAndTwoPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app instanceof ApplicationClass);
        assertEquals("Audio Changer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("My videos", pager.getAdapter().getPageTitle(1));
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ExtractedMusicFragment);
    }
}
