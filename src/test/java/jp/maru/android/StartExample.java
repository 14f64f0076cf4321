package jp.maru.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.AdServer;

import jp.maru.android.nativecode.MaruAppIconCell;
import jp.maru.android.nativecode.NativeCodeAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric launches the game activity from the manifest, and this plays the game's
 * native code for a title scene: it sets up the ads, shows the title icons, waits for them to
 * arrive from the ad-server stand-in and prints what the screen holds.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// A server of its own that is stopped at the end, unlike GameHost.adServer(), which stays
		// up.
		AdServer server = AdServer.start();
		System.setProperty("jp.maru.mrd.baseURL", server.baseURL());
		try {
			// Built without GameHost.launch(), so NativeCodeAD's statics are whatever the sandbox
			// holds.
			NativeCodeAllInOneActivity activity = Robolectric.buildActivity(NativeCodeAllInOneActivity.class).setup().get();
			NativeCodeAD.initAll(640, 1024, 0);
			NativeCodeAD.displayAst();
			// Waits for every title cell to hold content. The result is ignored, so the tree is
			// printed even when some icons never arrive, and those cells show "(no ad)".
			GameHost.idleUntil(20000, () -> {
				ViewGroup icons = NativeCodeAD.sharedManager().getIconLayout();
				for (int i = 0; i < icons.getChildCount(); i++) {
					if (((MaruAppIconCell) icons.getChildAt(i)).getMyIconContent() == null) {
						return false;
					}
				}
				return true;
			});
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		// Visible views get no marker; the others show as gone or invisible.
		line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
		if (view.getTag() != null) {
			line.append(" tag=").append(view.getTag());
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof MaruAppIconCell) {
			MaruAppIconCell cell = (MaruAppIconCell) view;
			line.append(cell.getMyIconContent() == null ? " (no ad)" : " ad: " + cell.getMyIconContent().getTitle());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
