/*
 * Declares how a hosting activity exposes its shared StartApp ad object.
 */
package com.garverio.selfie;

import com.startapp.android.publish.StartAppAd;

public interface IMainActivity {
	public StartAppAd getStartAppAd();
}
