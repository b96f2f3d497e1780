package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.video.VideoListener;

/**
 * Stand-in for the StartApp SDK's ad (an ad service, not rebuilt here): no network; it keeps in
 * memory the mode of the ad loaded and not yet shown, and reports each step to the listeners.
 */
public class StartAppAd extends Ad {
	public enum AdMode { OFFERWALL, FULLPAGE, REWARDED_VIDEO }

	private AdMode loaded;
	private VideoListener videoListener;

	public StartAppAd(Context context) { }

	public void loadAd(AdEventListener listener) {
		loadAd(AdMode.FULLPAGE, listener);
	}

	public void loadAd(AdMode adMode, AdEventListener listener) {
		loaded = adMode;
		listener.onReceiveAd(this);
	}

	public boolean isReady() {
		return loaded != null;
	}

	public void setVideoListener(VideoListener listener) {
		videoListener = listener;
	}

	/** Shows the loaded ad and uses it up; a rewarded video plays through to its end. */
	public void showAd() {
		AdMode shown = loaded;
		loaded = null;
		if (shown == AdMode.REWARDED_VIDEO && videoListener != null) {
			videoListener.onVideoCompleted();
		}
	}

	public void showAd(AdDisplayListener listener) {
		if (isReady()) {
			listener.adDisplayed(this);
			showAd();
		} else {
			listener.adNotDisplayed(this);
		}
	}

	public void close() {
		loaded = null;
	}

	public void onPause() { }

	public void onResume() { }
}
