/*
 * Holds a mutable integer X, Y position.
 */
package com.Obvotec.game.Neon;

class PIECE_POSITION {
    public int X = 0; // 横坐标
    public int Y = 0; // 纵坐标

    public PIECE_POSITION() {
        X = 0;
        Y = 0;
    }

    public PIECE_POSITION(int _x, int _y) {
        X = _x;
        Y = _y;
    }

    // 赋值
    void Copy(PIECE_POSITION newPos) {
        // Copies the values, so later changes to newPos do not affect this object.
        this.X = newPos.X;
        this.Y = newPos.Y;
    }

}
