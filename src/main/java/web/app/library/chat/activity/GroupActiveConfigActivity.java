/*
 * Displays the group activity rules and the caller's current level, using a configuration cached
 * in SpManager rather than fetched here. start passes a score as a long extra, and initView finds
 * the matching level with findLevelIndex. It also fills the per-action tips and the daily limit,
 * then lists every level in GroupActiveConfigAdapter. When no configuration is cached, only the
 * title is set and the other views keep their layout defaults.
 */
package web.app.library.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.GroupActiveConfigAdapter;
import web.x5qxfe1x.libbau90ep.chat.databinding.ActivityGroupActiveConfigBinding;

/**
 * 群活跃配置界面
 */
public class GroupActiveConfigActivity extends BaseActivity<ActivityGroupActiveConfigBinding> {
    public static void start(Context context, long activityScore) {
        Intent starter = new Intent(context, GroupActiveConfigActivity.class);
        starter.putExtra("activityScore", activityScore);
        context.startActivity(starter);
    }


    @Override
    public void initView() {

        setViewNavigationHeight(mBinding.nsvContent);
        // Defaults to 0 when the extra is absent, which matches only a level whose minimum score
        // is 0 or below.
        long extraActiveScore = getIntent().getLongExtra("activityScore", 0L);

        GroupActiveConfigurationApi.Result result = SpManager.getInstance().getGroupActiveConfig();

        setTitle(getString(R.string.chat_my_group_active_level));

        if (result != null) {
            List<GroupActiveConfigurationApi.Result.LevelsDTO> levels = result.getLevels();
            int index = findLevelIndex(levels,extraActiveScore);
            // A negative index means no level qualified, so the level name and score texts are
            // left unchanged.
            if (index>=0){
                GroupActiveConfigurationApi.Result.LevelsDTO levelsDTO =levels.get(index);
                String alias = levelsDTO.getAlias();
                mBinding.tvLevelName.setText(alias); // 当前等级
                mBinding.tvLevelNumber.setText(StringUtils.getString(R.string.chat_my_group_active_level_score, extraActiveScore));
            }

            List<GroupActiveConfigurationApi.Result.ActionsDTO> actions = result.getActions();
            // Only the two known action types update their tips and any other type is ignored. A
            // later entry of the same type overwrites the earlier text.
            for (GroupActiveConfigurationApi.Result.ActionsDTO action : actions) {
                String actionType = action.getActionType();

                switch (actionType) {
                    case "sendMessage":
                        // The score is concatenated onto "" so the format argument is always a
                        // string, whatever type getScore returns.
                        mBinding.tvGroupSpeakTips.setText(StringUtils.getString(R.string.chat_group_speak_remarks, "" + action.getScore()));
                        break;
                    case "firstReadMessageOfDay":
                        mBinding.tvGroupOnlineTips.setText(StringUtils.getString(R.string.chat_group_online_remarks, "" + action.getScore()));
                        break;
                }
            }


            // The daily limit is formatted the same way, as a string argument.
            mBinding.tvUpperLimit.setText(StringUtils.getString(R.string.chat_daily_limit_score, ""+result.getDailyLimit()));


            mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
            // The adapter gets the same levels list that was searched above, unfiltered.
            GroupActiveConfigAdapter groupActiveConfigAdapter = new GroupActiveConfigAdapter(levels);
            mBinding.rv.setAdapter(groupActiveConfigAdapter);

            mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                    .setDrawable(ResourceUtils.getDrawable(R.drawable.shape_in_group_activie_line))
                    .setLeftPadding(16f)
                    .setRightPadding(16f)
                    .build());
        }


    }

    @Override
    public void onEvent() {
    }


    /**
     * Returns the first level whose minimum score is at or below the given score, so list order
     * decides the match. With minimums 500, 200, 0 and a score of 300 it returns index 1, while
     * ascending minimums 0, 200, 500 give index 0 for the same score. It returns -1 for a null
     * list or when every minimum exceeds the score.
     */
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> levels,long score) {
        if (levels == null) {
            return -1;
        }
        for (int i = 0; i < levels.size(); i++) {
            GroupActiveConfigurationApi.Result.LevelsDTO item = levels.get(i);
            if (item.getMinScore() <= score) {
                return i;
            }
        }
        return -1;
    }
}
