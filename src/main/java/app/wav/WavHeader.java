/*
 * Holds format values parsed from a WAV header plus the byte bounds of its data chunk, and
 * converts between bytes and time for the extractor. The format fields are fixed at construction.
 * The data bounds are set later, and durations and seek positions are meaningful only after that.
 */
package app.wav;

/**
 * Header for a WAV file.
 */
/* package */ final class WavHeader {

  private final int channels;
  private final int sampleRate;
  private final int bytesPerSecond;
  private final int blockSize;
  private final int bitsPerSample;

  private final int encoding;

  private long dataStart;
  private long dataSize;

  public WavHeader(int channels, int sampleRate, int bytesPerSecond, int blockSize,
      int bitsPerSample, int encoding) {
    this.channels = channels;
    this.sampleRate = sampleRate;
    this.bytesPerSecond = bytesPerSecond;
    this.blockSize = blockSize;
    this.bitsPerSample = bitsPerSample;
    this.encoding = encoding;
  }

  public long getDurationUs() {
    // Divides by blockSize first, dropping any trailing partial frame. Example: 176400 bytes,
    // block 4, rate 44100 gives 44100 frames, which is 1000000 us.
    return dataSize / blockSize * 1000000L / sampleRate;
  }

  public long getSeekPosition(long timeUs) {
    // Example: 500000 us at 176400 bytes per second gives 88200, which is already a multiple of
    // block 4 and is then clamped so the result lands at most on the last full frame.
    long position = (timeUs * bytesPerSecond) / 1000000L;
    position = (position / blockSize) * blockSize;
    return dataStart + Math.min(position, dataSize - blockSize);
  }

  public void setDataBounds(long dataStart, long dataSize) {
    this.dataStart = dataStart;
    this.dataSize = dataSize;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public long bytesToUs(long bytesSize) {
    // Multiplies before dividing so results below one second keep their precision instead of
    // truncating to zero.
    return 1000000L * bytesSize / bytesPerSecond;
  }

  public int getBitrate() {
    return sampleRate * bitsPerSample * channels;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getChannelCount() {
    return channels;
  }

  public boolean isDataSet() {
    // A zero start or zero size counts as not yet set, so a data chunk whose recorded size is 0
    // also reads as unset.
    return dataStart != 0 && dataSize != 0;
  }

  public int getEncoding() {
    return encoding;
  }

}
