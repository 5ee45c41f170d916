package web.x5qxfe1x.libbau90ep.chat.view.span;

/**
 * 数据绑定接口，用于扩展实现具体的业务场景
 */
public interface DataBindingSpan {

}
