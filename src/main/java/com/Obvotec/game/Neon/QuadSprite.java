/*
 * Loads a list of raw image resources as quads and plays them once as an animation, one frame per
 * Draw call. BindBitmaps must run first; Start begins playback, and each Draw then shows a frame
 * until the last, then rewinds to frame zero and stops.
 */
package com.Obvotec.game.Neon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class QuadSprite {
	Quad mQuads[];
	int mCount = 0;
	boolean mCycle = false;
	int mCurIndex = 0;
	int mLastTime = 0;
	
	boolean mPlay = false;
	QuadSprite()
	{		
	}
	
	void BindBitmaps(GL10 gl, Resources res, String[] bitmaps, float w, float h)
	{
		mCount = bitmaps.length;
		mQuads = new Quad[mCount];
		int i = 0;
	    // The package name of a known resource lets each bitmap name be looked up as a raw
	    // resource.
	    String name = res.getResourcePackageName(R.array.particle1);
		for (String b : bitmaps) {
			int id = res.getIdentifier(b, "raw", name);
			// A name with no raw resource leaves its slot null, and that frame draws nothing.
			if (id != 0) {
				InputStream rinputStream = res.openRawResource(id);
				Bitmap bitmap = BitmapFactory.decodeStream(rinputStream);
				try {
					rinputStream.close();
				} catch (IOException e) {}
				mQuads[i] = Quad.CreateQuadRealSize((GL11) gl, bitmap, w, h);
			}
			i++;
		}			
	}
    public void Start()
    {
    	mPlay = true;
    }
    
	public void Draw()
	{
		if(mPlay)
		{
			if (mQuads[mCurIndex] != null)
				mQuads[mCurIndex].Draw();
			
			++mCurIndex;
			// With 3 frames, three calls draw frames 0, 1 and 2; the third call also resets the
			// index and clears mPlay.
			if (mCurIndex >= mCount)
			{
				mCurIndex = 0;
				mPlay = false;
			}
		}
	}
	public void Draw(int index)
	{
		if (mQuads[index] != null)
			mQuads[index].Draw();			
	}
	
}
