/*
 * Draws a 160-pixel bar with a marker for each stored value and a cursor. Callers add raw values,
 * set the minimum and maximum, and then call rescale once, which converts the stored values in
 * place to pixel positions. setCursor maps a later value the same way.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public final class ValueGraph {
    static final int VALUE_BAR_MAX_VALUES = 20;

    int count;
    int cursorX;
    int maxValue;
    int minValue;
    float scale;
    int[] values;

    ValueGraph() {
        this.values = new int[VALUE_BAR_MAX_VALUES];
        this.reset();
    }

    void addValue(int value) {
        // When the graph is full the last slot is overwritten, so the 21st value replaces the
        // 20th.
        if(this.count >= VALUE_BAR_MAX_VALUES) {
            this.count = VALUE_BAR_MAX_VALUES - 1;
        }

        if(this.count < 0) {
            this.count = 0;
        }

        this.values[this.count] = value;
        ++this.count;
    }

    public void draw(int x, int y) {
        GameEngine.graphics.drawImage(537, x, y, 4);
        GameEngine.graphics.drawSprite(542, x + 160.0F, y, 4);

        for(int idx = 0; idx < this.count; ++idx) {
            GameEngine.graphics.drawImage(540, this.values[idx] + x, y, 4);
        }

        GameEngine.graphics.drawImage(538, this.cursorX + x, y, 4);
    }

    void reset() {
        this.cursorX = 0;
        this.minValue = 0;
        this.maxValue = 1;
        this.scale = 1.0F;
        this.count = 0;

        for(int idx = 0; idx < VALUE_BAR_MAX_VALUES; ++idx) {
            this.values[idx] = 0;
        }
    }

    // maps the stored values onto the 160-pixel bar
    void rescale() {
        // For example, min 0 and max 400 give a scale of 0.4, so a stored 250 becomes 100.
        this.scale = 160.0F / (this.maxValue - this.minValue);
        if(this.count >= VALUE_BAR_MAX_VALUES) {
            this.count = VALUE_BAR_MAX_VALUES - 1;
        }

        if(this.count < 0) {
            this.count = 0;
        }

        for(int idx = 0; idx < this.count; ++idx) {
            this.values[idx] = (int)((this.values[idx] - this.minValue) * this.scale);
        }
    }

    void setCursor(int value) {
        // Clamped to the bar: with scale 0.4, a value of 500 gives 200, which is drawn at 160.
        this.cursorX = (int)((value - this.minValue) * this.scale);
        if(this.cursorX < 0) {
            this.cursorX = 0;
        }

        if(this.cursorX > 160.0F) {
            this.cursorX = 160;
        }
    }

    void setMaxValue(int value) {
        this.maxValue = value;
    }

    void setMinValue(int value) {
        this.minValue = value;
    }
}
