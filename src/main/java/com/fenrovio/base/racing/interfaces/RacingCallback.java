/*
 * Single-method callback that hands back a BootInfo together with a list of BootErrorInfo records,
 * a TCP address string and an ErrorCodeInfo.
 */
package com.fenrovio.base.racing.interfaces;

import com.fenrovio.base.racing.models.BootErrorInfo;
import com.fenrovio.jimsdk.model.BootInfo;
import com.drasano.code.ErrorCodeBuilder;

import java.util.List;

public interface RacingCallback {
    void onComplete(BootInfo data, List<BootErrorInfo> errorAddressList, String tcpAddress, ErrorCodeBuilder.ErrorCodeInfo errorCode);
}
