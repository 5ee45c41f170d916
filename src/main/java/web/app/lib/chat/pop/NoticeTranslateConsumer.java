/*
 * Clears the checked flag on every ModifyVO passed in, so running it over a list leaves every item
 * unchecked.
 */
package web.app.lib.chat.pop;

import java.util.function.Consumer;

import web.client.library.chat.adapter.TranslateModifyRvNoticeAdapter;

// 把每个条目交给 NoticeTranslatePopup 处理。
public final class NoticeTranslateConsumer implements Consumer {
    @Override
    public final void accept(Object element) {
        ((TranslateModifyRvNoticeAdapter.ModifyVO) element).setChecked(false);
    }
}
