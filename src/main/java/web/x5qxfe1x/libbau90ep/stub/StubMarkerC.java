package web.x5qxfe1x.libbau90ep.stub;

/**
 * 空实现类，无成员。
 */
public class StubMarkerC {
}
