/*
 * A GLSurfaceView that is also its own renderer. The GL callbacks keep mGL pointing at the current
 * GL11 object and set fixed state. onSurfaceChanged builds an aspect-correct perspective
 * projection and records the view size. CreateQuad and CreateQuadRealSize then use that mGL and
 * size to turn bitmaps into Quad objects, rescaling or padding non-power-of-two images when the
 * GPU reports one vendor string. Nested classes supply an EGL context factory requesting client
 * version 2 and a config chooser scoring configs by distance from requested sizes.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * Seeds the per-instance bLog flag that gates every debug log here; checkEglError's error logs
	 * are not gated.
	 */
	private static final boolean		LOG_RENDERER = true;
	public static final String			TAG = "GLRenderView";
	
	/**
	 * Pixel size from the last onSurfaceChanged; while still zero, CreateQuad's size checks always
	 * fall back to prevPowerOf2.
	 */
	protected float 					mViewWidth = 0;
	protected float 					mViewHeight = 0;
	
	/**
	 * Null before the first onSurfaceCreated and after surfaceDestroyed; the Quad factories query
	 * the vendor through it, so they need a live surface.
	 */
	protected GL11						mGL = null;
	protected boolean					bLog = LOG_RENDERER;

	
	public GLRenderView(Context context) 
	{
		super(context);
		if(bLog) Log.d(TAG, "TextureView");
	}

	public GLRenderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(bLog) Log.d(TAG, "TextureView");
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if(bLog) Log.d(TAG, "onSurfaceCreated "+mGL);
		
		// Both branches store the new gl; they differ only in the log, which tells first creation
		// from a recreated context.
		if(mGL == null)
		{
			mGL = (GL11) gl;
			if(bLog) Log.d(TAG, "onSurfaceCreated "+mGL);
		}
		else
		{
			if(bLog) Log.d(TAG, "GLObject has changed from "+mGL+" to "+gl);
			mGL = (GL11) gl;
		}
		
		/*
		 * Some one-time OpenGL initialization can be made here
		 * probably based on features of this particular context
		 */
		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);

	     gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
	                 GL10.GL_NICEST);

	     // Texturing is on by default here, but ColorRect and ColorWave disable it in Draw, so
	     // textured drawing after them must re-enable it; the blend function is set but GL_BLEND
	     // is left off.
	     gl.glEnable(GL11.GL_TEXTURE_2D);
	     gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	     gl.glClearColor(0, 0, 0, 0);

		 gl.glHint(3155, GL11.GL_NICEST);	// 多边形平滑提示
		 gl.glEnable(GL11.GL_LINE_SMOOTH);
		 gl.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
	     
	     int[] bufs = new int[1];
	     int[] samples= new int[1];

	     // Sample-buffer and sample counts are read only to be logged, showing whether the chosen
	     // config is multisampled.
	     gl.glGetIntegerv(GL11.GL_SAMPLE_BUFFERS, bufs,0);
	     gl.glGetIntegerv(GL11.GL_SAMPLES, samples,0);
	     
	     if(bLog) Log.d(TAG, "bufs"+bufs[0]);
	     if(bLog) Log.d(TAG, "samples"+samples[0]);

	     gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		if(bLog) Log.d(TAG, "onSurfaceChanged");
		
		if(mGL != gl)
		{
			if(bLog) Log.d(TAG, "GLObject has changed from "+mGL+" to "+gl);
			mGL = (GL11) gl;
		}
		
		gl.glViewport(0, 0, w, h);
		float ratio = (float) w / h;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The shorter side spans -1..1: landscape 800×480 (ratio 1.667) gets x in ±1.667, portrait
		// 480×800 gets y in ±1.667, with near 5 and far 50.
		if(w >= h)
			gl.glFrustumf(-ratio, ratio, -1, 1, 5, 50);
		else
			gl.glFrustumf(-1.0f, 1.0f, -1/ratio, 1/ratio, 5, 50);
		
		mViewWidth = w;
		mViewHeight = h;
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// Only resyncs mGL with the gl passed in; nothing is cleared or drawn here.
		if(mGL != gl)
		{
			if(bLog) Log.d(TAG, "GLObject has changed from "+mGL+" to "+gl);
			mGL = (GL11) gl;
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Cleared before the superclass tears down the surface, so the next onSurfaceCreated takes
		// the first-creation branch.
		mGL = null;
		if(bLog) Log.d(TAG, "surfaceDestroyed");
		super.surfaceDestroyed(holder);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(bLog) Log.d(TAG, "onPause");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(bLog) Log.d(TAG, "onResume");
	}

	@Override
	public void queueEvent(Runnable runnable)
	{
		super.queueEvent(runnable);
		if(bLog) Log.d(TAG, "queueEvent");
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if(bLog) Log.d(TAG, "onDetachedFromWindow");
	}

	// 对一张图片调整大小
	public static final Bitmap resizeBitmap(Bitmap bitmap, int maxResolution)
	{
        // Fits the longer side to maxResolution keeping aspect, e.g. 1024×512 with 256 gives
        // 256×128; a square image takes the height branch. When scaling happens the input is
        // recycled, so callers must use only the returned bitmap.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int w2 = maxResolution;
        int h2 = maxResolution;
        boolean resize = false;
        
        if (w > h)
        {
            if (w > maxResolution)
            {         
                resize = true;
                h2 = (maxResolution * h) / w;
            }
        }
        else
        {
            if (h > maxResolution)
            {        
                resize = true;
                w2 = (maxResolution * w) / h;
            }
        }
        
        Bitmap retVal;
        
        if (resize)
        {
            retVal = Bitmap.createScaledBitmap(bitmap, w2, h2, true);
        	
            bitmap.recycle();
        }
        else
        {
            retVal = bitmap;
        }
        
        return retVal;
	}

	// 是否是2的幂次方数
	public static boolean isPowerOf2(int n) 
	{
	 
        // -n & n isolates the lowest set bit, which equals n only when n has a single bit, e.g. 12
        // gives 4 (false), 16 gives 16 (true).
        return ((-n) & n) == n;
    }
	// 下一个2的幂次方的数据
    public static int nextPowerOf2(int n) 
    {
    	// Subtracting one keeps exact powers unchanged, and the shifts copy the top set bit into
    	// every lower bit: 100 → 99 → 127 → 128, while 64 → 63 → 64.
    	n -= 1;
    	n |= n >>> 16;
    	n |= n >>> 8;
    	n |= n >>> 4;
    	n |= n >>> 2;
    	n |= n >>> 1;
    	return n + 1;
    }
    // 上一个2的幂次方的数据
    public static int prevPowerOf2(int n) 
    {
        // A power of two is returned as is; otherwise halve, add one and round up, e.g. 100 → 51 → 64
        // and 129 → 65 → 128.
        if(isPowerOf2(n))
        {
        	return nextPowerOf2(n);
        }
        else
        {
        	return nextPowerOf2(n/2+1);

        }
    }
	// 创建一个矩形，w,h是矩形尺寸
    public Quad CreateQuad(Bitmap bitmap,float w,float h)
    {
    	Quad sq = null;
    	
        // A null bitmap yields a null Quad.
        if (bitmap != null)
        {
        	int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 如果是Imagination图形处理器且没有按2的幂次方排列，修改尺寸
    		// On this vendor's GPU, non-power-of-two images are stretched to the next power of
    		// two, dropping to the lower one if that exceeds the view; 300×200 in a 480×800 view
    		// becomes 256×256.
    		if("Imagination Technologies".equals(mGL.glGetString(GL10.GL_VENDOR)) && ((!isPowerOf2(width))||(!isPowerOf2(height))))
            {
 				int newW,newH;
	        	newW = nextPowerOf2(width);
	        	newH = nextPowerOf2(height);
	        	// Width and height are each checked against the view separately and drop to the
	        	// lower power only in the dimension that overflows.
	        	if(newW > mViewWidth)
	        		newW= prevPowerOf2(width);
	        	if(newH > mViewHeight)
	        		newH= prevPowerOf2(height);

	        	Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap,newW, newH,true);
	        	sq = new Quad(mGL,w,h); 
	        	sq.BindBitmap(newbitmap);   		
	            
	        	// Only the scaled copy is recycled; the caller's bitmap is left alone.
	        	newbitmap.recycle();
            }
            else		// 其他情况不用调整
            {
				sq = new Quad(mGL,w,h); 
				sq.BindBitmap(bitmap);
            }
        }
       
        return sq;
    }

   // 创建一个矩形，w,h 是矩形尺寸，按照图片真实尺寸
    public Quad CreateQuadRealSize(Bitmap bitmap,float w,float h)
    {
    	Quad sq = null;
    	
        if (bitmap != null)
        {
        	int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 如果是Imagination图形处理器且没有按2的幂次方排列，修改尺寸
    		// Pads instead of stretching: the image sits at the top-left of a power-of-two bitmap
    		// and the UV limits crop to it. 300×200 gives 512×256 with UV 0.586, 0.781.
    		if("Imagination Technologies".equals(mGL.glGetString(GL10.GL_VENDOR)) && ((!isPowerOf2(width))||(!isPowerOf2(height))))
            {
 				int newW,newH;
	        	newW = nextPowerOf2(width);
	        	newH = nextPowerOf2(height);

	        	// The padded bitmap reuses the source's pixel config, and unlike CreateQuad its
	        	// size is never capped by the view.
	        	Bitmap.Config config = bitmap.getConfig();
	        	Bitmap newbitmap = Bitmap.createBitmap(newW, newH, config);
	        	Canvas cas = new Canvas(newbitmap);
	        	cas.drawBitmap(bitmap, 0, 0, null);
	        	float uvx,uvy;	// uv坐标值
	        	uvx = (float)width/(float)newW;
	        	uvy = (float)height/(float)newH;
	        	sq = new Quad(mGL,w,h,uvx,uvy); 
	        	sq.BindBitmap(newbitmap);  		
	            
	        	newbitmap.recycle();
            }
            else		// 其他情况不用调整
            {
				sq = new Quad(mGL,w,h); 
				sq.BindBitmap(bitmap);
            }
        }
       
        return sq;
    }

	// 输出所有待处理的EGL错误
	private static void checkEglError(String prompt, EGL10 egl) 
	{
        int error;

        // eglGetError returns one pending error per call, so the loop logs each until EGL_SUCCESS.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) 
        {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
	
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory 
    {
        /**
         * Attribute key for the requested client version; the list below pairs it with 2 and ends
         * with EGL_NONE.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) 
        {
            Log.w(TAG, "creating OpenGL ES 2.0 context");
            checkEglError("Before eglCreateContext", egl);
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            // No share context is given; errors are only logged, and whatever eglCreateContext
            // returns, including EGL_NO_CONTEXT on failure, is passed back.
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) 
        {
            egl.eglDestroyContext(display, context);
        }
    }
    
	/**
	 * Chooses the config whose color, sample buffer and sample sizes are closest
	 * to the requested ones, among those meeting the depth and stencil sizes.
	 */
    public static class SampleEGLConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        /**
         * Defaults ask for 8-bit RGBA with one sample buffer of 4 samples and require no depth or
         * stencil bits.
         */
        protected int mRedSize = 8;
        protected int mGreenSize = 8;
        protected int mBlueSize = 8;
        protected int mAlphaSize = 8;
        protected int mSampleBuffer = 1;
        protected int mSamples = 4;
        protected int mDepthSize = 0;
        protected int mStencilSize = 0;
        /**
         * Attribute list used as the minimum filter by both eglChooseConfig calls.
         */
        protected int[] mConfigSpec;
    	private static int EGL_OPENGL_ES2_BIT = 4;
    	/**
    	 * One-element out parameter reused by every findConfigAttrib call.
    	 */
    	private int[] mValue = new int[1];
    	
    	public SampleEGLConfigChooser()
    	{
    	}
    	
    	public SampleEGLConfigChooser(int R,int G, int B, int A)
    	{
    		mRedSize = R;
    		mGreenSize = G;
    		mBlueSize = B;
    		mAlphaSize = A;
    	}
    	
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            /* Get the number of minimally matching EGL configurations
             */
            int[] num_config = new int[1];
            // The first pass passes a null array so only the match count is filled, sizing the
            // array for the second pass.
            egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) 
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            /* Allocate then read the array of minimally matching EGL configs
             */
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config);


             /* Now return the "best" one

             */
            EGLConfig closestConfig = chooseConfig(egl, display, configs);
            
            if (closestConfig == null) {
                throw new IllegalArgumentException("No config chosen");
            }
            return closestConfig;
        }
        
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config,int attribute, int defaultValue) 
        {

            // When the query fails, defaultValue (0 at every call here) stands in.
            if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) 
            {
                return mValue[0];
            }
            return defaultValue;
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs)
        {
            EGLConfig closestConfig = null;
            // Configs below the required depth or stencil are skipped, and the rest scored by
            // summed absolute differences. With the defaults, a 5/6/5/0 config without
            // multisampling scores 3+2+3+8+1+4 = 21; a score of 1000 or more is never chosen,
            // leaving null.
            int closestDistance = 1000;
            
            for(EGLConfig config : configs) 
            {
                int d = findConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= mDepthSize) && (s >= mStencilSize)) 
                {
                    int r = findConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE, 0);
                    int sb = findConfigAttrib(egl, display, config,EGL10.EGL_SAMPLE_BUFFERS, 0);
                    int samples = findConfigAttrib(egl, display, config,EGL10.EGL_SAMPLES, 0);
                    int distance = Math.abs(r - mRedSize) + Math.abs(g - mGreenSize) + 
                                   Math.abs(b - mBlueSize) + Math.abs(a - mAlphaSize) +
                                   Math.abs(sb - mSampleBuffer) + Math.abs(samples - mSamples);

                    // Strict comparison keeps the earliest config on ties.
                    if (distance < closestDistance) 
                    {
                        closestDistance = distance;
                        closestConfig = config;
                    }
                }
            }

          return closestConfig; 
        }
    }   
}
