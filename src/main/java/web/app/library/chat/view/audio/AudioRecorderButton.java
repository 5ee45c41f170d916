/*
 * Turns press, drag and release on the button into calls on the shared MP3 recorder, and relays
 * the recorder's callbacks to one AudioRecorderListener. A down event registers the callback
 * object on the recorder singleton and starts recording. Moves switch between the cancel-zone
 * state and the recording-back state. An up event stops or cancels depending on the state, and a
 * system cancel always cancels. The state field guards finish, so an up, a cancel or the
 * one-minute limit arriving after an earlier finish does nothing.
 */
package web.app.library.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenrovio.base.audio.RecordMp3Manager;
import com.fenrovio.base.audio.RecordStateListener;

import java.io.File;
import java.util.Locale;

/**
 * Hold to record a voice message: releasing sends it, sliding up and releasing cancels it, and a
 * recording the MP3 recorder (RecordMp3Manager) finds too short is dropped. Records MP3 into the app
 * cache.
 * States reported: 2 recording, 3 recording (back from the cancel zone), 4 in the cancel zone,
 * 5 idle.
 */
public class AudioRecorderButton extends AppCompatButton {

    public interface AudioRecorderListener {
        void onError();

        void onFinished(String audioPath);

        void onCanceled(boolean isShort);

        void onStart();
    }

    public interface ChangeStateListener {
        void onStateChanged(int state);
    }

    private static final int STATE_RECORDING = 2;
    private static final int STATE_RECORDING_BACK = 3;
    private static final int STATE_WANT_CANCEL = 4;
    private static final int STATE_IDLE = 5;
    /**
     * A recording that reaches this elapsed time is stopped and kept, just as a normal release
     * keeps it.
     */
    private static final long MAX_LENGTH_MS = 60_000;

    private AudioRecorderListener recorderListener;
    private ChangeStateListener stateListener;
    private TextView voiceLength;
    private ImageView voiceImage;
    /**
     * Any value other than STATE_IDLE means a recording is under way and finish will act on it.
     */
    private int state = STATE_IDLE;
    /**
     * Set on the recorder singleton at every start, before startRecording, so the callbacks of
     * that recording reach this button.
     */
    private final RecordStateListener recordListener = new RecordStateListener() {
        @Override
        public void onRecordPrepared() {
        }

        @Override
        public void onRecordStarted() {
        }

        @Override
        public void onRecordStopped() {
            // A stop reported by the recorder reaches the listener as a cancel that is not caused
            // by a short recording.
            if (recorderListener != null) recorderListener.onCanceled(false);
        }

        @Override
        public void onRecordError() {
            // Going idle first means the release that follows calls neither stop nor cancel on the
            // failed recording.
            changeState(STATE_IDLE);
            if (recorderListener != null) recorderListener.onError();
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onRecordFinished(String path) {
            if (recorderListener != null) recorderListener.onFinished(path);
        }

        @Override
        public void onRecordTooShort() {
            // The file at the recorder's current path is removed before the listener hears of the
            // short cancel.
            new File(RecordMp3Manager.getInstance().filePath).delete();
            if (recorderListener != null) recorderListener.onCanceled(true);
        }

        @Override
        public void onDurationChanged(long elapsed) {
            if (voiceLength != null) {
                // Minutes and seconds from milliseconds: elapsed 75500 gives 75500/60000 = 1 and
                // 75500/1000 % 60 = 15, shown as "• 01:15". Locale.US keeps the digits ASCII.
                voiceLength.setText(String.format(Locale.US, "• %02d:%02d", elapsed / 60000, elapsed / 1000 % 60));
            }
            // finish(false) stops and keeps the recording. Because finish switches to idle first,
            // later duration callbacks and the user's eventual release are ignored.
            if (elapsed >= MAX_LENGTH_MS) {
                finish(false);
            }
        }
    };

    public AudioRecorderButton(Context context) {
        super(context);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioRecorderListener listener) {
        this.recorderListener = listener;
    }

    public void setChangeStateListener(ChangeStateListener listener) {
        this.stateListener = listener;
    }

    public void setVoiceLength(TextView voiceLength) {
        this.voiceLength = voiceLength;
    }

    public void setVoiceImage(ImageView voiceImage) {
        this.voiceImage = voiceImage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves after the recording has ended, for example after the time limit or an
                // error, change nothing.
                if (state == STATE_IDLE) return true;
                // Y is relative to the button's top, so the cancel zone starts one button height
                // above it. With a 120 px button, y = -130 is in the zone and y = -100 is not.
                boolean inCancelZone = event.getY() < -getHeight();
                // A state is reported only when the finger crosses the boundary; staying on one
                // side sends nothing further.
                if (inCancelZone && state != STATE_WANT_CANCEL) {
                    changeState(STATE_WANT_CANCEL);
                } else if (!inCancelZone && state == STATE_WANT_CANCEL) {
                    changeState(STATE_RECORDING_BACK);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Release keeps the recording in states 2 and 3 and discards it only from state 4.
                finish(state == STATE_WANT_CANCEL);
                // Keeps the click and accessibility handling that overriding onTouchEvent would
                // otherwise skip.
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A system cancel, such as a parent taking over the gesture, always discards the
                // recording.
                finish(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void start() {
        RecordMp3Manager.getInstance().setListener(recordListener);
        changeState(STATE_RECORDING);
        if (recorderListener != null) recorderListener.onStart();
        RecordMp3Manager.getInstance().startRecording();
    }

    private void finish(boolean cancel) {
        // Makes repeated finishes harmless: only the first one after a start reaches the recorder.
        if (state == STATE_IDLE) return;
        // State goes idle before the recorder is told, so a re-entrant call to finish returns at
        // once.
        changeState(STATE_IDLE);
        if (cancel) {
            RecordMp3Manager.getInstance().cancelRecording();
        } else {
            RecordMp3Manager.getInstance().stopRecording();
        }
    }

    private void changeState(int newState) {
        state = newState;
        if (stateListener != null) stateListener.onStateChanged(newState);
    }
}
