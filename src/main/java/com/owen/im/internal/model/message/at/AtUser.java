/*
 * Immutable pair of a mentioned user's uid and display name. It is Serializable, and @Keep keeps
 * it from being removed or renamed when the code is shrunk.
 */
package com.owen.im.internal.model.message.at;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 被@的用户
 */
@Keep
public class AtUser implements Serializable {
    private String uid;
    private String name;

    public AtUser(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
