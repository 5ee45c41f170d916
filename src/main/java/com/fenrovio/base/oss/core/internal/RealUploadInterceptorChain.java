package com.fenrovio.base.oss.core.internal;

import com.fenrovio.base.oss.core.UploadInterceptor;
import com.fenrovio.base.oss.core.UploadModel;

import java.io.IOException;
import java.util.List;

public class RealUploadInterceptorChain implements UploadInterceptor.UploadChain {

    public final List interceptors;
    public final int index ;
    public final UploadModel model;

    public RealUploadInterceptorChain(List interceptors, int index, UploadModel model) {
        this.interceptors = interceptors;
        this.index = index;
        this.model = model;
    }

    @Override
    public UploadModel getRequest() {
        return model;
    }

    @Override
    public void proceed(UploadModel request) throws IOException {
        // An empty list, or an index past the end, fails here with AssertionError.
        if (index >= interceptors.size()) throw new AssertionError();

        // Call the next interceptor in the chain.
        RealUploadInterceptorChain next = new RealUploadInterceptorChain(
                interceptors, index + 1, request);
       UploadInterceptor interceptor = (UploadInterceptor) interceptors.get(index);
        // The last interceptor also receives next, so it sees the current model; a call to
        // proceed from it fails with AssertionError.
        if(index ==interceptors.size() -1){
            interceptor.intercept(next);
        }else {
            interceptor.intercept(next);
        }
    }
}
