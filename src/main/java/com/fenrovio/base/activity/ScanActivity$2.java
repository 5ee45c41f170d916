package com.fenrovio.base.activity;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Handles the album pick. A null or empty selection is ignored, and only the first item is used.
 * Decoding runs on an IO thread, and the result returns on success to handleScannedContent.
 */
class ScanActivity$2
implements OnResultCallbackListener<LocalMedia> {
    public final ScanActivity activity;

    public ScanActivity$2(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> localMedias) {
        if (localMedias == null || localMedias.isEmpty()) {
            return;
        }
        final LocalMedia lm = (LocalMedia)localMedias.get(0);
        final String path = lm.getCompressPath();
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>(){

            @Override
            public String doInBackground() {
                // Prefers the compressed path and falls back to the real path when that is empty.
                return BitmapUtils.decodeQrCodeFromFile(!TextUtils.isEmpty(path) ? path : lm.getRealPath());
            }

            @Override
            public void onSuccess(String result) {
                ScanActivity.handleAlbumQr(ScanActivity$2.this.activity, result);
            }
        });
    }

    @Override
    public void onCancel() {
    }
}
