/*
 * Runs a staged connectivity check screen. It starts with a network check through
 * ConnectCheckManager, and as each stage finishes the listener appends result lines to the
 * matching list row, settles that row's state and launches the next stage. Logged-in runs go
 * network then server; unlogged runs go network, DNS, navigation and, with an enterprise ID,
 * server, with the progress text stepping in matching fractions. The final server stage may start
 * a background thread that opens sockets to HTTP endpoints before showFinalResult counts abnormal
 * rows. The checking, cancelled and checkThread fields are shared by the button, onPause,
 * resetChecks and that thread so that stale results are dropped.
 */
package com.fenrovio.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;
import com.fenrovio.base.adapter.NetworkDetectionAdapter;
import com.fenrovio.base.databinding.ActivityNetworkDetectionBinding;
import com.fenrovio.base.entity.NetworkDetectionEntity;
import com.fenrovio.jimsdk.model.BootInfo;
import com.fenrovio.jimsdk.utils.SpManager;
import com.dradario.network.ConnectCheckManager;
import com.dradario.network.entity.CheckBaseEntity;
import com.dradario.network.entity.CheckDNSEntity;
import com.dradario.network.entity.CheckNavEntity;
import com.dradario.network.entity.CheckNetworkEntity;
import com.dradario.network.entity.CheckServerEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.interfaces.ConnectCheckListener;
import com.lxj.xpopup.util.XPopupUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * onEvent uses the adapter built in initView, so initView has to run before onEvent for the
 * listeners and initial rows to attach.
 */
public class NetworkDetectionActivity extends BaseActivity<ActivityNetworkDetectionBinding> {
    /**
     * Opens the screen with no forced region, so the region returned by the network check is used.
     */
    public static void start(Context context, String enid, boolean unLogin) {
        startWithRegion(context, enid, unLogin, null);
    }

    /**
     * @param forcedRegion 强制检测大区，"CN" 为国内线路，其他为海外线路；
     *                     传 null 时使用网络检测返回的大区
     */
    public static void startWithRegion(Context context, String enid, boolean unLogin, String forcedRegion) {
        // These extra keys must match the ones read back in initView; a null forcedRegion comes
        // back as null, which initView treats as no forced line.
        Intent intent = new Intent(context, NetworkDetectionActivity.class);
        intent.putExtra("enterpriseId", enid);
        intent.putExtra("unLogin", unLogin);
        intent.putExtra("forcedRegion", forcedRegion);
        context.startActivity(intent);
    }

    /**
     * True from a start tap until showFinalResult or resetChecks; the bottom button and onPause
     * read it to tell a running check from an idle one.
     */
    public boolean checking = false;


    /**
     * Holds one row per stage; rows are always looked up by type through indexOfType, because the
     * row set differs between logged-in and unlogged modes.
     */
    public NetworkDetectionAdapter adapter;

    /**
     * Receives stage results from ConnectCheckManager; startCheck installs it and resetChecks
     * replaces it with null, so it is hooked up only between those two calls.
     */
    public final ConnectCheckListener listener = new ConnectCheckListener() {
        // Maps each result type to a localized log line on the row of its stage, then records
        // navigation outcome flags for updateNavSubItems; types not listed add nothing.
        @Override
        public void onItemChecked(CheckBaseEntity.ConnectCheckResultEntity entity) {
            // Posted to the UI thread because the handler changes adapter rows and views;
            // onCheckFinished does the same.
            runOnUiThread(() -> {
                int type = entity.getType();
                if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_PERMISSIONS) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_permission_success), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_INTERNET) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_device_success), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_CONNECT) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_connect_success), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_FAIL_PERMISSIONS) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_permission_fail), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_FAIL_INTERNET) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_device_fail), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NETWORK_FAIL_CONNECT) {
                    addItemContent(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_connect_fail), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_SUCCESS_MAIN) {
                    addItemContent(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_dns_main_success), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_SUCCESS_BACKUP) {
                    addItemContent(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_dns_sub_success), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_FAIL_MAIN) {
                    addItemContent(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_dns_main_fail), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_DNS_FAIL_BACKUP) {
                    addItemContent(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_dns_sub_fail), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_NORMAL) {
                    // Success lines carry the URL from getHideUrl and the elapsed time turned into
                    // text, so a time of 120 is shown as "120".
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_success, entity.getHideUrl(), entity.getTimeConsuming() + ""), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_GAMELIST) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_gamelist_success, entity.getHideUrl(), entity.getTimeConsuming() + ""), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_DISABLED) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_fail_disabled, entity.getHideUrl()), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_TIMEOUT) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_fail_timeout, entity.getHideUrl()), entity.isSuccess());
                    // A timeout also flags the row so that setItemState reports TIMEOUT rather
                    // than FAIL when the row ends with no successful line.
                    setItemTimeout(NetworkDetectionEntity.TYPE_NAV);
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_STATE_CODE) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_fail_error, entity.getHideUrl(), entity.getStatusCode()), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_DISABLED) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_gamelist_fail_disabled, entity.getHideUrl()), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_TIMEOUT) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_gamelist_fail_timeout, entity.getHideUrl()), entity.isSuccess());
                    setItemTimeout(NetworkDetectionEntity.TYPE_NAV);
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_STATE_CODE) {
                    addItemContent(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_nav_gamelist_fail_error, entity.getHideUrl(), entity.getStatusCode()), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_SUCCESS) {
                    addItemContent(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_success, entity.getHideUrl(), entity.getTimeConsuming() + ""), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_UNCONNECT) {
                    addItemContent(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_fail_disabled, entity.getHideUrl()), entity.isSuccess());
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_SERVER_KEY) {
                    addItemContent(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_fail_key, entity.getHideUrl()), entity.isSuccess());
                }
                // Separate from the log lines, this chain sets one flag per navigation sub-check;
                // disabled and status-code failures both count as failed, not timed out.
                if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_NORMAL) {
                    normalNavSuccess = true;
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_SUCCESS_GAMELIST) {
                    gamelistNavSuccess = true;
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_TIMEOUT) {
                    normalNavTimeout = true;
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_TIMEOUT) {
                    gamelistNavTimeout = true;
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_STATE_CODE
                        || type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_DISABLED) {
                    normalNavFailed = true;
                } else if (type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_STATE_CODE
                        || type == CheckBaseEntity.ConnectCheckResultEntity.TYPE_NAV_FAIL_GAMELIST_DISABLED) {
                    gamelistNavFailed = true;
                }
            });
        }

        // Chains the stages: each finished stage settles its own row, marks the next row as
        // checking, advances the progress text and starts the next check on the manager.
        @Override
        public void onCheckFinished(CheckBaseEntity entity) {
            runOnUiThread(() -> {
                if (entity instanceof CheckNetworkEntity) {
                    netCheckResult = (CheckNetworkEntity) entity;
                    // A non-empty forced region wins over the region from the network check; the
                    // chosen value is passed to both the DNS and the navigation checks.
                    region = TextUtils.isEmpty(forcedRegion)
                            ? netCheckResult.getRegion()
                            : forcedRegion;
                    setItemState(adapter.indexOfType(NetworkDetectionEntity.TYPE_NETWORK));
                    // Unlogged runs continue to DNS: with no enterprise ID there are three stages,
                    // so one done is 33%; with one there are four, so 25%. Logged-in runs have two
                    // stages and jump to the server check at 50%.
                    if (unLogin) {
                        adapter.replaceByType(NetworkDetectionEntity.TYPE_DNS, new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_domain_name_resolution), NetworkDetectionEntity.STATE_CHECKING, true));
                        if (TextUtils.isEmpty(enterpriseId)) {
                            mBinding.tvType.setText(getString(R.string.network_detection_loading, "33%"));
                            // setProgressText must follow the setText above, because it searches
                            // the current text for the percentage it colors.
                            setProgressText("33%", R.color.colorPrimary);
                        } else {
                            mBinding.tvType.setText(getString(R.string.network_detection_loading, "25%"));
                            setProgressText("25%", R.color.colorPrimary);
                        }
                        ConnectCheckManager.getInstance().checkDns(enterpriseId, region);
                    } else {
                        adapter.replaceByType(NetworkDetectionEntity.TYPE_SERVER, new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_connection), NetworkDetectionEntity.STATE_CHECKING, true));
                        mBinding.tvType.setText(getString(R.string.network_detection_loading, "50%"));
                        setProgressText("50%", R.color.colorPrimary);
                        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                        // Logged-in runs take endpoints from the stored boot info; with none
                        // stored, null is passed and probeServers later finds no endpoints.
                        serverList = (bootInfo != null) ? bootInfo.getIMServerListEntity() : null;
                        ConnectCheckManager.getInstance().checkServer(serverList);
                    }
                } else if (entity instanceof CheckDNSEntity) {
                    CheckDNSEntity dnsEntity = (CheckDNSEntity) entity;
                    // The DNS row is settled first, and the navigation check receives the resolved
                    // DNS data from this stage.
                    setItemState(adapter.indexOfType(NetworkDetectionEntity.TYPE_DNS));
                    adapter.replaceByType(NetworkDetectionEntity.TYPE_NAV, new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_navigation_connection), NetworkDetectionEntity.STATE_CHECKING, true));
                    // Same fraction rule as above: two of three stages is 66% without an
                    // enterprise ID, two of four is 50% with one.
                    if (TextUtils.isEmpty(enterpriseId)) {
                        mBinding.tvType.setText(getString(R.string.network_detection_loading, "66%"));
                        setProgressText("66%", R.color.colorPrimary);
                    } else {
                        mBinding.tvType.setText(getString(R.string.network_detection_loading, "50%"));
                        setProgressText("50%", R.color.colorPrimary);
                    }
                    ConnectCheckManager.getInstance().checkNav(enterpriseId, region, dnsEntity.getDnsResult());
                } else if (entity instanceof CheckNavEntity) {
                    CheckNavEntity navEntity = (CheckNavEntity) entity;
                    // 回填普通/游戏列表子项状态
                    updateNavSubItems();
                    // Without an enterprise ID there is no server row, so navigation is the last
                    // stage and the run ends here.
                    if (TextUtils.isEmpty(enterpriseId)) {
                        setItemState(adapter.indexOfType(NetworkDetectionEntity.TYPE_NAV));
                        // 无企业 ID 时导航完成即展示最终结果
                        showFinalResult();
                    } else {
                        setItemState(adapter.indexOfType(NetworkDetectionEntity.TYPE_NAV));
                        adapter.replaceByType(NetworkDetectionEntity.TYPE_SERVER, new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_connection), NetworkDetectionEntity.STATE_CHECKING, true));
                        mBinding.tvType.setText(getString(R.string.network_detection_loading, "75%"));
                        setProgressText("75%", R.color.colorPrimary);
                        // The navigation result replaces serverList, so in unlogged runs the
                        // endpoints probed later come from navigation rather than boot info.
                        serverList = navEntity.getNavResult();
                        ConnectCheckManager.getInstance().checkServer(serverList);
                    }
                } else if (entity instanceof CheckServerEntity) {
                    // 服务器阶段完成后探测端点并展示最终结果
                    probeServers();
                }
            });
        }
    };

    /**
     * Outcome flags for the normal and game-list navigation sub-checks, cleared by startCheck and
     * combined by resolveNavState; more than one can be true in a run.
     */
    public boolean normalNavFailed;
    public boolean normalNavTimeout;
    public boolean normalNavSuccess;
    public boolean gamelistNavFailed;
    public boolean gamelistNavTimeout;
    public boolean gamelistNavSuccess;
    /**
     * An empty or null value removes the server stage from unlogged runs and changes the progress
     * steps from quarters to thirds.
     */
    public String enterpriseId;
    /**
     * Selects the DNS and navigation path; false goes straight from network to server.
     */
    public boolean unLogin;
    public String forcedRegion;
    /**
     * Null until the network stage finishes in the current run.
     */
    public String region;

    /**
     * Cleared by startCheck and filled from boot info or from the navigation result; it can stay
     * null, which probeServers treats as no endpoints.
     */
    public IMServerListEntity serverList;
    /**
     * Set by resetChecks and cleared by startCheck; the probe thread's posted callback checks it
     * to drop a result that arrives after a reset.
     */
    public volatile boolean cancelled = false;
    /**
     * The running HTTP probe thread; its result is applied only while this field still refers to
     * it, so a reset (which nulls it) or a newer probe makes an older result obsolete.
     */
    public Thread checkThread;
    /**
     * Kept from the network stage; only its region is read here.
     */
    public CheckNetworkEntity netCheckResult;

    @Override
    public void initView() {
        // Missing extras give a null enterprise ID, false for unLogin and no forced region.
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        unLogin = getIntent().getBooleanExtra("unLogin", false);
        forcedRegion = getIntent().getStringExtra("forcedRegion");
        setTitle(getString(R.string.network_detection_title));
        if (!TextUtils.isEmpty(forcedRegion)) {
            // "CN" in any letter case means the domestic line and any other non-empty value the
            // overseas line; the line label stays in its default state when no region is forced.
            String lineLabel = "CN".equalsIgnoreCase(forcedRegion)
                    ? getString(R.string.network_detection_line_domestic)
                    : getString(R.string.network_detection_line_overseas);
            mBinding.tvLine.setVisibility(View.VISIBLE);
            mBinding.tvLine.setText(getString(R.string.network_detection_testing_line, lineLabel));
        }
        adapter = new NetworkDetectionAdapter(R.layout.item_network_detection, XPopupUtils.D(this));
        // The adapter starts empty; onEvent fills it through resetChecks(true).
        mBinding.rvNetworkDetection.setAdapter(adapter);
    }

    /**
     * 给匹配的 item 追加一条 log
     */
    public final void addItemContent(int type, String msg, boolean success) {
        // Types not in the current row set are ignored, for example server results in an unlogged
        // run without enterprise ID; otherwise the message and its success flag are appended and
        // the row is set back to redraw it.
        int index = adapter.indexOfType(type);
        if (-1 != index) {
            NetworkDetectionEntity entity = adapter.getItem(index);
            if ((null != entity)) {
                entity.addContent(new Pair<>(msg, success));
                adapter.setData(index, entity);
            }
        }
    }

    @Override
    public void onEvent() {
        // Registers back, the start/cancel toggle and header expansion, then builds the initial
        // rows with resetChecks(true), which labels the button as start.
        click(mIvLeftBack, v -> finish());
        // A tap during a run cancels it and rebuilds the rows with the retry label; otherwise a
        // new run begins. After showFinalResult clears checking, the next tap starts a fresh run.
        click(mBinding.btNext, v -> {
            // 检测中点击“取消”：取消当前所有检测并回到初始状态
            if (checking) {
                resetChecks(false);
            } else {
                startCheck();
                checking = true;
            }
        });
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.ll_header) {
                NetworkDetectionEntity entity = adapter.getItem(position);
                // Rows without sub-items ignore header taps; sub-items are added only to the
                // navigation and server rows.
                if (entity != null && !entity.getSubList().isEmpty()) {
                    entity.setClose(!entity.isClose());
                    adapter.setData(position, entity);
                }
            }
        });
        resetChecks(true);
    }

    /**
     * Leaving the screen mid-run aborts it, so on return the rows are reset and the button reads
     * retry; a finished run keeps its results.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 退到后台时中断检测
        if (checking) {
            resetChecks(false);
        }
    }

    /**
     * Precedence is success, then timeout, then failure; for example, a sub-check with both
     * timeout and success flags is shown as SUCCESS, and one with no flags as NONE because no
     * result of that kind arrived.
     */
    public final int resolveNavState(boolean success, boolean timeout, boolean failed) {
        // 成功优先，其次超时，最后失败；三者都为 false 时说明该子项无结果
        if (success) return NetworkDetectionEntity.STATE_SUCCESS;
        if (timeout) return NetworkDetectionEntity.STATE_TIMEOUT;
        if (failed) return NetworkDetectionEntity.STATE_FAIL;
        return NetworkDetectionEntity.STATE_NONE;
    }

    /**
     * 将普通/游戏列表子项状态写回到导航主项
     */
    public final void updateNavSubItems() {
        // Returns quietly when there is no navigation row, which is the case in logged-in runs.
        int index = adapter.indexOfType(NetworkDetectionEntity.TYPE_NAV);
        if (index < 0) {
            return;
        }
        NetworkDetectionEntity entity = adapter.getItem(index);
        if (entity == null) {
            return;
        }
        // The sub list is rebuilt from scratch on each call, so calling it again replaces the two
        // entries instead of adding more.
        List<NetworkDetectionEntity.SubItem> subs = new ArrayList<>();
        subs.add(new NetworkDetectionEntity.SubItem(
                getString(R.string.network_detection_nav_httpdns),
                resolveNavState(normalNavSuccess, normalNavTimeout, normalNavFailed)));
        subs.add(new NetworkDetectionEntity.SubItem(
                getString(R.string.network_detection_nav_gamelist),
                resolveNavState(gamelistNavSuccess, gamelistNavTimeout, gamelistNavFailed)));
        entity.setSubList(subs);
        entity.setClose(true); // 不展开子列表
    }

    // ===== 服务器连接探测 =====

    public final void updateItemResult(NetworkDetectionEntity entity, int index, boolean tcpSuccess, boolean socketTimeout,
                                  boolean httpChecked, boolean httpSuccess, boolean hasEndpoints, boolean hasHttpEndpoints) {
        // The row succeeds if TCP succeeded or HTTP was checked and succeeded. Example: TCP false
        // with timeout and HTTP checked and true gives a SUCCESS row with TCP sub TIMEOUT and HTTP
        // sub SUCCESS; with neither, a timeout outranks a plain failure.
        boolean anySuccess = tcpSuccess || (httpChecked && httpSuccess);
        int state = anySuccess
                ? NetworkDetectionEntity.STATE_SUCCESS
                : (socketTimeout ? NetworkDetectionEntity.STATE_TIMEOUT : NetworkDetectionEntity.STATE_FAIL);
        entity.setState(state);

        // Sub-items appear only when endpoints exist, and the HTTP one only with HTTP endpoints,
        // so a list with TCP endpoints alone shows a single TCP sub-item.
        if (hasEndpoints) {
            List<NetworkDetectionEntity.SubItem> subs = new ArrayList<>();
            int tcpState = tcpSuccess ? NetworkDetectionEntity.STATE_SUCCESS : (socketTimeout ? NetworkDetectionEntity.STATE_TIMEOUT : NetworkDetectionEntity.STATE_FAIL);
            subs.add(new NetworkDetectionEntity.SubItem(getString(R.string.network_detection_server_tcp), tcpState));
            if (hasHttpEndpoints) {
                int httpState = httpSuccess ? NetworkDetectionEntity.STATE_SUCCESS : NetworkDetectionEntity.STATE_FAIL;
                subs.add(new NetworkDetectionEntity.SubItem(getString(R.string.network_detection_server_http), httpState));
            }
            entity.setSubList(subs);
            entity.setClose(true);
        }

        adapter.setData(index, entity);
    }

    /**
     * Ends the run and shows the verdict from the count of abnormal rows. With zero, the success
     * image and message appear with no highlight; with, say, 2, the bad message is formatted with
     * "2" and that number is highlighted after setText. Either way the button then offers a retry.
     */
    public final void showFinalResult() {
        checking = false;
        int errorNum = adapter.countAbnormalItems();
        if (errorNum == 0) {
            mBinding.ivImg.setImageDrawable(ContextCompat.getDrawable(NetworkDetectionActivity.this, R.drawable.ic_nd_top_success));
            mBinding.tvType.setText(getString(R.string.network_detection_good));
            mBinding.tvResult.setText(getString(R.string.network_detection_result_good));
        } else {
            mBinding.ivImg.setImageDrawable(ContextCompat.getDrawable(NetworkDetectionActivity.this, R.drawable.ic_nd_top_error));
            mBinding.tvType.setText(getString(R.string.network_detection_bad, "" + errorNum));
            mBinding.tvResult.setText(getString(R.string.network_detection_result_bad));
            setProgressText("" + errorNum, R.color.color_F93A2F);
        }
        mBinding.btNext.setText(getString(R.string.network_detection_retry));
    }

    /**
     * 设置指定 Item 的状态
     */
    public final void setItemState(int index) {
        NetworkDetectionEntity entity;
        // An out-of-range index, including the -1 indexOfType returns for a missing type, leaves
        // everything unchanged.
        if (index >= 0 && index < adapter.getItemCount() && (null != (entity = adapter.getItem(index)))) {
            int state;
            // The network row needs every logged result to succeed, while other rows need just
            // one; so a failed main DNS with a working backup is SUCCESS, but network permission
            // passing with the connect step failing is FAIL, or TIMEOUT if flagged.
            if (entity.getType() == NetworkDetectionEntity.TYPE_NETWORK) {
                // 网络连接状态：全部子项成功才算成功
                state = entity.allSuccess()
                        ? NetworkDetectionEntity.STATE_SUCCESS
                        : (entity.isTimeout()
                        ? NetworkDetectionEntity.STATE_TIMEOUT
                        : NetworkDetectionEntity.STATE_FAIL);
            } else {
                state = entity.hasSuccess()
                        ? NetworkDetectionEntity.STATE_SUCCESS
                        : (entity.isTimeout()
                        ? NetworkDetectionEntity.STATE_TIMEOUT
                        : NetworkDetectionEntity.STATE_FAIL);
            }
            entity.setState(state);
            adapter.setData(index, entity);
        }
    }

    /**
     * 为指定 Item 设置超时
     */
    public final void setItemTimeout(int type) {
        // Only sets the flag; the row is redrawn later when setItemState settles the stage.
        int index = adapter.indexOfType(type);
        if (-1 != index) {
            NetworkDetectionEntity entity = adapter.getItem(index);
            if ((null != entity)) {
                entity.setTimeout(true);
            }
        }
    }

    public final void setProgressText(String num, int colorId) {
        // Colors the first occurrence of num in the current text; for "Loading 25%" and "25%" the
        // index is 8 and the span covers 8 to 11. If num is absent the text is set back as plain,
        // dropping any earlier spans.
        String text = mBinding.tvType.getText().toString();
        int index = text.indexOf(num);
        if (index < 0) {
            mBinding.tvType.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text.substring(0, index));
        // The builder holds only the prefix here, so its length equals the old index and the
        // suffix substring below uses the same offset.
        index = builder.length();
        builder.append(num);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), index, index + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text.substring(index + num.length()));
        mBinding.tvType.setText(builder);
    }

    /**
     * 重设所有检测状态
     *
     * @param start 是否为首次进入界面时的初始化
     */
    public final void resetChecks(boolean start) {
        // 取消并中断可能仍在执行的检测任务
        cancelled = true;
        // Interruption is not relied on to stop a blocking socket connect; the cancelled flag and
        // the nulled checkThread are what make the thread's posted callback discard its result.
        if (checkThread != null && checkThread.isAlive()) {
            checkThread.interrupt();
        }
        checkThread = null;
        checking = false;
        // Replacing the manager's listener with null unhooks this screen from stage results until
        // startCheck installs it again.
        ConnectCheckManager.getInstance().setListener(null);
        // Row sets: logged in gives network and server (two rows); unlogged gives network, DNS and
        // navigation, plus server with an enterprise ID (three or four). These counts match the
        // progress steps.
        List<NetworkDetectionEntity> list = new ArrayList<>();
        list.add(new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_NETWORK, getString(R.string.network_detection_net_connection_status), NetworkDetectionEntity.STATE_NONE, true));
        if (unLogin) {
            list.add(new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_DNS, getString(R.string.network_detection_domain_name_resolution), NetworkDetectionEntity.STATE_NONE, true));
            list.add(new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_NAV, getString(R.string.network_detection_navigation_connection), NetworkDetectionEntity.STATE_NONE, true));
            if (!TextUtils.isEmpty(enterpriseId)) {
                list.add(new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_connection), NetworkDetectionEntity.STATE_NONE, true));
            }
        } else {
            list.add(new NetworkDetectionEntity(NetworkDetectionEntity.TYPE_SERVER, getString(R.string.network_detection_server_connection), NetworkDetectionEntity.STATE_NONE, true));
        }
        adapter.setList(list);
        mBinding.tvResult.setText(getString(R.string.network_detection_title));
        mBinding.tvType.setText(getString(R.string.network_detection_ready));
        // Only the first build from onEvent shows the start label; cancels show retry.
        if (start) {
            mBinding.btNext.setText(getString(R.string.network_detection_start));
        } else {
            mBinding.btNext.setText(getString(R.string.network_detection_retry));
        }
    }

    /**
     * 开始检测
     */
    public final void startCheck() {
        // The listener is installed before checkNetwork so the first stage's results reach this
        // screen, and the flags and serverList are cleared so values from a previous run cannot
        // leak into sub-items or probes.
        ConnectCheckManager.getInstance().setListener(listener);
        normalNavFailed = false;
        normalNavTimeout = false;
        normalNavSuccess = false;
        gamelistNavFailed = false;
        gamelistNavTimeout = false;
        gamelistNavSuccess = false;
        serverList = null;
        // 清除取消标记
        cancelled = false;

        mBinding.ivImg.setImageDrawable(ContextCompat.getDrawable(NetworkDetectionActivity.this, R.drawable.ic_nd_top_checking));
        mBinding.btNext.setText(getString(R.string.network_detection_quit));

        // Rows are changed in the adapter's own list and then set back to redraw them; the row set
        // itself comes from the last resetChecks.
        List<NetworkDetectionEntity> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).clearContent();
            if (list.get(i).getType() == NetworkDetectionEntity.TYPE_NETWORK) {
                // 首项“网络连接状态”设置为检测中
                list.get(i).setState(NetworkDetectionEntity.STATE_CHECKING);
            } else {
                // 其他大项暂置为未检测
                list.get(i).setState(NetworkDetectionEntity.STATE_NONE);
            }
            list.get(i).setClose(true);
        }
        adapter.setList(list);
        // Only the network stage is started here; every later stage is started from
        // onCheckFinished.
        ConnectCheckManager.getInstance().checkNetwork();
    }

    /**
     * Tries usable endpoints in order, skipping null entries, empty IPs and non-positive ports
     * without counting them. Each connect waits up to 2500 ms and the first success returns true,
     * so five unreachable endpoints can block for about 12.5 seconds; that is why probeServers
     * calls it from a background thread. A null list or no reachable endpoint gives false.
     */
    public final boolean probeEndpoints(List<IMServerListEntity.IMServerEndpoint> endpoints) {
        if (endpoints == null) return false;
        int checked = 0;
        for (IMServerListEntity.IMServerEndpoint e : endpoints) {
            if (e == null || TextUtils.isEmpty(e.getIp()) || e.getPort() <= 0) continue;
            // The post-increment check lets the first five usable endpoints through: at the sixth,
            // checked is already 5 and the loop stops.
            if (checked++ >= 5) break;
            Socket socket = null;
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(e.getIp(), e.getPort()), 2500);
                return true;
            } catch (Exception ignored) {
                // ignore and try next
            } finally {
                // The socket is closed in every case, including right after a successful connect,
                // since only reachability is measured.
                if (socket != null) {
                    try { socket.close(); } catch (Exception ignored) {}
                }
            }
        }
        return false;
    }

    public final void probeServers() {
        // With no server row there is nothing to probe, so the run ends directly.
        int index = adapter.indexOfType(NetworkDetectionEntity.TYPE_SERVER);
        if (index < 0) {
            showFinalResult();
            return;
        }
        NetworkDetectionEntity entity = adapter.getItem(index);
        if (entity == null) {
            showFinalResult();
            return;
        }
        int finalIndex = index;
        // The server stage's log lines and timeout flag stand in for the TCP result passed to
        // updateItemResult.
        boolean baseSuccess = entity.hasSuccess();
        boolean baseTimeout = entity.isTimeout();

        List<IMServerListEntity.IMServerEndpoint> endpoints = serverList != null ? serverList.getHttpEndpoints() : null;
        boolean hasHttpEndpoints = endpoints != null && !endpoints.isEmpty();
        // hasEndpoints also counts TCP endpoints, so the TCP sub-item can appear even when no HTTP
        // probe runs.
        boolean hasEndpoints = (serverList != null && serverList.getTcpEndpoints() != null && !serverList.getTcpEndpoints().isEmpty())
                || hasHttpEndpoints;

        // Without HTTP endpoints the row is settled and the run ends on the UI thread, with no
        // background thread.
        if (!hasHttpEndpoints) {
            updateItemResult(entity, finalIndex, baseSuccess, baseTimeout, false, false, hasEndpoints, false);
            showFinalResult();
            return;
        }

        checkThread = new Thread(() -> {
            Thread self = Thread.currentThread();
            boolean httpOk = probeEndpoints(endpoints);
            runOnUiThread(() -> {
                // Drops the result if the run was reset, the screen is closing, or a newer probe
                // has replaced this one in checkThread.
                if (cancelled || isFinishing() || checkThread != self) return;
                updateItemResult(entity, finalIndex, baseSuccess, baseTimeout, true, httpOk, hasEndpoints, true);
                showFinalResult();
            });
        });
        checkThread.start();
    }
}
