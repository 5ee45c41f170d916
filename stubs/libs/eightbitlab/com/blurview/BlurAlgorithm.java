// Stand-in for BlurView (eightbitlab.com.blurview, not served; its blur needs RenderScript): a blur implementation.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
