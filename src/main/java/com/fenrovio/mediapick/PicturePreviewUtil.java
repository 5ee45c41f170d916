/*
 * Converts PreviewModel items into PictureSelector LocalMedia entries and starts the library's
 * preview screen, with GlideEngine loading them. All overloads end in openPreview(Context, List,
 * int). A null context or a null or empty list returns without opening anything.
 */
package com.fenrovio.mediapick;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens PictureSelector's full-screen preview for images and videos given as URLs or paths.
 */
public class PicturePreviewUtil {

    public static void preview(Context context, PreviewModel model) {
        openPreview(context, Collections.singletonList(model), 0);
    }

    public static void openPreview(Context context, List<PreviewModel> models, int position) {
        if (context == null || models == null || models.isEmpty()) {
            return;
        }
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (PreviewModel model : models) {
            medias.add(toLocalMedia(model));
        }
        // The start index is clamped into range: with 3 items, position 7 becomes min(7, 2) = 2
        // and position -1 becomes max(0, -1) = 0.
        com.luck.picture.lib.basic.PictureSelector.create(context)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(Math.max(0, Math.min(position, medias.size() - 1)), false, medias);
    }

    public static void openPreview(Activity activity, List<PreviewModel> models, int position) {
        openPreview((Context) activity, models, position);
    }

    private static LocalMedia toLocalMedia(PreviewModel model) {
        // The full image (or the video) is shown; the thumbnail stands in when there is none.
        String path = TextUtils.isEmpty(model.getUrl()) ? model.getThumbUrl() : model.getUrl();
        // Images are built from the path alone. Videos are also given the MP4 mime type explicitly
        // and use thumbUrl as their cover.
        if (!model.isVideo()) {
            return LocalMedia.generateHttpAsLocalMedia(path);
        }
        LocalMedia media = LocalMedia.generateHttpAsLocalMedia(path, PictureMimeType.ofMP4());
        media.setVideoThumbnailPath(model.getThumbUrl());
        return media;
    }
}
