package jp.maru.android.nativecode;

import android.content.Context;
import android.util.AttributeSet;

import jp.maru.mrd.Spot;
import jp.maru.mrd.SpotContent;

/**
 * An icon ad cell of the apps' layouts. It keeps the content it shows, so that a touch can tell
 * which ad was tapped.
 */
public class MaruAppIconCell extends Spot implements Spot.ContentChangedListener {
	/**
	 * Written by the content callbacks and read when a cell is touched. Being volatile, each write
	 * is seen at once by whichever thread reads it.
	 */
	private volatile SpotContent _myIconContent = null;

	public MaruAppIconCell(Context context) {
		this(context, null);
	}

	public MaruAppIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cell listens to itself, so the field follows every change of its own content.
		setContentChangedListener(this);
	}

	/** @return the content shown now, or null once it was cleared or failed to load. */
	public SpotContent getMyIconContent() {
		return _myIconContent;
	}

	@Override
	public void spotDidReceiveContent(Spot spot, SpotContent ctnt) {
		_myIconContent = ctnt;
	}

	@Override
	public void spotDidFailToLoad(Spot spot) {
		_myIconContent = null;
	}

	@Override
	public void spotClearContent(Spot spot) {
		_myIconContent = null;
	}
}
