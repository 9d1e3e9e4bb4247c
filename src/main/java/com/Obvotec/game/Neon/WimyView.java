/*
 * Renders and drives a six-by-six piece board game on an OpenGL surface, with board contents and
 * moves held in a WimyPlay instance and this view owning animation, input and media. Touches
 * arrive on the UI thread and are copied into a locked queue. The render thread handles them one
 * per frame, turning them into cell selections and swipes sent to WimyPlay. Each frame onDrawFrame
 * draws the background and then branches on EGameState. In Play, Update advances swap, bomb, fill
 * and light-line timing, and Render draws the board, the animations and the HUD from that shared
 * state. onSurfaceCreated must load sounds, particle systems and textures before onSurfaceChanged
 * sizes them and before any frame draws.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jme3.math.Vector3f;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * World coordinates put the board centre at the origin: cell (x, y) is centred at (TABLE_X +
 * PIECE_SIZE*x, TABLE_Y + PIECE_SIZE*y), so column 0 sits at -1.65 and column 5 at 1.65. Row
 * numbers grow upward while screen y grows downward.
 */
public class WimyView extends GLRenderView {

	/**
	 * The board is TABLE_SIZE cells square; this bounds the loops in DrawTable and Render, the hit
	 * test in GetPiecePosition and the Fline.line entries reset in StartGame.
	 */
	public static final int TABLE_SIZE = 6;
	/**
	 * Number of piece images in PiecesShow; DrawPiece with an explicit type draws nothing for a
	 * type outside 0 to PIECE_TYPES-1.
	 */
	public static final int PIECE_TYPES = 4;
	public static final float PIECE_SIZE = 0.66f;
	/**
	 * Centre of cell (0,0) in world units; GetPiecePosition adds PIECE_SIZE/2 so that truncating
	 * to an int lands on the cell whose edges contain the touch.
	 */
	final float TABLE_X					= -1.65f;
	final float TABLE_Y					= -1.65f;
	final float SCORE_X					= -2.0f;
	final float SCORE_Y					= 2.2f;
	final float SCORE_Z					= 0;
	final float BESTSCORE_X				= -1.4f;
	final float BESTSCORE_Y				= 2.5f;
	final float BESTSCORE_Z				= 0;
	
	private GestureDetector mGestureDetector;
	private SensorManager mSensorManager;
	
	float		mCameraX				= 0;
	float		mCameraY				= 0;
	float		mCameraZ				= 10;
	/**
	 * World units per screen pixel, set in onSurfaceChanged to 4 divided by the shorter side; it
	 * converts touch pixels to world positions and pixel fall distances to world offsets.
	 */
	float		mPiexlRatio				= 0;
	/**
	 * Pixel position of the last ACTION_DOWN, or of an ACTION_UP with nothing selected; ACTION_UP
	 * measures the swipe from here.
	 */
	float		mTouchX;
	float		mTouchY;

	/**
	 * Frame pacing timestamps used only at the end of onDrawFrame.
	 */
	long		mPreTime				= 0;
	long		mCurTime				= 0;
	/**
	 * Filled by onTouchEvent on the UI thread and drained by processTouchEvent on the render
	 * thread; every access is synchronized on the queue itself.
	 */
	private final Deque<MotionEvent> mTouchEventQueue = new Deque<>();
	private final Deque<Integer> mKeyEventQueue = new Deque<>();

	WimyPlay	mWimy 					= new WimyPlay();
	/**
	 * Per column, the lowest row whose pieces are still falling during a refill, or -1 when the
	 * column is settled; DrawTable hides cells from that row upward and Render's fill animation
	 * draws them instead.
	 */
	FillLine	Fline 					= new FillLine();
	
	boolean		m_changeTypeIng;
	int			m_linktime;

	int			m_forbid;
	int			m_type;
	int			m_selectItemSpeed;
	long		m_selectPieceTime;
	int			m_GameState;
	PIECE_POSITION m_position 			= new PIECE_POSITION();
	PIECE_POSITION m_positionF 			= new PIECE_POSITION();
	boolean		m_createItemPiece;
	/**
	 * World x of the sweeping light line; Update adds 0.05 per frame and wraps it back to -1.98
	 * after it passes 2.31, so one sweep takes about 86 updates.
	 */
	float		m_LightLineX			= -1.98f;
	/**
	 * The light quad is four cells wide and ten cells tall in world units.
	 */
	float		LIGHT_WIDTH				= PIECE_SIZE*4;
	float		LIGHT_HEIGHT			= PIECE_SIZE*10;
	boolean		m_bselect;
	long		m_swapTime;
	/**
	 * The swap animation advances one step per rendered frame and completes when m_swapStep
	 * reaches m_swapStepCount, which StartGame sets to 4.
	 */
	int			m_swapStep;
	int			m_swapStepCount;
	/**
	 * Fall speed in pixels per second for later falls; the first fall uses it in an accelerating
	 * formula, so both reach the 48 pixel step threshold after 80 ms at the value 600.
	 */
	int         m_fillSpeed;
	long		m_fillStartTime;
	int			m_fillAcceleration;
	/**
	 * 0 when no fall runs, 1 during the first, accelerating fall of a refill, above 1 for the
	 * following falls, which move at constant speed.
	 */
	int			m_falltimes;
	/**
	 * Filled by LoadImage, one entry per piece type 0 to 3.
	 */
	PieceShow[]	PiecesShow 				= new PieceShow[PIECE_TYPES];
	boolean		m_swapping;
	boolean		m_reswapping;
	/**
	 * Bomb delay stage: Update moves it from 0 to 2 when a bomb phase begins, and back to 0 once
	 * the delay since m_bombTime has passed; m_filling is only re-read at 0.
	 */
	int			m_bombstart;
	boolean		m_filling;
	boolean		m_fillpiece;
	/**
	 * Armed while the table is not in T_FILL, so the first Update in T_FILL restarts the fill
	 * timers and fetches the first Fline exactly once.
	 */
	boolean		m_fill;
	long		m_curTime;
	long		m_fillTime;
	long		m_bombTime;
	int			m_userLastType;
	int			m_selectTypeTime;
	int			m_BgTexId				= -1;
	Quad		mBgQuad					= null;
	Quad        mBestScoreImage         = null;
	Numbers		mNumbersScore			= new Numbers();
	Numbers     mNumbersBestScore       = new Numbers();
	Numbers		mNumbersTime       		= new Numbers();
	SpriteSystem	mSpriteSystem 		= null;		//particle for dead piece
	/**
	 * Three multiplier particle systems; a value m taken from mMultiScoreQeque starts emitter m-1,
	 * so the expected values are 1 to 3.
	 */
	final int	MultiScoreNumber		= 3;
	ParticleSystem[] mParticleMult  	= new ParticleSystem[MultiScoreNumber];			//muility score emition
	ParticleEmitter[] mParticleMultEmitter = new ParticleEmitter[MultiScoreNumber];
	/**
	 * Gates every sound played from Update and UpdateParticle.
	 */
	boolean		mSoundTriger			= true;
	private ColorWave mColorWave 		= new ColorWave();
	private ColorRect mColorRect 		= null;
	private ProgressBarOne mTimebar 	= new ProgressBarOne();
	/**
	 * Enables the debug logging scattered through the draw path.
	 */
	boolean		bLog					= false;
	
	/**
	 * Current screen state; onDrawFrame branches on it and the transition methods near the end of
	 * the class change it.
	 */
	EGameState  mEGameState				= EGameState.Menu;
	MenuState	mMenuState 				= new MenuState(); 
	ResultState mResultState			= new ResultState();
	Context mContext;
	
	/**
	 * Constructor used when the view is inflated from a layout; unlike the other constructor it
	 * asks for a translucent surface. Both set this view as its own renderer, shuffle the board
	 * and reset view state before any GL surface exists, so GL resources wait for
	 * onSurfaceCreated.
	 */
	public WimyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Requests 8 bits for each colour channel and alpha, a 16 bit depth buffer and no stencil
		// buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		mWimy.Riffle();
		StartGame();
		// The sound manager is built here but its sounds are loaded in onSurfaceCreated.
		mSoundManager = new SoundManager(context);
	}
	
	public WimyView(Context context) {
		super(context);
		mContext = context;
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		getHolder().setFormat(PixelFormat.RGBX_8888);
		
		mWimy.Riffle();
		StartGame();
		mSoundManager = new SoundManager(context);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		mSoundManager.LoadSounds();		
		
		for(int i=0; i<MultiScoreNumber; i++){
			mParticleMult[i] = new ParticleSystem(5);
			mParticleMult[i].InitializeRender();
			mParticleMultEmitter[i] = mParticleMult[i].CreateFrontEmitter();
		}
		mTimebar.SetRect(0, -2.145f, 3.96f, 0.33f);
		LoadImage(gl);
		mMenuState.Load(gl, this.getContext());
		mResultState.Load(gl, this.getContext());
		mNumbersBestScore.SetSize(0.3f, 0.3f, 0.225f);
		mNumbersScore.SetSize(0.4f, 0.4f, 0.3f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
        int minSide = (width < height) ? width : height;
        // Example: a 1080 x 1920 surface gives 4/1080, about 0.0037 world units per pixel, so the
        // short side spans 4 units and holds the 3.96 unit wide board at any resolution.
        mPiexlRatio = 4f/minSide;		//keep same width whatever the windows size is;
        mBestScoreImage.Resize(0.7f, 0.3f);
        // The background rectangle is built only on the first size change; later changes resize
        // the menu and result screens but keep this rectangle.
        if(mColorRect==null)
        	mColorRect = new ColorRect(mViewWidth*mPiexlRatio, mViewHeight*mPiexlRatio);		//keep same(top/low) whatever the windows size is;
        mMenuState.ReSize(mViewWidth*mPiexlRatio, mViewHeight*mPiexlRatio);
        mResultState.ReSize(mViewWidth*mPiexlRatio, mViewHeight*mPiexlRatio);
        for (int i = 0; i < MultiScoreNumber; i++) {
        	mParticleMult[i].SetSize(width/2);
        }
        mTimebar.SetParticleSize(width/20);
        ((Wimy)mContext).GetHandler().sendEmptyMessage(Wimy.LoadFinish_MSG);
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if(bLog) Log.d("GLRenderView", "Before drawframe");
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);	
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		// The camera sits on the z axis at distance 10 looking at the origin with y up, so the
		// board's world x and y map straight onto the screen.
		GLU.gluLookAt(gl, mCameraX, mCameraY, mCameraZ, 0, 0, 0, 0, 1, 0);
		// Restored every frame because BindBitmap switches the texture environment to GL_REPLACE
		// while loading textures.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_BLEND);
		
		DrawBackground(gl);
		switch(mEGameState){
		case Menu:
			gl.glPushMatrix();
			gl.glTranslatef(mMenuState.TableTransX, mMenuState.TableTransY, mMenuState.TableTransZ);
			gl.glRotatef(mMenuState.TableRotY, 0, 1.0f, 0);
			gl.glRotatef(mMenuState.TableRotZ, 0, 0, 1.0f);
			gl.glScalef(mMenuState.TableScaleX, mMenuState.TableScaleY, mMenuState.TableScaleZ);
			DrawTable(gl);
			gl.glPopMatrix();
			
			mMenuState.Draw(gl);
			break;
		// s is 1 when TableStep is 0 and 0 when TableStep equals TableStepNum, so the table moves
		// between the menu transform and the identity. Scale uses (Scale-1)*s+1 so it ends at 1,
		// not 0. Example: TableStepNum 10, TableStep 5 and TableScaleX 2 give s = 0.5 and an x
		// scale of 1.5.
		case MenuToPlay:
			// When UpStep returns false the game switches to Play and starts it, but this frame
			// still finishes the transition drawing.
			if(!mMenuState.UpStep()) {
				mEGameState = EGameState.Play;
				mWimy.GamePlay();
			}
			gl.glPushMatrix();
			float s = (float)(mMenuState.TableStepNum-mMenuState.TableStep)/mMenuState.TableStepNum;
			gl.glTranslatef(mMenuState.TableTransX*s, mMenuState.TableTransY*s, mMenuState.TableTransZ*s);
			gl.glRotatef(mMenuState.TableRotY*s, 0, 1.0f, 0);
			gl.glRotatef(mMenuState.TableRotZ*s, 0, 0, 1.0f);
			gl.glScalef((mMenuState.TableScaleX-1)*s + 1, (mMenuState.TableScaleY-1)*s + 1, (mMenuState.TableScaleZ-1)*s + 1);
			DrawTable(gl);
			gl.glPopMatrix();
			mMenuState.Draw(gl);
			break;
		// Play is the only state that calls Update. Pause still renders the board, but fill, bomb,
		// light-line and particle timing stay frozen, and the time bar is skipped because Render
		// checks for Play.
		case Play:
			Update();
			Render(gl);
			break;
		case Result:
			DrawTable(gl);
			// The result screen shows the cleared piece count, their score, the total score and
			// the high score read directly from the model.
			mResultState.Draw(gl, mWimy.m_ClearPiece, mWimy.m_ClearPieceScore, mWimy.m_Score, mWimy.m_SurivalHighScore);
			break;
		case Pause:
			Render(gl);
			break;
		// Mirrors MenuToPlay: toMenu sets the step with FullStep first, and DownStep returning
		// false ends the transition in Menu.
		case ResultToMenu:
			if(!mMenuState.DownStep())
				mEGameState = EGameState.Menu;
			gl.glPushMatrix();
			float s1 = (float)(mMenuState.TableStepNum-mMenuState.TableStep)/mMenuState.TableStepNum;
			gl.glTranslatef(mMenuState.TableTransX*s1, mMenuState.TableTransY*s1, mMenuState.TableTransZ*s1);
			gl.glRotatef(mMenuState.TableRotY*s1, 0, 1.0f, 0);
			gl.glRotatef(mMenuState.TableRotZ*s1, 0, 0, 1.0f);
			gl.glScalef((mMenuState.TableScaleX-1)*s1 + 1, (mMenuState.TableScaleY-1)*s1 + 1, (mMenuState.TableScaleZ-1)*s1 + 1);
			DrawTable(gl);
			gl.glPopMatrix();
			mMenuState.Draw(gl);
			break;
		}
		
		
		// Touches are handled after drawing and on this thread, so the game state is only changed
		// by touches on the render thread.
		processTouchEvent();
		
		mCurTime = SystemClock.elapsedRealtime();
		// If less than 25 ms passed since the previous frame, sleep for the rest. Example: 10 ms
		// elapsed means a 15 ms sleep, which caps the rate near 40 frames per second. An interrupt
		// only shortens the sleep.
		if ((mCurTime - mPreTime) < 25){
			try {
				if(bLog) Log.d("GLRenderView", "sleep time" + (25 - (mCurTime - mPreTime)));
				Thread.sleep(25 - (mCurTime - mPreTime));
			} catch (InterruptedException e) {}
		}
		mPreTime = mCurTime;
		
		if(bLog) Log.d("GLRenderView", "after drawframe");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs on the UI thread. ACTION_MOVE events are dropped once more than six events are
		// queued, so a fast drag cannot flood the queue, while DOWN and UP are always kept.
		if (mTouchEventQueue.size() <= 6 || event.getAction() != MotionEvent.ACTION_MOVE){
			synchronized (mTouchEventQueue) {
				// The framework may reuse the delivered event after this callback returns, so a
				// copy is queued and processTouchEvent recycles it.
				MotionEvent eventCopy = MotionEvent.obtain(event);
				mTouchEventQueue.addLast(eventCopy);
				requestRender();
			}
		}
		return true;
	}
	
	/** Handle one pending MotionEvent */
	private void processTouchEvent(){
		MotionEvent event = null;
		synchronized (mTouchEventQueue) {
			event = mTouchEventQueue.pollFirst();
		}
		if(event != null){
			if (TouchEvent(event)) {
				requestRender();
			}
			event.recycle();
		}
	}
	
	/**
	 * Input is ignored unless the state is Play. DOWN selects the touched cell, UP turns a swipe
	 * from that cell into a neighbour selection, and MOVE selects any cell within one step of the
	 * current selection, diagonals included.
	 */
	public boolean TouchEvent(MotionEvent event) {
		if (mEGameState != EGameState.Play)
			return false;
		long curtime = SystemClock.elapsedRealtime();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchX = event.getX();
				mTouchY = event.getY();
				// No new selection starts while the model is filling or a fill animation is still
				// running.
				if(!mWimy.IsFilling() && !m_fillpiece) {
						if (mWimy.SelectPiece(GetPiecePosition(event.getX(),event.getY()))){
							// A selection that puts the model into a swap starts the swap timer;
							// otherwise the time of the plain selection is recorded.
							if(!m_swapping && mWimy.IsSwapping()) {
								m_swapTime = curtime;
								m_swapping = true;
								if(bLog) Log.d("GLRenderView", "m_swapTime" + m_swapTime);	
							}					
							else
								m_selectPieceTime = curtime;
							m_bselect = true;
						}
				}		
				break;
			case MotionEvent.ACTION_UP:
				if (mWimy.IsSelected(0)){
					PIECE_POSITION pos = mWimy.GetSelectPiecePos(0);
					// One cell measured in pixels is the swipe threshold. Example: at 4/1080
					// pixels per unit it is 0.66 * 270 = 178.2 pixels, and shorter swipes select
					// nothing.
					float piecesize = PIECE_SIZE/mPiexlRatio;
					// The larger of the two displacements picks the axis. Screen y grows downward
					// while rows grow upward, so a downward swipe (positive dy) selects row Y-1.
					if (Math.abs(event.getX()-mTouchX) > Math.abs(event.getY() - mTouchY)){
						if(event.getX()-mTouchX > piecesize){
							mWimy.SelectPiece(new PIECE_POSITION(pos.X+1, pos.Y));
						}else if(event.getX()-mTouchX < -piecesize){
							mWimy.SelectPiece(new PIECE_POSITION(pos.X-1, pos.Y));
						}
					}else{
						if(event.getY() - mTouchY > piecesize){
							mWimy.SelectPiece(new PIECE_POSITION(pos.X, pos.Y-1));
						}else if(event.getY() - mTouchY < -piecesize){
							mWimy.SelectPiece(new PIECE_POSITION(pos.X, pos.Y+1));
						}
					}
				}else{
					// Without a selection this release becomes the new reference point for
					// measuring a swipe.
					mTouchX = event.getX();
					mTouchY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:			
				PIECE_POSITION curpos = GetPiecePosition(event.getX(),event.getY());
				PIECE_POSITION smpos = mWimy.GetSelectPiecePos(0);
				if(Math.abs(curpos.X-smpos.X)<=1 && Math.abs(curpos.Y-smpos.Y)<=1) { 
					mWimy.SelectPiece(curpos);
					if(!m_swapping && mWimy.IsSwapping()) {
						m_swapTime = curtime;	
					}				
					// m_swapping follows the model after every drag selection, and m_bselect is
					// cleared once the finger moves.
					m_swapping = mWimy.IsSwapping();	
					m_bselect = false;
				}				
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Converts screen pixels to a cell, or -1 on an axis outside the board. Example on 1080 x
	 * 1920: x = 540 gives 0 world units, then (0 + 1.65 + 0.33)/0.66 = 3, column 3. x = 0 gives
	 * -2, then (-2 + 1.98)/0.66 ≈ -0.03, which is below 0 and becomes -1 before truncation could
	 * round it to 0.
	 */
	PIECE_POSITION GetPiecePosition(float x, float y) {
		float X = mPiexlRatio*(x - mViewWidth/2.0f);
		X = ( X - TABLE_X + PIECE_SIZE/2)/PIECE_SIZE;
		if (X < 0 || X >= TABLE_SIZE)
			X = -1;
		// y is flipped so that world y, and with it the row number, grows toward the top of the
		// screen.
		float Y = mPiexlRatio*(mViewHeight-y-mViewHeight/2.0f);
		Y = ( Y - TABLE_Y + PIECE_SIZE/2)/PIECE_SIZE;
		if (Y < 0 || Y >= TABLE_SIZE)
			Y = -1;
		return new PIECE_POSITION((int)X, (int)Y);
	}

	/**
	 * Resets only this view's animation and timing state; it does not touch mWimy or mEGameState.
	 * Marking every Fline column as -1 makes DrawTable draw every cell.
	 */
	void StartGame() {
		m_curTime  = 0;
		m_swapTime = 0;
		m_fillTime = 0;
		m_bombTime = 0;
		m_selectPieceTime = 0;
		m_falltimes = 0;
		m_swapStep = 0;
		m_swapStepCount = 4;
		m_fillSpeed = 600;
		m_fillAcceleration = 0;
		m_swapping = false;
		m_reswapping = false;
		m_bombstart = 0;
		m_fillpiece = false;
		m_GameState  = 0;
		m_bselect = false;
		m_forbid = -1;
		m_createItemPiece = false;
		m_TableState = TABLE_STATE.T_IDLE;
		m_changeTypeIng = false;
		m_linktime      = 0;
		for (int j = 0; j < TABLE_SIZE; j++)
			Fline.line[j] = -1;
		m_userLastType = TABLE_SIZE;
		m_selectTypeTime = 0;
	}
	
	//============================draw state==============================
	TABLE_STATE	m_TableState;
	/**
	 * T_SWAP lets Render animate the two selected pieces, T_BOMB holds off the refill for a delay,
	 * and T_FILL lets Render draw the falling columns; Update chooses among them.
	 */
	enum TABLE_STATE {
		T_IDLE,
		T_SWAP,
		T_BOMB,
		T_FILL,	
	}
	/**
	 * Draws the settled board, then the animated pieces for the current table state, then, in Play
	 * only, the time bar, light line, scores and particles. Pause also calls it, so a swap
	 * animation still advances while paused.
	 */
	void Render(GL10 gl){
		m_curTime  = SystemClock.elapsedRealtime();
		// Must be refreshed before DrawTable, which skips the selected pieces while a swap runs so
		// that only the animation below draws them.
		m_swapping = mWimy.IsSwapping();
		if(bLog) Log.d("GLRenderView","before drawtable");
		DrawTable(gl);
		if(bLog) Log.d("GLRenderView","after drawtable");
		//---------------------swap animation--------------
		if(m_TableState == TABLE_STATE.T_SWAP) {
			// When the model reports this case, the animation is abandoned and the table returns
			// to idle; the early return also skips the fill drawing and the HUD for this frame.
			if(mWimy.IsSameBombing()) {
				mWimy.ClearSelectedPiece();
				m_bombTime = m_curTime;
				m_TableState = TABLE_STATE.T_IDLE;
				m_swapping = mWimy.IsSwapping();
				return;
			}
			// delta uses the step before the increment. With 4 steps the offsets are 0, 0.165,
			// 0.33 and 0.495, and the swap completes at step 4 without a frame drawn at the full
			// 0.66 offset.
			float delta = PIECE_SIZE*m_swapStep/m_swapStepCount;
			m_swapStep++;
			// Each case draws piece 1 and piece 0 moving toward each other's cell. When a type is
			// negative or delta is out of range, the piece is drawn whole in the neighbouring cell
			// instead. The 0.01 offsets separate the pieces from their start cells on the first
			// step.
			switch(mWimy.GetMoveTo()){
			case UP:
				m_position = mWimy.GetSelectPiecePos(1);
				m_type = mWimy.GetSelectPieceType(1);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + (m_position.Y-1)*PIECE_SIZE );	
				else
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE - delta-0.01f);
				
				m_position = mWimy.GetSelectPiecePos(0);
				m_type = mWimy.GetSelectPieceType(0);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + (m_position.Y+1)*PIECE_SIZE );	
				else
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE + delta+0.01f);					
				break;
			case DOWN:
				m_position = mWimy.GetSelectPiecePos(1);
				m_type = mWimy.GetSelectPieceType(1);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + (m_position.Y+1)*PIECE_SIZE  );	
				else
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE + delta+0.01f);		
					
				m_position = mWimy.GetSelectPiecePos(0);
				m_type = mWimy.GetSelectPieceType(0);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type,  TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + (m_position.Y-1)*PIECE_SIZE );	
				else
					DrawPiece(gl, m_type, TABLE_X + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE - delta-0.01f);					
				break;
			case LEFT:
				m_position = mWimy.GetSelectPiecePos(1);
				m_type = mWimy.GetSelectPieceType(1);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)				
					DrawPiece(gl, m_type, TABLE_X + (m_position.X+1)*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE);						
				else
					DrawPiece(gl, m_type, TABLE_X + delta+0.01f + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );					
					
				m_position = mWimy.GetSelectPiecePos(0);
				m_type = mWimy.GetSelectPieceType(0);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)				
					DrawPiece(gl, m_type, TABLE_X + (m_position.X-1) * PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );
				else
					DrawPiece(gl, m_type, TABLE_X -delta-0.01f + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );
				break;
			case RIGHT:
				m_position = mWimy.GetSelectPiecePos(1);
				m_type = mWimy.GetSelectPieceType(1);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type, TABLE_X + (m_position.X-1)*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );	
				else
					DrawPiece(gl, m_type, TABLE_X -delta-0.01f + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );
				
				m_position = mWimy.GetSelectPiecePos(0);
				m_type = mWimy.GetSelectPieceType(0);
				if (m_type < 0 || delta > PIECE_SIZE || delta < 0)
					DrawPiece(gl, m_type, TABLE_X + (m_position.X+1)*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );
				else
					DrawPiece(gl, m_type, TABLE_X + delta+0.01f + m_position.X*PIECE_SIZE, TABLE_Y + m_position.Y*PIECE_SIZE );					
				break;
			}
		// finish swap
			if (m_swapStep >= m_swapStepCount) {
				m_swapStep = 0;
				mWimy.SwapPiece();
				PIECE_POSITION pos = mWimy.GetSelectPiecePos(0);
				mWimy.CoolPiece(pos);
				pos = mWimy.GetSelectPiecePos(1);
				mWimy.CoolPiece(pos);
				mWimy.ClearSelectedPiece();
				m_bombTime = m_curTime;
				m_TableState = TABLE_STATE.T_IDLE;
				m_swapping = mWimy.IsSwapping();
			}
		}
		//---------------------fill animation---------------------
		if (m_TableState == TABLE_STATE.T_FILL && m_fillpiece) {
			for (int j = TABLE_SIZE-1; j >= 0; j--) {
				if(Fline.line[j] < 0 || Fline.line[j] >= TABLE_SIZE) continue;  // no piece need to fill(full whole line)				
				m_positionF.X = j;
				for (int i = Fline.line[j]; i < TABLE_SIZE; i++) {
					PIECE_POSITION pos = new PIECE_POSITION();
					pos.X = m_positionF.X;
					pos.Y = i;
					m_type = mWimy.GetPieceType(pos);
					if (m_falltimes == 1) {
						// The first fall accelerates: the distance in pixels is t² * speed² / 48.
						// Example: t = 0.1 s at speed 600 gives 0.01 * 360000 / 48 = 75 pixels,
						// about 0.28 world units at 4/1080, which is still under one cell, so the
						// piece is drawn that far below the cell above.
						if (((m_curTime-m_fillTime)/1000.0f*((m_curTime-m_fillTime)/1000.0f)*(m_fillSpeed*m_fillSpeed)/48.0f)*mPiexlRatio < PIECE_SIZE
								&& ((m_curTime-m_fillTime)/1000.0f*((m_curTime-m_fillTime)/1000.0f)*(m_fillSpeed*m_fillSpeed)/48.0f) >= 0 ) {
						// first fall: piece is still moving down into its cell
							if (m_type >= 0 && mWimy.GetPieceState(pos) != 2)
								DrawPiece(gl, m_type, TABLE_X + pos.X*PIECE_SIZE, TABLE_Y + (pos.Y+1)*PIECE_SIZE -
										mPiexlRatio*((m_curTime-m_fillTime)/1000.0f*((m_curTime-m_fillTime)/1000.0f)*(m_fillSpeed*m_fillSpeed)/48.0f) );
						} else {																// fall finished, draw in place			
							if (m_type >= 0 && mWimy.GetPieceState(pos) != 2)
								DrawPiece(gl, m_type, TABLE_X + pos.X*PIECE_SIZE, TABLE_Y + pos.Y*PIECE_SIZE );
						}
					} else if(m_falltimes > 1){
						// Later falls move at constant speed: t * speed pixels, so 0.1 s at 600
						// gives 60 pixels.
						if ((float)(m_curTime-m_fillTime)/1000.0f*m_fillSpeed*mPiexlRatio < PIECE_SIZE									
								&& (float)(m_curTime-m_fillTime)/1000.0f*m_fillSpeed >= 0) {
						// piece is still moving down into its cell
							if (m_type >= 0 && mWimy.GetPieceState(pos) != 2)
								DrawPiece(gl, m_type, TABLE_X + pos.X*PIECE_SIZE, TABLE_Y + (pos.Y+1)*PIECE_SIZE -
										mPiexlRatio*((float)(m_curTime-m_fillTime)/1000.0f*m_fillSpeed) );
						} else {																// fall finished, draw in place			
							if (m_type >= 0 && mWimy.GetPieceState(pos) != 2)
								DrawPiece(gl, m_type, TABLE_X + pos.X*PIECE_SIZE, TABLE_Y + pos.Y*PIECE_SIZE );
						}
					}
				}
			}
		}
		// Life falls by 0.0008 per rendered Play frame, so a full bar of 1.0 lasts 1250 frames, at
		// least about 31 seconds under the 25 ms pacing.
		if(mEGameState == EGameState.Play){
			mTimebar.Draw(gl, mWimy.GetLifeTime());
			mWimy.ChangeLifeTime(-0.0008f);
			// When life reads exactly 0, the game moves to Result, resets the menu step, refills
			// life for the next game and asks the activity to show the result.
			if(mWimy.GetLifeTime()==0){
				mEGameState = EGameState.Result;
				mMenuState.ZeroStep();
				mWimy.ChangeLifeTime(1.0f);
				((Wimy)mContext).GetHandler().sendEmptyMessage(Wimy.ShowResult_MSG);
			}
			if(bLog) Log.d("GLRenderView","before drawline");
			DrawLightLine(gl);
			if(bLog) Log.d("GLRenderView","after drawline");
			mNumbersScore.DrawNumber(gl, mWimy.m_Score, SCORE_X, SCORE_Y, SCORE_Z, true, false);
			mNumbersBestScore.DrawNumber(gl, mWimy.m_SurivalHighScore, BESTSCORE_X, BESTSCORE_Y, BESTSCORE_Z, true, false);
			// Translates to the position of the best score label and back by the same amount, so
			// later draws keep the camera transform.
			gl.glTranslatef(-1.7f, 2.5f, 0);
			mBestScoreImage.Draw();
			gl.glTranslatef(1.7f, -2.5f, 0);
			DrawParticle(gl);
		}
	}
	
	/**
	 * Advances game timing once per Play frame: it picks the table state from the model, delays
	 * refills after bombs, steps the refill falls, moves the light line and drains particle
	 * events.
	 */
	void Update() {
		m_curTime = SystemClock.elapsedRealtime();
		PieceShow.Update();
		m_swapping = mWimy.IsSwapping();
		if (m_swapping) {
			m_TableState = TABLE_STATE.T_SWAP;
			if(mWimy.IsSameBombing()) {
				mWimy.ClearSelectedPiece();
			}
		}
		// A bomb phase begins when the model is filling but no fill animation runs. It lasts until
		// 250 ms have passed since m_bombTime. When the delay ends, m_bombTime becomes 0, so a
		// later bomb phase without a new timestamp ends at once.
		if (!m_fillpiece && mWimy.IsFilling()){			
			m_TableState = TABLE_STATE.T_BOMB;
			if (m_bombstart == 0)
				m_bombstart = 1;
			if (m_bombstart == 1)
				m_bombstart = 2;	
			if (m_curTime - m_bombTime > 250) {
				m_bombTime = 0;
				m_bombstart = 0;
			}
		}
		// m_filling is only re-read once the bomb delay has ended, so the fill animation cannot
		// start during the delay.
		if (m_bombstart == 0)
			m_filling = mWimy.IsFilling();
		if (m_filling) {
			m_fillpiece = true;
		}
		if (m_fillpiece) {
			m_TableState = TABLE_STATE.T_FILL;
		}
		if (m_TableState == TABLE_STATE.T_FILL) {
			boolean nextfill = false;
			// On the first frame in T_FILL the timers restart, the first Fline is fetched from the
			// model and the first, accelerating fall begins.
			if (m_fill) {
				m_fillTime = m_curTime;
				m_fillStartTime = m_curTime;
				Fline = mWimy.FullTable(0);
				m_fill = false;
				m_falltimes = 1;
			}
			if (m_fillpiece) {
				if (m_falltimes == 1) {			
					// Both tests advance to the next fall after 48 pixels. At speed 600 that is
					// after 80 ms in each case: t² * 360000 / 48 ≥ 48 gives t ≥ 0.08 s, and t *
					// 600 ≥ 48 gives the same.
					if ((m_curTime - m_fillTime)/1000.0f*((m_curTime - m_fillTime)/1000.0f)*(m_fillSpeed*m_fillSpeed)/48.0f >= 48.0f ) {	
						nextfill = true;									
					} 
				} else if(m_falltimes > 1){
					if ((float)(m_curTime-m_fillTime)/1000.0f*m_fillSpeed >= 48.0f) {
						nextfill = true;
					}
				}
				// Each step fetches a new Fline from the model and restarts the timer; once the
				// model stops filling, the fall count resets and the fill animation ends.
				if(nextfill) {
					m_fillTime = m_curTime;
					m_bombTime = m_curTime;
					Fline = mWimy.FullTable(0);
					m_filling = mWimy.IsFilling();	
					m_falltimes++;				
					if (!m_filling) {			
						m_falltimes = 0;
						m_fillpiece = false;				
					}	
				}		
				if (!m_fillpiece && !mWimy.IsFilling()) 
				{
					// After the fill ends, CoolPiece runs on the nine cells whose row and column
					// are both odd (1, 3, 5), and the table returns to idle.
					for (int j=1;j<TABLE_SIZE;j+=2)
					for (int i=1; i<TABLE_SIZE; i+=2)
						mWimy.CoolPiece(new PIECE_POSITION(i,j));
					m_linktime       = 0;
					m_TableState = TABLE_STATE.T_IDLE;
				}
			} 
		} else {
			// Re-armed outside T_FILL so the next refill restarts its timers.
			m_fill = true;
		}		
		
		// continue bomb when if fill finish
		if (!m_fillpiece && mWimy.IsFilling()) {
			m_TableState = TABLE_STATE.T_BOMB;
			if (m_bombstart == 0)
				m_bombstart = 1;
			if (m_bombstart == 1)
				m_bombstart = 2;	
			if (m_curTime - m_bombTime > 400) {
				m_bombTime = 0;
				m_bombstart =0;
			}
		} 
		
		m_LightLineX = m_LightLineX + 0.05f;
		// Converts the line position to a column by truncation. Example: the start value -1.98
		// gives (-1.98 + 1.65)/0.66 = -0.5, which truncates to 0. The last value before wrapping,
		// about 2.32, gives 6, one past the last column.
		if(mWimy.SetLightLine((int)((m_LightLineX-TABLE_X)/PIECE_SIZE))){
			int deadbegin = 0, deadend = 0;
			// A sound plays only when the scan at the current column reports true and sound is
			// enabled.
			if(mWimy.ScanTableLight(deadbegin, deadend)){
				if(mSoundTriger){
					mSoundManager.play(mSoundManager.S_PIECE1, 0);
				}
			}
		}
		UpdateParticle();
		
		// The wrap comes after SetLightLine, so the index one past the last column is passed once
		// in each sweep.
		if(m_LightLineX > 2.31f) m_LightLineX = -1.98f;
		
	}
	
	/**
	 * Drains every dead piece queued by the model this frame and spawns a sprite at its cell. A
	 * sound plays only when the type differs from the previous one, so the types 2, 2, 1, 2 play
	 * sounds 2, 1, 2, with the piece type used as the sound id. At most one multiplier value is
	 * taken per frame.
	 */
	void UpdateParticle()
	{
		Piece piece = mWimy.mDeadPieceQeque.pollFirst();
		int DeadPieceType = -1;
		while(piece != null){
			float transx, transy;
			PIECE_POSITION pos = piece.m_position;
			int x = pos.X;
			int y = pos.Y;
			transx = TABLE_X + PIECE_SIZE*x;
			transy = TABLE_Y + PIECE_SIZE*y;
			int piecetype = piece.m_type;
			mSpriteSystem.Play(transx, transy);
			piece = mWimy.mDeadPieceQeque.pollFirst();
			if(DeadPieceType != piecetype){
				if(mSoundTriger)
					mSoundManager.play(piecetype, 0);
				DeadPieceType = piecetype;
			}
		}
		Integer multiscore = mWimy.mMultiScoreQeque.pollFirst();
		if(multiscore!=null){
			// The multiplier burst starts 1.32 world units left of the light line, at y = 0.
			mParticleMultEmitter[multiscore-1].Start(new Vector3f(m_LightLineX - (0.33f*4), 0, 0), 0, new Vector3f(0, 0, 0), 0, 1.0f, false);
		}
		
		mSpriteSystem.Update();
		for(int i=0; i<MultiScoreNumber; i++)
			mParticleMult[i].Update();
	}
	
	void DrawParticle(GL10 gl)
	{
		mSpriteSystem.Draw(gl);
		for(int i=0; i<MultiScoreNumber; i++)
			mParticleMult[i].Draw(gl);
	}
	//[draw a piece already in stack]
	void DrawPiece(GL10 gl, PIECE_POSITION position) {
		int x = position.X;
		int y = position.Y;
		gl.glPushMatrix();
		float transx, transy;
		transx = TABLE_X + PIECE_SIZE*x;
		transy = TABLE_Y + PIECE_SIZE*y;
		gl.glTranslatef(transx, transy, 0);
		int piecetype = mWimy.m_table[x][y].m_type;
		if (mWimy.m_table[x][y].m_state == 3)
			PiecesShow[piecetype].DrawHot(gl, piecetype);
		else if(mWimy.m_table[x][y].m_state == 4)
			PiecesShow[piecetype].DrawCool(gl, piecetype);
		else {
			if(mWimy.IsSelectPiece(m_position))
				PiecesShow[piecetype].DrawSelected(gl, piecetype);
			else
				PiecesShow[piecetype].DrawNormal(gl, piecetype);
		}
		gl.glPopMatrix();
	}
	// [draw a piece without in stack]
	void DrawPiece(GL10 gl, int type, float X, float Y){
		gl.glPushMatrix();
		gl.glTranslatef(X, Y, 0);
		if (type >= 0 && type < PIECE_TYPES)
			PiecesShow[type].DrawNormal(gl, type);
		gl.glPopMatrix();
	}
	/**
	 * Blending uses GL_ONE with GL_ONE_MINUS_SRC_ALPHA. Empty cells, out-of-range types and state
	 * 2 are skipped. Selected pieces are also skipped during a swap, and cells from Fline.line
	 * upward are skipped during a refill, because Render's animations draw those. A Fline entry of
	 * TABLE_SIZE or more still draws the whole column, matching Render, which skips such columns.
	 */
	void DrawTable(GL10 gl) {
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); 
		gl.glEnable(GL10.GL_BLEND);
		for (int i = 0; i < TABLE_SIZE; i++)
			for (int j = 0; j < TABLE_SIZE; j++) {
				m_position.X = i;
				m_position.Y = j;
				m_type = mWimy.GetPieceType(m_position);
				if (m_type < 0 || m_type >= PIECE_TYPES  ||
					mWimy.GetPieceState(m_position) == 2)
					continue;
				if(!m_swapping || !mWimy.IsSelectPiece(m_position))
					if(Fline.line[i] < 0 || j < Fline.line[i])
						DrawPiece(gl, m_position);
			}
	}
	
	void DrawLightLine(GL10 gl){
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The quad is drawn 0.1 world units left of the line position; the null check covers
		// frames before LoadImage has run.
		float x = m_LightLineX - 0.1f;
		gl.glPushMatrix();
		gl.glTranslatef(x, 0, 0);
		if(mLightQuad!=null)
			mLightQuad.Draw();
		gl.glPopMatrix();
	}
	
	/**
	 * Blending is disabled so the background overwrites the cleared frame; DrawTable enables it
	 * again. mColorRect only exists after onSurfaceChanged.
	 */
	void DrawBackground(GL10 gl){
		gl.glDisable(GL10.GL_BLEND);
		mColorRect.Draw(gl);
		mColorWave.Update();
		mColorWave.Draw(gl);
	}
	
	/**
	 * Only the menu can start the transition to play; other states ignore the call.
	 */
	void toPlay(){
		if(mEGameState == EGameState.Menu)
			mEGameState = EGameState.MenuToPlay;
	}
	
	/**
	 * Unconditional: FullStep puts the table at the end of its step range so DownStep can animate
	 * it back.
	 */
	void toMenu(){
		mEGameState = EGameState.ResultToMenu;
		mMenuState.FullStep();
	}
	
	void Pause(){
		if(mEGameState == EGameState.Play){
			mEGameState = EGameState.Pause;
		}
	}
	
	void Resume(){
		if(mEGameState == EGameState.Pause)
			mEGameState = EGameState.Play;
	}
	
	/**
	 * Restarts the model and jumps straight into Play without StartGame, so this view's animation
	 * fields keep their current values.
	 */
	void ReStart(){
		mWimy.ReStart();
		mEGameState = EGameState.Play;
	}
	
	public enum EGameState{
		Menu,
		MenuToPlay,
		Play,
		Result,
		Pause,
		ResultToMenu,
	}
	
	
	//-----------------------Media--------------------------------
	protected ArrayList<Bitmap> mPieceBitmapList = new ArrayList<Bitmap>();
    protected ArrayList<Quad> mPieceQuadList = new ArrayList<Quad>();
    
	private Quad mLightQuad = null;
    private SoundManager mSoundManager;

	/**
	 * Uploads a bitmap as a linear-filtered, edge-clamped texture and returns its id, or -1 for
	 * null. A bitmap whose side is not a power of two is copied into the top-left of a larger one
	 * and the original is recycled, so callers must not reuse it. Example: 100 x 60 becomes 128 x
	 * 64. A GL error is only logged, and the id is returned anyway.
	 */
	public int BindBitmap(GL10 gl, Bitmap bitmap){
		if (bitmap == null)
			return -1;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if(!isPowerOf2(width) || !isPowerOf2(height)){
			int newW = nextPowerOf2(width);
			int newH =  nextPowerOf2(height);
			Bitmap.Config config = bitmap.getConfig();
			Bitmap newbitmap = Bitmap.createBitmap(newW, newH, config);
			Canvas c = new Canvas(newbitmap);
			c.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();
			bitmap = newbitmap;
		}
		int[] TextureId = new int[] { -1};
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, TextureId, 0);
		int ID = TextureId[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// This changes the shared texture environment; onDrawFrame sets GL_MODULATE again before
		// drawing.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		int error = gl.glGetError();
		if ( error != GL10.GL_NO_ERROR ){
			Log.i("", "Texture creation fail, glError "+error);
		}	
		return ID;
	}
	
	/**
	 * Must run on the render thread with the GL context current, after mParticleMult is created.
	 * Loads three sizes of bitmap for each of the four piece types, the multiplier, light-line,
	 * time bar and particle textures, five digit texture sets for the number displays, the best
	 * score label and the sprite frames.
	 */
	void LoadImage(GL10 gl){
		Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p0b));
		Bitmap bitmapMid = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p0m));
		Bitmap bitmapSmall = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p0s));
		PiecesShow[0] = new PieceShow(gl, bitmap, bitmapMid, bitmapSmall);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p1b));
		bitmapMid = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p1m));
		bitmapSmall = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p1s));
		PiecesShow[1] = new PieceShow(gl, bitmap, bitmapMid, bitmapSmall);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p2b));
		bitmapMid = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p2m));
		bitmapSmall = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p2s));
		PiecesShow[2] = new PieceShow(gl, bitmap, bitmapMid, bitmapSmall);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p3b));
		bitmapMid = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p3m));
		bitmapSmall = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.p3s));
		PiecesShow[3] = new PieceShow(gl, bitmap, bitmapMid, bitmapSmall);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.x2));
		// Multiplier textures are assigned in order, so emitter index m-1 in UpdateParticle shows
		// the texture loaded for it here.
		mParticleMult[0].SetTexture(BindBitmap(gl, bitmap));
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.x4));
		mParticleMult[1].SetTexture(BindBitmap(gl, bitmap));
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.x8));
		mParticleMult[2].SetTexture(BindBitmap(gl, bitmap));
		
		Bitmap lineBitmap = BitmapFactory.decodeStream(getContext().getResources().openRawResource(R.raw.line));
		// The line bitmap is recycled as soon as the quad is built.
		mLightQuad = CreateQuadRealSize(lineBitmap, LIGHT_WIDTH, LIGHT_HEIGHT);
		lineBitmap.recycle();
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.progressbar));
		mTimebar.BindBitmap((GL11)gl, bitmap);
		
		int tt0 = BindBitmap(gl, BitmapFactory.decodeStream(getResources().openRawResource(R.raw.pt0)));
		int tt1 = BindBitmap(gl, BitmapFactory.decodeStream(getResources().openRawResource(R.raw.pt1)));
		int tt2 = BindBitmap(gl, BitmapFactory.decodeStream(getResources().openRawResource(R.raw.pt2)));
		int tt3 = BindBitmap(gl, BitmapFactory.decodeStream(getResources().openRawResource(R.raw.pt3)));
		mTimebar.SetParticleTexid(tt0, tt1, tt2, tt3);
		
		//numbers
		int[] numbers= new int[10];		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n0));
		numbers[0] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n1));
		numbers[1] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n2));
		numbers[2] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n3));
		numbers[3] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n4));
		numbers[4] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n5));
		numbers[5] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n6));
		numbers[6] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n7));
		numbers[7] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n8));
		numbers[8] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n9));
		numbers[9] = BindBitmap(gl, bitmap);
		mResultState.mScoreBonus.SetTextures(numbers);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n0a));
		numbers[0] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n1a));
		numbers[1] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n2a));
		numbers[2] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n3a));
		numbers[3] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n4a));
		numbers[4] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n5a));
		numbers[5] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n6a));
		numbers[6] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n7a));
		numbers[7] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n8a));
		numbers[8] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n9a));
		numbers[9] = BindBitmap(gl, bitmap);
		mResultState.mScores.SetTextures(numbers);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n0d));
		numbers[0] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n1d));
		numbers[1] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n2d));
		numbers[2] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n3d));
		numbers[3] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n4d));
		numbers[4] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n5d));
		numbers[5] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n6d));
		numbers[6] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n7d));
		numbers[7] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n8d));
		numbers[8] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n9d));
		numbers[9] = BindBitmap(gl, bitmap);
		mResultState.mScoreBest.SetTextures(numbers);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n0b));
		numbers[0] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n1b));
		numbers[1] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n2b));
		numbers[2] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n3b));
		numbers[3] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n4b));
		numbers[4] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n5b));
		numbers[5] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n6b));
		numbers[6] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n7b));
		numbers[7] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n8b));
		numbers[8] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n9b));
		numbers[9] = BindBitmap(gl, bitmap);
		mNumbersScore.SetTextures(numbers);	
		// The score and time displays receive the same array and therefore the same digit
		// textures.
		mNumbersTime.SetTextures(numbers);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n0c));
		numbers[0] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n1c));
		numbers[1] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n2c));
		numbers[2] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n3c));
		numbers[3] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n4c));
		numbers[4] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n5c));
		numbers[5] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n6c));
		numbers[6] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n7c));
		numbers[7] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n8c));
		numbers[8] = BindBitmap(gl, bitmap);
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.n9c));
		numbers[9] = BindBitmap(gl, bitmap);
		mNumbersBestScore.SetTextures(numbers);
		
		bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.best));
		// Built at the bitmap's pixel size; onSurfaceChanged later resizes it to 0.7 x 0.3 world
		// units.
		mBestScoreImage = Quad.CreateQuadRealSize((GL11) gl, bitmap, bitmap.getWidth(), bitmap.getHeight());
		
		//particles
		String[] bonussprite  = getResources().getStringArray(R.array.particle1);
		mSpriteSystem = new SpriteSystem(bonussprite.length);
		mSpriteSystem.mQuadSprite.BindBitmaps(gl, getResources(), bonussprite, PIECE_SIZE*4, PIECE_SIZE*4);
	}
}
