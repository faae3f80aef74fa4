/*
 * Binds a list of MVBean videos to RecyclerView rows and mixes ad rows in between, so row numbers
 * and data indexes differ. Row 5 uses the server-ad grid layout and rows 10, 15, 20 and so on use
 * the native-ad layout. Every other row shows a video at data index row - row / 5. Video rows get
 * their name from the file path and a thumbnail loaded by ThumbnailMaker, while the ad rows read
 * the first entry of CommonMethod.listApps and bitmapArray. A tap on a video row opens it in a
 * viewer; a long press passes the data index to the AllSongSelected listener before handing the
 * press to the RecyclerView.
 */
package com.privitra.myvideos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privitra.activity.CommonMethod;
import com.privitra.audiochanger.R;
import com.privitra.videos.AllSongSelected;
import com.privitra.videos.MVBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoNoSoundAdapter extends RecyclerView.Adapter<VideoNoSoundAdapter.ViewHolder> {
    private LayoutInflater infalter;
    /**
     * Raw list of MVBean in data order; ad rows have no entry here, so row positions map to it by
     * row - row / 5.
     */
    private ArrayList data = new ArrayList();
    private Context mContext;
    /**
     * When set, video rows mirror each item's isSeleted flag on the multi-select marker.
     */
    private boolean isActionMultiplePick;
    ImageLoader imageLoader;
    /**
     * Receives the data index of a long-pressed row.
     */
    private AllSongSelected listener;

    public VideoNoSoundAdapter(Context context, ImageLoader imageLoader) {
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.imageLoader = imageLoader;

    }

    /**
     * Replaces the contents with a copy of the given items, so later changes to the caller's list
     * do not show here. A null list is caught and leaves the adapter empty. Rows are redrawn
     * either way.
     */
    public void addAll(List files) {
        try {
            this.data.clear();
            this.data.addAll(files);

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes a data index, not a row position; callers convert a row with row - row / 5.
     */
    public MVBean getItem(int position) {
        return (MVBean) data.get(position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_admob_native, null);
                vh = new ViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, null);
                vh = new ViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_ad_grid, null);
                vh = new ViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, null);
                vh = new ViewHolder(v);
                break;
        }
        return vh;
    }

    /**
     * True for rows 10, 15, 20 and so on: multiples of five other than 0 and 5, which gets its own
     * type.
     */
    public boolean isAdLayout(int pos) {
        if (pos == 0 || pos % 5 != 0 || pos == 5) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isAdLayout(position)) {
            viewType = 0;
        } else if (position == 5) {
            viewType = 2;
        } else
            viewType = 1;
        return viewType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isAdLayout(position)) {
            // Inside an ad row only the multiples of ten pass this test, so rows 10, 20, 30 show
            // the first listed app and rows 15, 25, 35 load a native ad.
            if (position == 0 || position % 5 != 0 || position % 10 == 0) {
                holder.lay_admob.setVisibility(View.GONE);
                holder.lay_server_ad.setVisibility(View.VISIBLE);
                Log.e("Ad_?Pos1", String.valueOf(position));
                // Needs a non-empty app list whose first entry is set; otherwise the row keeps
                // whatever the recycled view last showed.
                if (CommonMethod.listApps != null && CommonMethod.listApps.size() > 0) {
                    if (CommonMethod.listApps.get(0) != null) {
                        String appName = String.valueOf(CommonMethod.listApps.get(0).get("appName"));
                        holder.adName.setText(appName);
                        if (CommonMethod.bitmapArray.size() > 0) {
                            if (CommonMethod.bitmapArray.get(0) != null) {
                                holder.adImage.setImageBitmap(CommonMethod.bitmapArray.get(0));
                            }
                        }
                        Log.e("App", appName);
                    }
                }
            } else {
                holder.lay_admob.setVisibility(View.VISIBLE);
                holder.lay_server_ad.setVisibility(View.GONE);
                final AdRequest request = new AdRequest.Builder().build();
                holder.adView.loadAd(request);
                Log.e("Ad_?Pos", String.valueOf(position));
            }
        } else if (position == 5) {

            Log.e("Ad_?Pos1", String.valueOf(position));
            if (CommonMethod.listApps != null && CommonMethod.listApps.size() > 0) {
                if (CommonMethod.listApps.get(0) != null) {
                    String appName = String.valueOf(CommonMethod.listApps.get(0).get("appName"));
                    holder.adName.setText(appName);
                    if (CommonMethod.bitmapArray.size() > 0) {
                        if (CommonMethod.bitmapArray.get(0) != null) {
                            holder.adImage.setImageBitmap(CommonMethod.bitmapArray.get(0));
                        }
                    }
                    Log.e("App", appName);
                }
            }
        } else {
            // Row 12 gives key 2 and data index 10, one step back for each ad row above it.
            int key = position / 5;
            Log.e("Ad_?Pos2", String.valueOf(position - key));
            // The tag holds the video's id so ThumbnailMaker can tell whether this view still
            // shows that video when its bitmap arrives.
            holder.imgQueue.setTag(((MVBean) data.get(position - key)).id);
            String name = new File(((MVBean) data.get(position - key)).sdcardPath).getName();

            holder.fileName.setText(name);
            // Each bind starts a new background thumbnail task.
            new ThumbnailMaker(holder.imgQueue, ((MVBean) data.get(position - key)).id).execute();

            if (isActionMultiplePick) {
                holder.imgQueueMultiSelected.setSelected(((MVBean) data.get(position - key)).isSeleted);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every video gets a row, with the ad rows between them: after the first five videos, one
     * ad row per four, e.g. 14 videos take 17 rows.
     */
    @Override
    public int getItemCount() {
        // Integer division truncates toward zero: no videos give 0 + (-2) / 4 = 0 rows, five give
        // 5, and six give 7 with the ad at row 5.
        return data.size() + (data.size() - 2) / 4;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    public void setListener(AllSongSelected listener) {
        this.listener = listener;
    }


    /**
     * Holds the views of all three layouts; ids missing from the inflated layout leave their
     * fields null, so each bind branch touches only its own layout's views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView imgQueue, adImage, imgQueueMultiSelected;
        TextView fileName, adName;
        NativeExpressAdView adView;
        LinearLayout lay_admob;
        RelativeLayout lay_server_ad;
        private MVBean itemSeleted;


        public ViewHolder(View itemView) {
            super(itemView);
            imgQueue = (ImageView) itemView.findViewById(R.id.imgQueue);
            fileName = (TextView) itemView.findViewById(R.id.fileName);
            adView = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            adImage = (ImageView) itemView.findViewById(R.id.imgAd);
            adName = (TextView) itemView.findViewById(R.id.txt_adName);
            imgQueueMultiSelected = (ImageView) itemView.findViewById(R.id.imgQueueMultiSelected);
            lay_admob = (LinearLayout) itemView.findViewById(R.id.lay_admob);
            lay_server_ad = (RelativeLayout) itemView.findViewById(R.id.lay_server_ad);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Reports the long-pressed row's data index, then hands the long-press to the
         * RecyclerView's own listener.
         */
        @Override
        public boolean onLongClick(View v) {
            // Row 7 reports 7 - 7 / 5 = 6, the same index onBindViewHolder used for that row.
            listener.getPosition(getAdapterPosition() - getAdapterPosition() / 5);
            return ((View) v.getParent()).performLongClick();
        }

        @Override
        public void onClick(View v) {
            // Row 0 and every row that is not a multiple of five open a video; rows 5, 10, 15 and
            // so on open the first listed app's store link.
            if (getAdapterPosition() % 5 != 0 || getAdapterPosition() == 0) {

                int key = (getAdapterPosition() / 5);
                itemSeleted = getItem(getAdapterPosition() - key);

                File myFile = new File(itemSeleted.sdcardPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The context is the application's, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri videoURI = Uri.fromFile(myFile);
                intent.setDataAndType(videoURI, "video/*");
                // Starts only when some app can show video, avoiding ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }

            } else {
                if (CommonMethod.listApps.size() > 0) {
                    if (CommonMethod.listApps.get(0) != null) {
                        final String appStoreLink = String.valueOf(CommonMethod.listApps.get(0).get("appStoreLink"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                }

            }
        }


    }

    /**
     * Fetches the micro-size MediaStore thumbnail for one video id on a background thread and sets
     * it on the ImageView back on the main thread.
     */
    class ThumbnailMaker extends AsyncTask<Void, Void, Void> {
        ImageView img;
        String id;
        Bitmap bmp;


        public ThumbnailMaker(ImageView img, String id) {
            this.img = img;
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The stored id is the MediaStore _ID read as a string, so parseLong turns it back
            // into the number getThumbnail needs.
            bmp = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), Long.parseLong(id), MediaStore.Video.Thumbnails.MICRO_KIND, null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A recycled row shows another video by now: its tag holds that video's id.
            if (id.equals(img.getTag())) {
                img.setImageBitmap(bmp);
            }
            super.onPostExecute(result);
        }
    }

}
