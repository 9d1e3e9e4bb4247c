package com.Obvotec.game.Neon;

/**
 * First-in first-out queue of events, scores and dead pieces; callers add at the end and poll
 * from the front, and pollFirst gives null when it is empty.
 */
class Deque<E> extends java.util.ArrayDeque<E> {
}
