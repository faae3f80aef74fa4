/*
 * Lists the device's external audio files in a two-column grid and lets the user delete one after
 * a confirmation dialog. onCreate sets up the toolbar and image loader, then init builds the grid
 * and posts the MediaStore query so the list fills on the main thread, showing a placeholder image
 * when it is empty. Deletion goes through two steps: an item's long-press first reports its
 * adapter position through getPosition, then fires the grid's own long-click listener, which reads
 * the item at that stored position and opens the dialog. Confirming deletes the matching
 * MediaStore rows, drops the item from listAllMyMVs and refills the adapter.
 */
package com.privitra.selectaudio;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.privitra.audiochanger.R;
import com.privitra.videos.AllSongSelected;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectAudioActivity extends AppCompatActivity implements AllSongSelected{
	private RecyclerView recyclerView;
	private SelectAudioAdapter adapter;
	/**
	 * Last position reported by an item's long-press through getPosition; the grid's long-click
	 * listener reads it to pick the item to delete.
	 */
	int position;
	private ImageView imgNoMedia;
	private List listAllMyMVs;
	private Handler handler;
	/**
	 * Item chosen for deletion; its sdcardPath feeds the delete query, and this same object is
	 * later removed from listAllMyMVs.
	 */
	private MVBean itemSeleted;
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_sound_activity);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("Add audio to video");
		setSupportActionBar(toolbar);
		// Must run before init, because init hands imageLoader to the adapter and the scroll
		// listener.
		initImageLoader();
		init();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private void init(){
		// Created here on the main thread, so it is bound to the main thread's Looper.
		handler = new Handler();
		// Two columns, filled row by row from top to bottom.
		GridLayoutManager llm = new GridLayoutManager(this,2);
		llm.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view2);
		recyclerView.setLayoutManager(llm);
		adapter=new SelectAudioAdapter(getApplicationContext(), imageLoader);
		adapter.notifyDataSetChanged();
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		adapter.setMultiplePick(true);
		recyclerView.setAdapter(adapter);
		// An item's long-press reports its position, then asks to delete that audio.
		recyclerView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// getPosition was called by the pressed item just before it forwarded this
				// long-click, so position names that item.
				itemSeleted = adapter.getItem(position);
				deleteFile();
				return true;
			}
		});
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
		Thread thread=new Thread(){
			@Override
			public void run() {
				// The worker thread needs its own Looper before calling loop(). loop() then keeps
				// this thread alive until the posted work has run and quits it.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				// Loading and list update run on the main thread through the handler
				handler.post(new Runnable() {
					@Override
					public void run() {
						listAllMyMVs = getAllMySounds();
						adapter.addAll(listAllMyMVs);
						checkImageStatus();
						if (listAllMyMVs==null||listAllMyMVs.size()<=0) {
							Toast.makeText(getApplicationContext(), "You don't have any file", Toast.LENGTH_SHORT).show();
						}
						looper.quit();
					}
				});
				Looper.loop();
			}

		};
		thread.start();
	}
	private void checkImageStatus(){
		if (adapter==null||adapter.getItemCount()==0) {
			imgNoMedia.setVisibility(View.VISIBLE);
		}else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}
	private void deleteFile(){
		AlertDialog.Builder builder =new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("Are you sure to delete file?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeAllForPaths(new String[]{itemSeleted.sdcardPath}, getApplicationContext());
					}
				})
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false);
		AlertDialog dialog = builder.show();
		dialog.show();
	}
	/**
	 * Reads the file path and id of every external audio row sorted by ascending _ID, then
	 * reverses the list so the highest id comes first: ids 3, 7, 9 come back as 9, 7, 3. Any
	 * exception is swallowed, and the songs read so far are returned.
	 */
	private ArrayList getAllMySounds(){
		ArrayList<MVBean> songs =new ArrayList<MVBean>();
		Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] {MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media._ID};
		Cursor c = getContentResolver().query(uri, projection, null, null,
				MediaStore.Audio.Media._ID);
		try {
			if (c != null) {
				// The first moveToNext moves from before the first row onto row 0, and the
				// do-while reads that row before advancing, so no row is skipped.
				c.moveToNext();
				if (c.getCount()>0) {
					do {
						MVBean song = new MVBean();
						song.id=c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID));
						song.sdcardPath = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
						songs.add(song);
					} while (c.moveToNext());
				}
			}
			c.close();
		}catch(Exception e){}
		Collections.reverse(songs);
		return songs;
	}
	private void initImageLoader() {
		try {
			// The directory is created first so StorageUtils can hand it back as the disc cache
			// location.
			String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			new File(cachePath).mkdirs();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), cachePath);
			DisplayImageOptions defaultOptions=new DisplayImageOptions.Builder().
			cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
			.defaultDisplayImageOptions(defaultOptions)
			.discCache(new UnlimitedDiscCache(cacheDir))
			.memoryCache(new WeakMemoryCache())
			.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}catch(Exception e){
			
		}
	}
	/**
	 * Builds one "_data=?" condition per path joined by OR, so two paths give "_data=? OR _data=?"
	 * with the paths bound as arguments in order; each matching row is then deleted through its
	 * id-based content URI. Returns before querying when paths is null or empty.
	 */
	private  void removeAllForPaths(String[] paths, Context context) {
		 String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
	     if (paths == null || paths.length == 0) {
	         return;
	     }
	     String whereClause = "";
	     for (String mediaPath : paths) {
	         if (!"".equals(whereClause)) {
	             whereClause += " OR ";
	         }
	         whereClause += MediaStore.Audio.Media.DATA + "=?";
	     }
	     Uri baseMediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	     Cursor c = context.getContentResolver().query(baseMediaUri, projection, whereClause, paths, null);
	     c.moveToFirst();
	     while (!c.isAfterLast()) {
	         int tempId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
	         Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempId);
	         context.getContentResolver().delete(uri, null, null);
	         c.moveToNext();
	     }
	     c.close();
	     // Only itemSeleted is dropped from the in-memory list, so the list matches the deletion
	     // only when the caller passed itemSeleted's own path, as the dialog does.
	     listAllMyMVs.remove(itemSeleted);
	     adapter.clear();
		adapter.addAll(listAllMyMVs);
		adapter.notifyDataSetChanged();
	 }
	@Override
	public int getPosition(int position) {
		this.position=position;
		return this.position;
	}

}
