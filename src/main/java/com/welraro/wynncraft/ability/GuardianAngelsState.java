/*
 * Tracks Guardian Angels from item-display entity data packets and records when Arrow Shield is
 * cast. onSetEntityData resolves the display that carries passengers and skips vehicles already
 * known or farther than MAX_DISTANCE from the player. It then pools the passengers' custom model
 * data floats and registers the vehicle when every value falls in one of two id sets.
 * onEntitiesDestroyed drops removed ids and clears the ultimate flag once none remain. Charge and
 * active status are derived from the number of tracked vehicles.
 */
package com.welraro.wynncraft.ability;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.spell.SpellType;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import net.minecraft.class_1297;
import net.minecraft.class_746;
import net.minecraft.class_8113;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.slf4j.Logger;

public class GuardianAngelsState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger(GuardianAngelsState.class);
    private static final Set<Float> GUARDIAN_ANGELS_MODEL_IDS = Set.of(
            12011f, 12012f, 12013f, 12014f, 12015f
    );
    private static final Set<Float> GUARDIAN_ANGELS_ULTIMATE_MODEL_IDS = Set.of(
            11997f, 11998f, 11999f, 12000f, 12001f, 12002f, 12003f, 12004f, 12005f, 12006f, 12007f, 12008f, 12009f, 12010f
    );
    private static final double MAX_DISTANCE = 8;

    /**
     * Keys are vehicle entity ids and values are registration times in milliseconds; the map's
     * size is the reported charge.
     */
    private final Map<Integer, Long> guardianAngelsVehicles = new LinkedHashMap<>();
    @Getter
    private long lastArrowShieldCastTime = 0L;
    /**
     * Holds the flag from the most recent registration only; it resets to false only when the map
     * becomes empty.
     */
    private boolean guardianAngelsUltimate = false;

    @EventHandler(phase = Phase.POST)
    public void onSpellCast(SpellCastEvent event) {
        if (event.getSpell() == SpellType.ARROW_SHIELD) {
            lastArrowShieldCastTime = System.currentTimeMillis();
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onSetEntityData(S2CPacketEvents.SetEntityData event) {
        if (!(event.getEntity() instanceof class_8113.class_8122 entity)) {
            return;
        }

        class_8113.class_8122 vehicle = resolveVehicle(entity);
        if (vehicle == null) {
            return;
        }

        // Known vehicles return here, so repeated data updates keep the original timestamp and
        // don't change the ultimate flag.
        if (guardianAngelsVehicles.containsKey(vehicle.method_5628())) {
            return;
        }

        class_746 player = McUtils.getPlayer();
        // With no player there is nothing to measure against, so the packet is ignored.
        if (player == null || vehicle.method_5739(player) > MAX_DISTANCE) {
            return;
        }

        List<Float> modelIds = new ArrayList<>();
        for (class_1297 passenger : vehicle.method_5685()) {
            if (!(passenger instanceof class_8113.class_8122 itemDisplay)) {
                continue;
            }

            class_9280 cmd = itemDisplay.method_48900().method_65359().method_58694(class_9334.field_49637);
            if (cmd == null || cmd.comp_3354().isEmpty()) {
                continue;
            }

            // Values from all passengers are pooled into one list, and duplicates are kept, which
            // containsAll tolerates.
            modelIds.addAll(cmd.comp_3354());
        }

        if (modelIds.isEmpty()) {
            return;
        }

        // containsAll needs every pooled value in one set, so a vehicle with any value outside it,
        // or with values split across both sets, matches neither. The normal set is tested first.
        if (GUARDIAN_ANGELS_MODEL_IDS.containsAll(modelIds)) {
            registerGuardianAngels(vehicle.method_5628(), false);
        } else if (GUARDIAN_ANGELS_ULTIMATE_MODEL_IDS.containsAll(modelIds)) {
            registerGuardianAngels(vehicle.method_5628(), true);
        } else if (Welraro.DEV_ENV) {
            LOGGER.debug("Unmatched item-display vehicle CustomModelData near player: {}", modelIds);
        }
    }

    /**
     * Returns the entity itself when it has passengers, or else its vehicle when that is an item
     * display with passengers. A lone display that rides nothing returns null.
     */
    private class_8113.class_8122 resolveVehicle(class_8113.class_8122 entity) {
        if (!entity.method_5685().isEmpty()) {
            return entity;
        }

        if (entity.method_5854() instanceof class_8113.class_8122 vehicle
                && !vehicle.method_5685().isEmpty()) {
            return vehicle;
        }

        return null;
    }

    private void registerGuardianAngels(int vehicleId, boolean ultimate) {
        guardianAngelsVehicles.put(vehicleId, System.currentTimeMillis());
        guardianAngelsUltimate = ultimate;
    }

    @EventHandler(phase = Phase.PRE)
    public void onEntitiesDestroyed(S2CPacketEvents.RemoveEntity event) {
        for (int id : event.getIdsRemoved()) {
            guardianAngelsVehicles.remove(id);
        }

        if (guardianAngelsVehicles.isEmpty()) {
            // Clearing only when the map is empty keeps the flag for any vehicles still present.
            guardianAngelsUltimate = false;
        }
    }

    public int getGuardianAngelsCharge() {
        // For example, three registered vehicles that have not been removed give a charge of 3.
        return guardianAngelsVehicles.size();
    }

    public boolean isGuardianAngelsActive() {
        return !guardianAngelsVehicles.isEmpty();
    }

    public boolean isGuardianAngelsUltimate() {
        return guardianAngelsUltimate;
    }
}
