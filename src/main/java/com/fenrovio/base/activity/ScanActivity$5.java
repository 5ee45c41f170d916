package com.fenrovio.base.activity;

import android.text.TextUtils;

import com.fenrovio.base.databinding.ActivityScanBinding;
import com.fenrovio.base.racing.direct.DirectManager;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.view.custom.CustomRightPrimaryPopup;
import com.fenrovio.jimsdk.http.LoganExtInfoUtil;
import com.dradario.network.entity.IMServerListEntity;
import com.drasano.Logger;

/**
 * Confirm handler of the join-server popup; holds the values captured when the popup was built.
 */
class ScanActivity$5
        implements CustomRightPrimaryPopup.OnConfirmClickListener {
    public ScanActivity$5(ScanActivity activity, String serverId, boolean direct, IMServerListEntity entity) {
        this.activity = activity;
        this.serverId = serverId;
        this.direct = direct;
        this.entity = entity;
    }

    @Override
    public void onConfirmClick() {
        // An empty server id starts no request and only runs the scanner call again.
        if (TextUtils.isEmpty(serverId)) {
            ((ActivityScanBinding) activity.mBinding).zxing.startSpot();
            return;
        }
        // Reports and opens the loading dialog first; each callback hides the dialog on
        // completion. The entity is null on the type-1 and type-4 paths.
        LoganExtInfoUtil.reportInfo(serverId, direct);
        Logger.logImError("ScanActivity---开始");
        activity.showLoadingDialog("");
        if (direct) {
            DirectManager.getInstance().getBootInfo(activity.getApplicationContext(), serverId, new ScanActivity$5$1(this));
        } else {
            EnterpriseManagerEX.getInstance().racing(activity.getApplicationContext(), serverId, entity, true, new ScanActivity$5$2(this));
        }
    }

    public final ScanActivity activity;
    public final String serverId;
    public final boolean direct;
    public final IMServerListEntity entity;
}
