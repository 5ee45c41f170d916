/*
 * Holds the relative endpoint paths that each request class shown here returns from getApi, so a
 * server route is changed in one place. Every path starts with /auth or /biz and has no host part.
 */
package web.app.lib.mine.api;

/**
 * Fields declared without final are ordinary static variables. Assigning one at run time changes
 * the path that the matching request class returns on its next getApi call. The security-code and
 * translate-default paths are final constants.
 */
public final class ApiPath {

    //修改用户昵称
    public static String updateNickname = "/biz/user/updateNickname";
    //修改用户头像
    public static String updateAvatar = "/biz/user/updateAvatar";
    //重置密码
    public static String updatePwd = "/auth/user/resetPassword";
    //修改用户名
    public static String updateUserName = "/biz/user/updateUserName";
    //修改（设置）全局系统设置
    public static String updateSystemSetting = "/biz/system/setSystemSet";
    //获取翻译账号详情
    public static String characterAccountGetInfo = "/biz/translate/account/info";
    //绑定翻译账号
    public static String characterAccountBind = "/biz/translate/binding";
    //取消绑定翻译账号
    public static String characterAccountUnBind = "/biz/translate/unbinding";
    //注册翻译账号
    public static String characterAccountRegister = "/biz/translate/register";
    //签到配置
    public static String signInConfig = "/biz/signInRecord/signConfig";
    //签到
    public static String signInToday = "/biz/signInRecord/sign";
    //获取签到记录
    public static String signInGetRecords = "/biz/signInRecord/getMonthSignInRecord";
    //获取签到积分明细
    public static String signInGetPointRecords = "/biz/signInRecord/getMonthPointsDetails";
    //签到信息
    public static String signInGetInfo = "/biz/signInRecord/sigInInfo";
    //黑名单
    public static String blackList = "/biz/friend/friendBlackList";
    //账号注销
    public static String accountClose = "/auth/account/accountClose";
    //设置显示离线状态
    public static String setShowOffLineStatus = "/biz/user/setShowOffLineStatus";
    //保存安全码
    public static final String saveSecurityCode ="/auth/user/security/saveSecurityCode";
    //修改安全码
    public static final String updateSecurityCode="/auth/user/security/updateSecurityCode";
    //关闭安全码
    public static final String closeSecurityCode = "/auth/user/security/closeSecurityCode";
    //获取用户聊天设置默认配置
    public static final String getUserTranslateDefault = "/biz/userTranslateDefault";
    //上传用户聊天设置默认配置
    public static final String userTranslateDefault = "/biz/userTranslateDefault/upload";
}
