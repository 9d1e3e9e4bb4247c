package com.Obvotec.game.Neon;

/**
 * One cell of the table. A new piece is empty: type -1 at position -1,-1.
 */
class Piece {
    public int m_type = -1;
    public PIECE_POSITION m_position = new PIECE_POSITION(-1, -1);
    public boolean m_isSelect = false;
    public int m_state = 0;
    public boolean m_special = false;
    public boolean m_bMove = false;
    public boolean m_canControl = false;

    // 赋值; the position is copied by value, so the two pieces never share it.
    void Copy(Piece piece) {
        m_type = piece.m_type;
        m_position.Copy(piece.m_position);
        m_isSelect = piece.m_isSelect;
        m_state = piece.m_state;
        m_special = piece.m_special;
        m_bMove = piece.m_bMove;
        m_canControl = piece.m_canControl;
    }
}
