/*
 * Empty public class with no fields, constructors or methods.
 */
package com.mob.tools.utils.t26j9pzn;

public class UTtVsnnY {
}
