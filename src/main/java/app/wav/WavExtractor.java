/*
 * Parses a WAV stream into one raw audio track and acts as its own seek map. sniff only checks
 * that a header parses. init registers track 0 and closes track setup, so it must run before read.
 * The first read parses the header, publishes the audio format and frame size, then skips to the
 * data chunk and hands itself out as the seek map. Each read then appends up to a buffer's worth
 * of bytes and commits whole frames as one sample, carrying any partial frame in pendingBytes.
 * seek clears that carry-over.
 */
package app.wav;

import com.google.a.a.Format;
import com.google.a.a.ParserException;
import g0.Extractor;
import g0.FragmentSupportDelegate;
import g0.OrderItem;
import g0.PositionHolder;
import g0.SeekMap;
import g0.SupportDelegate;
import g0.TrackOutput;

import java.io.IOException;

/**
 * Extracts data from WAV byte streams.
 */
public final class WavExtractor implements Extractor, SeekMap {

  /**
   * Factory for {@link WavExtractor} instances.
   */
  public static final OrderItem FACTORY = new OrderItem() {
    @Override
    public Extractor[] createExtractors() {
      return new Extractor[] {new WavExtractor()};
    }
  };

  /**
   * Caps the bytes held between commits, since each read asks for at most BUFFER_SIZE minus
   * pendingBytes; it is also passed as the maximum input size in the format.
   */
  private static final int BUFFER_SIZE = 32768;

  private WavHeader header;
  private TrackOutput trackOutput;
  private FragmentSupportDelegate output;
  /**
   * Bytes already appended to the track but not yet committed as a sample; bounded by BUFFER_SIZE
   * because of the request limit in read.
   */
  private int pendingBytes;
  private int bytesPerFrame;

  // Extractor implementation.

  @Override
  public boolean sniff(SupportDelegate input) throws IOException, InterruptedException {
    // Tests only that a header parses; the result is discarded, and read parses the header again.
    return WavHeaderReader.readHeader(input) != null;
  }

  @Override
  public void init(FragmentSupportDelegate output) {
    this.output = output;
    // Track id 0, audio track type (1).
    trackOutput = output.track(0, 1);
    header = null;
    output.endTracks();
  }

  @Override
  public void seek(long position, long timeUs) {
    // Drops buffered partial-frame bytes so the next sample starts at the new position; header is
    // kept, so read goes straight to sample data.
    pendingBytes = 0;
  }

  @Override
  public int read(SupportDelegate input, PositionHolder seekPosition)
      throws IOException, InterruptedException {
    if (header == null) {
      header = WavHeaderReader.readHeader(input);
      if (header == null) {
        throw new ParserException("Unsupported or unrecognized wav header.");
      }
      Format mediaFormat = Format.createAudioSampleFormat(null, "audio/raw", null,
          header.getBitrate(), BUFFER_SIZE, header.getChannelCount(), header.getSampleRate(),
              header.getEncoding(), null, null, 0, null);
      trackOutput.format(mediaFormat);
      bytesPerFrame = header.getBlockSize();
    }
    // getDurationUs and getSeekPosition depend on the data bounds that isDataSet checks, so the
    // seek map is handed out only after skipToData has run.
    if (!header.isDataSet()) {
      WavHeaderReader.skipToData(input, header);
      output.seekMap(this);
    }
    // -1 signals the end of the input.
    int bytesAppended = trackOutput.sampleData(input, BUFFER_SIZE - pendingBytes, true);
    if (bytesAppended != -1) {
      pendingBytes += bytesAppended;
    }
    // Example: with 16-bit stereo, bytesPerFrame is 4; pendingBytes of 10 gives frameCount 2 and
    // size 8, and 2 bytes stay pending for the next read.
    int frameCount = pendingBytes / bytesPerFrame;
    if (frameCount > 0) {
      // The input position is just past the newly appended bytes, so subtracting the pending count
      // gives the offset where the committed data began, converted to microseconds.
      long timeUs = header.bytesToUs(input.getPosition() - pendingBytes);
      int size = frameCount * bytesPerFrame;
      pendingBytes -= size;
      // Flag 1 marks a sync sample.
      trackOutput.sampleMetadata(timeUs, 1, size, pendingBytes, null);
    }
    // Returns -1 once the input is exhausted and 0 to ask the caller to keep reading.
    return bytesAppended == -1 ? -1 : 0;
  }

  @Override
  public void release() {
    // do nothing
  }

  // SeekMap implementation.

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    // header is non-null only after read has parsed it, so calling this before the first read
    // throws NullPointerException.
    return header.getDurationUs();
  }

  @Override
  public long getSeekPosition(long timeUs) {
    return header.getSeekPosition(timeUs);
  }

}
