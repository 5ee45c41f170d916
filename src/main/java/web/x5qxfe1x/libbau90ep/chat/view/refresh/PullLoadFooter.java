/*
 * Supplies the spinner footer that SmartRefreshLayout shows while loading more items at the bottom
 * of a list. It inflates the same layout as PullLoadHeader and puts a ProgressDrawable into its
 * icon. onStateChanged starts the spinner in the load states, onMoving scales the icon with the
 * pull distance, and onFinish stops the spinner. The remaining RefreshFooter callbacks are empty
 * or return fixed values, so horizontal drag and the no-more-data state change nothing here.
 */
package web.x5qxfe1x.libbau90ep.chat.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import web.x5qxfe1x.libbau90ep.chat.R;

@SuppressLint("RestrictedApi")
public class PullLoadFooter extends LinearLayout implements RefreshFooter {
    public ImageView iconView;
    public ProgressDrawable progressDrawable;


    public PullLoadFooter(Context context) {
        this(context, null);
    }

    public PullLoadFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation attaches the layout to this LinearLayout, so the returned view is the footer
        // itself and the icon is found inside it.
        View header = View.inflate(context, R.layout.header_pull_load, this);

        iconView = header.findViewById(R.id.iv_refresh_header);
        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0xff666666);
        iconView.setImageDrawable(progressDrawable);
    }

    @NonNull
    @Override
    public View getView() {
        // The footer itself is the view the refresh layout places and moves.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only Loading, PullUpToLoad and ReleaseToLoad start the spinner; None and
        // PullDownToRefresh leave it as it is.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                break;
            case Loading:
            case PullUpToLoad:
            case ReleaseToLoad:
                progressDrawable.start();
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The icon grows with the pull: at 0.5 of the trigger distance it is drawn at half size.
        // Once the percent reaches 1 the scale is no longer updated and keeps its last value below
        // 1.
        if (percent < 1) {
            iconView.setScaleX(percent);
            iconView.setScaleY(percent);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean flag) {
        // Returning false reports that this footer does not handle the no-more-data state.
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean b) {

        // The spinner started in onStateChanged() is stopped here, and 0 is returned.
        progressDrawable.stop();
        return 0;
    }
}
