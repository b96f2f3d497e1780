package com.prividor.cordova.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object over HTTP GET for the single action "load" and returns it to JavaScript.
 */
public class JSONPlugin  extends CordovaPlugin {

	private static final String LOG_TAG = "JSONPlugin";
	/**
	 * Holds the context of the latest execute call. A load's result goes to the context of its own
	 * call, taken when the load starts.
	 */
	protected CallbackContext currentCallbackContext;
	
    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        
		Log.d(LOG_TAG, "initialize");
    }
    
	public void callbackSuccess(JSONObject result) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
	}

	public void callbackFailure(Object result) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, result.toString()));
	}

	public void sendPluginResult(PluginResult result) {		
		currentCallbackContext.sendPluginResult(result);
	}

	
	/**
     * Executes the request and returns PluginResult.
     *
     * @param action            The action to execute.
     * @param inputs              The exec() arguments, wrapped with some metadata.
     * @param callbackContext    The callback context used when calling back into JavaScript.
     * @return                    Always true.
     * @throws JSONException
     */
	@Override
	public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException {

		Log.d(LOG_TAG, "execute: " + action + ", inputs:" + inputs);

		// The url is read before the context is stored. A missing "url" key throws JSONException
		// out of execute, with no callback sent.
		final JSONObject data = inputs.optJSONObject(0);
		final String url = data.getString("url");

		currentCallbackContext = callbackContext;

		try {
			if (action.equals("load")) {
				load(url);
			}
			else {
		        // Unknown actions answer INVALID_ACTION, yet execute still returns true.
		        sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
	        }
		} catch (Exception e) {
			sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
		}

		return true;
	}

	public boolean load(final String url) {
		Log.d(LOG_TAG, "load: " + url);
		final CallbackContext callbackContext = currentCallbackContext;

        // The fetch runs on a new background thread because Android forbids network access on the
        // main thread. load returns before the result exists.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
				new Thread(new Runnable() {
		            @Override
		            public void run() {
	    				try
	    				{
	    					String json = getJSON(url);
	    					// getJSON returns null on any non-200/201 status or I/O error. The
	    					// JSONObject constructor then throws, and the caller receives a
	    					// failure whose payload is the string "false".
	    					callbackContext.success(new JSONObject(json));
	    				}
	    				catch(Exception ex) {
	    					ex.printStackTrace();
	    					callbackContext.error("false");
	    				}
		            }
		            
				}).start();
			}
        });

		return true;
	}
	
	
	public String getJSON(String url) {		
		HttpURLConnection c = null;
	    // In milliseconds. This applies separately to connecting and to each blocking read, not to
	    // the whole request.
	    int TIMEOUT_VALUE = 5000;
	
	    try {
	        URL u = new URL(url);
	        c = (HttpURLConnection) u.openConnection();
	        c.setRequestMethod("GET");
	        c.setRequestProperty("Content-length", "0");
	        c.setUseCaches(false);
	        c.setAllowUserInteraction(false);
	        c.setConnectTimeout(TIMEOUT_VALUE);
	        c.setReadTimeout(TIMEOUT_VALUE);
	        c.connect();
	        int status = c.getResponseCode();
	
	        switch (status) {
	            // Only these two codes return a body. All others fall through to return null.
	            case HttpURLConnection.HTTP_OK:
	            case HttpURLConnection.HTTP_CREATED:
	                BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
	                StringBuilder sb = new StringBuilder();
	                String line;
	                while ((line = br.readLine()) != null) {
	                    // readLine drops line terminators, so "a\r\nb" becomes "a\nb\n".
	                    sb.append(line+"\n");
	                }
	                br.close();
	                return sb.toString();
	        }
	
	    } catch (MalformedURLException ex) {
			Log.d(LOG_TAG, "ex1: " + ex);
	    } catch (IOException ex) {
			Log.d(LOG_TAG, "ex2: " + ex);
	    } finally {
	       // This also runs after the successful return inside the switch.
	       if (c != null) {
	          try {
	              c.disconnect();
	          } catch (Exception ex) {
				  Log.d(LOG_TAG, "ex3: " + ex);
	          }
	       }
	    }
	    return null;
	}
	
}
