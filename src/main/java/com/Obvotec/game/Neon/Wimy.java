/*
 * Hosts the game view and its overlay screens (menu, pause, help, result, loading, status),
 * switching their visibility from button handlers and from messages posted to the handler that
 * GetHandler returns. The handler is built on the activity's thread, so messages sent from other
 * threads change views on that thread. The survival high score lives in the GAME_INFO preferences:
 * onCreate loads it into the game view and onStop writes it back. Start and help taps are ignored
 * until a load-finished message arrives.
 */
package com.Obvotec.game.Neon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.admogo.AdMogoLayout;
import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;

public class Wimy extends Activity {
 
	private WimyView mGLView;
	private View mResult;
	private View mAdBar;
	private View mMenu;
	private View mLoading;
	private View mPause;
	private View mHelp;
	private View mSound;
	private View mStatus;

	AirAD ad;

	/**
	 * These are the msg.what values the handler understands; any other code goes to the default
	 * Handler handling.
	 */
	public static final int ShowResult_MSG = 1;
	public static final int ShowMemu_MSG   = 2;
	public static final int LoadFinish_MSG = 3;	
	
	public static final String GAME_INFO = "GAME_INFO";
	public static final String GAME_SURVIVALHIGHSCORE = "GAME_SURVIVALHIGHSCORE";
	public static final String SETTING_BACK = "SETTING_BACK";
	public static final String SETTING_PARTICLE = "SETTING_PARTICLE";
	
	static {
		// Runs once when the class loads, before onCreate creates any ad view.
		AirAD.setGlobalParameter("YOUR_AIRAD_APP_ID", 10.0);
	}
	
    final private String mogoID = "YOUR_ADMOGO_APP_ID";
    
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case ShowResult_MSG: 
					ShowResultDialog(true); 
					mStatus.setVisibility(ViewGroup.GONE);
					break;
				case ShowMemu_MSG:
					ShowResultDialog(false);
					mMenu.setVisibility(ViewGroup.VISIBLE);
					mStatus.setVisibility(ViewGroup.GONE);
					mPause.setVisibility(ViewGroup.GONE);
					break;
				case LoadFinish_MSG:
					// The guard makes repeated load-finished messages fade the loading screen only
					// once, and it sets the flag that newGame and HelpGame check.
					if (mLoadFinish == false)
					{
						mLoadFinish = true;
						Animation animation = AnimationUtils.loadAnimation(Wimy.this, android.R.anim.fade_out);
						animation.setDuration(2000L);
						mLoading.startAnimation(animation);
						// Setting GONE right after startAnimation still lets the 2000 ms fade
						// play, because a view with a running animation keeps drawing.
						mLoading.setVisibility(ViewGroup.GONE);
						mStatus.setVisibility(ViewGroup.GONE);
					}
					break;
				default:
					super.handleMessage(msg);			
			}
		}
	};
	
	private boolean mLoadFinish = false;
    
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        mGLView = (WimyView) findViewById(R.id.wimyview);
        // The high score loaded here is written back in onStop.
        SharedPreferences gamescore = getSharedPreferences(GAME_INFO, MODE_PRIVATE);
        // Reads 0 on first run, when no score has been saved.
        mGLView.mWimy.m_SurivalHighScore = gamescore.getInt(GAME_SURVIVALHIGHSCORE, 0);
        mResult = findViewById(R.id.gameresult);
        // This call needs mResult assigned first, because it dereferences it.
        ShowResultDialog(false);
        mMenu   = findViewById(R.id.gamemenu);
        mAdBar  = findViewById(R.id.adbar);
        mPause  = findViewById(R.id.gamepause);
        mPause.setVisibility(ViewGroup.GONE);
        mHelp   = findViewById(R.id.gamehelp);
        mHelp.setVisibility(ViewGroup.GONE);
        mLoading = findViewById(R.id.gameloading);
        mSound   = findViewById(R.id.sound);
        mStatus  = findViewById(R.id.gamestatus);
        mStatus.setVisibility(ViewGroup.GONE);
        
        ad = new AirAD(this, 12, 1);
        MobclickAgent.onError(this);
        
        // addContentView layers this ad layout over the main layout instead of replacing it.
        AdMogoLayout adMogoLayoutFull = new AdMogoLayout(this, mogoID, 6);
        FrameLayout.LayoutParams paramsFull = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addContentView(adMogoLayoutFull, paramsFull);        
    }
    
	protected void onPause(){
		super.onPause();
		mGLView.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume(){
		super.onResume();
		mGLView.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onDestroy(){
		super.onDestroy();
		if (ad != null)
			ad.destory();
	}	
	
	public Handler GetHandler(){
		return mHandler;
	}
	
	public void newGame(View view){
		// Taps before loading finishes do nothing.
		if (mLoadFinish){
			mGLView.toPlay();
			mMenu.setVisibility(ViewGroup.GONE);
			mStatus.setVisibility(ViewGroup.VISIBLE);
		}
	}
	
	protected void ShowResultDialog(boolean show)
	{
      	if (show)
      		mResult.setVisibility(ViewGroup.VISIBLE);
      	else 
      		mResult.setVisibility(ViewGroup.GONE);
	}
	
	protected void onStop()
	{
		super.onStop();
		SharedPreferences settings = getSharedPreferences(GAME_INFO, MODE_PRIVATE);
		// commit writes synchronously, so the score is stored before onStop returns.
		settings.edit().putInt(GAME_SURVIVALHIGHSCORE, mGLView.mWimy.m_SurivalHighScore).commit();
	}
	
	public void PauseGame(View view){
		mGLView.Pause();
		mPause.setVisibility(ViewGroup.VISIBLE);
	}
	
	public void HelpGame(View view){
		if (mLoadFinish){
			mHelp.setVisibility(ViewGroup.VISIBLE);
		}
	}
	
	public void CloseHelp(View view){
		mHelp.setVisibility(ViewGroup.GONE);
	}
	
	public void ResumeGame(View view){
		mGLView.Resume();
		mPause.setVisibility(ViewGroup.GONE);
		mStatus.setVisibility(ViewGroup.VISIBLE);
	}
	
	public void ReStartGame(View view){
		mGLView.ReStart();
		mPause.setVisibility(ViewGroup.GONE);
		// Hides both the pause and result overlays, so a restart works from either screen.
		mResult.setVisibility(ViewGroup.GONE);		
		mStatus.setVisibility(ViewGroup.VISIBLE);
	}
	
	public void ResultToMenu(View view){
		mGLView.toMenu();
		mMenu.setVisibility(ViewGroup.VISIBLE);
		mResult.setVisibility(ViewGroup.GONE);
		mStatus.setVisibility(ViewGroup.GONE);		
	}
	
	public void Quite(View view){
		mGLView.toMenu();
		mMenu.setVisibility(ViewGroup.VISIBLE);
		// Unlike ResultToMenu, this also hides the pause overlay, so quitting from the pause
		// screen clears it.
		mPause.setVisibility(ViewGroup.GONE);
		mResult.setVisibility(ViewGroup.GONE);
		mStatus.setVisibility(ViewGroup.GONE);		
	}
	
	public void Sound(View view){
		// Flips the sound flag held by the game view and swaps the button icon to match.
		mGLView.mSoundTriger = !mGLView.mSoundTriger; 
		if (mGLView.mSoundTriger)
			((ImageView)mSound).setImageResource(R.drawable.soundbutton);
		else
			((ImageView)mSound).setImageResource(R.drawable.soundoffbutton);
	}
	
}
