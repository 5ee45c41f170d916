package com.fenrovio.base.view.custom.lockview;

import java.util.List;

/**
 * Events of a pattern drawing: the indexes (0 to 8, row by row) of the cells passed, in order.
 */
public interface OnPatternChangeListener {

    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    void onClear(PatternLockerView view);
}
