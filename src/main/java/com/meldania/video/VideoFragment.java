/*
 * Plays the video described by its "url" and "key" arguments, choosing a route from words in the
 * lower-cased key. For a "dealer" key the url argument holds HTML markup. On Honeycomb and later,
 * the address of its first source element is handed to an external viewer and a VideoView is also
 * prepared. When that parsing fails, or on older platforms, the markup is sanitised and shown in a
 * WebView. Keys containing "vevo", and keys that match no route, open the url externally. Keys
 * containing "live" or "3rd" load it in the WebView with the screen width added as size
 * parameters. While the WebView loads, each requested address is checked, and a matching .mp4 is
 * handed to an external viewer. After a successful hand-off to an external viewer the hosting
 * activity is finished.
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
import android.media.MediaPlayer;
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
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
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
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class VideoFragment extends Fragment {

	/**
	 * Host activity, stored on attach. It is the context for views, dialogs, display lookups and
	 * UI-thread posting, and the activity finished after an external hand-off.
	 */
	private Activity activity;
	ProgressDialogCustom loadingIndicator;
	WebView webview;

	/**
	 * Together with redirect, this lets onPageFinished tell a real finish from one cut short by a
	 * redirect, so the spinner is dismissed only when the last load in a chain completes.
	 */
	boolean loadingFinished = true;
	boolean redirect = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A bare WebView is created first so that the field is set even on the VideoView path,
		// which returns before the layout's WebView is looked up.
		webview = new WebView(activity);
		
		final String url = getArguments().getString("url");
		final String key = getArguments().getString("key");

		PrintLog.print("VideoFragment", "KEY: " + key);
		PrintLog.print("VideoFragment", "URL: " + url);
		
		if(key.toLowerCase().contains("dealer") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				
				// The url argument is parsed as HTML here, not fetched. If it holds no source
				// element, get(0) throws and the catch below falls through to the WebView path.
				Elements video = Jsoup.parse(url).select("source");
				
				String videoUrl = video.get(0).attr("src");
				PrintLog.print("VideoFragment", "PARSE " + videoUrl);
				
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
					startActivity(browserIntent);
					activity.finish();
				} catch (Exception e) {
				}

				// This VideoView is prepared and returned even when the external hand-off above
				// succeeded and finish() was called.
				final View v = inflater.inflate(R.layout.videoview, container,false);
				
				final VideoView myVideoView = (VideoView) v.findViewById(R.id.videoView1);
				final MediaController mc = new MediaController(activity);
				myVideoView.setMediaController(mc);
						
				final ProgressDialogCustom loadingVideo = new ProgressDialogCustom(activity);
				loadingVideo.setMessage("Loading Video ...");
				loadingVideo.setCancelable(false);
				loadingVideo.show();

		        // Playback is requested before the listeners are set. onPrepared starts it again,
		        // dismisses the non-cancelable dialog and shows the controls with timeout 0, which
		        // keeps them visible until hidden.
		        myVideoView.setVideoURI(Uri.parse(videoUrl));
		        myVideoView.start();

				myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						try {
							PrintLog.print("VideoFragment", "PARSE 8");
							loadingVideo.dismiss();
							myVideoView.requestFocus();
							myVideoView.start();
					        mc.show(0);
						} catch (Exception e) {
						}
					}
				});
				
				myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
				     @Override 
				     public boolean onError(MediaPlayer mp, int what, int extra) { 
				    	 try {
							PrintLog.print("VideoFragment", "PARSE ERROR " + what + " / 8x");
							loadingVideo.dismiss();
						} catch (Exception e) {
						}
				    	 
				         // Returning false lets VideoView apply its default error handling once
				         // the dialog is gone.
				         return false; 
				     } 
				}); 

				PrintLog.print("VideoFragment", "PARSE 9");

				return v;
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "PARSE " + e.toString());
			}
		}

		final View v = inflater.inflate(R.layout.webview, container,false);
		webview = (WebView) v.findViewById(R.id.webView1);

		Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),"fonts/helveticaneue.ttf");
		ViewGroup viewGroup = (ViewGroup) (v);
		Util.setAppFont(viewGroup, custom_font, false);

		loadingIndicator = new ProgressDialogCustom(activity);
		loadingIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingIndicator.setCancelable(true);
		loadingIndicator.setMessage("Loading...");

		webview.setWebChromeClient(new WebChromeClient());

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(PluginState.ON);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setPluginState(PluginState.ON);
		}
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		try {
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setRenderPriority(RenderPriority.HIGH);
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		// The second call replaces the first. getScale() returns a percentage.
		webview.setInitialScale(1);
		webview.setInitialScale(getScale());
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingFinished = false;
				super.onPageStarted(view, url, favicon);
			}

			// Every navigation is loaded in this same WebView and consumed by returning true. A
			// new load that starts before the previous one finished is marked as a redirect.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				if (!loadingFinished) {
					redirect = true;
				}

				loadingFinished = false;
				webview.loadUrl(urlNewString);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Trace: page A starts, so loadingFinished is false. A redirects to B before
				// finishing, so redirect becomes true. A's finish leaves loadingFinished false and
				// clears redirect in the else branch. B's finish then sets loadingFinished and
				// dismisses the spinner.
				if (!redirect) {
					loadingFinished = true;
				}

				if (loadingFinished && !redirect) {
					if (loadingIndicator.isShowing() && loadingIndicator != null) {
						loadingIndicator.dismiss();
					}
				} else {
					redirect = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error also dismisses the spinner, so it does not stay over an error page.
				if (loadingIndicator.isShowing() && loadingIndicator != null) {
					loadingIndicator.dismiss();
				}
			}

			@SuppressLint("DefaultLocale")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

				PrintLog.print("VideoFragment", "INTERCEPT: " + url);

				// Every resource request, not just top-level pages, is checked for a direct .mp4
				// link. This runs on a WebView thread, so the check, which calls the WebView, is
				// posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						urlIntercepted(url);
					}
				});
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Before Honeycomb shouldInterceptRequest does not exist, so resource loads are
				// checked here instead, already on the UI thread.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					PrintLog.print("VideoFragment", "INTERCEPT: " + url);
					urlIntercepted(url);
				}
			}
		});

		loadingIndicator.show();

		// Dealer markup reaches this point when the VideoView path was skipped or threw.
		// Jsoup.clean keeps only the relaxed whitelist plus video and source tags with http or
		// https addresses, and the result is wrapped in a page with centred divs.
		if (key.toLowerCase().contains("dealer")) {
			String body = Jsoup.clean(url, Whitelist.relaxed()
					.addTags("video", "source")
					.addAttributes("video", "src", "controls", "autoplay", "loop", "muted", "poster", "preload", "width", "height")
					.addAttributes("source", "src", "type")
					.addProtocols("video", "src", "http", "https")
					.addProtocols("video", "poster", "http", "https")
					.addProtocols("source", "src", "http", "https"));
			// The hidden input carries the current time, so the generated page differs on every
			// call.
			String temp = "<!DOCTYPE html>"
					+ "<html>"
					+ "<style>div{text-align: center;}</style>"
					+ "<body>"
					+ body
					+ "</body>" 
					+ "<input type=\"hidden\" value=" + System.currentTimeMillis() + "/>"
					+ "</html>";

			PrintLog.print("VideoFragment", temp);

			try {
				webview.loadDataWithBaseURL(null, temp, "text/html", "utf-8", null);

			} catch (Exception e) {
				PrintLog.print("VideoFragment", "failed to load data " + e.toString());
			}

		} else if (key.toLowerCase().contains("vevo")) {

			try {
				// The spinner shown above is dismissed before the url goes to an external viewer.
				// If no activity can handle it, a toast appears instead and this screen stays
				// open.
				loadingIndicator.dismiss();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
				activity.finish();
			} catch (Exception e) {
				Constants.showToastLongTime(activity, "Unable to play this video");
			}
		} else if (key.toLowerCase().contains("live") || key.toLowerCase().contains("3rd")) {

			PrintLog.print("VideoFragment", "loading live video");

			// The width is used for both dimensions. For example, "…?id=5" on a 720-pixel screen
			// becomes "…?id=5&w=720&h=720". The url must already carry a query string, since the
			// added parameters start with "&".
			int width = getScreenWidth();
			String newURL = url + "&w=" + width;
			newURL += "&h=" + width;
			try {
				PrintLog.print("VideoFragment", newURL);

				webview.loadUrl(newURL);
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "failed to load data " + e.toString());
			}

		} else {

			PrintLog.print("VideoFragment", "loading other video (mostly 3rd party parsing failed ones");

			try {
				PrintLog.print("VideoFragment", url);

				// Keys matching no route are handed straight to an external viewer, and the
				// activity closes if that succeeds.
				loadingIndicator.dismiss();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
				activity.finish();
			} catch (Exception e) {
				PrintLog.print("VideoFragment", "failed to load data " + e.toString());
			}

		}

		return v;
	}

	protected void urlIntercepted(String url) {
		// The live rule needs "ds" and "live" anywhere in the address and ".mp4" at the end. For
		// example, ".../live/ds1/clip.mp4" matches, while ".../live/ds1/clip.mp4?t=1" does not. On
		// a match the file goes to an external viewer, the WebView is cleared with an empty page,
		// the spinner is dismissed and the activity finishes.
		if (url.contains("ds") && url.contains("live") && url.contains(".mp4") && url.endsWith(".mp4")) {

			PrintLog.print("VideoFragment", "INTERCEPTED MATCHES LIVE " + url);

			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);

				webview.loadData("", "text/html", "utf-8");
				loadingIndicator.dismiss();
				activity.finish();
			} catch (Exception e) {
			}
		} else if (url.contains("sister") && url.contains(".mp4") && url.endsWith(".mp4")) {

			PrintLog.print("VideoFragment", "INTERCEPTED MATCHES SISTER " + url);

			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);

				webview.loadData("", "text/html", "utf-8");
				loadingIndicator.dismiss();
				activity.finish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called by the host when it is destroyed. It replaces whatever the WebView shows with an
	 * empty page. A failure, such as a WebView that was never created, is ignored.
	 */
	public void destroyed() {
		PrintLog.print("VideoFragment", "ondestroy called");

		try {
			webview.loadData("", "text/html", "utf-8");
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	public int getScreenWidth() {
		int columnWidth;
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		final Display display = wm.getDefaultDisplay();
		Point outPoint = new Point();
		try {
			display.getSize(outPoint);
		} catch (NoSuchMethodError e) {
			// older platforms lack Display.getSize
			outPoint.x = display.getWidth();
			outPoint.y = display.getHeight();
		}
		// Only the horizontal size is returned, in pixels.
		columnWidth = outPoint.x;
		return columnWidth;
	}


	
	/**
	 * Splits the part between the first "?" and any later "?" on "&" and "=". It URL-decodes names
	 * and values and groups repeated names in order. For example, "p?a=1&a=2&b" gives {a=[1, 2],
	 * b=[""]}. A url without "?" gives an empty map. The AssertionError cannot occur, because
	 * UTF-8 is always supported.
	 */
	public static Map<String, List<String>> getQueryParams(String url) {
	    try {
	        Map<String, List<String>> params = new HashMap<String, List<String>>();
	        String[] urlParts = url.split("\\?");
	        if (urlParts.length > 1) {
	            String query = urlParts[1];
	            for (String param : query.split("&")) {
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
	        throw new AssertionError(ex);
	    }
	}

	/**
	 * Divides the activity display's width by getScreenWidth() and returns it as a percentage
	 * truncated by intValue(). For example, 1080 and 1080 give 100, and 540 and 1080 give 50.
	 */
	private int getScale(){
	    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    @SuppressWarnings("deprecation")
		int width = display.getWidth();
	    @SuppressWarnings("deprecation")
		Double val = new Double(width)/new Double(getScreenWidth());
	    val = val * 100d;
	    return val.intValue();
	}
}
