/*
 * Holds a source-only annotation named Type, which has no members and no use in the code shown.
 */
package com.fenrovio.base.activity.complain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ComplainType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

}
