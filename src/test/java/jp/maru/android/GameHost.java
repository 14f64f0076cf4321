package jp.maru.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import adserver.AdServer;

import jp.maru.android.nativecode.NativeCodeAD;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's host in tests: launches the activity as Robolectric does from the manifest,
 * after clearing the static state that NativeCodeAD keeps across tests in one sandbox.
 */
public final class GameHost {
	private static ActivityController<? extends NativeCodeAllInOneActivity> _launched;
	private static AdServer _adServer;

	private GameHost() {
	}

	public static ActivityController<NativeCodeAllInOneActivity> launch() {
		return launch(NativeCodeAllInOneActivity.class);
	}

	/** Launches the game's activity as a game that extends it. */
	public static <T extends NativeCodeAllInOneActivity> ActivityController<T> launch(Class<T> activity) {
		// These statics outlive each test in the sandbox, so they are set to known values before
		// the activity is built.
		NativeCodeAD.releaseSharedManager();
		setStatic(NativeCodeAD.class, "_viewContainer", null);
		setStatic(NativeCodeAD.class, "astStatus", 0);
		setStatic(NativeCodeAD.class, "_debug", 0);
		setStatic(NativeCodeAD.class, "_designResolutionSizeWidth", 640);
		setStatic(NativeCodeAD.class, "_designResolutionSizeHeight", 1024);
		setStatic(NativeCodeAD.class, "_touchedIconCellTitle", null);
		ActivityController<T> launched = Robolectric.buildActivity(activity).setup();
		_launched = launched;
		return launched;
	}

	/** Ends the launched activity (for @After), so that its icon cells leave their loaders. */
	public static void finish() {
		// Skipped when the test already destroyed the activity itself.
		if (_launched != null && !_launched.get().isDestroyed()) {
			_launched.pause().stop().destroy();
		}
		NativeCodeAD.releaseSharedManager();
		_launched = null;
	}

	/**
	 * The ad-server stand-in that the loaders are pointed at, with no requests seen yet. It is
	 * started once: the loaders cache the ads, with their image URLs, across tests.
	 */
	public static AdServer adServer() throws IOException {
		if (_adServer == null) {
			_adServer = AdServer.start();
		}
		// Set on every call, since some tests point the property elsewhere.
		System.setProperty("jp.maru.mrd.baseURL", _adServer.baseURL());
		// Cleared so that a test sees only its own requests.
		_adServer.requests.clear();
		return _adServer;
	}

	/** Runs what was posted to the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most the given time. */
	public static boolean idleUntil(long timeoutMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		// The sleep between idles lets the HTTP threads, which run outside the looper, make
		// progress.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		// One last check, so a condition that turned true during the final sleep still counts.
		return condition.getAsBoolean();
	}

	public static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// The target is null because only static fields are set.
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
