/*
 * Answers subtitle timeline queries from two parallel arrays, where cues[i] starts at
 * cueTimesUs[i] in microseconds; the times must be sorted ascending for the binary searches to
 * work. A cue stays shown until the next time in the array, and Cue.EMPTY marks a gap with nothing
 * on screen.
 */
package app.cue;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

final class ArrayCueTimeline implements Subtitle {

	private final Cue[] cues;
	private final long[] cueTimesUs;

	public ArrayCueTimeline(Cue[] cues, long[] cueTimesUs) {
		this.cues = cues;
		this.cueTimesUs = cueTimesUs;
	}

	@Override
	public int getNextEventTimeIndex(long timeUs) {
		// Finds the first time strictly after timeUs; when none is left the search returns the
		// array length, which is mapped to -1.
		int index = Util.binarySearchCeil(cueTimesUs, timeUs, false, false);
		return index < cueTimesUs.length ? index : -1;
	}

	@Override
	public long getEventTime(int cueIndex) {
		Assertions.checkArgument(cueIndex >= 0);
		Assertions.checkArgument(cueIndex < cueTimesUs.length);
		return cueTimesUs[cueIndex];
	}

	@Override
	public List<Cue> getCues(long timeUs) {
		// Picks the last time at or before timeUs, so at times 0 and 5, a query at 5 picks index
		// 1; before 0 it gives -1.
		int index = Util.binarySearchFloor(cueTimesUs, timeUs, true, false);
		if (index != -1 && cues[index] != Cue.EMPTY) {
			return Collections.singletonList(cues[index]);
		}
		return Collections.emptyList();
	}

	@Override
	public int getEventTimeCount() {
		return cueTimesUs.length;
	}

}
