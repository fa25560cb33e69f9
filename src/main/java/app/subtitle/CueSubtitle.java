/*
 * Adapts a fixed list of ExoPlayer cues to the Subtitle interface, so the same cues are returned
 * for any playback time.
 */
package app.subtitle;

import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

// A single event at time 0 whose cues are always shown.
final class CueSubtitle implements Subtitle {
   private final List<Cue> cues;

   public CueSubtitle(List<Cue> cues) {
      this.cues = cues;
   }

   @Override
   public List<Cue> getCues(long timeUs) {
      return this.cues;
   }

   @Override
   public long getEventTime(int index) {
      return 0L;
   }

   @Override
   public int getEventTimeCount() {
      return 1;
   }

   /**
    * Returns -1 for every time, reporting that no event lies at or after it.
    */
   @Override
   public int getNextEventTimeIndex(long timeUs) {
      return -1;
   }
}
