/*
 * Builds the pop-up ad dialog for an activity: a translucent full-window dialog whose dimmed outer
 * layout centers a scaled panel with a top bar holding a close button, a framed image area and a
 * bottom bar holding a small text link. createDialog sizes everything from the display metrics,
 * wires taps to the SpotLoader (close, image click, link), and registers two listener objects that
 * later update the image frame. While the image loads, a cover with a spinning line indicator and
 * text sits over the frame; the loader listener removes it when images arrive. Tapping the image
 * adds a second cover, and the click-result listener turns it into an error message on failure.
 */
package jp.maru.mrd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdDialogBuilder
{
  protected static final int DEBUG = 0;
  
  // constants
  static final int kWRAP_CONTENT = LayoutParams.WRAP_CONTENT;
  /**
   * FILL_PARENT has the same value as MATCH_PARENT, so the layouts behave as match-parent.
   */
  static final int kMATCH_PARENT = LayoutParams.FILL_PARENT;

  // other constants
  private static final String TM_MARK_TEXT = "\u2122";
  
  // ---------------------------------------------------------------------------
  // AdDialogBuilder - public API
  
  Dialog createDialogBase(Activity inActivity)
  {
    // The translucent theme lets the dimmed outer layout show the activity behind the dialog.
    int theThemeId = android.R.style.Theme_Translucent_NoTitleBar;
    
    // 【追記】フルスクリーンの場合はダイアログも全画面に合わせる
    int theCurrentWindowFlags = inActivity.getWindow().getAttributes().flags;
    if( (theCurrentWindowFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 )
      theThemeId = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    
    Dialog dlog = new Dialog(inActivity, theThemeId);
    
    return(dlog);
  }
  
  /**
   * Full-width row whose semi-transparent black background dims the screen; Gravity.CENTER keeps
   * the content panel centered within it.
   */
  LinearLayout makeOuterLayout(Activity inActivity)
  {
    LinearLayout theLayout = new LinearLayout(inActivity);
    theLayout.setGravity( Gravity.CENTER );
    theLayout.setBackgroundColor( getMaskColor() );
    LinearLayout.LayoutParams theLayoutParams = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
    theLayout.setLayoutParams(theLayoutParams);

    return(theLayout);
  }
  


  /**
   * Must run after the frame has been laid out, since the indicator and text sizes come from its
   * current width and height (both would be zero before layout). Added with no layout params, the
   * cover fills the FrameLayout and lies over the image.
   */
  static void makeCoverForFrame(final FrameLayout imgAndDlFrame, CoverInfo coverInfo)
  {

    // frameレイアウト一杯にくっつけるようなレイアウトを作成
    Context theContext = imgAndDlFrame.getContext();
    LinearLayout theCoverLayout = new LinearLayout(theContext);
    theCoverLayout.setBackgroundColor( getBaseBackgroundColor() );
    theCoverLayout.setOrientation(theCoverLayout.VERTICAL);

    // 回転画像を表示
    View actInd = new View(theContext);
    final AnimationDrawable _spinIndicator = _makeIndicatorAnimation(Color.WHITE);
    actInd.setBackgroundDrawable(_spinIndicator);
    // Starting is posted so it runs once the view is attached; the drawable then loops the 8
    // frames.
    actInd.post( new Runnable()
    {
      @Override
      public void run() { _spinIndicator.start();} /* start animation */
    });
    int w = imgAndDlFrame.getWidth();
    int h = imgAndDlFrame.getHeight() /2;
    // Caps the indicator width at half the frame height; e.g. a 942x786 frame gives h = 393, so w
    // = 393.
    if ( w > h )
        w = h;
    
    LinearLayout.LayoutParams theActIndParams = new LinearLayout.LayoutParams( w, h );
    theActIndParams.gravity = Gravity.CENTER_HORIZONTAL;
    theCoverLayout.addView(actInd, theActIndParams);
    
    // タイトルテキストを作成する
    TextView theCoverTextView = new TextView(theContext);
    coverInfo.textView = theCoverTextView;
    theCoverTextView.setText("Connecting ...");
    theCoverTextView.setTextColor(Color.WHITE);
    theCoverTextView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams theTextViewParams = new LinearLayout.LayoutParams( imgAndDlFrame.getWidth(), imgAndDlFrame.getHeight() /2);
    theTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
    theCoverLayout.addView(theCoverTextView, theTextViewParams);
    
    // Clickable with no listener, the cover consumes taps so the image beneath cannot be clicked
    // again while the cover is shown.
    theCoverLayout.setClickable(true);

    coverInfo.layout            = theCoverLayout;
    coverInfo.activityIndicator = actInd;
    
    imgAndDlFrame.addView(theCoverLayout);
  }
  
  /**
   * Builds the cover shown while the dialog image loads: the text goes on top at a quarter of the
   * height and the indicator below at half, and taps on it run the given listener. It fills
   * coverInfo, which the caller later reads for layout.
   */
  static LinearLayout makeCoverForWaitImage(FrameLayout imgAndDlFrame, int width, int height, CoverInfo coverInfo, String titleText, View.OnClickListener listener)
  { 
    // frameレイアウト一杯にくっつけるようなレイアウトを作成
    Context theContext = imgAndDlFrame.getContext();
    LinearLayout theCoverLayout = new LinearLayout(theContext);
    theCoverLayout.setBackgroundColor( getBaseBackgroundColor() );
    theCoverLayout.setOrientation(theCoverLayout.VERTICAL);
    theCoverLayout.setGravity(Gravity.TOP);

    // 回転画像を表示
    View actInd = new View(theContext);
    final AnimationDrawable _spinIndicator = _makeIndicatorAnimation(Color.WHITE);
    actInd.setBackgroundDrawable(_spinIndicator);
    actInd.post( new Runnable()
    {
      @Override
      public void run() { _spinIndicator.start();} /* start animation */
    });
    int w = width;
    int h = height/ 2;
    if ( w > h )
        w = h;
    LinearLayout.LayoutParams theActIndParams = new LinearLayout.LayoutParams( w, h );
    theActIndParams.gravity = Gravity.CENTER_HORIZONTAL;

   
    // タイトルテキストを作成する
    TextView theCoverTextView = new TextView(theContext);
    coverInfo.textView = theCoverTextView;
    theCoverTextView.setText(titleText);
    theCoverTextView.setTextColor(Color.WHITE);
    theCoverTextView.setGravity(Gravity.TOP | Gravity.LEFT);
    LinearLayout.LayoutParams theTextViewParams = new LinearLayout.LayoutParams( width, height/4 );
    theTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;

    theCoverLayout.addView(theCoverTextView,theTextViewParams);
    theCoverLayout.addView(actInd, theActIndParams);
    
    theCoverLayout.setClickable(true);
    
    // The caller passes the image click listener, so tapping the waiting cover starts the same
    // click flow as tapping the image.
    theCoverLayout.setOnClickListener(listener);

    coverInfo.layout            = theCoverLayout;
    coverInfo.activityIndicator = actInd;

    return theCoverLayout;
  }



  /**
   * Builds a looping 8-frame spinner; frame i draws one radial line at angle i/8 of a full turn,
   * so each 100 ms step advances 45 degrees and a full turn takes 800 ms.
   */
  private static AnimationDrawable _makeIndicatorAnimation(int color)
  {
    int theShapeCount = 8;
    
    AnimationDrawable theAnimationDrawable = new AnimationDrawable();
    for(int shapeIdx = 0; shapeIdx < theShapeCount; ++shapeIdx)
    {
      final float theRotFact = (float)shapeIdx / (float)theShapeCount;

      Shape theIndShape = makeLineShape(theRotFact);
      ShapeDrawable theIndShDrawable = new ShapeDrawable(theIndShape);
      Paint theIndPaint = theIndShDrawable.getPaint();
      theIndPaint.setColor(color);
      // The stroke width is in the shape's 1000-unit coordinate space, so it scales with the view
      // size.
      theIndPaint.setStrokeWidth(40);
      theIndPaint.setStyle(Style.STROKE);
      
      theIndPaint.setStrokeJoin(Paint.Join.ROUND);
      
      // Set the duration in MS of this frame; the drawable will
      // advance to the next frame after this duration.

      theAnimationDrawable.addFrame(theIndShDrawable, 100);
    }

    theAnimationDrawable.setOneShot(false);
    
    return(theAnimationDrawable);
  }

    /**
     * Draws one spoke in a 1000x1000 PathShape centered at (500,500), running from radius 270
     * inward to radius 81 (0.3 of 270). Example: rotFact 0.25 gives angle 90 degrees, a line from
     * (500,770) to (500,581), pointing down because y grows downward.
     */
    private static Shape makeLineShape(float rotFact)
  {
      Path path = new Path();
      float radius = 270;
      float x1 = 500;
      float y1 = 500;
      float x2 = (float) Math.cos( 2 * Math.PI * rotFact) * radius;
      float y2 = (float) Math.sin( 2 * Math.PI * rotFact) * radius;
      path.moveTo( x1 + x2, y1 + y2);
      path.lineTo( x1 + x2 * 0.3f, y1 + y2 * 0.3f);

      PathShape theShape = new PathShape(path, 1000, 1000);
      return( theShape );
  }

  /**
   * Returns a fill layer under a 2-pixel stroked border. With two or more entries the fill is a
   * fixed four-stop gray gradient rather than the array's colors; with one entry it is a flat fill
   * of colors[0]; an empty array throws on colors[0].
   */
  Drawable borderedBackgroundShape( int[] colors, int borderColor )
  {
    ShapeDrawable strokeBorder = new ShapeDrawable();
    Paint painter = strokeBorder.getPaint();
    painter.setColor(borderColor);
    painter.setStrokeWidth(2);
    painter.setStyle(Paint.Style.STROKE);

    LayerDrawable filledBg = null;

    if (colors.length >= 2 ) {
        ShaderFactory colorFactory = new ShaderFactory() {
          @Override
          public Shader resize(int width, int height) {
            float px = (float) ((width - height / 1.732) / 2) ;
            float offset = px / 4;
            Shader gradient = new LinearGradient(
                                                 px - offset - 10, height + offset * 1.732f + 17,
                                                 width - px + offset + 10, -offset* 1.732f - 17,
                                                 new int[] {
                                                     0xffcccccc,
                                                     0xffffffff,
                                                     0xffeeeeee,
                                                     0xffbbbbbb
                                                 },
                                                 new float[] {
                                                     0.0f,
                                                     0.4f,
                                                     0.6f,
                                                     1.0f
                                                 },
                                                 Shader.TileMode.CLAMP
                                                 );
            return gradient;
          }
        };
        PaintDrawable filledShapeBg = new PaintDrawable();
        filledShapeBg.setShape( new RectShape() );
        filledShapeBg.setShaderFactory(colorFactory);
        filledBg = new LayerDrawable( new Drawable [] {filledShapeBg, strokeBorder} );
    } else {
        PaintDrawable filledShapeBg = new PaintDrawable( colors[0] );
        filledBg = new LayerDrawable( new Drawable [] {filledShapeBg, strokeBorder} );
    }
    return filledBg;
  }

  
  // !!!: 設定メソッド
  
  static int getBaseBackgroundColor()
  {
    // Opaque color used behind both covers.
    return( 0xff150000 );
  }
  
  static int getMaskColor()
  {
    // Alpha 0x88 dims the activity behind the dialog to about half.
    return( Color.argb(0x88, 0x00, 0x00, 0x00) );
  }
  
  static String getTitleOfCloseButton()
  {
    String theText = "Close";
    return(theText);
  }
  
  // ---------------------------------------------------------------------------
  // AdDialogBuilder - private API
  
  static DisplayMetrics displayMetricsForActivity(Activity inActivity)
  {
    // Returns the default display's full metrics; createDialog uses widthPixels, heightPixels and
    // density.
    WindowManager theWinMngr    = inActivity.getWindowManager();
    Display       theIntfDsply  = theWinMngr.getDefaultDisplay();
    DisplayMetrics theDisplMtrcs = new DisplayMetrics();
    theIntfDsply.getMetrics( theDisplMtrcs );
    
    return( theDisplMtrcs );
  }
    
  /**
   * Makes one BitmapDrawable per loaded frame, passing the activity's Resources so bitmap density
   * matches the screen. Each frame lasts its own delay in ms; with zero frames the result is
   * empty.
   */
  private static AnimationDrawable _makeAnimationDrawable(DialogImageContent inContent, Activity inActivity)
  {
    AnimationDrawable animationDrawable = new AnimationDrawable();

    Resources theRsrc = inActivity.getResources();
    
    int theFrameCount = inContent.getImageCount();
    
    for(int frmNdx = 0; frmNdx < theFrameCount; ++frmNdx)
    {
      Bitmap theImg = inContent.getImageAt(frmNdx);
      int    theDly = inContent.getDelayAt(frmNdx);
      
      BitmapDrawable theBmpDwble = new BitmapDrawable(theRsrc, theImg);

      // Set the duration in MS of this frame; the drawable will
      // advance to the next frame after this duration.
      animationDrawable.addFrame(theBmpDwble, theDly);
    }

    return(animationDrawable);
  }

  /**
   * The layout is designed at 324x314 units (300 content plus 24 side room, by 32 + 250 + 32
   * height) and then scaled by one factor so the panel fits the screen less a 20dp horizontal and
   * 30dp vertical margin.
   */
  Dialog createDialog(final SpotLoader controller, final SpotContent lastSpotContent)
  { 
    final Activity theActivity = controller.getActivity();
    
    final Dialog theDialog = createDialogBase(theActivity);
    

    LinearLayout theOuterLayout = makeOuterLayout(theActivity);

    DisplayMetrics theDispMetrics = displayMetricsForActivity(theActivity);

    int outerWidthMaxPX = theDispMetrics.widthPixels - (int)(20 * theDispMetrics.density);
    int outerHeightMaxPX = theDispMetrics.heightPixels - (int)(30 * theDispMetrics.density);

    final int contentWidth = 300;
    final int titleHeight = 32;
    final int controlHeight = 32;
    final int imageHeight = 250;
    
    final int dialogWidth = contentWidth + 24;
    final int dialogHeight = titleHeight + controlHeight + imageHeight;

    final float wMaxFactor = (float) outerWidthMaxPX / dialogWidth;
    final float hMaxFactor = (float) outerHeightMaxPX / dialogHeight;

    float inFactor = wMaxFactor;
    
    // Uses the smaller of the two factors so the panel fits in both directions. On screens wider
    // than 500dp, 60dp more is taken off the width before recomputing. Example: 1080x1920 at
    // density 3 gives 1020/324 = 3.148 against 1830/314 = 5.828; the width is 360dp, so the factor
    // stays 3.148.
    if ( hMaxFactor > wMaxFactor ) {
        inFactor = wMaxFactor;

        if ( ( theDispMetrics.widthPixels / theDispMetrics.density) > 500 ) {
            outerWidthMaxPX -= (int)(60 * theDispMetrics.density);
            inFactor = (float) outerWidthMaxPX / dialogWidth;
        }

    } else {
        inFactor = hMaxFactor;
    }

    int panelWidthPX  = (int)(dialogWidth * inFactor);
    int panelHeightPX = (int)(dialogHeight * inFactor);

    int cornerCloseButtonPaddingPX = (int)(2 * inFactor);


    int innerWidthPX = (int)(contentWidth * inFactor);
    // Rounds the width down to a whole number of dp; at factor 3.148 and density 3, 944 px becomes
    // 314 dp, i.e. 942 px. The image height is rounded the same way, 787 becomes 786.
    innerWidthPX = (int)((int)(innerWidthPX / theDispMetrics.density) * theDispMetrics.density);
    int contentHeightPX = (int)(imageHeight * inFactor);
    contentHeightPX = (int)((int)(contentHeightPX / theDispMetrics.density) * theDispMetrics.density);

    int topBarHeightPX = (int)(titleHeight * inFactor);


    LinearLayout theContentLayout = new LinearLayout(theActivity);

    theContentLayout.setOrientation( theContentLayout.VERTICAL );

    // Two zero entries, so borderedBackgroundShape takes its gradient branch.
    int[] colors_dlog = new int [2];
    
    Drawable bgimg = controller.getDialogBackgroundImage();
    if ( bgimg == null ) {
        theContentLayout.setBackgroundDrawable( borderedBackgroundShape( colors_dlog, Color.WHITE ) );
    } else {
        theContentLayout.setBackgroundDrawable( bgimg );
    }
    
    // Keeps taps inside the panel from reaching the outer layout, whose click listener closes the
    // dialog.
    theContentLayout.setClickable(true);

    LinearLayout.LayoutParams theContentLayoutParams = new LinearLayout.LayoutParams(panelWidthPX, panelHeightPX);
    theContentLayout.setLayoutParams(theContentLayoutParams);
    
    theContentLayout.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL );

    
    // タイトルバー
    RelativeLayout theTopbarLayout = new RelativeLayout(theActivity);
    LinearLayout.LayoutParams theTopbarParams = new LinearLayout.LayoutParams( kMATCH_PARENT, topBarHeightPX );
    theTopbarLayout.setLayoutParams(theTopbarParams);
    
    // close機能を設定する
    final OnClickListener dialogCloseAction = new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        controller.dialogCloseButtonWasClicked(theDialog, v, controller.getActiveDialogTouchedSpot() );
      }
    };
    
    ImageView theCornerCloseButton = new ImageView(theActivity);
    // Double the bar height wide, inset by the padding on each side; at factor 3.148 the bar is
    // 100 px and the padding 6 px, giving a 176x88 px button.
    RelativeLayout.LayoutParams theCornerCloseButtonParams = new RelativeLayout.LayoutParams(topBarHeightPX * 2 - cornerCloseButtonPaddingPX * 4,  topBarHeightPX - cornerCloseButtonPaddingPX * 2);
    theCornerCloseButtonParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
    theCornerCloseButtonParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
    theCornerCloseButtonParams.rightMargin = cornerCloseButtonPaddingPX;
    theCornerCloseButtonParams.bottomMargin = cornerCloseButtonPaddingPX;
    theCornerCloseButton.setLayoutParams(theCornerCloseButtonParams);
    Drawable closeImg = controller.getDialogCloseButtonImage();
    if ( closeImg == null ) {
        theCornerCloseButton.setImageBitmap( _makeCloseButtonBitmap(topBarHeightPX * 2 - cornerCloseButtonPaddingPX * 4,  topBarHeightPX - cornerCloseButtonPaddingPX * 2, theDispMetrics) );
    } else {
        theCornerCloseButton.setImageDrawable(closeImg);
    }
    
    theCornerCloseButton.setOnClickListener(dialogCloseAction);

    
    // 外側のタップでもcloseボタンと同様の処理をする.
    theOuterLayout.setOnClickListener(dialogCloseAction);
    
    theOuterLayout.setClickable(true);

    
    
    // imgView & 背景画像を表示するFrameViewを作成
    final FrameLayout imgAndDlFrame = new FrameLayout(theActivity);
    
    
    // クリック結果を受け取るリスナーを準備する
    final DialogClickAgentResultListenerImpl clickentListener = new DialogClickAgentResultListenerImpl();
    final CoverInfo coverInfo = new CoverInfo();
    clickentListener.coverInfo = coverInfo;
    clickentListener.buttonParent = imgAndDlFrame;
    
    final CoverInfo coverInfoForWaitImage = new CoverInfo();
    // On tap, a fresh cover is laid over the frame into coverInfo before the controller is told.
    // The result listener is registered first so its failure handler finds the cover's views
    // already set.
    final View.OnClickListener imageClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        
        // 広告DL時のカバーを作成
        makeCoverForFrame(imgAndDlFrame, coverInfo);
        controller.setDialogClickAgentResultListener(clickentListener);
        controller.dialogImageWasClicked(theDialog, v, controller.getActiveDialogTouchedSpot() );
      }
    };
    
    // img画像
    ImageView imgView = new ImageView(theActivity);
    imgView.setOnClickListener(imageClickListener);
    
    FrameLayout.LayoutParams imgLytPrms = new FrameLayout.LayoutParams( innerWidthPX, contentHeightPX );

    imgLytPrms.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    
    imgView.setLayoutParams(imgLytPrms);
    
    // Set after setOnClickListener, which makes the view clickable, so image taps are ignored
    // until the loader listener enables them once content arrives.
    imgView.setClickable(false);
    
    // フレームパラメータを設定
    LayoutParams imgAndDlFrameParams= new LinearLayout.LayoutParams( innerWidthPX, contentHeightPX );
    imgAndDlFrame.setLayoutParams(imgAndDlFrameParams);
    
    
    // 下部バー生成
    RelativeLayout theBottombarLayout = new RelativeLayout(theActivity);
    LinearLayout.LayoutParams theBottombarParams = new LinearLayout.LayoutParams( kMATCH_PARENT, (int)(controlHeight * inFactor) );
    theBottombarLayout.setLayoutParams(theBottombarParams);
    
    
    // Optoutリンクが押されたときの動作
    OnClickListener optoutLinkTapAction = new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        controller.openOptoutInfoPage();
      }
    };
    
    ImageView optoutLinkButton = new ImageView(theActivity);
    // Width is a fixed 100dp while height follows the scale factor; the same numbers size the
    // bitmap drawn into it.
    RelativeLayout.LayoutParams optoutLinkButtonParams = new RelativeLayout.LayoutParams( (int)(100 * theDispMetrics.density), (int)(12 * inFactor) );
    optoutLinkButtonParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
    optoutLinkButtonParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
    optoutLinkButtonParams.leftMargin= cornerCloseButtonPaddingPX * 3;
    optoutLinkButtonParams.bottomMargin = 0;
    optoutLinkButton.setLayoutParams( optoutLinkButtonParams );
    optoutLinkButton.setImageBitmap( _makeOptoutLinkButtonBitmap((int)(100 * theDispMetrics.density), (int)(12 * inFactor), theDispMetrics) );
    optoutLinkButton.setOnClickListener(optoutLinkTapAction);

    theDialog.setContentView(theOuterLayout);
    // テキストテキストと広告とクローズボタンレイアウトを戻り値レイアウトに追加
    theOuterLayout.addView(theContentLayout);
    theContentLayout.addView( theTopbarLayout );
    if( theCornerCloseButton != null )
      theTopbarLayout.addView( theCornerCloseButton );
    theContentLayout.addView(imgAndDlFrame);
    imgAndDlFrame.addView(imgView);
    // ダイアログカバーの作成
    makeCoverForWaitImage(imgAndDlFrame, innerWidthPX, contentHeightPX, coverInfoForWaitImage, lastSpotContent.getExpandAltText(), imageClickListener);
    final DialogImageLoaderResultListenerImpl dialogImgLoaderListener = new DialogImageLoaderResultListenerImpl();
    dialogImgLoaderListener.contentView = imgView;
    dialogImgLoaderListener.coverInfoForWaitImage = coverInfoForWaitImage;
    dialogImgLoaderListener.controller = controller;

    // The listener's fields are all set first, so any result delivered to it can update the image
    // and remove the waiting cover.
    controller.setDialogImageLoaderResultListener( dialogImgLoaderListener );
    imgAndDlFrame.addView(coverInfoForWaitImage.layout);
    theContentLayout.addView( theBottombarLayout );
    if( optoutLinkButton != null )
      theBottombarLayout.addView( optoutLinkButton );

    return( theDialog );
  }
  
  /**
   * Draws the close button: a translucent blue rounded rectangle with corner radius floor(16% of
   * height), the close title centered with its baseline at 65% of the height, then a faint outline
   * along the same path. Example: height 88 gives radius 14.
   */
  private static Bitmap _makeCloseButtonBitmap(int inWdth, int inHght, DisplayMetrics inDispMetrics)
  {
    Bitmap theBmp = Bitmap.createBitmap(inWdth, inHght,  Bitmap.Config.ARGB_8888);
    
    Canvas canvas = new Canvas(theBmp);
    Paint  painter = new Paint();
    painter.setAntiAlias (true);
    painter.setFilterBitmap (true);
    // CLEAR mode wipes every pixel to transparent, so the corners outside the rounded rectangle
    // stay see-through.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    
    final Path      thePth = new Path();
    thePth.reset();
    RectF       theRect = new RectF(0,0,inWdth,inHght);
    thePth.addRoundRect(theRect, (float)(Math.floor((theRect.height() * 0.16f))), (float)(Math.floor((theRect.height() * 0.16f))) , Path.Direction.CW);
    painter.setARGB(0xcc, 0xa3, 0xc4, 0xef);
    painter.setStyle (Paint.Style.FILL);
    canvas.drawPath(thePth, painter);
    
    painter.setARGB(0xcc, 0x33, 0x33, 0x33);
    painter.setTextAlign (Align.CENTER);
    painter.setTextSize( 11 * inDispMetrics.density );
    canvas.drawText(getTitleOfCloseButton(), inWdth/2.0f, inHght*0.65f, painter);
    
    painter.setARGB(0x33, 0, 0, 0 );
    painter.setStyle( Style.STROKE );
    painter.setStrokeWidth( 1f * inDispMetrics.density );
    canvas.drawPath(thePth, painter);
    
    return(theBmp);
  }
  
  /**
   * Draws a single left-aligned line of small text with its baseline at 80% of the bitmap height,
   * sized 9 per unit of density.
   */
  private static Bitmap _makeOptoutLinkButtonBitmap(int inWdth, int inHght, DisplayMetrics inDispMetrics)
  {
    Bitmap theBmp = Bitmap.createBitmap(inWdth, inHght,  Bitmap.Config.ARGB_8888);
    
    Canvas canvas = new Canvas(theBmp);
    Paint  painter = new Paint();
    painter.setAntiAlias (true);
    painter.setFilterBitmap (true);
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    
    painter.setARGB(0xcc, 0x33, 0x33, 0x33);
    painter.setTextAlign (Align.LEFT);
    painter.setTextSize( 9 * inDispMetrics.density );
    
    canvas.drawText("Ads by Asta"+TM_MARK_TEXT, 0, inHght*0.80f, painter);
    
    return(theBmp);
  }

    
  /**
   * Holds the views of one cover so listeners can change them after createDialog returns.
   */
  static class CoverInfo
  {
    ViewGroup layout;
    View activityIndicator;
    TextView  textView ;
    Button    dlButton ;
  }
    
  /**
   * Updates the cover added on an image click once the controller reports the click's outcome;
   * work is posted to the frame's view so it runs on the UI thread.
   */
  static class DialogClickAgentResultListenerImpl implements SpotLoader.DialogClickAgentResultListener
  {
    CoverInfo  coverInfo;
    ViewGroup  buttonParent;

    @Override
    public void didReceiveResult()
    {
      // A successful result only logs when logging is on; the cover is left in place.
      buttonParent.post( new Runnable()
      {
        @Override
        public void run()
        {
          if( Config.LOG_LEVEL_ > 0 )
          {
            Log.v("mrd", "ClickAgentResultListener #didReceiveLpUrl()");
          }
        }
      });
    }

    @Override
    public void didFailToLoad()
    {
      // After a 2-second delay the spinner is cleared, the text becomes an error message, and the
      // cover's click handler is replaced by one that only logs, so the cover keeps blocking taps
      // on the image.
      buttonParent.postDelayed( new Runnable()
      {
        @Override
        public void run()
        {
          if( Config.LOG_LEVEL_ > 0 )
          {
            Log.v("mrd", "ClickAgentResultListener #didFailToLoad()");
          }

          coverInfo.activityIndicator.setBackgroundDrawable(null);
          coverInfo.textView.setText("Network error");
          coverInfo.layout.setOnClickListener(
              new OnClickListener()
              {
                @Override
                public void onClick(View v)
                {
                  if( Config.LOG_LEVEL_ > 0 )
                  {
                    Log.v("mrd", "coverInfo.layout clicked:" + coverInfo.layout);
                  }
                }
              }
              );
        }
      }, 2000);
    }
  }
  
  /**
   * Shows the loaded dialog image in the image view and removes the waiting cover.
   */
  static class DialogImageLoaderResultListenerImpl implements SpotLoader.DialogImageLoaderResultListener
  {
    ImageView contentView;
    CoverInfo coverInfoForWaitImage;
    SpotLoader   controller;
    
    @Override
    public void didReceiveResult(DialogImageContent ctnt)
    {
      // More than one image plays as a looping animation, exactly one is shown as a still bitmap;
      // null or zero images leave the cover in place with its spinner cleared.
      if ( (ctnt != null) && (ctnt.getImageCount() >= 1) )
      {
        if ( ctnt.getImageCount() > 1 )
        {
          final AnimationDrawable anim = AdDialogBuilder._makeAnimationDrawable(ctnt, controller.getActivity());
          contentView.setImageDrawable(anim);
          anim.setOneShot(false);
          // Started through post so the drawable is set and attached before it runs.
          contentView.post( new Runnable()
          {
            @Override
            public void run() { anim.start(); } /* start animation */
          });
        }
        else
        {
          Bitmap bitmap = ctnt.getImageAt(0);
          contentView.setImageBitmap(bitmap);
        }
        
        contentView.setClickable(true);
        
        ViewGroup theParent = (ViewGroup) contentView.getParent();
        // The image view's parent is the image frame, which also holds the waiting cover added in
        // createDialog.
        theParent.removeView(coverInfoForWaitImage.layout);
      }
      else
      {
        coverInfoForWaitImage.activityIndicator.setBackgroundDrawable(null);
      }
    }
  }

  
}

/* vim: set sw=2 ff=dos ft=java : */
