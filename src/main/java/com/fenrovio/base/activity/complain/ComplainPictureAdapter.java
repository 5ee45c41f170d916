/*
 * Feeds a grid of picked pictures for a complaint, capped at nine. While fewer than nine are held,
 * one extra trailing cell shows an "add" icon. Clicks are sent to an OnActionClickListener, and
 * the owner changes the list and calls setMediaList or notifies the adapter.
 */
package com.fenrovio.base.activity.complain;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.view.roundedimageview.RoundedImageView;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class ComplainPictureAdapter extends RecyclerView.Adapter<ComplainPictureAdapter.ViewHolder> {
    /**
     * This is the owner's list, not a copy, so removals the owner makes on the same object show up
     * after a notify.
     */
    public List mediaList;
    public OnActionClickListener actionListener;

    public ComplainPictureAdapter(List mediaList) {
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_complain_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // At nine or more pictures every cell is a picture with a delete button, and there is no
        // add cell.
        if (mediaList != null && mediaList.size() >= 9) {
            loadImage((LocalMedia) mediaList.get(position), holder.image);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            // Under nine, the last cell is the add cell. For example, four pictures give five
            // cells, and index 4 shows the add icon with no delete button.
            if (position == getItemCount() - 1) {
                holder.image.setImageResource(R.drawable.ic_complain_add);
                holder.deleteButton.setVisibility(View.GONE);
            }else{
                loadImage((LocalMedia) mediaList.get(position), holder.image);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the trailing add cell reacts to an image click, and only while the list is
                // null or holds fewer than nine pictures.
                if (mediaList == null || mediaList.size() < 9) {
                    if (position == getItemCount() - 1) {
                        if (actionListener != null) {
                            actionListener.onAddClick();
                        }
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The adapter position is passed up, and the listener must remove that entry
                    // and refresh.
                    actionListener.onDeleteClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list still yields one cell, the add cell. Otherwise the count is size plus one
        // under nine, and exactly size at nine or more.
        if (mediaList == null) {
            return 1;
        } else {
            if (mediaList.size() >= 9) {
                return mediaList.size();
            } else {
                return mediaList.size() + 1;
            }
        }
    }

    public final void loadImage(LocalMedia media, RoundedImageView imageView) {
        // Resolves the picker entry to a local file, then loads it centre-cropped with 14 dp
        // rounded corners.
        File mediaFile = PictureSelectorUtil.getMediaFile(imageView.getContext(),media);
        ImageLoader.getInstance().load(mediaFile.getPath(), true).centerCrop(true).roundedCorners(ConvertUtils.dp2px(14)).into(imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView image;
        public ImageView deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_complain_iv);
            deleteButton = itemView.findViewById(R.id.item_complain_delete_iv);
        }
    }

    /**
     * Replaces the backing list and redraws every cell.
     */
    public void setMediaList(List list) {
        mediaList = list;
        notifyDataSetChanged();
    }


    // 设置回调接口
    public interface OnActionClickListener {
        void onAddClick();          // "+"按钮点击回调
        void onDeleteClick(int position);  // 删除按钮点击回调
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionListener = listener;
    }

}
