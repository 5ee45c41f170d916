/*
 * Wraps one sticker package as an emoji-panel package entry. The constructor copies the package's
 * id into the inherited id and sets the display type to TYPE_EMOTICONS. Equality and hash follow
 * the wrapped package, which compares by its own id.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import java.util.Objects;

public class BigEmojiPackage extends EmojiPackage {
    private StickersPackageBean packageBean;

    @Override
    public int hashCode() {
        return Objects.hash(packageBean);
    }

    public StickersPackageBean getPackageBean() {
        return packageBean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BigEmojiPackage that = (BigEmojiPackage) o;
        return Objects.equals(packageBean, that.packageBean);
    }

    /**
     * packageBean must not be null, because its id is read before anything is stored.
     */
    public BigEmojiPackage(StickersPackageBean packageBean) {
        this.id = packageBean.getId();
        this.packageBean = packageBean;
        displayType = TYPE_EMOTICONS;
    }
}
