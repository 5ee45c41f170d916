/*
 * Uses the request model's tag to take that upload's exchange out of the client's ExchangeFinder,
 * then calls cancel on the uploader it holds. It never calls chain.proceed, so no interceptor
 * after it runs.
 */
package com.fenrovio.base.oss.core.internal;

import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadInterceptor;
import com.fenrovio.base.oss.core.UploadModel;

public class Upload2SeverInterceptor implements UploadInterceptor {

   public UploadClient client;

   public Upload2SeverInterceptor(UploadClient client){
       this.client = client;
   }

    @Override
    public void intercept(UploadChain chain) {
        UploadModel model = chain.getRequest();
        String tag = model.getTag();
        // take removes the entry, so a second pass with the same tag finds nothing and does
        // nothing.
        Exchange exchange = client.getExchangeFinder().take(tag);
        if(exchange != null){
            RealBaseUploader uploader = exchange.getUploader();
            if(uploader != null){
                // On an AliUploader this call checks the configuration and, if nothing is missing,
                // starts the put.
                uploader.cancel();
            }
        }
    }
}
