// Stand-in for EasyFloat (com.lzf.easyfloat, not served): where a float window settles after a drag: at the nearer
// horizontal edge, when the drag ends (RESULT_HORIZONTAL) or as it moves (AUTO_HORIZONTAL).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL,
    AUTO_HORIZONTAL
}
