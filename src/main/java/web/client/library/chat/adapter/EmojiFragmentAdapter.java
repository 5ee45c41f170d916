/*
 * Serves the emoji panel's pager pages. Position 0 is the standard emoji page and 1 is the
 * liked-emoji page. Every later position is a big-emoji page built from the package at that index
 * of packages. Each createFragment call records the fragment it returns, so refreshLikeEmoji and
 * bindBigEmojiPackages can later push data into pages that already exist. The page count is
 * packages.size(), so packages needs one entry per page, with BigEmojiPackage entries from index 2
 * on.
 */
package web.client.library.chat.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.bean.BigEmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.app.lib.chat.fragment.BigEmojiFragment;
import web.app.lib.chat.fragment.EmojiFragment;
import web.app.lib.chat.fragment.LikeEmojiFragment;

/**
 * 描述：表情列表 Adapter
 */
public class EmojiFragmentAdapter extends FragmentStateAdapter {

    /**
     * Given to every page, so emoji taps, backspace and sticker taps all reach one handler.
     */
    public EmojiFragmentAdapterListener listener;
    public EmojiFragment emojiFragment;
    public LikeEmojiFragment likeEmojiFragment;
    /**
     * Big-emoji pages keyed by pager position; this stays null until the first page at position 2
     * or later is created.
     */
    public SparseArray<BigEmojiFragment> bigEmojiFragments;

    public List packages;

    public EmojiFragmentAdapter(FragmentActivity fragmentActivity, EmojiFragmentAdapterListener listener, List packages) {
        super(fragmentActivity);
        this.listener = listener;
        this.packages = packages;
    }

    /**
     * Does nothing until the liked-emoji page has been created at position 1.
     */
    public void refreshLikeEmoji(int position) {
        if (likeEmojiFragment != null) {
            likeEmojiFragment.refreshData();
        }
    }

    /**
     * Pushes current package data into big-emoji pages that already exist. The loop walks the
     * fragment map's keys, which are pager positions and so also index packages.
     */
    public void bindBigEmojiPackages() {
        // Needs more than two entries because the first two pages are not packages. The instanceof
        // check skips any entry that is not a BigEmojiPackage.
        if (bigEmojiFragments != null && packages != null && packages.size() > 2) {
            for (int i = 0; i < bigEmojiFragments.size(); i++) {
                int position = bigEmojiFragments.keyAt(i);
                if (packages.get(position) instanceof BigEmojiPackage) {
                    bigEmojiFragments.valueAt(i).updatePackage((BigEmojiPackage) packages.get(position));
                }
            }
        }
    }

    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            emojiFragment = EmojiFragment.newInstance(position, listener);
            return emojiFragment;
        } else if (position == 1) {
            likeEmojiFragment = LikeEmojiFragment.newInstance(position, listener);
            return likeEmojiFragment;
        } else {
            // 大表情
            if (bigEmojiFragments == null) {
                bigEmojiFragments = new SparseArray<>();
            }
            // The cast requires the entry at this position to be a BigEmojiPackage; for example,
            // the page at position 3 shows packages.get(3).
            BigEmojiFragment bigEmojiFragment = BigEmojiFragment.newInstance(
                    position,
                    ((BigEmojiPackage) packages.get(position)).getPackageBean(),
                    listener
            );
            // Replaces any earlier fragment stored for the same position, so the map keeps the
            // latest one.
            bigEmojiFragments.put(position, bigEmojiFragment);
            return bigEmojiFragment;
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }


    public interface EmojiFragmentAdapterListener {

        //表情点击事件
        void onEmojiClick(View view, EmojiBean emojiBean);


        // 删除
        void onBackspaceClick();

        // 大表情点击
        void onStickerClick(StickersBean stickersBean);
    }

}
