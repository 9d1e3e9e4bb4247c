/*
 * The start: runs the game on the Robolectric phone (`mvn -q test -Dtest=Launcher`) and prints
 * the menu screen, then the screen 200 frames after New game.
 */
package com.Obvotec.game.Neon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Phone phone = new Phone().surface();
        for (int i = 0; i < 100 && phone.shown(R.id.gameloading); i++)
            phone.frames(1);
        System.out.println(phone.screen());
        phone.click(phone.wimy.findViewById(R.id.newgame));
        phone.frames(200);
        System.out.println(phone.screen());
    }
}
