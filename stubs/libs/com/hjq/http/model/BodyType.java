// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): how request fields are sent.
package com.hjq.http.model;

public enum BodyType {
    FORM,
    JSON
}
