/*
 * Declares a source-retention marker annotation nested in a holder class.
 */
package com.fenrovio.login.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeType {
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
