// Stand-in for the Google VR SDK's video widget (com.google.vr.sdk.widgets.video), which is not
// served: the events a VrVideoView reports to its screen. The methods do nothing by default.
package com.google.vr.sdk.widgets.video;

/** Receives the load, frame, click, display-mode and completion events of a VrVideoView. */
public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }
}
