/*
 * Loads every video from the media store into a two-column grid with full-width ad rows, and shows
 * a placeholder and a toast when there are none. onCreateView configures the shared image loader
 * first, because init passes it to the adapter; init then builds the grid and starts a helper
 * thread. That thread posts the load to a handler bound to the main thread and runs its own
 * looper, which the posted work quits when it is done. MainActivity's change callback only redraws
 * the adapter.
 */
package com.privitra.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.videos.HomeAdapter;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows every video in the media store, with no folder filter, in a two-column grid with ad
 * rows.
 */
public class HomeFragment extends Fragment {

    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private ImageView imgNoMedia;
    private Handler handler;
    private StaggeredGridLayoutManager llm;
    private ImageLoader imageLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_mvs_activity, container, false);
        initImageLoader();
        init(view);
        ((MainActivity) getActivity()).setListener(new MainActivity.ChangeListener() {
            @Override
            public void onChange() {
                adapter.notifyDataSetChanged();
            }
        });
        return view;

    }

    /**
     * init objects
     */
    private void init(View view) {
        // Created here on the main thread, so work posted to it runs on the main thread even when
        // it is posted from the helper thread.
        handler = new Handler();
        GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view1);
        recyclerView.setLayoutManager(llm);
        adapter = new HomeAdapter(getActivity().getApplicationContext(), imageLoader);
        adapter.notifyDataSetChanged();
        llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad positions span both columns; other items take one.
                return adapter.isAdLayout(position) ? llm.getSpanCount() : 1;
            }
        });
        adapter.setMultiplePick(false);
        recyclerView.setAdapter(adapter);
        imgNoMedia = (ImageView) view.findViewById(R.id.imgNoMedia);

        // The helper thread only posts the load; the query, adapter update and toast all run on
        // the main thread through handler.
        Thread myThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // The helper's looper is captured so that the main-thread code can quit it once
                // the load is done.
                final Looper looper = Looper.myLooper();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MVBean> mvBeanList = getGalleryMovies();
                        adapter.addAll(mvBeanList);
                        adapter.notifyDataSetChanged();
                        checkImageStatus();
                        // Each getGalleryMovies call runs the whole query again; the method always
                        // returns a list, so only an empty result shows the toast.
                        if (getGalleryMovies() == null || getGalleryMovies().size() <= 0) {
                            Toast.makeText(getActivity().getApplicationContext(), "You don't have any file", Toast.LENGTH_SHORT).show();
                        }
                        looper.quit();
                    }
                });
                // Looper.loop() blocks until the posted work has run and quits it.
                Looper.loop();
            }
        };
        myThread.start();
    }

    private void checkImageStatus() {
        // Shows the placeholder when the adapter is missing or empty, and hides it otherwise.
        if (adapter == null || adapter.getItemCount() == 0) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * init image loader utils
     */
    private void initImageLoader() {
        try {
            // Same hidden cache folder at the external storage root as ExtractedMusicFragment;
            // mkdirs creates any missing parents.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity().getBaseContext(), CACHE_DIR);

            // RGB_565 decoding uses 2 bytes per pixel instead of 4, and images are scaled exactly
            // to their target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getActivity().getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache()).build();
            // getInstance returns a process-wide singleton shared with ExtractedMusicFragment; an
            // exception before this point is swallowed and leaves imageLoader null.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        } catch (Exception e) {

        }

    }

    /**
     * @return medias list
     */
    public ArrayList<MVBean> getGalleryMovies() {
        ArrayList<MVBean> videoItems = new ArrayList<>();
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
        Cursor c = getActivity().getContentResolver().query(uri, proj, null, null, MediaStore.Video.Media._ID);
        try {
            if (c != null) {
                // Steps onto the first row; the do-while reads it before advancing.
                c.moveToNext();
                if (c.getCount() > 0) {
                    do {
                        MVBean mvBean = new MVBean();
                        mvBean.setId(c.getString(c.getColumnIndex(MediaStore.Video.Media._ID)));
                        mvBean.setSdcardPath(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
                        videoItems.add(mvBean);
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception ex) {
            Log.e("MainActivity", "Error is : " + ex.getMessage());
            System.out.println("Exception :" + ex.getMessage());
        }
        Collections.reverse(videoItems);
        return videoItems;
    }
}
