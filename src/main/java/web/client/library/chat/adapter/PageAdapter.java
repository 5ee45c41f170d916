/*
 * Supplies the pages of a chat history screen for one session. Position 0 is text history,
 * position 1 is media history, and any other position is file history. The page count follows the
 * size of titles, so titles beyond three all map to file pages. The fields are passed unchanged
 * into each fragment's newInstance.
 */
package web.client.library.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import web.app.lib.chat.fragment.FileMsgHistoryFragment;
import web.app.lib.chat.fragment.MediaMsgHistoryFragment;
import web.app.lib.chat.fragment.TextMsgHistoryFragment;

public class PageAdapter extends FragmentPagerAdapter {
    /**
     * A raw list whose elements are cast to CharSequence in getPageTitle, so each entry must be
     * one.
     */
    public List titles;
    public String sessionId;
    public boolean isGroupChat;
    public String searchKeyword;
    /**
     * The three text filters and searchKeyword reach only the text page. extraFlag and the session
     * fields reach all three pages.
     */
    public boolean textFilterA;
    public boolean textFilterB;
    public boolean textFilterC;
    public boolean extraFlag;

    public PageAdapter(FragmentManager fragmentManager, List titles, String sessionId, boolean isGroupChat,
                       String searchKeyword, boolean textFilterA, boolean textFilterB, boolean textFilterC, boolean extraFlag) {
        super(fragmentManager);

        this.titles = titles;
        this.sessionId = sessionId;
        this.isGroupChat = isGroupChat;
        this.searchKeyword = searchKeyword;
        this.textFilterA = textFilterA;
        this.textFilterB = textFilterB;
        this.textFilterC = textFilterC;
        this.extraFlag = extraFlag;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 always creates a text history page.
        if (position == 0) {
            return TextMsgHistoryFragment.newInstance(sessionId, isGroupChat, searchKeyword, textFilterA, textFilterB, textFilterC, extraFlag);
        }

        if (position == 1) {
            return MediaMsgHistoryFragment.newInstance(sessionId, isGroupChat,extraFlag);
        }

        // Every position after 1 falls through to a file history page.
        return FileMsgHistoryFragment.newInstance(sessionId, isGroupChat,extraFlag);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }
}
