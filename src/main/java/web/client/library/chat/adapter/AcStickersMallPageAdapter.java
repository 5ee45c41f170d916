/*
 * Supplies pages for a stickers mall pager. The page count and tab titles come from the given
 * list, and every page is a StickersMallFragment created for the stored user id.
 */
package web.client.library.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import web.app.lib.chat.fragment.StickersMallFragment;

/**
 * 表情商店界面adapter
 */
public class AcStickersMallPageAdapter extends FragmentPagerAdapter {
    public final List titles;
    public String uid;
    public AcStickersMallPageAdapter(FragmentManager fragmentManager, List list,String uid) {
        super(fragmentManager);
        this.titles = list;
        this.uid=uid;
    }
    @Override
    public int getCount() {
        return titles.size();
    }
    @Override
    public Fragment getItem(int i) {
        // Position 0 builds fragment mode 0, and every other position builds mode 1. With three
        // titles, positions 1 and 2 both get mode 1.
        if(i==0){
            return StickersMallFragment.newInstance(0,uid);
        }else{
            return StickersMallFragment.newInstance(1,uid);
        }
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles are stored in a raw List, so a non-CharSequence entry fails here with
        // ClassCastException.
        return (CharSequence) titles.get(i);
    }
}
