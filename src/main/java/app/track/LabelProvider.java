package app.track;

import com.google.android.exoplayer2.Format;

/**
 * Provides string labels for {@link Format}s.
 */
public interface LabelProvider {

  /** Returns a {@link String} label for a given {@link Format}. */
  String getLabel(Format format);
}
