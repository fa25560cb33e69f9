package app.cue;

import app.util.DataSourceUtils;
import app.util.Assertions;

import java.util.Collections;
import java.util.List;

import app.subtitle.Cue;
import app.subtitle.CueTimeline;

/**
 * Parallel arrays: cues[i] belongs to cueTimesUs[i], so both must have the same length and the
 * times must be in order for the binary searches.
 */
final class ArrayCueTimeline implements CueTimeline {

	private final Cue[] cues;
	private final long[] cueTimesUs;

	public ArrayCueTimeline(Cue[] cues, long[] cueTimesUs) {
		this.cues = cues;
		this.cueTimesUs = cueTimesUs;
	}

	@Override
	public int indexOfCueAt(long timeUs) {
		int index = DataSourceUtils.binarySearchFloor(cueTimesUs, timeUs, false, false);
		// A search result equal to the array length is reported as -1, meaning no cue.
		return index < cueTimesUs.length ? index : -1;
	}

	@Override
	public long getCueTimeUs(int cueIndex) {
		Assertions.checkArgument(cueIndex >= 0);
		Assertions.checkArgument(cueIndex < cueTimesUs.length);
		return cueTimesUs[cueIndex];
	}

	@Override
	public List getCuesAt(long timeUs) {
		int index = DataSourceUtils.binarySearchCeil(cueTimesUs, timeUs, true, false);
		// -1 means no match, and Cue.EMPTY entries give an empty list instead of a blank cue.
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
