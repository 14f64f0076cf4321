/*
 * Holds one spot's text fields (key, title, alternate text, expand URL, effect flag) and its
 * animation frames. addImage keeps the frames in parallel arrays, where each stored delay is at
 * least 100 and at least 100 above the one before. imageIndexForDelay reads those stored values as
 * each frame's end time within one loop to pick the frame for a given elapsed time.
 */
package jp.maru.mrd;

import android.graphics.Bitmap;

public class SpotContent {
    private String          _key;
    private String          _title;
    private String          _expandAltText;
    private String          _expandURL;
    private boolean         _hasEffect;
    private Bitmap[]        _images         = new Bitmap[1];
    private int[]           _delays         = new int[1];
    private int             _numImages      = 0;

    private int _loopCount = 0;

    protected SpotContent(){}

    /** タイトル */
    protected void setTitle(String title)  { this._title = title; }
    public String getTitle() { return this._title; }

    /** Alt表示 */
    protected void setExpandAltText(String expandAltText)  { this._expandAltText = expandAltText; }
    public String getExpandAltText() { return this._expandAltText; }

    /** 詳細表示 */
    protected void setExpandURL(String expandURL)  { this._expandURL = expandURL; }
    public String getExpandURL() { return this._expandURL; }

    /** エフェクト */
    protected void setHasEffect(boolean hasEffect)  { this._hasEffect = hasEffect; }
    public boolean getHasEffect() { return this._hasEffect; }

    /** ID */
    protected void setKey(String key) { this._key = key; }
    public String getKey() { return this._key; }

    /** image getter */
    public Bitmap getImage() { return (_numImages > 0) ? this.getImageAt(0) : null;}

    public String toString() {
        return super.toString()+"{title:'" + _title + "'}";
    }

    // ループ回数
    protected void setLoopCount(int loopCount) { this._loopCount = loopCount; }
    public int getLoopCount() { return this._loopCount; }

    static final int _GIF_ANIMATION_MAX_FRAME_COUNT = 20;

    synchronized
    void addImage(Bitmap image, int delay) {
        if (image == null)
        throw new IllegalArgumentException("Null was passed to addImage()");
        // Grows both arrays together to _numImages + 5 slots, so indices stay aligned.
        if (_images.length < _numImages + 1) {
            Bitmap[] images_new = new Bitmap[_numImages + 5];
            System.arraycopy(_images, 0, images_new, 0, _numImages);
            _images = images_new;
            
            int[] delays_new = new int[_numImages + 5];
            System.arraycopy(_delays, 0, delays_new, 0, _numImages);
            _delays = delays_new;
        }
        _images[_numImages] = image;
        // Raises delays so stored values climb by at least 100 per frame from a minimum of 100.
        // For example, inputs 50, 120, 500 are stored as 100, 200, 500.
        if (_numImages > 0) {
            if (delay - _delays[_numImages-1] < 100) {
                delay = _delays[_numImages-1] + 100;
            }
        } else {
            if (delay < 100) {
                delay = 100;
            }
        }
        _delays[_numImages] = delay;
        _numImages++;
    }
    public int      getImageCount() { return _numImages; }
    
    /** get individual bitmap */

    public Bitmap   getImageAt(int index) {
        if (index >= _numImages || index < 0)
            throw new IndexOutOfBoundsException("wrong index:"+index);
        return _images[index];
    }
    /**
     * Delay time of individual frame
     */

    public int getDelayAt(int index) {
        if (index >= _numImages || index < 0)
            throw new IndexOutOfBoundsException("wrong index:"+index);
            
        return _delays[index];
    }

    /**
     * Needs at least one frame, since lastIndex would otherwise be -1. Only the first 20 frames
     * take part.
     */
    public int imageIndexForDelay(int delay) {
        // 最大フレーム数までで打ち切る
        int lastIndex = _numImages - 1;
        if (_numImages > _GIF_ANIMATION_MAX_FRAME_COUNT) {
            lastIndex = _GIF_ANIMATION_MAX_FRAME_COUNT - 1;
        }
        // The last counted frame's end time is one loop's length. It is never zero, because
        // addImage stores at least 100.
        int   totalFramesTime  = _delays[lastIndex];

        // ループ回数をチェック
        int loopIndex = delay / totalFramesTime;
        if (loopIndex > _loopCount && _loopCount > 0) {
            return lastIndex;
        }

        // Continuing the example without the limit: 1200 - 1000 = 200, which is first below 500,
        // so frame 2 is returned.
        int timeFrom1stFrame = delay - (totalFramesTime * loopIndex);
        for (int i = 0; i <= lastIndex; i++) {
            if (timeFrom1stFrame < _delays[i])
                return i;
        }
        return lastIndex;
    }
}
