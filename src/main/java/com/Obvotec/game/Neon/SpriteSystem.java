/*
 * Pools 20 Sprite animations that share one QuadSprite: Play starts the first idle sprite, Update
 * steps the playing ones, and Draw renders each at its position.
 */
package com.Obvotec.game.Neon;

import javax.microedition.khronos.opengles.GL10;

public class SpriteSystem{
	
	static final int SPRITEMAX = 20;
	Sprite []mSprites = new Sprite[SPRITEMAX];
    QuadSprite mQuadSprite = new QuadSprite();
    
    public SpriteSystem(int count){
    	for(int i=0;i<SPRITEMAX;i++)
    		mSprites[i] = new Sprite(count);
    }
    
    /**
     * When all 20 sprites are busy, the request is dropped.
     */
    public void Play(float x, float y){
    	for(int i=0;i<SPRITEMAX;i++)
    		if (!mSprites[i].mPlay){
    			mSprites[i].Play(x, y);
    			break;
    		}
    }
    
    public void Update(){
    	for(int i=0;i<SPRITEMAX;i++)
    		if (mSprites[i].mPlay)
    			mSprites[i].Update();
    }
    
    public void Draw(GL10 gl){
    	for(int i=0;i<SPRITEMAX;i++)
    		if (mSprites[i].mPlay){
    			int index = mSprites[i].GetCurrent();
    			float x = mSprites[i].GetX();
    			float y = mSprites[i].GetY();
    			// Push and pop keep each translation from leaking into the next sprite or the
    			// caller.
    			gl.glPushMatrix();
    			gl.glTranslatef(x, y, 0.0f);
    			mQuadSprite.Draw(index);
    			gl.glPopMatrix();
    		}
    }
}
