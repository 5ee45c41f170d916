/*
 * Lets the user pick a translation channel or a target language and stores the choice for the
 * signed-in user. One screen serves two steps, chosen by the isTranslateChannel extra. In channel
 * mode the list shows channels from TranslateGetChannelAndLanguageListApi, and confirming opens
 * another instance in language mode for the picked channel. In language mode the list shows that
 * channel's langTable, and confirming writes channel and language into the user's TranslateEntity,
 * reloads MessageTranslateManage and closes the screens. After each load, a saved choice is
 * preselected if it is still in the list.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.message.MessageTranslateManage;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.http.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

import web.client.library.chat.adapter.TranslateModifyRvAdapter;
import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityContentTranslateModifyBinding;

public class ContentTranslateModifyActivity extends BaseActivity<ActivityContentTranslateModifyBinding> {

    /**
     * Opens the language step: isTranslateChannel is always false here, so the new screen lists
     * languages of channelId. channelName is kept only to be saved next to the language, and
     * openAuto is passed on so that saving can switch automatic translation on.
     */
    public static void start(Context context, String channelId, String channelName, boolean openAuto) {
        Intent intent = new Intent(context, ContentTranslateModifyActivity.class);
        intent.putExtra("isTranslateChannel", false);
        intent.putExtra("channelId", channelId);
        intent.putExtra("channelName", channelName);
        intent.putExtra("openAuto", openAuto);
        context.startActivity(intent);
    }

    public TranslateModifyRvAdapter adapter;
    public boolean isTranslateChannel;
    public String channelId;
    public String channelName;
    public boolean openAuto;
    /**
     * UID of the logged-in user, or empty when no login info is stored; it keys both the request
     * and the saved TranslateEntity.
     */
    public String userUid;


    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        isTranslateChannel = getIntent().getBooleanExtra("isTranslateChannel", false);
        channelId = getIntent().getStringExtra("channelId");
        channelName = getIntent().getStringExtra("channelName");
        openAuto = getIntent().getBooleanExtra("openAuto", false);
        setTitle(
                getString(isTranslateChannel
                        ? R.string.mine_ac_content_translate_bt_translate_channel
                        : R.string.mine_ac_content_translate_bt_translate_to)
        );
        showRightTv(true);
        mTvRightSubTitle.setTextColor(ContextCompat.getColor(ContentTranslateModifyActivity.this, R.color.color_4791FF));
        setRightTvText(getString(isTranslateChannel ? R.string.mine_next : R.string.mine_sure));
        setRightTvTextSize(16);
        // The right title text is the confirm button; its container stays hidden until a row is
        // selected by a click or a restored saved choice.
        gone(vsRightTvMenu);
        LoginModel loginInfo = SpManager.getInstance().getLoginInfo();
        userUid = loginInfo != null ? loginInfo.getUserUID() : "";
        // The adapter must exist before the request, because both callbacks pass their result to
        // selectSavedTranslate, which writes into it.
        initAdapter();
        requestTranslateOptions();
    }

    /**
     * Both modes post the same request and differ only in how the response becomes ModifyVO rows.
     * On failure or null data an empty list is still passed on, so the adapter is reset and the
     * restore logic still runs.
     */
    private void requestTranslateOptions() {
        if (isTranslateChannel) {
            HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
                @Override
                public void onSucceed(HttpData data) {
                    List<TranslateModifyRvAdapter.ModifyVO> modifyVOS = new ArrayList<>();
                    if (data.getData() != null) {
                        List<TranslateGetChannelAndLanguageListApi.Response> responses = (List<TranslateGetChannelAndLanguageListApi.Response>) data.getData();
                        for (TranslateGetChannelAndLanguageListApi.Response response : responses) {
                            modifyVOS.add(new TranslateModifyRvAdapter.ModifyVO(response.getId(), response.getName()));
                        }
                    }
                    selectSavedTranslate(modifyVOS);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    selectSavedTranslate(new ArrayList<>());
                }
            });
        } else {
            HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(userUid), new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
                @Override
                public void onSucceed(HttpData data) {
                    List<TranslateModifyRvAdapter.ModifyVO> modifyVOS = new ArrayList<>();
                    if (data.getData() != null) {
                        // The passed channel is located with indexOf and a probe that carries only
                        // the id, so the match depends on Response.equals; with no match index is
                        // -1 and the list stays empty.
                        TranslateGetChannelAndLanguageListApi.Response probe = new TranslateGetChannelAndLanguageListApi.Response();
                        probe.setId(channelId);
                        int index = ((List<TranslateGetChannelAndLanguageListApi.Response>) data.getData()).indexOf(probe);
                        if (index >= 0) {
                            for (Object langTable : ((List<TranslateGetChannelAndLanguageListApi.Response>) data.getData()).get(index).getLangTable()) {
                                TranslateGetChannelAndLanguageListApi.Response.LangTableDTO langTableDTO = (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO) langTable;
                                // The language slug becomes the row id, which saveSelection later
                                // stores as the language code.
                                modifyVOS.add(new TranslateModifyRvAdapter.ModifyVO(langTableDTO.getSlug(), langTableDTO.getName()));
                            }
                        }
                    }
                    selectSavedTranslate(modifyVOS);
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    selectSavedTranslate(new ArrayList<>());
                }
            });
        }

    }

    /**
     * Replaces the list, then restores the saved choice from the user's TranslateEntity. In
     * language mode a saved language is restored only if it was saved for the same channel: a
     * language saved under channel A is not preselected while choosing for channel B. A saved
     * choice that is not in the new list (checked by contains, so by ModifyVO.equals) is ignored
     * and the confirm button stays hidden.
     */
    public final void selectSavedTranslate(List<TranslateModifyRvAdapter.ModifyVO> modifyVOS) {
        adapter.setList(modifyVOS);
        TranslateEntity translateEntity = TranslateManager.getInstance().getTranslateEntity(userUid, "");
        if (translateEntity != null) {
            TranslateModifyRvAdapter.ModifyVO modifyVO = null;
            if (isTranslateChannel) {
                if (!TextUtils.isEmpty(translateEntity.getTranslateChannelCode()) && !TextUtils.isEmpty(translateEntity.getTranslateChannelName())) {
                    modifyVO = new TranslateModifyRvAdapter.ModifyVO(translateEntity.getTranslateChannelCode(), translateEntity.getTranslateChannelName());
                }
            } else {
                if (!TextUtils.isEmpty(translateEntity.getTranslateLanguageCode()) && !TextUtils.isEmpty(translateEntity.getTranslateLanguageName()) && channelId.equals(translateEntity.getTranslateChannelCode())) {
                    modifyVO = new TranslateModifyRvAdapter.ModifyVO(translateEntity.getTranslateLanguageCode(), translateEntity.getTranslateLanguageName());
                }
            }
            if (modifyVO != null && modifyVOS.contains(modifyVO)) {
                adapter.setSelectedVo(modifyVO);
                visible(vsRightTvMenu);
            }
        }
    }


    private void initAdapter() {
        adapter = new TranslateModifyRvAdapter(new ArrayList<>());
        mBinding.rv.setAdapter(adapter);
        // getItemOrNull guards positions outside the current list; any valid row becomes the
        // selection and reveals the confirm button.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TranslateModifyRvAdapter.ModifyVO itemOrNull = this.adapter.getItemOrNull(position);
            if (itemOrNull == null) {
                return;
            }
            this.adapter.setSelectedVo(itemOrNull);
            visible(vsRightTvMenu);
        });
    }


    @Override
    public void onEvent() {
        click(mTvRightSubTitle, view -> {
            TranslateModifyRvAdapter.ModifyVO selectedVo = adapter.getSelectedVo();
            // Confirming does nothing until a row is selected.
            if (selectedVo == null) {
                return;
            }
            saveSelection(selectedVo);
        });
    }

    /**
     * Channel mode only hands off to the language step and saves nothing yet. Language mode
     * updates the stored entity or a new one, so fields not set here keep their values; openAuto
     * can switch translation on but never off.
     */
    public final void saveSelection(TranslateModifyRvAdapter.ModifyVO selectedVo) {
        if (isTranslateChannel) {
            start(ContentTranslateModifyActivity.this, selectedVo.getModifyId(), selectedVo.getModifyContent(), openAuto);
        } else {
            TranslateEntity translateEntity = TranslateManager.getInstance().getTranslateEntity(userUid, "");
            if (translateEntity == null){
                translateEntity = new TranslateEntity();
            }
            if (openAuto) {
                translateEntity.setOpenTranslate(true);
            }
            translateEntity.setTranslateChannelCode(channelId);
            translateEntity.setTranslateChannelName(channelName);
            translateEntity.setTranslateLanguageCode(selectedVo.getModifyId());
            translateEntity.setTranslateLanguageName(selectedVo.getModifyContent());
            TranslateManager.getInstance().saveTranslateEntity(userUid, "", translateEntity);
            //通知更新
            MessageTranslateManage.getInstance().loadTranslateEntity(userUid, "");
            ToastUtil.show(R.string.set_success);
            // Finishes every open instance of this activity, closing the channel step together
            // with the language step.
            ActivityUtils.finishActivity(ContentTranslateModifyActivity.class);
        }
    }

}
