/*
 * Builds a readable label for a media track from its ExoPlayer Format. getLabel classifies the
 * track as video, audio or other, then collects role, resolution, bitrate, language and channel
 * fragments from helpers. Each helper returns an empty string when its data is missing;
 * joinNonEmpty drops those and combines the rest with the localized list pattern. If nothing
 * remains, the unknown-track string is returned instead.
 */
package app.track;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

/**
 * A {@link LabelProvider} for track names.
 */
public class TrackNameProvider implements LabelProvider {

  private final Resources resources;

  /**
   * checkNotNull throws at construction on null resources, so no later getString call runs without
   * a handle.
   */
  public TrackNameProvider(Resources resources) {
    this.resources = Assertions.checkNotNull(resources);
  }

  /**
   * A video track of 1280 by 720 at 2500000 bits per second with no role flags has an empty role
   * fragment, so the label joins the resolution string formatted from 1280 and 720 with the
   * bitrate string formatted from 2.5.
   */
  @Override
  public String getLabel(Format format) {
    int trackType = getTrackType(format);
    String trackName;
    // Track types: 2 = video, 1 = audio.
    if (trackType == 2) {
      trackName =
          joinNonEmpty(getRoleLabel(format), getResolutionLabel(format), getBitrateLabel(format));
    } else if (trackType == 1) {
      trackName = joinNonEmpty(getTrackLabel(format), getChannelLabel(format), getBitrateLabel(format));
    } else {
      trackName = getTrackLabel(format);
    }
    return trackName.length() == 0
            ? resources.getString(ResourceIds.exo_track_unknown) : trackName;
  }

  /**
   * Appends one fragment per set flag in a fixed order; roleFlags 0x6, for example, yields
   * alternate then supplementary, joined by the list pattern.
   */
  private String getRoleLabel(Format format) {
    String roleLabel = "";
    // Role flags: 2 = alternate, 4 = supplementary, 8 = commentary, 0x440 = caption or subtitle.
    if ((format.roleFlags & 2) != 0) {
      roleLabel =resources.getString(ResourceIds.exo_track_role_alternate);
    }
    if ((format.roleFlags & 4) != 0) {
      roleLabel =
          joinNonEmpty(
              roleLabel, resources.getString(ResourceIds.exo_track_role_supplementary));
    }
    if ((format.roleFlags & 8) != 0) {
      roleLabel = joinNonEmpty(roleLabel, resources.getString(ResourceIds.exo_track_role_commentary));
    }
    if ((format.roleFlags & 0x440) != 0) {
      roleLabel =
          joinNonEmpty(
              roleLabel, resources.getString(ResourceIds.exo_track_role_closed_captions));
    }
    return roleLabel;
  }

  private String getResolutionLabel(Format format) {
    return format.width == -1 || format.height == -1
        ? ""
        : resources.getString(ResourceIds.exo_track_resolution, format.width, format.height);
  }

  private String getBitrateLabel(Format format) {
    return format.bitrate == -1
        ? ""
        : resources.getString(ResourceIds.exo_track_bitrate, format.bitrate / 1000000f);
  }

  private String getTrackLabel(Format format) {
    String trackName = joinNonEmpty(getLanguageLabel(format), getRoleLabel(format));
    // Language and role come first; the format's own label is used only when both are empty.
    return TextUtils.isEmpty(trackName) ? getPlainLabel(format) : trackName;
  }

  private String getPlainLabel(Format format) {
    return TextUtils.isEmpty(format.label) ? "" : format.label;
  }

  private String getLanguageLabel(Format format) {
    if (TextUtils.isEmpty(format.language) || "und".equals(format.language)) {
      return "";
    }

    // From API 21 the value is parsed as a BCP 47 tag, so a value like en-US keeps its region;
    // earlier versions treat the whole string as a language code.
    Locale languageLocale =
        Util.SDK_INT >= 21
            ? Locale.forLanguageTag(format.language)
            : new Locale(format.language);
    Locale defaultLocale = Util.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.DISPLAY) : Locale.getDefault();

    String languageName = languageLocale.getDisplayName(defaultLocale);
    if (TextUtils.isEmpty(languageName)) {
      return "";
    }

    try {
      // Uppercases the first code point rather than the first char, so a name that begins with a
      // surrogate pair is not split.
      int firstCodePointLen = languageName.offsetByCodePoints(0, 1);
      languageName = languageName.substring(0, firstCodePointLen).toUpperCase(defaultLocale)
              + languageName.substring(firstCodePointLen);
    } catch (IndexOutOfBoundsException e) {
      // Keep the name as it is.
    }
    return languageName;
  }

  private String getChannelLabel(Format format) {
    int channelCount = format.channelCount;
    if (channelCount == -1 || channelCount < 1) {
      return "";
    }
    // Counts of 3, 4, 5 and above 8 fall to the generic surround label.
    switch (channelCount) {
      case 1:
        return resources.getString(ResourceIds.exo_track_mono);
      case 2:
        return resources.getString(ResourceIds.exo_track_stereo);
      case 6:
      case 7:
        return resources.getString(ResourceIds.exo_track_surround_5_point_1);
      case 8:
        return resources.getString(ResourceIds.exo_track_surround_7_point_1);
      default:
        return resources.getString(ResourceIds.exo_track_surround);
    }
  }

  // Returns 2 for video, 1 for audio, -1 if unknown.
  private static int getTrackType(Format format) {
    // Tries the sample MIME type, then the codec strings, then whether width or height is known,
    // then whether channel count or sample rate is known; any other type value from MimeTypes,
    // such as text, is returned unchanged and reaches the else branch in getLabel.
    int trackType = MimeTypes.getTrackType(format.sampleMimeType);
    if (trackType != -1) {
      return trackType;
    } else if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
      return 2;
    } else if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
      return 1;
    } else if (format.width != -1 || format.height != -1) {
      return 2;
    } else if (format.channelCount != -1 || format.sampleRate != -1) {
      return 1;
    }
    return -1;
  }

  /**
   * Folds from the left, so non-empty items a, b and c become format(format(a, b), c) with the
   * list pattern; items must be non-null, which holds because every helper returns an empty string
   * instead of null.
   */
  private String joinNonEmpty(String... items) {
    String itemList = "";
    for (String item : items) {
      if (item.length() > 0) {
        if (TextUtils.isEmpty(itemList)) {
          itemList = item;
        } else {
          itemList = resources.getString(ResourceIds.exo_item_list, itemList, item);
        }
      }
    }
    return itemList;
  }
}
