// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): the zxing-backed scanner view; only QR codes are looked for.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    private BarcodeType mBarcodeType = BarcodeType.ONLY_QR_CODE;
    private Map<DecodeHintType, Object> mHints;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
        mBarcodeType = barcodeType;
        mHints = hints;
    }
}
