/*
 * Uploads one local file to an S3-compatible store with the AWS Android TransferUtility and
 * reports completion, throttled progress and errors to the inherited callback. cancel() is the
 * entry point: after super.cancel() it builds a new AmazonS3Client from the model's credentials
 * and the client's settings, reports an error if hasMissingConfig() is true, and otherwise calls
 * uploadFile(). That method reads the s3Client field just set and starts an asynchronous transfer,
 * whose listener turns its events into callback calls keyed by the model's tag.
 */
package com.fenrovio.base.oss.core.internal.minio;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.fenrovio.base.oss.core.RealBaseUploader;
import com.fenrovio.base.oss.core.UploadClient;
import com.fenrovio.base.oss.core.UploadModel;
import com.fenrovio.base.oss.core.UploadResult;
import com.fenrovio.base.oss.core.internal.Utils;

import java.io.File;

/**
 * Uploads files to a Minio object store through the S3 transfer utility.
 */
public class MinioS3Uploader extends RealBaseUploader {


    public AmazonS3Client s3Client;
    public TransferUtility transferUtility;
    public long lastProgressTime = 0;
    public int percent;

    public MinioS3Uploader(UploadClient client, UploadModel model) {
        super(client, model);

    }


    public final void uploadFile() {
        try {
            // The transfer utility expects the network-loss handler to be initialised, so this
            // call comes before the builder.
            TransferNetworkLossHandler.getInstance(Utils.getApplication());
            transferUtility = TransferUtility.builder()
                    .s3Client(s3Client)
                    .context(Utils.getApplication())
                    .build();

            // A "path" entry in the params overrides model.getPath() as the file to send.
            Object path = model.getParams().get("path");
            File file = new File(path == null ? model.getPath() : (String) path);
            // Example: object key "/img/" and file "a.jpg" give "/img/a.jpg"; the leading slash is
            // dropped for the upload key "img/a.jpg" and put back in finalObjectKey, which is
            // reported on success.
            String objectKey = model.getObjectKey() + file.getName();
            if (objectKey.startsWith("/")) {
                objectKey = objectKey.replaceFirst("/", "");
            }

            TransferObserver observer = transferUtility.upload(model.getBucket(), objectKey, file);
            String finalObjectKey = "/" + objectKey;
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    percent = id;
                    // Only COMPLETED produces a result here; other states send nothing from this
                    // method.
                    if (TransferState.COMPLETED == state) {
                        UploadResult result = new UploadResult();
                        result.setObjectKey(finalObjectKey);
                        if (callback != null) {
                            callback.onSuccess(model.getTag(), result);
                        }


                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    long time = System.currentTimeMillis();
                    // Events within 100 ms of the last report are dropped; the callback receives
                    // total before current.
                    if (time - lastProgressTime > 100) {
                        lastProgressTime = time;
                        if (callback != null) {
                            callback.onProgress(model.getTag(), total, current);
                        }
                    }

                }

                @Override
                public void onError(int id, Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(model.getTag(), e);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(model.getTag(), e);
            }
        }
    }


    @Override
    public void cancel() {
        super.cancel();
        // Retry count and connect and read timeouts come from the UploadClient; the signer is set
        // to S3 signature version 4.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(client.getMaxRetries());
        clientConfiguration.setConnectionTimeout(client.getConnectTimeout());
        clientConfiguration.setSocketTimeout(client.getReadTimeout());
        clientConfiguration.setSignerOverride("AWSS3V4SignerType");
        s3Client = new AmazonS3Client(new AWSSessionCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return model.getAccessKey();
            }

            @Override
            public String getAWSSecretKey() {
                return model.getAccessKeySecret();
            }

            @Override
            public String getSessionToken() {
                return model.getSecurityToken();
            }
        }, clientConfiguration);
        // Path-style access puts the bucket in the URL path instead of the host name.
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        // The same value derived from the domain serves as both region and signer region, so
        // signing uses the client's region.
        s3Client.setRegion(Region.getRegion(Utils.lastDomainSegment(model.getDomain())));
        s3Client.setEndpoint(model.getEndPoint());
        s3Client.setSignerRegionOverride(Utils.lastDomainSegment(model.getDomain()));
        // The client is built before this check; the error message shows the access key, bucket
        // and endpoint but passes the secret and token through mask.
        if (hasMissingConfig()) {
            if (callback != null) {
                callback.onError(model.getTag(), new IllegalArgumentException(String.format("Missing required upload parameters,accessKey：%s,accessKeySecret：%s,securityToken：%s,bucket：%s,endPoint：%s", model.getAccessKey(), mask(model.getAccessKeySecret()), mask(model.getSecurityToken()), model.getBucket(), model.getEndPoint())));
            }
            return;
        }
        uploadFile();
    }

    /**
     * Null or empty input is returned unchanged, so the message still shows that the value is
     * absent; any other value becomes six asterisks.
     */
    private static String mask(String value) {
        return value == null || value.isEmpty() ? value : "******";
    }
}
