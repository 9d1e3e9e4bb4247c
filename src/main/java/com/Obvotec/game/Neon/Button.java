/*
 * Declares an empty public class with no fields or methods.
 */
package com.Obvotec.game.Neon;

public class Button 
{
}
