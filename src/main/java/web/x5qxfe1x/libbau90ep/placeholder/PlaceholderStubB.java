package web.x5qxfe1x.libbau90ep.placeholder;

/**
 * 空实现类，无成员。
 */
public class PlaceholderStubB {
}
