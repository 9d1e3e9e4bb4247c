/*
 * Declares an empty class with no fields or methods.
 */
package com.Obvotec.game.Neon;

public class TimeBar {
}
