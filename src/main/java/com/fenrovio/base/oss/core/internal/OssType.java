/*
 * Marker annotation with no members; the shown code puts it on the type string given to
 * Utils.toCode.
 */
package com.fenrovio.base.oss.core.internal;

public @interface OssType {
}
