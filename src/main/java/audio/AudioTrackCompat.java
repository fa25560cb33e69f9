/*
 * A static factory returns a builder that gathers attributes, format, buffer size and transfer
 * mode; build() then picks the construction path by SDK level. Callers chain the setters from
 * newBuilder() and call build() once everything is set. The builder only stores values and checks
 * nothing itself, leaving validation to the platform.
 */
package audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

/**
 * Builds an AudioTrack the same way on every supported Android version: AudioTrack.Builder from
 * Android 6.0 (API 23), the attributes-and-format constructor before it.
 */
public final class AudioTrackCompat {

    private AudioTrackCompat() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Collects the settings of the track; build() creates it. */
    public static final class Builder {
        private AudioAttributes attributes;
        private AudioFormat format;
        private int bufferSizeInBytes;
        /**
         * Defaults to streaming mode, so a track built without setTransferMode expects data to be
         * written while it plays.
         */
        private int transferMode = AudioTrack.MODE_STREAM;

        public Builder setAudioAttributes(AudioAttributes attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder setAudioFormat(AudioFormat format) {
            this.format = format;
            return this;
        }

        public Builder setBufferSizeInBytes(int bufferSizeInBytes) {
            this.bufferSizeInBytes = bufferSizeInBytes;
            return this;
        }

        public Builder setTransferMode(int transferMode) {
            this.transferMode = transferMode;
            return this;
        }

        public AudioTrack build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioTrack.Builder builder = new AudioTrack.Builder()
                        .setBufferSizeInBytes(bufferSizeInBytes)
                        .setTransferMode(transferMode);
                // Attributes or format left unset are not passed, so the platform builder applies
                // its own defaults.
                if (attributes != null) {
                    builder.setAudioAttributes(attributes);
                }
                if (format != null) {
                    builder.setAudioFormat(format);
                }
                return builder.build();
            }
            // The older constructor has no such defaults for attributes, so media usage is
            // supplied here; the format is passed as given.
            AudioAttributes attrs = attributes != null ? attributes
                    : new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
            // AUDIO_SESSION_ID_GENERATE asks the platform to create a new audio session for this
            // track.
            return new AudioTrack(attrs, format, bufferSizeInBytes, transferMode,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
    }
}
