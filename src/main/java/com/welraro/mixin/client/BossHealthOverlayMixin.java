/*
 * Lets listeners choose which class_345 bars class_337.method_1796 works with, by wrapping its
 * Map.values() call and posting a BossBarEvents.FilterBar.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.Welraro;
import com.welraro.mixin.events.BossBarEvents;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_337.class)
public class BossHealthOverlayMixin {

    /**
     * The map's own values() result seeds the event. Whatever collection getBars returns
     * afterwards is what method_1796 goes on to use in place of the map's values.
     */
    @WrapOperation(method = "method_1796", at = @At(value = "INVOKE", target = "Ljava/util/Map;values()Ljava/util/Collection;"))
    private Collection<class_345> filterHiddenBars(Map<UUID, class_345> events, Operation<Collection<class_345>> original) {
        Collection<class_345> values = original.call(events);
        BossBarEvents.FilterBar event = new BossBarEvents.FilterBar(values);
        Welraro.postEvent(event);
        return event.getBars();
    }
}
