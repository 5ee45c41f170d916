/*
 * Bottom sheet that lets the user pick either a translate channel or a translate language from a
 * list loaded from the server. The mode is fixed by isChannel at construction, and only the
 * matching adapter is ever created and used. onCreate binds the views, picks the adapter and
 * starts the request. The success callback stores the full list and shows it. Typing in the search
 * box filters that stored list, and clearing the box restores it. Confirm passes the adapter's
 * selected item to OnSelectListener and then dismisses the sheet.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.TranslateModifyRvAdapter;
import web.client.library.chat.adapter.TranslateModifyRvAdapter.ModifyVO;

/**
 * 频道语言选择弹窗。
 */
public class TranslatSelectPopup extends BottomPopupView {

    public TextView tvTitle;
    public View btClose;
    public View btConfirm;
    public EditText edtSearch;
    public RecyclerView rv;

    /**
     * Selects the mode for the whole lifetime of the popup; in channel mode adapterLanguage stays
     * null, and in language mode adapterChannel stays null.
     */
    public boolean isChannel;
    public String content = "";
    public String channelId = "";
    public int bottomMargin;
    /**
     * Used only in language mode, as the id looked up among the server entries whose language
     * table is shown.
     */
    public String currentLanguage;

    /**
     * Holds the unfiltered list; filterList reads from it and an empty search box restores it,
     * while the adapter only ever holds the current filtered view.
     */
    public List<ModifyVO> channelData = new CopyOnWriteArrayList<>();
    public List<ModifyVO> languageData = new CopyOnWriteArrayList<>();

    public OnSelectListener onSelectListener;
    public TranslateModifyRvAdapter adapterChannel;
    public TranslateModifyRvAdapter adapterLanguage;

    public TranslatSelectPopup(Context context,
                               String channelId,
                               boolean isChannel,
                               String language,
                               int bottomMargin,
                               OnSelectListener onSelectListener) {
        super(context);
        this.isChannel = isChannel;
        this.currentLanguage = language;
        if (isChannel) {
            content = context.getString(R.string.chat_ac_content_translate_bt_translate_channel);
        } else {
            content = context.getString(R.string.chat_translate_title_language);
        }
        this.channelId = channelId;
        this.bottomMargin = bottomMargin;
        this.onSelectListener = onSelectListener;
        this.channelData.clear();
        this.languageData.clear();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_translat_select;
    }

    @Override
    public int getPopupHeight() {
        // Sheet height is 90% of the screen, so a 2000 px tall screen gives 1800 px, truncated to
        // int.
        return (int) (ScreenUtils.getScreenHeight() * 0.9);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        tvTitle = findViewById(R.id.tv_title);
        btClose = findViewById(R.id.bt_close);
        btConfirm = findViewById(R.id.bt_confirm);
        edtSearch = findViewById(R.id.edt_search);
        rv = findViewById(R.id.rv);

        rv.setNestedScrollingEnabled(false);
        // The cast requires the list's parent in pop_translat_select to be a LinearLayout; the
        // caller's bottomMargin is applied below the list.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rv.getLayoutParams();
        params.bottomMargin = bottomMargin;
        rv.setLayoutParams(params);

        tvTitle.setText(content);
        // Debouncing drops rapid repeat taps, so dismiss or onSelect fires once per burst of taps.
        ClickUtils.applySingleDebouncing(btClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ClickUtils.applySingleDebouncing(btConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the VO for the current mode is filled in; the other argument reaches the
                // listener as null.
                ModifyVO channelVo = null;
                ModifyVO languageVo = null;
                if (isChannel) {
                    channelVo = adapterChannel.getSelectedVo();
                } else {
                    languageVo = adapterLanguage.getSelectedVo();
                }
                // The listener is called before dismiss, while the popup is still attached.
                if (onSelectListener != null) {
                    onSelectListener.onSelect(channelVo, languageVo);
                }
                dismiss();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text runs a filter; empty text puts the full stored list back, so
                // deleting the keyword undoes the filtering.
                if (isChannel) {
                    if (editable.length() != 0) {
                        filterList(editable.toString());
                        return;
                    }
                    List<ModifyVO> data = TranslatSelectPopup.this.channelData != null
                            ? TranslatSelectPopup.this.channelData
                            : new ArrayList<>();
                    adapterChannel.setList(data);
                    return;
                }
                if (editable.length() != 0) {
                    filterList(editable.toString());
                    return;
                }
                List<ModifyVO> data = TranslatSelectPopup.this.languageData != null
                        ? TranslatSelectPopup.this.languageData
                        : new ArrayList<>();
                adapterLanguage.setList(data);
            }
        });

        // The adapter must exist and be attached before the request starts, because the success
        // callback calls setList on it.
        if (isChannel) {
            initChannelAdapter();
            rv.setAdapter(adapterChannel);
            getChannelList();
        } else {
            initLanguageAdapter();
            rv.setAdapter(adapterLanguage);
            getLanguageList();
        }
    }

    public final void initChannelAdapter() {
        adapterChannel = new TranslateModifyRvAdapter(new ArrayList<>());
        adapterChannel.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItemOrNull guards against a stale position after the list was replaced by a
                // filter.
                ModifyVO vo = adapterChannel.getItemOrNull(position);
                if (vo != null) {
                    adapterChannel.setSelectedVo(vo);
                }
            }
        });
    }

    public final void initLanguageAdapter() {
        adapterLanguage = new TranslateModifyRvAdapter(new ArrayList<>());
        adapterLanguage.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModifyVO vo = adapterLanguage.getItemOrNull(position);
                if (vo != null) {
                    adapterLanguage.setSelectedVo(vo);
                }
            }
        });
    }

    private void getChannelList() {
        // Channel and language modes send the same request with channelId as the user uid; they
        // differ only in how the response is turned into rows.
        HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(channelId),
                new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> result) {
                        List<ModifyVO> list = new ArrayList<>();
                        if (result.getData() != null) {
                            for (TranslateGetChannelAndLanguageListApi.Response item : result.getData()) {
                                // Each server entry becomes one row built from its id and name.
                                list.add(new ModifyVO(item.getId(), item.getName()));
                            }
                        }
                        // The stored list is replaced before the adapter is updated, so later
                        // searches filter the fetched data rather than the empty initial list.
                        channelData = list;
                        adapterChannel.setList(list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the error message is toasted and the list stays empty.
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    private void getLanguageList() {
        HttpEngine.postAsync(this, new TranslateGetChannelAndLanguageListApi().setUserUid(channelId),
                new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> result) {
                        List<ModifyVO> list = new ArrayList<>();
                        if (result.getData() != null) {
                            // indexOf compares entries with Response.equals, so a match is found
                            // only if that equality holds for a probe carrying just this id.
                            TranslateGetChannelAndLanguageListApi.Response probe = new TranslateGetChannelAndLanguageListApi.Response();
                            probe.setId(currentLanguage);
                            int idx = result.getData().indexOf(probe);
                            // If no entry matches currentLanguage, the language list stays empty.
                            if (idx >= 0) {
                                // Each language of the matched entry becomes a row with its slug
                                // as id and its name as label.
                                for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO lang : (List<TranslateGetChannelAndLanguageListApi.Response.LangTableDTO>) result.getData().get(idx).getLangTable()) {
                                    list.add(new ModifyVO(lang.getSlug(), lang.getName()));
                                }
                            }
                        }
                        languageData = list;
                        adapterLanguage.setList(list);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtil.show(e.getMessage());
                    }
                });
    }

    private void filterList(String keyword) {
        List<ModifyVO> data = new ArrayList<>();
        if (isChannel) {
            if (channelData != null) {
                for (ModifyVO vo : channelData) {
                    // String.contains is a case-sensitive substring test; for example "Eng"
                    // matches "English" but "eng" does not.
                    if (vo.getModifyContent().contains(keyword)) {
                        data.add(vo);
                    }
                }
                adapterChannel.setList(data);
            }
        } else if (languageData != null) {
            for (ModifyVO vo : languageData) {
                if (vo.getModifyContent().contains(keyword)) {
                    data.add(vo);
                }
            }
            adapterLanguage.setList(data);
        }
    }

    /**
     * Receives the picked channel in channel mode or the picked language otherwise; the other
     * argument is null.
     */
    public interface OnSelectListener {
        void onSelect(ModifyVO channel, ModifyVO language);
    }
}
