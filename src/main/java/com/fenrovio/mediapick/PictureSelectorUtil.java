package com.fenrovio.mediapick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrovio.jimsdk.permissions.PermissionsUtils;
import com.fenrovio.mediapick.utils.ImageLoaderUtils;
import com.luck.picture.lib.basic.PictureContentResolver;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.AlbumWindowStyle;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.luck.picture.lib.utils.StyleUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Only static members and nested types live here, with no outer instance state, so every call
 * builds fresh selection models, styles and crop options.
 */
public class PictureSelectorUtil {
    /**
     * 创建基础图库选择器（可用于自定义 forResult 回调或先设置引擎再调用）。
     */
    public static PictureSelectionModel createGalleryModel(Activity activity, int mimeType) {
        // Delegates to buildGalleryModel, so the returned model already has the Glide engine, the
        // four-column grid and the UI style; callers chain further options before forResult.
        return buildGalleryModel(activity, mimeType);
    }

    /**
     * 获取裁剪参数配置（UCrop）。
     */
    public static UCrop.Options getCropOptions(Context context) {
        // Delegates to buildCropOptions, which makes a new Options object on each call, so a
        // caller such as ImageFileCropExEngine can change it without affecting later crops.
        return buildCropOptions(context);
    }

    /**
     * 将 LocalMedia 转为可用的 File。兼容 content:// 与本地路径。
     */
    public static File getMediaFile(Context context, LocalMedia media) {
        if (context == null || media == null) return null;
        String path = media.getAvailablePath();
        if (PictureMimeType.isContent(path)) {
            String realPath = PictureFileUtils.getPath(context, Uri.parse(path));
            return realPath == null ? null : new File(realPath);
        }
        return new File(path);
    }

    /**
     * 获取视频第一帧封面图（JPEG 质量 60）。走缓存，同一视频重复调用直接返回已存在文件。
     * 指定质量请用 {@link #getVideoThumbnailWithQuality(Context, File, int)}。
     * 在子线程调用，未切主线程。
     */
    public static File getVideoThumbnail(Context context, File videoFile) {
        if (context == null || videoFile == null) {
            return null;
        }
        String videoPath = videoFile.getPath();
        // A File built from an empty string has an empty getPath, so it returns null here before
        // any cache file is touched.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // Delegates with the fixed JPEG quality of 60.
        return createVideoThumbnail(context, videoPath);
    }

    /**
     * 按指定 JPEG 质量获取视频第一帧封面图。与 {@link #getVideoThumbnail(Context, File)} 共用同一缓存文件。
     * 在子线程调用，未切主线程。
     *
     * @param quality JPEG 质量 1-100
     * @return 封面图文件，失败返回 null
     */
    public static File getVideoThumbnailWithQuality(Context context, File videoFile, int quality) {
        if (context == null || videoFile == null) {
            return null;
        }
        String videoPath = videoFile.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // A cached thumbnail for this path is returned at whatever quality it was first written
        // with; for example, after getVideoThumbnail wrote it at 60, a call here with 90 still
        // returns the quality-60 file.
        return createVideoThumbnailWithQuality(context, videoPath,quality);
    }

    /**
     * 获取视频第一帧封面图（JPEG 质量 60）。走缓存，同一视频重复调用直接返回已存在文件。
     * 指定质量请用 {@link #createVideoThumbnailWithQuality(Context, String, int)}。
     * 在子线程调用，未切主线程。
     */
    public static File createVideoThumbnail(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            // The key is the hex form of the path string's hashCode, so the same path always maps
            // to the same file; a path whose hashCode is -1 maps to video_image_ffffffff.jpg.
            String cacheKey = Integer.toHexString(videoPath.hashCode());
            File thumbFile = new File(context.getCacheDir(), "video_image_" + cacheKey + ".jpg");
            // Only a non-empty file counts as a cache hit; a zero-length file from an earlier
            // failed write is deleted below so the frame is extracted again.
            if (thumbFile.exists() && thumbFile.length() > 0) {
                return thumbFile;
            }
            if (thumbFile.exists()) {
                thumbFile.delete();
            }
            retriever = new MediaMetadataRetriever();
            // A missing local file raises FileNotFoundException here; that error and any retriever
            // failure land in the catch below, and the method returns null.
            setRetrieverDataSource(retriever, context, videoPath);
            // The no-argument overload lets the retriever choose the frame; a null bitmap skips
            // writing and falls through to return null.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                // Try-with-resources closes the stream before the finally recycles the bitmap, so
                // the bitmap's memory is freed whether compress succeeded, returned false or
                // threw.
                try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                    boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    // A false result from compress does not return the file; control falls through
                    // to the final return null.
                    if (ok) return thumbFile;
                } finally {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 按指定 JPEG 质量获取视频第一帧封面图。与 {@link #createVideoThumbnail(Context, String)} 共用同一缓存文件。
     * 在子线程调用，未切主线程。
     *
     * @param quality JPEG 质量 1-100
     * @return 封面图文件，失败返回 null
     */
    public static File createVideoThumbnailWithQuality(Context context, String videoPath, int quality) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            // Same key and file name as createVideoThumbnail, which is what makes the two methods
            // share one cache entry per path.
            String cacheKey = Integer.toHexString(videoPath.hashCode());
            File thumbFile = new File(context.getCacheDir(), "video_image_" + cacheKey + ".jpg");
            if (thumbFile.exists() && thumbFile.length() > 0) {
                return thumbFile;
            }
            if (thumbFile.exists()) {
                thumbFile.delete();
            }
            retriever = new MediaMetadataRetriever();
            setRetrieverDataSource(retriever, context, videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                    // The caller's quality goes to Bitmap.compress unchecked; Android rejects
                    // values outside 0–100 with IllegalArgumentException, which the catch below
                    // turns into a null result.
                    boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    if (ok) return thumbFile;
                } finally {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds 1:1 crop options with the bottom controls, frame and grid hidden and a circular
     * dimmed overlay, then colors the bars from the selector style so the crop screen matches the
     * gallery.
     */
    public static UCrop.Options buildCropOptions(Context context) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(true);
        options.withAspectRatio(1, 1);
        // Cropped output goes to the Sandbox folder from getSandboxPath, which also creates that
        // folder on first use.
        options.setCropOutputPathDir(getSandboxPath(context));
        options.isCropDragSmoothToCenter(false);
        // GIF and WebP are both listed as skipped types and forbidden from cropping, so those
        // files pass through the crop step unchanged.
        options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());
        options.isForbidCropGifWebp(true);
        options.isForbidSkipMultipleCrop(true);
        // UCrop computes the maximum zoom as the minimum image scale times this multiplier, so
        // users can enlarge up to 100 times that scale.
        options.setMaxScaleMultiplier(100);
        // A fresh style is built here rather than passed in, so the crop screen colors always
        // follow createPictureSelectorStyle.
        PictureSelectorStyle selectorStyle = createPictureSelectorStyle();
        // A status-bar color of 0 counts as unset, and the crop screen falls back to black status
        // and toolbar with white toolbar widgets.
        if (selectorStyle == null || selectorStyle.getSelectMainStyle().getStatusBarColor() == 0) {
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_black));
            options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_black));
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
        } else {
            SelectMainStyle mainStyle = selectorStyle.getSelectMainStyle();
            boolean isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack();
            int statusBarColor = mainStyle.getStatusBarColor();
            options.isDarkStatusBarBlack(isDarkStatusBarBlack);
            if (StyleUtils.checkStyleValidity(statusBarColor)) {
                options.setStatusBarColor(statusBarColor);
                options.setToolbarColor(statusBarColor);
            } else {
                options.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_black));
                options.setToolbarColor(ContextCompat.getColor(context, R.color.ps_color_black));
            }
            TitleBarStyle titleBarStyle = selectorStyle.getTitleBarStyle();
            // Toolbar icons and text follow the title text color when it is valid, else white.
            if (StyleUtils.checkStyleValidity(titleBarStyle.getTitleTextColor())) {
                options.setToolbarWidgetColor(titleBarStyle.getTitleTextColor());
            } else {
                options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.ps_color_white));
            }
        }
        return options;
    }

    public static AlbumWindowStyle createAlbumWindowStyle() {
        AlbumWindowStyle albumWindowStyle = new AlbumWindowStyle();
        // Only the album list item background is set; no other album-window setter is called, so
        // the rest of this style keeps the library's values.
        albumWindowStyle.setAlbumAdapterItemBackground(R.drawable.psu_album_adapter_item_select_bg);
        return albumWindowStyle;
    }

    public static BottomNavBarStyle createBottomNavBarStyle() {
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setCompleteCountTips(false);
        return bottomNavBarStyle;
    }

    /**
     * Assembles the four sub-styles into one new object on each call; buildCropOptions later reads
     * its main and title-bar styles to color the crop screen.
     */
    public static PictureSelectorStyle createPictureSelectorStyle() {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        selectorStyle.setAlbumWindowStyle(createAlbumWindowStyle());
        selectorStyle.setTitleBarStyle(createTitleBarStyle());
        selectorStyle.setSelectMainStyle(createSelectMainStyle());
        selectorStyle.setBottomBarStyle(createBottomNavBarStyle());
        return selectorStyle;
    }

    public static SelectMainStyle createSelectMainStyle() {
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.psu_bottom_select_num_default_bg);
        selectMainStyle.setSelectBackgroundResources(R.drawable.psu_bottom_select_num_bg);
        return selectMainStyle;
    }

    public static TitleBarStyle createTitleBarStyle() {
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setHideCancelButton(true);
        return titleBarStyle;
    }

    public static PictureSelectionModel buildGalleryModel(Activity activity, int mimeType) {
        // Every gallery entry point in this class goes through here, so changing the image engine,
        // the span count of 4 or the style changes all pickers at once.
        return PictureSelector.create(activity)
                .openGallery(mimeType)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setImageSpanCount(4)
                .setSelectorUIStyle(createPictureSelectorStyle());
    }

    /**
     * Crop engine that keeps the circular overlay from buildCropOptions. Its constructor is
     * private, but Java lets the enclosing class call it, which is how pickSingleImageCropped
     * creates it.
     */
    public static class ImageFileCropEngine implements CropFileEngine {

        private ImageFileCropEngine() {
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            // Options are rebuilt for each crop from the fragment's context, so no state carries
            // over between crops.
            UCrop.Options options = getCropOptions(fragment.getContext());
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            // Gives UCrop a Glide-backed loader so the cropper decodes images with the same
            // library as the gallery.
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    // Decodes at most maxWidth by maxHeight and passes the bitmap to UCrop's
                    // callback; if Glide clears the target, onLoadCleared passes null, so the
                    // callback is still called.
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .override(maxWidth, maxHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }

                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    // Returns without loading when ImageLoaderUtils rejects the context, because
                    // Glide.with refuses to start a load for a destroyed activity.
                    if (!ImageLoaderUtils.isValidContext(context)) {
                        return;
                    }
                    try {
                        // Small previews load at a fixed 180 by 180; any exception is printed and
                        // the ImageView is left unchanged.
                        Glide.with(context).load(url).override(180, 180).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // requireActivity throws IllegalStateException for a detached fragment; passing the
            // fragment sends the crop result back to it under requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /**
     * Same as ImageFileCropEngine except the circular overlay is off. The package-private
     * constructor lets SquareCroppedImageCallback build it.
     */
    public static class ImageFileCropExEngine implements CropFileEngine {

        ImageFileCropExEngine() {
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop.Options options = getCropOptions(fragment.getContext());
            // This is the only difference from ImageFileCropEngine: the overlay is turned off
            // after the shared options are built, and the ratio stays 1:1, so the crop is square.
            options.setCircleDimmedLayer(false);
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(options);
            uCrop.setImageEngine(new UCropImageEngine() {
                @Override
                public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .override(maxWidth, maxHeight)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (call != null) {
                                        call.onCall(resource);
                                    }
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    if (call != null) {
                                        call.onCall(null);
                                    }
                                }
                            });
                }

                @Override
                public void loadImage(Context context, String url, ImageView imageView) {
                    if (!ImageLoaderUtils.isValidContext(context)) {
                        return;
                    }
                    try {
                        Glide.with(context).load(url).override(180, 180).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    public static class ImageFileCompressEngine implements CompressFileEngine {

        ImageFileCompressEngine() {
        }

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> compressFileUri, OnKeyValueResultCallbackListener call) {
            // Luban skips files below its 10 KB ignoreBy threshold, and for each source it reports
            // one callback with the original source and the compressed path.
            Luban.with(context).load(compressFileUri)
                    .ignoreBy(10)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            // The extension is taken from the last dot, so "photo.png" keeps
                            // ".png" after the generated CMP_ name; a path with no dot gets
                            // ".jpg".
                            int indexOf = filePath.lastIndexOf(".");
                            String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                            return DateUtils.getCreateFileName("CMP_") + postfix;
                        }
                    }).filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Local image paths are always compressed; any other path is
                            // compressed unless it is a GIF, so a path that is not a local image
                            // and ends in a GIF is left as is.
                            if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
                                return true;
                            } else {
                                return !PictureMimeType.isUrlHasGif(path);
                            }
                        }
                    }).setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            if (call != null) {
                                // The compressed result is reported as an absolute path, keyed by
                                // the original source string.
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            if (call != null) {
                                // A failure still calls back with null for that source, so the
                                // selector gets an answer for every URI instead of waiting.
                                call.onCallback(source, null);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 获取沙盒目录路径（用于裁剪输出等）。
     */
    public static String getSandboxPath(Context context) {
        // Uses the app-specific external files root, which needs no storage permission.
        File externalFilesDir = context.getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        // The path ends with a separator so callers can append a file name directly, for example
        // ".../Sandbox/" plus "crop.jpg".
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * 多选图片：已选列表回显、原图选项，最多 9 张。
     */
    public static void pickImagesWithSelected(Activity activity,
                                       List selectedDataSource,
                                              final OnResultCallbackListener onResultCallbackListener) {
        // The gallery opens only from onGranted, so the picker starts only after storage
        // permission is granted.
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {

            @Override
            public void onGranted(List granted) {
                // setSelectedData pre-ticks the items passed in so a second pick can edit the
                // first. 500 * 1024 * 1024 equals 524,288,000, which fits in an int, so the
                // product does not overflow.
                createGalleryModel(activity, SelectMimeType.ofImage())
                        .isGif(true)
                        .isPreviewImage(false)
                        .isPreviewVideo(false)
                        .isDisplayCamera(true)
                        .isOriginalControl(true)
                        .isOriginalSkipCompress(true)
                        .setMaxSelectNum(9)
                        .setMaxVideoSelectNum(9)
                        .setSelectedData(selectedDataSource)
                        .setFilterMaxFileSize(500 * 1024 * 1024)
                        .forResult(onResultCallbackListener);
            }
        };
        // Only storage permissions are requested, even though the camera tile is shown.
        PermissionsUtils.requestStoragePermissions(callback);
    }

    /**
     * 多选全部媒体（图片+视频），可限制可选文件大小。
     */
    public static void pickAllMedia(Activity activity, long maxSelectFileSize, final OnResultCallbackListener onResultCallbackListener) {
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List granted) {
                // isWithSelectVideoImage allows images and videos in one selection, and
                // maxSelectFileSize is passed through unchanged, so callers must use the unit the
                // library expects.
                createGalleryModel(activity, SelectMimeType.ofAll())
                        .isGif(true)
                        .isPreviewImage(false)
                        .isPreviewVideo(false)
                        .isDisplayCamera(true)
                        .isWithSelectVideoImage(true)
                        .setSelectMaxFileSize(maxSelectFileSize)
                        .isOriginalControl(true)
                        .isOriginalSkipCompress(true)
                        .setMaxSelectNum(9)
                        .setMaxVideoSelectNum(9)
                        .setFilterMaxFileSize(500 * 1024 * 1024)
                        .forResult(onResultCallbackListener);
            }
        };
        PermissionsUtils.requestStoragePermissions(callback);
    }

    /**
     * 单选图片：关闭预览、显示相机、使用压缩引擎、单选直接返回。
     */
    public static void pickSingleImageCompressed(Activity activity, final OnResultCallbackListener onResultCallbackListener) {
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List granted) {
                // The picker has a compress engine but no crop engine, and isDirectReturnSingle
                // returns as soon as one image is chosen.
                createGalleryModel(activity, SelectMimeType.ofImage())
                        .isPreviewImage(false)
                        .isDisplayCamera(true)
                        .setCompressEngine(new ImageFileCompressEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDirectReturnSingle(true)
                        .forResult(onResultCallbackListener);
            }
        };
        // Camera and storage permissions are both requested before the picker opens.
        PermissionsUtils.requestCameraAndStoragePermissions(callback);
    }

    /**
     * 单选图片（含 GIF），单选直接返回。
     */
    public static void pickSingleGifImage(Activity activity, final OnResultCallbackListener onResultCallbackListener) {
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List granted) {
                // No compress engine is set, so a chosen GIF comes back as its original file.
                createGalleryModel(activity, SelectMimeType.ofImage())
                        .isGif(true)
                        .isPreviewImage(false)
                        .isDisplayCamera(true)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDirectReturnSingle(true)
                        .forResult(onResultCallbackListener);
            }
        };
        PermissionsUtils.requestCameraAndStoragePermissions(callback);
    }



    /**
     * 单选图片：开启裁剪与压缩、关闭预览、单选返回、圆形裁剪框。
     */
    public static void pickSingleImageCropped(final Activity activity, final OnResultCallbackListener onResultCallbackListener) {
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List granted) {
                // Both the crop and compress engines are set; the crop engine here keeps the
                // circular overlay from buildCropOptions.
                PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofImage())
                        .isPreviewImage(false)
                        .isDisplayCamera(true)
                        .setCropEngine(new ImageFileCropEngine())
                        .setCompressEngine(new ImageFileCompressEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDirectReturnSingle(true)
                        .forResult(onResultCallbackListener);
            }
        };
        PermissionsUtils.requestCameraAndStoragePermissions(callback);
    }

    /**
     * 单选图片或视频，可限制可选文件大小；选中后返回 LocalMedia，可再经 getMediaFile(context, media) 转为 File。
     */
    public static void pickSingleMedia(Activity activity, long maxSelectFileSize, final OnResultCallbackListener onResultCallbackListener) {
        PermissionsUtils.PermissionsCallback callback = new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(List granted) {
                // Single-item version of pickAllMedia: images or videos, originals allowed, the
                // same 500 MB filter and no compress engine.
                createGalleryModel(activity, SelectMimeType.ofAll())
                        .isGif(true)
                        .isPreviewImage(false)
                        .isPreviewVideo(false)
                        .isDisplayCamera(true)
                        .isWithSelectVideoImage(true)
                        .isOriginalControl(true)
                        .setSelectMaxFileSize(maxSelectFileSize)
                        .isOriginalSkipCompress(true)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .setFilterMaxFileSize(500 * 1024 * 1024)
                        .forResult(onResultCallbackListener);
            }
        };
        PermissionsUtils.requestStoragePermissions(callback);
    }

    /**
     * 获取 LocalMedia 对应的本地 File；本地文件不可用且为 content:// 时，复制到缓存目录 video_send 后返回。
     * 同一 URI 多次调用会各自生成新文件。
     * 在子线程调用（内部会读 URI 写缓存）。
     */
    public static File copyMediaToCache(Context context, LocalMedia media) {
        if (context == null || media == null) {
            return null;
        }
        File mediaFile = getMediaFile(context, media);
        if (mediaFile != null && mediaFile.exists() && mediaFile.length() > 0) {
            return mediaFile;
        }
        String path = media.getAvailablePath();
        // A plain path that exists is returned even when empty, because there is no URI to copy
        // from; a missing plain file gives null.
        if (!PictureMimeType.isContent(path)) {
            if (mediaFile != null && mediaFile.exists()) {
                return mediaFile;
            }
            return null;
        }
        try {
            File cacheDir = new File(context.getCacheDir(), "video_send");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The extension comes from the MIME subtype when it has 8 characters or fewer, so
            // "image/jpeg" gives ".jpeg", while "video/quicktime" (9 characters) keeps the ".mp4"
            // default.
            String ext = ".mp4";
            String mime = media.getMimeType();
            if (mime != null && mime.contains("/")) {
                String sub = mime.substring(mime.indexOf('/') + 1);
                if (sub.length() <= 8) {
                    ext = "." + sub;
                }
            }
            // The name uses the current time in milliseconds, which is why each call writes a new
            // file and never reuses an earlier copy.
            File outFile = new File(cacheDir, "v_" + System.currentTimeMillis() + ext);
            try (InputStream inputStream = PictureContentResolver.openInputStream(context, Uri.parse(path));
                 FileOutputStream fos = new FileOutputStream(outFile)) {
                // Success needs an opened stream, a copy that reports success and a non-empty
                // output; otherwise both streams close and the method returns null.
                if (inputStream != null && PictureFileUtils.writeFileFromIS(inputStream, fos) && outFile.length() > 0) {
                    return outFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据路径或 content:// 设置 MediaMetadataRetriever 数据源，本地文件不存在时抛出 FileNotFoundException。
     */
    public static void setRetrieverDataSource(MediaMetadataRetriever retriever, Context context, String path) throws FileNotFoundException {
        if (PictureMimeType.isContent(path)) {
            retriever.setDataSource(context, Uri.parse(path));
        } else {
            java.io.File file = new java.io.File(path);
            // Checks existence first so a missing file is reported as FileNotFoundException naming
            // the path, before the path reaches the retriever.
            if (!file.exists()) {
                throw new FileNotFoundException(path);
            }
            retriever.setDataSource(path);
        }
    }

    /**
     * 权限授予后打开相册单选图片，以请求码 7777 返回。
     */
    static class SingleImageForResultCallback extends PermissionsUtils.PermissionsCallback {
        /**
         * Must be set before onGranted runs, because the gallery model is built from this
         * activity.
         */
        public Activity activity;

        @Override
        public void onGranted(List granted) {
            // No listener is attached; the selection returns through the activity's result
            // callback under request code 7777.
            PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofImage())
                    .isPreviewImage(false)
                    .isDisplayCamera(true)
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .isDirectReturnSingle(true)
                    .forResult(7777);
        }
    }

    /**
     * 权限授予后打开相册单选图片，裁剪（非圆形遮罩）并压缩后回调。
     */
    static class SquareCroppedImageCallback extends PermissionsUtils.PermissionsCallback {
        /**
         * Both fields must be set before onGranted runs; the activity opens the gallery and the
         * listener receives the cropped and compressed result.
         */
        public Activity activity;
        public OnResultCallbackListener onResultCallbackListener;

        @Override
        public void onGranted(List granted) {
            // Uses ImageFileCropExEngine, so the 1:1 crop has no circular overlay, then sets
            // ImageFileCompressEngine and returns one image directly.
            PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofImage())
                    .isPreviewImage(false)
                    .isDisplayCamera(true)
                    .setCropEngine(new PictureSelectorUtil.ImageFileCropExEngine())
                    .setCompressEngine(new PictureSelectorUtil.ImageFileCompressEngine())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .isDirectReturnSingle(true)
                    .forResult(onResultCallbackListener);
        }
    }

    /**
     * 权限授予后打开相册多选图片与视频（不显示相机），以请求码 7777 返回。
     */
    static class AllMediaForResultCallback extends PermissionsUtils.PermissionsCallback {
        /**
         * Must be set before onGranted runs. There is no camera tile. Results return under request
         * code 7777, the same code SingleImageForResultCallback uses.
         */
        public Activity activity;

        @Override
        public void onGranted(List granted) {
            // Same limits as pickAllMedia (nine items, GIFs, mixed images and videos, the 500 MB
            // filter) but with no per-file select-size limit.
            PictureSelectorUtil.createGalleryModel(activity, SelectMimeType.ofAll())
                    .isGif(true)
                    .isPreviewImage(false)
                    .isPreviewVideo(false)
                    .isDisplayCamera(false)
                    .isWithSelectVideoImage(true)
                    .isOriginalControl(true)
                    .setMaxSelectNum(9)
                    .setMaxVideoSelectNum(9)
                    .setFilterMaxFileSize(500 * 1024 * 1024)
                    .forResult(7777);
        }
    }
}
