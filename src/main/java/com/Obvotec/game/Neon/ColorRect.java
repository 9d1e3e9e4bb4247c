/*
 * Colored rectangle centred on the origin in the z=0 plane, kept as four vertices in direct
 * native-order float buffers for GL client arrays. initialize runs from the constructor and fills
 * the corner positions plus a top-bluish, bottom-white gradient. Update rewrites the colors as a
 * left-white, right-bluish gradient, and Draw binds both buffers and draws a fan. Subclasses
 * override initialize to change the colors.
 */
package com.Obvotec.game.Neon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ColorRect 
{
	Random rand = new Random();
	protected FloatBuffer	mVertices;		// 顶点数组缓冲
	protected FloatBuffer	mColors;		// 颜色缓冲	

	RangeValue  mColorValues[] = new RangeValue[12];		// 变化颜色值

	float mWidth;						  // 长方形宽度
	float mHeight;						  // 长方形高度

	public ColorRect(float W,float H)
	{
		mWidth = W;
		mHeight = H;

		// Called from the constructor, so a subclass's initialize override runs before that
		// subclass's own field initializers.
		initialize();
	}
	
	public void initialize()
	{
		// 顶点数组缓冲
		ByteBuffer vbb = ByteBuffer.allocateDirect(4*3*4);
		// Sized for 4 vertices × 3 floats × 4 bytes = 48; GL client arrays read native byte order.
		vbb.order(ByteOrder.nativeOrder());
		mVertices = vbb.asFloatBuffer();
		
		// 颜色缓冲
		ByteBuffer tbb = ByteBuffer.allocateDirect(4*4*4);
		// Sized for 4 vertices × RGBA × 4 bytes = 64.
		tbb.order(ByteOrder.nativeOrder());
		mColors = tbb.asFloatBuffer();
		
		mColors.clear();
		
		for (int i = 0; i < 4; i++) // 四个顶点
		{
			if(i<2)
			{
				// 前两个顶点为偏蓝色
				mColors.put(0.15f).put(0.2f).put(0.36f).put(1.5f);
			}
			else
			{
				// 后两个顶点为白色
				mColors.put(1f).put(1f).put(1f).put(1.5f);
			}
		}
		mColors.position(0);
		
		
		// 构造长方形顶点
		mVertices.clear();
		mVertices.put(-mWidth/2).put(mHeight/2).put(0f);	// 左上
		mVertices.put(+mWidth/2).put(mHeight/2).put(0f);	// 右上
		mVertices.put(+mWidth/2).put(-mHeight/2).put(0f);	// 右下
		mVertices.put(-mWidth/2).put(-mHeight/2).put(0f);	// 左下

		mColors.position(0);
		mVertices.position(0);
	}
	
	public void Update()
	{
		// 推进变化颜色值并重写顶点颜色
		mColors.position(0);

		for (int i = 0; i < 4; i++) // 四个顶点
		{
			mColorValues[3*i].ChangeValue(0.005f);
			mColorValues[3*i + 1].ChangeValue(0.005f);
			mColorValues[3*i + 2].ChangeValue(0.005f);

			// 右侧两个顶点为偏蓝色
			if(i == 1 || i == 2)
			{
				mColors.put(0.15f).put(0.2f).put(0.36f).put(1.5f);
			}
			else
			{
				// 左侧两个顶点为白色
				mColors.put(1f).put(1f).put(1f).put(1.5f);
			}
		}

		mColors.position(0);
	}
	
	public void Draw(GL10 gl)
	{
		// 打开设置
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);		// 顶点
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);		// 颜色
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	// 贴图

		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		// 设置顶点数组
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);		// 顶点数据位置(顶点数组)
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);		// 顶点颜色数据位置
		
		// The fan from the top-left corner over TL, TR, BR, BL yields two triangles covering the
		// rectangle, so the vertex order written in initialize must keep this winding.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}
}
