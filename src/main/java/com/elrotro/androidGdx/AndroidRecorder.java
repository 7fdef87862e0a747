/*
 * Wraps MediaRecorder for one speech take at a time. startRecord opens the microphone and, if an
 * OnResult is set, schedules a repeating libGDX Timer task that reads the peak amplitude. stop
 * ends the take, discards the file if stopping fails, releases everything through dispose and then
 * runs onFinish. NewAudioName is static, so the last recorder constructed decides the file path
 * for all readers.
 */
package com.elrotro.androidGdx;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Process;

import cn.mirato.utils.BaseSpeech;

import com.badlogic.gdx.utils.Timer;

import java.io.File;

/**
 * Records speech with MediaRecorder into NewAudioName, a file in the cache dir. Making a recorder
 * sets NewAudioName, which SpeechUtil reads before it records and again when it plays the
 * recording back. While recording, the loudness is passed to the OnResult's onVolumeChanged every
 * 0.1 s on the render thread, as 0..100 of MediaRecorder's full amplitude.
 */
public class AndroidRecorder {
    public static String NewAudioName = "";
    private static final float VOLUME_INTERVAL = 0.1f;
    /**
     * 32767 is the largest value getMaxAmplitude reports. A peak of 16384 becomes 16384 * 100 /
     * 32767 = 50 in integer math.
     */
    private static final int MAX_AMPLITUDE = 32767;

    private final Context context;
    private MediaRecorder recorder;
    private BaseSpeech.OnResult onResult;
    private Runnable onFinish;
    private Timer.Task volumeTask;

    public AndroidRecorder(Context context) {
        this.context = context;
        NewAudioName = new File(context.getCacheDir(), "speech.m4a").getAbsolutePath();
    }

    public boolean isPermission() {
        // This checks whether RECORD_AUDIO is granted to this process and uid; it asks for
        // nothing.
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public void setOnResult(BaseSpeech.OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * Starts recording. If the microphone cannot be opened, nothing is recorded, and stop still
     * runs the on-finish Runnable.
     */
    public void startRecord() {
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(NewAudioName);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released and cleared, so stop and dispose skip it and no
            // volume task is scheduled.
            recorder.release();
            recorder = null;
            return;
        }
        if (onResult != null) {
            // The task starts at once and repeats every 0.1 s. getMaxAmplitude returns the peak
            // since its previous call, so each report covers one interval.
            volumeTask = Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // A task already handed to the render thread may still run after stop.
                    if (recorder != null) {
                        onResult.onVolumeChanged(recorder.getMaxAmplitude() * 100 / MAX_AMPLITUDE);
                    }
                }
            }, 0, VOLUME_INTERVAL);
        }
    }

    /** Stops recording, then runs the on-finish Runnable. */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing valid was recorded (stopped too soon); the file is unusable.
                new File(NewAudioName).delete();
            }
        }
        // dispose runs whether or not stop threw, so the task is cancelled and the recorder
        // released in every case.
        dispose();
        // onFinish runs even when nothing was recorded, so callers must check the file themselves.
        if (onFinish != null) {
            onFinish.run();
        }
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /** Stops the volume reports and releases the MediaRecorder. */
    public void dispose() {
        if (volumeTask != null) {
            volumeTask.cancel();
            volumeTask = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
