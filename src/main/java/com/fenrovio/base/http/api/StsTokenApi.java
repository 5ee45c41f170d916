/*
 * Requests temporary STS credentials as a JSON body at the path held in Api.getStsToken. The
 * request declares no fields of its own. The reply maps onto STSTokenResult, whose credentials
 * bean holds the temporary key pair, its security token and the expiry.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 获取 STS 临时凭证
 */
public class StsTokenApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getStsToken;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class STSTokenResult implements Serializable {
        private CredentialsBean credentials;

        public CredentialsBean getCredentials() {
            return credentials;
        }

        public static class CredentialsBean implements Serializable {
            private String accessKeyId;
            private String accessKeySecret;
            /**
             * Temporary STS keys are accepted only together with this token, so callers must pass
             * all three values.
             */
            private String securityToken;
            /**
             * Kept as the server's text; nothing here parses it into a time.
             */
            private String expiration;

            public String getAccessKeyId() {
                return accessKeyId;
            }

            public String getAccessKeySecret() {
                return accessKeySecret;
            }

            public String getSecurityToken() {
                return securityToken;
            }

            public String getExpiration() {
                return expiration;
            }
        }
    }
}
