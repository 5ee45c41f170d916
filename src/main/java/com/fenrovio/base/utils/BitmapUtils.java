package com.fenrovio.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the QR code of a picture file (the album path of the scanner), and makes the small copy of
 * a picture that goes up before it.
 */
public class BitmapUtils {

    private static final int THUMBNAIL_SIZE = 320;

    public interface OnThumbnailListener {
        /**
         * thumbnailPath is null when the file is no picture.
         */
        void onThumbnail(String originalPath, String thumbnailPath);
    }

    /**
     * Writes a copy of the picture at most 320 pixels on its longer side into the cache directory
     * and hands both paths to the listener, on the calling thread.
     */
    public static void generateThumbnail(Context context, File image, OnThumbnailListener listener) {
        String thumbnailPath = null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(image)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception ignored) {
        }
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sampleSize = 1;
            while ((longerSide + sampleSize - 1) / sampleSize > THUMBNAIL_SIZE) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            try (InputStream in = new FileInputStream(image)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap != null) {
                    File thumbnail = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + "_" + image.getName() + ".jpg");
                    try (OutputStream out = new FileOutputStream(thumbnail)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    thumbnailPath = thumbnail.getPath();
                }
            } catch (Exception ignored) {
            }
        }
        listener.onThumbnail(image.getPath(), thumbnailPath);
    }

    /**
     * The decoded text, or null when the file is no picture or holds no QR code.
     */
    public static String decodeQrCodeFromFile(String path) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
