/*
 * Draws the result screen in OpenGL: Load turns the dialog bitmap into a quad, ReSize scales it
 * and the digit renderers, and Draw paints the dark backdrop, the dialog and the scores. Call
 * Load, then ReSize, then Draw, because each uses objects the previous one creates.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ResultState {
	
	float				mWidth, mHeight;
	Quad                mResultDlgQuad = null;
	Numbers             mScores = new Numbers();
	Numbers             mScoreBonus = new Numbers();
	Numbers				mScoreBest  = new Numbers();
	
	private BlackColorRect mBlackColorRect = null;
	
	public void Load(GL10 gl, Context context){
		InputStream rinputStream = context.getResources().openRawResource(R.raw.resultdlg);
		Bitmap bitmap = BitmapFactory.decodeStream(rinputStream);
		try {
			rinputStream.close();
		} catch (IOException e) {}
		mResultDlgQuad = Quad.CreateQuadRealSize((GL11) gl, bitmap, bitmap.getWidth(), bitmap.getHeight());		
	}
	
	public void ReSize(float w, float h){
		// Built once from the first size; later resizes keep it.
		if (mBlackColorRect == null)
			mBlackColorRect = new BlackColorRect(w, h);		
		// The width is 85% of the viewport and the height is five thirds of that width, so for w =
		// 1.2 the quad is 1.02 by 1.7.
		mResultDlgQuad.Resize(w * 0.85f, 5*w/3*0.85f);
		mWidth  = w;
		mHeight = h;
		mScores.SetSize(0.32f, 0.32f, 0.2f);
		mScoreBonus.SetSize(0.4f, 0.4f, 0.3f);
		mScoreBest.SetSize(0.3f, 0.3f, 0.2f);
	}
	
	public void Draw(GL10 gl, int scorelist1[], int scorelist2[], int scorebonus, int scorebest){
		mBlackColorRect.Draw(gl);
		gl.glTranslatef(0.0f, 0.4f, 0.0f);
		mResultDlgQuad.Draw();
		mScoreBonus.DrawNumber(gl, scorebonus, 1.2f, -1.2f, 0.0f, false, true);
		// Rows step down 0.42 from y 0.6 (0.6, 0.18, -0.24), and scorelist1 must be at least as
		// long as scorelist2.
		for(int i=0;i < scorelist2.length;i++){
			mScoreBest.DrawNumber(gl, scorelist1[i], -0.4f, 0.6f - 0.42f * i, 0.0f, true, true);
			mScores.DrawNumber(gl, scorelist2[i], 1.3f, 0.6f - 0.42f * i, 0.0f, false, true);
		}
		mScoreBest.DrawNumber(gl, scorebest, 1.25f, -1.58f, 0.0f, false, true);
		gl.glTranslatef(0.0f, -0.4f, 0.0f);
	}
	
	public boolean TouchEvent(MotionEvent event){
		return false;
	}
}
