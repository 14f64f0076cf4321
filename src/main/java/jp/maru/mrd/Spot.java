package jp.maru.mrd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * スポットを管理するクラス<br>
 * onTouchEvent を使用せず、 onTouch を使用するアプリで利用するとスポットの適切な処理ができないので注意してください。
 */
public class Spot extends View {

    /**
     * Public defaults; the title size is in unscaled units, multiplied by density for the text
     * paints and by _imgFactor when onDraw sets the title size.
     */
    public static final int DEFAULT_TITLE_TEXT_MAX_LENGTH = 12;
    public static final float DEFAULT_TITLE_TEXT_SIZE = 10;
    public static final Align DEFAULT_TITLE_TEXT_ALIGN = Align.CENTER;

    /**
     * One checker, and so one background thread, is created when the class is initialized and
     * shared by all Spot instances; views join and leave it through _updateLoaderEntry.
     */
    private static AnimationChecker _sharedAnimationChecker = new AnimationChecker();

    /**
     * Once a notice has started, _refreshAnimDraw clears _privacyNoticeShowStarted after more than
     * this many milliseconds, and onDraw then goes back to the small corner mark.
     */
    private static final int PRIVACY_NOTICE_DISPOSAL_DELAY_MILLI_SEC = 3000;
    private static final float DEFAULT_PRIVACY_MARK_SIZE = 11;
    private static final float DEFAULT_LARGE_INFO_MARK_SIZE = 90;

    /**
     * Polls registered spots from its own daemon thread so frame timing does not depend on UI
     * events; the weak map lets a Spot that was never removed still be garbage collected.
     */
    private static class AnimationChecker implements Runnable {
        /**
         * Used as a weak set: only the keys are read.
         */
        private Map<Spot, Object> _spots = new WeakHashMap<Spot, Object>();

        private AnimationChecker() {
            // Daemon status keeps this endless loop from holding the process open.
            Thread thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Each pass aims at a 100 ms period: a refresh taking 30 ms gives
                    // requiredSleep 70 and a 70 ms sleep; one taking 95 ms leaves 5 ms, under the
                    // 10 ms threshold, so the next pass starts at once.
                    long started = System.currentTimeMillis();
                    _stRefreshAnimDraw();
                    long requiredSleep = 100 - System.currentTimeMillis()
                            + started;
                    if (requiredSleep > 10) {
                        Thread.sleep(requiredSleep, 0);
                    }
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    // Any other exception is logged and the loop keeps running, so a failure in
                    // one pass does not end refreshing for later passes.
                    Log.w("mrd", "exception:" + e.getMessage());
                    Log.w("mrd", "***" + Arrays.toString(e.getStackTrace()));
                }
            }
        }

        /**
         * Synchronized with addSpot and removeSpot, which run on the UI thread, so the key set is
         * not changed while this thread iterates it.
         */
        private synchronized void _stRefreshAnimDraw() {
            for (final Spot spot : _spots.keySet()) {
                if (spot != null)
                    spot._refreshAnimDraw();
            }
        }

        public synchronized void removeSpot(Spot spot) {
            _spots.remove(spot);
        }

        public synchronized void addSpot(Spot spot) {
            _spots.put(spot, this);
        }
    }

    /**
     * Read from both the UI thread and the checker thread; most methods copy it into a local first
     * so one call works with one value.
     */
    private SpotContent _content;

    /**
     * Index into the content's frames, recomputed from the time since _contentChangedAt through
     * imageIndexForDelay.
     */
    private int _curFrame;
    private long _contentChangedAt;

    /**
     * Built once in the constructor as a 114 dp square; _createTmpBitmap uses it to cut the frame
     * for effect content.
     */
    private Bitmap _maskBmp;

    private Paint _paperPaint;
    private Paint _paperGradationPaint;
    private Paint _titlePaint;
    private Paint _backGroundPaint;

    /**
     * Paper fold and background bitmaps, also 114 dp squares, composed with the frame for effect
     * content.
     */
    private Bitmap _paperBmp;
    private Bitmap _backGroundBmp;
    private Path _paperPath;
    private Path _backGroundPath;

    /**
     * Reusable 114 dp square target for _createTmpBitmap; _tmpCanvas is rebound to it on each use.
     */
    private Bitmap _tmpBmp;
    private Canvas _tmpCanvas;
    private float _density = 1;

    /**
     * Smaller of view width and height divided by 114, set in onLayout; it scales the title text
     * size in onDraw.
     */
    private float _imgFactor;

    private ContentChangedListener _contentChangedListener = null;
    private SpotLoader _spotLoader;
    /**
     * One slot per possible frame, up to GIF_ANIMATION_MAX_FRAME_COUNT; slots are emptied with
     * getAndSet so each old bitmap is taken once before it is recycled.
     */
    private AtomicReferenceArray<Bitmap> _shadowImages;

    /**
     * These anchor points and the hit rectangles below keep their initial values only until
     * applyIconRectChanged recomputes them from _imageBounds in the constructor and on layout.
     */
    private int _privacyPositionX = 100;
    private int _privacyPositionY = 100;

    private int _privacyNoticePositionX = 100;
    private int _privacyNoticePositionY = 100;

    private int _privacyTapFeedbackPositionX = 57;
    private int _privacyTapFeedbackPositionY = 57;

    private Resources _resources;

    /**
     * Title size before scaling; onDraw multiplies it by _imgFactor on every draw.
     */
    private float _titleTextSize = DEFAULT_TITLE_TEXT_SIZE;

    private Paint _textPaint = new Paint();
    private Paint _titleShadowPaint = new Paint();
    private Paint _privacyMarkPaint = new Paint();
    private Paint _privacyTextPaint = new Paint();
    private Paint _largeInfoMarkPaint = new Paint();

    /**
     * Centred square the frame is drawn into; 114 is the base edge length used throughout before
     * density scaling.
     */
    private Rect _imageBounds = new Rect(0, 0, 114, 114);
    private Rect _frameDrawBounds = new Rect(0, 0, 114, 114);
    private Path _iconPath = new Path();
    private Path _privacyMarkPath = new Path();
    private Path _privacyNoticePath = new Path();
    private Path _privacyTapFeedbackPath = new Path();

    /**
     * Source rectangle for the current frame; onDraw resets right and bottom to the frame size,
     * while left and top stay 0.
     */
    private final Rect _curImageRect = new Rect(0, 0, 114, 114);

    private Rect _privacyMarkBounds = new Rect(0, 0, 114, 114);
    private Rect _privacyNoticeBounds = new Rect(0, 100, 114, 114);
    private Rect _privacyTapFeedbackBounds = new Rect(57, 57, 114, 114);

    /**
     * _isInTouched drives the highlight overlay, _isPrivacyMarkPressed the enlarged mark, and
     * _isPrivacyNoticeTouchesBegan marks a press that began on the notice so ACTION_UP opens the
     * opt-out page.
     */
    private boolean _isInTouched = false;
    private boolean _isAttached = false;
    private boolean _isPrivacyMarkPressed = false;
    private boolean _isPrivacyNoticeTouchesBegan = false;

    private Paint _shadowPaint = null;
    private Paint _spotPaint = null;
    private Paint _highlightPaint = null;
    private Paint _privacyPaint = null;

    /**
     * sqrt(2) / 2 * 0.95 is about 0.672; onDraw multiplies the image height by it to place the
     * title baseline on the rotated canvas.
     */
    private static final float DIAGONAL_HALF_SCALE = (float) (Math.sqrt(2.0) / 2.0 * 0.95f);

    private boolean _shouldDrawShadow = true;
    private float _shadowRadius = 2;
    private boolean _shouldDrawAnimation = true;
    private boolean _shouldUseInformationMark = true;

    /**
     * Caps how many shadow images are built per content; frames past this index get none.
     */
    private static final int GIF_ANIMATION_MAX_FRAME_COUNT = 15;
    private static final String INFO_MARK_TEXT = "ⓘ";
    private static final String INFO_ADS_TEXT = "ⓘAds by Asta™";
    private static final String INFO_TM_TEXT = "™";

    public Spot(Context context) {
        this(context, null);
    }

    public Spot(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Density turns the 114 dp base square into pixels: at density 2 the title paint gets 10 *
        // 2 = 20 px and the temporary bitmap is 228 px square.
        _resources = context.getResources();

        DisplayMetrics metrics = _resources.getDisplayMetrics();
        _density = metrics.density;
        float density = _density;

        this._textPaint.setTextAlign(DEFAULT_TITLE_TEXT_ALIGN);
        this._textPaint.setTextSize(DEFAULT_TITLE_TEXT_SIZE * density);
        this._textPaint.setAntiAlias(true);
        this._textPaint.setFilterBitmap(true);
        this._textPaint.setARGB(0xff, 0, 0, 0);
        this._textPaint.setFakeBoldText(true);

        this._privacyMarkPaint.setTextAlign(DEFAULT_TITLE_TEXT_ALIGN);
        this._privacyMarkPaint.setTextSize(DEFAULT_PRIVACY_MARK_SIZE * density);
        this._privacyMarkPaint.setAntiAlias(true);
        this._privacyMarkPaint.setFilterBitmap(true);
        this._privacyMarkPaint.setARGB(0xff, 0, 0, 0xff);
        this._privacyMarkPaint.setFakeBoldText(true);

        this._privacyTextPaint.setTextAlign(Align.LEFT);
        this._privacyTextPaint.setTextSize(DEFAULT_TITLE_TEXT_SIZE * density);
        this._privacyTextPaint.setAntiAlias(true);
        this._privacyTextPaint.setFilterBitmap(true);
        this._privacyTextPaint.setARGB(0xff, 0, 0, 0xff);
        this._privacyTextPaint.setFakeBoldText(true);

        this._largeInfoMarkPaint.setTextAlign(DEFAULT_TITLE_TEXT_ALIGN);
        this._largeInfoMarkPaint.setTextSize(DEFAULT_LARGE_INFO_MARK_SIZE * density);
        this._largeInfoMarkPaint.setAntiAlias(true);
        this._largeInfoMarkPaint.setFilterBitmap(true);
        this._largeInfoMarkPaint.setARGB(0xff, 0, 0, 0xff);
        this._largeInfoMarkPaint.setFakeBoldText(true);

        // Copied after _textPaint is set up, so the shadow paint inherits its alignment, size,
        // antialiasing and bold before getting a translucent colour and shadow layer.
        _titleShadowPaint = new Paint(this._textPaint);
        _titleShadowPaint.setColor(0x8a000000);
        _titleShadowPaint.setShadowLayer(2, 2, 2, 0x8a000000);

        this._spotPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this._shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // applyIconRectChanged replaces this radius with 5% of the image height once layout is
        // known.
        BlurMaskFilter blurFilter = new BlurMaskFilter(this._shadowRadius, Blur.OUTER);
        this._shadowPaint.setMaskFilter(blurFilter);
        // Multiplying RGB by zero and adding 1 per channel turns any colour almost black while
        // alpha passes through, giving dark shadow silhouettes.
        LightingColorFilter colorFilter = new LightingColorFilter(0xFF000000, 0x00010101);
        this._shadowPaint.setColorFilter(colorFilter);

        this._highlightPaint = new Paint();
        this._highlightPaint.setColor(0x88ffffff);

        this._privacyPaint = new Paint();
        this._privacyPaint.setColor(0xccffffff);

        this._paperPaint = new Paint();
        this._paperPaint.setColor(0xffffffff);
        this._paperPaint.setAntiAlias(true);
        this._paperPaint.setStyle(Paint.Style.FILL);
        this._paperPaint.setFilterBitmap(true);

        this._paperGradationPaint = new Paint(this._paperPaint);

        this._backGroundPaint = new Paint();
        this._backGroundPaint.setStyle(Paint.Style.FILL);
        this._backGroundPaint.setFilterBitmap(true);
        this._backGroundPaint.setAntiAlias(true);
        this._backGroundPaint.setColor(Color.rgb(0xaa, 0xaa, 0x99));

        // Starts as another copy of _textPaint, but its text size is set again on every onDraw.
        this._titlePaint = new Paint(this._textPaint);

        this._paperPath = new Path();
        this._backGroundPath = new Path();
        this._tmpCanvas = new Canvas();

        // Fixed to the 114 dp base size; _createTmpBitmap draws into _curImageRect within it.
        this._tmpBmp = Bitmap.createBitmap((int) (114 * density), (int) (114 * density), Bitmap.Config.ARGB_8888);

        // The mask, paper and background bitmaps need _density and the paints above, so they are
        // built last; applyIconRectChanged then uses the default 114 px _imageBounds until layout
        // runs.
        this._createMaskBitmap();
        this._createPaperBitmap();
        this._createBackgroundBitmap();
        this.applyIconRectChanged();

        // All slots start null, so the first _updateShadowImages has nothing to recycle.
        Bitmap[] shadowImagesArr = new Bitmap[GIF_ANIMATION_MAX_FRAME_COUNT];
        this._shadowImages = new AtomicReferenceArray<Bitmap>(shadowImagesArr);
    }

    /**
     * The paper colour is baked into _paperBmp, so the bitmap is rebuilt before the redraw.
     */
    public void setPaperRollupColor(int color) {
        _paperPaint.setColor(color);
        _createPaperBitmap();
        invalidate();
    }

    public int getPaperRollupColor() {
        return _paperPaint.getColor();
    }

    public void setTitleColor(int color) {
        _titlePaint.setColor(color);
        invalidate();
    }

    public int getTitleColor() {
        return _titlePaint.getColor();
    }

    /**
     * Stored unscaled: a size of 10 in a view 228 px on its shorter side draws at 10 * 2 = 20 px.
     */
    public void setTitleTextSize(float size) {
        _titleTextSize = size;
        invalidate();
    }

    /**
     * The shadow layer gets the same colour so the blurred shadow matches the shadow text.
     */
    public void setTitleShadowColor(int color) {
        _titleShadowPaint.setColor(color);
        _titleShadowPaint.setShadowLayer(2, 2, 2, color);
        invalidate();
    }

    public int getTitleShadowColor() {
        return _titleShadowPaint.getColor();
    }

    /**
     * When false, _refreshAnimDraw stops advancing frames and touch handling leaves _curFrame
     * unchanged.
     */
    public void setShouldDrawAnimation(boolean shouldDraw) {
        _shouldDrawAnimation = shouldDraw;
        invalidate();
    }

    public boolean getShouldDrawAnimation() {
        return _shouldDrawAnimation;
    }

    public void setShouldUseInformationMark(boolean shouldUse) {
        _shouldUseInformationMark = shouldUse;
        invalidate();
    }

    public boolean getShouldUseInformationMark() {
        return _shouldUseInformationMark;
    }

    /**
     * この Spot を {@link SpotLoader} に追加します。表示中であれば、すぐにローダーへ登録されます。
     * 
     * @param loader 追加先の {@link SpotLoader}
     * @throws IllegalArgumentException 既に別の {@link SpotLoader} に追加されている場合
     */
    public void addToLoader(SpotLoader loader) {
        // A Spot belongs to at most one loader; the link is kept while detached so a later attach
        // registers it.
        if (_spotLoader != null) {
            throw new IllegalArgumentException("Cannot add Spot to multiple loader; spot:" + this);
        }
        _spotLoader = loader;
        // While detached only the reference is stored; _updateLoaderEntry calls putSpot once the
        // view becomes visible in an attached window.
        if (_isAttached)
            loader.putSpot(this);
    }

    /**
     * Spot を現在追加されている {@link SpotLoader} から取り除きます。<br>
     * 
     * @return true: 正常に Spot が除去、false: {@link SpotLoader} に関連づけが無かった場合等
     */
    public boolean removeFromLoader() {
        // With no loader the result is false. When attached, the link is dropped only if the
        // loader's removeSpot returns non-null; when detached the view is not registered, so
        // dropping the link succeeds at once.
        boolean ret = false;

        if (_spotLoader != null)
            if (_isAttached) {
                ret = _spotLoader.removeSpot(this) != null;
                if (ret) {
                    _spotLoader = null;
                }
            } else {
                _spotLoader = null;
                ret = true;
            }

        return ret;
    }

    /**
     * Called by the loader callbacks with new content or null; frame, animation clock, notice
     * timer and mark press all restart together from the arrival time.
     */
    private void _setContent(SpotContent ctnt) {
        _content = ctnt;

        _curFrame = 0;

        // Shadow images are rebuilt for the new content; with null content this call does nothing
        // and the old images stay.
        _updateShadowImages();

        _contentChangedAt = System.currentTimeMillis();

        // Starting the notice timer here shows the notice strip for the first 3000 ms of each new
        // content.
        _privacyNoticeShowStarted = System.currentTimeMillis();

        _isPrivacyMarkPressed = false;

        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * Replaces the per-frame shadow images with ones built from the current content, capped at
     * GIF_ANIMATION_MAX_FRAME_COUNT frames.
     */
    private void _updateShadowImages() {
        SpotContent ctnt = _content;
        if (ctnt != null) {
            int frameCount = ctnt.getImageCount();
            if (frameCount > GIF_ANIMATION_MAX_FRAME_COUNT)
                frameCount = GIF_ANIMATION_MAX_FRAME_COUNT;

            // Empties the slots for the new frame count plus any higher slot still holding a
            // bitmap, stopping at the first empty slot past frameCount: with 5 old frames and 2
            // new, slots 0 to 4 are emptied and null slot 5 ends the loop.
            for (int i = 0; i < GIF_ANIMATION_MAX_FRAME_COUNT && (i < frameCount || _shadowImages.get(i) != null); i++) {
                Bitmap tmpBitmap = _shadowImages.getAndSet(i, null);
                if (tmpBitmap != null)
                    synchronized (tmpBitmap) {
                        tmpBitmap.recycle();
                    }
            }
            for (int i = 0; i < frameCount; i++) {
                Bitmap curImage = ctnt.getImageAt(i);
                // extractAlpha with _shadowPaint applies its outer blur to the frame's alpha, so
                // each slot holds a blurred silhouette of that frame.
                this._shadowImages.set(i, curImage.extractAlpha(_shadowPaint, new int[2]));
            }
        }
    }

    /**
     * Runs on the checker thread about every 100 ms; it only updates fields and posts redraws,
     * leaving drawing to the UI thread.
     */
    private void _refreshAnimDraw() {
        SpotContent ctnt = _content;
        if (ctnt != null) {
            long now = System.currentTimeMillis();
            // Notice expiry: started at 1000, at 4001 the test 4001 - 3000 = 1001 > 1000 clears
            // it, while at exactly 4000 it stays. A start of 0 means no notice is showing.
            if ((_privacyNoticeShowStarted > 0) &&
                    ((now - PRIVACY_NOTICE_DISPOSAL_DELAY_MILLI_SEC) > _privacyNoticeShowStarted)) {
                _privacyNoticeShowStarted = 0;

                // On expiry the frame is resynced and a redraw posted even for single-frame
                // content, so the strip disappears.
                if (_shouldDrawAnimation) {
                    int delay = (int) (now - _contentChangedAt);
                    _curFrame = ctnt.imageIndexForDelay(delay);
                }

                postInvalidate();
            } else {
                // Otherwise a redraw is posted only for multi-frame content whose computed frame
                // index differs from the current one, so a still image costs no redraws.
                if (_shouldDrawAnimation && (ctnt.getImageCount() > 1)) {
                    int delay = (int) (now - _contentChangedAt);
                    int nextFrame = ctnt.imageIndexForDelay(delay);
                    if (_curFrame != nextFrame) {
                        _curFrame = nextFrame;
                        postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Each callback runs before the Spot applies the result, so inside it the Spot still shows the
     * previous content.
     */
    public interface ContentChangedListener {
        void spotDidReceiveContent(Spot spot, SpotContent ctnt);

        void spotDidFailToLoad(Spot spot);

        void spotClearContent(Spot spot);
    }

    /**
     * Listener exceptions are caught and printed so a throwing listener cannot stop the content
     * from being applied.
     */
    void spotLoaderDidReceiveContent(SpotLoader loader, SpotContent ctnt) {
        if (Config.LOG_LEVEL_ > 0) {
            Log.v("mrd", "didReceiveContent:" + this);
        }
        ContentChangedListener listener = _contentChangedListener;
        if (listener != null) {
            try {
                listener.spotDidReceiveContent(this, ctnt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        _setContent(ctnt);
    }

    /**
     * Failure clears the view: with null content onDraw draws nothing.
     */
    void spotLoaderDidFailToLoad(SpotLoader loader) {
        ContentChangedListener listener = _contentChangedListener;
        if (listener != null) {
            try {
                listener.spotDidFailToLoad(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        _setContent(null);
    }

    /**
     * Same sequence as failure, but reported through spotClearContent.
     */
    void spotLoaderClearContent(SpotLoader loader) {
        ContentChangedListener listener = _contentChangedListener;
        if (listener != null) {
            try {
                listener.spotClearContent(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        _setContent(null);
    }

    /**
     * コンテンツの変化を受け取る Listener を設定します。
     * 
     * @param listener コンテンツの受信・失敗・クリアを通知する Listener
     */
    public void setContentChangedListener(ContentChangedListener listener) {
        // Only one listener is kept; a new call replaces the old one, and null stops
        // notifications.
        this._contentChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (Config.LOG_LEVEL_ > 0) {
            Log.v("mrd", "onLayout:" + this + ", c:" + changed + ",l:" + l + ",t:" + t + ",r:" + r + ",b:" + b);
        }
        super.onLayout(changed, l, t, r, b);

        // Geometry is recomputed only when the bounds change, and zero-sized layouts are ignored
        // so the previous bounds and factors remain.
        if (changed) {

            int viewWidth = r - l;
            int viewHeight = b - t;

            if (viewWidth > 0 && viewHeight > 0) {
                _frameDrawBounds.left = 0;
                _frameDrawBounds.right = viewWidth;
                _frameDrawBounds.bottom = viewHeight;

                // _imgFactor is the smaller of width / 114 and height / 114: a 300 x 200 view
                // gives min(2.63, 1.75) = 1.75.
                float wFactor = (float) viewWidth / 114;
                float hFactor = (float) viewHeight / 114;
                float imgFactor = wFactor;
                if (wFactor > hFactor)
                    imgFactor = hFactor;

                // The square takes the shorter side and is centred: for 300 x 200, line is 200,
                // the square spans x 50 to 250 and y 0 to 200.
                float line = viewWidth < viewHeight ? viewWidth : viewHeight;

                float leftMargin = (viewWidth - line) / 2.0f;
                float rightMargin = leftMargin + line;
                float topMargin = (viewHeight - line) / 2.0f;
                float bottomMargin = topMargin + line;

                _imgFactor = imgFactor;
                _imageBounds.top = (int) topMargin;
                _imageBounds.left = (int) leftMargin;
                _imageBounds.right = (int) rightMargin;
                _imageBounds.bottom = (int) bottomMargin;

                FontMetrics fmet = _textPaint.getFontMetrics();
                if (Config.LOG_LEVEL_ > 0) {
                    Log.v("mrd", "onLayout:" + this + ", fmet:" + fmet);
                }
                // If the square's bottom edge is less than one line of text, the title and shadow
                // sizes shrink in proportion: bottom 15 px with text height 20 px scales the size
                // by 0.75.
                float textH = fmet.bottom - fmet.top;
                if (bottomMargin < textH) {
                    float textSize = _textPaint.getTextSize() * (bottomMargin / textH);
                    _textPaint.setTextSize(textSize);
                    _titleShadowPaint.setTextSize(textSize);

                    _textPaint.getFontMetrics(fmet);
                    textH = fmet.bottom - fmet.top;
                }

                // All overlay geometry depends on _imageBounds, so it is recomputed after the
                // square changes.
                this.applyIconRectChanged();
            }
        }
    }

    /**
     * Derives the mark, notice and tap-feedback rectangles, their paths and text sizes, and the
     * shadow blur radius from _imageBounds; called from the constructor and from onLayout, which
     * must set _imageBounds first.
     */
    void applyIconRectChanged() {

        DisplayMetrics metrics = _resources.getDisplayMetrics();
        float density = metrics.density;

        // The mark box edge is 1.1 times the mark glyph's ascent: ascent 20 px gives a 22 px
        // square in the image's lower-right corner, with the mark centred in it and its baseline
        // on the bottom edge.
        float textH = -1 * _privacyMarkPaint.getFontMetrics().ascent;
        int privacyWidth = (int) (1.1f * textH);
        // Ratio of the image square to the 114 dp base: 171 px at density 1.5 gives 171 / 171 =
        // 1.0.
        float imgFactor = _imageBounds.width() / (114 * density);

        _privacyMarkBounds = new Rect(_imageBounds.right - privacyWidth, _imageBounds.bottom - privacyWidth,
                _imageBounds.right, _imageBounds.bottom);
        _privacyPositionY = _imageBounds.bottom;
        _privacyPositionX = _imageBounds.right - privacyWidth / 2;

        int privacyNoticeWidth = _imageBounds.width();
        if (privacyNoticeWidth > 114 * density) {
            privacyNoticeWidth = (int) (114 * density);
        }
        // The notice strip spans the full image width and is 10 dp tall on its bottom edge; its
        // text starts at the left edge with the baseline 1.1 dp above the bottom.
        _privacyNoticeBounds = new Rect(_imageBounds.left, (int) (_imageBounds.bottom - 10 * density),
                _imageBounds.right, _imageBounds.bottom);

        _privacyNoticePositionY = (int) (_imageBounds.bottom - 1.1f * density);

        _privacyNoticePositionX = _privacyNoticeBounds.left;

        // The tap-feedback box runs from 57 dp in from the image's right and bottom edges to the
        // mark's top-left corner: at density 1 with a 114 px image at 0,0 and a 22 px mark,
        // offsets are 57 and the box is 57,57 to 92,92.
        int tapFeedbackOffsetX = 0;
        int tapFeedbackOffsetY = 0;
        if (_imageBounds.width() > 57 * density) {
            tapFeedbackOffsetX = (int) (_imageBounds.width() - 57 * density);
        }
        if (_imageBounds.height() > 57 * density) {
            tapFeedbackOffsetY = (int) (_imageBounds.height() - 57 * density);
        }

        _privacyTapFeedbackBounds = new Rect(_imageBounds.left + tapFeedbackOffsetX, _imageBounds.top
                + tapFeedbackOffsetY, _privacyMarkBounds.left, _privacyMarkBounds.top);

        // The large mark is centred horizontally with its baseline at 90% of the box height.
        _privacyTapFeedbackPositionY = _privacyTapFeedbackBounds.top + (int) (_privacyTapFeedbackBounds.height() * 0.9f);
        _privacyTapFeedbackPositionX = _privacyTapFeedbackBounds.left + (_privacyTapFeedbackBounds.width() / 2);

        // Notice text shrinks with an image below the base size but is never larger than the
        // default size.
        if (_imageBounds.width() < 114 * density) {
            float actualSize = DEFAULT_TITLE_TEXT_SIZE * density * imgFactor;
            _privacyTextPaint.setTextSize(actualSize);
        } else {
            _privacyTextPaint.setTextSize(DEFAULT_TITLE_TEXT_SIZE * density);
        }

        // The large mark scales with the box's shorter side over 114 dp minus the mark width: in
        // the example above 35 / (114 - 22) is about 0.38, so 90 * 0.38 gives about 34 px.
        float tapFeedbackFactor;
        if (_privacyTapFeedbackBounds.width() < _privacyTapFeedbackBounds.height()) {
            tapFeedbackFactor = (float) _privacyTapFeedbackBounds.width() / ((114 * density) - privacyWidth);
        } else {
            tapFeedbackFactor = (float) _privacyTapFeedbackBounds.height() / ((114 * density) - privacyWidth);
        }

        float largeInfoMarkSize = DEFAULT_LARGE_INFO_MARK_SIZE * density * tapFeedbackFactor;

        _largeInfoMarkPaint.setTextSize(largeInfoMarkSize);

        // The four paths are reset and rebuilt together inside one block synchronized on
        // _iconPath.
        synchronized (_iconPath) {
            this._iconPath.reset();

            RectF rect = new RectF(_imageBounds);
            this._iconPath.addRect(rect, Direction.CW);

            this._privacyMarkPath.reset();
            // The mark shape rounds its top-left corner with a quarter arc of the bounds' oval and
            // keeps straight right and bottom edges.
            this._privacyMarkPath.moveTo(this._privacyMarkBounds.left, this._privacyMarkBounds.bottom);
            this._privacyMarkPath.lineTo(this._privacyMarkBounds.left, this._privacyMarkBounds.bottom - privacyWidth / 2);
            this._privacyMarkPath.addArc(new RectF(this._privacyMarkBounds), 180, 90);
            this._privacyMarkPath.lineTo(this._privacyMarkBounds.right, this._privacyMarkBounds.top);
            this._privacyMarkPath.lineTo(this._privacyMarkBounds.right, this._privacyMarkBounds.bottom);
            this._privacyMarkPath.lineTo(this._privacyMarkBounds.left, this._privacyMarkBounds.bottom);

            this._privacyNoticePath.reset();

            RectF noticeRect = new RectF(_privacyNoticeBounds);
            // Corner radius is 16% of the strip height rounded down: a 10 px strip gets 1 px
            // corners.
            this._privacyNoticePath.addRoundRect(noticeRect, (float) Math.floor(noticeRect.height() * 0.16f),
                    (float) Math.floor(noticeRect.height() * 0.16f), Direction.CW);

            this._privacyTapFeedbackPath.reset();

            RectF tapRect = new RectF(_privacyTapFeedbackBounds);
            this._privacyTapFeedbackPath.addRoundRect(tapRect, (float) Math.floor(tapRect.width() * 0.16f),
                    (float) Math.floor(tapRect.height() * 0.16f), Direction.CW);

        }

        // Blur follows the image size: a 200 px square gives a 10 px outer blur, used by shadow
        // images built after this call.
        this._shadowRadius = _imageBounds.height() * 0.05f;
        BlurMaskFilter blurFilter = new BlurMaskFilter(this._shadowRadius, Blur.OUTER);
        this._shadowPaint.setMaskFilter(blurFilter);
    }

    /**
     * Draws nothing without content. Effect content is composed with mask, background and paper
     * and gets a diagonal title; other content is scaled straight into the square. The information
     * overlay and touch highlight follow.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (Config.LOG_LEVEL_ > 0) {
            Log.v("mrd", "onDraw in " + this);
        }

        SpotContent ctnt = _content;

        if (ctnt != null) {
            String title = ctnt.getTitle();

            Bitmap curImage;
            try {
                // An out-of-range frame index falls back to frame 0 instead of aborting the draw.
                curImage = ctnt.getImageAt(_curFrame);
            } catch (IndexOutOfBoundsException e) {
                _curFrame = 0;
                curImage = ctnt.getImageAt(_curFrame);
            }

            // _createTmpBitmap also draws into this rectangle, so it must be set to the frame size
            // before that call.
            _curImageRect.right = curImage.getWidth();
            _curImageRect.bottom = curImage.getHeight();

            if (_content.getHasEffect()) { // マスクが必要なコンテンツ判定

                float canvasHeight = this.getHeight(); // viewの高さ
                float canvasWidth = this.getWidth(); // viewの幅

                float imageHeight = _imageBounds.height(); // imageBoundの高さ
                float imageWidth = _imageBounds.width(); // imageBoundの幅

                // moveX and moveY are the centred square's top-left; after translating there and
                // rotating -45 degrees, the anchor at (0, h * 0.672) lands near the square's
                // centre at about 0.475 h on both axes, and the text runs from lower left to upper
                // right.
                float moveX = canvasWidth / 2 - imageWidth / 2;
                float moveY = canvasHeight / 2 - imageHeight / 2;

                float xPoint = 0;
                float yPoint = imageHeight * DIAGONAL_HALF_SCALE;
                _createTmpBitmap(curImage);

                // The composed frame is drawn first and the paper over the same square, so the
                // fold covers the image and the title goes on top of both.
                canvas.drawBitmap(_tmpBmp, this._curImageRect, _imageBounds, _spotPaint);

                canvas.drawBitmap(_paperBmp, null, _imageBounds, this._paperPaint);

                canvas.translate(moveX, moveY);
                canvas.rotate(-45);

                if (this._shouldDrawShadow) {
                    _titleShadowPaint.setTextSize(_titleTextSize * _imgFactor);
                    canvas.drawText(title, xPoint, yPoint, this._titleShadowPaint);
                }

                _titlePaint.setTextSize(_titleTextSize * _imgFactor);
                canvas.drawText(title, xPoint, yPoint, this._titlePaint);

                // Undoing the rotation and translation in reverse order restores plain coordinates
                // for the overlays drawn below.
                canvas.rotate(45);
                canvas.translate(-moveX, -moveY);

            } else { // マスクが必要ないコンテンツ判定

                canvas.drawBitmap(curImage, _curImageRect, _imageBounds, this._spotPaint);
            }

            // While the notice timer runs the strip is shown; otherwise a pressed mark shows the
            // enlarged mark; otherwise the small corner mark.
            if (this._shouldUseInformationMark) {

                if (this._privacyNoticeShowStarted > 0) {
                    canvas.drawPath(this._privacyNoticePath, this._privacyPaint);
                    canvas.drawText(INFO_ADS_TEXT, this._privacyNoticePositionX, this._privacyNoticePositionY,
                            this._privacyTextPaint);

                } else if (this._isPrivacyMarkPressed) {
                    canvas.drawPath(this._privacyTapFeedbackPath, this._privacyPaint);
                    canvas.drawText(INFO_MARK_TEXT, this._privacyTapFeedbackPositionX, this._privacyTapFeedbackPositionY,
                            this._largeInfoMarkPaint);
                    
                } else {
                    canvas.drawPath(this._privacyMarkPath, this._privacyPaint);
                    canvas.drawText(INFO_MARK_TEXT, this._privacyPositionX, this._privacyPositionY,
                            this._privacyMarkPaint);
                }
            }

            // A translucent white fill over the image square marks a press outside the mark.
            if (this._isInTouched) {
                canvas.drawPath(this._iconPath, this._highlightPaint);
            }

        }
    }

    /**
     * Builds a 114 dp alpha mask that is opaque near the top-left corner, fading out along the
     * diagonal between 30% and 45%, plus strips along the lower left edge and the right part of
     * the top edge that fade inward; SRC_OUT later removes the frame where the mask is opaque.
     */
    private void _createMaskBitmap() {

        int size = (int) (114 * _density);

        _maskBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(_maskBmp);

        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);

        // Clearing leaves every pixel transparent so only the drawn parts carry alpha.
        maskCanvas.drawColor(0x00, PorterDuff.Mode.CLEAR);

        Path fill = new Path();

        float[] position = new float[] {
                0.0f, 0.2f, 1.0f
        };
        int[] color = new int[] {
                0xff000000, 0xff000000, 0x00000000
        };

        fill.addRect(0.0f, size * 0.45f, size * 0.19f, size, Path.Direction.CW);
        fill.close();
        // The w and h arguments are the gradient's end point, not a size: here it runs from (0,
        // 0.45 s) to (0.19 s, 0.45 s), opaque for the first 20% and then fading to clear.
        _drawGradientPart(0.0f, size * 0.45f, size * 0.19f, size * 0.45f, position, color, maskPaint, maskCanvas, fill);

        fill.reset();
        fill.addRect(size * 0.45f, 0, size, size * 0.19f, Path.Direction.CW);
        fill.close();
        _drawGradientPart(size * 0.45f, 0.0f, size * 0.45f, size * 0.19f, position, color, maskPaint, maskCanvas, fill);

        fill.reset();
        fill.moveTo(0, size);
        fill.lineTo(size, size);
        fill.lineTo(size, 0);
        fill.lineTo(0, 0);
        fill.close();

        position = new float[] {
                0.0f, 0.3f, 0.45f, 1.0f
        };
        color = new int[] {
                0xff000000, 0xff000000, 0x00000000, 0x00000000
        };

        _drawGradientPart(0.0f, 0.0f, size, size, position, color, maskPaint, maskCanvas, fill);

    }

    /**
     * Fills the path with a gradient from (x, y) to (w, h); CLAMP extends the end colours past
     * both points, and the shader stays on maskPaint until the next call replaces it.
     */
    private void _drawGradientPart(float x, float y, float w, float h, float[] positions, int[] colors,
            Paint maskPaint, Canvas maskCanvas, Path fill) {

        LinearGradient imgMasks = new LinearGradient(x, y, w, h, colors, positions, Shader.TileMode.CLAMP);

        maskPaint.setShader(imgMasks);
        maskCanvas.drawPath(fill, maskPaint);
    }

    /**
     * Paper fold: the region between a curve from the bottom-left corner past about (20, 20) dp to
     * the top-right corner and the straight diagonal back, filled in the paper colour and then
     * with a translucent light-to-dark diagonal gradient.
     */
    private void _createPaperBitmap() {

        float[] positions = new float[] {
                0.08f, 0.1f, 0.3f, 0.6f
        };

        int grayColor = 0x33ffffff;
        int whiteColor = 0x8cffffff;
        int blackColor = 0xb4000000;

        int[] colors = new int[] {
                grayColor, whiteColor, whiteColor, blackColor
        };

        LinearGradient gradient = new LinearGradient(0, 0, (114 * _density), (114 * _density * 0.98f), colors,
                positions, Shader.TileMode.CLAMP);

        _paperBmp = Bitmap.createBitmap(((int) (114 * _density)), ((int) (114 * _density)), Bitmap.Config.ARGB_8888);
        Canvas paperCanvas = new Canvas(_paperBmp);

        _paperGradationPaint.setShader(gradient);

        _paperPath.moveTo(0, (114 * _density));

        _paperPath.cubicTo(
                (17 * _density),
                (100 * _density),
                (19 * _density),
                (20 * _density),
                (20 * _density),
                (20 * _density));

        _paperPath.cubicTo(
                (35 * _density),
                (22 * _density),
                (97 * _density),
                (20 * _density),
                (114 * _density),
                (0));
        _paperPath.close();

        paperCanvas.drawPath(_paperPath, _paperPaint);

        paperCanvas.drawPath(_paperPath, _paperGradationPaint);
    }

    /**
     * Lower-right triangle under the anti-diagonal, black at the diagonal (gradient position 0.5)
     * and gray from 0.6 on; DST_OVER puts it behind the frame, so it shows only where the masked
     * frame is not opaque.
     */
    private void _createBackgroundBitmap() {
        float[] backPositions = new float[] {
                0.5f, 0.6f, 1.0f
        };

        int blackColor = 0xff000000;
        int grayColor = 0xffaaaa99;

        int[] colors = new int[] {
                blackColor, grayColor, grayColor
        };

        LinearGradient gradient = new LinearGradient(0, 0, (114 * _density), (114 * _density), colors,
                backPositions, Shader.TileMode.CLAMP);

        _backGroundBmp = Bitmap.createBitmap(((int) (114 * _density)), ((int) (114 * _density)), Bitmap.Config.ARGB_8888);
        Canvas backGroundCanvas = new Canvas(_backGroundBmp);

        this._backGroundPath.moveTo(0, (114 * _density));

        this._backGroundPath.lineTo((114 * _density), (114 * _density));

        this._backGroundPath.lineTo((114 * _density), 0);

        this._backGroundPath.close();

        this._backGroundPaint.setShader(gradient);

        backGroundCanvas.drawPath(this._backGroundPath, this._backGroundPaint);
    }

    /**
     * Draws the mask, then the frame with SRC_OUT so the frame survives only where the mask is
     * clear, then the background behind with DST_OVER. The xfermode is reset at the end because
     * _spotPaint is shared with the other drawBitmap calls in onDraw.
     */
    private void _createTmpBitmap(Bitmap curImage) {

        _tmpCanvas.setBitmap(_tmpBmp);
        // _tmpBmp is reused for every frame and the later modes read what is already there, so it
        // is cleared first.
        _tmpCanvas.drawColor(0x00, PorterDuff.Mode.CLEAR);

        _tmpCanvas.drawBitmap(_maskBmp, null, _curImageRect, _spotPaint);

        _spotPaint.setXfermode(PORTER_SRC_OUT);

        _tmpCanvas.drawBitmap(curImage, null, _curImageRect, _spotPaint);

        _spotPaint.setXfermode(PORTER_DST_OVER);

        _tmpCanvas.drawBitmap(_backGroundBmp, null, _curImageRect, _spotPaint);

        _spotPaint.setXfermode(null);
        _backGroundPaint.setXfermode(null);
    }

    /**
     * Disables the view and starts a blinking alpha animation until the loader runs onEndAction,
     * which re-enables the view and removes the animation. 200 ms per fade with 9999 reverse
     * repeats lasts about 33 minutes.
     */
    private void _processTouchUp() {
        if (_content != null) {
            Runnable onEndAction = new Runnable() {
                @Override
                public void run() {
                    setEnabled(true);
                    setAnimation(null);
                }
            };
            setEnabled(false);
            AlphaAnimation blinking = new AlphaAnimation(1.0f, 0.0f);
            blinking.setDuration(200);
            blinking.setRepeatCount(9999);
            blinking.setRepeatMode(Animation.REVERSE);
            setAnimation(blinking);

            _spotLoader.processTouchSpot(onEndAction, this);
        }
    }

    /**
     * Start time of the notice strip in ms, or 0 when none is shown; set on content change and on
     * a mark tap, cleared by _refreshAnimDraw after 3000 ms.
     */
    private long _privacyNoticeShowStarted = 0;

    /**
     * Asks the loader to open the opt-out information page; nothing happens without content.
     */
    private void _processPrivacyNoticeTouchUp() {
        if (_content != null) {
            this._spotLoader.openOptoutInfoPage();
        }
    }

    /**
     * Created once per instance and swapped in and out of _spotPaint by _createTmpBitmap.
     */
    private final PorterDuffXfermode PORTER_DST_OVER = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

    private final PorterDuffXfermode PORTER_SRC_OUT = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    /**
     * Returns true for every event so the view keeps receiving the whole gesture. Hit tests are
     * computed first, the action updates the press flags, and a redraw follows only when the
     * highlight or mark-pressed state changed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evnt) {

        if (Config.LOG_LEVEL_ > 1) {
            Log.v("mrd", "onTouchEvent in " + this + ", event:" + evnt);
        } else if (Config.LOG_LEVEL_ > 0) {
            Log.v("mrd", "onTouchEvent in " + this);
        }

        boolean cellRectContainsEventPoint = false;

        boolean privacyMarkBoundsContainsEventPoint = false;
        boolean privacyNoticeBoundsContainsEventPoint = false;
        boolean wasInTouched = _isInTouched;
        boolean wasPrivacyMarkPressed = _isPrivacyMarkPressed;

        float x = evnt.getX();
        float y = evnt.getY();

        // Strict bounds: a point exactly on the view's edge counts as outside, so lifting there
        // does not trigger a tap.
        if ((0 < x) && (x < this.getWidth()) && (0 < y) && (y < this.getHeight())) {
            cellRectContainsEventPoint = true;
        }
        if (_privacyMarkBounds.contains((int) x, (int) y)) { // 広告表記の確認を行う
            privacyMarkBoundsContainsEventPoint = true;
        }

        if (_privacyNoticeBounds.contains((int) x, (int) y)) { // 広告表記の確認を行う
            privacyNoticeBoundsContainsEventPoint = true;
        }

        switch (evnt.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // While the strip is showing, a press on it arms the opt-out action and any other
            // press is an ordinary tap; the small mark is not drawn then, so it is not tested.
            if (_privacyNoticeShowStarted > 0) { // 広告表記表示中の処理を行う
                if (privacyNoticeBoundsContainsEventPoint) {
                    _isPrivacyNoticeTouchesBegan = true;
                } else {
                    _isInTouched = true;
                }
            } else if (privacyMarkBoundsContainsEventPoint && _shouldUseInformationMark) { // 広告表記の確認を行う
                // With the information mark enabled, a press inside its box selects the mark
                // instead of the tap highlight.
                _isPrivacyMarkPressed = true;
            } else {
                _isInTouched = true;
            }

            break;

        case MotionEvent.ACTION_UP:
            if (_isPrivacyMarkPressed) { // 広告表記押下時の処理を行う
                // Releasing a mark press starts the notice timer, so the strip shows for the next
                // 3000 ms wherever the finger is lifted.
                _privacyNoticeShowStarted = System.currentTimeMillis();
                _isPrivacyMarkPressed = false;
                _isInTouched = false;

            } else if (_isPrivacyNoticeTouchesBegan) {
                // 広告表記オーバレイのタップでオプトアウト情報を開く
                _isPrivacyNoticeTouchesBegan = false;
                // The opt-out page opens even if the finger moved off the strip before lifting.
                _processPrivacyNoticeTouchUp();
                _isInTouched = false;

            } else {
                // An ordinary tap counts only if released inside the view.
                if (cellRectContainsEventPoint) {
                    _processTouchUp();
                }
                _isInTouched = false;
            }

            break;

        case MotionEvent.ACTION_MOVE:

            // Dragging into the mark turns a tap into a mark press; leaving the view drops the
            // highlight but keeps a mark or notice press, which ACTION_UP still completes.
            if (cellRectContainsEventPoint && !_isPrivacyNoticeTouchesBegan && !_isPrivacyMarkPressed) {
                if (privacyMarkBoundsContainsEventPoint && _shouldUseInformationMark) { // 広告表記の確認を行う
                    _isPrivacyMarkPressed = true;
                    _isInTouched = false;

                } else {
                    _isInTouched = true;

                }
            } else {
                _isInTouched = false;
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            // Cancel and outside events drop every press, so the next ACTION_UP runs no action.
            _isInTouched = false;
            _isPrivacyMarkPressed = false;
            _isPrivacyNoticeTouchesBegan = false;
            break;
        default:
            break;
        }

        // The frame is recomputed from elapsed time before the redraw so the redraw shows the
        // current animation frame.
        if ((wasInTouched != _isInTouched) || (wasPrivacyMarkPressed != _isPrivacyMarkPressed)) {
            SpotContent ctnt = _content;
            if (ctnt != null) {
                long now = System.currentTimeMillis();
                int delay = (int) (now - _contentChangedAt);
                if (_shouldDrawAnimation) {
                    _curFrame = ctnt.imageIndexForDelay(delay);
                }

                this.invalidate();
            }
        }

        return true;
    }

    /**
     * Keeps loader and checker registration in step with visibility; it acts only on a transition,
     * so repeated calls with the same state do nothing. On hide the checker is dropped before the
     * loader, on show the loader is joined before the checker.
     */
    private void _updateLoaderEntry(int visibility) {
        if (_isAttached) {
            if (visibility != View.VISIBLE) {
                _isAttached = false;
                _sharedAnimationChecker.removeSpot(this);
                if (_spotLoader != null) {
                    _spotLoader.removeSpot(this);
                }
            }
        } else {
            if (visibility == View.VISIBLE) {
                _isAttached = true;
                if (_spotLoader != null) {
                    _spotLoader.putSpot(this);
                }
                _sharedAnimationChecker.addSpot(this);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Uses the window's current visibility, so a view attached to a hidden window stays
        // unregistered until onWindowVisibilityChanged reports VISIBLE.
        _updateLoaderEntry(this.getWindowVisibility());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // GONE forces unregistration on detach whatever the window's visibility.
        _updateLoaderEntry(View.GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        _updateLoaderEntry(visibility);
    }

    /**
     * {@link Spot} 同士が同一かどうか判定します。
     * {@link Object#equals(Object)} を継承し、このクラスの {@link Spot} では {@link Object#equals(Object)} の機能しか実装しません。<br>
     * 
     * @return このメソッドで判定された Object が {@link Spot} 同士である場合、その参照が同じであるときのみ true
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object another) {
        // Identity comparison keeps each Spot a separate key in the checker's WeakHashMap.
        return another == this;
    }
}
