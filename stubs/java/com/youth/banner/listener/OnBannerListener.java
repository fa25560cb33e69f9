// Stand-in for the youth banner library (com.youth.banner), which is not served by Maven
// Central: a small local version of the calls the app makes.
package com.youth.banner.listener;

/**
 * Called with the index of the banner image the user tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
