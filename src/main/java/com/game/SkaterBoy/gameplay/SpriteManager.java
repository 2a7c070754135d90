/*
 * Keeps a fixed pool of 110 `Skater` objects that is reused for every stage. `load` fills the
 * first `spriteCount` slots from stage data and feeds their positions to the stage progress bar.
 * `update` and `draw` walk only a horizontal window around the stage scroll, starting at
 * `firstVisible` so sprites already left behind are not rescanned.
 */
package com.game.SkaterBoy.gameplay;

import com.game.SkaterBoy.entity.Skater;
import com.game.SkaterBoy.entity.SoundEffects;

public class SpriteManager {
    final Skater[] sprites;
    int firstVisible;
    int spriteCount;
    final Stage stage;

    SpriteManager(Stage stage) {
        // `count` in `load` must not go above this pool size of 110.
        sprites = new Skater[0x6e];
        this.stage = stage;
        for (int i = 0; i < 0x6e; i++) {
            sprites[i] = new Skater();
        }
        reset();
    }

    void reset() {
        firstVisible = 0;
        spriteCount = 0;
    }

    void update(float dt) {
        Skater.advanceGlobalFrame();
        boolean started = false;
        // Only sprites with `posX` in (`scrollX`-200, `scrollX`+558] are updated; for `scrollX`
        // 1000 that is (800, 1558]. The loop breaks at the first sprite past the right edge, so it
        // relies on sprites being in ascending `posX` order.
        for (int idx = firstVisible; idx < spriteCount; idx++) {
            if (sprites[idx].posX <= stage.scrollX + 534 + 24) {
                if (sprites[idx].posX > stage.scrollX + (-200)) {
                    if (!started) {
                        firstVisible = idx;
                        started = true;
                    }
                    sprites[idx].update(dt, stage.scrollX, stage.scrollY);
                }
            } else {
                break;
            }
        }
    }

    void resetFrom(int fromX) {
        SoundEffects.playSoundSequence();
        firstVisible = 0;
        // Only sprites whose `startX` is at or past the restart point get their timers reset.
        // `firstVisible` goes back to 0 so the window scan starts again from the first sprite.
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i].startX >= fromX) {
                sprites[i].resetTimers();
            }
        }
    }

    void load(int[][] data, int count) {
        firstVisible = 0;
        spriteCount = count;
        SoundEffects.playSoundSequence();
        for (int i = 0; i < count; i++) {
            sprites[i].loadState(data[i]);
            // Sprite 0 sets the bar minimum, animSet 3 sprites add marks, and animSet 4 sets the
            // maximum.
            if (i == 0) {
                stage.progressBar.setMinValue(sprites[i].posX);
                continue;
            }
            switch (sprites[i].animSet) {
            case 3:
                stage.progressBar.addValue(sprites[i].posX);
                continue;
            case 4:
                stage.progressBar.setMaxValue(sprites[i].posX);
                continue;
            default:
                continue;
            }
        }
    }

    void draw() {
        // There is no left-edge test here; drawing begins at `firstVisible` as set by the last
        // `update`.
        for (int idx = firstVisible; idx < spriteCount; idx++) {
            if (sprites[idx].posX <= stage.scrollX + 534 + 24) {
                sprites[idx].drawWithCamera(stage.scrollX, stage.scrollY);
            } else {
                break;
            }
        }
    }
}
