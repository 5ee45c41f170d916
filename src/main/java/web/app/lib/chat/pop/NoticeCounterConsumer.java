/*
 * Counts the checked items among the elements it is given: each element is cast to ModifyVO and
 * the shared counter goes up by one when isChecked is true.
 */
package web.app.lib.chat.pop;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;

// 把每个条目连同计数器交给 NoticeTranslatePopup 处理。
public final class NoticeCounterConsumer implements Consumer {
    public final AtomicInteger counter;

    public NoticeCounterConsumer(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public final void accept(Object element) {
        // An element of any other type makes this cast throw ClassCastException.
        if (((TranslateModifyRvNoticeAdapter.ModifyVO) element).isChecked()) {
            counter.set(counter.get() + 1);
        }
    }
}
