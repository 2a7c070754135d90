/*
 * Runs a single static bonus effect and its counter. `level`, held between 0 and 9, is shown by
 * `drawHud`. `trySpawn` may turn one mode-7 sprite into mode 12. `start` sends an icon from a
 * screen point to (469, 100) and pulses it there, while a counter panel slides in from x 564 to
 * 469 and later back out. Each frame, `update` advances the icon phase and then `updateSlide`, and
 * `render` draws the panel and then the icon. All state is static, so a new `start` replaces any
 * running effect.
 */
package com.game.SkaterBoy.gameplay;

import com.game.SkaterBoy.entity.Skater;
import com.game.SkaterBoy.menu.SpriteTable;
import com.dalretec.game.GameEngine;

public class BonusEffect {
    public static int level = 0;
    /**
     * Stage index of the last successful spawn, or -1; it blocks a second spawn in a row on the
     * same stage.
     */
    private static int lastSpawnIndex = -1;
    public static boolean active = false;
    public static float posX, posY;
    public static float velX, velY;
    public static float timer;
    public static int phase;
    public static float scale;
    public static float slideX;
    public static float slideTimer;
    public static int slideState;
    public static int savedFrame;

    public static final void clampLevel() {
        if (level < 0) level = 0;
        if (level >= 9) level = 9;
    }

    public static void update(float dt) {
        if (!active) return;
        switch (phase) {
        case 0:
            posX += velX * dt;
            posY += velY * dt;
            timer += dt;
            if (timer >= 0.5f) {
                scale = 1.0f;
                timer = 0.0f;
                phase++;
                // The panel shows `savedFrame`, so its number changes to the current level only
                // once the icon arrives.
                savedFrame = level;
            }
            break;
        case 1:
            // At 4.5 radians per second, timer reaches 3.14 after about 0.7 s. Over that time the
            // scale rises from 1 to 1.25 at pi/2 and falls back to about 1.
            timer += 4.5f * dt;
            scale = 0.25f * (float)Math.sin(timer) + 1.0f;
            if (timer >= 3.14f) {
                phase++;
                // Hands over to the slide-out sequence; `phase` 2 stops icon drawing in `render`.
                slideState = 2;
            }
            break;
        default:
            break;
        }
        updateSlide(dt);
    }

    public static final void drawHud(int hudX, int hudY) {
        // The number, a second image and label 9 are drawn at fixed offsets 30, 42 and 52 to the
        // right of `hudX`.
        GameEngine.graphics.drawImage(0xdb, hudX, hudY + 1, 5);
        DigitDisplay.drawNumber(SpriteTable.labelIds, level, hudX + 30, hudY + 0, 13, 1, 5, 0);
        GameEngine.graphics.drawImage(0x1c6, hudX + 42, hudY, 5);
        GameEngine.graphics.drawImage(SpriteTable.labelIds[9], hudX + 52, hudY, 5);
    }

    public static final boolean trySpawn(SpriteManager spriteManager) {
        Skater[] sprites = spriteManager.sprites;
        int count = spriteManager.spriteCount;
        // Each rejection clears `lastSpawnIndex`, so the same-stage block lasts only until the
        // next refused call.
        if (level >= 9) {
            lastSpawnIndex = -1;
            return false;
        }
        // The spawn goes on only when `random(10000)` yields 2500 or less.
        if (DigitDisplay.random(10000) > 2500) {
            lastSpawnIndex = -1;
            return false;
        }
        if (spriteManager.stage.stageIndex == lastSpawnIndex) {
            lastSpawnIndex = -1;
            return false;
        }
        lastSpawnIndex = spriteManager.stage.stageIndex;
        int candidates;
        int choice;
        int rank;
        // pick one of the sprites in mode 7 at random
        candidates = 0;
        // A first pass counts the mode-7 sprites. A second pass walks them again, and the sprite
        // whose rank equals the random choice is switched with `initMode12`.
        for (int i = 0; i < count; i++) {
            if (sprites[i].mode == 7) candidates++;
        }
        choice = DigitDisplay.random(candidates);
        rank = 0;
        int i;
        for (i = 0; i < count; i++) {
            if (sprites[i].mode != 7) continue;
            if (rank == choice) {
                sprites[i].initMode12();
                break;
            }
            rank++;
        }
        return true;
    }

    public static void deactivate() {
        active = false;
    }

    public static void start(int fromX, int fromY) {
        posX = fromX;
        posY = fromY;
        // Velocity is twice the distance to (469, 100), so the 0.5 s of phase 0 lands the icon
        // there. For example, from (269, 300) the velocity is (400, -400), which moves it 200
        // right and 200 up.
        velX = 2.0f * (469 - fromX);
        velY = 2.0f * (100 - fromY);
        scale = 1.0f;
        timer = 0.0f;
        phase = 0;
        slideState = 0;
        slideX = 564.0f;
        slideTimer = 0.0f;
        savedFrame = level;
        active = true;
    }

    public static void updateSlide(float dt) {
        switch (slideState) {
        case 0:
            // Moves left at 475 px/s, so the 95 px from 564 to 469 takes about 0.2 s, then the
            // panel holds at 469.
            slideX += -475.0f * dt;
            if (slideX <= 469.0f) {
                slideX = 469.0f;
                slideState = 0;
            }
            break;
        case 1:
            slideTimer = 0.0f;
            break;
        case 2:
            // The timer goes up by 1 per call, not by `dt`, so state 3 begins after a single
            // update.
            slideTimer += 1.0f;
            if (slideTimer >= 1.0f) {
                slideTimer = 0.0f;
                slideState = 3;
            }
            break;
        case 3:
            // Subtracting the negative speed moves the panel right at 475 px/s until it is off at
            // 564, which ends the effect.
            slideX -= -475.0f * dt;
            if (slideX >= 564.0f) {
                active = false;
                slideState++;
            }
            break;
        default:
            active = false;
            break;
        }
    }

    public static final void render() {
        if (!active) return;
        drawSlide();
        switch (phase) {
            case 0:
                GameEngine.graphics.drawImageAt(0xdb, posX, posY, 5);
                break;
            case 1:
                // While pulsing, the icon is drawn at the fixed target point with both axes scaled
                // by `scale`.
                GameEngine.graphics.drawImageScaled(0xdb, 469, 100, 5, 1.0f, 1.0f, 1.0f, 1.0f, scale, scale, 0.0f, false, false);
                break;
            default:
                break;
        }
    }

    public static final void drawSlide() {
        int sx = (int)slideX;
        GameEngine.graphics.drawImage(0xdb, sx, 101, 5);
        DigitDisplay.drawNumber(SpriteTable.labelIds, savedFrame, sx + 30, 100, 13, 1, 5, 0);
        GameEngine.graphics.drawImage(0x1c6, sx + 42, 100, 5);
        GameEngine.graphics.drawImage(SpriteTable.labelIds[9], sx + 52, 100, 5);
    }
}
