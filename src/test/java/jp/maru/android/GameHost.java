package jp.maru.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.maru.android.nativecode.NativeCodeAD;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's host in tests: launches the activity as Robolectric does from the manifest,
 * after clearing the static state that NativeCodeAD keeps across tests in one sandbox.
 */
public final class GameHost {
	private GameHost() {
	}

	public static ActivityController<NativeCodeAllInOneActivity> launch() {
		NativeCodeAD.releaseSharedManager();
		setStatic(NativeCodeAD.class, "_viewContainer", null);
		setStatic(NativeCodeAD.class, "astStatus", 0);
		setStatic(NativeCodeAD.class, "_debug", 0);
		setStatic(NativeCodeAD.class, "_designResolutionSizeWidth", 640);
		setStatic(NativeCodeAD.class, "_designResolutionSizeHeight", 1024);
		setStatic(NativeCodeAD.class, "_touchedIconCellTitle", null);
		return Robolectric.buildActivity(NativeCodeAllInOneActivity.class).setup();
	}

	/** Runs what was posted to the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most the given time. */
	public static boolean idleUntil(long timeoutMillis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	public static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
