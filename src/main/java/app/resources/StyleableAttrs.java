/*
 * Holds integer id arrays, each paired with int constants that give positions inside that array.
 * Each constant named Array_suffix is an index into the array of the same prefix, so a lookup
 * reads array[constant]. Within every array the ids are listed in ascending order, and the index
 * constants follow the alphabetical order of their suffixes. Adding, removing or reordering an id
 * shifts every later position, so the matching constants must be renumbered in the same change.
 */
package app.resources;

/**
 * Only static members are declared, and abstract keeps the class from being instantiated on its
 * own.
 */
public abstract class StyleableAttrs {

    /**
     * Four ids in ascending order, read through the four constants below; for example
     * Circle[Circle_isRotating] is Circle[2], which is 2130969140.
     */
    public static final int[] Circle = {
            2130968775, 2130969030, 2130969140,
            2130969503
    };
    public static final int Circle_circleBackground = 0;
    public static final int Circle_firstChildPosition = 1;
    public static final int Circle_isRotating = 2;
    public static final int Circle_rotateToCenter = 3;

    public static final int[] CircleImageView = {
            2130969390
    };
    /**
     * The array above has one element, so 0 is its only valid index.
     */
    public static final int CircleImageView_name = 0;

	//Gif resources
	public static final int[] GifView= { 2130969142 };
	/**
	 * As with CircleImageView, the array has a single id, and the constant 0 is its only valid
	 * index.
	 */
	public static final int GifView_isgifimage=0;

    /**
     * Ten consecutive ids run from 2130969455 to 2130969464, so each index constant n below
     * selects 2130969455 + n; for example text_size at 6 gives 2130969461.
     */
    public static final int[] NumberProgressBar = {
            2130969455, 2130969456, 2130969457,
            2130969458, 2130969459,
            2130969460, 2130969461,
            2130969462, 2130969463,
            2130969464
    };
    public static final int NumberProgressBar_progress_current = 0;
    public static final int NumberProgressBar_progress_max = 1;
    public static final int NumberProgressBar_progress_reached_bar_height = 2;
    public static final int NumberProgressBar_progress_reached_color = 3;
    public static final int NumberProgressBar_progress_text_color = 4;
    public static final int NumberProgressBar_progress_text_offset = 5;
    public static final int NumberProgressBar_progress_text_size = 6;
    public static final int NumberProgressBar_progress_text_visibility = 7;
    public static final int NumberProgressBar_progress_unreached_bar_height = 8;
    public static final int NumberProgressBar_progress_unreached_color = 9;

    public static final int[] PullToRefresh = {
            2130969465, 2130969466, 2130969467,
            2130969468, 2130969469, 2130969470,
            2130969471, 2130969472, 2130969473,
            2130969474, 2130969475,
            2130969476, 2130969477, 2130969478,
            2130969479, 2130969480,
            2130969481, 2130969482,
            2130969483
    };
    /**
     * Nineteen consecutive ids back indices 0 through 18; an index of 19 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int PullToRefresh_ptrAdapterViewBackground = 0;
    public static final int PullToRefresh_ptrAnimationStyle = 1;
    public static final int PullToRefresh_ptrDrawable = 2;
    public static final int PullToRefresh_ptrDrawableBottom = 3;
    public static final int PullToRefresh_ptrDrawableEnd = 4;
    public static final int PullToRefresh_ptrDrawableStart = 5;
    public static final int PullToRefresh_ptrDrawableTop = 6;
    public static final int PullToRefresh_ptrHeaderBackground = 7;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
    public static final int PullToRefresh_ptrHeaderTextColor = 10;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
    public static final int PullToRefresh_ptrMode = 12;
    public static final int PullToRefresh_ptrOverScroll = 13;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
    public static final int PullToRefresh_ptrShowIndicator = 17;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;

    //Rounded Corners Image
    public static final int[] RoundAngleImageView = {
            2130969505, 2130969507
    };
    /**
     * roundHeight at 0 selects 2130969505, and roundWidth at 1 selects 2130969507; the two ids are
     * not adjacent.
     */
    public static final int RoundAngleImageView_roundHeight = 0;
    public static final int RoundAngleImageView_roundWidth = 1;

    //Woobooads resources
	public static final int[] com_wooboo_adlib_android_WoobooAdView = { 2130968648, 2130969493, 2130969759 };
	/**
	 * The three constants map backgroundColor, refreshInterval and textColor to positions 0, 1 and
	 * 2 of the array declared just above.
	 */
	public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor = 0;
	public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval = 1;
	public static final int com_wooboo_adlib_android_WoobooAdView_textColor = 2;

    /**
     * Eight ids, read through theme_accent_color at 0 up to theme_text_color at 7.
     */
    public static final int[] theme = {2130968576, 2130968631, 2130968938, 2130969120,
                                       2130969389, 2130969439, 2130969451, 2130969775};
    public static final int theme_accent_color=0;
    public static final int theme_appbg=1;
    public static final int theme_divider=2;
    public static final int theme_image_tint=3;
    public static final int theme_my_selector_layout=4;
    public static final int theme_play_bar_color=5;
    public static final int theme_press_color=6;
    public static final int theme_text_color=7;


    //wheel view
    public static final int[] wheelview = {2130968939, 2130969084, 2130969761,
            2130969762}
            ;
	/**
	 * dividerColor at index 0 selects 2130968939, and textColorOut at 3 selects 2130969762, the
	 * last element.
	 */
	public static final int wheelview_dividerColor = 0;
	public static final int wheelview_gravity = 1;
	public static final int wheelview_textColorCenter = 2;
	public static final int wheelview_textColorOut = 3;
}
