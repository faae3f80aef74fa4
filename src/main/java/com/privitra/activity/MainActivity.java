/*
 * Launcher activity with a toolbar over a two-page ViewPager: page 0 is a HomeFragment and page 1
 * is an ExtractedMusicFragment, titled from the titles array. It keeps a single ChangeListener
 * slot that is called whenever a page is selected. Each setListener call replaces the previous
 * listener.
 */
package com.privitra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.privitra.audiochanger.R;
import com.privitra.fragment.ExtractedMusicFragment;
import com.privitra.fragment.HomeFragment;

/**
 * The launcher: a toolbar over two pages, Home (every video) and My videos (the app's videos).
 */
public class MainActivity extends AppCompatActivity {

    public interface ChangeListener {
        void onChange();
    }

    /**
     * Null until setListener is called, which is why onPageSelected checks it.
     */
    private ChangeListener listener;

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        final String[] titles = {"Home", "My videos"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets an ExtractedMusicFragment. FragmentPagerAdapter
                // calls getItem only when it has no fragment for that position yet.
                return position == 0 ? new HomeFragment() : new ExtractedMusicFragment();
            }

            @Override
            public int getCount() {
                // The page count follows titles, which keeps getPageTitle within the array's
                // bounds.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // No listener may have been registered when the user first swipes.
                if (listener != null) {
                    listener.onChange();
                }
            }
        });
    }
}
