/*
 * Plays a frame strip once from the tick of its first frame request, then holds on the last frame
 * instead of looping.
 */
package com.welraro.util.text.render;

import com.welraro.service.Services;

import net.minecraft.class_2960;

public class FlashAnimationNode extends TextureNode {

    /**
     * Stays null until getCurrentFrame first runs, so the clock starts at the first render, not at
     * construction.
     */
    private Long firstPlayTick;

    private FlashAnimationNode(class_2960 texture, int width, int height, int frames, int interval) {
        super(texture, width, height, frames, interval);
    }

    public static FlashAnimationNode map(class_2960 texture, int width, int height, int frames, int interval) {
        return new FlashAnimationNode(texture, width, height, frames, interval);
    }

    @Override
    protected FlashAnimationNode self() {
        return this;
    }

    @Override
    protected int getCurrentFrame() {
        long currentTick = Services.tickCounter.getCurrentTick();
        if (firstPlayTick == null) {
            firstPlayTick = currentTick;
        }
        // With interval 2 and 5 frames, from tick 10 after the start this returns frame 4 and
        // holds it; at tick 7 the division below gives frame 3. With interval 0 this test is
        // always true, so the division is never reached.
        if (currentTick >= firstPlayTick + (long) interval * frames) {
            return frames - 1;
        }
        return (int) Math.floorDiv(currentTick - firstPlayTick, interval);
    }

}
