/*
 * Gives entities a color tint while a ranged gambit is active in a raid, based on their distance
 * from the player. For each EntityShaderTintEvent, onTintEntity asks resolveShaderColor for a
 * color and writes it back into the event, so null means no tint. resolveShaderColor checks the
 * two gambit flags and isValidEntity, then tests the entity against both gambit ranges. The active
 * gambit or gambits and the six toggles then pick the damageable color, the undamageable color or
 * none.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.service.entity.event.EntityShaderTintEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

public class RangedGambitsShaderFeature extends Feature {
    /**
     * Entities of these three types are never tinted, whatever their range or gambit state.
     */
    private static final List<class_1299<?>> disallowedTypes = List.of(class_1299.field_6052, class_1299.field_42457, class_1299.field_6122);

    /**
     * Six toggles cover each gambit state (farsighted only, myopic only, both) against each
     * outcome; turning one off leaves that case untinted, not shown in the other color.
     */
    private final Config<Boolean> farsightedDamageable = createConfig("farsightedDamageable", true)
            .setDisplayName("Farsighted Damageable Shader")
            .setDescription("Renders damageable shader when Farsighted's Gambit is enabled");
    private final Config<Boolean> farsightedUndamageable = createConfig("farsightedUndamageable", true)
            .setDisplayName("Farsighted Undamageable Shader")
            .setDescription("Renders undamageable shader when Farsighted's Gambit is enabled");
    private final Config<Boolean> myopicDamageable = createConfig("myopicDamageable", true)
            .setDisplayName("Myopic Damageable Shader")
            .setDescription("Renders damageable shader when Myopic's Gambit is enabled");
    private final Config<Boolean> myopicUndamageable = createConfig("myopicUndamageable", true)
            .setDisplayName("Myopic Undamageable Shader")
            .setDescription("Renders undamageable shader when Myopic's Gambit is enabled");
    private final Config<Boolean> overlapDamageable = createConfig("overlapDamageable", true)
            .setDisplayName("Overlap Damageable Shader")
            .setDescription("Renders damageable shader when both range gambits are enabled");
    private final Config<Boolean> overlapUndamageable = createConfig("overlapUndamageable", true)
            .setDisplayName("Overlap Undamageable Shader")
            .setDescription("Renders undamageable shader when both range gambits are is enabled");
    /**
     * Defaults are green for damageable and red for undamageable; only the RGB part is used,
     * because the alpha byte is forced later.
     */
    private final ColorConfigImpl damageableColor = createColorConfig("damageableColor", ColorInteger.GREEN)
            .setDisplayName("Damageable Shader Color");
    private final ColorConfigImpl undamageableColor = createColorConfig("undamageableColor", ColorInteger.RED)
            .setDisplayName("Undamageable Shader Color");

    public RangedGambitsShaderFeature(Feature parent) {
		super("Mob Damageability Shader", "Render mobs with a color shader for ranged gambits", false, parent);
		addAuthors("Tidewarden");
	}
	
	@EventHandler(phase = Phase.PRE)
    public void onTintEntity(EntityShaderTintEvent data) {
		// The result may be null, which is passed on as is and means no shader for this entity.
		data.setShader(resolveShaderColor(data.getEntity()));
	}

    private @Nullable Integer resolveShaderColor(class_1297 entity) {
        boolean myopicActive = RangeGambitsFeature.inRaidMyopic();
        boolean farsightedActive = RangeGambitsFeature.inRaidFarsighted();
        class_746 self = McUtils.getPlayer();
        // With neither gambit active or no player, the method returns before any range work.
        if ((!myopicActive && !farsightedActive) || self == null) return null;
        if (!isValidEntity(entity)) return null;

        // Both range checks are done against the player once, and every branch below reads only
        // these two booleans.
        boolean in3Blocks = McUtils.getPlayer().method_24516(entity, RangeGambitsFeature.FARSIGHTED_RANGE);
        boolean in12Blocks = McUtils.getPlayer().method_24516(entity, RangeGambitsFeature.MYOPIC_RANGE);

        // null = don't render shader
        Boolean damageable = null;
        // When both are active, only entities inside MYOPIC_RANGE but outside FARSIGHTED_RANGE
        // count as damageable; all others, including those inside both ranges, count as
        // undamageable.
        if (RangeGambitsFeature.inRaidFarsighted() && RangeGambitsFeature.inRaidMyopic()) {
            if (in12Blocks && !in3Blocks) {
                if (overlapDamageable.get()) damageable = true;
            } else {
                if (overlapUndamageable.get()) damageable = false;
            }
        } else if (RangeGambitsFeature.inRaidFarsighted()) {
            if (in3Blocks) {
                if (farsightedUndamageable.get()) damageable = false;
            } else {
                if (farsightedDamageable.get()) damageable = true;
            }
        } else if (RangeGambitsFeature.inRaidMyopic()) {
            if (in12Blocks) {
                if (myopicDamageable.get()) damageable = true;
            } else {
                if (myopicUndamageable.get()) damageable = false;
            }
        }

        // force full alpha on the chosen color
        return damageable != null ? Integer.valueOf(0xff000000 | (damageable ? damageableColor : undamageableColor).getRGB()) : null;
    }


    /**
     * used to render only entities that can be killed
     *
     * @param entity - entity in question
     * @return true if entity is valid to render
     */
    protected boolean isValidEntity(class_1297 entity) {
        // Checks run in order and the first match rejects the entity: the method_5767 check (types
        // other than class_1299.field_42456), then the disallowed types, then named players, then
        // the player's own client type.
        class_1299<?> type = entity.method_5864();
        if (entity.method_5767() && type != class_1299.field_42456) return false;
        if (disallowedTypes.contains(type)) return false;
        // A class_1657 is skipped only when MinecraftPlayer.isNameValid accepts its name string;
        // others of that type, whose names fail the check, stay eligible.
        if (entity instanceof class_1657 p && MinecraftPlayer.isNameValid(p.method_5477().getString())) return false;
        // class_746 is the type McUtils.getPlayer returns, so entities of that type are never
        // tinted.
        return !(entity instanceof class_746);
    }
}
