/*
 * Shows the signed-in user's daily check-in page: a summary of totals and points, a month calendar
 * that marks signed days, and a button to sign in today. initView requests the summary, then
 * initPicker sets year and month to the current month and calls refreshCalendar, which scrolls the
 * calendar, sets its title and requests that month's records. Picking another month takes the same
 * path. Each network callback passes its parsed response to a static forwarder, which calls the
 * matching instance method to update the views. The year and month fields are shared by the
 * picker, the calendar title and the record request, and ruleType comes from the summary for the
 * rule page.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.CalendarUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.wheelpicker.DataPicker;
import com.wheelpicker.PickOption;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import web.app.lib.mine.R;
import web.app.lib.mine.api.SignInGetInfoApi;
import web.app.lib.mine.api.SignInGetRecordApi;
import web.app.lib.mine.api.SignInTodayApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivitySignInBinding;
import web.x5qxfe1x.libbau90ep.mine.util.SignInHttpHelper;

public class SignInActivity extends BaseActivity<ActivitySignInBinding> {
    /**
     * Built once in initPicker and reused by every month picker dialog opened afterwards.
     */
    public PickOption pickOption;
    /**
     * The month counts from 1, as the minus one in showYearMonthPicker shows; both fields stay 0
     * until initPicker fills them.
     */
    public int year, month;
    /**
     * Rule type passed to the rule page until showSignInInfo replaces it with the server's sign
     * model.
     */
    public int ruleType = 2;
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_ac_sign_in_title));
        // Fills the tips text with a count of 0 until the summary response supplies the month
        // total.
        mBinding.tvSignInTips.setText(StringUtils.getString(R.string.mine_ac_sign_in_area_sign_in_bt_tips, 0));
        showRightTv(true);
        setRightTvText(getString(R.string.mine_ac_sign_in_bt_record));
        // This summary request and the record request that initPicker starts are independent, so
        // either response may arrive first.
        loadSignInInfo();
        // initPicker must run, since it is what sets year and month before the first record
        // request.
        initPicker();
    }

    private void showYearMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        // java.util.Calendar months start at 0, so the stored month is lowered by one; month 3
        // sets index 2. The day is pinned to 1 so the picker opens on that month.
        calendar.set(year, month - 1, 1);
        DataPicker.pickDate(this, calendar.getTime(), pickOption, date -> {
            long time = date.getTime();
            // Only the year and month of the picked date are kept; refreshCalendar then moves the
            // calendar and reloads the records for them.
            month = CalendarUtil.getMonth(time);
            year = CalendarUtil.getYear(time);
            refreshCalendar();
        });
    }

    @Override
    public void onEvent() {
        // The title-bar text and the sign-in count area both open the record page.
        click(mTvRightSubTitle, v-> SignInRecordActivity.launch(this));
        click(mBinding.llSignIn, v-> SignInRecordActivity.launch(this));
        click(mBinding.llPoints, v-> PointRecordActivity.start(this));
        // Passes ruleType as the last summary set it, or 2 if no summary has loaded yet.
        click(mBinding.btRule, v-> SignInRuleActivity.start(this, ruleType));
        click(mBinding.btSignIn, v-> doSignIn());
        click(mBinding.btCalendarTitleYear, v-> showYearMonthPicker());
    }

    /**
     * 刷新日历的数据，设置日历的显示年月份，然后刷新记录
     */
    public final void refreshCalendar() {
        // Scrolls to day 1 of the chosen month; the title and the record request use the same year
        // and month, so all three stay in step.
        mBinding.calendarView.scrollToCalendar(year, month, 1);
        mBinding.btCalendarTitleYear.setText(StringUtils.getString(R.string.mine_ac_sign_in_tv_calendar_title, year + "", month + ""));
        loadRecords();
    }

    /**
     * 在日历上标记已签到的日期
     * @param records 签到记录
     */
    public final void markSignedDays(SignInGetRecordApi.Response records) {
        // Keys are the calendar entry's string form, so several records on the same day collapse
        // into one mark.
        Map<String, com.haibin.calendarview.Calendar> maps = new HashMap<>();
        // With no record list the map stays empty and is still passed to the calendar.
        if (records.getSignInRecords() != null) {
            for (SignInGetRecordApi.RecordEntity record : records.getSignInRecords()) {
                // 日历组件Calendar
                com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                // Year, month and day are each derived from the record's creation timestamp.
                int year = CalendarUtil.getYear(record.getCreateTime());
                int month = CalendarUtil.getMonth(record.getCreateTime());
                int day = CalendarUtil.getDayOfMonth(record.getCreateTime());
                calendar.setYear(year);
                calendar.setMonth(month);
                calendar.setDay(day);
                maps.put(calendar.toString(), calendar);
            }
        }
        mBinding.calendarView.setSchemeDate(maps);
    }

    public final void initPicker() {
        pickOption = PickOption.builder(this)
                .setItemTextColor(ColorUtils.getColor(R.color.color_666666_cccccc))
                .setSelectedTextColor(ColorUtils.getColor(R.color.color_333333))
                .setBackgroundColor(ColorUtils.getColor(R.color.color_ffffff))
                .setTitleBackgroundColor(ColorUtils.getColor(R.color.color_ffffff))
                .setButtonTextColor(ColorUtils.getColor(R.color.color_333333))
                .setTextSize(AutoSizeUtils.sp2px(this, 16))
                .setCancelText(StringUtils.getString(R.string.cancel))
                .setConfirmText(StringUtils.getString(R.string.sure))
                .setFields(6)
                .setYearsBefore(100)
                .setYearsAfter(0)
                .build();
        // Starts from the current month; refreshCalendar then issues the first record request.
        long now = System.currentTimeMillis();
        month = CalendarUtil.getMonth(now);
        year = CalendarUtil.getYear(now);
        refreshCalendar();
    }

    public final void doSignIn() {
        // The request carries the stored user's uid, and the reply is read as the same summary
        // type that loadSignInInfo uses.
        HttpEngine.postAsync(this,
                new SignInTodayApi().setUserUid(SpManager.getInstance().getUserInfo().getUserUid()),
                new SimpleHttpCallback<HttpData<SignInGetInfoApi.Response>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData data) {
                        if (data.getData() != null) {
                            // The toast shows the awarded points with a leading plus sign, so a
                            // loyalty of 5 reads "+5".
                            ToastUtil.showSuccess(StringUtils.getString(R.string.mine_ac_sign_in_toast_success, "+" +((SignInGetInfoApi.Response) data.getData()).getLoyalty()));
                            // After a successful sign-in the summary views are refreshed from the
                            // reply, which disables the button, and the calendar selects the day
                            // given by the sign time.
                            onSignInInfoLoaded(SignInActivity.this, (SignInGetInfoApi . Response) data.getData());
                            selectDate(SignInActivity.this, ((SignInGetInfoApi.Response) data.getData()).getSignTime());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Every failure here, sign-in errors included, goes to the generic
                        // handler, unlike in loadSignInInfo.
                        SignInHttpHelper.handleException(e);
                    }
                }
        );
    }

    // 选中日历上的某一天，时间无效时选中当前日期
    public final void selectCalendarDate(long todayTimestamp) {
        // A zero or negative timestamp falls back to now, so a sign time of 0 selects today.
        if (todayTimestamp <= 0) {
            todayTimestamp = System.currentTimeMillis();
        }
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(CalendarUtil.getYear(todayTimestamp));
        calendar.setMonth(CalendarUtil.getMonth(todayTimestamp));
        calendar.setDay(CalendarUtil.getDayOfMonth(todayTimestamp));
        mBinding.calendarView.a(calendar);
    }

    /**
     * 显示签到信息
     * 今日是否已经签到
     * 签到了按钮设置不可用
     * 显示签到的各种积分，积分细则
     * 显示详细的描述
     */
    public final void showSignInInfo(SignInGetInfoApi.Response response) {
        // Stores the sign model so that the rule button passes it to the rule page.
        ruleType = response.getSignModel();
        // The button stays enabled only while today's sign-in is still open.
        mBinding.btSignIn.setEnabled(!response.isSignIn());
        mBinding.tvSignInTitle.setText(response.isSignIn() ? R.string.mine_ac_sign_in_area_sign_in_bt_signed_in : R.string.mine_ac_sign_in_area_sign_in_bt_sign_in);
        mBinding.tvCumulativeSignIn.setText(response.getSignTotalDay());
        mBinding.tvTotalPoints.setText(response.getSignTotalLoyalty());
        mBinding.tvSignInPoints.setText(response.getLoyalty());
        mBinding.tvSignInTips.setText(StringUtils.getString(R.string.mine_ac_sign_in_area_sign_in_bt_tips, response.getMonthTotalDay()));

        // 描述
        mBinding.tvAreaSignInTips.setText(StringUtils.getString(response.isSignIn() ? R.string.mine_ac_sign_in_area_sign_in_tv_tips_signed_in : R.string.mine_ac_sign_in_area_sign_in_tv_tips));
    }

    /**
     * 直接获取签到信息
     */
    public final void loadSignInInfo() {
        HttpEngine.postAsync(this,
                new SignInGetInfoApi().setUserUid(SpManager.getInstance().getUserInfo().getUserUid()),
                new SimpleHttpCallback<HttpData<SignInGetInfoApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData data) {
                        // A success with no data leaves the views as initView set them.
                        if (data.getData() != null) {
                            onSignInInfoLoaded(SignInActivity.this, (SignInGetInfoApi.Response) data.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // An error the helper classifies as a sign-in error is shown as the
                        // already-signed state instead of a generic error.
                        if (SignInHttpHelper.hasSignInError(e)) {
                            onAlreadySigned(SignInActivity.this);
                            return;
                        }
                        SignInHttpHelper.handleException(e);
                    }
                });
    }

    /**
     * 加载签到已签到的记录
     */
    private void loadRecords() {
        // Requests records for the year and month fields as they stand at call time, sent as
        // decimal strings.
        HttpEngine.postAsync(this,
                new SignInGetRecordApi()
                        .setUserUid(SpManager.getInstance().getUserInfo().getUserUid())
                        .setYear(year + "")
                        .setMonth(month + ""),
                new SimpleHttpCallback<HttpData<SignInGetRecordApi.Response>>(new HttpListener<>()) {


                    @Override
                    public void onSucceed(HttpData data) {
                        if (data.getData() != null) {
                            onRecordLoaded(SignInActivity.this, (SignInGetRecordApi.Response) data.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Errors classified as sign-in errors are ignored here, which leaves the
                        // calendar marks unchanged.
                        if (!SignInHttpHelper.hasSignInError(e)) {
                            SignInHttpHelper.handleException(e);
                        }
                    }
                });
    }

    /**
     * These static forwarders let the anonymous callbacks reach the activity through
     * SignInActivity.this.
     */
    public static void onRecordLoaded(SignInActivity activity, SignInGetRecordApi.Response data) {
        activity.markSignedDays(data);
    }

    public static void selectDate(SignInActivity activity, long timestamp) {
        activity.selectCalendarDate(timestamp);
    }

    public final void showAlreadySigned() {
        // 今日已经签到了
        mBinding.btSignIn.setEnabled(false);
        mBinding.tvSignInTitle.setText(R.string.mine_ac_sign_in_area_sign_in_bt_signed_in);
        ToastUtil.showError(StringUtils.getString(com.fenrovio.imsdk.R.string.business_code_48000));
    }

    public static void onAlreadySigned(SignInActivity activity) {
        activity.showAlreadySigned();
    }

    public static void onSignInInfoLoaded(SignInActivity activity, SignInGetInfoApi.Response response) {
        activity.showSignInInfo(response);
    }
}
