/*
 * SpotLoader fetches image contents for the Spot views registered with it and handles taps on
 * them. After startLoading, one shared background thread calls refresh_main every second.
 * refresh_main first obtains a session key, after trying to read the advertising-ID state, and
 * then, when the refresh interval has passed, requests a banner list for each spot's index and
 * loads each listed image, handing it to the matching spot through contentLoaded. A tap goes
 * through processTouchSpot, which may show an expand dialog and load its image, and sends a click
 * request whose Location header becomes the landing URL; a tap on the dialog image then sends a
 * second click request before that URL is opened. The session key, advertising state, index slots
 * and image cache are static and shared by every loader, while _activeTasks holds the futures that
 * stopLoading cancels.
 */
package jp.maru.mrd;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SpotLoader  {
	/**
	 * Bounds in seconds for setRefreshInterval, which rejects any value outside them.
	 */
	public static final int REFRESH_INTERVAL_MIN = 10;
	public static final int REFRESH_INTERVAL_MAX = 1200;
	public static final String VERSION = "2.0.0";
	
	/**
	 * Receives the wrapped jump URL built by wrapLpURL; the default URLOpenerImpl starts an
	 * activity, and setURLOpener replaces it but rejects null.
	 */
	public interface URLOpener {
		public void openURL(String s);
	}
	
	/**
	 * Returning false makes processTouchSpot stop before the tap is debounced or sent; if the
	 * listener throws, the exception is printed and true is used.
	 */
	public interface WillHandleTapOnSpotListener {
		boolean willHandleTapOnSpot(Spot handler);
	}

	/**
	 * Consulted only for contents without an expand URL, on the UI thread after the click request
	 * returned a landing URL; false skips opening it.
	 */
	public interface WillOpenURLListener {
		boolean willOpenURL(String url, Spot handler);
	}

	/**
	 * Consulted after the second click request completes and the active dialog has been dismissed;
	 * false skips opening the landing URL.
	 */
	public interface WillOpenURLAfterOpenDialogListener {
		boolean willOpenURLAfterOpenDialog(String url, Spot handler);
	}

	/**
	 * Called synchronously from processTouchSpot after the dialog is built and before it is shown.
	 */
	public interface DialogDidCreatedListener {
		void dialogDidCreated(Dialog dialog, Spot handler);
	}

	/**
	 * Called synchronously right after dialog.show() in processTouchSpot.
	 */
	public interface DialogDidShowListener {
		void dialogDidShow(Dialog dialog, Spot handler);
	}

	/**
	 * Called before processTouchDialog handles a tap on the dialog image.
	 */
	public interface WillHandleDialogClickedListener {
		void willHandleDialogClicked(Dialog dialog, Spot handler);
	}

	/**
	 * Called before the dialog state is cleared and the dialog dismissed.
	 */
	public interface WillHandleDialogCloseButtonClickedListener {
		void willHandleDialogCloseButtonClicked(Dialog dialog, Spot handler);
	}
	
	/**
	 * single daemon thread shared by all loaders
	 */
	private static ScheduledExecutorService _sharedScheduler;
	static {
		// Daemon threads do not keep the process alive; with a pool of one, every task of every
		// loader (refresh ticks, clicks, image loads) runs one after another, so a slow task such
		// as the 10 s advertising-ID wait delays all the others.
		ThreadFactory tf = new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}
		};
		_sharedScheduler = Executors.newScheduledThreadPool(1, tf);
	}

	/**
	 * Seconds between banner list fetches; default 30, multiplied by 1000 where compared with
	 * millisecond timestamps.
	 */
	private int _refreshInterval = 30;
	/**
	 * Millisecond time of the last fetch; 0 makes the next tick fetch at once, which is how
	 * refresh() and stopLoading force it.
	 */
	private long _lastRefreshed = 0;
	/**
	 * Volatile because it is written on the caller's thread and read on the scheduler thread and
	 * in UI callbacks.
	 */
	private volatile boolean _isStarted = false;
	/**
	 * Earliest time and failure count for the session key request backoff.
	 */
	private long _nextRetryLoadSessionKey = 0;
	private int _numRetryLoadSessionKey = 0;
	/**
	 * Earliest time and attempt count for the advertising-ID lookup; refresh_main stops trying
	 * once the count passes 4.
	 */
	private long _nextRetryLoadPlayServices = 0;
	private int _numRetryLoadPlayServices = 0;
	/**
	 * Time of the last accepted tap; taps within 1000 ms of it are ignored.
	 */
	private long _lastTouched = 0;
	private final String _mediaCode;
	private URLOpener _urlOpener = new URLOpenerImpl(this);
	private Drawable _dialogBackgroundImage = null;
	private Drawable _dialogCloseButtonImage = null;

	/**
	 * Future of the running ClickAgent; set to null when its result callback finishes, and a
	 * non-null, unfinished value blocks new taps and defers dialog taps.
	 */
	private Future<?> _pendingClickResult = null;
	/**
	 * State of the dialog currently shown: its landing URL (null until a click result arrives),
	 * the image-loading task, the tapped spot and its content.
	 */
	private Dialog _activeDialog = null;
	private String _activeDialogLpURL = null;
	private Runnable _activeDialogImageRunnable = null;
	private Spot _activeDialogTouchedSpot = null;
	private SpotContent _activeDialogSpotContent = null;
	/**
	 * Both the monitor guarding the deferred dialog tap and _pendingClickResult handoff, and the
	 * holder of that deferred tap.
	 */
	private DialogClickPendingProcessHolder _dialogClickPendingProcess = null;
	
	final private Activity _activity; 
	private final Context _appContext;
	private final Handler _appHandler;
	private final PowerManager _powerManager;
	private final KeyguardManager _keyguardManager;

	/**
	 * Spot to slot wrapper, compared by identity; every access goes through methods synchronized
	 * on this loader or blocks synchronized on it.
	 */
	private IdentityHashMap<Spot, _HandlerWithIndex> _handlersMap;
	/**
	 * Task key to future, synchronized because it is touched from the UI thread and the scheduler
	 * thread; each task removes its own entry when it starts (subtaskStarted), so after that
	 * stopLoading can no longer cancel it.
	 */
	private Map<Object, Future<?>> _activeTasks;
	
	private DialogImageLoaderResultListener _dialogImgLoaderListener;
	private DialogClickAgentResultListener _dialogClickentListener;
	
	private WillHandleTapOnSpotListener _willHandleTapOnSpotListener;
	private WillOpenURLListener _willOpenURLListener;
	private WillOpenURLAfterOpenDialogListener _willOpenURLAfterOpenDialogListener;
	private DialogDidCreatedListener _dialogDidCreatedListener;
	private DialogDidShowListener _dialogDidShowListener;
	private WillHandleDialogClickedListener _willHandleDialogClickedListener;
	private WillHandleDialogCloseButtonClickedListener _willHandleDialogCloseButtonClickedListener;
	
	/**
	 * Static, so one session key serves every loader; once set, refresh_main skips the whole
	 * key-loading step.
	 */
	private static String _sessionKey = null;
	/**
	 * Null while the advertising-ID state is unknown; refresh_main keeps retrying the lookup only
	 * while it is null.
	 */
	private static Boolean _shouldLimitAdTracking = null;
	private static String _advertisingId = null;
	
	/**
	 * Private copy sent as a request header with each banner list request.
	 */
	private HashMap<String, String> _userAttributes;
	
	/*
	 * index slots shared by all loaders; each spot holds one slot while it is
	 * registered.
	 */

	private static final int _MAX_INDEX = 49;

	/**
	 * One flag per slot 0 to 49; a set flag means some spot in some loader holds that slot.
	 */
	private static final boolean[] _sharedIndexSpaces = new boolean[_MAX_INDEX + 1];

	/**
	 * Takes the lowest free slot and marks it held; returns -1 when all 50 are taken.
	 */
	private static synchronized int _findAndHoldFreeIndex() {
		for (int i = 0; i <= _MAX_INDEX; i++) {
			if (!_sharedIndexSpaces[i]) {
				_sharedIndexSpaces[i] = true;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clears the flag without checking it; callers pass only a slot they hold.
	 */
	private static synchronized void _releaseIndex(int index) {
		_sharedIndexSpaces[index] = false;
	}

	/**
	 * the default constructor.
	 * 
	 * this will reject that mediaCode DOES NOT match following regexp.
	 * <code>^[\\w\\.\\-]{2,63}$</code>
	 * 
	 * @param mediaCode
	 *            a required non-null media code of your app.
	 * @param context
	 *            a required non-null context. this will be got application
	 *            context.
	 */
	public SpotLoader(String mediaCode, Activity context) {
		// Same check as isValidMediaCode; the message appends the rejected code.
		if (!isValidMediaCode(mediaCode)) {
			throw new IllegalArgumentException("Incorrect mediaCode was given"
					+ mediaCode);
		}

		if (context == null) {
			throw new IllegalArgumentException("Null appContext was given");
		}

		this._activity = context;
		this._mediaCode = mediaCode;
		// Runnables posted to this handler (URL opening, dialog image delivery, end actions) run
		// on the constructing thread.
		this._appHandler = new Handler(); // the current thread must have a looper
		this._appContext = context.getApplicationContext();

		this._powerManager = (PowerManager) this._appContext
				.getSystemService(Context.POWER_SERVICE);
		this._keyguardManager = (KeyguardManager) this._appContext
				.getSystemService(Context.KEYGUARD_SERVICE);

		// A package lookup failure is ignored and the loader is built anyway.
		try {
			PackageManager pm = _appContext.getPackageManager();
			HttpAgent.registerPackageInfo(pm.getPackageInfo(
					_appContext.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
		}

		// Starts small; each registered spot adds one entry.
		_handlersMap = new IdentityHashMap<Spot, _HandlerWithIndex>(5);

		IdentityHashMap<Object, Future<?>> map = new IdentityHashMap<Object, Future<?>>();
		// Identity keys let two distinct runnables that compare equal still get separate entries.
		_activeTasks = Collections.synchronizedMap(map);

		// Created once and never replaced, since it serves as a monitor.
		_dialogClickPendingProcess = new DialogClickPendingProcessHolder();
	}

	/**
	 * <code>^[\\w\\.\\-]{2,63}$</code>
	 * 
	 * @return media code is valid.
	 */
	public static boolean isValidMediaCode(String mediaCode) {
		// Requires 2 to 63 characters from letters, digits, underscore, hyphen and dot; for
		// example "ab" and "my.app-1" pass, while "a" or "my app" fail.
		return mediaCode != null
				&& mediaCode.length() >= 2 
				&& mediaCode.length() <= 63
				&& mediaCode.matches("^[a-zA-Z0-9_\\-\\.]+$");
	}

	public static String optoutInformationUrl() {
		return "http://optout.example/optout/";
	}

	/**
	 * Returns false and keeps the old slot when the spot is already registered. If no slot is
	 * free, a GC is requested so finalize() of dropped loaders may release theirs before the
	 * lookup is retried, and a second failure throws. The first spot triggers refresh(), so a
	 * started loader fetches on the next tick.
	 */
	synchronized boolean putSpot(Spot spot) {
		boolean isAdded = true;
		_HandlerWithIndex handlex = _handlersMap.get(spot);
		if (handlex != null) {
			isAdded = false;
		} else {
			int index = _findAndHoldFreeIndex();
			if (index < 0) {
				System.gc();
				index = _findAndHoldFreeIndex();
				if (index < 0) {
					throw new RuntimeException(
							"IconLoader(s) have too many handler. please remove at first.");
				}
			}
			handlex = new _HandlerWithIndex(spot, index);
			_handlersMap.put(spot, handlex);

			// only for the first spot handler, start loading.
			if (_handlersMap.size() == 1) {
				refresh();
			}
		}
		return isAdded;
	}

	/**
	 * Returns the removed spot, or null if it was not registered, and frees its slot; content
	 * already delivered to the spot is left in place.
	 */
	synchronized Spot removeSpot(Spot handler) {
		_HandlerWithIndex handlex = _handlersMap.remove(handler);
		Spot removed = null;
		if (handlex != null) {
			_releaseIndex(handlex.getIndex());
			removed = handlex.handler;
		}
		return removed;
	}

	/**
	 * A value of 60, for example, is later compared as 60000 ms against the time since the last
	 * fetch.
	 */
	public void setRefreshInterval(int delay) {
		// The range is in seconds; it is multiplied by 1000 when used.
		if (delay < REFRESH_INTERVAL_MIN || delay > REFRESH_INTERVAL_MAX) {
			throw new IllegalArgumentException(
					"Refresh interval must be in range (REFRESH_INTERVAL_MIN to MAX)");
		}
		this._refreshInterval = delay;
	}

	/**
	 * Stores a copy, so later changes to the caller's map are not sent; null clears the
	 * attributes.
	 */
	public void setUserAttributes(HashMap<String, String> userAttributes) {
		if (userAttributes == null) {
			_userAttributes = null;
		} else {
			_userAttributes = new HashMap<String, String>(userAttributes);
		}
	}

	/**
	 * Returns the internal copy itself, not a new one.
	 */
	public HashMap<String, String> getUserAttributes() {
		return _userAttributes;
	}

	private boolean ensureHandleClickForSpot(Spot handler) {
		return willHandleTapOnSpot(handler);
	}

	/**
	 * If touch event is finished processing network task, runs the runnable.
	 * (null is okay).
	 * 
	 * Checks the given handler valid, and it has already content.
	 */
	synchronized void processTouchSpot(Runnable onNetworkProcessEnd, Spot handler) {

		// disable too frequent click.
		long timestampNow = System.currentTimeMillis();
		// Debounce example: if the last accepted tap was at 5000 ms and now is 5800, then 6000 >
		// 5800 and the tap is ignored. Every early exit still runs onNetworkProcessEnd so the
		// caller can restore its state.
		if (!_isStarted || this._lastTouched + 1000 > timestampNow) {
			if (onNetworkProcessEnd != null) {
				onNetworkProcessEnd.run();
			}
			return;
		}

		// While a click request is in flight, further taps are dropped.
		if (hasActiveTouchProcess()) {
			if (onNetworkProcessEnd != null) {
				onNetworkProcessEnd.run();
			}
			return;
		}
		// The listener can veto the tap; _lastTouched is set only after it agrees.
		if (!ensureHandleClickForSpot(handler)) {
			if (onNetworkProcessEnd != null) {
				onNetworkProcessEnd.run();
			}
			return;
		}

		this._lastTouched = timestampNow;

		// A spot that was never registered is a caller error; a registered spot without content
		// just ends the tap.
		_HandlerWithIndex handlex = _handlersMap.get(handler);
		if (handlex == null) {
			throw new IllegalArgumentException(
					"Handler for the given spot is not set.");
		} else if (handlex._content == null) {
			if (onNetworkProcessEnd != null) {
				onNetworkProcessEnd.run();
			}
			return;
		}

		Dialog dialog = null;
		// A dialog is shown only for content with an expand URL; its landing URL starts null so a
		// dialog tap waits for a click result or the cached one.
		if (handlex._content.getExpandURL() != null) {
			AdDialogBuilder dialogFactory = new AdDialogBuilder();
			dialog = dialogFactory.createDialog(this, handlex._content);
			this.dialogDidCreated(dialog, handler);
			this._activeDialog = dialog;
			this._activeDialogLpURL = null;
			this._activeDialogTouchedSpot = handler;
			this._activeDialogSpotContent = handlex._content;

			dialog.show();
			dialogDidShow(dialog, handler);
		}

		// The loader records the content and current-phase index seen now, so dialogImageLoaded
		// can drop the image if the spot has since received new content.
		final DialogImageLoader imgLoader = new DialogImageLoader();
		if (handlex._dialogImageContent == null
				&& handlex._content.getExpandURL() != null) {
			imgLoader.imageURL_ = handlex._content.getExpandURL();
			imgLoader._index = handlex.getIndexCurrentPhase();
			imgLoader._contentBeforeWaitingDialogImageResponse = handlex._content;
			imgLoader._handlex = handlex;
			imgLoader._targetDialog = dialog;
			imgLoader.startSending();
		}

		// With no cached landing URL a click request is sent; cached URLs exist only for expand
		// contents (see clickAgentDidReceiveLpUrl), so the else branch reuses one for the dialog.
		if (handlex._lpURL == null) {
			final ClickAgent clickent = new ClickAgent();
			clickent._parent = this;
			clickent._index = handlex.getIndexCurrentPhase();
			clickent._onEndAction = onNetworkProcessEnd;
			clickent._contentBeforeWaitingClickResponse = handlex._content;
			clickent._handlex = handlex;
			clickent._spot = handler;

			// create a runnable for sync and sharing the same context
			Runnable runnable = new Runnable() {
				public synchronized void run() {
					clickent.run();
				}
			};

			synchronized (runnable) { // For synchronizing shared objects over
										// below 2 actions
				Future<?> f = _sharedScheduler.submit(runnable);
				_activeTasks.put(clickent, f);
				_pendingClickResult = f;
			}
		} else {
			this._activeDialogLpURL = handlex._lpURL;
			if (onNetworkProcessEnd != null) {
				onNetworkProcessEnd.run();
			}
		}

		// Without a cached dialog image, a task waits for the loader's result and hands it to
		// dialogImageLoaded; with one, the cached image goes straight to the listener on the UI
		// thread.
		if (handlex._content.getExpandURL() != null) {
			if (handlex._dialogImageContent == null) {
				Runnable loadImg = new Runnable() {
					public void run() {
						DialogImageContent ctnt = imgLoader.getResult();
						subtaskStarted(this);
						dialogImageLoaded(ctnt, imgLoader);
					}
				};
				Future<?> f = _sharedScheduler.submit(loadImg);
				_activeTasks.put(loadImg, f);
				this._activeDialogImageRunnable = loadImg;
			} else {
				final DialogImageContent content = handlex._dialogImageContent;
				_appHandler.post(new Runnable() {
					public void run() {
						if (_dialogImgLoaderListener != null) {
							_dialogImgLoaderListener.didReceiveResult(content);
						}
					}
				});
			}
		}
	}

	/**
	 * Cancels any pending dialog image load first. If the click request is still pending, the
	 * dialog tap is stored and run later by the click callback; a newer stored tap replaces an
	 * older one.
	 */
	void processTouchDialog(Spot handler) {
		if (_isStarted) {
			Runnable loadImg = this._activeDialogImageRunnable;
			if (loadImg != null) {
				Future<?> task = _activeTasks.remove(loadImg);
				if (task != null) {
					task.cancel(true);
				}
				this._activeDialogImageRunnable = null;
			}

			// defer until the pending click result arrives
			synchronized (_dialogClickPendingProcess) {
				if (_pendingClickResult != null) {
					final Spot spotref = handler;
					this._dialogClickPendingProcess._pendingProcess = new Runnable() {
						public void run() {
							processTouchDialogAfterResult(spotref);
						}
					};
					return;
				}
			}

			// No pending click: the second click is sent or the failure reported immediately.
			processTouchDialogAfterResult(handler);
		}
	}

	/**
	 * A null landing URL (the click failed, or the dialog closed) is reported as a failure to the
	 * dialog listener; otherwise a DialogClickAgent is submitted with the stored URL and content.
	 */
	void processTouchDialogAfterResult(Spot handler) {

		if (_activeDialog != null && _isStarted) {
			if (_activeDialogLpURL == null) {
				if (_dialogClickentListener != null) {
					_dialogClickentListener.didFailToLoad();
				}
			} else {

				final DialogClickAgent clickent = new DialogClickAgent();
				clickent._parent = this;
				clickent._lpURL = this._activeDialogLpURL;
				clickent._spot = handler;
				clickent._content = this._activeDialogSpotContent;
				Runnable runnable = new Runnable() {
					public void run() {
						clickent.run();
					}
				};
				_sharedScheduler.submit(runnable);
			}
		}
	}

	/**
	 * a flag whether the process for the Touch event finished or not.
	 */
	public boolean hasActiveTouchProcess() {
		// True only while the click future exists and is neither cancelled nor done; the callbacks
		// set it to null once they finish.
		return (_pendingClickResult != null && !_pendingClickResult.isCancelled() && !_pendingClickResult
				.isDone());

	}

	public void setURLOpener(URLOpener opener) {
		if (opener == null) {
			throw new IllegalArgumentException("Opener cannot be null");
		}
		_urlOpener = opener;
	}

	public URLOpener getURLOpener() {
		return _urlOpener;
	}

	public void setDialogBackgroundImage(Drawable image) {
		_dialogBackgroundImage = image;
	}

	public Drawable getDialogBackgroundImage() {
		return _dialogBackgroundImage;
	}

	public void setDialogCloseButtonImage(Drawable image) {
		_dialogCloseButtonImage = image;
	}

	public Drawable getDialogCloseButtonImage() {
		return _dialogCloseButtonImage;
	}

	/**
	 * starts the periodic refresh task.
	 */
	public synchronized boolean startLoading() {
		// Returns false if already started. The tick runs 100 ms after start and then 1 s after
		// each run ends; refresh_main itself decides whether to fetch. The future is kept so
		// stopLoading can cancel it.
		if (_isStarted) {
			Log.v("mrd", "Already loading is started.");
			return false;
		}
		this._isStarted = true;

		Runnable command = new Runnable() {
			public void run() {
				refresh_main();
			}
		};
		ScheduledFuture<?> f = _sharedScheduler.scheduleWithFixedDelay(command,
				100, 1000, TimeUnit.MILLISECONDS);
		_activeTasks.put(command, f);

		return true;
	}

	/**
	 * Returns false if not started. The pending click and deferred dialog tap are cleared under
	 * their lock before tasks are cancelled; the timestamps are reset so a restart fetches at once
	 * and taps are not debounced; finally every spot is told to clear its content.
	 */
	public synchronized boolean stopLoading() {
		boolean stopped = false;
		if (_isStarted) {
			this._isStarted = false;
			synchronized (_dialogClickPendingProcess) {
				this._pendingClickResult = null;
				this._dialogClickPendingProcess._pendingProcess = null;
			}
			// Keys are copied first because entries are removed while iterating.
			Object[] keys = _activeTasks.keySet().toArray();
			for (Object key : keys) {
				Future<?> task = _activeTasks.remove(key);
				if (task != null) {
					task.cancel(true);
				}
			}
			this._activeDialogImageRunnable = null;
			this._lastRefreshed = 0;
			this._lastTouched = 0;

			clearContentAll(false);

			stopped = true;
		} else {
			Log.v("mrd", "Loading is stopped.");
		}

		return stopped;
	}

	/**
	 * Has no effect when stopped, since startLoading does not check _lastRefreshed on its own.
	 */
	public synchronized void refresh() {
		if (_isStarted) {
			this._lastRefreshed = 0;
		}
	}

	protected Activity getActivity() {
		return this._activity;
	}

	protected Spot getActiveDialogTouchedSpot() {
		return this._activeDialogTouchedSpot;
	}

	/**
	 * The listener hooks below share one pattern: with no listener the default applies, and an
	 * exception from the listener is printed and the default is used.
	 */
	protected boolean willHandleTapOnSpot(Spot handler) {
		boolean shouldHandle = true;
		if (this._willHandleTapOnSpotListener != null) {
			try {
				shouldHandle = this._willHandleTapOnSpotListener
						.willHandleTapOnSpot(handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shouldHandle;
	}

	protected boolean willOpenURL(String url, Spot handler) {
		boolean shouldOpen = true;
		if (this._willOpenURLListener != null) {
			try {
				shouldOpen = this._willOpenURLListener.willOpenURL(url,
						handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shouldOpen;
	}

	protected boolean willOpenURLAfterOpenDialog(String url, Spot handler) {
		boolean shouldOpen = true;
		if (this._willOpenURLAfterOpenDialogListener != null) {
			try {
				shouldOpen = this._willOpenURLAfterOpenDialogListener
						.willOpenURLAfterOpenDialog(url, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shouldOpen;
	}

	protected void dialogDidCreated(Dialog dialog, Spot handler) {
		if (this._dialogDidCreatedListener != null) {
			try {
				this._dialogDidCreatedListener.dialogDidCreated(dialog, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dialogDidShow(Dialog dialog, Spot handler) {
		if (this._dialogDidShowListener != null) {
			try {
				this._dialogDidShowListener.dialogDidShow(dialog, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The listener is told first, then processTouchDialog cancels the image load and sends or
	 * defers the second click.
	 */
	protected void dialogImageWasClicked(Dialog dialog, View image, Spot handler) {

		if (this._willHandleDialogClickedListener != null) {
			try {
				this._willHandleDialogClickedListener.willHandleDialogClicked(
						dialog, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.processTouchDialog(handler);
	}

	/**
	 * Clears the active dialog state before dismissing the passed dialog, so a later click result
	 * no longer sees a dialog to update.
	 */
	protected void dialogCloseButtonWasClicked(Dialog dialog, View image,
			Spot handler) {
		if (this._willHandleDialogCloseButtonClickedListener != null) {
			try {
				this._willHandleDialogCloseButtonClickedListener
						.willHandleDialogCloseButtonClicked(dialog, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this._activeDialog = null;
		this._activeDialogLpURL = null;
		dialog.dismiss();

	}

	/**
	 * Only a dialog that is still showing is cleared and dismissed.
	 */
	public void closeDialog() {
		Dialog dialog = this._activeDialog;
		if (dialog != null && dialog.isShowing()) {
			this._activeDialog = null;
			this._activeDialogLpURL = null;
			dialog.dismiss();
		}
	}

	/**
	 * Ignored while a click request is in flight; the URL is opened on the UI thread through the
	 * current URL opener.
	 */
	protected void openOptoutInfoPage() {
		if (hasActiveTouchProcess()) {
			return;
		}

		final String optoutURL = optoutInformationUrl();
		_appHandler.post(new Runnable() {
			public void run() {
				if (Config.LOG_LEVEL_ > 0)
					Log.v("mrd", "now open url: " + optoutURL);
				try {
					_urlOpener.openURL(optoutURL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the shared scheduler thread. The steps are: the advertising-ID lookup if needed,
	 * then the session key, then the interval, screen and dialog checks, and finally the banner
	 * list request. Every early return leaves the work to a later tick.
	 */
	private void refresh_main() {
		if (Config.LOG_LEVEL_ > 2)
			Log.v("mrd", "refresh_main: " + this);

		if (_sessionKey == null) {

			// The lookup runs only while the tracking state is unknown, for at most five attempts
			// (counts 0 to 4), and only when Play services are available; otherwise it goes
			// straight to the session key.
			if (_shouldLimitAdTracking == null
					&& _numRetryLoadPlayServices <= 4
					&& AdvertisingIdLoader.initPlayServicesEnabled(_appContext)) {

				long now = System.currentTimeMillis();
				if (this._nextRetryLoadPlayServices > now) {
					if (Config.LOG_LEVEL_ > 0)
						Log.v("mrd",
								"skipped:(_nextRetryLoadPlayServices:"
										+ this._nextRetryLoadPlayServices);
					return;
				}

				// The lookup runs on its own thread so it can be bounded by a 10 s join; this
				// scheduler thread waits for it.
				AdvertisingIdLoader loadIdfa = new AdvertisingIdLoader(
						this._appContext);
				Thread adIdThread = new Thread(loadIdfa);
				adIdThread.start();

				try {
					adIdThread.join(10 * 1000);
				} catch (InterruptedException e) {
					adIdThread.interrupt();
					// Backoff 1, 2, 4, 8, 16 s for counts 0 to 4, capped at the refresh interval;
					// with a 10 s interval the fifth wait is 10 s instead of 16. The count check
					// above keeps the shift small.
					long duration = (1 << this._numRetryLoadPlayServices) * 1000L;
					if (duration > this._refreshInterval * 1000L) {
						duration = this._refreshInterval * 1000L;
					}
					this._nextRetryLoadPlayServices = now + duration;
					this._numRetryLoadPlayServices++;
					return;
				}

				// After a timeout the thread is interrupted, and whatever it stored (possibly
				// null) is read below.
				if (adIdThread.isAlive()) {
					adIdThread.interrupt();
				}

				Boolean isLAT = loadIdfa.shouldLimitAdTracking();
				if (isLAT == null) {
					long duration = (1 << this._numRetryLoadPlayServices) * 1000L;
					if (duration > this._refreshInterval * 1000L) {
						duration = this._refreshInterval * 1000L;
					}
					this._nextRetryLoadPlayServices = now + duration;
					this._numRetryLoadPlayServices++;
					return;
				}

				// Stored statically, so other loaders skip the lookup too.
				_shouldLimitAdTracking = isLAT;
				_advertisingId = loadIdfa.getAdvertisingId();

			}

			// The session key request has its own backoff, independent of the lookup's.
			long now = System.currentTimeMillis();
			if (this._nextRetryLoadSessionKey > now) {
				if (Config.LOG_LEVEL_ > 0)
					Log.v("mrd",
							"skipped:(_nextRetryLoadSessionKey:"
									+ this._nextRetryLoadSessionKey);
				return;
			}

			SessKeyLoader loadSessKey = new SessKeyLoader();
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "start loading session key");

			// The result is read right after sending; a null result counts as a failed attempt.
			loadSessKey.startSending();
			String sessionKey = loadSessKey.getResult();
			if (sessionKey == null) {

				// The same backoff as for Play services: 1, 2, 4, 8 s and so on, never longer than
				// the refresh interval. The shift stops growing at 30, where an int still holds it.
				long duration = (1 << Math.min(this._numRetryLoadSessionKey, 30)) * 1000L;
				if (duration > this._refreshInterval * 1000L) {
					duration = this._refreshInterval * 1000L;
				}
				this._nextRetryLoadSessionKey = now + duration;

				// Counts 0 to 3 only back off; from the fifth failure on (count 4 and above), each
				// failure also notifies every spot through failedToLoadAll.
				if (this._numRetryLoadSessionKey > 3) {
					failedToLoadAll();
				}

				this._numRetryLoadSessionKey++;
				return;
			}

			// Set statically, so this branch is skipped by all loaders from now on.
			_sessionKey = sessionKey;
		}

		long now = System.currentTimeMillis();
		// Example: with lastRefreshed 100000 and a 30 s interval, ticks before 130000 skip. A
		// locked screen or a visible dialog also skips, without touching _lastRefreshed, so the
		// fetch is retried on the next tick.
		if (this._lastRefreshed + this._refreshInterval * 1000L > now) {
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "skipped" + ":(lastRefreshed:"
						+ this._lastRefreshed + ", interval:"
						+ this._refreshInterval + "000, now:" + now);
			return;
		} else if (!_isAppScreenOpen()) {
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "skipped. Screen is locked");
			return;
		} else if (this._activeDialog != null && this._activeDialog.isShowing()) {
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "skipped. Dialog is Showing");
			return;
		}

		// Set before the request, so even a failed request waits a full interval before the next
		// one.
		this._lastRefreshed = now;

		if (Config.LOG_LEVEL_ > 0)
			Log.v("mrd", "sess key:" + _sessionKey);

		/*
		 * Create URL to fetch content
		 */
		int[] handlerIndices = getHandlerIndices();
		// No registered spots means nothing to request.
		if (handlerIndices == null || handlerIndices.length == 0) {
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "skipped. empty handlerIndices");
			return;
		}
		try {
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "indices:" + Arrays.toString(handlerIndices));
			// Each returned stub has already started its image request during parsing; one task
			// per stub waits for its image, removes its own task entry and delivers it through
			// contentLoaded.
			final BannerListLoader bnListLoader = new BannerListLoader(
					handlerIndices, this._mediaCode);
			bnListLoader._parent = this;
			bnListLoader.startSending();
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "send started: loader=" + this);

			SpotContentStub[] stubs = bnListLoader.getResult();
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", "stubs:" + Arrays.toString(stubs));
			if (stubs != null) {
				for (int i = 0; i < stubs.length; ++i) {
					if (stubs[i] != null) {
						final SpotContentStub currentStub = stubs[i];
						Runnable loadImg = new Runnable() {
							public void run() {
								SpotContent ctnt = currentStub.getResult();
								subtaskStarted(this);
								contentLoaded(currentStub.idx_, ctnt);
							}
						};
						Future<?> f = _sharedScheduler.submit(loadImg);
						_activeTasks.put(loadImg, f);
					}
				}
			}
		} catch (Exception e) {
			// Any exception here, including one from the list request, makes every spot report a
			// load failure.
			if (Config.LOG_LEVEL_ > 0)
				Log.w("mrd", "Exception:" + e);
			if (Config.LOG_LEVEL_ > 0)
				e.printStackTrace();
			failedToLoadAll();
		}
	}

	/**
	 * Fetching needs the screen on and the keyguard not shown.
	 */
	private boolean _isAppScreenOpen() {
		return (_powerManager.isScreenOn())
				&& (!_keyguardManager.inKeyguardRestrictedInputMode());
	}

	/**
	 * get array of index which is to retrieve for next term.
	 */
	protected synchronized int[] getHandlerIndices() {
		// One next-phase index per spot, in map iteration order; for slot 3 this is 53 or 3
		// depending on the spot's phase.
		int[] indexes = new int[_handlersMap.size()];
		int i = 0;
		for (_HandlerWithIndex handlex : _handlersMap.values()) {
			indexes[i++] = handlex.getIndexNextPhase();
		}
		return indexes;
	}

	/**
	 * Matches idx against each spot's next-phase index. On a match the phase flips, the content is
	 * replaced (even by null) and the cached landing URL and dialog image are dropped. Example:
	 * slot 3 requests 53; a reply with idx 53 matches and the phase flips so 53 is current and 3
	 * is next, so a stale second reply for 53 matches nothing.
	 */
	protected void contentLoaded(int idx, SpotContent content) {
		Spot handler = null;
		if (Config.LOG_LEVEL_ > 0)
			Log.i("mrd", "Content loaded for idx:" + idx + ", content:" + content);

		synchronized (this) {
			for (_HandlerWithIndex handlex : _handlersMap.values()) {
				if (handlex.getIndexNextPhase() == idx) {
					handler = handlex.handler;
					handlex.switchPhase();

					/*
					 * clear lpURL, because it is no longer corresponding to the
					 * handler.
					 */
					handlex.setContent(content);
					handlex._lpURL = null;
					handlex._dialogImageContent = null;
					break;
				}
			}
		}
		// Spot callbacks run outside the lock; a null content is reported as a failure, and
		// exceptions from the spot are logged.
		if (handler != null) {
			try {
				if (content != null) {
					handler.spotLoaderDidReceiveContent(this, content);
				} else {
					handler.spotLoaderDidFailToLoad(this);
				}
			} catch (Exception e) {
				Log.w("mrd", "Exception occured during process handler:");
				Log.w("mrd", "" + e);
				Log.w("mrd", "" + Arrays.toString(e.getStackTrace()));

			}
		}
	}

	/**
	 * Reports failure to every spot via the error branch of clearContentAll.
	 */
	protected void failedToLoadAll() {
		if (Config.LOG_LEVEL_ > 0)
			Log.i("mrd", "Failed to load content all");
		clearContentAll(true);
	}

	/*
	 * copy the map in a synchronized block and notify each handler outside of
	 * it, to minimize the synchronized block.
	 */
	protected void clearContentAll(boolean isError) {
		// isError picks the callback: false clears content (used by stopLoading), true reports
		// failure.
		IdentityHashMap<Spot, _HandlerWithIndex> handlersArr;
		synchronized (this) {
			handlersArr = new IdentityHashMap<Spot, _HandlerWithIndex>(
					this._handlersMap);
		}

		for (_HandlerWithIndex handlex : handlersArr.values()) {
			try {
				if (!isError) {
					handlex.handler.spotLoaderClearContent(this);
				} else {
					handlex.handler.spotLoaderDidFailToLoad(this);
				}
			} catch (Exception e) {
				Log.w("mrd", "Exception occured during process handler:");
				Log.w("mrd", "" + Arrays.toString(e.getStackTrace()));
			}
		}
	}

	void setDialogClickAgentResultListener(
			DialogClickAgentResultListener dialogClickentListener) {
		this._dialogClickentListener = dialogClickentListener;

	}

	void setDialogImageLoaderResultListener(
			DialogImageLoaderResultListener dialogImgLoaderListener) {
		this._dialogImgLoaderListener = dialogImgLoaderListener;
	}

	public void setWillHandleTapOnSpotListener(
			WillHandleTapOnSpotListener listener) {
		this._willHandleTapOnSpotListener = listener;

	}

	public void setWillOpenURLListener(WillOpenURLListener listener) {
		this._willOpenURLListener = listener;

	}

	public void setWillOpenURLAfterOpenDialogListener(
			WillOpenURLAfterOpenDialogListener listener) {
		this._willOpenURLAfterOpenDialogListener = listener;

	}

	public void setDialogDidCreatedListener(DialogDidCreatedListener listener) {
		this._dialogDidCreatedListener = listener;

	}

	public void setDialogDidShowListener(DialogDidShowListener listener) {
		this._dialogDidShowListener = listener;

	}

	public void setWillHandleDialogClickedListener(
			WillHandleDialogClickedListener listener) {
		this._willHandleDialogClickedListener = listener;

	}

	public void setWillHandleDialogCloseButtonClickedListener(
			WillHandleDialogCloseButtonClickedListener listener) {
		this._willHandleDialogCloseButtonClickedListener = listener;

	}

	/**
	 * called when the click agent received the landing page URL.
	 */
	private void clickAgentDidReceiveLpUrl(final String lpURL,
			final ClickAgent clickent) {
		// Called on the scheduler thread by ClickAgent. The posted UI work caches the landing URL
		// only for expand contents still shown in the same phase, runs the end action, opens the
		// URL for contents without a dialog if allowed, and records the session. After posting,
		// the dialog's URL is set and any deferred dialog tap runs on this thread.
		final String interURL = wrapLpURL(lpURL);
		if (Config.LOG_LEVEL_ > 0)
			Log.v("mrd", "interURL: " + interURL);

		final Runnable onEndAction = clickent._onEndAction;

		_appHandler.post(new Runnable() {
			public void run() {
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("mrd", "now open url: " + interURL);
				}
				try {
					// The identity and phase check keeps a landing URL from being cached on a spot
					// whose content changed while the request was in flight.
					if (clickent._contentBeforeWaitingClickResponse
							.getExpandURL() != null) {
						synchronized (SpotLoader.this) {
							if (clickent._contentBeforeWaitingClickResponse == clickent._handlex._content
									&& clickent._index == clickent._handlex
											.getIndexCurrentPhase()) {
								clickent._handlex._lpURL = lpURL;
							}
						}
					}

					if (onEndAction != null) {
						onEndAction.run();
					}

					if (clickent._contentBeforeWaitingClickResponse
							.getExpandURL() == null) {
						boolean shouldOpen = willOpenURL(lpURL, clickent._spot);
						if (shouldOpen) {
							_urlOpener.openURL(interURL);
						}
					}
					// Recorded for every successful click, whether or not a URL was opened.
					CvStorage.addSession(_sessionKey, _appContext);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Clearing _pendingClickResult under this lock and then running the deferred tap lets
		// processTouchDialogAfterResult see the new landing URL.
		synchronized (_dialogClickPendingProcess) {
			if (this._activeDialog != null) {
				this._activeDialogLpURL = lpURL;
			}
			this._pendingClickResult = null;
			if (_dialogClickPendingProcess._pendingProcess != null) {
				_dialogClickPendingProcess._pendingProcess.run();
				_dialogClickPendingProcess._pendingProcess = null;
			}
		}
	}

	/**
	 * The end action is posted to the UI thread. Clearing the landing URL means a deferred dialog
	 * tap, run next, reports didFailToLoad.
	 */
	private void clickAgentDidFailToReceiveLpUrl(ClickAgent clickent) {
		if (clickent._onEndAction != null) {
			_appHandler.post(clickent._onEndAction);
		}
		synchronized (_dialogClickPendingProcess) {
			this._activeDialogLpURL = null;
			this._pendingClickResult = null;
			if (_dialogClickPendingProcess._pendingProcess != null) {
				_dialogClickPendingProcess._pendingProcess.run();
				_dialogClickPendingProcess._pendingProcess = null;
			}
		}
	}

	/**
	 * Called on the scheduler thread once the second click request completes, whatever its
	 * response; the listener is called on this thread, while the dismissal and URL opening run on
	 * the UI thread.
	 */
	private void dialogClickAgentDidReceiveResult(final String lpURL,
			final DialogClickAgent clickent) {
		final String interURL = wrapLpURL(lpURL);

		if (_dialogClickentListener != null) {
			_dialogClickentListener.didReceiveResult();
		}

		_appHandler.post(new Runnable() {
			public void run() {
				if (Config.LOG_LEVEL_ > 0) {
					Log.v("mrd", "now open url: " + interURL);
				}
				try {
					Dialog dialog = SpotLoader.this._activeDialog;
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						SpotLoader.this._activeDialog = null;
					}
					boolean shouldOpen = willOpenURLAfterOpenDialog(lpURL,
							clickent._spot);
					if (shouldOpen) {
						_urlOpener.openURL(interURL);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Called on the scheduler thread. On the UI thread the image is used only if its dialog is
	 * still the active one, and it is cached on the spot only if the content and phase are
	 * unchanged since the tap.
	 */
	private void dialogImageLoaded(final DialogImageContent content,
			final DialogImageLoader imgLoader) {

		_appHandler.post(new Runnable() {
			public void run() {
				if (imgLoader._targetDialog == SpotLoader.this._activeDialog) {

					synchronized (SpotLoader.this) {
						if (imgLoader._contentBeforeWaitingDialogImageResponse == imgLoader._handlex._content
								&& imgLoader._index == imgLoader._handlex
										.getIndexCurrentPhase()) {
							imgLoader._handlex._dialogImageContent = content;
						}
					}

					if (SpotLoader.this._dialogImgLoaderListener != null) {
						SpotLoader.this._dialogImgLoaderListener
								.didReceiveResult(content);
					}
				}
			}
		});
		// Cleared at once so processTouchDialog has no finished task left to cancel.
		this._activeDialogImageRunnable = null;

	}

	/**
	 * The landing URL is percent-encoded with Uri.encode, so for example "a b" becomes "a%20b",
	 * and is passed with the session key as a query parameter of the jump path.
	 */
	private String wrapLpURL(String lpURL) {
		String encodedURL = Uri.encode(lpURL);
		return HttpAgent.baseURL() + this._mediaCode + "/jump.cgi?url=" + encodedURL + "&bt=g&ucd=" + _sessionKey;
	}

	/**
	 * Called by each task as it starts, so its entry leaves the task map.
	 */
	private void subtaskStarted(Runnable r) {
		_activeTasks.remove(r);
	}

	// ///////////////////////////////////////////////
	// inner classes
	// ///////////////////////////////////////////////

	private static class _HandlerWithIndex {
		/**
		 * Per-spot record: a fixed slot plus a phase flag. The wire index alternates between slot
		 * and slot+50 with each received content, so a reply to the previous request can be told
		 * apart from the current one.
		 */
		final Spot handler;
		private final int _index;
		private boolean _isIndexShifted;
		/**
		 * Caches for the current content; contentLoaded resets both whenever content is replaced.
		 */
		private String _lpURL = null;
		private SpotContent _content;
		private DialogImageContent _dialogImageContent;

		public _HandlerWithIndex(Spot aHandler, int anIndex) {
			super();
			this._index = anIndex;
			this.handler = aHandler;
		}

		public int getIndex() {
			return this._index;
		}

		/**
		 * Called only from contentLoaded, once per matched reply.
		 */
		public void switchPhase() {
			this._isIndexShifted = !this._isIndexShifted;
		}

		/**
		 * Example for slot 7: unshifted, the current index is 7 and the next is 57; after
		 * switchPhase they swap.
		 */
		public int getIndexCurrentPhase() {
			return (this._isIndexShifted) ? this._index + 50
					: this._index;
		}

		public int getIndexNextPhase() {
			return (!this._isIndexShifted) ? this._index + 50
					: this._index;
		}

		public void setContent(SpotContent content) {
			this._content = content;
		}

	}

	/**
	 * Runnable run on a short-lived thread; its two results stay null unless the advertising-ID
	 * client call succeeds.
	 */
	private static class AdvertisingIdLoader implements Runnable {

		/**
		 * Static availability cache: null until a check completes; the cause is the Play services
		 * result code, or null when the SDK check ruled it out.
		 */
		private static Boolean _playServicesEnabled = null;
		private static Integer _playServicesUnavailableCause = null;

		private Context _context;
		private String _advertisingId = null;
		private Boolean _isLAT = null;

		private AdvertisingIdLoader(Context ctxt) {
			this._context = ctxt;
		}

		/**
		 * Returns the value cached by initPlayServicesEnabled.
		 */
		private static boolean playServicesEnabled() {

			return _playServicesEnabled;
		}

		/**
		 * Computes availability once and caches it. SDK level 8 or lower counts as unavailable
		 * without a cause code; otherwise a result code of 0 means available.
		 */
		private static boolean initPlayServicesEnabled(Context ctxt) {
			boolean isPlayServicesEnabled = true;
			if (_playServicesEnabled != null) {
				isPlayServicesEnabled = _playServicesEnabled;
			} else {
				if (Build.VERSION.SDK_INT <= 8) {
					_playServicesEnabled = false;
				} else {
					try {
						_playServicesUnavailableCause = GooglePlayServicesUtil
								.isGooglePlayServicesAvailable(ctxt);
						if (_playServicesUnavailableCause == 0) {
							_playServicesEnabled = true;
						} else {
							_playServicesEnabled = false;
						}

						if (Config.LOG_LEVEL_ > 0)
							Log.v("mrd", "GooglePlayServices library versiojn=7095000");
						if (Config.LOG_LEVEL_ > 0)
							Log.v("mrd", "isGooglePlayServicesAvailable ="
									+ _playServicesEnabled);

					} catch (IllegalStateException e) {
						Log.e("mrd",
								"*** Could not get AdvertisingIdClient$Info. Don`t you forget adding meta-data tag com.google.android.gms.version in AndroidManifest.xml ?");
						// When the availability check throws IllegalStateException, true is
						// returned and nothing is cached, so the next call checks again.
						return isPlayServicesEnabled;
					}

				}
				isPlayServicesEnabled = _playServicesEnabled;
			}
			return isPlayServicesEnabled;
		}

		protected static Integer getPlayServicesUnavailableCause() {
			return _playServicesUnavailableCause;
		}

		/**
		 * IO and Play services errors leave both results null, so refresh_main backs off and
		 * retries; IllegalStateException is logged and rethrown on the lookup thread.
		 */
		@Override
		public void run() {
			try {
				AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
						.getAdvertisingIdInfo(this._context);

				this._isLAT = advertisingIdInfo.isLimitAdTrackingEnabled();
				this._advertisingId = advertisingIdInfo.getId();

			} catch (IOException e) {
				if (Config.LOG_LEVEL_ > 0)
					e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("mrd",
						"*** Could not get AdvertisingIdClient$Info. Don`t you forget adding meta-data tag com.google.android.gms.version in AndroidManifest.xml ?");
				throw new IllegalStateException(e);
			} catch (GooglePlayServicesNotAvailableException e) {
				// nop
			} catch (GooglePlayServicesRepairableException e) {
				// nop
			}
		}

		protected Boolean shouldLimitAdTracking() {
			return this._isLAT;
		}

		protected String getAdvertisingId() {
			return this._advertisingId;
		}

	}

	/**
	 * Fetches the banner list for the given indices and parses it into stubs whose image requests
	 * start during parsing.
	 */
	private static class BannerListLoader extends HttpAgent<SpotContentStub[]> {
		private String _mediaCode;
		private SpotLoader _parent;
		private final int[] _indices;

		protected BannerListLoader(int[] indices, String mediaCode) {
			super();
			assert indices != null : "indices is not set";
			assert indices.length > 0 : "indices is empty";
			this._indices = indices;
			this._mediaCode = mediaCode;
		}

		/*
		 * generate URL String like follows:
		 * {baseURL}{mediaCode}/mbget.cgi?size=114x114&ucd={sessionKey}&idx=..&idx=..
		 */
		@Override
		public String getURLString() {
			// Rough capacity of six characters per "&idx=N" part; the session key is read from the
			// static field when the URL is built.
			StringBuilder builder = new StringBuilder(_indices.length * 6);
			for (int i = 0; i < _indices.length; i++) {
				builder.append("&idx=").append(_indices[i]);
			}

			return new StringBuilder().append(HttpAgent.baseURL())
					.append(_mediaCode).append("/mbget.cgi?size=")
					.append("114x114").append("&ucd=").append(_sessionKey)
					.append(builder.toString()).toString();

		}

		/**
		 * Each attribute becomes Base64 of "key=value" without line breaks, joined with commas;
		 * for example {age=20} is sent as "YWdlPTIw". Order follows the map's iteration, and an
		 * empty or null map sends no header.
		 */
		protected HttpGet makeHttpGet() {
			HttpGet request = super.makeHttpGet();

			HashMap<String, String> userAttributes = this._parent
					.getUserAttributes();
			if (userAttributes != null) {
				boolean isFirst = true;
				StringBuilder sb = new StringBuilder();
				Object[] keys = userAttributes.keySet().toArray();
				if (keys.length > 0) {
					for (Object s : keys) {
						String rawText = new StringBuilder(String.valueOf(s))
								.append("=").append(userAttributes.get(s))
								.toString();

						if (isFirst) {
							isFirst = false;
						} else {
							sb.append(",");
						}

						sb.append(Base64.encodeToString(rawText.getBytes(),
								Base64.NO_WRAP));

					}
					request.addHeader("X-Mrd-User-Attributes",
							sb.toString());
				}

			}
			return request;
		}

		@Override
		protected SpotContentStub[] readStream(InputStream stream) {
			int nStubs = 0;
			XmlPullParser parser = Xml.newPullParser();
			// Sized to the number of requested indices; the parser fills it from the start in
			// document order.
			SpotContentStub[] stubs = new SpotContentStub[this._indices.length];

			try {
				parser.setInput(stream, "UTF-8");
				nStubs = parseXMLIntoStubs(parser, stubs);
			} catch (Exception e) {
				e.printStackTrace();
				// The stubs completed before the failure are kept; they fill the array in order.
				while (nStubs < stubs.length && stubs[nStubs] != null) {
					nStubs++;
				}
			}

			/* shrink stubs array if nStubs < stubs.length */
			if (stubs.length > nStubs) {
				// Shrinking drops the unused tail so callers see only parsed stubs.
				SpotContentStub[] stubs_cp = new SpotContentStub[nStubs];
				System.arraycopy(stubs, 0, stubs_cp, 0, nStubs);
				stubs = stubs_cp;
			}

			return stubs;
		}

		/**
		 * Tracks open tag names on an 8-deep stack. A content start tag opens a stub from its idx
		 * and key attributes; a nested content tag is ignored while one is open. The matching end
		 * tag stores the stub and starts its image request. Path and text children fill the open
		 * stub, and imgbase sets the prefix for relative paths.
		 */
		private int parseXMLIntoStubs(XmlPullParser parser,
				SpotContentStub[] stubs) throws XmlPullParserException,
				IOException {
			int nStubs = 0;
			String imgbase = null;
			SpotContentStub stub = null;
			String[] tags = new String[8];
			int tagDepth = -1;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (Config.LOG_LEVEL_ > 2)
					Log.v("mrd", "xml eventType:" + eventType);
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_TAG:
					// Only closing the outermost content tag finishes a stub, since the inner one
					// found no stub to replace.
					if (tags[tagDepth].equals("content")) {
						if (stub != null) {
							stubs[nStubs++] = stub; // so nStubs should be <=
													// stubs.length;
							stub.startSending();
							stub = null;
						}
					}
					tags[tagDepth--] = null;
					break;
				case XmlPullParser.START_TAG:
					tags[++tagDepth] = parser.getName();
					if (tags[tagDepth].equals("content")) {
						if (stub == null) {
							stub = new SpotContentStub();
							String idxStr = getAttrInParserForName(parser, "idx");
							stub.idx_ = Integer.parseInt(idxStr);
							stub.key_ = getAttrInParserForName(parser, "key");
							if (Config.LOG_LEVEL_ > 0)
								Log.v("mrd", " new content key:" + stub.key_
										+ ",idx:" + stub.idx_);
						} else {
							// nop
						}
					} else if (tags[tagDepth].equals("imgbase")) {
						imgbase = getAttrInParserForName(parser, "href");
					} else if (tags[tagDepth].equals("effect")) {
						// only "paper_rollup" for "spot" is handled
						if (getAttrInParserForName(parser, "class").equals("paper_rollup")
								&& getAttrInParserForName(parser, "for").equals("spot")) {
							stub.hasEffect_ = true;
						}
					} else if (tags[tagDepth].equals("path")) {
						String tmpPath = "";
						String pathName = getAttrInParserForName(parser, "name");
						parser.next();
						String pathStr = parser.getText();
						// Absolute paths are used as given; a relative path gets the last imgbase
						// href in front, so base B with path x.gif gives B followed by x.gif.
						if (pathStr.indexOf("http://") == 0 || pathStr.indexOf("https://") == 0) {
							tmpPath = "";
						} else {
							tmpPath = imgbase;
						}
						// Only the r300x250 path (dialog image) and the imgSmall path (spot image)
						// are used; other names are ignored.
						if (pathName.equals("r300x250")) {
							stub.expandURL_ = tmpPath + pathStr;
						} else if (pathName.equals("imgSmall")) {
							stub.spotURL_ = tmpPath + pathStr;
						}
					} else if (tags[tagDepth].equals("text")) {
						String textName = getAttrInParserForName(parser, "name");
						parser.next();
						String textStr = parser.getText();
						if (textName.equals("title")) {
							stub.title_ = textStr;
						} else if (textName.equals("alt")) {
							stub.alt_ = textStr;
						}
					}
				}
				eventType = parser.next();
			}
			return nStubs;
		}

		/**
		 * Returns null when the attribute is absent.
		 */
		private static String getAttrInParserForName(XmlPullParser parser, String name) {
			int c = parser.getAttributeCount();
			for (int i = 0; i < c; i++) {
				if (name.equals(parser.getAttributeName(i))) {
					return parser.getAttributeValue(i);
				}
			}
			return null;
		}
	}

	/**
	 * One spot image request built from a content entry of the banner list, with a shared cache of
	 * decoded contents keyed by content key.
	 */
	private static class SpotContentStub extends HttpAgent<SpotContent> {

		/**
		 * Weak keys, so the garbage collector may drop entries; a miss just means the image is
		 * requested again.
		 */
		static final WeakHashMap<String, SpotContent> _sharedContentCache = new WeakHashMap<String, SpotContent>(
				15);

		int idx_;

		String key_;
		String spotURL_;
		String expandURL_ = null;
		boolean hasEffect_ = false;
		String title_;
		String alt_;
		SpotContent cachedResult_;

		/**
		 * A cache hit skips the request; without a spot URL nothing is sent and getResult returns
		 * null.
		 */
		@Override
		public void startSending() {
			SpotContent content;
			synchronized (_sharedContentCache) {
				content = _sharedContentCache.get(key_ + "X");
			}
			if (content != null) {
				this.cachedResult_ = content;
			} else if (spotURL_ != null) {
				super.startSending();
			}
		}

		/**
		 * A successfully fetched content is stored in the cache under the same key used by
		 * startSending.
		 */
		public SpotContent getResult() {
			SpotContent content = null;
			if (this.cachedResult_ != null) {
				content = this.cachedResult_;
			} else if (spotURL_ != null) {
				SpotContent result = super.getResult();
				if (result != null) {
					this.cachedResult_ = result;
					synchronized (_sharedContentCache) {
						_sharedContentCache.put(key_ + "X", this.cachedResult_);
					}
					content = this.cachedResult_;
				}
			}
			return content;
		}

		@Override
		public String getURLString() {
			return this.spotURL_;
		}

		/**
		 * The first Content-Type header selects GIF decoding or plain bitmap decoding; a response
		 * without one yields null.
		 */
		@Override
		protected SpotContent readContentFromResponse(HttpResponse response)
				throws IllegalStateException, IOException, RuntimeException {
			Header[] values = response.getHeaders("Content-Type");
			SpotContent content;
			if (values != null && values.length != 0) {
				String contentType = values[0].getValue();
				InputStream stream = response.getEntity().getContent();
				if (contentType.startsWith("image/gif")) {
					content = _readStreamAsGifAnim(stream);
				} else {
					content = _readStreamAsBitmap(stream);
				}
			} else {
				content = null;
			}
			return content;
		}

		/**
		 * Decodes a single frame shown for 1000 and copies the list metadata into the new content;
		 * an undecodable stream yields null.
		 */
		protected SpotContent _readStreamAsBitmap(InputStream stream) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.outHeight = 114;
			options.outWidth = 114;
			Rect padding = new Rect(0, 0, 0, 0);
			if (!(stream instanceof BufferedInputStream)) {
				stream = new BufferedInputStream(stream, 8192);
			}
			Bitmap bitmap = BitmapFactory.decodeStream(stream, padding, 
					options);
			SpotContent content;
			if (bitmap == null) {
				content = null;
			} else {
				content = new SpotContent();
				content.addImage(bitmap, 1000);
				content.setTitle(this.title_);
				content.setExpandAltText(this.alt_);
				content.setExpandURL(this.expandURL_);
				content.setHasEffect(this.hasEffect_);
				content.setKey(this.key_);
			}
			return content;
		}

		/**
		 * Passes cumulative times to addImage: frame delays 100, 100, 200 become 100, 200, 400. A
		 * decoder status other than OK yields null.
		 */
		protected SpotContent _readStreamAsGifAnim(InputStream stream) {
			GifDecoder decoder = new GifDecoder();
			int decoderStatus = decoder.read(stream);
			SpotContent content;
			if (decoderStatus == GifDecoder.STATUS_OK) {
				content = new SpotContent();
				int frameCount = decoder.getFrameCount();
				int delaySum = 0;

				for (int i = 0; i < frameCount; i++) {
					Bitmap bitmap = decoder.getFrame(i);
					int delay = decoder.getDelay(i);
					delaySum += delay;
					assert bitmap != null : "Cannot create bitmap";
					content.addImage(bitmap, delaySum);
				}
				content.setLoopCount(decoder.getLoopCount());
				content.setTitle(this.title_);
				content.setExpandAltText(this.alt_);
				content.setExpandURL(this.expandURL_);
				content.setHasEffect(this.hasEffect_);
				content.setKey(this.key_);
			} else {
				content = null;
			}
			return content;
		}

	}
	
	/**
	 * Holds the dialog tap deferred until the click result arrives; the holder itself serves as
	 * the lock.
	 */
	private static class DialogClickPendingProcessHolder{
		private Runnable _pendingProcess;
	}

	/**
	 * First click request: only a 301 or 302 status counts as valid, redirects are not followed,
	 * and the Location header is the landing URL.
	 */
	private static class ClickAgent extends HttpAgent<String> implements
			Runnable {
		private SpotLoader _parent;
		private int _index;

		private Runnable _onEndAction;
		private SpotContent _contentBeforeWaitingClickResponse;
		private _HandlerWithIndex _handlex;
		private Spot _spot;

		@Override
		public String getURLString() {
			// Uses the current-phase index captured at tap time.
			return HttpAgent.baseURL() + this._parent._mediaCode + "/click.cgi?ucd=" + _sessionKey + "&idx=" + this._index;
		}

		@Override
		protected boolean isStatusLineValid(StatusLine statusLine) {
			int sts = statusLine.getStatusCode();
			return (sts == HttpStatus.SC_MOVED_PERMANENTLY || 
					sts == HttpStatus.SC_MOVED_TEMPORARILY);
		}

		@Override
		protected boolean shouldRedirectAutomatically() {
			return false;
		}

		@Override
		protected String readContentFromResponse(HttpResponse response) {
			String lpURL;
			Header[] locationHeader = response.getHeaders("Location");
			if (locationHeader != null && locationHeader.length != 0) {
				lpURL = locationHeader[0].getValue();
			} else {
				lpURL = null;
			}
			return lpURL;
		}

		/**
		 * Removes its own task entry first, then sends and routes the result to the success or
		 * failure callback of the loader.
		 */
		public void run() {
			_parent.subtaskStarted(this);
			startSending();
			String lpURL = getResult();
			if (Config.LOG_LEVEL_ > 0)
				Log.v("mrd", new StringBuilder().append("clickent(")
						.append(getURLString()).append(") \n").append("lpURL: ")
						.append(lpURL).toString());

			if (lpURL != null) {
				_parent.clickAgentDidReceiveLpUrl(lpURL, this);
			} else {
				_parent.clickAgentDidFailToReceiveLpUrl(this);
			}
		}
	}

	/**
	 * Second click request, sent from the dialog; its response body is read but not used.
	 */
	private static class DialogClickAgent extends HttpAgent<String> implements
			Runnable {
		private SpotLoader _parent;
		private String _lpURL;
		private SpotContent _content;
		private Spot _spot;

		/**
		 * Adds the content key when the content is known.
		 */
		@Override
		public String getURLString() {
			return (this._content != null) ? HttpAgent.baseURL()
					+ this._parent._mediaCode + "/click2nd.cgi?ucd=" + _sessionKey
					+ "&key=" + this._content.getKey() : HttpAgent.baseURL()
					+ this._parent._mediaCode + "/click2nd.cgi?ucd=" + _sessionKey;
		}

		/**
		 * Reads a single chunk of at most 200 bytes and decodes it with the platform charset.
		 */
		protected String readStream(InputStream stream) {
			byte[] buf = new byte[200];
			String resultText = null;
			try {
				int len = stream.read(buf);
				resultText = new String(buf, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			return resultText;
		}

		/**
		 * The result is discarded; the stored landing URL is always passed on.
		 */
		public void run() {
			startSending();
			getResult();
			_parent.dialogClickAgentDidReceiveResult(this._lpURL, this);
		}
	}

	/**
	 * Loads the expand image shown in the dialog.
	 */
	private static class DialogImageLoader extends
			HttpAgent<DialogImageContent> {

		String imageURL_;
		private Dialog _targetDialog;
		private SpotContent _contentBeforeWaitingDialogImageResponse;
		private int _index;
		private _HandlerWithIndex _handlex;

		/**
		 * Sends nothing when no image URL is set.
		 */
		@Override
		public void startSending() {
			if (imageURL_ != null) {
				super.startSending();
			}
		}

		@Override
		public String getURLString() {
			return imageURL_;
		}

		@Override
		protected DialogImageContent readContentFromResponse(
				HttpResponse response) throws IllegalStateException,
				IOException, RuntimeException {
			Header[] values = response.getHeaders("Content-Type");
			DialogImageContent content;
			if (values != null && values.length != 0) {
				String contentType = values[0].getValue();
				InputStream stream = response.getEntity().getContent();
				if (contentType.startsWith("image/gif")) {
					content = _readStreamAsGifAnim(stream);
				} else {
					content = _readStreamAsBitmap(stream);
				}
			} else {
				content = null;
			}
			return content;
		}

		/**
		 * Decodes a single frame shown for 1000; an undecodable stream yields null.
		 */
		protected DialogImageContent _readStreamAsBitmap(InputStream stream) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.outHeight = 600;
			options.outWidth = 500;
			Rect padding = new Rect(0, 0, 0, 0);
			if (!(stream instanceof BufferedInputStream)) {
				stream = new BufferedInputStream(stream, 8192);
			}
			Bitmap bitmap = BitmapFactory.decodeStream(stream, padding, 
					options);
			DialogImageContent content;
			if (bitmap == null) {
				content = null;
			} else {
				content = new DialogImageContent();
				content.addImage(bitmap, 1000);
			}
			return content;
		}

		/**
		 * Unlike the spot image, each frame gets its own delay: delays 100, 100, 200 are passed as
		 * given.
		 */
		protected DialogImageContent _readStreamAsGifAnim(InputStream stream) {
			GifDecoder decoder = new GifDecoder();
			int decoderStatus = decoder.read(stream);
			DialogImageContent content;
			if (decoderStatus == GifDecoder.STATUS_OK) {
				content = new DialogImageContent();
				int frameCount = decoder.getFrameCount();
				int delaySum = 0;

				for (int i = 0; i < frameCount; i++) {
					Bitmap bitmap = decoder.getFrame(i);
					int delay = decoder.getDelay(i);
					delaySum += delay;
					assert bitmap != null : "Cannot create bitmap";
					content.addImage(bitmap, delay);
				}
				content.setLoopCount(decoder.getLoopCount());
			} else {
				content = null;
			}
			return content;
		}

	}

	/**
	 * Frees the slots of spots never removed, so a dropped loader returns its slots; putSpot's GC
	 * request depends on this.
	 */
	@Override
	protected void finalize() throws Throwable {
		for (_HandlerWithIndex handlex : _handlersMap.values()) {
			SpotLoader._releaseIndex(handlex.getIndex());
		}
		super.finalize();
	}

	/**
	 * Requests the session key; the query records the Play services state.
	 */
	private static class SessKeyLoader extends HttpAgent<String> {

		/**
		 * Available with unknown tracking state, tracking allowed, or tracking limited each choose
		 * their own query; when unavailable, the query carries the cause code, or previousFroyo
		 * when no code was recorded.
		 */
		@Override
		public String getURLString() {

			String url;
			Integer playServicesResult = AdvertisingIdLoader.getPlayServicesUnavailableCause();
			if (AdvertisingIdLoader.playServicesEnabled()) {
				if (_shouldLimitAdTracking == null) {
					url = HttpAgent.baseURL() + "getsess/g?na=retryfailed";
				} else if (!_shouldLimitAdTracking) {
					url = HttpAgent.baseURL() + "getsess/g?idfa=" + _advertisingId;
				} else {
					url = HttpAgent.baseURL() + "getsess/g?na=lat";
				}
			} else {

				if (playServicesResult != null) {
					url = HttpAgent.baseURL() + "getsess/g?na=gmserror" + playServicesResult;
				} else {
					url = HttpAgent.baseURL() + "getsess/g?na=previousFroyo";
				}

			}
			return url;
		}

		/**
		 * The first chunk of at most 200 bytes becomes the session key.
		 */
		@Override
		protected String readStream(InputStream stream) {
			byte[] buf = new byte[200];
			String resultText = null;
			try {
				int len = stream.read(buf);
				resultText = new String(buf, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			return resultText;
		}

	}
	
	/**
	 * Set only within the package, by the dialog side, to learn the outcome of a dialog tap and
	 * its image.
	 */
	static interface DialogClickAgentResultListener{
		void didReceiveResult();
		void didFailToLoad();
	}
	static interface DialogImageLoaderResultListener{
		void didReceiveResult(DialogImageContent content);
	}
	
	/**
	 * default URL opener, which starts an activity for the given URL.
	 */
	protected static class URLOpenerImpl implements URLOpener {
		private final SpotLoader _loader;

		/**
		 * initializer constructor
		 */
		protected URLOpenerImpl(SpotLoader loader) {
			super();
			this._loader = loader;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see jp.maru.mrd.SpotLoader.URLOpener#openURL(java.lang.String)
		 */
		public void openURL(String urlString) {
			// Flags 0 parse the string as a plain URI. NEW_TASK is needed because the activity is
			// started from the application context. A malformed URL is logged and nothing is
			// opened.
			try {
				Intent intent = Intent.parseUri(urlString, 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_loader._appContext.startActivity(intent);
			} catch (URISyntaxException e) {
				Log.i("mrd","Could not opwn url:" + e.getMessage());
			}

		}

	}
}
