package app.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Assertions;

/**
 * A {@link Chunk} that is a part of a media stream divided into multiple segments.
 */
public abstract class SegmentChunk extends Chunk {

  /**
   * The chunk index.
   */
  public final long chunkIndex;

  /**
   * @param dataSource The source from which the data should be loaded.
   * @param dataSpec Defines the data to be loaded.
   * @param format The format of the data; must not be null.
   * @param chunkIndex The chunk index.
   */
  public SegmentChunk(DataSource dataSource, DataSpec dataSpec, Format format,
      int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs,
      long chunkIndex) {
    // Data type 1: media.
    super(dataSource, dataSpec, 1, format, trackSelectionReason, trackSelectionData,
        startTimeUs, endTimeUs);
    // Checked after super because Java requires the super call first; a null format fails here,
    // not later.
    Assertions.checkNotNull(format);
    this.chunkIndex = chunkIndex;
  }

  /**
   * Returns the next chunk index.
   *
   * @return The next chunk index.
   */
  public long getNextChunkIndex() {
    // -1 marks an unknown index and stays -1 instead of wrapping to 0.
    return chunkIndex != -1 ? (chunkIndex + 1) : -1;
  }

  /**
   * Whether the chunk has been fully loaded.
   *
   * @return True if the chunk has been fully loaded.
   */
  public abstract boolean isLoadCompleted();

}
