/*
 * Shows the sign-in reward rules by asking the server for the user's sign-in configuration. If the
 * returned sign mode is 1 it writes a random-range rule into the text view. Any other mode gets a
 * fixed daily rule plus a list made of a tip row followed by streak rewards. The list rows come
 * from parseRules, which turns the server's JSON object of day-to-reward pairs into beans sorted
 * by day number. The type field starts as the launch extra, and the network callback replaces it
 * with the server's mode.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.hjq.gson.factory.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import web.app.lib.mine.R;
import web.chatapp.lib.mine.adapter.SignInRuleAdapter;
import web.app.lib.mine.api.SignInConfigApi;
import web.x5qxfe1x.libbau90ep.mine.bean.SignInRuleBean;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivitySignInRuleBinding;
import web.x5qxfe1x.libbau90ep.mine.util.SignInHttpHelper;

/**
 * 签到规则展示页面
 */
public class SignInRuleActivity extends BaseActivity<ActivitySignInRuleBinding> {
    /**
     * Created in initView before the request starts, so the success callback can fill it in fixed
     * mode.
     */
    public SignInRuleAdapter adapter;
    /**
     * Sign mode, where 1 means random amounts and any other value means fixed amounts; the launch
     * extra (2 if absent) holds only until the server's signMode arrives.
     */
    public int type;

    /**
     * Stores the mode under the "type" extra that initView reads.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SignInRuleActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_ac_sign_in_bt_rule));
        
        // 获取传递的类型参数
        type = getIntent().getIntExtra("type", 2);
        
        // 初始化适配器
        adapter = new SignInRuleAdapter();
        mBinding.rvData.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvData.setAdapter(adapter);
        // Lines are drawn above the first row and below the last row as well as between rows,
        // using the sign_in_rule_line drawable.
        mBinding.rvData.addItemDecoration(new XLinearBuilder(this)
                .setShowFirstTopLine(true)
                .setShowLastLine(true)
                .setDrawable(ResourceUtils.getDrawable(R.drawable.sign_in_rule_line))
                .build()
        );
        // 加载签到配置
        loadSignInConfig();
    }
    
    /**
     * 加载签到配置
     */
    public final void loadSignInConfig() {
        // The request is keyed by the logged-in user's UID from stored login info.
        String userId = SpManager.getInstance().getLoginInfo().getUserUID();

        HttpEngine.postAsync(this,
                new SignInConfigApi()
                .setUserUid(userId),
                new SimpleHttpCallback<HttpData<SignInConfigApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<SignInConfigApi.Response> result) {

                        SignInConfigApi.Response response = result.getData();

                        if(response!=null){
                            type = response.getSignMode();

                            // Random mode hides the list and fills the template's two placeholders
                            // with the minimum and the maximum amount.
                            if(type==1){//随机签到
                                mBinding.rvData.setVisibility(View.GONE);
                                String tvText=String.format(
                                        StringUtils.getString(R.string.mine_ac_sign_in_rule_tv_random),
                                        response.getSignMinMoney(),
                                        response.getSignMaxMoney());
                                mBinding.tv.setText(tvText);
                            }else {//固定签到
                                //text
                                String tvText=String.format(
                                        StringUtils.getString(R.string.mine_ac_sign_in_rule_tv_fixed),
                                        response.getSignDayMoney());
                                mBinding.tv.setText(tvText);

                                //list
                                mBinding.rvData.setVisibility(View.VISIBLE);
                                // Row order is one tip row built from string resources, then the
                                // parsed streak rules.
                                List<SignInRuleBean> list=new ArrayList<>();

                                //添加提示规则
                                list.add(new SignInRuleBean(
                                        StringUtils.getString(R.string.mine_sign_in_rule_tip_key),
                                        StringUtils.getString(R.string.mine_sign_in_rule_tip_value)
                                ));
                                // The reward field is JSON text such as {"7":20,"3":5}, which
                                // becomes the rows ("3","5") and ("7","20").
                                list.addAll(parseRules(response.getSignContinueReward()));

                                adapter.setList(list);
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Errors go to the shared helper, and the screen keeps whatever it showed
                        // before.
                        SignInHttpHelper.handleException(e);
                    }
                });
    }

    /**
     * Builds one bean per JSON entry, with the key as title and the whole-number value as decimal
     * text content, ordered by the numeric key; every key must parse as a long for the sort to
     * succeed.
     */
    public static List parseRules(String rules) {
        Gson gson = GsonFactory.getSingletonGson();

        Type type = new TypeToken<Map<String, Long>>() {}.getType();
        Map<String, Long> ruleMap = gson.fromJson(rules, type);

        List<SignInRuleBean> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : ruleMap.entrySet()) {
            SignInRuleBean bean = new SignInRuleBean();
            bean.setRuleTitle(entry.getKey());
            bean.setRuleContent(entry.getValue()+"");
            list.add(bean);
        }

        // 排序（升序）
        Collections.sort(list, (a, b) -> {
           // Keys compare as numbers, not strings, so "15", "3", "7" sort to 3, 7, 15, whereas
           // string order would put "15" first.
           if(Long.parseLong(a.getRuleTitle())<Long.parseLong(b.getRuleTitle())){
               return -1;
           }else {
               return 1;
           }
        });

        return list;
    }

    @Override
    public void onEvent() {

    }
}
