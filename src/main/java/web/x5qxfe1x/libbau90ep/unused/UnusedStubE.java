package web.x5qxfe1x.libbau90ep.unused;

/**
 * 空实现类，无成员。
 */
public class UnusedStubE {
}
