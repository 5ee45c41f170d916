// Stand-in for XPopup (com.lxj:xpopup, not served): a bottom popup listing texts to pick from. The list layout
// must hold a RecyclerView (the first one found is used); its optional TextViews "tv_title" and
// "tv_cancel" show the title and close the popup. Each item layout shows the text in its first
// TextView and the icon, when given, in its first ImageView. Layout id 0 means the default: the app's
// own list layouts custom_xpopup_bottom_impl_list and custom_xpopup_adapter_text_match.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {

    private final int mLayoutId;
    private final int mItemLayoutId;
    private final CharSequence mTitle;
    private final String[] mData;
    private final int[] mIconIds;
    private final int mCheckedPosition;
    private final OnSelectListener mSelectListener;

    public BottomListPopupView(@NonNull Context context, int layoutId, int itemLayoutId, CharSequence title,
                               String[] data, int[] iconIds, int checkedPosition, OnSelectListener selectListener) {
        super(context);
        mLayoutId = layoutId != 0 ? layoutId : layoutNamed(context, "custom_xpopup_bottom_impl_list");
        mItemLayoutId = itemLayoutId != 0 ? itemLayoutId : layoutNamed(context, "custom_xpopup_adapter_text_match");
        mTitle = title;
        mData = data == null ? new String[0] : data;
        mIconIds = iconIds;
        mCheckedPosition = checkedPosition;
        mSelectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return mLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View root = getPopupImplView();
        // The list here is the first RecyclerView found anywhere in the layout, unlike XPopup,
        // which looks it up by its recyclerView id.
        RecyclerView list = root == null ? null : findFirst(root, RecyclerView.class);
        if (list == null) {
            return;
        }
        TextView title = findByName(root, "tv_title");
        if (title != null) {
            title.setText(mTitle);
            title.setVisibility(TextUtils.isEmpty(mTitle) ? GONE : VISIBLE);
        }
        View cancel = findByName(root, "tv_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> dismiss());
        }
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Text and icon go to the first TextView and first ImageView found in the item,
                // unlike XPopup, which uses the tv_text and iv_image ids. The checked row is only
                // marked selected here, unlike XPopup, which shows its check_view and tints the
                // text.
                TextView text = findFirst(holder.itemView, TextView.class);
                if (text != null) {
                    text.setText(mData[position]);
                    text.setSelected(position == mCheckedPosition);
                }
                ImageView icon = findFirst(holder.itemView, ImageView.class);
                if (icon != null) {
                    if (mIconIds != null && position < mIconIds.length) {
                        icon.setImageResource(mIconIds[position]);
                        icon.setVisibility(VISIBLE);
                    } else {
                        icon.setVisibility(GONE);
                    }
                }
                holder.itemView.setOnClickListener(v -> {
                    int index = holder.getBindingAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mSelectListener != null) {
                        mSelectListener.onSelect(index, mData[index]);
                    }
                    if (popupInfo.autoDismiss) {
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mData.length;
            }
        });
    }

    private static int layoutNamed(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private <V extends View> V findByName(View root, String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static <V extends View> V findFirst(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
