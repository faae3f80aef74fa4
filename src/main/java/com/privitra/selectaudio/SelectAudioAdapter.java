/*
 * Backs the audio grid with a list of MVBean items, showing each item's file name taken from its
 * path. A tap stores the item's path in ConstantClass.fileAudio and starts AddSound. A long-press
 * reports the item's position to the hosting screen through AllSongSelected and then fires the
 * RecyclerView's own long-click. The remaining methods read or set the isSeleted flag across the
 * whole list.
 */
package com.privitra.selectaudio;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privitra.activity.AddSound;
import com.privitra.audiochanger.R;
import com.privitra.myvideos.ConstantClass;
import com.privitra.videos.AllSongSelected;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectAudioAdapter extends RecyclerView.Adapter<SelectAudioAdapter.ViewHolder> {
	/**
	 * Untyped list; every read casts its elements to MVBean.
	 */
	private ArrayList data = new ArrayList();
	private Context mContext;
	private LayoutInflater infalter;
	ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public class ViewHolder extends RecyclerView.ViewHolder {
		AllSongSelected listener;
		ImageView imgQueue;
		TextView fileName;
		private MVBean itemSeleted;
		ImageView imgQueueMultiSelected;
		public ViewHolder(View rootView) {
			super(rootView);
			RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.frmQueue);
			imgQueue = (ImageView) rootView.findViewById(R.id.imgQueue);
			fileName = (TextView) rootView.findViewById(R.id.fileName);
			imgQueueMultiSelected=(ImageView) rootView.findViewById(R.id.imgQueueMultiSelected);
			// The item is inflated in the RecyclerView's context, the screen that lists it.
			listener = (AllSongSelected) rootView.getContext();
			relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listener.getPosition(getAdapterPosition());
					// An item view's parent is the RecyclerView, so this fires the listener the
					// host screen set on it, after the position above has been reported.
					return ((View) itemView.getParent()).performLongClick();
				}
			});
			relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int position = getAdapterPosition();
					itemSeleted = getItem(position);
					// The chosen path is handed to AddSound through the static
					// ConstantClass.fileAudio, not through the intent.
					ConstantClass.fileAudio = itemSeleted.sdcardPath;
					Intent intent = new Intent();
					intent.setClass(mContext, AddSound.class);
					// SelectAudioActivity passes its application context, and starting an activity
					// from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

	}
	public SelectAudioAdapter(Context c,ImageLoader anImageLoader) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		imageLoader = anImageLoader;
	}
	/**
	 * Replaces the contents instead of appending; a null list makes data.addAll throw, which is
	 * logged and leaves the list empty, and observers are notified either way.
	 */
	public void addAll(List list) {
		try{
			data.clear();
			data.addAll(list);
		}catch (Exception e){
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	public void clearCache() {
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}
	public int getCount() {
		return data.size();
	}
	public MVBean getItem(int position) {
		return (MVBean) data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list is refilled.
		return position;
	}

	@Override
	public SelectAudioAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.audio_item, viewGroup, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.imgQueue.setTag(position);
		MVBean model = (MVBean) data.get(position);
		// Only the last path segment is shown, so /sdcard/Music/a.mp3 appears as a.mp3.
		File file=new File(model.sdcardPath);
		String name = file.getName();
		holder.fileName.setText(name);
	}

	@Override
	public int getItemCount() {
		return data.size();

	}
	public ArrayList getSelected() {
		ArrayList items = new ArrayList();
		for (int i = 0; i < data.size(); i++) {
			if (((MVBean) data.get(i)).isSeleted) {
				items.add(data.get(i));
			}
		}
		return items;
	}

	/**
	 * An empty list returns true, since no item fails the check.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;

		for (int i = 0; i < data.size(); i++) {
			if (!((MVBean) data.get(i)).isSeleted) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}
	/**
	 * An empty list returns false.
	 */
	public boolean isAnySelected() {
		boolean isAnySelected = false;

		for (int i = 0; i < data.size(); i++) {
			if (((MVBean) data.get(i)).isSeleted) {
				isAnySelected = true;
				break;
			}
		}
		return isAnySelected;
	}
	public void selectAll(boolean selection) {
		for (int i = 0; i < data.size(); i++) {
			((MVBean) data.get(i)).isSeleted = selection;
		}
		notifyDataSetChanged();
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

}
