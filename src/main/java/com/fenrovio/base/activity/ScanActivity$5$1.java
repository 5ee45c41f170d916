package com.fenrovio.base.activity;

import android.text.TextUtils;

import com.fenrovio.base.R;
import com.fenrovio.base.racing.interfaces.DirectCallback;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.model.BootInfo;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;

/**
 * Result of the direct boot request started from the join confirmation.
 */
class ScanActivity$5$1
        implements DirectCallback {
    public ScanActivity$5$1(ScanActivity$5 outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(BootInfo bootInfo)
    {
        // The loading dialog is closed and the enterprise id is recorded for logging before
        // validation, so failures are logged under this server id.
        outer.activity.hideDialog();
        SpManager.getInstance().setLoganEnterpriseId(outer.serverId);
        LoganHelper.getInstance().createConfig().setEnterpriseId(outer.serverId);
        RecordHelper.getInstance().getConfig().setEnterpriseId(outer.serverId, true);
        Logger.logImError("ScanActivity---结束getBootInfo()");
        // A missing config or an empty TCP address stops with a toast and leaves the scanner open.
        // Otherwise the boot info is applied with isDirect true.
        if (bootInfo.getConfigInfo() == null) {
            ToastUtil.showRes(R.string.boot_get_config_error);
            Logger.logImError("ScanActivity----------getConfig()--- info.getConfigInfo() = null");
            return;
        }
        if (TextUtils.isEmpty(bootInfo.getTcpAddress())) {
            ToastUtil.showRes(R.string.boot_im_connect_error);
            Logger.logImError("ScanActivity----------getConfig()--- info.getTcpAddress() = null");
            return;
        }
        ScanActivity.dispatchBootInfo(outer.activity, outer.serverId, true, bootInfo);
    }

    public final ScanActivity$5 outer;
}
