// Stand-in for EasyHttp (com.github.getActivity:EasyHttp, not served): a POST request; the fields go in a JSON or form body.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.body.JsonBody;
import com.hjq.http.model.BodyType;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> params, Map<String, String> headers,
                                    BodyType bodyType) {
        RequestBody body;
        if (bodyType == BodyType.JSON) {
            body = new JsonBody(toJson(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value, files included, is sent as its String.valueOf text in a plain form
                // body; real EasyHttp sends file params in a multipart body.
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
