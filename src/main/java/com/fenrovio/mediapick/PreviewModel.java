package com.fenrovio.mediapick;

/**
 * One item to preview: a thumbnail and the full image, or a video's cover and its URL.
 */
public class PreviewModel {
    private final String thumbUrl;
    private final String url;
    private final boolean isVideo;

    public PreviewModel(String thumbUrl, String url) {
        this(thumbUrl, url, false);
    }

    public PreviewModel(String thumbUrl, String url, boolean isVideo) {
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.isVideo = isVideo;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
