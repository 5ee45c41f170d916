/*
 * One upload interceptor step receives the chain, reads the model, and calls proceed to continue.
 */
package com.fenrovio.base.oss.core;

import java.io.IOException;

public interface UploadInterceptor {
    void intercept(UploadChain chain) throws IOException;

    interface UploadChain {
        UploadModel getRequest();

        void proceed(UploadModel request) throws IOException;
    }
}
