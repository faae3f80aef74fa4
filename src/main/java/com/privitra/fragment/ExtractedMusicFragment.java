/*
 * Lists media-store videos from the app folder and lets the user open or share them. When external
 * storage is available, onCreateView creates the app folders, sets up the image loader, builds the
 * grid in init and fills it from a media store query, then asks MainActivity to redraw the grid on
 * change. The adapter reports the touched position through getPosition, which is stored in
 * currentPosition. The click and long-click handlers read it to pick itemSeleted before viewing or
 * sharing. Deletion goes through the media store by file path and rebuilds the adapter from
 * listAllMyMVs.
 */
package com.privitra.fragment;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.myvideos.VideoNoSoundAdapter;
import com.privitra.utils.StorageUtils;
import com.privitra.videos.AllSongSelected;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows media-store videos whose path contains StorageUtils.FOLDER_APP in a two-column grid, with
 * ad rows.
 */
public class ExtractedMusicFragment  extends Fragment implements AllSongSelected {

    /**
     * Grid adapter; it stays null when the storage check fails, since only init creates it.
     */
    private VideoNoSoundAdapter adapter;
    private Handler handler;
    private ImageLoader imageLoader;
    /**
     * Item picked by the last click or long click, read by selectVideo, shareVideo and the delete
     * dialog.
     */
    private MVBean itemSeleted;

    private RecyclerView recyclerView;
    private ImageView imgNoMedia;
    /**
     * List from which removeAllForPaths removes the selected item before refilling the adapter; it
     * is created only after init has run.
     */
    private List listAllMyMVs;

    public boolean interstitialLoaded = false;

    /**
     * Must be assigned before requestNewInterstitial is called, because that method loads an ad
     * into it.
     */
    public InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movielistactivity, container, false);
        // Without external storage nothing else is set up: no folders, image loader, grid or
        // change listener, only a toast.
        if (StorageUtils.checkSDCard()) {
            // mkdir creates only the last path element and leaves an existing folder as it is.
            new File(StorageUtils.FOLDER_APP).mkdir();
            new File(StorageUtils.FOLDER_TMP).mkdir();
            new File(StorageUtils.FOLDER_PHOTO).mkdir();
            new File(StorageUtils.FOLDER_AUDIO).mkdir();

            // The image loader must exist before init, which hands it to the adapter.
            initImageLoader();
            init(view);
            ((MainActivity) getActivity()).setListener(new MainActivity.ChangeListener() {
                @Override
                public void onChange() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            Toast.makeText(getActivity(), "Please check SDCard!", Toast.LENGTH_SHORT).show();
        }
        listAllMyMVs = new ArrayList();
        return view;
    }


    View.OnClickListener mMulClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // currentPosition is the last value the adapter passed to getPosition, so the item
            // matches that touch.
            itemSeleted = adapter.getItem(currentPosition);
            selectVideo();

        }

    };

    /***
     * select video
     */
    private void selectVideo() {
        File fileIn = new File(itemSeleted.sdcardPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.fromFile(fileIn);
        intent.setDataAndType(data, "video/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * check is show imageHolder
     */
    private void checkImageStatus() {
        if (adapter == null || adapter.getItemCount() == 0) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Delete file
     */
    private void deleteFile() {
        // Asks for confirmation, and only OK deletes the media store entry for itemSeleted's path.
        // setCancelable(false) stops back presses and outside taps from closing the dialog without
        // a choice.
        new AlertDialog.Builder(getContext()).setTitle(R.string.app_name).setMessage("Are you sure to delete file?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                String[] arrFileName = {itemSeleted.sdcardPath};
                removeAllForPaths(arrFileName, getActivity());
            }
        }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        }).setCancelable(false).show().show();

    }

    /**
     * Get the videos in the app folder from the media store
     */
    private ArrayList getGalleryMovies() {
        // Queries every external video sorted by _ID ascending, keeps those whose path contains
        // the app folder, then reverses the list so the highest ID comes first. For example, IDs
        // 3, 7 and 9, with 3 and 9 in the folder, give [9, 3]. Any exception is swallowed and the
        // items gathered so far are returned.
        ArrayList videoItems = new ArrayList();
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
        Cursor c = getActivity().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media._ID);
        try {
            if (c != null) {
                // This first moveToNext steps from before the first row onto it; the do-while then
                // reads that row before advancing.
                c.moveToNext();
                if (c.getCount() > 0) {
                    do {
                        MVBean mvBean = new MVBean();
                        mvBean.id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
                        mvBean.sdcardPath = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                        // contains is a substring test, so paths in folders below the app folder
                        // match too.
                        if (mvBean.sdcardPath.contains(StorageUtils.FOLDER_APP)) {
                            videoItems.add(mvBean);
                        }
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception ex) {

        }
        Collections.reverse(videoItems);
        return videoItems;
    }

    /**
     * init objects
     */
    private void init(View view) {


        handler = new Handler();
        // Two columns per row; the span lookup below widens ad rows.
        GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view1);
        recyclerView.setLayoutManager(llm);
        adapter = new VideoNoSoundAdapter(getActivity(), imageLoader);
        adapter.notifyDataSetChanged();
        adapter.setMultiplePick(true);
        adapter.setListener(this);

        llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad positions take the full span of 2 columns, and every other item takes 1.
                return adapter.isAdLayout(position) ? llm.getSpanCount() : 1;
            }
        });

        recyclerView.setAdapter(adapter);
        // Records the long-pressed position and shares the item at currentPosition, consuming the
        // event.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemSeleted = adapter.getItem(currentPosition);
                longPressPosition = currentPosition;
                shareVideo();
                return true;
            }
        });
        imgNoMedia = (ImageView) view.findViewById(R.id.imgNoMedia);

        // This listener sits on the RecyclerView itself and reads currentPosition to find which
        // item to open.
        recyclerView.setOnClickListener(mMulClickListener);

        // Replaces the earlier setMultiplePick(true), leaving the adapter in single-pick mode.
        adapter.setMultiplePick(false);

        // The query runs on the calling thread, and checkImageStatus follows so that the
        // placeholder matches the loaded count.
        ArrayList mvBeanList = getGalleryMovies();
        adapter.addAll(mvBeanList);
        adapter.notifyDataSetChanged();
        checkImageStatus();
    }

    /**
     * Share Video
     */
    protected void shareVideo() {

        // Sends the selected file as a file Uri stream through a chooser, without scanning it
        // first.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        Uri uri = Uri.fromFile(new File(itemSeleted.sdcardPath));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Video using"));

    }

    /**
     * init image loader utils
     */
    private void initImageLoader() {
        try {
            // Hidden cache folder at the external storage root; mkdirs also creates any missing
            // parent.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getActivity().getBaseContext(), CACHE_DIR);

            // Images are cached on disk, scaled to exactly the target size and decoded as RGB_565,
            // which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

            // The disk cache has no size limit, and the memory cache holds weak references, so
            // bitmaps can be dropped under memory pressure.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getBaseContext()).defaultDisplayImageOptions(defaultOptions).discCache(new UnlimitedDiscCache(cacheDir)).memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            // getInstance returns a process-wide singleton that HomeFragment configures too; an
            // exception before this point is swallowed and leaves imageLoader null.
            imageLoader.init(config);

        } catch (Exception e) {

        }

    }

    /**
     * Use to remove video
     */
    private void removeAllForPaths(String[] files, Context context) {
        // Null or empty input returns before any query.
        if ((files == null) || (files.length == 0))
            return;
        String where = "";

        //Build the where clause for the given paths

        for (String file : files) {
            // Builds one DATA=? clause per path joined by OR, e.g. two paths give "_data=? OR
            // _data=?", with the paths as selection arguments in the same order.
            if (!where.equals("")) where += " OR ";
            where += MediaStore.Video.Media.DATA + "=?";
        }

        //Get the list of _id, _data and title for the paths

        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE
        };

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor c = context.getContentResolver().query(videoUri, projection, where, files, null);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID));
            // Each matching row is deleted through its own content Uri, which is the video
            // collection Uri with the row ID appended.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            context.getContentResolver().delete(uri, null, null);
        }

        c.close();
        // After the rows are deleted, the adapter is refilled from listAllMyMVs without the
        // selected item.
        listAllMyMVs.remove(itemSeleted);
        adapter.clear();
        adapter.addAll(listAllMyMVs);
        adapter.notifyDataSetChanged();
    }

    /**
     * Last adapter position reported through getPosition, read by the click and long-click
     * handlers.
     */
    int currentPosition;
    int longPressPosition;

    @Override
    public int getPosition(int position) {
        // AllSongSelected callback: the adapter passes the touched position, which is stored and
        // returned unchanged.
        currentPosition = position;
        return currentPosition;
    }

    /**
     * Share video in available activities
     */
    public void shareVideo(final String title, String filePath) {
        // Scans the file first so that the media store gives it a content Uri, then shares that
        // Uri with the title as subject, extra title and chooser title.
        MediaScannerConnection.scanFile(getActivity(), new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The flag clears the chosen sharing activity from this task when the task is
                // reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(intent, title));
            }
        });
    }

    /**
     * Request new Interstitial
     */
    private void requestNewInterstitial() {
        // Loads a default ad request into mInterstitialAd, which must already be assigned.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
