package com.privitra.videos;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privitra.activity.AddSound;
import com.privitra.myvideos.ConstantClass;
import com.privitra.myvideos.VideoNoSoundAdapter;

/**
 * Home's grid: the rows and ad slots of VideoNoSoundAdapter, but a tap on a video makes it
 * ConstantClass.fileIn and opens AddSound.
 */
public class HomeAdapter extends VideoNoSoundAdapter {
    private Context mContext;

    public HomeAdapter(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Home has no long-press action.
        holder.itemView.setOnLongClickListener(null);
        // Only viewType 1 gets the tap. Other view types keep what the superclass set, apart from
        // the long press cleared above.
        if (viewType == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, not bind time, because the holder is reused for other
                    // rows.
                    int position = holder.getAdapterPosition();
                    // Every fifth adapter position (5, 10, 15) is an ad slot, so the slots before
                    // it are subtracted: position 7 gives 7 - 1 = 6, and 12 gives 12 - 2 = 10.
                    ConstantClass.fileIn = getItem(position - position / 5).sdcardPath;
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddSound.class);
                    // mContext is the application context, not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        return holder;
    }
}
