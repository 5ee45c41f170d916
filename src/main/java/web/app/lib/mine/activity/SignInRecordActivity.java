/*
 * Lists the user's sign-in records for one month with that month's total points, and lets the user
 * pick another month. initPicker sets timeMillis, year and month to the current time and calls
 * refreshMonth, which shows the month label and requests that month's records. Each choice in the
 * picker takes the same path. The response fills the adapter and the total-point text, and an
 * empty list shows the empty layout. timeMillis drives the label while year and month drive the
 * request, so all three are set together.
 */
package web.app.lib.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fenrovio.base.activity.BaseActivity;
import com.fenrovio.base.utils.CalendarUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.xdivider.builder.XLinearBuilder;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.wheelpicker.DataPicker;
import com.wheelpicker.PickOption;

import java.util.Calendar;

import me.jessyan.autosize.utils.AutoSizeUtils;

import web.app.lib.mine.R;
import web.chatapp.lib.mine.adapter.AcSignInRecordRvAdapter;
import web.app.lib.mine.api.SignInGetRecordApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivitySignInRecordBinding;
import web.x5qxfe1x.libbau90ep.mine.util.SignInHttpHelper;

/**
 * 签到记录页面
 */
public class SignInRecordActivity extends BaseActivity<ActivitySignInRecordBinding> {
    /**
     * Millisecond time of the chosen month, used only for the label.
     */
    public long timeMillis;
    /**
     * The month counts from 1; month and year stay 0 until initPicker runs.
     */
    public int month = 0;
    public int year = 0;
    public PickOption pickOption;
    public AcSignInRecordRvAdapter adapter;
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SignInRecordActivity.class));
    }
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_ac_sign_in_bt_record));
        // The total reads 0 until the first record response arrives.
        mBinding.tvTotalPoint.setText(StringUtils.getString(R.string.mine_ac_sign_in_record_tv_total_point, "0"));
        initAdapter();
        // initAdapter runs before initPicker because initPicker starts the first request, whose
        // response fills the adapter.
        initPicker();
    }

    /**
     * Gives the anonymous request callback a way to reach the adapter.
     */
    public static AcSignInRecordRvAdapter getAdapter(SignInRecordActivity activity) {
        return activity.adapter;
    }

    private void showMonthPicker() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so month 3 becomes index 2; day 1 makes the picker open on
        // the chosen month.
        calendar.set(year, month - 1, 1);
        DataPicker.pickDate(this, calendar.getTime(), pickOption, date -> {
            // The picked date's time is kept for the label, while only its year and month feed the
            // request.
            timeMillis = date.getTime();
            month = CalendarUtil.getMonth(timeMillis);
            year = CalendarUtil.getYear(timeMillis);
            refreshMonth();
        });
    }

    private void initPicker() {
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
        long now = System.currentTimeMillis();
        timeMillis = now;
        month = CalendarUtil.getMonth(timeMillis);
        year = CalendarUtil.getYear(timeMillis);
        refreshMonth();
    }

    /**
     * 刷新数据
     */
    private void refreshMonth() {
        // 将timeMillis格式化为yyyy-MM
        mBinding.tvCalendar.setText(TimeUtils.millis2String(timeMillis, "yyyy-MM"));
        loadRecords();
    }

    private void loadRecords() {
        HttpEngine.postAsync(this,
                new SignInGetRecordApi()
                        .setUserUid(SpManager.getInstance().getUserInfo().getUserUid())
                        .setYear(year + "")
                        .setMonth(month + ""),
                new SimpleHttpCallback<HttpData<SignInGetRecordApi.Response>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData data) {
                        if (null != data.getData()) {
                            // The list is replaced, not appended to, so only the chosen month's
                            // records are shown. A response with no data leaves the earlier list
                            // and total in place.
                            getAdapter(SignInRecordActivity.this).setList(((SignInGetRecordApi.Response) data.getData()).getSignInRecords());
                            mBinding.tvTotalPoint.setText(StringUtils.getString(R.string.mine_ac_sign_in_record_tv_total_point, ((SignInGetRecordApi.Response) data.getData()).getTotalLoyalty()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Every failure here goes to the generic handler; none are filtered out as
                        // on the check-in page.
                        SignInHttpHelper.handleException(e);
                    }
                }
        );
    }

    private void initAdapter() {
        adapter = new AcSignInRecordRvAdapter();
        mBinding.rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_chat_list_no_data);
        // Adds a transparent divider with a spacing of 1 between rows.
        mBinding.rv.addItemDecoration(new XLinearBuilder(this).setSpacing(1).setColor(Color.TRANSPARENT).build());
    }

    @Override
    public void onEvent() {
        click(mBinding.btCalendar, v-> showMonthPicker());
    }
}
