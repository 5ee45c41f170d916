package com.fenrovio.base.view.custom.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;

/**
 * An on/off switch: a rounded track (primary colour when on, grey when off) with a white thumb.
 * A tap toggles it and tells the listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;
    private boolean enableEffect = true;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        rect.set(0, 0, getWidth(), height);
        paint.setColor(ContextCompat.getColor(getContext(), checked ? R.color.colorPrimary : R.color.color_999999));
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        float radius = height / 2 - 2;
        float cx = checked ? getWidth() - height / 2 : height / 2;
        canvas.drawCircle(cx, height / 2, radius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a change of state is animated. This switch redraws at once in either case, so
     * turning the effect off (as settings screens do while restoring stored values) changes nothing
     * visible.
     */
    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }
}
