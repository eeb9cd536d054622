// Stand-in for the pre-1.0 CameraX preview configuration (androidx.camera.core.PreviewConfig); see
// CameraX for why. The target resolution sizes the preview surface; with no camera behind it,
// aspect ratio and lens change nothing.
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {

    final Size targetResolution;

    private PreviewConfig(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public static final class Builder {
        private Size targetResolution;

        public Builder setTargetAspectRatio(Rational ratio) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(targetResolution);
        }
    }
}
