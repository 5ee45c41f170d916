/*
 * Lists boot connection errors that arrive as a JSON string. start stores the string as the "info"
 * extra. initView then sets up the RecyclerView with a BootConnectErrorAdapter, parses the extra
 * with Gson into a list of BootErrorInfo and hands that list to the adapter.
 */
package com.fenrovio.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.login.R;
import com.fenrovio.login.adapter.BootConnectErrorAdapter;
import com.fenrovio.login.databinding.ActivityUrlCheckBinding;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.List;

public class UrlCheckActivity extends BaseActivity<ActivityUrlCheckBinding> {
    /**
     * Starts as an empty list and is replaced only when the extra parses successfully. The result
     * is the same list the adapter is given.
     */
    public List errorList=new ArrayList();
    public BootConnectErrorAdapter adapter;
    public static void start(Context context,String info){
        Intent intent = new Intent(context, UrlCheckActivity.class);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.boot_im_connect_title));
        adapter = new BootConnectErrorAdapter();
        mBinding.recView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recView.setAdapter(adapter);
        mBinding.recView.setNestedScrollingEnabled(false);
        try {
            String info = getIntent().getStringExtra("info");
            // A missing or empty extra skips parsing, so the adapter is never given a list.
            if(!TextUtils.isEmpty(info)){
                errorList=new Gson().fromJson(info,new TypeToken<List<BootErrorInfo>>(){}.getType());
                adapter.setList(errorList);
            }
        }catch (Exception e){
            // Malformed JSON only logs a warning, and the screen still opens with the adapter
            // untouched.
            Logger.logImWarn(e.getMessage());
        }
    }

    @Override
    public void onEvent() {

    }
}
