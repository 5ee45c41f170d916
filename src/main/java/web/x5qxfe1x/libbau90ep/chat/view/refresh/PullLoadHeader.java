/*
 * Supplies the spinner header that SmartRefreshLayout shows during pull-to-refresh at the top of a
 * list. It inflates the shared pull-load layout and shows a ProgressDrawable in the icon view. The
 * spinner starts when a pull or refresh state begins and stops in onFinish; while the user drags,
 * onMoving scales the icon with the pull distance. The other RefreshHeader callbacks are empty or
 * return fixed values, so colours and horizontal drag have no effect.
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

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import web.x5qxfe1x.libbau90ep.chat.R;

@SuppressLint("RestrictedApi")
public class PullLoadHeader extends LinearLayout implements RefreshHeader {
    public ImageView iconView;
    public ProgressDrawable progressDrawable;

    public PullLoadHeader(Context context) {
        this(context, null);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, which getView returns, so the header and the
        // inflated content are one view.
        View header = View.inflate(context, R.layout.header_pull_load, this);

        iconView = header.findViewById(R.id.iv_refresh_header);

        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0xff666666);
        iconView.setImageDrawable(progressDrawable);
    }

    @NonNull
    @Override
    public View getView() {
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
        // None leaves the spinner untouched; it is stopped only in onFinish(), so a finished refresh
        // must go through onFinish().
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
            case Refreshing:
            case ReleaseToRefresh:
                progressDrawable.start();
                break;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The scale tracks the pull percent only below 1; at 0.3 the icon is drawn at 30% size,
        // and past the trigger point it keeps its last scale.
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


    /**
     * Returning false makes the refresh layout send no horizontal drag to this header.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean b) {
        progressDrawable.stop();
        return 0;
    }
}
