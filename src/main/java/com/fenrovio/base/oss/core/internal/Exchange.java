/*
 * Pairs an uploader with the model it was created for, so a later step can look the uploader up
 * again by the model's tag.
 */
package com.fenrovio.base.oss.core.internal;

import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadModel;

public class Exchange {

    public RealBaseUploader uploader;
    public UploadModel model;

    public Exchange(RealBaseUploader uploader, UploadModel model) {
        this.uploader = uploader;
        this.model = model;
    }

    public RealBaseUploader getUploader() {
        return uploader;
    }
}
