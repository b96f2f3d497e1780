package com.garverio.selfie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's side of Cordova's bridge: starts MainActivity and calls plugins as cordova.exec does.
 * A result reads as Cordova encodes it: S (success) or F, 1 if the callback is kept, the status,
 * then the payload (s before a string, JSON as it is).
 */
public class Page {
	public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	public final SystemWebView webView =
			(SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	private final ExposedJsApi bridge;
	private final int secret;
	private final List<String[]> received = new ArrayList<>();
	private int calls;

	public Page() {
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
		JsPromptResult prompt = new JsPromptResult(result -> { });
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, shadowOf(webView).getLastLoadedUrl(), "", "gap_init:0", prompt);
		secret = Integer.parseInt(prompt.getStringResult());
	}

	/** cordova.exec(service, action, args): the results that reach its callback within the wait. */
	public List<String> exec(String service, String action, String args, long waitMillis) throws Exception {
		String callbackId = service + ++calls;
		receive(bridge.exec(secret, service, action, callbackId, args));
		return answers(callbackId, waitMillis);
	}

	/** The results that reach an earlier call's callback within the wait; its id is the service, then the call's number from 1. */
	public List<String> answers(String callbackId, long waitMillis) throws Exception {
		long end = System.currentTimeMillis() + waitMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			receive(bridge.retrieveJsMessages(secret, false));
			List<String> results = new ArrayList<>();
			for (String[] message : received) {
				if (message[1].equals(callbackId)) {
					results.add(message[0] + " " + message[2]);
				}
			}
			if (!results.isEmpty() || System.currentTimeMillis() >= end) {
				return results;
			}
			Thread.sleep(20);
		}
	}

	public List<String> exec(String service, String action, String args) throws Exception {
		return exec(service, action, args, 0);
	}

	/** An ad plugin's message {"adType": adType, "result": result} as the page reads it. */
	public static String ad(String status, String adType, Object result) {
		return status + " {\"adType\":\"" + adType + "\",\"result\":" + (result instanceof String ? "\"" + result + "\"" : result) + "}";
	}

	/** Splits Cordova's "length message" list into {status, callbackId, payload}. */
	private void receive(String encoded) {
		for (int i = 0; encoded != null && i < encoded.length(); ) {
			int space = encoded.indexOf(' ', i);
			int end = space + 1 + Integer.parseInt(encoded.substring(i, space));
			received.add(encoded.substring(space + 1, end).split(" ", 3));
			i = end;
		}
	}
}
