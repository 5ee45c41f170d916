package web.app.library.chat.view.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.io.File;
import java.util.Locale;

/**
 * Hold to record a voice message: releasing sends it, sliding up and releasing cancels it, and a
 * recording shorter than one second is dropped. Records AAC into the app cache.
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
    private static final long MIN_LENGTH_MS = 1000;
    private static final long MAX_LENGTH_MS = 60_000;

    private AudioRecorderListener recorderListener;
    private ChangeStateListener stateListener;
    private TextView voiceLength;
    private ImageView voiceImage;
    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;
    private int state = STATE_IDLE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            if (voiceLength != null) {
                voiceLength.setText(String.format(Locale.US, "• %02d:%02d", elapsed / 60000, elapsed / 1000 % 60));
            }
            if (elapsed >= MAX_LENGTH_MS) {
                finish(false);
            } else {
                handler.postDelayed(this, 200);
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
                if (state == STATE_IDLE) return true;
                boolean inCancelZone = event.getY() < -getHeight();
                if (inCancelZone && state != STATE_WANT_CANCEL) {
                    changeState(STATE_WANT_CANCEL);
                } else if (!inCancelZone && state == STATE_WANT_CANCEL) {
                    changeState(STATE_RECORDING_BACK);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finish(state == STATE_WANT_CANCEL);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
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
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        outputFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            if (recorderListener != null) recorderListener.onError();
            return;
        }
        startTime = System.currentTimeMillis();
        changeState(STATE_RECORDING);
        if (recorderListener != null) recorderListener.onStart();
        handler.post(ticker);
    }

    private void finish(boolean cancel) {
        if (state == STATE_IDLE) return;
        handler.removeCallbacks(ticker);
        long length = System.currentTimeMillis() - startTime;
        boolean stopped = stopRecorder();
        changeState(STATE_IDLE);
        if (cancel || length < MIN_LENGTH_MS || !stopped) {
            if (outputFile != null) outputFile.delete();
            if (recorderListener != null) recorderListener.onCanceled(!cancel);
            return;
        }
        if (recorderListener != null) recorderListener.onFinished(outputFile.getAbsolutePath());
    }

    private boolean stopRecorder() {
        try {
            if (recorder != null) recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void changeState(int newState) {
        state = newState;
        if (stateListener != null) stateListener.onStateChanged(newState);
    }
}
