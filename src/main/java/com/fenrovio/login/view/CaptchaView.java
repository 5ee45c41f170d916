/*
 * Draws a captcha string on a custom View. It paints a background and border, rounded or not, and
 * then each character in a random colour that contrasts with the background, with random skew and
 * vertical jitter, placed in equal slots or at a random x. Styling comes from the CaptchaView XML
 * attributes, read once at construction. setCaptchaText moves work to the main thread and buffers
 * updates that arrive within 16 ms through pendingText and pendingUpdateTask. onDraw uses the
 * drawing and redrawPending flags to defer a reentrant draw into one later postInvalidate. Colours
 * and offsets are drawn fresh on every pass, so each redraw looks different.
 */
package com.fenrovio.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fenrovio.login.R;

import java.util.Random;

public class CaptchaView extends View {
    /**
     * The text to draw; null is treated as empty when drawing.
     */
    public volatile String captchaText = "";
    public int backgroundColor = Color.WHITE;
    public int textSize = 50;
    public int lineCount = 3;
    public int dotCount = 10;
    public float textSkewX = 0f;
    public boolean evenlyDistributed = true;
    public int paddingVertical = 10;
    public int borderColor = Color.BLACK;
    public int borderWidth = 5;
    public boolean roundCorner = true;
    public int cornerRadius = 20;
    public int interferenceStyle = 0;
    public int lineColor = Color.RED;
    public int dotColor = Color.BLUE;
    public float dotSize = 10f;

    public Paint textPaint;
    public Paint linePaint;
    public Paint dotPaint;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public Random random = new Random();
    public RectF rect = new RectF();
    /**
     * Set while onDraw runs; a nested onDraw call sees it and only marks redrawPending.
     */
    public volatile boolean drawing = false;
    public volatile boolean redrawPending = false;
    public volatile long lastUpdateTime = 0;
    /**
     * Latest text from a buffered update; newer calls overwrite it, so only the last value is
     * applied.
     */
    public volatile String pendingText = null;
    public final Runnable pendingUpdateTask = new Runnable() {
        @Override
        public void run() {
            // Applies the buffered text and stamps lastUpdateTime, so the next setCaptchaText
            // measures its 16 ms window from this point.
            if (pendingText != null) {
                captchaText = pendingText;
                pendingText = null;
                lastUpdateTime = System.currentTimeMillis();
                // When the view is detached, the text is still stored and is shown at the next
                // draw.
                if (isAttachedToWindow()) {
                    invalidate();
                }
            }
        }
    };

    public CaptchaView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    public final void initFromAttributes(AttributeSet attrs) {
        // 使用软件层绘制
        try {
            // Requests software rendering for this view; any exception is swallowed and the
            // default layer type stays.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.getMessage();
        }
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CaptchaView);
            // getString returns null when the attribute is absent, replacing the empty default;
            // onDraw treats null as empty.
            captchaText = ta.getString(R.styleable.CaptchaView_cv_captchaText);
            backgroundColor = ta.getColor(R.styleable.CaptchaView_cv_backgroundColor, Color.WHITE);
            // Dimension attributes are converted to pixels, while the fallback values are raw
            // pixel counts.
            textSize = ta.getDimensionPixelSize(R.styleable.CaptchaView_cv_textSize, 50);
            lineCount = ta.getInt(R.styleable.CaptchaView_cv_lineCount, 3);
            dotCount = ta.getInt(R.styleable.CaptchaView_cv_dotCount, 10);
            textSkewX = ta.getFloat(R.styleable.CaptchaView_cv_textSkewX, 0f);
            evenlyDistributed = ta.getBoolean(R.styleable.CaptchaView_cv_evenlyDistributed, true);
            paddingVertical = ta.getDimensionPixelSize(R.styleable.CaptchaView_cv_paddingVertical, 10);
            borderColor = ta.getColor(R.styleable.CaptchaView_cv_borderColor, Color.BLACK);
            borderWidth = ta.getDimensionPixelSize(R.styleable.CaptchaView_cv_borderWidth, 5);
            roundCorner = ta.getBoolean(R.styleable.CaptchaView_cv_roundCorner, true);
            cornerRadius = ta.getDimensionPixelSize(R.styleable.CaptchaView_cv_cornerRadius, 20);
            interferenceStyle = ta.getInt(R.styleable.CaptchaView_cv_interferenceStyle, 0);
            lineColor = ta.getColor(R.styleable.CaptchaView_cv_lineColor, Color.RED);
            dotColor = ta.getColor(R.styleable.CaptchaView_cv_dotColor, Color.BLUE);
            dotSize = ta.getDimension(R.styleable.CaptchaView_cv_dotSize, 10f);
            ta.recycle();
        }

        // Paints are built after the attributes are read, so lineColor and dotColor reflect the
        // XML values; the text size is set again at each draw.
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2f);
        linePaint.setColor(lineColor);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Picks random RGB colours until at least one channel differs from the background by 100 or
     * more. With a white background (255,255,255), a colour is rejected only when all three
     * channels are 156 or above, so about 94% of draws pass; the loop has no iteration cap.
     */
    public final int randomContrastColor() {
        int bgRed = Color.red(backgroundColor);
        int bgGreen = Color.green(backgroundColor);
        int bgBlue = Color.blue(backgroundColor);

        int textRed;
        int textGreen;
        int textBlue;
        int minColorDistance = 100;

        do {
            textRed = random.nextInt(256);
            textGreen = random.nextInt(256);
            textBlue = random.nextInt(256);
        } while (Math.abs(textRed - bgRed) < minColorDistance &&
                Math.abs(textGreen - bgGreen) < minColorDistance &&
                Math.abs(textBlue - bgBlue) < minColorDistance);

        return Color.rgb(textRed, textGreen, textBlue);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the draw flags and cancels a queued text update, so no deferred redraw is posted
        // after the view is detached.
        drawing = false;
        redrawPending = false;
        removeCallbacks(pendingUpdateTask);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // On a reentrant call, record that another pass is wanted and let the outer pass's finally
        // block post it.
        if (drawing) {
            redrawPending = true;
            return;
        }

        try {
            drawing = true;
            super.onDraw(canvas);

            // A NaN skew or a non-positive text size leaves the canvas untouched; the finally
            // block still runs.
            if (textPaint == null || Float.isNaN(textSkewX) || textSize <= 0) {
                return;
            }

            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }

            // 绘制背景
            backgroundPaint.setColor(backgroundColor);
            // The background and border share the full-size rect, so half of the border stroke
            // lies outside the view bounds.
            rect.set(0, 0, getWidth(), getHeight());
            if (roundCorner) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
            } else {
                canvas.drawRect(rect, backgroundPaint);
            }

            // 绘制边框
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            if (roundCorner) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }

            // 确保有足够的空间绘制文字
            if (getHeight() <= paddingVertical * 2 + borderWidth ||
                getWidth() <= paddingVertical * 2 + borderWidth) {
                // The background and border stay drawn even when the view is too small for text;
                // with padding 10 and border 5, both sides must exceed 25 px.
                return;
            }

            String safeText = captchaText != null ? captchaText : "";
            int length = safeText.length();

            // 绘制验证码字符
            if (length > 0) {
                // 准备文本绘制
                textPaint.setTextSize(textSize);

                // 计算垂直位置 - 确保文本居中
                float textHeight = textPaint.descent() + textPaint.ascent();
                // ascent is negative, so textHeight is descent minus the size of the ascent, and
                // the formula puts the baseline near the vertical centre. For example, with height
                // 100, ascent -40 and descent 10, textHeight is -30 and y = (100 + 30) / 2 = 65.
                float y = (getHeight() - textHeight) / 2;

                // 预计算字符布局参数
                float availableWidth = getWidth() - (2 * (borderWidth + paddingVertical));
                // Each character gets an equal slot, and the horizontal inset reuses
                // paddingVertical. For example, width 300, border 5, padding 10 and 4 characters
                // give (300 - 30) / 4 = 67.5 px per slot.
                float charSpacing = availableWidth / length;

                for (int i = 0; i < length; i++) {
                    char c = safeText.charAt(i);
                    int saveCount = canvas.save();
                    try {
                        textPaint.setColor(randomContrastColor());
                        // The skew size is uniform in [0, textSkewX) with a random sign; a
                        // textSkewX of zero keeps the text upright.
                        float skewX = (random.nextBoolean() ? 1 : -1) * random.nextFloat() * textSkewX;
                        textPaint.setTextSkewX(skewX);

                        float textWidth = textPaint.measureText(String.valueOf(c));

                        // 计算x位置
                        float x;
                        if (evenlyDistributed) {
                            // Centres the glyph in slot i; a glyph wider than its slot gets a
                            // negative offset and overlaps its neighbour.
                            x = paddingVertical + borderWidth + i * charSpacing + (charSpacing - textWidth) / 2;
                        } else {
                            float maxLeft = availableWidth - textWidth;
                            // Random placement may overlap other characters; a glyph wider than
                            // the whole area is pinned to the left inset.
                            if (maxLeft <= 0) {
                                x = paddingVertical + borderWidth;
                            } else {
                                x = paddingVertical + borderWidth + random.nextFloat() * maxLeft;
                            }
                        }

                        // 随机垂直偏移
                        float randomY = y;
                        if (paddingVertical > 0) {
                            // Jitter for padding p lies in [-p/2, p/2); with p = 10, nextInt gives
                            // 0 to 9, so the baseline moves between -5 and +4 px.
                            randomY += (random.nextInt(paddingVertical) - paddingVertical / 2f);
                        }

                        // 确保位置合法
                        if (Float.isNaN(x) || Float.isInfinite(x) ||
                                Float.isNaN(randomY) || Float.isInfinite(randomY)) {
                            continue;
                        }

                        // 绘制前检查字符是否在可见范围内
                        float charTop = randomY + textPaint.descent();
                        float charBottom = randomY + textPaint.ascent();

                        // 跳过超出可见区域的字符
                        if (charTop > getHeight() - borderWidth ||
                                charBottom < borderWidth) {
                            // A character is skipped when, measured from its jittered baseline,
                            // its descent would pass the bottom border or its ascent would rise
                            // above the top border.
                            continue;
                        }

                        // 绘制字符
                        canvas.drawText(String.valueOf(c), x, randomY, textPaint);
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // Restores the canvas state and clears the skew, so the next character and
                        // later draws start unskewed.
                        canvas.restoreToCount(saveCount);
                        textPaint.setTextSkewX(0);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Runs after every pass, including early returns, so a redraw requested during a draw
            // is posted once.
            drawing = false;
            if (redrawPending) {
                redrawPending = false;
                postInvalidate();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 300x100 px by default, and the max calls raise any smaller exact or at-most
        // size to that minimum, so the view may exceed its parent's limit.
        int width = resolveSize(300, widthMeasureSpec);
        int height = resolveSize(100, heightMeasureSpec);
        setMeasuredDimension(Math.max(width, 300), Math.max(height, 100));
    }


    public void setCaptchaText(String captchaText) {
        // Off the main thread the call reposts itself, so the buffering logic below runs only on
        // the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // Execute on main thread
            post(() -> setCaptchaText(captchaText));
            return;
        }

        long now = System.currentTimeMillis();
        // Within 16 ms of the last applied change, the text is buffered and the delayed task is
        // rescheduled. For example, if the last change was applied at t=100, a call at t=110 is
        // buffered and applied by the task at about t=126.
        if (now - lastUpdateTime < 16) { // 16ms = ~60fps
            pendingText = captchaText;

            // Cancel any pending update task and schedule a new one
            removeCallbacks(pendingUpdateTask);
            postDelayed(pendingUpdateTask, 16);
            return;
        }

        // Update immediately if enough time has passed
        lastUpdateTime = now;
        // On this path, null is stored as an empty string.
        this.captchaText = (captchaText != null) ? captchaText : "";

        // Validate view state before invalidating
        if (isAttachedToWindow()) {
            invalidate();
        }
    }
}
