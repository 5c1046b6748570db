package com.welraro.service.entity.event;

import com.welraro.core.event.Event;

import net.minecraft.class_10017;
import net.minecraft.class_1297;

/**
 * Called during entity rendering to determine whether the entity should be tinted with some color.
 */
public class EntityShaderTintEvent extends Event {

    private final class_1297 entity;
    private final class_10017 state;

    private Integer shader;

    public EntityShaderTintEvent(class_1297 entity, class_10017 state) {
        this.entity = entity;
        this.state = state;
    }

    /**
     * Returns true if the entity has already been tinted by a different event call.
     * <br><br>
     * Continuing to do this check in every event subscriber ensures that there is only one winner.
     */
    public boolean alreadyTinted() {
        return this.shader != null;
    }

    public class_1297 getEntity() {
        return this.entity;
    }

    public class_10017 getState() {
        return this.state;
    }

    public Integer getShader() {
        return this.shader;
    }

    public EntityShaderTintEvent setShader(Integer shader) {
        this.shader = shader;
        return this;
    }

}
