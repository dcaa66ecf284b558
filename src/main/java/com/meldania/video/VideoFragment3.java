/*
 * Plays a video from the fragment argument "url" and picks the route from the lowercased "key"
 * argument; most routes end by handing a URL to an external ACTION_VIEW activity and finishing the
 * host activity. A "dealer" key means url holds HTML. On API 11+ the src of its first source
 * element is opened externally; otherwise, or if that parse fails, the HTML is shown in the
 * WebView. "live" keys load the url with screen-size parameters, "3rd" keys build an MP4 address
 * from the mediaid query value, and "vevo" or unmatched keys are opened as given. While the
 * WebView loads, each request is passed to urlIntercepted, which opens a matching MP4 externally.
 */
package com.meldania.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.meldania.R;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.ProgressDialogCustom;
import com.meldania.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/***
 * Shows videos embedded in a web page.
 */
public class VideoFragment3 extends Fragment {

	VideoView myVideoView;
	ProgressDialogCustom loadingIndicator;
	WebView webview;
	private Activity activity;
	/**
	 * Set to false by onPageStarted and by each overridden URL, and back to true only when
	 * onPageFinished sees a load that was not redirected.
	 */
	boolean loadingFinished = true;
	/**
	 * Set when a URL override arrives while a page is still loading; the next onPageFinished
	 * clears it instead of ending the load.
	 */
	boolean redirect = false;

	@Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Kept for dialogs, assets, system services, runOnUiThread and finish().
        this.activity = activity;
    }
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		webview = new WebView(activity);  
		
		// Both arguments must be present; for "dealer" keys url carries HTML markup rather than an
		// address.
		final String url = this.getArguments().getString("url");
		final String key = this.getArguments().getString("key");
		
		PrintLog.print("VideoFragment", "KEY: " + key);
		PrintLog.print("VideoFragment", "URL: " + url);
		
		final View rootView =inflater.inflate(R.layout.webview, container, false);

		webview = (WebView) rootView.findViewById(R.id.webView1);
		
		myVideoView = (VideoView) rootView.findViewById(R.id.videoView1);
		
		loadingIndicator = new ProgressDialogCustom(activity);
		loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingIndicator.setCancelable(false);
		loadingIndicator.setMessage("Loading...");
		// Shown as non-cancelable until a page callback, an error or a hand-off dismisses it.
		loadingIndicator.show();

		/**
		 * Dealer parse start
		 */
		if(key.toLowerCase().contains("dealer") && Build.VERSION.SDK_INT >= 11) {
			try {
				// Jsoup.parse treats the string as HTML. If there is no source element, get(0)
				// throws, the exception is logged, and the code falls through to the WebView
				// route.
				org.jsoup.nodes.Document doc = Jsoup.parse(url);
				Elements buttons = doc.select("source");
				String parse = buttons.get(0).attr("src");
				PrintLog.print("VideoFragment", "PARSE "+parse);
				displayVideoViewWithUrl(parse);
				// Returns early, so the WebView is never configured when the external hand-off
				// succeeds.
				return rootView;
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "PARSE "+e.toString());
			}
		}
		/**
		 * Dealer parse end
		 */
		
		
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) rootView, typeface, false);
		
		webview.setWebChromeClient(new WebChromeClient());
		
		WebSettings settings = webview.getSettings();
        
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        
        if (Build.VERSION.SDK_INT < 16) {
        	settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        
	
        try {
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        // -1 is WebSettings.LOAD_DEFAULT. An exception from these setters is printed and setup
        // continues.
        settings.setCacheMode(-1);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

        

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setInitialScale(1);
        // Initial scale is a percentage: 720/720 from getScale() gives 100.
        webview.setInitialScale(getScale());
     
        webview.setWebViewClient(new WebViewClient() {
   
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingFinished = false;
				super.onPageStarted(view, url, favicon);
				
			}

             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // A navigation before the current page finished counts as a redirect. The target is
             // loaded into this WebView, and returning true stops default handling.
             if(!loadingFinished) {
                 redirect = true;
             }

             loadingFinished = false;
             webview.loadUrl(url);
             return true;
             }

             @Override
             public void onPageFinished(WebView view, String url)
             {
            	 // After a redirect, the first onPageFinished only clears redirect, so the spinner
            	 // waits for the redirected page.
            	 if(!redirect){
                     loadingFinished = true;
                 }

                 if(loadingFinished && !redirect){
                     // Dismisses only for "live" or "dealer" keys, the ones whose route shows a
                     // page here.
                     if (loadingIndicator.isShowing() && loadingIndicator != null && (key.toLowerCase().contains("live") || key.toLowerCase().contains("dealer"))) {
	            		 loadingIndicator.dismiss();
	                 }
            	 } else {
            		 redirect = false;
            	 }

             }
             
             @Override
            public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
		    	// A page error ends the loading state so the spinner does not wait for a failed
		    	// page.
		    	if (loadingIndicator.isShowing() && loadingIndicator != null) {
       		 		loadingIndicator.dismiss();
    				}
		    }
             
             
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Every request the WebView makes is checked for a playable MP4. The default
				// response is returned, so the page itself loads normally.
				PrintLog.print("VideoFragment", "INTERCEPT: "+url);
					urlIntercepted(url, view);
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				// shouldInterceptRequest(WebView, String) exists from API 11, so older devices
				// check each loaded resource here instead.
				if (Build.VERSION.SDK_INT < 11) {
					PrintLog.print("VideoFragment", "INTERCEPT: "+url);
					urlIntercepted(url, view);
				}
			}
			
         });
		
        // Reached for dealer keys on API below 11 or when the source parse failed. The HTML is
        // placed in a centered body with a hidden input holding System.currentTimeMillis(), so the
        // markup differs on every load.
        if(key.toLowerCase().contains("dealer")) {
    		String parse = "<!DOCTYPE html><html><style>div{text-align: center;}</style><body>"+url+"</body><input type=\"hidden\" value="+System.currentTimeMillis()+"/></html>";
    		PrintLog.print("VideoFragment", parse);
    		try {
    			webview.loadDataWithBaseURL(null, parse, "text/html", "utf-8", null);
    		} catch (Exception e) {
    			PrintLog.print("VideoFragment", "failed to load data "+e.toString());
			}
    	} else
        if(key.toLowerCase().contains("vevo")) {
			
			try {
				loadingIndicator.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
                           activity.finish();
			} catch (Exception e) {
				Constants.showToastLongTime(activity,"Unable to play this video");
			}
			
		}else if(key.toLowerCase().contains("live")){

			PrintLog.print("VideoFragment", "loading live video");
			
			// Lets the user close the spinner while the live page loads.
			loadingIndicator.setCancelable(true);
			
			int scrWidth = getScreenWidth();
			// Expects url to already have a query; with width 720, "…?id=5" becomes
			// "…?id=5&w=720&h=720", and the height also uses the width.
			String loadUrl = url+"&w="+scrWidth;
			loadUrl += "&h="+scrWidth;
			try {
				PrintLog.print("VideoFragment", loadUrl);
				webview.loadUrl(loadUrl);
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "failed to load data "+e.toString());
			}
			
			
			
		}else if(key.toLowerCase().contains("3rd")) {
			
			// Precondition: a mediaid parameter whose first value contains a hyphen. For
			// "ab-cd-ef" the path uses "ab" and "cd", and the file name uses the full id.
			Map<String, List<String>> params = getQueryParams(url);
			List<String> mediaIds = params.get("mediaid");
			String mediaId = mediaIds.get(0);
			
			String[] values = mediaId.split("-");
			
			String parse = "http://media-store.example/" +values[0]+"/"+values[1]+"/streams/"+mediaId +"_sd-en-cu-mg.mp4";
			
			
			PrintLog.print("VideoFragment", parse);
			displayVideoViewWithUrl(parse);
			
		}else{
			PrintLog.print("VideoFragment", "loading other video (mostly 3rd party parsing failed ones");
			// On failure to start an activity, a toast is shown and this fragment stays.
			try {
				PrintLog.print("VideoFragment", url);
				loadingIndicator.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
                           activity.finish();
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "failed to load data "+e.toString());
				Constants.showToastLongTime(activity,"Unable to play this video");
			}
			
		}
	
		
		return rootView;

	}
	
	@Override
	public void onDestroyView() {
		// Dismisses the spinner so it is not left showing after the fragment's view is gone.
		if (loadingIndicator != null && loadingIndicator.isShowing()) {
			loadingIndicator.dismiss();
		}
		super.onDestroyView();
	}
	

	/**
	 * Does not play inside this fragment: it clears any spinner, opens the url in an external
	 * viewer and finishes the host activity.
	 */
	private void displayVideoViewWithUrl(String url) {
		
		if (loadingIndicator != null && loadingIndicator.isShowing()) {
			loadingIndicator.dismiss();
		}
		PrintLog.print("VideoFragment", "inside displayvideo "+url);
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(myIntent);
        activity.finish();
	}

	
	/**
	 * Returns the url itself when it is an .mp4 address containing "ds" and "live", or containing
	 * "sister"; otherwise null.
	 */
	protected String getUrlFromIntercept(String url) {
		if (url.contains("ds") && url.contains("live") && url.contains(".mp4") && url.endsWith(".mp4")) {
			return (url);
		}
		if (url.contains("sister") && url.contains(".mp4") && url.endsWith(".mp4")) {
			return (url);
		}
		return null;
	}
	
	protected void urlIntercepted(final String url, final WebView view) {
		// This tries to parse the video if intercepted
		if (url.contains("ds") && url.contains("live") && url.contains(".mp4") && url.endsWith(".mp4")) {
			PrintLog.print("VideoFragment", "INTERCEPTED MATCHES LIVE "+url);
			// shouldInterceptRequest runs off the UI thread, so both the WebView call and the
			// hand-off are posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// Blanking the page first keeps the embedded player from running after the
						// hand-off; a failure here is ignored so the hand-off still happens.
						view.loadData("", "text/html", "utf-8");
					} catch (Exception ex) {}
					displayVideoViewWithUrl(url);
				}
			});
		} else if (url.contains("sister") && url.contains(".mp4") && url.endsWith(".mp4")) {
			PrintLog.print("VideoFragment", "INTERCEPTED MATCHES SISTER "+url);
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						view.loadData("", "text/html", "utf-8");
					} catch (Exception ex) {}
					displayVideoViewWithUrl(url);
				}
			});
		}
	}
	
	/**
	 * Blanks the page with empty HTML; any exception is ignored.
	 */
	public void destroyed() {
		PrintLog.print("VideoFragment", "ondestroy called");
		try
		{
			webview.loadData("", "text/html", "utf-8");
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	public int getScreenWidth() {
		WindowManager wm  = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		try {
			// Display.getSize exists from API 13; older devices throw NoSuchMethodError and fall
			// back to getWidth/getHeight. Only the width is returned.
			display.getSize(size);
		} catch (NoSuchMethodError method) {
			size.x = display.getWidth();
		    size.y = display.getHeight();
		}
		return size.x;
	}
	
	/**
	 * Maps each decoded query name to all its decoded values in order: "v?a=1&a=2&b" gives
	 * {a=[1,2], b=[""]}.
	 */
	public static Map<String, List<String>> getQueryParams(String url) {
		try {
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			// Only the text between the first and second "?" is read; with no "?" the map is
			// empty.
			String[] urlParts = url.split("\\?");
			if (urlParts.length > 1) {
				String query = urlParts[1];
				for (String param : query.split("&")) {
					// Splitting on every "=" keeps only the second piece, so "a=b=c" stores "b".
					String[] pair = param.split("=");
					String key = URLDecoder.decode(pair[0], "UTF-8");
					String value = "";
					if (pair.length > 1) {
						value = URLDecoder.decode(pair[1], "UTF-8");
					}
					List<String> values = params.get(key);
					if (values == null) {
						values = new ArrayList<String>();
						params.put(key, values);
					}
					values.add(value);
				}
			}
			return params;
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported, so this marks an impossible case.
			throw new AssertionError(ex);
		}
	}
	
	/**
	 * Percentage of display width to screen width for setInitialScale; equal widths give 100.
	 */
	private int getScale(){
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    int width = display.getWidth();
	    Double val = new Double(width)/new Double(getScreenWidth());
	    val = val * 100d;
	     return val.intValue();
	}
	
}
