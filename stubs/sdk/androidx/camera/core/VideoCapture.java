// Stand-in for the pre-1.0 CameraX video capture use case (androidx.camera.core.VideoCapture); see
// CameraX for why. With no camera or microphone, a recording is a small file: an MP4 "ftyp" box
// written when recording starts and an "mdat" box with the recording's settings and length written
// when it stops, after which onVideoSaved(file) is called on the main thread. It is not playable.
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoCapture extends UseCase {

    public enum VideoCaptureError {NOT_BOUND, RECORDING_IN_PROGRESS, FILE_IO_ERROR}

    public interface OnVideoSavedListener {
        void onVideoSaved(File file);

        void onError(VideoCaptureError error, String message, Throwable cause);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoCaptureConfig config;
    private File file;
    private DataOutputStream out;
    private OnVideoSavedListener listener;
    private long startedAt;

    public VideoCapture(VideoCaptureConfig config) {
        this.config = config;
    }

    public void startRecording(File file, OnVideoSavedListener listener) {
        if (!isBound()) {
            error(listener, VideoCaptureError.NOT_BOUND, "not bound to a lifecycle", null);
            return;
        }
        if (out != null) {
            error(listener, VideoCaptureError.RECORDING_IN_PROGRESS, "already recording", null);
            return;
        }
        try {
            DataOutputStream o = new DataOutputStream(new FileOutputStream(file));
            try {
                // This writes the 24-byte ftyp box: size, type, major brand, minor version and two
                // compatible brands (4+4+4+4+8). CameraX would follow it with encoded video and
                // audio, not the text written by stopRecording.
                o.writeInt(24);
                o.writeBytes("ftyp");
                o.writeBytes("isom");
                o.writeInt(0x200);
                o.writeBytes("isom");
                o.writeBytes("mp41");
            } catch (IOException e) {
                o.close();
                throw e;
            }
            this.out = o;
        } catch (IOException e) {
            error(listener, VideoCaptureError.FILE_IO_ERROR, "cannot write " + file, e);
            return;
        }
        this.file = file;
        this.listener = listener;
        this.startedAt = System.currentTimeMillis();
    }

    public void stopRecording() {
        if (out == null) return;
        final File saved = file;
        final OnVideoSavedListener l = listener;
        DataOutputStream o = out;
        out = null;
        file = null;
        listener = null;
        String size = config.maxResolution != null ? config.maxResolution.toString() : "default";
        byte[] payload = ("CameraX stand-in recording; lens " + config.lensFacing + ", " + size
                + ", bit rate " + config.bitRate + ", audio " + config.audioSampleRate + " Hz x "
                + config.audioChannelCount + ", " + (System.currentTimeMillis() - startedAt) + " ms")
                .getBytes(StandardCharsets.UTF_8);
        try {
            // The box size counts its own 8-byte header, so a 100-byte payload gives 108.
            o.writeInt(8 + payload.length);
            o.writeBytes("mdat");
            o.write(payload);
            o.close();
        } catch (IOException e) {
            try {
                o.close();
            } catch (IOException ignored) {
                // already failed
            }
            error(l, VideoCaptureError.FILE_IO_ERROR, "cannot write " + saved, e);
            return;
        }
        main.post(() -> l.onVideoSaved(saved));
    }

    @Override
    void onUnbind() {
        stopRecording();
        super.onUnbind();
    }

    private void error(final OnVideoSavedListener l, final VideoCaptureError error, final String message,
                       final Throwable cause) {
        main.post(() -> l.onError(error, message, cause));
    }
}
