/*
 * Shows a full-screen WebView page that lists apps, loaded from URL each time the activity starts
 * with a network up. Without a network, an error dialog is shown instead, and its OK button leaves
 * the activity. Link taps in the page are never followed in the WebView. Each tap is handed to
 * another app with an ACTION_VIEW intent, and isLinkClicked blocks further hand-offs until the
 * user comes back. A progress spinner is shown when a page starts and when a link is tapped, and
 * it is closed when the page finishes, on pause or on back.
 */
package jp.maru.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class MaruAppsActivity extends Activity {
	private static final String LOADING_STRING = "Loading...";
	private static final String URL = "http://apps.example/a/";
	
	private static final String ERROR_TITLE = "エラー";
	private static final String ERROR_MESSAGE = "インターネットに接続できません。接続状況を確認してください。";
	
	private ProgressDialog spinner;
	private WebView webView;
	private AlertDialog alert;
	
	/**
	 * Set when a link is handed to another app. Cleared in onResume, or right away when no app
	 * accepts the link; while it is set, link taps are swallowed.
	 */
	private boolean isLinkClicked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//タイトルバーを隠す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setWebView calls setContentView, so it must run after requestWindowFeature, since
		// Android throws when a window feature is requested after content is added.
		setWebView();
		setAlertDialog();
	}

	@Override
	protected void onStart() {
		// Connectivity is checked again on every start, including a return from another app, and
		// the page is reloaded each time it succeeds. The null checks rebuild the dialog or
		// WebView if either is missing.
		if (!isNetworkConnected()) {
			if (alert == null) {
				setAlertDialog();
			}
			if (alert != null) {
				alert.show();				
			}
		}else{
			if (webView == null) {
				setWebView();
			}
			if (webView != null) {
				webView.loadUrl(URL);
			}
		}
		super.onStart();
	}

	private void setAlertDialog(){
		//ダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(ERROR_TITLE);
		alertDialogBuilder.setMessage(ERROR_MESSAGE);
 
		//ポジティブボタン
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// onBackPressed also stops any page load and closes the spinner before finishing the
			// activity.
			alert.dismiss();		 			
			onBackPressed();
		 	}
		});
 
		alert = alertDialogBuilder.create();		
	}
	
	@Override
	protected void onResume() {
		// Lets the next link tap through after the user comes back from the app that took the
		// previous one.
		isLinkClicked = false;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// When a link tap starts another app, the spinner shown for that tap is closed here as
		// this activity goes to the background.
		dismissLoadingDialog();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		dismissLoadingDialog();
		webView.stopLoading();		
		super.onBackPressed();		
	}	
	 
	private void setWebView() {
		// Built on the application context rather than on this activity.
		webView = new WebView(this.getApplicationContext());
		webView.setWebViewClient(new MaruWebViewClient());
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setAppCacheEnabled(false);
	    // The cache follows the page's own headers, so an expired copy is fetched again.
	    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	    webView.setLayoutParams(
        		new FrameLayout.LayoutParams(
        				ViewGroup.LayoutParams.FILL_PARENT,
        				ViewGroup.LayoutParams.FILL_PARENT));
	    setContentView(webView, new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.FILL_PARENT,
              ViewGroup.LayoutParams.FILL_PARENT));						
    }
	
	private class MaruWebViewClient extends WebViewClient {
	
	    @Override
	    public boolean shouldOverrideUrlLoading(
	      WebView view,
	      String url) {
	    	// Every load the WebView would start by itself, such as a link tap, ends here, and
	    	// returning true keeps the WebView on its current page. Only the first tap since the
	    	// last resume opens anything.
	    	if (!isLinkClicked) {
	    		isLinkClicked = true;
	    		showLoadingDialog();	    		
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    		// With no component the intent stays implicit, so the system picks whichever app
	    		// takes this URL in the browsable category.
	    		intent.setComponent(null);
	    		try {
	    			startActivity(intent);
	    		} catch (ActivityNotFoundException e) {
	    			// No app takes the link, so no other screen comes to dismiss the spinner.
	    			dismissLoadingDialog();
	    			isLinkClicked = false;
	    		}
	    	}
	    	
	    	return true;
	    }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	showLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);        	
        	// Any load error except an unsupported scheme closes the activity the same way the
        	// back key does.
        	if(errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME){
        		onBackPressed();	        	
        	}
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoadingDialog();
        }
	}

	private void showLoadingDialog() {
		// A new dialog is made on every call; the one still showing is dismissed first.
		dismissLoadingDialog();
		spinner = new ProgressDialog(this);
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage(LOADING_STRING);      
		spinner.show();		
		
	}	

	/**
	 * Does nothing when no spinner has been made yet or the current one is already closed.
	 */
	public void dismissLoadingDialog(){
		if (spinner != null && spinner.isShowing()) {
			spinner.dismiss();		  
		}

	}
	
	private boolean isNetworkConnected(){
    	ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	// Only mobile and Wi-Fi are checked. Wi-Fi is asked only when mobile is absent or not
    	// CONNECTED, and a null NetworkInfo counts as not connected.
    	boolean isConnected = true;
    	if (mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) {
        	NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	if (wifiInfo == null || wifiInfo.getState() != State.CONNECTED) {
        		isConnected = false;	     
        	}
    	}
    	return isConnected;	
    }	
}
