/*
 * Centered confirmation popup that lists the chosen recipients and asks whether to share an image.
 * The recipients are copied into the popup's own list when it is built. onCreate binds them to the
 * forward popup's row adapter and fills in the fixed one-line image text. Cancel only dismisses.
 * Confirm dismisses and then tells the registered listener.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;
import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter.ModifyVO;

public class NoticeTranslatePopup extends PartShadowPopupView {

    private Context context;
    /**
     * True shows the channel list with single choice; false shows the language list of channelId
     * with multi-choice.
     */
    private boolean channelMode;

    //频道ID
    private String channelId;
    //曾经配置的语言集合，以 slug 为键
    private LinkedTreeMap languageMap;

    //切换过频道时置为 true
    private boolean channelChanged;

    /**
     * The fetch callbacks replace these with the same list they give the adapter, so a click
     * position indexes the item shown at that row.
     */
    private List<ModifyVO> channelItems = new CopyOnWriteArrayList<>();
    private List<ModifyVO> languageItems = new CopyOnWriteArrayList<>();

    private RecyclerView recyclerView;
    private TranslateModifyRvNoticeAdapter channelAdapter;
    private TranslateModifyRvNoticeAdapter languageAdapter;

    /**
     * Gets onItemSelected in channel mode, and onListSelected in language mode on dismiss and when
     * English is checked by default.
     */
    private OnClickListener clickListener;

    public NoticeTranslatePopup(Context context, boolean channelMode, String channelId, LinkedTreeMap languageMap) {
        super(context);
        this.context = context;
        this.channelMode = channelMode;
        this.channelId = channelId;
        this.languageMap = languageMap;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_notice_translate_setting;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        recyclerView = findViewById(R.id.rv);

        if (channelMode) {
            initChannelAdapter();
            recyclerView.setAdapter(channelAdapter);
            getChannelList();
        } else {
            initLanguageAdapter();
            recyclerView.setAdapter(languageAdapter);
            getLanguageList();
        }
    }

    private void initChannelAdapter() {
        channelAdapter = new TranslateModifyRvNoticeAdapter(true);
        channelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //单选：先全部取消，再选中当前项
                channelItems.forEach(vo -> vo.setChecked(false));
                // Safe to index by position because getChannelList gave this same list to
                // channelAdapter.
                channelItems.get(position).setChecked(true);
                channelAdapter.notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onItemSelected(channelItems.get(position));
                }
                // After reporting, the popup closes; onDismiss returns early in channel mode, so
                // the selection is not reported twice.
                dismiss();
            }
        });
    }

    private void initLanguageAdapter() {
        languageAdapter = new TranslateModifyRvNoticeAdapter(false);
        languageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A holder is needed because the lambda can only capture effectively final locals;
                // it counts items checked before this tap. With 15 already checked, tapping an
                // unchecked item shows the max toast and leaves it unchecked.
                AtomicInteger countSelected = new AtomicInteger();
                languageItems.forEach(vo -> {
                    if (vo.isChecked()) {
                        countSelected.set(countSelected.get() + 1);
                    }
                });
                // The "en" item can never be toggled, so English keeps the state it was fetched
                // with.
                if (!"en".equals(languageItems.get(position).getModifyId())) {
                    if (languageItems.get(position).isChecked()) {
                        languageItems.get(position).setChecked(false);
                    } else if (countSelected.get() < 15) {
                        //选中
                        languageItems.get(position).setChecked(true);
                    } else {
                        ToastUtil.show(getContext().getString(R.string.chat_notice_select_language_max));
                    }
                }
                // Refreshes the row even when nothing changed, such as an English tap or a toast.
                languageAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Channel mode already reported its choice in the item click.
        if (channelMode) {
            return;
        }
        if (languageItems == null) {
            return;
        }
        // The checked items are reported in display order; the list is empty if nothing is
        // checked.
        List<ModifyVO> selected = new ArrayList<>();
        languageItems.forEach(vo -> addIfSelected(selected, vo));

        if (clickListener != null) {
            clickListener.onListSelected(selected);
        }
    }

    private void getChannelList() {
        // The request carries the current user's uid; the response lists channels, each with an
        // id, a name and a language table.
        HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(JIMSdk.getInstance().getUser().getUid()), new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // On failure the list keeps its previous contents and only the message is shown.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                List<ModifyVO> vos = new ArrayList<>();
                if (data.getData() != null) {
                    for (TranslateGetChannelAndLanguageListApi.Response response : data.getData()) {
                        // The channel whose id equals channelId starts checked, marking the
                        // current choice.
                        if (response.getId().equals(channelId)) {
                            vos.add(new ModifyVO(response.getId(), response.getName(), true));
                        } else {
                            vos.add(new ModifyVO(response.getId(), response.getName()));
                        }
                    }
                }
                channelItems = vos;
                channelAdapter.setList(vos);
            }
        });
    }

    private void getLanguageList() {
        HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(JIMSdk.getInstance().getUser().getUid()), new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                List<ModifyVO> vos = new ArrayList<>();
                if (data.getData() != null) {
                    // A probe Response with only the id set is looked up with indexOf, so the
                    // match depends on Response.equals.
                    TranslateGetChannelAndLanguageListApi.Response response = new TranslateGetChannelAndLanguageListApi.Response();
                    response.setId(channelId);
                    int index = data.getData().indexOf(response);
                    // If no channel matches, vos stays empty and the adapter is cleared.
                    if (index >= 0) {
                        for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO dto : (List<TranslateGetChannelAndLanguageListApi.Response.LangTableDTO>) data.getData().get(index).getLangTable()) {
                            if (languageMap == null || languageMap.size() == 0) {
                                //没有曾经的配置时默认选中英语
                                if ("en".equals(dto.getSlug())) {
                                    //默认英语 必选
                                    ModifyVO vo = new ModifyVO(dto.getSlug(), dto.getName(), true);
                                    vos.add(vo);
                                    List list = new ArrayList();
                                    list.add(vo);
                                    // Reported at once, before any dismiss, so the caller stores
                                    // English as the default even if the user changes nothing;
                                    // dismiss reports again.
                                    if (clickListener != null) {
                                        clickListener.onListSelected(list);
                                    }
                                } else {
                                    vos.add(new ModifyVO(dto.getSlug(), dto.getName()));
                                }
                            } else {
                                //按照之前的配置生成新的数据
                                if (!TextUtils.isEmpty((CharSequence) languageMap.get(dto.getSlug()))) {
                                    vos.add(new ModifyVO(dto.getSlug(), dto.getName(), true));
                                } else {
                                    vos.add(new ModifyVO(dto.getSlug(), dto.getName()));
                                }
                            }
                        }
                    }
                }
                languageItems = vos;
                languageAdapter.setList(vos);
            }
        });
    }


    /**
     * Switches the channel, drops the earlier language setup and refetches, so only English comes
     * back checked. Call only on a language-mode popup after onCreate, because the callback writes
     * to languageAdapter.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        channelChanged = true;
        //清空曾经语言配置
        languageMap = null;
        getLanguageList();
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {

        void onItemSelected(ModifyVO vo);

        void onListSelected(List<ModifyVO> selections);
    }

    /**
     * Shared by onDismiss to collect checked items; unchecked items are skipped.
     */
    private static void addIfSelected(List list, ModifyVO vo) {
        if (vo.isChecked()) {
            list.add(vo);
        }
    }
}
