/*
 * Compares image spans by start offset in an Editable that must be assigned before sorting.
 */
package web.x5qxfe1x.libbau90ep.chat.view.emoji;

import android.text.Editable;
import android.text.style.ImageSpan;

import java.util.Comparator;

public class KeyCodeDeleteHelper {

    static class SpanStartComparator implements Comparator<ImageSpan> {
        public Editable editable;

        @Override
        public int compare(ImageSpan l, ImageSpan r) {
            // Spans absent from the editable report start -1 and sort first.
            return this.editable.getSpanStart(l) - this.editable.getSpanStart(r);
        }
    }
}
