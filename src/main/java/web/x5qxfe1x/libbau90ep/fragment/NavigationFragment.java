package web.x5qxfe1x.libbau90ep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenrovio.im.R;

/**
 * The bottom bar of MainActivity: four tabs (rb_msg, rb_contact, rb_discover, rb_mine) with the
 * unread-message and friend-apply badges. A change of tab goes to onCheckedChanged; a tap on the
 * tab already shown goes to onTabClicked.
 */
public class NavigationFragment extends Fragment {

    public interface PageChangeListener {
        void onTabClicked(RadioGroup group, @IdRes int checkedId);

        void onCheckedChanged(RadioGroup group, @IdRes int checkedId);
    }

    public PageChangeListener pageChangeListener;
    public RadioGroup radioGroup;
    public TextView unreadTv;
    public TextView applyTv;
    /** Counts set before the view exists are shown once it is created. */
    public int unreadCount;
    public int friendApplyCount;
    /** Set by a change of tab, so that the click that caused it is not reported as a reselect. */
    public boolean tabChanged;

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation, container, false);
        radioGroup = root.findViewById(R.id.rg_navigation);
        unreadTv = root.findViewById(R.id.tv_msg_unread);
        applyTv = root.findViewById(R.id.tv_contact_unread);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            tabChanged = true;
            if (pageChangeListener != null) {
                pageChangeListener.onCheckedChanged(group, checkedId);
            }
        });
        int[] tabs = {R.id.rb_msg, R.id.rb_contact, R.id.rb_discover, R.id.rb_mine};
        for (int id : tabs) {
            root.findViewById(id).setOnClickListener(v -> {
                boolean reselected = !tabChanged;
                tabChanged = false;
                if (reselected && pageChangeListener != null) {
                    pageChangeListener.onTabClicked(radioGroup, v.getId());
                }
            });
        }
        updateUnreadCount(unreadCount);
        updateFriendApplyCount(friendApplyCount);
        return root;
    }

    public void updateUnreadCount(int count) {
        unreadCount = count;
        showBadge(unreadTv, count);
    }

    public void updateFriendApplyCount(int count) {
        friendApplyCount = count;
        showBadge(applyTv, count);
    }

    public final void showBadge(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
