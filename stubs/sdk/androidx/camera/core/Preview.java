// Stand-in for the pre-1.0 CameraX preview use case (androidx.camera.core.Preview); see CameraX for
// why. When bound, the listener is given the output surface, posted to the main thread; no camera
// frames are drawn on it.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class Preview extends UseCase {

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;
    private PreviewOutput output;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
        if (isBound()) publish();
    }

    @Override
    void onBind() {
        super.onBind();
        publish();
    }

    @Override
    void onUnbind() {
        super.onUnbind();
        if (output != null) {
            output.surfaceTexture.release();
            output = null;
        }
    }

    private void publish() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isBound() || listener == null) return;
            if (output == null) {
                SurfaceTexture texture = new SurfaceTexture(0);
                // The buffer is sized to the target resolution exactly as given, whereas CameraX
                // picks a size that the camera supports close to that target.
                if (config.targetResolution != null && config.targetResolution.getWidth() > 0
                        && config.targetResolution.getHeight() > 0) {
                    texture.setDefaultBufferSize(config.targetResolution.getWidth(), config.targetResolution.getHeight());
                }
                output = new PreviewOutput(texture);
            }
            listener.onUpdated(output);
        });
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
