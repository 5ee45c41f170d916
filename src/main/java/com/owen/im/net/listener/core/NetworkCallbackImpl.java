/*
 * Connectivity callback that remembers the last NetType and notifies NetworkManager only when the
 * type actually changes. Repeated capability updates for the same network type therefore produce
 * no extra notifications, and onLost resets the stored type to NONE.
 */
package com.owen.im.net.listener.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.owen.im.logger.SDKLogger;
import com.owen.im.net.listener.manager.NetworkManager;
import com.fenrovio.jimsdk.utils.NetType;
import com.owen.im.net.listener.util.NetworkUtils;

/**
 *
 *
 * api 需要21以上
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    // 保存当前网络的状态类型
    public NetType netType = NetType.NONE;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // The type comes from NetworkUtils rather than from the passed capabilities. This local
        // shadows the field, so the comparison uses this.netType explicitly.
        NetType netType = NetworkUtils.getNetType();
        if (this.netType != netType) {
            this.netType = netType;
            SDKLogger.e("onLost: 网络连变化。。。。。。" + this.netType);
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            //通知监听者网络状态的变化
            NetworkManager.getInstance().onNetTypeChanged(netType);
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // 网络丢失
        if (netType != NetType.NONE) {
            SDKLogger.e("onLost: 网络连接丢失了。。。。。。");
            netType = NetType.NONE;
            NetworkManager.getInstance().onNetTypeChanged(netType);
        }
    }
}
