/*
 * Holds one trail sample: integer position plus a time value.
 */
package com.game.SkaterBoy.menu;

class TrailPoint
{
    int posX;
    int posY;
    float time;
}
