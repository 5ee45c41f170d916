/*
 * Common base for emoji-panel packages: an id, one of three display types, and a selection flag.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

public abstract class EmojiPackage {

    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_LIKE = 2;
    public static final int TYPE_EMOTICONS = 3;

    public String id;
    public int displayType;
    public boolean isSelect;
}
