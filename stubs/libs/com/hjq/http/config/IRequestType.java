// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): how a request's fields are sent in its body.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestType {
    BodyType getBodyType();
}
