package com.startapp.android.publish.video;

/**
 * Stand-in for the StartApp SDK's listener of rewarded videos.
 */
public interface VideoListener {
	void onVideoCompleted();
}
