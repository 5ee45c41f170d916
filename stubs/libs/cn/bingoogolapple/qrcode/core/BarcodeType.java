// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): which barcode formats the scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE
}
