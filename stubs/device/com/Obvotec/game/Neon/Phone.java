/*
 * Stand-in for the phone and its GL thread: Robolectric launches Wimy, and this class calls the
 * renderer callbacks that the phone's GL thread would call, on a 480x800 surface of PhoneGL,
 * then runs the main looper so the messages they post reach Wimy. Used by the start and by the
 * tests.
 */
package com.Obvotec.game.Neon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    public final PhoneGL gpu = new PhoneGL();
    public final ActivityController<Wimy> controller;
    public final Wimy wimy;
    public final WimyView view;

    public Phone() {
        controller = Robolectric.buildActivity(Wimy.class).setup();
        wimy = controller.get();
        view = (WimyView) wimy.findViewById(R.id.wimyview);
    }

    /** The GL thread's first callbacks: the surface is created and sized. */
    public Phone surface() {
        view.onSurfaceCreated(gpu.gl, null);
        view.onSurfaceChanged(gpu.gl, WIDTH, HEIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** n frames, 25 ms apart (the frame cap of onDrawFrame); the calls of the last one are kept. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            gpu.calls.clear();
            view.onDrawFrame(gpu.gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A touch at the centre pixel of a table cell; WimyView takes one queued event a frame. */
    public void touch(int action, int cellX, int cellY) {
        float x = (view.TABLE_X + cellX * WimyView.PIECE_SIZE) / view.mPiexlRatio + view.mViewWidth / 2;
        float y = view.mViewHeight / 2 - (view.TABLE_Y + cellY * WimyView.PIECE_SIZE) / view.mPiexlRatio;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    public void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's sound pool has played. */
    public ShadowSoundPool sounds() {
        Object manager = ReflectionHelpers.getField(view, "mSoundManager");
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(manager, "mSoundPool"));
    }

    public boolean shown(int id) {
        return wimy.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Wimy's panels shown, the game state, score, best score, life, light line position and the table, top row first. */
    public String screen() {
        StringBuilder s = new StringBuilder("panels:");
        int[] panels = { R.id.gamemenu, R.id.gamehelp, R.id.gamepause, R.id.gameresult, R.id.gamestatus, R.id.gameloading };
        String[] names = { "menu", "help", "pause", "result", "status", "loading" };
        for (int i = 0; i < panels.length; i++)
            if (shown(panels[i]))
                s.append(' ').append(names[i]);
        WimyPlay play = view.mWimy;
        s.append(String.format("%nstate %s  score %d  best %d  life %.3f  light line x %.2f%ntable (type.state):%n",
                view.mEGameState, play.m_Score, play.m_SurivalHighScore, play.GetLifeTime(), view.m_LightLineX));
        for (int y = WimyView.TABLE_SIZE - 1; y >= 0; y--) {
            for (int x = 0; x < WimyView.TABLE_SIZE; x++)
                s.append(String.format(" %2d.%d", play.m_table[x][y].m_type, play.m_table[x][y].m_state));
            s.append(String.format("%n"));
        }
        return s.toString();
    }
}
