// Stand-in for EasyFloat (com.lzf.easyfloat, not served): when a float window is visible: only while the app is in
// the foreground, or all the time.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND,
    ALL_TIME
}
