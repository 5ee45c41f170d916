/*
 * Declares an empty class with no fields or methods.
 */
package com.dradario.network.util;

public class DomainConvertToIpUtil {

}
