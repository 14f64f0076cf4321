/*
 * Shows several ad networks inside one overlay FrameLayout that sits above the activity's content,
 * for a host that calls these static methods from native code. initAll stores the design
 * resolution and debug flag, then runs UI-thread tasks that build the overlay, an ad view, a
 * GameFeat controller, exit and optional Bead ads, and two SpotLoader icon panels (title and
 * result). Settings come from manifest meta-data through getMetaData, and the debug keys are used
 * when _debug is nonzero. Later calls switch panels and loaders through the lazy singleton and the
 * static astStatus, and the UI-thread methods do nothing while _activity is null. An icon tap
 * stores the cell title in a static field, and URLOpenerNativeCodeAD reads it to choose where the
 * tap leads.
 */
package jp.maru.android.nativecode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.net.URISyntaxException;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.beyond.bead.Bead;
import jp.maru.android.adynamic.AD;
import jp.maru.mrd.Spot;
import jp.maru.mrd.SpotContent;
import jp.maru.mrd.SpotLoader;

/**
 * The static entry points keep their state in static fields or in the lazily created singleton.
 * After releaseSharedManager, the next sharedManager call starts with empty instance fields, but
 * the static container and astStatus stay as they were.
 */
public class NativeCodeAD {
	/**
	 * Adynamicコンテナ
	 */
	private static final int TAG_ADYCONTAINER = 1;
	/**
	 * AST表示タイプ：Title
	 */
	public static final int TYPE_TITLE = 1;
	/**
	 * AST表示タイプ：Result
	 */
	public static final int TYPE_RESULT = 2;
	/**
	 * Activity
	 */
	public static Activity _activity;
	/**
	 * 横幅の設定基準値
	 */
	private static int _designResolutionSizeWidth = 640;
	/**
	 * 縦幅の設定基準値
	 */
	private static int _designResolutionSizeHeight = 1024;
	/**
	 * デバッグフラグ
	 */
	private static int _debug = 0;
	
	/**
	 * Created by sharedManager on first use and set back to null by releaseSharedManager.
	 */
	private static NativeCodeAD _instance = null;
	
	// マージン
	private int _marginW = 0;
	private int _marginH = 0;
	
	private AD _ad;
	private FrameLayout _adView;
	private GameFeatAppController _gfAppController;

	private Bead _bead = null;
	private Bead _optBead = null;

	/**
	 * Static and created once, so it outlives releaseSharedManager, and its size is fixed by the
	 * configuration at its first use.
	 */
	private static FrameLayout _viewContainer = null;

	/**
	 * Set on ACTION_UP over an icon cell and cleared at the end of each openURL call, so it links
	 * one tap to the URL that the tap opens.
	 */
	private static String _touchedIconCellTitle = null;
	/**
	 * 0 when no icon panel is shown, otherwise TYPE_TITLE or TYPE_RESULT; pauseAst and resumeAst
	 * use it to know which panel to stop and which to restore.
	 */
	private static int astStatus = 0;
	private SpotLoader _iconLoader;
	private SpotLoader _iconLoaderForResult;
	private ViewGroup _iconLayout;
	private ViewGroup _iconLayoutForResult;
	
	
	private NativeCodeAD(){
	}
	
	// マージンの設定
	public void setMarginW(int w){
		_marginW = w;
	}
	
	// マージンの取得
	public int getMarginW(){
		return _marginW;
	}
	
	// マージンの設定
	public void setMarginH(int h){
		_marginH = h;
	}
	
	// マージンの取得
	public int getMarginH(){
		return _marginH;
	}
	
	/**
	 * Not synchronized, so it is called from the UI-thread tasks or from a single caller thread.
	 */
	public static NativeCodeAD sharedManager(){
		if(_instance == null){
			_instance = new NativeCodeAD();
		}
		return _instance;
	}
	
	/**
	 * Stops both icon loaders and clears them, deactivates and destroys the ad, and ends the exit
	 * Bead. The optional Bead, the GameFeat controller and all views are left as they are.
	 */
	public static void releaseSharedManager(){
		if(_instance != null){
			if (_instance.getAD() != null) {
				_instance.getAD().onInactivate();
				_instance.getAD().destroy();
			}
			if (_instance.getIconLoader() != null) {
				_instance.getIconLoader().stopLoading();
				_instance.setIconLoader(null);
			}
			if (_instance.getIconLoaderForResult() != null) {
				_instance.getIconLoaderForResult().stopLoading();
				_instance.setIconLoaderForResult(null);
			}
			if (_instance.getBead() != null) {
				_instance.getBead().endAd();
			}

		}
		_instance = null;
	}
	
	public int get_marginW() {
		return _marginW;
	}

	public void set_marginW(int _marginW) {
		this._marginW = _marginW;
	}

	public int get_marginH() {
		return _marginH;
	}

	public void set_marginH(int _marginH) {
		this._marginH = _marginH;
	}
	
	/**
	 * Sizes the container to the design aspect ratio, scaled to fit the display and centered.
	 * Example: a 1080x1920 portrait display with a 640x1024 design gives scaleX 1.6875 and scaleY
	 * 1.875. The width becomes 640*1.875 = 1200, which is clamped to 1080, and the height becomes
	 * 1024*1.6875 = 1728, so the container is 1080x1728. It needs _activity to be set.
	 */
	static FrameLayout getViewContainer(){
		if(_viewContainer == null){				
			_viewContainer = new FrameLayout(_activity.getApplicationContext());
			float displayW = _activity.getResources().getDisplayMetrics().widthPixels;
			float displayH = _activity.getResources().getDisplayMetrics().heightPixels;
			int width = _designResolutionSizeWidth;
			int height = _designResolutionSizeHeight;
			
			// In landscape the design sides swap, so the longer design side is matched against the
			// longer display side.
			if (_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = _designResolutionSizeHeight;
				height = _designResolutionSizeWidth;
			}
			float scaleX = displayW / width;
			float scaleY = displayH / height;
			// Subtracting the truncated gap from the truncated display size leaves about
			// width*scaleY, and the clamp below keeps it within the display.
			float frameWidth = (int)displayW - (int) ((displayW) - (width * scaleY));
			if (frameWidth > displayW){
				frameWidth = displayW;
			}
			float frameHeight = (int)displayH - (int) ((displayH) - (height * scaleX));
			if (frameHeight > displayH){
				frameHeight = displayH;
			}
			FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams((int)(frameWidth), (int)(frameHeight));
			framelayout_params.gravity = Gravity.CENTER;
			_viewContainer.setLayoutParams(framelayout_params);
		}
		return _viewContainer;
	}
	
	public void setAD(AD ad) {
		_ad = ad;
	}
	
	public AD getAD() {
		return _ad;
	}
	
	public void setADView(FrameLayout adView) {
		_adView = adView;
	}
	
	public FrameLayout getADView() {
		return _adView;
	}
	
	
	/**
	 * runOnUiThread either runs each task at once on the UI thread or posts the tasks in order, so
	 * the container is attached before the later tasks add children to it.
	 */
	public static void initAll(int winSizeWidth,int winSizeHeight,int debug){
		_debug = debug;
		if (winSizeWidth > 0 && winSizeHeight > 0) {
			_designResolutionSizeWidth = winSizeWidth;
			_designResolutionSizeHeight = winSizeHeight;
		}
		NativeCodeAD.initViewContainer();
		NativeCodeAD.initADynamic();
		NativeCodeAD.initBead();
		NativeCodeAD.initAst();
	}
	
	// ViewContainer初期化
	public static void initViewContainer(){
		// The container is added to the first child of android.R.id.content, which must be a
		// ViewGroup. This must run only once, because addView rejects a view that already has a
		// parent.
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					FrameLayout viewContainer = NativeCodeAD.getViewContainer();
					ViewGroup content = (ViewGroup)_activity.findViewById(android.R.id.content);
					ViewGroup parent = (ViewGroup)content.getChildAt(0);
					parent.addView(viewContainer);

				} 
			});
		}
	}
	
	/**
	 * Sets the static AD.ADPROVIDER_URL before constructing AD. Without the URL key no ad view is
	 * created, but GameFeat is still activated further down whether or not any meta-data exists.
	 */
	public static void initADynamic(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {				
					Bundle metaData = getMetaData(_activity);
					if(metaData != null){
						String adyUrl;
						if (_debug == 0) {
							adyUrl = metaData.getString("ady_url");
						} else {
							adyUrl = metaData.getString("ady_url_debug");
						}
						if (adyUrl != null) {
							// 広告エンジンのセットアップ
							AD.ADPROVIDER_URL = adyUrl;
						
							NativeCodeAD instance = NativeCodeAD.sharedManager();
							AD ad = new AD(_activity);
							instance.setAD(ad);
							
							// 広告Viewを取得
							FrameLayout adView = (FrameLayout) ad.getADView();
							// レイアウトを貼る
							FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							adView.setLayoutParams(adLayoutParams);
							
							Resources resources = _activity.getResources();
							int rid_ady_layout = resources.getIdentifier("ady_layout", "layout", _activity.getPackageName());
							FrameLayout adyContainer = null;
							// getIdentifier returns 0 when "ady_layout" is absent; nothing is
							// inflated then, and the else branch is not reached.
							if (rid_ady_layout != 0) {
								adyContainer = (FrameLayout) _activity.getLayoutInflater().inflate(
										rid_ady_layout, getViewContainer(), false);
							}
							// adyContainer is still null here only when the optional "ady_layout"
							// resource is missing.
							if (adyContainer == null) {
								// コンテナがなければ広告Viewをそのまま使う
								adyContainer = adView;
								
							} else {
								// コンテナに広告Viewを格納
								adyContainer.addView(adView);
								
							}
							// The tag lets displayADynamic and updateAdynamicGravity find the
							// container with findViewWithTag. The int is boxed, and the lookup
							// matches by equals.
							adyContainer.setTag(TAG_ADYCONTAINER);
							getViewContainer().addView(adyContainer);
							instance.setADView(adyContainer);
						}
					}
					
					
					// GameFeatの初期化
					GameFeatAppController gfAppController = new GameFeatAppController();
					// This sits outside the meta-data check, so the controller that openURL uses
					// is set whenever this task runs.
					gfAppController.activateGF(_activity, false, false, false);
					NativeCodeAD instance = NativeCodeAD.sharedManager();
					instance.setGameFeatAppController(gfAppController);
				}
			});
		}
	}
	
	/**
	 * INVISIBLE keeps the container's layout space, whereas updateAdynamicGravity uses GONE while
	 * it moves the container.
	 */
	public static void displayADynamic(final boolean isDisplay){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					
					ViewGroup adyContainer = (ViewGroup)getViewContainer().findViewWithTag(TAG_ADYCONTAINER);	

					if(adyContainer != null){
						adyContainer.setVisibility(isDisplay ? View.VISIBLE : View.INVISIBLE);
					}
				}
			});
		}
	}
	
	/**
	 * Parses "vertical|horizontal". For example, "bottom|center" gives BOTTOM | CENTER_HORIZONTAL,
	 * and "top" alone gives TOP with no horizontal part. An unknown part adds nothing, so
	 * "middle|left" gives only LEFT.
	 */
	public static void updateAdynamicGravity(final String verticalGravity){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Adynamicコンテナを隠して表示位置を変更し、1秒後に再表示する
					ViewGroup adyContainer = (ViewGroup)getViewContainer().findViewWithTag(TAG_ADYCONTAINER);
					if(adyContainer != null){
						adyContainer.setVisibility(View.GONE);
						ViewGroup.LayoutParams param = adyContainer.getLayoutParams();
						// The gravity is written into the existing params object in place, and
						// only when those params are FrameLayout or LinearLayout params.
						if(param != null && verticalGravity != null){
							String v = null;
							String h = null;
							int idx = verticalGravity.indexOf("|");
							if(idx >= 0){
								v = verticalGravity.substring(0, idx);
								h = verticalGravity.substring(idx + 1, verticalGravity.length());
							}
							else{
								v = verticalGravity;
							}
							int gravity = 0;
							if("top".equals(v)){
								gravity |= Gravity.TOP;
							}
							else if("bottom".equals(v)){
								gravity |= Gravity.BOTTOM;
							}
							
							if("left".equals(h)){
								gravity |= Gravity.LEFT;
							}
							else if("center".equals(h)){
								gravity |= Gravity.CENTER_HORIZONTAL;
							}
							else if("right".equals(h)){
								gravity |= Gravity.RIGHT;
							}
							
							if(param instanceof FrameLayout.LayoutParams){
								FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams)param;
								flParams.gravity = gravity;
							}
							else if(param instanceof LinearLayout.LayoutParams){
								LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)param;
								llParams.gravity = gravity;
							}							
						}
						// The Handler is created inside the UI-thread task, so the delayed show
						// also runs on the UI thread. It is scheduled even when the gravity was
						// not changed.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable(){
	
							@Override
							public void run() {
								// The container is looked up again rather than captured, so the
								// show has no effect if the container is gone after the one-second
								// delay.
								ViewGroup adyContainer = (ViewGroup)getViewContainer().findViewWithTag(TAG_ADYCONTAINER);					
								if(adyContainer != null){
									adyContainer.setVisibility(View.VISIBLE);
								}
								
							}
							
						},1000);
					}
				}
			});
		}
	}
	
	public void setGameFeatAppController(GameFeatAppController gfAppController) {
		_gfAppController = gfAppController;
	}
	
	public GameFeatAppController getGameFeatAppController() {
		return _gfAppController;
	}

	
	public void setBead(Bead bead) {
		_bead = bead;
	}
	
	public Bead getBead() {
		return _bead;
	}
	public void setOptBead(Bead bead) {
		_optBead = bead;
	}
	
	public Bead getOptBead() {
		return _optBead;
	}
	
	/**
	 * Both Bead instances take their orientation from the configuration at the time this runs.
	 * Nothing is created when "bead_id" is missing.
	 */
	public static void initBead(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Bundle metaData = getMetaData(_activity);
					if(metaData != null){
						String beadId = metaData.getString("bead_id");
						if (beadId != null) {
							/* Exit Ad */
							Bead.ContentsOrientation orientation = Bead.ContentsOrientation.Portrait;
							if (_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								orientation = Bead.ContentsOrientation.Landscape;
							}
							Bead bead = Bead.createExitInstance(beadId, orientation);
							
							bead.requestAd(_activity);
							
							NativeCodeAD instance = NativeCodeAD.sharedManager();
							instance.setBead(bead);
							
							// Pressing finish on the exit ad ends the app: it ends the ad,
							// releases the singleton's resources, and kills this process.
							bead.setOnFinishClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									NativeCodeAD instance = NativeCodeAD.sharedManager();
									Bead bead = instance.getBead();
									bead.endAd();
									releaseSharedManager();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
							
							/* Optional Ad */
							Bead optBead = Bead.createOptionalInstance(beadId, 0, orientation);
							optBead.requestAd(_activity);

							
							// openURL reads this instance when the third fixed title is tapped.
							instance.setOptBead(optBead);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Either path ends the app. Without an exit ad the process is killed at once; with one, the
	 * finish listener set in initBead kills it.
	 */
	public static void displayBead(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					NativeCodeAD instance = NativeCodeAD.sharedManager();		
					if (instance == null || instance.getBead() == null) { // BeadがNULL
						if (instance != null) {
							releaseSharedManager();
						}
						android.os.Process.killProcess(android.os.Process.myPid());
						return;
					}
					instance.getBead().showAd(_activity);
				} 
			});
		}
	}
	
	/**
	 * Runs on the calling thread, not the UI thread. It broadcasts only in release mode and only
	 * when "ast-promotion" is in the meta-data, and the broadcast carries the promotion value,
	 * this package name and the current time.
	 */
	public static void notificationConversionAst(){
		if (_activity != null) {
			if (_debug == 0) {
				String promoter = null;
				Bundle metaData = NativeCodeAD.getMetaData(_activity);
				if(metaData != null){
					promoter = metaData.getString("ast-promotion");
				}	
				if ( promoter != null ) {
					Intent intent = new Intent("jp.maru.mrd.ACTION_CV");
					intent.putExtra("ast-promotion", promoter );
					intent.putExtra("src-package", _activity.getPackageName() );
					intent.putExtra("timestamp", System.currentTimeMillis());
					// The null permission means any receiver registered for the action can receive
					// this ordered broadcast.
					_activity.sendOrderedBroadcast(intent, null);
				}
			}
		}
	}
	
	
	public void setIconLoader(SpotLoader iconLoader) {
		_iconLoader = iconLoader;
	}
	
	public SpotLoader getIconLoader() {
		return _iconLoader;
	}
	
	public void setIconLoaderForResult(SpotLoader iconLoaderForResult) {
		_iconLoaderForResult = iconLoaderForResult;
	}
	
	public SpotLoader getIconLoaderForResult() {
		return _iconLoaderForResult;
	}
	
	public void setIconLayout(ViewGroup l) {
		_iconLayout = l;
	}
	
	public ViewGroup getIconLayout() {
		return _iconLayout;
	}
	
	public void setIconLayoutForResult(ViewGroup l) {
		_iconLayoutForResult = l;
	}
	
	public ViewGroup getIconLayoutForResult() {
		return _iconLayoutForResult;
	}
	


	/**
	 * The title and result branches mirror each other. Each loader is created and stored whenever
	 * its id exists, even when no layout shows its icons.
	 */
	public static void initAst() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Bundle metaData = getMetaData(_activity);
					if(metaData != null){
						NativeCodeAD instance = NativeCodeAD.sharedManager();		
						FrameLayout frameLayout = getViewContainer();						
						// AST Title
						Resources resources = _activity.getResources();
						Configuration config = resources.getConfiguration();
						
						String asta_id_title;
						if (_debug == 0) {
							asta_id_title = metaData.getString("asta_id_title");
						} else {
							asta_id_title = metaData.getString("asta_id_title_debug");
						}
						if (asta_id_title != null) {
							SpotLoader iconLoader = 
									new SpotLoader(asta_id_title,
										 _activity);
							
							// Both loaders refresh every 15, in seconds (SpotLoader).
							iconLoader.setRefreshInterval(15);
							iconLoader.setURLOpener(new URLOpenerNativeCodeAD());
							
							instance.setIconLoader(iconLoader);
							
							// アイコン表示レイアウトファイルが存在する場合、取得
							int rid_ast_layout_top = resources.getIdentifier("ast_layout_top_port", "layout", _activity.getPackageName());
							
							// In landscape the "_land" layout is used in place of the portrait
							// one; if only the portrait layout exists, the id becomes 0 and no
							// panel is built.
							if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
								// LANDSCAPE
								rid_ast_layout_top = resources.getIdentifier("ast_layout_top_land", "layout", _activity.getPackageName());
							}
							
							if (rid_ast_layout_top == 0) {
								// レイアウトがなければ何もしない
							} else {
								// Inflating against frameLayout with attach false gives the panel
								// FrameLayout params; it is then added by hand and starts hidden
								// until displayAst.
								ViewGroup adContainer = (ViewGroup) _activity.getLayoutInflater().inflate(
										rid_ast_layout_top, frameLayout, false);
								adContainer.setVisibility(View.GONE);
								frameLayout.addView(adContainer);
								instance.setIconLayout(adContainer);
							
								// Any of these ids may be 0. initIconCellLayout then catches the
								// NotFoundException from the lookup and keeps its default.
								int rid_iconCell_top_titleFontColor = resources.getIdentifier("iconCell_top_titleFontColor", "color", _activity.getPackageName());
								int rid_iconCell_top_isShadowEnable = resources.getIdentifier("iconCell_top_isShadowEnable", "bool", _activity.getPackageName());
								int rid_iconCell_top_shadowFontColor = resources.getIdentifier("iconCell_top_shadowFontColor", "color", _activity.getPackageName());
								
								sharedManager().initIconCellLayout(adContainer, iconLoader,
										rid_iconCell_top_titleFontColor, rid_iconCell_top_isShadowEnable,
										rid_iconCell_top_shadowFontColor );
							}
						}
						// AST Result
						String asta_id_result;
						if (_debug == 0) {
							asta_id_result = metaData.getString("asta_id_result");
						} else {
							asta_id_result = metaData.getString("asta_id_result_debug");
						}
						if (asta_id_result != null) {					
							SpotLoader iconLoader = 
									new SpotLoader(asta_id_result,
										_activity);
							iconLoader.setRefreshInterval(15);
							iconLoader.setURLOpener(new URLOpenerNativeCodeAD());

							instance.setIconLoaderForResult(iconLoader);
							
							// アイコン表示レイアウトファイルが存在する場合、取得
							int rid_ast_layout_result = resources.getIdentifier("ast_layout_result_port", "layout", _activity.getPackageName());
							
							if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
								// LANDSCAPE
								rid_ast_layout_result = resources.getIdentifier("ast_layout_result_land", "layout", _activity.getPackageName());
							}
							
							// As in the title branch, without the layout the result icons are
							// loaded but never shown.
							if (rid_ast_layout_result == 0) {
								// レイアウトがなければ何もしない
							} else {
								// Inflated against the container for FrameLayout params, then
								// hidden until displayAstForResult makes it visible.
								ViewGroup adContainer = (ViewGroup) _activity.getLayoutInflater().inflate(rid_ast_layout_result, frameLayout, false);
								
								adContainer.setVisibility(View.GONE);
								frameLayout.addView(adContainer);
								instance.setIconLayoutForResult(adContainer);
								
								int rid_iconCell_result_titleFontColor = resources.getIdentifier("iconCell_result_titleFontColor", "color", _activity.getPackageName());
								int rid_iconCell_result_isShadowEnable = resources.getIdentifier("iconCell_result_isShadowEnable", "bool", _activity.getPackageName());
								int rid_iconCell_result_shadowFontColor = resources.getIdentifier("iconCell_result_shadowFontColor", "color", _activity.getPackageName());
								
								sharedManager().initIconCellLayout(adContainer, iconLoader,
										rid_iconCell_result_titleFontColor, rid_iconCell_result_isShadowEnable,
										rid_iconCell_result_shadowFontColor );
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Applies colors, shadow and font size from optional resources to every Spot with the id
	 * icon_ad0, icon_ad1, and so on, stopping at the first index with no such id. Any resource
	 * that is missing keeps its default.
	 */
	private void initIconCellLayout(ViewGroup iconCellContainer, SpotLoader iconLoader,
			int ridTitleFontColor, int ridIsShadowEnable, int ridShadowColor){
		Context context = iconCellContainer.getContext();
		Resources resources = context.getResources();
		
		// Defaults used when a resource lookup fails: white title, shadow on, black shadow, size
		// 11.
		int titleFontColor = Color.WHITE;
		boolean isShadowEnable = true;
		int shadowColor = Color.BLACK;
		float fontSize = 11.0f;
		
		// リソースファイルで設定されたリソースを取り出し、設定する。
		try{			
			titleFontColor	= resources.getColor(ridTitleFontColor);
		} catch (Resources.NotFoundException e) {
			;
		}
		try{			
			isShadowEnable	= resources.getBoolean(ridIsShadowEnable);
		} catch (Resources.NotFoundException e) {
			;
		}
		try{			
			shadowColor	= resources.getColor(ridShadowColor);
		} catch (Resources.NotFoundException e) {
			;
		}
		try{
			// The font size is looked up in _activity's package, while the icon ids below use the
			// container context's package. getDimension returns pixels.
			int idFontSize = resources.getIdentifier("IconFontsize", "dimen", _activity.getPackageName() );
			fontSize = resources.getDimension(idFontSize);
		} catch (Resources.NotFoundException e) {
			;
		}
		
		String iconIdStr = null;
		int resourceId_icon_adX = 0;
		int idNo = 0;
		// Example: if icon_ad0 to icon_ad3 exist and icon_ad4 does not, the loop handles four ids.
		// An id whose view is missing or is not a Spot is skipped, and the count still goes on to
		// the next index.
		for(;;) {
			// Resource IDを取得
			iconIdStr = String.format("icon_ad%d", idNo);
			resourceId_icon_adX = resources.getIdentifier(iconIdStr, "id", context.getPackageName() );
			if ( 0 == resourceId_icon_adX ) {
				break;
			}
			View a_iconView = iconCellContainer.findViewById(resourceId_icon_adX);
			if (a_iconView instanceof Spot) {
				Spot iconCell = (Spot)a_iconView;
				
				// Returning false leaves the touch to the cell's own handling; the title stored
				// here is what openURL reads next.
				iconCell.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_UP:
							// The cast assumes every Spot here is a MaruAppIconCell.
							MaruAppIconCell iconCell = (MaruAppIconCell)v;
							SpotContent iconContent = iconCell.getMyIconContent();
							if (iconContent != null) {
								_touchedIconCellTitle = new String(iconContent.getTitle());
							}
							break;
						default:
							break;
						}	
						return false;
					}
					
				});
				
				// Registering the cell with the loader is what lets the loader fill it; the style
				// calls that follow apply to the cell's title.
				iconCell.addToLoader(iconLoader);
				iconCell.setTitleTextSize(fontSize);
				iconCell.setTitleColor(titleFontColor);
				// 影が有効な場合は影の色を設定
				if (isShadowEnable){
					iconCell.setTitleShadowColor(shadowColor);
				}
			}
			idNo++;
		}
	}
	
	/**
	 * Shows the title panel, hides the result panel and starts the title loader. The result loader
	 * is not stopped here.
	 */
	public static void displayAst(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					NativeCodeAD instance = NativeCodeAD.sharedManager();
					if (instance.getIconLayout() != null) {
						instance.getIconLayout().setVisibility(View.VISIBLE);
					}
					
					if (instance.getIconLayoutForResult() != null) {
						instance.getIconLayoutForResult().setVisibility(View.GONE);
					}
					
					if (instance.getIconLoader() != null) {
						instance.getIconLoader().startLoading();
					}
					astStatus = TYPE_TITLE;
				}
			});
		}
	}
	
	/**
	 * Mirrors displayAst for the result panel; the title loader keeps running if it was started.
	 */
	public static void displayAstForResult(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					NativeCodeAD instance = NativeCodeAD.sharedManager();
					if (instance.getIconLayout() != null) {
						instance.getIconLayout().setVisibility(View.GONE);
					}
					
					if (instance.getIconLayoutForResult() != null) {
						instance.getIconLayoutForResult().setVisibility(View.VISIBLE);
					}
					
					if (instance.getIconLoaderForResult() != null) {
						instance.getIconLoaderForResult().startLoading();
					}
					
					astStatus = TYPE_RESULT;

					
				}
			});
		}
	}
	
	/**
	 * Resetting astStatus to 0 first means a later resumeAst restores nothing.
	 */
	public static void nonDisplayAst(){
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					astStatus = 0;
					NativeCodeAD instance = NativeCodeAD.sharedManager();					
					if (instance.getIconLoader() != null) {
						instance.getIconLoader().stopLoading();
					}
					if (instance.getIconLoaderForResult() != null) {
						instance.getIconLoaderForResult().stopLoading();
					}
					
					if (instance.getIconLayout() != null) {
						instance.getIconLayout().setVisibility(View.GONE);
					}
					if (instance.getIconLayoutForResult() != null) {
						instance.getIconLayoutForResult().setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Runs on the calling thread with no _activity check, and it leaves astStatus unchanged so
	 * resumeAst can bring back the same panel.
	 */
	public static void pauseAst(){	
		NativeCodeAD instance = NativeCodeAD.sharedManager();
		
		if (astStatus == TYPE_TITLE) {
			if (instance.getIconLoader() != null) {
				instance.getIconLoader().stopLoading();
			}
			
			if (instance.getIconLayout() != null) {
				instance.getIconLayout().setVisibility(View.GONE);
			}
		} else if (astStatus == TYPE_RESULT) {
			if (instance.getIconLoaderForResult() != null) {
				instance.getIconLoaderForResult().stopLoading();
			}
			
			if (instance.getIconLayoutForResult() != null) {
				instance.getIconLayoutForResult().setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Goes through the display methods, so it restarts the loader and shows the panel that
	 * astStatus names; when astStatus is 0 it does nothing.
	 */
	public static void resumeAst(){
		if (astStatus == TYPE_TITLE) {
			NativeCodeAD.displayAst();
		} else if (astStatus == TYPE_RESULT) {
			NativeCodeAD.displayAstForResult();
		}
	}
	
	/**
	 * Falls back to the application's meta-data only when the activity has no meta-data bundle at
	 * all. An activity bundle that lacks a key does not fall back.
	 */
	static Bundle getMetaData(Activity activity){
		Bundle metaData = getMetaDataFromActivityInfo(activity);
		if (metaData == null) metaData = getMetaDataFromPackageInfo(activity);
		return metaData;
	}

	/**
	 * Any failure, including a missing component, is swallowed and gives null.
	 */
	private static Bundle getMetaDataFromActivityInfo(Activity activity){
		Bundle metaData = null;		
		try {
			metaData = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
		} catch (Exception e) {
			;
		}
		return metaData;
	}

	/**
	 * The bundle is read from the application info; any failure gives null.
	 */
	private static Bundle getMetaDataFromPackageInfo(Activity activity){
		Bundle metaData = null;		
		try {
			metaData = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
		} catch (Exception e) {
			;
		}
		return metaData;
	}
	
	/**
	 * Chooses where a tapped icon leads by the stored title: three fixed titles open GameFeat, the
	 * AMoAd wall or the optional Bead, and any other title opens the loader's URL.
	 */
	protected static class URLOpenerNativeCodeAD implements SpotLoader.URLOpener{

		@Override
		public void openURL(String urlString) {
			// タッチされたアイコンのタイトルに応じて遷移先を切り替える
			if ("おすすめゲーム".equals(NativeCodeAD._touchedIconCellTitle) ) {
				NativeCodeAD.sharedManager().getGameFeatAppController().show(NativeCodeAD._activity);
			} else if ("おすすめアプリ".equals(NativeCodeAD._touchedIconCellTitle)) {
				Intent intent = new Intent(_activity, AMoAdSdkWallActivity.class);
				NativeCodeAD._activity.startActivity(intent);
			} else if ("イチオシアプリ".equals(NativeCodeAD._touchedIconCellTitle)) {
				// Without a bead id there is no optional ad, and the tap opens nothing.
				if (NativeCodeAD.sharedManager().getOptBead() != null) {
					NativeCodeAD.sharedManager().getOptBead().showAd(_activity);
				}
			} else {
				try {
					// Clearing the component and selector and adding BROWSABLE means the intent
					// resolves only by its action, data and categories. setFlags replaces any
					// flags parsed from the URI with NEW_TASK alone.
					Intent intent = Intent.parseUri(urlString, 0);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NativeCodeAD._activity.startActivity(intent);
				} catch (URISyntaxException e) {
					;
				}
			}
			// Cleared so that a later call without a fresh tap falls through to the URL branch.
			_touchedIconCellTitle = null;
		}
		
	}
	
	
}
