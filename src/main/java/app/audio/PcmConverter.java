/*
 * Converts 8-bit, float, big-endian 16-bit, 24-bit and 32-bit PCM to 16-bit little-endian PCM as
 * an ExoPlayer BaseAudioProcessor. onConfigure runs first: it rejects other encodings and leaves
 * the processor inactive for input that is already 16-bit. queueInput then sizes an output buffer,
 * writes two bytes per input sample and hands the buffer on flipped.
 */
package app.audio;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor.AudioFormat;
import com.google.android.exoplayer2.audio.AudioProcessor.UnhandledAudioFormatException;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;
import com.google.android.exoplayer2.util.Util;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmConverter extends BaseAudioProcessor {
    @Override
    public void queueInput(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        int outputSize = limit - position;
        // The output size scales input bytes to two bytes per sample: 8-bit doubles, float and
        // 32-bit halve, and big-endian 16-bit stays equal.
        switch (inputAudioFormat.encoding) {
            case C.ENCODING_PCM_8BIT:
                outputSize *= 2;
                break;
            case C.ENCODING_PCM_FLOAT:
                outputSize /= 2;
                break;
            case C.ENCODING_PCM_16BIT_BIG_ENDIAN:
                break;
            case C.ENCODING_PCM_24BIT:
                // Dividing first counts whole 3-byte samples, e.g. 300 input bytes give 100
                // samples and so 200 output bytes.
                outputSize /= 3;
                outputSize *= 2;
                break;
            case C.ENCODING_PCM_32BIT:
                outputSize /= 2;
                break;
            default:
                throw new IllegalStateException();
        }
        ByteBuffer output = replaceOutputBuffer(outputSize);
        switch (inputAudioFormat.encoding) {
            case C.ENCODING_PCM_8BIT:
                while (position < limit) {
                    output.put((byte) 0);
                    // Unsigned 8-bit becomes signed and is used as the high byte over a zero low
                    // byte: 255 becomes 127 (0x7F00, 32512), and 128 becomes 0, which is silence.
                    output.put((byte) ((byteBuffer.get(position) & 255) - 128));
                    position++;
                }
                break;
            case C.ENCODING_PCM_FLOAT:
                while (position < limit) {
                    // Clamping before scaling keeps the short from wrapping; the cast truncates
                    // toward zero, e.g. 0.5f gives 16383.5, then 16383 (0x3FFF), written as 0xFF
                    // then 0x3F.
                    short sample = (short) (Util.constrainValue(byteBuffer.getFloat(position), -1.0f, 1.0f) * 32767.0f);
                    output.put((byte) (sample & 255));
                    output.put((byte) ((sample >> 8) & 255));
                    position += 4;
                }
                break;
            case C.ENCODING_PCM_16BIT_BIG_ENDIAN:
                while (position < limit) {
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position));
                    position += 2;
                }
                break;
            case C.ENCODING_PCM_24BIT:
                while (position < limit) {
                    // Keeps the upper two bytes of each little-endian 24-bit sample and drops the
                    // lowest; the 32-bit case below does the same with bytes 2 and 3.
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position + 2));
                    position += 3;
                }
                break;
            case C.ENCODING_PCM_32BIT:
                while (position < limit) {
                    output.put(byteBuffer.get(position + 2));
                    output.put(byteBuffer.get(position + 3));
                    position += 4;
                }
                break;
            default:
                throw new IllegalStateException();
        }
        ((Buffer) byteBuffer).position(byteBuffer.limit());
        ((Buffer) output).flip();
    }

    @Override
    public AudioFormat onConfigure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException {
        int encoding = inputAudioFormat.encoding;
        // 16-bit input passes this check but gets NOT_SET below, which leaves the processor
        // inactive, so neither switch in queueInput needs a 16-bit branch.
        if (encoding != C.ENCODING_PCM_8BIT && encoding != C.ENCODING_PCM_16BIT
                && encoding != C.ENCODING_PCM_16BIT_BIG_ENDIAN && encoding != C.ENCODING_PCM_24BIT
                && encoding != C.ENCODING_PCM_32BIT && encoding != C.ENCODING_PCM_FLOAT) {
            throw new UnhandledAudioFormatException(inputAudioFormat);
        }
        // Input that is already 16-bit PCM needs no conversion
        return encoding != C.ENCODING_PCM_16BIT
                ? new AudioFormat(inputAudioFormat.sampleRate, inputAudioFormat.channelCount, C.ENCODING_PCM_16BIT)
                : AudioFormat.NOT_SET;
    }
}
