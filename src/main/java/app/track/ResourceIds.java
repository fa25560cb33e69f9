/*
 * Holds fixed integer ids for string resources as static constants, which TrackNameProvider passes
 * to Resources.getString to build and join track labels. The values are used exactly as written,
 * so each must equal the id that the packaged app resources assign to that string; if one differs,
 * getString returns another string or throws Resources.NotFoundException.
 */
package app.track;

/**
 * Abstract and holding only static fields, so no instance is created directly and the ids are read
 * through the class name.
 */
public abstract class ResourceIds {

    public static final int exo_controls_cc_disabled_description = 2131820698;
    public static final int exo_controls_cc_enabled_description = 2131820699;
    public static final int exo_controls_custom_playback_speed = 2131820700;
    public static final int exo_controls_fastforward_description = 2131820701;
    public static final int exo_controls_fullscreen_enter_description = 2131820702;
    public static final int exo_controls_fullscreen_exit_description = 2131820703;
    public static final int exo_controls_hide = 2131820704;
    public static final int exo_controls_next_description = 2131820705;
    public static final int exo_controls_overflow_hide_description = 2131820706;
    public static final int exo_controls_overflow_show_description = 2131820707;
    public static final int exo_controls_pause_description = 2131820708;
    public static final int exo_controls_play_description = 2131820709;
    public static final int exo_controls_playback_speed = 2131820710;
    public static final int exo_controls_previous_description = 2131820711;
    public static final int exo_controls_repeat_all_description = 2131820712;
    public static final int exo_controls_repeat_off_description = 2131820713;
    public static final int exo_controls_repeat_one_description = 2131820714;
    public static final int exo_controls_rewind_description = 2131820715;
    public static final int exo_controls_seek_bar_description = 2131820716;
    public static final int exo_controls_settings_description = 2131820717;
    public static final int exo_controls_show = 2131820718;
    public static final int exo_controls_shuffle_off_description = 2131820719;
    public static final int exo_controls_shuffle_on_description = 2131820720;
    public static final int exo_controls_stop_description = 2131820721;
    public static final int exo_controls_time_placeholder = 2131820722;
    public static final int exo_controls_vr_description = 2131820723;
    /**
     * Format string taking two arguments, the list built so far and the next item; joinNonEmpty
     * applies it once for each non-empty item after the first.
     */
    public static final int exo_item_list = 2131820733;
    /**
     * Takes one float argument, the bitrate in megabits per second, for example 2.5 for a bitrate
     * of 2500000.
     */
    public static final int exo_track_bitrate = 2131820734;
    public static final int exo_track_mono = 2131820735;
    /**
     * Takes width then height as two integer arguments.
     */
    public static final int exo_track_resolution = 2131820736;
    public static final int exo_track_role_alternate = 2131820737;
    public static final int exo_track_role_closed_captions = 2131820738;
    public static final int exo_track_role_commentary = 2131820739;
    public static final int exo_track_role_supplementary = 2131820740;
    public static final int exo_track_selection_auto = 2131820741;
    public static final int exo_track_selection_none = 2131820742;
    public static final int exo_track_selection_title_audio = 2131820743;
    public static final int exo_track_selection_title_text = 2131820744;
    public static final int exo_track_selection_title_video = 2131820745;
    public static final int exo_track_stereo = 2131820746;
    public static final int exo_track_surround = 2131820747;
    /**
     * Chosen by getChannelLabel for six or seven channels; eight channels use the next constant,
     * and other counts above two use exo_track_surround.
     */
    public static final int exo_track_surround_5_point_1 = 2131820748;
    public static final int exo_track_surround_7_point_1 = 2131820749;
    /**
     * Returned by getLabel when every fragment for the track came out empty.
     */
    public static final int exo_track_unknown = 2131820750;
    public static final int status_bar_notification_info_overflow = 2131820919;

}
