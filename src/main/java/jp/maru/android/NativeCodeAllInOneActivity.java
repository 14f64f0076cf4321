/*
 * Sets up the game activity. On creation it routes volume keys to the music stream, keeps the
 * screen on, and requests hardware acceleration. It then initializes the score center and sends
 * the ad UUID. Last, it hands itself to the native-code helper classes through their static
 * _activity fields before taking the shared ad manager. Pause and resume are forwarded to that ad
 * class, and destroy clears mActivity.
 */
package jp.maru.android;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.amoad.amoadsdk.AMoAdSdk;

import java.lang.reflect.Field;

import jp.maru.android.nativecode.MaruHelper;
import jp.maru.android.nativecode.NativeCodeAD;
import jp.maru.android.nativecode.NativeCodeLauncher;
import jp.maru.android.nativecode.NativeCodeShop;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class NativeCodeAllInOneActivity extends Cocos2dxActivity{

	public static Activity mActivity;
	protected static NativeCodeAD _nativeCodeAd;
	protected static ScoreCenter _scoreCenter;
	
    @Override 
    protected void onCreate(Bundle savedInstanceState){ 
    	super.onCreate(savedInstanceState); 
        
    	mActivity = this;
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // The flag is read by name through reflection; if the field is missing or inaccessible, a
        // fixed flag value is set instead.
        if( Build.VERSION.SDK_INT >= 12 ){
     	   try {
     		   Field f = WindowManager.LayoutParams.class.getField( "FLAG_HARDWARE_ACCELERATED" );
     		   int flag = f.getInt( WindowManager.LayoutParams.class );
     		   getWindow( ).setFlags( flag, flag );
     	   } catch (NoSuchFieldException e) {
     		   getWindow( ).setFlags( 0x01000000, 0x01000000 );
     	   } catch (IllegalAccessException e) {
     		   getWindow( ).setFlags( 0x01000000, 0x01000000 );
     	   }
        }

        _scoreCenter = ScoreCenter.getInstance();
        _scoreCenter.initialize(getApplicationContext());
        _scoreCenter.setLogEnable(false);
        _scoreCenter.setKeepViewCacheEnable( true );
        _scoreCenter.hello();	//ＳＤＫ利用の報告

        //UUID
        AMoAdSdk.sendUUID(this);
        // These static references are assigned before sharedManager() is called, and onDestroy
        // does not clear them.
        NativeCodeAD._activity = this;
        NativeCodeLauncher._activity = this;
        MaruHelper._activity = this;
        NativeCodeShop._activity = this;
        _nativeCodeAd = NativeCodeAD.sharedManager();
    }
    
    //オーバーライド
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565の16bitに設定し直す
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		// Only mActivity is reset here; the helper classes keep their own references.
		mActivity = null;
	}
    
    @Override
	protected void onPause(){
    	super.onPause();
		// Runs after the superclass pause, and resume mirrors it after super.onResume().
		NativeCodeAD.pauseAst();
	}
	
    @Override
	protected void onResume(){
		super.onResume();
		NativeCodeAD.resumeAst();
	}
    
}
