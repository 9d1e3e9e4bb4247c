package com.Obvotec.game.Neon;

/**
 * 记录消除的行
 */
class FillLine
{
    /**
     * Counts the cleared rows held at the front of line; six fit.
     */
    public int l = 0;   // 消除了多少行
    public int[] line = new int[6];
}
