/*
 * Shows the current user's point records for one month, chosen with a year-month picker. initView
 * builds the adapter before the picker because initPicker ends in refreshDate, which loads data
 * into that adapter. timestamp, year and month are shared state. initPicker and the picker
 * callback both set all three from a single timestamp, so they stay in step. refreshDate shows the
 * month label and requests records for that year and month. A non-null response fills the list and
 * the gained and used totals.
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
import web.chatapp.lib.mine.adapter.AcSignInPointRecordRvAdapter;
import web.app.lib.mine.api.SignInGetPointRecordApi;
import web.x5qxfe1x.libbau90ep.mine.databinding.ActivityPointRecordBinding;
import web.x5qxfe1x.libbau90ep.mine.util.SignInHttpHelper;

public class PointRecordActivity extends BaseActivity<ActivityPointRecordBinding> {

    /**
     * Milliseconds of the selected date; month and year are always derived from this value, never
     * set on their own.
     */
    public long timestamp;
    /**
     * month is treated as 1-based. showDatePicker subtracts 1 from it for Calendar, and the
     * request sends it unchanged.
     */
    public int month, year;
    public PickOption pickOption;
    public AcSignInPointRecordRvAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PointRecordActivity.class);
        context.startActivity(intent);
    }

    public final void initPicker() {
        // 构造时间选择器配置项
        pickOption = PickOption.builder(this)
                .setItemTextColor(ColorUtils.getColor(R.color.color_666666_cccccc))
                .setSelectedTextColor(ColorUtils.getColor(R.color.color_333333))
                .setBackgroundColor(ColorUtils.getColor( R.color.color_ffffff))
                .setTitleBackgroundColor(ColorUtils.getColor(R.color.color_ffffff))
                .setButtonTextColor(ColorUtils.getColor(R.color.color_333333))
                .setTextSize(AutoSizeUtils.sp2px(this, 16f))
                .setCancelText(StringUtils.getString(R.string.cancel))
                .setConfirmText(StringUtils.getString(R.string.sure))
                .setFields(6)
                .setYearsBefore(100)
                .setYearsAfter(0)
                .build();

        // The screen opens on the current month.
        timestamp = System.currentTimeMillis();
        month = CalendarUtil.getMonth(timestamp);
        year = CalendarUtil.getYear(timestamp);

        refreshDate();
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.mine_ac_point_bt_record));
        initAdapter();
        initPicker();
    }

    @Override
    public void onEvent() {
        // 点击日历按钮选择年月
        click(mBinding.btCalendar, v -> showDatePicker());
    }

    public final void showDatePicker() {
        // 弹出时间选择器重置到之前的年月日
        Calendar calendar = Calendar.getInstance();
        // The picker opens on day 1 of the stored month: month 3 becomes Calendar month index 2,
        // day 1.
        calendar.set(year, month - 1, 1);
        // Any day can be picked, but only its year and month feed the request and the label.
        DataPicker.pickDate(this, calendar.getTime(), pickOption, date -> {
            timestamp = date.getTime();
            month = CalendarUtil.getMonth(timestamp);
            year = CalendarUtil.getYear(timestamp);

            refreshDate();
        });
    }

    public final void refreshDate() {
        // The yyyy-MM label comes from the same timestamp as year and month, so the label matches
        // the month being requested.
        mBinding.tvCalendar.setText(TimeUtils.millis2String(timestamp, "yyyy-MM"));
        loadPointRecords();
    }

    private void initAdapter() {
        adapter = new AcSignInPointRecordRvAdapter();
        mBinding.rv.setAdapter(adapter);
        // The adapter shows this layout when it has no items, including after an empty response
        // list.
        adapter.setEmptyView(R.layout.layout_chat_list_no_data);
        // A 1-unit transparent divider acts only as spacing between rows.
        mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(1f) //分割线线高度
                .setColor(Color.TRANSPARENT)  //分割线颜色
                .build());
    }

    public final void loadPointRecords() {
        // Year and month are sent as plain decimal strings, so month 3 goes out as "3", with no
        // padding.
        HttpEngine.postAsync(this, new SignInGetPointRecordApi()
                .setUserUid(SpManager.getInstance().getLoginInfo().getUserUID())
                .setYear(String.valueOf(year)) //年份
                .setMonth(String.valueOf(month)), //月份
                new SimpleHttpCallback<HttpData<SignInGetPointRecordApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<SignInGetPointRecordApi.Response> data) {
                        // Null data leaves the previous month's list and totals on screen.
                        if (data.getData() != null) {
                            adapter.setList(data.getData().getIntegralRecordVos());
                            mBinding.tvPointGet.setText(StringUtils.getString(R.string.mine_ac_point_record_get, data.getData().getGainIntegral()));
                            mBinding.tvPointUsed.setText(StringUtils.getString(R.string.mine_ac_point_record_used, data.getData().getUseIntegral()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures are passed to SignInHttpHelper rather than the general
                        // HttpExceptionHandler.
                        SignInHttpHelper.handleException(e);
                    }
                });
    }
}
