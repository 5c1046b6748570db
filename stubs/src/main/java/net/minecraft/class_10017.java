// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): what an entity renderer draws from.
// Mixins are not woven here, so this class carries EntityRenderStateMixin's entity back-reference itself.
package net.minecraft;

import com.welraro.mixin.extension.EntityRenderStateExtension;

import org.jetbrains.annotations.Nullable;

public class class_10017 implements EntityRenderStateExtension {
    public double field_53332;          // distanceToCameraSq
    public boolean field_53334;         // isDiscrete (sneaking: name tag not seen through walls)
    @Nullable
    public class_2561 field_53337;      // nameTag
    @Nullable
    public class_243 field_53338;       // nameTagAttachment
    public int field_61820;             // lightCoords

    private class_1297 entity;

    @Override
    public class_1297 wmd$getEntity() {
        return entity;
    }

    @Override
    public void wmd$setEntity(class_1297 entity) {
        this.entity = entity;
    }
}
