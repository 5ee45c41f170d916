package web.app.library.chat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import web.app.library.chat.R;
import web.client.library.chat.adapter.EmojiFragmentAdapter;
import web.client.library.chat.adapter.EmojiPackageAdapter;
import web.client.library.chat.adapter.QuickEmojiAdapter;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiBean;
import web.x5qxfe1x.libbau90ep.chat.bean.EmojiPackage;
import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;
import web.app.lib.chat.utils.EmojiManage;
import web.app.lib.chat.utils.KeyBoardUtils;
import web.app.library.chat.view.audio.AudioRecorderButton;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiLargeInputFilter;
import web.x5qxfe1x.libbau90ep.chat.view.listener.KeyboardChangeListener;

public class ChatBottomBar extends LinearLayout {

    private View rootView;
    private LinearLayout quoteLayout;
    private TextView quoteNameText;
    private TextView quoteContentText;
    private ImageView quoteDeleteIcon;
    private TextView privateChatText;

    private ChatInputEditText inputEdit;
    private ImageView leftMenuIcon;

    private ImageView emojiIcon;
    private ImageView imageMenuView;
    private ImageView videoCallMenuView;
    private ImageView voiceCallMenuView;
    private ImageView fileMenuView;
    private ImageView collectMenuView;
    private ImageView geoMenuView;
    private ImageView translateMenuView;


    private String softInputHeightKey = "softInputHeight";
    private int softInputHeight;
    private AppCompatActivity activity;
    private InputMethodManager inputMethodManager;
    private LinearLayout chatLayout;

    private View chatArea;
    private RecyclerView quickEmojiRecycler;

    private ConstraintLayout audioPanel;
    private TextView audioLengthText;
    private TextView audioTipsText;
    private ImageView audioCancelIcon;

    private LinearLayout emojiPanel;
    private ImageView emojiSearchIcon;

    private RecyclerView emojiNavRecycler;
    private View anchorView;
    private RecyclerView recyclerView;

    private SharedPreferences prefs;
    private View contentView;

    private KeyboardChangeListener keyboardListener;
    private static final int INPUT_MAX_LENGTH = 512;
    private int maxLength;
    private List emojiCodes;
    private List<EmojiPackage> emojiPackages;
    private EmojiFragmentAdapter fragmentAdapter;
    private EmojiPackageAdapter emojiPackageAdapter;


    private AudioRecorderButton audioRecorderButton;
    private ImageView audioSendIcon;
    private ImageView sendIcon;

    // 是否正在引用回复消息
    private boolean isQuoting = false;

    private ChatBottomBarCallback callback;

    public void setOnChatBottomMenuClickListener(OnChatBottomMenuClickListener onChatBottomClickListener) {
        this.menuClickListener = onChatBottomClickListener;
    }

    private OnChatBottomMenuClickListener menuClickListener;


    public ChatBottomBar(Context context) {
        super(context);
        initView(context, null);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
        UserInfoApi.UserInfo user = SpManager.getInstance().getUserInfo();
        EmojiManage.getInstance().init(context, user == null ? "" : user.getUserUid());
    }


    // 是否启用默认的表情包集
    private boolean useDefaultEmojiSet = true;

    private EmojiFragmentAdapter.EmojiFragmentAdapterListener emojiListener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
        @Override
        public void onEmojiClick(View view, EmojiBean emojiBean) {
            String emojis;
            if (emojiBean.itemType != 2) {

                emojis = EmojiInputFilter.emojiTexts[emojiBean.index];

                if (inputEdit.getText().length() + emojis.length() > INPUT_MAX_LENGTH) {
                    return;
                }
                int index = Selection.getSelectionEnd(getInput().getText());

                if (inputEdit.getText() == null) {
                    inputEdit.append(emojis);
                } else if (index == -1) {
                    inputEdit.append(emojis);
                } else {
                    inputEdit.getText().insert(index, emojis);
                }
            }

        }

        @Override
        public void onBackspaceClick() {
            inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        }

        @Override
        public void onStickerClick(StickersBean stickersBean) {
            if (callback != null) {
                callback.onStickerClick(stickersBean);
            }
        }
    };

    private EmojiManage.OnEmojiModifyListener emojiModifyListener = new EmojiManage.OnEmojiModifyListener() {
        @Override
        public void onItemsAdded() {
            refreshEmojiPackages();
        }

        @Override
        public void onItemsRemoved() {
            refreshCurrentEmojiPage();
        }

    };

    /**
     * 加载布局并初始化监听
     */
    private void initView(Context context, AttributeSet attrs) {
        bindActivity((AppCompatActivity) context);

        softInputHeight = prefs.getInt(SP_SOFT_INPUT_HEIGHT, 0);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_chat_layout, this, true);

        chatLayout = rootView.findViewById(R.id.chat_layout);
        quoteLayout = rootView.findViewById(R.id.bottom_quote_layout);
        quoteNameText = rootView.findViewById(R.id.bottom_quote_name_tv);
        quoteContentText = rootView.findViewById(R.id.bottom_quote_content_tv);
        quoteDeleteIcon = rootView.findViewById(R.id.bottom_quote_delete_iv);

        privateChatText = rootView.findViewById(R.id.tv_private_chat);

        inputEdit = rootView.findViewById(R.id.bottom_input_edt);
        leftMenuIcon = rootView.findViewById(R.id.bottom_left_menu_iv);

        anchorView = rootView.findViewById(R.id.bottom_chat_pop_anchor_view);

        chatArea = rootView.findViewById(R.id.area_chat);
        emojiIcon = rootView.findViewById(R.id.bottom_emoji_iv);
        sendIcon = rootView.findViewById(R.id.bottom_send_iv);
        audioSendIcon = rootView.findViewById(R.id.bottom_send_audio);

        imageMenuView = rootView.findViewById(R.id.bottom_menu_image_iv);
        fileMenuView = rootView.findViewById(R.id.bottom_menu_file_iv);
        videoCallMenuView = rootView.findViewById(R.id.bottom_menu_video_iv);
        voiceCallMenuView = rootView.findViewById(R.id.bottom_menu_voice_iv);
        collectMenuView = rootView.findViewById(R.id.bottom_menu_collect_iv);
        geoMenuView = rootView.findViewById(R.id.bottom_menu_geo_iv);
        translateMenuView = rootView.findViewById(R.id.bottom_menu_translate_iv);

        quoteContentText.setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 18)});
        setMaxLength(INPUT_MAX_LENGTH);

        emojiCodes = new ArrayList<Integer>();
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            emojiCodes.add(EmojiInputFilter.emojiResIds[i]);
        }
        initClickListeners();

        initInputListeners();

        quickEmojiRecycler = rootView.findViewById(R.id.chat_quick_emoji_rv);
        GridLayoutManager emojiManager = new GridLayoutManager(activity, 7);
        quickEmojiRecycler.setLayoutManager(emojiManager);
        List<EmojiBean> quickEmojis = new ArrayList<>();

        quickEmojis.add(new EmojiBean(R.drawable.e_02_joy, 1, emojiCodes.indexOf(R.drawable.e_02_joy)));
        quickEmojis.add(new EmojiBean(R.drawable.e_04_sweat_smile, 1, emojiCodes.indexOf(R.drawable.e_04_sweat_smile)));
        quickEmojis.add(new EmojiBean(R.drawable.e_23_sob, 1, emojiCodes.indexOf(R.drawable.e_23_sob)));
        quickEmojis.add(new EmojiBean(R.drawable.e_03_heart_eyes, 1, emojiCodes.indexOf(R.drawable.e_03_heart_eyes)));
        quickEmojis.add(new EmojiBean(R.drawable.e_07_yum, 1, emojiCodes.indexOf(R.drawable.e_07_yum)));
        quickEmojis.add(new EmojiBean(R.drawable.e_12_scream, 1, emojiCodes.indexOf(R.drawable.e_12_scream)));
        quickEmojis.add(new EmojiBean(R.drawable.e_14_smirk, 1, emojiCodes.indexOf(R.drawable.e_14_smirk)));
        QuickEmojiAdapter quickEmojiAdapter = new QuickEmojiAdapter(quickEmojis);
        quickEmojiRecycler.setAdapter(quickEmojiAdapter);
        quickEmojiAdapter.setOnItemClickListener((adapter, view, position) -> {
            EmojiBean emoji = quickEmojis.get(position);
            if (emoji.getItemType() != 2) {
                showSendButton(true);
                if (emojiListener != null) {
                    emojiListener.onEmojiClick(view, emoji);
                }
            }
        });

        EmojiManage.getInstance().addOnEmojiModifyListener(emojiModifyListener);

        updateMenuVisibility();

    }




    /**
     * 输入框相关的listener
     */
    private void initInputListeners() {
        inputEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiPanel != null && emojiPanel.isShown()) {
                        lockContentHeight();
                        hideEmojiPanel(true);
                        hideAudioPanel();
                        restoreContentWeight();
                    }
                }
                return false;
            }
        });

        inputEdit.setOnEditorActionListener((v, actionId, event) -> false);

        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAudioPanel();
                    showSendButton(true);
                }
            }
        });

        // 输入@
        inputEdit.setOnMentionInputListener(new ChatInputEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput(String edittextStr) {
                if (edittextStr.equals("@") || edittextStr.equals("＠")) { // 输入的是英文或中文@
                    if (callback != null) {
                        callback.onMentionInput();
                    }
                }
            }
        });
    }

    /**
     * 添加按钮事件监听
     */
    private void initClickListeners() {

        quoteDeleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearQuote();
            }
        });

        emojiIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inflateEmojiPanel(softInputHeight);

                if (emojiPanel != null && emojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiPanel(true);//隐藏表情面板并打开软键盘
                    restoreContentWeight();
                    return;
                } else if (KeyBoardUtils.isSoftInputShown(activity)) {//软键盘显示时
                    lockContentHeight();
                    showEmojiPanel();
                    restoreContentWeight();
                } else {
                    showEmojiPanel();//显示表情面板
                }
                refreshEmojiPackages();
                refreshCurrentEmojiPage();
                hideAudioPanel();
                showSendButton(true);
            }
        });

        sendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                if (callback != null && !TextUtils.isEmpty(content)) {
                    callback.onSend(content, getAtInfo());
                    inputEdit.setText("");
                }
            }
        });

        audioSendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();

                hideEmojiPanel(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAudioPanel();
                    }
                }, 200);
            }
        });

        // 图片
        ClickUtils.applySingleDebouncing(imageMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1000);
            }
        });

        // 收藏
        ClickUtils.applySingleDebouncing(collectMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1004);
            }
        });

        // 文件
        ClickUtils.applySingleDebouncing(fileMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1003);
            }
        });

        // 视频通话
        ClickUtils.applySingleDebouncing(videoCallMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1001);
            }
        });

        // 语音通话
        ClickUtils.applySingleDebouncing(voiceCallMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1002);
            }
        });

        // 位置
        ClickUtils.applySingleDebouncing(geoMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1005);
            }
        });

        // 翻译
        ClickUtils.applySingleDebouncing(translateMenuView, view -> {
            if (menuClickListener != null) {
                menuClickListener.onMenuClick(1006);
            }
        });

    }


    /**
     * 加载表情面板
     *
     * @param emotionDefaultHeight
     */

    private void inflateEmojiPanel(int emotionDefaultHeight) {
        if (emojiPanel == null) {
            View view = ((ViewStub) rootView.findViewById(R.id.bottom_emoji_stub)).inflate();
            emojiPanel = (LinearLayout) view.findViewById(R.id.emoji_panel_ll);
            emojiSearchIcon = view.findViewById(R.id.emoji_search_iv);
            emojiNavRecycler = view.findViewById(R.id.rv_emoji_nav);
            ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();

            // 默认300
            params.height = Math.max(emotionDefaultHeight, dp2px(300));
            emojiPanel.setLayoutParams(params);
            emojiPager = view.findViewById(R.id.vp);
            initEmojiPackages(activity,emojiSearchIcon,emojiNavRecycler);

        }
    }

    private void initEmojiPackages(AppCompatActivity activity,ImageView searchIcon,RecyclerView navRecycler) {
        if (useDefaultEmojiSet) {
            emojiPackages = new ArrayList<>(EmojiManage.getPackageNavs());
        } else {
            emojiPackages = new ArrayList<>(EmojiManage.getDefaultNavs());
            searchIcon.setVisibility(GONE);
            navRecycler.setVisibility(GONE);
            rootView.findViewById(R.id.ll_emoji_bottom).setVisibility(GONE);
        }
        List<? extends EmojiPackage> userPackages = EmojiManage.getInstance().getUsedPackages();
        emojiPackages.addAll(userPackages);

        fragmentAdapter = new EmojiFragmentAdapter(activity, emojiListener, emojiPackages);


        // 保存页面状态
        emojiPager.setOffscreenPageLimit(20);
        emojiPager.setAdapter(fragmentAdapter);
        emojiPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (emojiPackages != null) {
                    for (int i = 0; i < emojiPackages.size(); i++) {
                        emojiPackages.get(i).isSelect = false;
                    }
                    if (position < emojiPackages.size()) {
                        emojiPackages.get(position).isSelect = true;

                        // 滑动到当前选中位置
                        if (navRecycler != null) {
                            navRecycler.smoothScrollToPosition(position);
                        }
                    }
                }
                if (emojiPackageAdapter != null) {
                    emojiPackageAdapter.notifyDataSetChanged();
                }
            }
        });

        searchIcon.setOnClickListener(v -> {
            if (callback != null) {
                callback.onEmojiSearchClick();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        navRecycler.setLayoutManager(layoutManager);
        navRecycler.setHasFixedSize(true);

        int currentItem = emojiPager.getCurrentItem();
        if (currentItem < emojiPackages.size()) {
            emojiPackages.get(currentItem).isSelect = true;
        }

        emojiPackageAdapter = new EmojiPackageAdapter(emojiPackages);
        emojiPackageAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (emojiPackages != null) {
                for (int i = 0; i < emojiPackages.size(); i++) {
                    emojiPackages.get(i).isSelect = false;
                }
                if (position < emojiPackages.size()) {
                    emojiPackages.get(position).isSelect = true;
                }
            }

            if (emojiPager != null) {
                emojiPager.setCurrentItem(position);
            }

        });
        navRecycler.setAdapter(emojiPackageAdapter);

    }

    private ViewPager2 emojiPager;

    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }


    /**
     * 设置键盘显示隐藏监听
     *
     * @param contentView
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;

        keyboardListener = new KeyboardChangeListener(activity, contentView);
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
                if (mEnableKeyboardChange) {
                    if (isShow) {
                        RecyclerView.LayoutManager lm = getRecyclerView().getLayoutManager();
                        Objects.requireNonNull(lm);
                        lm.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);// 滚动底部
                    }
                    String keyboardHeightKey = prefs.getInt(SP_SOFT_INPUT_HEIGHT, 0) <= 0 ? SP_SOFT_INPUT_HEIGHT : "";
                    if (!TextUtils.isEmpty(keyboardHeightKey)) {
                        prefs.edit().putInt(SP_SOFT_INPUT_HEIGHT, keyboardHeight).apply();//保存输入法高度

                        softInputHeight = keyboardHeight;
                    }
                }
            }

            @Override
            public int getExtraHeight() {
                return 0;
            }
        });

        getRecyclerView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mEnableRecyclerViewTouch) {
                    return false;
                }
                hideEmojiPanel(false);
                hideSoftInput();
                hideAudioPanel();

                if (getInput() != null) {
                    if (getInput().getText().length() != 0 || isQuoting) {

                        showSendButton(true);
                    } else {
                        showSendButton(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 是否响应键盘显示变化
     */
    private boolean mEnableKeyboardChange = true;

    /**
     * 是否响应消息列表的触摸
     */
    private boolean mEnableRecyclerViewTouch = true;

    private RecyclerView getRecyclerView() {
        return recyclerView == null ? contentView.findViewById(R.id.rv_msg_data) : recyclerView;
    }

    public void setmEnabledRecyclerViewTouch(boolean mEnabledRecyclerViewTouch) {
        this.mEnableRecyclerViewTouch = mEnabledRecyclerViewTouch;
    }

    /**
     * 固定内容区域高度
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
    }


    /**
     * 隐藏emojiLayout
     *
     * @param showKeyboard
     */
    private void hideEmojiPanel(boolean showKeyboard) {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.setVisibility(GONE);//隐藏emojicon

            emojiIcon.setImageResource(R.drawable.ic_chat_emoji);
            if (showKeyboard) {
                showSoftInput();
            }
        }
    }

    private void hideAudioPanel() {
        if (audioPanel != null && audioPanel.isShown()) {
            audioPanel.setVisibility(GONE);
        }
    }


    /**
     * 没有表情面板、输入内容和引用时，清除焦点并显示语音按钮
     */
    public void collapseInput() {
        if ((emojiPanel != null && emojiPanel.isShown()) || (getInput() != null && getInput().getText().length() > 0) || isQuoting) {

            // 不切换 焦点 状态
        } else {
            inputEdit.clearFocus();
            showSendButton(false);
        }
    }


    /**
     * 显示表情面板
     */
    private void showEmojiPanel() {
        int softInputHeight = this.softInputHeight;
        if (softInputHeight <= 0) {
            softInputHeight = dp2px(300);
        }
        hideSoftInput();
        String.format("showEmotionLayout: softInputHeight==%s ，default == %s", softInputHeight, dp2px(300));
        int height = Math.max(softInputHeight, dp2px(300));
        emojiPanel.getLayoutParams().height = height;
        emojiIcon.setImageResource(R.drawable.ic_chat_emoji_checked);

        emojiPanel.setVisibility(VISIBLE);
        emojiPanel.requestLayout();
        scrollToBottom();
    }

    /**
     * 滚动到最底部
     */
    private void scrollToBottom() {
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);// 滚动底部
    }


    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.clearFocus();//失去焦点 隐藏软盘
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void bindActivity(AppCompatActivity context) {
        this.activity = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = context.getSharedPreferences(softInputHeightKey, 0);
    }

    private void openAudioPanel() {
        initAudioPanel();
        showAudioPanel();
        if (audioRecorderButton != null) {
            audioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioRecorderListener() {
                @Override
                public void onError() {
                    ToastUtil.show(getResources().getString(R.string.audio_toast_error));
                }

                @Override
                public void onFinished(String audioPath) {
                    if (callback != null) {
                        callback.onAudioRecorded(audioPath);
                    }
                }

                @Override
                public void onCanceled(boolean isShort) {
                    if (isShort) {
                        ToastUtil.show(getResources().getString(R.string.audio_toast_too_short));
                    } else {
                        ToastUtil.show(getResources().getString(R.string.audio_toast_cancel));
                    }
                }

                @Override
                public void onStart() {

                }

            });
            audioRecorderButton.setChangeStateListener(new AudioRecorderButton.ChangeStateListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 2) {
                        audioRecorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audioTipsText.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        audioCancelIcon.setImageResource(R.drawable.iv_record_cancel_nor);
                        audioLengthText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == 3) {
                        audioRecorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audioTipsText.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        audioCancelIcon.setImageResource(R.drawable.iv_record_cancel_nor);
                        audioLengthText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == 4) {
                        audioRecorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audioTipsText.setText(getResources().getString(R.string.audio_up_cancel_send));
                        audioCancelIcon.setImageResource(R.drawable.iv_record_cancel_press);
                        audioLengthText.setTextColor(ColorUtils.getColor(R.color.colorPrimary));

                    } else if (state == 5) {
                        audioRecorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audioTipsText.setText(getResources().getString(R.string.audio_press_tips));
                        audioCancelIcon.setImageResource(R.drawable.iv_record_cancel_nor);
                        audioLengthText.setTextColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
                        audioLengthText.setText("• 00:00");
                    }

                }
            });
        }
    }

    /**
     * 显示语音面板并将列表滚动至底部
     */

    private void showAudioPanel() {
        audioPanel.setVisibility(View.VISIBLE);
        audioPanel.requestLayout();
        scrollToBottom();// 滚动底部
    }


    /**
     * 加载语音面板
     */
    private void initAudioPanel() {
        if (audioPanel == null) { // 避免重复加载相关UI布局
            PermissionsUtils.requestRecordAudioPermission(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onGranted(List permissionsName) {

                }

                @Override
                public void onDenied() {
                    ToastUtil.show(getResources().getString(R.string.audio_toast_permission_denied));
                }
            });
            View view = ((ViewStub) rootView.findViewById(R.id.bottom_audio_stub)).inflate();
            audioPanel = view.findViewById(R.id.audio_panel_ll);
            audioRecorderButton = view.findViewById(R.id.record_button);
            audioLengthText = view.findViewById(R.id.tv_voice_length);
            audioCancelIcon = view.findViewById(R.id.iv_cancel);
            audioRecorderButton.setVoiceLength(audioLengthText);
            audioTipsText = view.findViewById(R.id.tv_tips);
            audioRecorderButton.setVoiceImage(null);
            audioLengthText.setText("• 00:00");
        }

    }

    public interface ChatBottomBarCallback {

        void onQuoteCleared();

        void onAudioRecorded(String path);

        void onEmojiSearchClick();

        void onStickerClick(StickersBean sticker);

        void onMentionInput();

        void onSend(String content, ArrayList<HashMap<String, Object>> atInfo);
    }

    public interface OnChatBottomMenuClickListener {

        void onMenuClick(int menuType);

    }


    public void setCallback(ChatBottomBarCallback callback) {
        this.callback = callback;
    }

    public void setMenuVisible(int menu, boolean enable) {
        switch (menu) {
            case 1000:
                imageMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;
            case 1001:
                videoCallMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;

            case 1002:
                voiceCallMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;

            case 1003:
                fileMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;

            case 1004:
                collectMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;

            case 1005:
                geoMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;

            case 1006:
                translateMenuView.setVisibility(enable ? VISIBLE : GONE);
                break;
        }
    }

    public ChatBottomBar setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public final void insertAtUser(String userId, String nickname, boolean showKeyboard) {
        if (chatArea.getVisibility() == GONE) {
            return;
        }

        if (inputEdit != null && userId != null && !userId.isEmpty()) {
            if (inputEdit.getText().length() + nickname.length() + 2 > INPUT_MAX_LENGTH) {
                return; //内容太长了，不添加了
            }

            ArrayList<String> names = new ArrayList() {{
                add(nickname);
            }};
            ArrayList<String> ids = new ArrayList() {{
                add(userId);
            }};

            buildAtNames(names, ids);

            Map<String, String> map = new HashMap<>();
            map.put("@" + atNames, userId);

            inputEdit.setMentionMap(map);
            int index = inputEdit.getSelectionEnd();
            if (index != -1) {
                String at = "@" + atNames;
                SpannableStringBuilder spannable = new SpannableStringBuilder(at);
                spannable.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)),
                        0, at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                inputEdit.getText().insert(index, spannable);
                inputEdit.setSelection(index + at.length());
            }

            if (showKeyboard) {
                if (!KeyBoardUtils.isSoftInputShown(activity)) { //如果键盘没有显示，需要立刻显示
                    boolean needUpdateLayout = (emojiPanel != null && emojiPanel.isShown()) ||
                            (audioPanel != null && audioPanel.isShown());
                    if (needUpdateLayout) {
                        lockContentHeight();
                    }
                    hideAudioPanel();
                    showSendButton(true);
                    hideEmojiPanel(false);

                    if (needUpdateLayout) {
                        restoreContentWeight();
                    }

                    mEnableRecyclerViewTouch = false;
                    inputEdit.requestFocus();
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEnableRecyclerViewTouch = true;
                        }
                    }, 1000);//延时一秒恢复列表触摸
                }
            }
        }
    }

    public void mentionUser(String userId, String nickname) {
        if (chatArea.getVisibility() == GONE || inputEdit == null) {
            return;
        }
        insertAtUser(userId, nickname, true);
    }


    public boolean isKeyboardChangeEnabled() {
        return mEnableKeyboardChange;
    }


    public View getAnchorView() {
        return anchorView;
    }

    public ImageView getImageMenuWidget() {
        return imageMenuView;
    }

    public ImageView getVideoCallMenuWidget() {
        return videoCallMenuView;
    }

    public ImageView getVoiceCallMenuWidget() {
        return voiceCallMenuView;
    }


    public ImageView getFileMenuWidget() {
        return fileMenuView;
    }

    public ImageView getCollectMenuWidget() {
        return collectMenuView;
    }

    public ImageView getGeoMenuWidget() {
        return geoMenuView;
    }

    public ImageView getTranslateMenuWidget() {
        return translateMenuView;
    }

    public EditText getInput() {
        if (rootView != null) {
            if (inputEdit == null) {
                inputEdit = (ChatInputEditText) rootView.findViewById(R.id.bottom_input_edt);
            }

            return inputEdit;
        }
        return null;
    }

    public TextView getQuoteContent() {
        if (rootView != null) {
            return quoteContentText;
        }
        return null;
    }

    public void addAtUser(String userId, String nickname, boolean fromDraft) {
        if (chatArea.getVisibility() == GONE) {
            return;
        }
        if (!fromDraft) {
            int index = inputEdit.getSelectionEnd();
            if (index > 0) {
                inputEdit.getText().delete(index - 1, index);
            }
        }

        insertAtUser(userId, nickname, false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManage.getInstance().removeOnEmojiModifyListener(emojiModifyListener);
        if (keyboardListener != null) {
            keyboardListener.removeLayoutListener();
        }
    }

    public void refreshEmojiPackages() {
        EmojiManage.getInstance().fetchUsedPackages(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean d) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int position = emojiPager.getCurrentItem();
                            String id = emojiPackages.get(position).id;
                            List<? extends EmojiPackage> defPackages = EmojiManage.getPackageNavs();
                            List<? extends EmojiPackage> userPackages = EmojiManage.getInstance().getUsedPackages();
                            emojiPackages.clear();
                            emojiPackages.addAll(defPackages);
                            emojiPackages.addAll(userPackages);
                            boolean hasSame = false;
                            if (position < emojiPackages.size() && emojiPackages.get(position).id.equals(id)) {
                                emojiPackages.get(position).isSelect = true;
                                hasSame = true;
                            }
                            fragmentAdapter.notifyDataSetChanged();
                            emojiPackageAdapter.notifyDataSetChanged();
                            if (!hasSame && emojiPager != null) {
                                emojiPager.setCurrentItem(0);
                            }
                            fragmentAdapter.bindBigEmojiPackages();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void refreshCurrentEmojiPage() {
        try {
            if (emojiPager != null) {
                int position = emojiPager.getCurrentItem();
                fragmentAdapter.refreshLikeEmoji(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLeftMenuClick(@Nullable OnClickListener l) {
        leftMenuIcon.setOnClickListener(l);
    }

    public void showChatArea() {
        setPrivateChatText("");
        privateChatText.setVisibility(GONE);
        chatArea.setVisibility(VISIBLE);
        quickEmojiRecycler.setVisibility(VISIBLE);
    }

    public void showPrivateChatTips(String tips) {
        chatArea.setVisibility(GONE);
        privateChatText.setVisibility(VISIBLE);
        quickEmojiRecycler.setVisibility(GONE);
        clearQuote();

        clearInput();
        setPrivateChatText(tips);
    }

    public void showQuote(String name, String content) {
        if (chatArea.getVisibility() == GONE) {
            clearQuote();
            return;
        }
        isQuoting = true;
        quoteLayout.setVisibility(VISIBLE);
        quoteNameText.setText(name);
        quoteContentText.setText(":" + content);

        if ((emojiPanel != null && emojiPanel.isShown())) {
            lockContentHeight();
            hideEmojiPanel(true);
            restoreContentWeight();
        } else {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.requestFocus();
        inputEdit.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdit, 0);
                scrollToBottom();// 滚动底部
            }
        });
    }


    /**
     * 延时恢复内容区域的权重
     */
    private void restoreContentWeight() {
        inputEdit.postDelayed(() -> {
            if (emojiPanel != null && emojiPanel.isShown()) {
                emojiPanel.requestLayout();
            }
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            params.weight = 1.0F;
        }, 200l);
    }

    public void updateMenuVisibility() {
        if (SpManager.getInstance().isUpFile()) {
            fileMenuView.setVisibility(VISIBLE);
        } else {
            fileMenuView.setVisibility(GONE);
        }
        if (SpManager.getInstance().isUpImageVideoFile()) {
            imageMenuView.setVisibility(VISIBLE);
            return;
        }
        imageMenuView.setVisibility(GONE);
    }


    public void clearInput() {
        inputEdit.setText("");
    }


    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        inputEdit.setFilters(new InputFilter[]{new EmojiLargeInputFilter(getContext(), 16, maxLength > 0 ? maxLength : INPUT_MAX_LENGTH),
                new InputFilter.LengthFilter(maxLength > 0 ? maxLength : INPUT_MAX_LENGTH) //添加新的最大长度
        });
    }

    /**
     * 设置私聊提示文字
     *
     * @param hint
     */
    public void setPrivateChatText(String hint) {
        if (privateChatText.getVisibility() == View.VISIBLE) {
            privateChatText.setText(hint);
        }
    }

    public void clearQuote() {
        quoteLayout.setVisibility(GONE);
        quoteNameText.setText("");
        quoteContentText.setText("");
        if (callback != null) {
            callback.onQuoteCleared();
        }
        isQuoting = false;
    }

    /**
     * 切换发送按钮与语音按钮
     */
    public void showSendButton(boolean isShowLeft) {
        if (isShowLeft) {
            audioSendIcon.setVisibility(GONE);
            sendIcon.setVisibility(VISIBLE);
        } else {
            audioSendIcon.setVisibility(VISIBLE);

            sendIcon.setVisibility(GONE);
        }
    }


    public void setTranslateImg(int translateImg) {
        translateMenuView.setImageResource(translateImg);
    }

    public ArrayList<HashMap<String, Object>> getAtInfo() {
        if (inputEdit != null) {
            ArrayList<HashMap<String, Object>> list = inputEdit.getMentionList();
            Collections.sort(list, (p1, p2) -> {
                if ((Integer) p1.get("start") < (Integer) p2.get("start")) {
                    return -1;
                }
                return 1;
            });
            return list;
        }
        return null;
    }


    /**
     * 给消息赋值
     *
     * @param msgContent
     */
    public void setTextContent(TextMsgContent msgContent) {
        List<AtUser> atUserList = msgContent.getAtUsers();
        String content = msgContent.getContent();

        String segments[] = content.split("\\u000b");

        if (segments.length > 1) {
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                int index = atUserList.indexOf(new AtUser(s, null));
                if (index >= 0) {
                    addAtUser(s, atUserList.get(index).getName(), true);
                } else {

                    if (i != 0) {
                        if (s.length() > 1) {
                            s = s.substring(1, s.length());
                        }
                    }
                    inputEdit.append(s);
                }

            }
        } else {
            inputEdit.setText(content);
        }

    }

    public void setmEnableKeyboardChange(boolean mEnableKeyboardChange) {
        this.mEnableKeyboardChange = mEnableKeyboardChange;
    }

    public static final String SP_SOFT_INPUT_HEIGHT = "soft_input_height";
    // 要被@的人姓名
    private String atNames = "";

    private void buildAtNames(ArrayList<String> names, ArrayList<String> id) {
        int i = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        atNames = "";
        for (i = 0; i < id.size(); i++) {

            if (TextUtils.isEmpty(names.get(i))) {
                sb.append(id.get(i));
                sb.append(" @");
            } else {
                sb.append(names.get(i));
                sb.append(" @");
            }

        }
        atNames = sb.toString();
        if (!atNames.isEmpty()) {
            atNames = atNames.substring(0, atNames.length() - 1);
        }
    }


}
