/*
 * Shows the signed-in user's profile tab and routes taps to the account, privacy, language and
 * about screens. initView reads the login and user info from SpManager and fills the avatar, name,
 * account, role label, language name and update badge. onResume calls initView again each time, so
 * the page re-reads stored data on every return. The bus observers are guarded so they are
 * registered once, even though initView runs repeatedly. Each click handler checks the cached
 * loginModel or userInfo it needs and does nothing while that value is null.
 */
package web.x5qxfe1x.libbau90ep.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.fenrovio.im.R;
import cn.fenrovio.im.databinding.FragmentMeBinding;

import com.fenrovio.base.activity.QrCodeActivity;
import com.fenrovio.base.fragment.BaseFragment;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.ClipboardUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import java.util.HashMap;
import java.util.Locale;

import web.app.lib.mine.activity.AboutUsActivity;
import web.app.lib.mine.activity.BlackListActivity;
import web.app.lib.mine.activity.LanguageSelectActivity;
import web.app.lib.mine.activity.ModifyPersonalInfoActivity;
import web.app.lib.mine.activity.PrivacySettingActivity;
import web.app.lib.mine.activity.SecurityActivity;
import web.app.lib.mine.activity.SystemSettingActivity;
import web.app.lib.mine.activity.TranslateDefaultSettingActivity;

public class MineFragment extends BaseFragment<FragmentMeBinding> {

    /**
     * Cached by initView; stays null when no login is stored, which turns the UID- or
     * token-dependent entries into no-ops.
     */
    public LoginModel loginModel;
    /**
     * Cached by initView and replaced again by the "updateUserInfo" observer. initView also writes
     * the resolved role names onto this same object.
     */
    public UserInfoApi.UserInfo userInfo;
    /**
     * Set the first time initView reaches observer registration. Since initView runs on every
     * resume, without this flag each resume would add another pair of bus observers.
     */
    private boolean busObserversAdded;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void initData() {
        setDebouncedClickListener(binding.fragmentMeBlacklistTv, v -> {
            if (loginModel == null) {
                return;
            }
            BlackListActivity.start(getActivity(), loginModel.getUserUID());
        });

        setDebouncedClickListener(binding.fragmentMeTranslateManagerTv, v -> {
            TranslateDefaultSettingActivity.start(getActivity());
        });

        setDebouncedClickListener(binding.fragmentMeSecurityTv, v -> {
            if (loginModel == null) {
                return;
            }
            SecurityActivity.start(getActivity(), loginModel.getUserUID());
        });

        setDebouncedClickListener(binding.fragmentMeQrIv, v -> {
            // The QR screen needs both the UID from the login and the profile fields, so it is
            // skipped if either is missing.
            if (loginModel == null || userInfo == null) {
                return;
            }
            String userUID = loginModel.getUserUID();
            String nickname = userInfo.getNickname();
            String phone = userInfo.getUserName();
            String avatar = userInfo.getAvatar();

            QrCodeActivity.openUserQr(getActivity(), userUID, nickname, avatar, phone);
        });

        setDebouncedClickListener(binding.fragmentMeAboutLl, v -> {
            AboutUsActivity.start(getActivity());
        });

        setDebouncedClickListener(binding.fragmentMeSystemTv, v -> {
            if (loginModel == null) {
                return;
            }
            SystemSettingActivity.start(getActivity(), loginModel.getToken(), loginModel.getUserUID());
        });

        setDebouncedClickListener(binding.fragmentMeAvatar, v -> {
            if (userInfo == null || loginModel == null) {
                return;
            }
            ModifyPersonalInfoActivity.start(getActivity(), userInfo, loginModel.getUserUID());
        });

        setDebouncedClickListener(binding.fragmentMeCopyIv, v -> {
            if (userInfo == null) {
                return;
            }
            // Copies the user name, the same value shown in the account text view.
            ClipboardUtils.copyToClipboard(getActivity(), userInfo.getUserName());
            ToastUtil.showToast(R.string.copy_success);
        });
        setDebouncedClickListener(binding.fragmentMeMultiLl, v -> {
            LanguageSelectActivity.start(getActivity());
        });
        setDebouncedClickListener(binding.fragmentMeAboutTv, v -> {
            AboutUsActivity.start(getActivity());
        });

        setDebouncedClickListener(binding.fragmentMePrivacyTv, v -> {
            PrivacySettingActivity.start(getActivity());

        });
    }

    @Override
    public void initView() {
        //登录信息
        loginModel = SpManager.getInstance().getLoginInfo();
        //用户信息
        userInfo = SpManager.getInstance().getUserInfo();

        binding.vStatus.getLayoutParams().height = DensityUtil.getStatusBarHeight(this.getContext());

        // When no user info is stored, the avatar, name and role views are left untouched, but the
        // language label and update badge below are still set.
        if (userInfo != null) {
            ImageLoader.getInstance().load(userInfo.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(binding.fragmentMeAvatar);
            binding.fragmentMeNicknameTv.setText(userInfo.getNickname());
            binding.fragmentMeAccountTv.setText(userInfo.getUserName());

            int lanCode = MultiLanguageUtil.getInstance().getLanguageType();
            // 身份标识
            HashMap<String, RoleConfigEntity> roleConfigs = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
            // Looks up the user's roleId in the role-config map and copies its Chinese and English
            // names onto userInfo. An unknown role sets both names to empty strings, which later
            // hides the role label.
            if(roleConfigs.get(userInfo.getRoleId()) != null){
                userInfo.setRoleName(roleConfigs.get(userInfo.getRoleId()).getRoleName());
                userInfo.setRoleNameEn(roleConfigs.get(userInfo.getRoleId()).getEnName());
            } else {
                userInfo.setRoleName("");
                userInfo.setRoleNameEn("");
            }

            String roleName;
            // Language codes 1 and 2 use the Chinese role name. Code 0 follows the device locale:
            // "zh" picks the Chinese name, anything else the English one. Every other code uses
            // English. Example: code 0 on an English device, or code 3, both yield
            // getRoleNameEn().
            if (lanCode == 1 || lanCode == 2) {
                roleName = userInfo.getRoleName();
            } else if (lanCode == 0) {
                if("zh".equals(Locale.getDefault().getLanguage())){
                    roleName = userInfo.getRoleName();
                } else {
                    roleName = userInfo.getRoleNameEn();
                }
            } else {
                roleName = userInfo.getRoleNameEn();
            }
            // An empty name, such as from an unknown role, hides the label instead of showing a
            // blank line.
            if (!TextUtils.isEmpty(roleName)) {
                binding.tvRoleName.setVisibility(View.VISIBLE);
                binding.tvRoleName.setText(roleName);
            } else {
                binding.tvRoleName.setVisibility(View.GONE);
            }
        }
        // Starts from the follow-system label; codes 1 through 22 each replace it with one
        // language name. Code 0 or any unlisted code keeps the follow-system text.
        int lanCode = MultiLanguageUtil.getInstance().getLanguageType();
        String currentLan = getResString(R.string.mine_language_follow_system);
        if (lanCode == 1) {
            currentLan = getResString(R.string.mine_language_simplified_chinese);
        } else if (lanCode == 2) {
            currentLan = getResString(R.string.mine_language_traditional_chinese);
        } else if (lanCode == 3) {
            currentLan = getResString(R.string.mine_language_english);
        } else if (lanCode == 4) {
            currentLan = getResString(R.string.mine_language_russian);
        } else if (lanCode == 5) {
            currentLan = getResString(R.string.mine_language_arabia);
        } else if (lanCode == 6) {
            currentLan = getResString(R.string.mine_language_french);
        } else if (lanCode == 7) {
            currentLan = getResString(R.string.mine_language_gilgis);
        } else if (lanCode == 8) {
            currentLan = getResString(R.string.mine_language_uzbek);
        } else if (lanCode == 9) {
            currentLan = getResString(R.string.mine_language_persian);
        } else if (lanCode == 10) {
            currentLan = getResString(R.string.mine_language_hindi);
        } else if (lanCode == 11) {
            currentLan = getResString(R.string.mine_language_spanish);
        } else if (lanCode == 12) {
            currentLan = getResString(R.string.mine_language_turkish);
        }else if (lanCode == 13) {
            currentLan = getResString(R.string.mine_language_bengali);
        }else if (lanCode == 14) {
            currentLan = getResString(R.string.mine_language_indonesia);
        }else if (lanCode == 15) {
            currentLan = getResString(R.string.mine_language_portuguese);
        }else if (lanCode == 16) {
            currentLan = getResString(R.string.mine_language_vietnam);
        } else if (lanCode == 17) {
            currentLan = getResString(R.string.mine_language_korea);
        }else if (lanCode == 18) {
            currentLan = getResString(R.string.mine_language_czech);
        }else if (lanCode == 19) {
            currentLan = getResString(R.string.mine_language_german);
        }else if (lanCode == 20) {
            currentLan = getResString(R.string.mine_language_croatian);
        }else if (lanCode == 21) {
            currentLan = getResString(R.string.mine_language_swedish);
        }else if (lanCode == 22) {
            currentLan = getResString(R.string.mine_language_greece);
        }
        binding.fragmentMeCurrentLanTv.setText(currentLan);
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // The badge is only set when boot info, its config and the version-check option are all
        // present. Otherwise its visibility is left as it was.
        if (bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().isVerifyAppVersion()) {
            binding.ivHasUpdate.setVisibility(SpManager.getInstance().isAppCheckUpdateHasNewVersion() ? View.VISIBLE : View.GONE);
        }
        //翻译管理
        binding.fragmentMeTranslateManagerTv.setVisibility(View.GONE);
        // The translate-manager entry has just been hidden; everything after this return runs once
        // per fragment instance.
        if (busObserversAdded) {
            return;
        }
        busObserversAdded = true;
        //收到翻译开关更新时，隐藏翻译管理入口
        LiveDataBus.getInstance().getChannel("updateTranslateSwitch").observe(this, o -> {
            // The observer can fire when the binding is null, so it returns early rather than
            // touch views.
            if (binding == null) {
                return;
            }
            binding.fragmentMeTranslateManagerTv.setVisibility(View.GONE);
        });

        LiveDataBus.getInstance().getChannel("updateUserInfo").observe(this, o -> {
            if (binding == null) {
                return;
            }
            // Re-reads the stored user info but refreshes only the account text. The avatar,
            // nickname and role change on the next initView, which runs from onResume.
            userInfo = SpManager.getInstance().getUserInfo();
            if (userInfo != null) {
                binding.fragmentMeAccountTv.setText(userInfo.getUserName());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling initView here makes every resume re-read the stored login, user and boot info
        // before the background is chosen.
        initView();
        // The background image is picked per UI mode: light mode uses bg_mine, dark mode
        // bg_mine_dark.
        if(!UiModeUtil.isDarkMode(getContext())){
            binding.clParent.setBackgroundResource(R.mipmap.bg_mine);
        }else {
            binding.clParent.setBackgroundResource(R.mipmap.bg_mine_dark);
        }
    }
}
