/*
 * Turns entity data packets into damage events by keeping one DamageIndicator per entity id. Each
 * text value in an update for the matched entity type is parsed. The first sighting stores a new
 * indicator and reports its whole damage, and later ones report only the change. An entry is
 * dropped when its entity is removed, and all entries are dropped on character change.
 */
package com.welraro.wynncraft.damage;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.damage.display.DamageIndicator;
import com.welraro.wynncraft.damage.display.InvalidComponentException;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2945;
import net.minecraft.class_8113;

public class DamageState extends WynncraftState {
    /**
     * Keyed by the integer from method_5628, the same kind of id that RemoveEntity supplies, so
     * removal finds the entry.
     */
    private final Map<Integer, DamageIndicator> indicators = new HashMap<>();

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onEntityTrackerUpdate(S2CPacketEvents.SetEntityData event) {
        if (!(event.getEntity() instanceof class_8113.class_8123 entity)) return;
        for (class_2945.class_7834<?> entry : event.getPacket().comp_1128()) {
            Object value = entry.comp_1117();
            if (!(value instanceof class_2561 text)) continue;
            // Identity check: skips only the exact class_2561.field_25310 instance, not texts that
            // are merely equal to it.
            if (text == class_2561.field_25310) continue;

            try {
                DamageIndicator di;
                boolean newDi;
                Damage diff;

                if ((di = indicators.get(entity.method_5628())) != null) {
                    newDi = false;
                    // Returns the new damage minus this entity's previous damage.
                    diff = di.update(text);
                } else {
                    di = new DamageIndicator(entity.method_5667(), text);
                    newDi = true;
                    // A new indicator reports its full parsed damage as the change, marked by
                    // newDi.
                    diff = di.getDamage();
                    indicators.put(entity.method_5628(), di);
                }

                // Updates that leave the total unchanged post no event; resending identical text
                // gives a zero diff.
                if (diff.total() != 0) {
                    Welraro.postEvent(new DamageInducedEvent(di, newDi, diff));
                }
            } catch (InvalidComponentException e) {
                return;
            }
        }
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onEntitiesDestroyed(S2CPacketEvents.RemoveEntity event) {
        // Ids without an entry are ignored by remove.
        for (int id : event.getIdsRemoved()) {
            indicators.remove(id);
        }
    }

    @EventHandler
    public void onSwitchClass(CharacterChangeEvent event) {
        indicators.clear();
    }
}
