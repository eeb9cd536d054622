// Stand-in for the pre-1.0 CameraX video capture configuration
// (androidx.camera.core.VideoCaptureConfig); see CameraX for why. The settings are written into the
// recorded file's header.
package androidx.camera.core;

import android.util.Size;

public final class VideoCaptureConfig {

    final Size maxResolution;
    final int bitRate;
    final int audioSampleRate;
    final int audioChannelCount;
    final CameraX.LensFacing lensFacing;

    private VideoCaptureConfig(Builder b) {
        maxResolution = b.maxResolution;
        bitRate = b.bitRate;
        audioSampleRate = b.audioSampleRate;
        audioChannelCount = b.audioChannelCount;
        lensFacing = b.lensFacing;
    }

    public static final class Builder {
        private Size maxResolution;
        /**
         * Unset, bitRate and the audio settings stay 0 and are written as 0 into the file, where
         * CameraX would supply its own defaults.
         */
        private int bitRate;
        private int audioSampleRate;
        private int audioChannelCount;
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

        public Builder setMaxResolution(Size resolution) {
            maxResolution = resolution;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setAudioSampleRate(int sampleRate) {
            audioSampleRate = sampleRate;
            return this;
        }

        public Builder setAudioChannelCount(int channelCount) {
            audioChannelCount = channelCount;
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public VideoCaptureConfig build() {
            return new VideoCaptureConfig(this);
        }
    }
}
