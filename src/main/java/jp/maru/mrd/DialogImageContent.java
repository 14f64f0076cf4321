/*
 * Stores an ordered list of bitmap frames, each with a delay, plus a loop count. addImage grows
 * the two parallel arrays together. The index getters read back only the first getImageCount()
 * entries.
 */
package jp.maru.mrd;

import android.graphics.Bitmap;

class DialogImageContent {
    static final int _GIF_ANIMATION_MAX_FRAME_COUNT = 20;
    private Bitmap[]        _images         = new Bitmap[1];
    private int[]           _delays         = new int[1];
    private int             _numImages      = 0;

    private int _loopCount = 0;

    protected DialogImageContent(){}

    
    // ループ回数
    protected void setLoopCount(int loopCount) { this._loopCount = loopCount; }
    public int getLoopCount() { return this._loopCount; }

    
    synchronized
    void addImage(Bitmap image, int delay) {
        if (image == null)
        throw new IllegalArgumentException("Null was passed to addImage()");
        // When full, both arrays grow to _numImages + 5 slots. For example, with one slot already
        // used, the second add makes 6 slots and copies the first entry across.
        if (_images.length < _numImages + 1) {
            Bitmap[] images_new = new Bitmap[_numImages + 5];
            System.arraycopy(_images, 0, images_new, 0, _numImages);
            _images = images_new;
            
            int[] delays_new = new int[_numImages + 5];
            System.arraycopy(_delays, 0, delays_new, 0, _numImages);
            _delays = delays_new;
        }
        _images[_numImages] = image;
        _delays[_numImages] = delay;
        _numImages++;
    }
    public int      getImageCount() { return _numImages; }
    
    /** get individual bitmap */

    public Bitmap   getImageAt(int index) {
        // Valid indices run from 0 to _numImages - 1; array slots past that are spare capacity and
        // are never returned.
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
    
}
