/*
 * A frame that inflates the letter column (SideBarSortView) with a tip label over it. Each letter
 * the column reports is shown in the tip and then forwarded to the registered
 * OnSideBarLayoutListener. The tip is hidden again when the column reports the end of the touch.
 * setSidebarList, getSidebarList and updateSelectedWord pass straight through to the column;
 * updateSelectedWord redraws the highlight without notifying anyone.
 */
package com.fenrovio.imsdk.contact.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrovio.imsdk.contact.databinding.ViewSidebarLayoutBinding;

/**
 * The contact list's letter index (view_sidebar_layout): the letter column and the large letter
 * shown while a finger is on it.
 */
public class SideBarLayout extends FrameLayout {

    private final ViewSidebarLayoutBinding binding;
    private OnSideBarLayoutListener listener;

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ViewSidebarLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        // Hidden at start, so only a touch on the column shows the tip.
        binding.tvTips.setVisibility(View.GONE);
        binding.sortView.setOnIndexChangedListener(new SideBarSortView.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String word) {
                // The tip updates before the listener is notified, and it still updates when no
                // listener is set.
                binding.tvTips.setText(word);
                binding.tvTips.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onSelectWord(word);
                }
            }

            @Override
            public void onFinished() {
                binding.tvTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the letter of the first visible contact.
     */
    public void updateSelectedWord(String word) {
        binding.sortView.setSelectedWord(word);
    }

    public String[] getSidebarList() {
        // Returns the column's own array, so writing into it changes the letters at the next
        // redraw.
        return binding.sortView.getList();
    }

    public void setSidebarList(String[] list) {
        binding.sortView.setList(list);
    }

    public interface OnSideBarLayoutListener {
        void onSelectWord(String word);
    }
}
