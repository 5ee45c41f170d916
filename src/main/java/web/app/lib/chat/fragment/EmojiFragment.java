/*
 * Shows an emoji keyboard page: a recent section followed by an all section, in a seven-column
 * grid where title rows span the full width. initView builds the layout manager and adapter around
 * the shared emojis list and fills it through loadEmojis. initData then attaches tap handlers to
 * that adapter, so it relies on initView having run first. Tapping an emoji sends it to the
 * listener, records it as recently used in EmojiManage and rebuilds the recent section via
 * refreshRecent, while the delete icon forwards to the listener's backspace callback.
 */
package web.app.lib.chat.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenrovio.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.EmojiAdapter;
import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.databinding.FragmentEmojiBinding;
import web.app.lib.chat.utils.EmojiManage;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class EmojiFragment extends BaseFragment<FragmentEmojiBinding> {

    public int                                            tag;
    /**
     * Built in initView on the same list object as emojis, so the fragment edits emojis in place
     * and then notifies the adapter.
     */
    public EmojiAdapter                                   adapter;
    /**
     * Holds title rows (type 2) and emoji cells (type 1) in display order. Index 0 is the recent
     * title both after loadEmojis and after refreshRecent.
     */
    public List<EmojiBean>                                emojis;
    public EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;

    public EmojiFragment() {
    }

    public static EmojiFragment newInstance(int tag, EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        // As in newInstance generally, the listener lives on the instance rather than in the
        // bundle.
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(EmojiFragmentAdapter.EmojiFragmentAdapterListener emojiFragmentAdapterListener) {
        this.listener = emojiFragmentAdapterListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji;
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes emojis directly because the adapter displays that same list.
            EmojiBean emojiBean = emojis.get(position);
            // item type 2 is a section title
            if (emojiBean.getItemType() != 2 && listener != null) {
                listener.onEmojiClick(view, emojiBean);
                //更新最近使用的表情
                EmojiManage.getInstance().updateRecentUsed(emojiBean);
                refreshRecent();
            }
        });
        binding.ivDelete.setOnClickListener(v -> {
            if (listener != null) listener.onBackspaceClick();
        });
    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getInt("tag");
        }

        emojis = new ArrayList<>();
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        //控制每个item所占的列数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                EmojiBean bean = emojis.get(position);
                // An emoji cell takes one of the seven columns, and any other row takes all seven.
                // For example, the recent title fills row 0 alone and the next seven cells fill
                // row 1.
                return bean.itemType == 1 ? 1 : 7;
            }
        });

        binding.rvContent.setLayoutManager(layoutManager);
        adapter = new EmojiAdapter(emojis);
        binding.rvContent.setAdapter(adapter);

        loadEmojis();
    }

    private void loadEmojis() {
        ArrayList<EmojiBean> data = new ArrayList<>();
        // The recent section comes first, so its title lands at index 0, which refreshRecent
        // relies on.
        addRecentEmojis(data);

        EmojiBean allEmoji = new EmojiBean(0, 2);
        allEmoji.title = getResString(R.string.chat_all_emoticons);
        data.add(allEmoji);

        // One cell per entry of emojiResIds, each given its index i.
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            data.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], 1, i));
        }

        // The contents are replaced in place rather than by assigning a new list, because the
        // adapter and the span lookup hold this exact list.
        emojis.clear();
        emojis.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public final void addRecentEmojis(ArrayList<EmojiBean> data) {
        EmojiBean title = new EmojiBean(0, 2);
        title.title = getString(R.string.chat_recent_emoticons);
        data.add(title);

        List<EmojiBean> recentUsed = EmojiManage.getInstance().getRecentUsed();
        // With no history, the first seven emojis stand in as the recent section, exactly one full
        // row of the grid. This requires emojiResIds to have at least seven entries.
        if (recentUsed.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                data.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], 1, i));
            }
        } else {
            data.addAll(recentUsed);
        }
    }

    /**
     * 刷新最近使用的表情
     */
    public void refreshRecent() {
        if (adapter != null) {
            // Positions 1 to 7 are the cells right after the recent title, one full row.
            adapter.notifyItemRangeChanged(1, 7);
            // The list is saved after the click handler updates it. It is then read back and
            // replaces the recent section, which ends at the "all" title.
            EmojiManage.getInstance().saveRecentUsed();

            List<EmojiBean> recentUsed = EmojiManage.getInstance().getRecentUsed();
            if (!recentUsed.isEmpty()) {
                // Scans from index 1 to the next title row. For example, with the recent title at
                // 0, seven recent cells at 1 to 7 and the all title at 8, end becomes 8; cells 1
                // to 7 are cleared and the new recent list is inserted at 1. If no title follows,
                // end equals the size and everything after index 0 is replaced.
                int end = 1;
                while (end < emojis.size() && emojis.get(end).getItemType() != 2) end++;
                emojis.subList(1, end).clear();
                emojis.addAll(1, recentUsed);
            }
            // A full refresh is used because the recent section may have changed length.
            adapter.notifyDataSetChanged();
        }
    }
}
