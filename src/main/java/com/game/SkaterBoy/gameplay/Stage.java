/*
 * Holds the current stage. It loads sizes and sprite data from `SkateLevelTables` by index and
 * passes frame updates to its `SpriteManager`. It also draws tiles within a horizontal window
 * around `scrollX` and moves a clamped camera offset on graphics layer 0. In `load`, the progress
 * bar is reset, filled by the sprite load and then rescaled, and `computeBounds` sets the scales
 * that `updateCamera` needs.
 */
package com.game.SkaterBoy.gameplay;

import com.game.SkaterBoy.entity.SkateLevelTables;
import com.dalretec.game.GameEngine;

public class Stage {
    public int stageIndex;
    public int scrollX;
    public int scrollY;
    public int stageWidth;
    public int stageHeight;
    public int scanIndex;
    public int cameraX;
    public int cameraY;
    public int cameraFixedX;
    public int cameraFixedY;
    public int scaleX;
    public int scaleY;
    final SpriteManager sprites;
    public final ValueGraph progressBar;

    Stage() {
        sprites = new SpriteManager(this);
        progressBar = new ValueGraph();
        reset();
    }

    void reset() {
        stageIndex = 0;
        scrollX = 0;
        scrollY = 0;
        stageWidth = 0;
        stageHeight = 0;
        scanIndex = 0;
        sprites.reset();
        progressBar.reset();
    }

    void update(float dt) {
        sprites.update(dt);
    }

    void load(int index) {
        stageIndex = index;
        scrollX = 0;
        scrollY = 0;
        stageWidth = SkateLevelTables.stageWidths[stageIndex];
        stageHeight = SkateLevelTables.stageHeights[stageIndex];
        scanIndex = 0;
        progressBar.reset();
        sprites.load(SkateLevelTables.stageGridsB[stageIndex], SkateLevelTables.stageCounts[stageIndex]);
        progressBar.rescale();
        computeBounds();
    }

    final void centerOn(int x, int y) {
        updateCamera(x, y);
        // Places the point 150 px right of and 200 px below the top-left of the scroll view.
        scrollX = x - 150;
        scrollY = y - 200;
        progressBar.setCursor(x);
    }

    void drawTiles() {
        int[][] grid = SkateLevelTables.stageGridsC[stageIndex];
        int rowCount = SkateLevelTables.tileRowCounts[stageIndex];
        boolean started = false;
        // `scanIndex` remembers the first tile row not yet passed, so later frames skip rows that
        // are off to the left. Rows are read as [image, x, y, last drawImage argument] and must be
        // in ascending x order for the right-edge break.
        for (int row = scanIndex; row < rowCount; row++) {
            int tileX = grid[row][1];
            // A tile counts as gone once its x plus 160 is left of `scrollX`.
            if (tileX + 160 < scrollX) continue;
            if (!started) {
                scanIndex = row;
                started = true;
            }
            if (tileX > scrollX + 534) break;
            GameEngine.graphics.drawImage(grid[row][0], tileX - scrollX, grid[row][2] - scrollY, grid[row][3] + 0);
        }
        sprites.draw();
    }

    void restart(int fromX) {
        scrollX = 0;
        scrollY = 0;
        stageWidth = SkateLevelTables.stageWidths[stageIndex];
        stageHeight = SkateLevelTables.stageHeights[stageIndex];
        scanIndex = 0;
        // Unlike `load`, this keeps the loaded sprites and the bar range and moves only the bar
        // cursor.
        sprites.resetFrom(fromX);
        progressBar.setCursor(fromX);
    }

    final void updateCamera(int x, int y) {
        // camera position is kept in 16.16 fixed point
        cameraFixedX = scaleX * x;
        cameraFixedY = scaleY * y;
        // Dropping the 16 fraction bits gives pixels. For example, `scaleX` 16384 (0.25) and x 532
        // give 133, which is then clamped to 0..266.
        cameraX = cameraFixedX >> 16;
        cameraY = cameraFixedY >> 16;
        if (cameraX < 0) cameraX = 0;
        if (cameraX > 266) cameraX = 266;
        if (cameraY < 0) cameraY = 0;
        if (cameraY > 160) cameraY = 160;
        // The offset is negative so that a larger camera position shifts layer 0 drawing left and
        // up.
        GameEngine.graphics.setOffsetX(0, -cameraX);
        GameEngine.graphics.setOffsetY(0, -cameraY);
    }

    void computeBounds() {
        cameraX = 0;
        cameraFixedX = 0;
        cameraY = 0;
        cameraFixedY = 0;
        // These ratios map the full stage width and height onto the 266 and 160 ranges that
        // `updateCamera` clamps to.
        scaleX = DigitDisplay.fixedRatio(266, SkateLevelTables.stageWidths[stageIndex]);
        scaleY = DigitDisplay.fixedRatio(160, SkateLevelTables.stageHeights[stageIndex]);
    }
}
