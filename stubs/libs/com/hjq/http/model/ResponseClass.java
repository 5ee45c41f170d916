// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): subclassed anonymously so that its type argument names the result type
// of a synchronous request.
package com.hjq.http.model;

public abstract class ResponseClass<T> {
}
