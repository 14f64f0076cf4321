/*
 * Builds a resumed activity holding a row of Spot views that are all registered with one
 * SpotLoader for a given media code, and records each spot's listener callbacks in maps. A test
 * constructs it, calls load to start the loader and wait until every spot has content, looks spots
 * up by ad title, and calls finish to stop the loader and destroy the activity. forgetSession
 * clears the static session and advertising-id fields that every SpotLoader shares, so a later
 * loader starts without them.
 */
package jp.maru.mrd;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.maru.android.GameHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A screen with a row of spots added to one loader for a media code of the ad-server stand-in,
 * keeping what each spot was told.
 */
final class SpotHost {
	/**
	 * setup() drives the activity through create, start and resume.
	 */
	final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	final Activity activity = controller.get();
	final SpotLoader loader;
	final List<Spot> spots = new ArrayList<Spot>();
	/**
	 * Concurrent maps let the size check in load read these while the callbacks update them,
	 * whichever thread those run on.
	 */
	final Map<Spot, SpotContent> contents = new ConcurrentHashMap<Spot, SpotContent>();
	final Map<Spot, Boolean> failed = new ConcurrentHashMap<Spot, Boolean>();

	SpotHost(String mediaCode, int count) {
		loader = new SpotLoader(mediaCode, activity);
		LinearLayout row = new LinearLayout(activity);
		for (int i = 0; i < count; i++) {
			Spot spot = new Spot(activity);
			// Each spot keeps only its latest content; a clear removes it, which lowers the count
			// that load waits for.
			spot.setContentChangedListener(new Spot.ContentChangedListener() {
				public void spotDidReceiveContent(Spot spot, SpotContent ctnt) {
					contents.put(spot, ctnt);
				}

				public void spotDidFailToLoad(Spot spot) {
					failed.put(spot, true);
				}

				public void spotClearContent(Spot spot) {
					contents.remove(spot);
				}
			});
			// Every spot gets a fixed 114x140 layout size.
			row.addView(spot, new LinearLayout.LayoutParams(114, 140));
			// Spots join the loader before load calls startLoading.
			spot.addToLoader(loader);
			spots.add(spot);
		}
		activity.setContentView(row);
		GameHost.idle();
	}

	/** Starts loading and waits until every spot has its content. */
	SpotHost load() throws InterruptedException {
		loader.startLoading();
		// The test fails unless every spot has content within the idleUntil limit of 15000.
		assertTrue("ads arrive", GameHost.idleUntil(15000, () -> contents.size() == spots.size()));
		return this;
	}

	Spot spotTitled(String title) {
		for (Spot spot : spots) {
			// Only meaningful after load, when every spot has a content entry.
			if (title.equals(contents.get(spot).getTitle())) {
				return spot;
			}
		}
		throw new AssertionError("no ad titled " + title);
	}

	void finish() {
		// The loader is stopped before the activity is paused, stopped and destroyed.
		loader.stopLoading();
		controller.pause().stop().destroy();
	}

	/** Forgets the session key and the ad-id state that all loaders share. */
	static void forgetSession() throws ClassNotFoundException {
		GameHost.setStatic(SpotLoader.class, "_sessionKey", null);
		GameHost.setStatic(SpotLoader.class, "_shouldLimitAdTracking", null);
		GameHost.setStatic(SpotLoader.class, "_advertisingId", null);
		// The nested class is looked up by its binary name, with $ between outer and inner class.
		Class<?> adIdLoader = Class.forName("jp.maru.mrd.SpotLoader$AdvertisingIdLoader");
		GameHost.setStatic(adIdLoader, "_playServicesEnabled", null);
		GameHost.setStatic(adIdLoader, "_playServicesUnavailableCause", null);
	}
}
