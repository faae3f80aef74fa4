/*
 * Shows, in a two-column grid, the MediaStore videos whose path contains the app folder, and lets
 * a long press edit, share or delete one. onCreate works only when StorageUtils reports a card. It
 * then makes the app folders, sets up a banner and a self-reloading interstitial, configures the
 * shared ImageLoader and calls init, which builds the adapter and fills it from getGalleryMovies.
 * A long press reaches this class twice: the adapter first reports the video's data index through
 * getPosition into currentPosition, then the RecyclerView's long-click listener reads that index
 * to pick the item and show the menu. Back opens AddSound; the toolbar's up arrow opens
 * MainActivity.
 */
package com.privitra.myvideos;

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
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.privitra.activity.AddSound;
import com.privitra.activity.MainActivity;
import com.privitra.audiochanger.R;
import com.privitra.utils.StorageUtils;
import com.privitra.videos.AllSongSelected;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter calls back through AllSongSelected.getPosition; View.OnClickListener serves only the
 * toolbar's navigation button.
 */
public class VideoNoSoundActivity extends AppCompatActivity implements View.OnClickListener, AllSongSelected{
    /**
     * Raw list of MVBean filled by getGalleryMovies; the adapter keeps its own copy, so after a
     * change this list is copied into it again with addAll.
     */
    private List listAllMyMVs;

    private RecyclerView recyclerView;
    private VideoNoSoundAdapter adapter;

    private Handler handler;


    private ImageView imgNoMedia;

    /**
     * Created only when the storage check in onCreate passes, so it stays null otherwise;
     * onBackPressed checks for that.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Data index, not row index, of the last long-pressed video; the adapter sets it through
     * getPosition just before the RecyclerView's long-click listener reads it.
     */
    int currentPosition;
    public boolean interstitialLoaded = false;
    protected AdRequest request;
    AdapterView.OnItemClickListener mItemMulClickListener;


    private ImageLoader imageLoader;
    /**
     * Item picked by the last long press; share, delete and selectVideo act on it, so it must be
     * set before any of them runs.
     */
    private MVBean itemSeleted;
    /**
     * Copy of currentPosition taken with the long press, read by the edit menu item.
     */
    int selectedPosition = 0;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.movielistactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Extract Videos");

        listAllMyMVs = new ArrayList();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow calls onClick, which opens MainActivity.
        toolbar.setNavigationOnClickListener(this);

        // Everything below, the ads and the list included, is set up only when a card is present;
        // without one the screen keeps its bare layout and shows a toast.
        if (StorageUtils.checkSDCard()) {
            File appFolder = new File(StorageUtils.FOLDER_APP);
            // File.mkdir returns false rather than throwing when the folder already exists, so
            // this can run on every launch.
            appFolder.mkdir();

            File tmpFolder = new File(StorageUtils.FOLDER_TMP);
            tmpFolder.mkdir();

            File photoFolder = new File(StorageUtils.FOLDER_PHOTO);
            photoFolder.mkdir();
            File audioFolder = new File(StorageUtils.FOLDER_AUDIO);
            audioFolder.mkdir();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.idAdmobInterstitial));
            // On close or failure the listener asks for a new ad, so a fresh interstitial keeps
            // loading.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        interstitialLoaded = true;
                    }
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestNewInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();

            // Must run before init, which hands imageLoader to the adapter constructor; in the
            // other order the adapter would get null.
            initImageLoader();
            init();

            final AdView mAdView = (AdView) findViewById(R.id.adView);

            request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
        } else {
            // Unable to access the SDcard
            Toast.makeText(getApplicationContext(), "Please check SDCard!",
                    Toast.LENGTH_SHORT).show();
        }

    }


    private void init() {
        // Created on the main thread here, so every Runnable posted to it runs on the main thread.
        handler = new Handler();
        GridLayoutManager llm = new GridLayoutManager(this, 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) VideoNoSoundActivity.this.findViewById(R.id.recycler_view1);
        recyclerView.setLayoutManager(llm);
        // Application context, not the activity: the adapter starts viewers with
        // FLAG_ACTIVITY_NEW_TASK, which a non-activity context requires.
        adapter = new VideoNoSoundAdapter(VideoNoSoundActivity.this.getApplicationContext(), imageLoader);
        adapter.notifyDataSetChanged();
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        adapter.setMultiplePick(true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Fired by ViewHolder.onLongClick through performLongClick on the RecyclerView, after
        // getPosition has already stored the pressed video's data index.
        recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both values come from currentPosition: for row 7 the adapter has stored 7 - 7 /
                // 5 = 6, so item 6 is picked.
                itemSeleted = adapter.getItem(currentPosition);
                selectedPosition = currentPosition;
                PopupMenu popupMenu = new PopupMenu(VideoNoSoundActivity.this, v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit:
                                // The path is handed over through the static field before AddSound
                                // starts; finish removes this screen from the back stack.
                                ConstantClass.fileIn = adapter.getItem(selectedPosition).sdcardPath;
                                Intent i = new Intent();
                                i.setClass(getApplicationContext(), AddSound.class);
                                startActivity(i);
                                finish();
                                return true;
                            case R.id.share:
                                shareVideo();
                                return true;
                            case R.id.delete:
                                deleteFile();
                                return true;
                        }

                        return false;
                    }
                });
                // The edit, share and delete items come from menu_main and are handled by the
                // switch above; any other id returns false.
                popupMenu.inflate(R.menu.menu_main);
                popupMenu.show();
                // Returning true marks the long press as consumed.
                return true;
            }
        });

        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

        // The loop thread only posts back to handler, which was made on the main thread, so the
        // query and the adapter update both run on the main thread. Looper.loop() returns once
        // that work has run and quits it.
        Thread thread = new Thread() {
            public void run() {
                Looper.prepare();
                final Looper looper = Looper.myLooper();

                handler.post(new Runnable() {
                    public void run() {
                        // adapter.addAll copies the items into the adapter's own list;
                        // checkImageStatus then sees the new row count.
                        listAllMyMVs = getGalleryMovies();
                        adapter.addAll(listAllMyMVs);
                        checkImageStatus();
                        // An empty result also leaves the placeholder image shown by
                        // checkImageStatus.
                        if (listAllMyMVs == null || listAllMyMVs.size() <= 0) {
                            Toast.makeText(getApplicationContext(),
                                    "You don't have any file",
                                    Toast.LENGTH_SHORT).show();
                        }
                        looper.quit();
                    }
                });
                Looper.loop();
            }
        };
        thread.start();
    }

    /**
     * Shows the placeholder only when the adapter has no rows; with no videos getItemCount is 0,
     * since ad rows are added only from six videos up.
     */
    private void checkImageStatus() {
        if (adapter == null || adapter.getItemCount() == 0) {
            imgNoMedia.setVisibility(View.VISIBLE);

        } else {
            imgNoMedia.setVisibility(View.GONE);

        }
    }


    private void selectVideo() {
        File myFile = new File(itemSeleted.sdcardPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri videoURI = Uri.fromFile(myFile);
        intent.setDataAndType(videoURI, "video/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Asks before deleting the last long-pressed video. OK passes its path as a one-element array
     * to removeAllForPaths. setCancelable(false) leaves the two buttons as the only way out.
     */
    private void deleteFile() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure to delete file?")
                .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeAllForPaths(new String[]{itemSeleted.sdcardPath}, getApplicationContext());
                    }
                })
                .setNeutralButton("Cancel", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(false)
                .show().show();

    }

    protected void shareVideo() {
        Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
        shareVideoIntent.setType("video/*");

        Uri videoUri = Uri.fromFile(new File(itemSeleted.sdcardPath));
        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(shareVideoIntent, "Share Video using"));
    }


    /**
     * Sets up the shared ImageLoader singleton with an unlimited disk cache in a hidden folder on
     * external storage and a weak-reference memory cache; any exception is swallowed, which leaves
     * imageLoader null.
     */
    private void initImageLoader() {
        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

            // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, halving cached bitmap
            // memory, and EXACTLY scales images to the target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }


    /**
     * Adapter callback: stores the data index of the pressed row and returns it unchanged.
     */
    @Override
    public int getPosition(int pos) {
        currentPosition = pos;
        return currentPosition;
    }

    /**
     * Deletes every MediaStore video entry matching one of the given paths,
     * then removes the selected item from the list.
     *
     * @param paths       Paths to search for
     * @param application Context
     */
    private void removeAllForPaths(String[] paths, Context application) {
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE
        };

        // A null or empty array returns before any query, leaving both lists untouched.
        if (null == paths || paths.length == 0)
            return;

        // One placeholder per path, joined by OR: two paths give "_data=? OR _data=?", and the
        // paths array fills them in order.
        String selection = "";
        for (String path : paths) {
            if (!selection.equals("")) {
                selection += " OR ";
            }
            selection += MediaStore.Video.Media.DATA + "=?";
        }
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = application.getContentResolver().query(
                videoUri,
                projection,
                selection,
                paths,
                null
        );
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(idIndex);
            // Each match is deleted through its own content Uri, built by appending the row's _ID
            // to the external video table.
            Uri uri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id
            );

            application.getContentResolver().delete(uri, null, null);
            cursor.moveToNext();
        }

        cursor.close();
        // The long-pressed item is taken out of the activity's list, and the adapter's copy is
        // rebuilt from it.
        listAllMyMVs.remove(itemSeleted);
        adapter.clear();
        adapter.addAll(listAllMyMVs);
        adapter.notifyDataSetChanged();
    }


    /**
     * Scans the file into MediaStore first, so the share carries the content Uri the scanner
     * reports rather than a file path; the chooser title is the video's name.
     */
    public void shareVideo(String videoName, String videoPath) {
        MediaScannerConnection.scanFile(this,
                new String[]{videoPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoName);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, videoName);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent,
                                videoName));
                    }
                });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(VideoNoSoundActivity.this, AddSound.class);
        startActivity(intent);
        // The interstitial is shown whether or not it loaded, and AddSound is started before this
        // activity finishes. Without storage no interstitial was made.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    /**
     * Only the toolbar's navigation button is registered with this listener, so any call opens
     * MainActivity and closes this screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Queries every external video for path and _ID, sorted by _ID ascending. It keeps those whose
     * path contains the app folder and returns them reversed.
     */
    private ArrayList getGalleryMovies() {
        ArrayList videoItems = new ArrayList();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection =
                {

                        MediaStore.Video.Media.DATA
                        ,
                        MediaStore.Video.Media._ID
                };

        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media._ID);
        // Any exception ends the scan and keeps the items read so far.
        try {
            if (cursor != null) {
                // The cursor starts before the first row, so this moves onto it and the do-while
                // reads that row before advancing.
                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    do {
                        MVBean mvBean = new MVBean();
                        mvBean.id = cursor.getString(cursor.getColumnIndex(projection[1]));
                        mvBean.sdcardPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        // A substring match, so files in any folder below the app folder are kept
                        // too.
                        if (mvBean.sdcardPath.contains(StorageUtils.FOLDER_APP)) {
                            videoItems.add(mvBean);
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
        }

        // Ascending ids 3, 7, 9 come back as 9, 7, 3, so the highest _ID is shown first.
        Collections.reverse(videoItems);

        return videoItems;
    }

}
