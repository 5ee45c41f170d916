/*
 * A plain View with only the code and XML constructors; it adds no drawing or state of its own.
 */
package web.app.lib.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The playing indicator of a voice message row.
 */
public class AudioPlayingView extends View {

    public AudioPlayingView(Context context) {
        super(context);
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
