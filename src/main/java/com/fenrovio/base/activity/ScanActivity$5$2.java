package com.fenrovio.base.activity;

import com.fenrovio.base.R;
import com.fenrovio.base.databinding.ActivityScanBinding;
import com.fenrovio.base.racing.interfaces.RacingCallback;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.jimsdk.model.BootInfo;
import com.drasano.LoganHelper;
import com.drasano.Logger;
import com.drasano.RecordHelper;
import com.drasano.code.ErrorCodeBuilder;

import java.util.List;

/**
 * Result of racing the enterprise servers started from the join confirmation.
 */
class ScanActivity$5$2
        implements RacingCallback {
    public ScanActivity$5$2(ScanActivity$5 outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(BootInfo bootInfo, List list, String enterpriseId, ErrorCodeBuilder.ErrorCodeInfo error)
    {
        // The dialog is hidden and the logging id is set before the error check, so both outcomes
        // are recorded under this server id.
        outer.activity.hideDialog();
        SpManager.getInstance().setLoganEnterpriseId(outer.serverId);
        LoganHelper.getInstance().createConfig().setEnterpriseId(outer.serverId);
        RecordHelper.getInstance().getConfig().setEnterpriseId(outer.serverId, false);
        Logger.logImError("ScanActivity---结束racing()");
        // On error the description is shown for the returned enterprise id, the scanner call
        // runs again so the user can retry, and the connection-errors dialog offers the URL check.
        // Without an error the boot info is applied with isDirect false.
        if (error != null) {
            ToastUtil.showText(error.getSimpleDescription(enterpriseId));
            Logger.logTrace("ScanActivity----------racing()--- " + error.getFullCode());
            ((ActivityScanBinding)outer.activity.mBinding).zxing.startSpot();
            ScanActivity$6 errors = new ScanActivity$6();
            errors.infoList = list;
            errors.activity = outer.activity;
            new ShowDialog.Builder(outer.activity).setTitle(outer.activity.getString(R.string.boot_im_connect_title)).setListener(errors).build().show();
        } else {
            ScanActivity.dispatchBootInfo(outer.activity, outer.serverId, false, bootInfo);
        }
    }

    public final ScanActivity$5 outer;
}
