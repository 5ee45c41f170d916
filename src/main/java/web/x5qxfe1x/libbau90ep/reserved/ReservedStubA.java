package web.x5qxfe1x.libbau90ep.reserved;

/**
 * 空实现类，无成员。
 */
public class ReservedStubA {
}
