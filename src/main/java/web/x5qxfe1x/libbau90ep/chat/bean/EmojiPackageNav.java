/*
 * A package entry holding an icon resource and a name. The name also serves as its id.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

public class EmojiPackageNav extends EmojiPackage {
    public int resId;
    public String name;

    public EmojiPackageNav(int displayType, int resId, String name) {
        this.displayType = displayType;
        this.resId = resId;
        this.name = name;
        id = name;
    }
}
