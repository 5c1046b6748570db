/*
 * Turns incoming server packets handled by class_634 into S2CPacketEvents, PlayerInfoEvents and
 * scoreboard events. Each hook first checks wmd$isOnRenderThread. When that is false, Inject hooks
 * do nothing and WrapOperation hooks call the original unchanged, so events are posted only from
 * that thread. Wrapped handlers post PRE, run the original only if PRE was not cancelled, then
 * post POST; a cancelled PRE gets no POST. Inject hooks post at HEAD, TAIL or RETURN, depending on
 * whether listeners need state before or after the packet is applied.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.GameProfile;
import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.PlayerInfoEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.McUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minecraft.class_10719;
import net.minecraft.class_1297;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2629;
import net.minecraft.class_2649;
import net.minecraft.class_2653;
import net.minecraft.class_2703;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_2751;
import net.minecraft.class_2757;
import net.minecraft.class_2772;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7594;
import net.minecraft.class_9006;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 2000 is above Mixin's default of 1000, which changes where this mixin is applied
 * relative to others on class_634.
 */
@Mixin(value = class_634.class, priority = 2000)
public abstract class ClientPacketListenerMixin {

    /**
     * Every hook below relies on this result to decide whether it may post events.
     */
    @Unique
    private boolean wmd$isOnRenderThread() {
        return McUtils.getMinecraft().method_18854();
    }

    /**
     * Shadowed so the entity-data hooks can look entities up by id; it may be null, which those
     * hooks check.
     */
    @Shadow
    private class_638 field_3699;

    @Shadow
    @Final
    private List<WeakReference<class_10719<?, ?>>> field_56354;

    /**
     * PRE at HEAD lets listeners see the slot before the packet's stack is applied; the TAIL hook
     * below posts POST after.
     */
    @Inject(method = "method_11109", at = @At("HEAD"))
    private void onSlotUpdatePre(class_2653 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        wmd$postSlotUpdateEvent(packet, Phase.PRE);
    }

    @Inject(method = "method_11109", at = @At("TAIL"))
    private void onSlotUpdatePost(class_2653 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        wmd$postSlotUpdateEvent(packet, Phase.POST);
    }

    @Unique
    private void wmd$postSlotUpdateEvent(class_2653 packet, Phase phase) {
        int syncId = packet.method_11452();
        int revision = packet.method_37439();
        int packetSlot = packet.method_11450();
        class_1799 stack = packet.method_11449();

        class_746 player = McUtils.getPlayer();
        if (player != null) {
            class_1703 handler = player.field_7512;
            // Both checks are needed before method_7611: a matching sync id and method_40442
            // accepting the index.
            if (handler.field_7763 == syncId && handler.method_40442(packetSlot)) {
                class_1735 slot = handler.method_7611(packetSlot);
                Welraro.postEvent(new S2CPacketEvents.SlotUpdate(syncId, revision, packetSlot, stack, slot), phase);
                // A slot whose field_7871 is the player's own method_31548 gets a second event,
                // InventoryUpdate, posted after SlotUpdate in the same phase.
                if (slot.field_7871 == player.method_31548()) {
                    Welraro.postEvent(new S2CPacketEvents.InventoryUpdate(syncId, revision, packetSlot, stack, slot), phase);
                }
                // Returning here keeps the null-slot SlotUpdate below from being posted a second
                // time for a resolved slot.
                return;
            }
        }

        Welraro.postEvent(new S2CPacketEvents.SlotUpdate(syncId, revision, packetSlot, stack, null), phase);
    }

    /**
     * Posted once, after method_11153 has finished, with the packet's four components in order.
     */
    @Inject(method = "method_11153", at = @At("TAIL"))
    public void onInitContent(class_2649 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        Welraro.postEvent(new S2CPacketEvents.ContainerUpdate(packet.comp_3837(), packet.comp_3838(), packet.comp_3839(), packet.comp_3840()));
    }

    /**
     * The overlay flag decides the event type: true goes through OverlayMsg, false through
     * ChatMsg.
     */
    @WrapOperation(method = "method_43596", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7594;method_44736(Lnet/minecraft/class_2561;Z)V"))
    public void onGameMsg(class_7594 instance, class_2561 message, boolean overlay, Operation<Void> original) {
        if (!wmd$isOnRenderThread()) {
            original.call(instance, message, overlay);
            return;
        }

        // The original call receives event.getText(), so a PRE listener can rewrite the message.
        // The POST event is a new object built from that final text, not the PRE instance.
        if (overlay) {
            S2CPacketEvents.OverlayMsg event = new S2CPacketEvents.OverlayMsg(message);
            EventBus.postEvent(event, Phase.PRE);
            if (!event.isCancelled()) {
                original.call(instance, event.getText(), true);
                EventBus.postEvent(new S2CPacketEvents.OverlayMsg(event.getText()), Phase.POST);
            }
        } else {
            S2CPacketEvents.ChatMsg event = new S2CPacketEvents.ChatMsg(message);
            EventBus.postEvent(event, Phase.PRE);
            if (!event.isCancelled()) {
                original.call(instance, event.getText(), false);
                EventBus.postEvent(new S2CPacketEvents.ChatMsg(event.getText()), Phase.POST);
            }
        }
    }

    /**
     * Same PRE, original, POST pattern as the overlay branch of onGameMsg. The tinted flag is
     * passed through as received and is not part of the event.
     */
    @WrapOperation(method = "method_34076", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1758(Lnet/minecraft/class_2561;Z)V"))
    public void onOverlayMsg(class_329 instance, class_2561 text, boolean tinted, Operation<Void> original) {
        if (!wmd$isOnRenderThread()) {
            original.call(instance, text, tinted);
            return;
        }

        S2CPacketEvents.OverlayMsg event = new S2CPacketEvents.OverlayMsg(text);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            original.call(instance, event.getText(), tinted);
            EventBus.postEvent(new S2CPacketEvents.OverlayMsg(event.getText()), Phase.POST);
        }
    }

    /**
     * The entity argument is not put into the event. The original call gets the untouched
     * arguments, so listeners can only stop the sound by cancelling, not change it.
     */
    @WrapOperation(method = "method_11146", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8465(Lnet/minecraft/class_1297;DDDLnet/minecraft/class_6880;Lnet/minecraft/class_3419;FFJ)V"))
    public void onPlaySound(class_638 instance, @Nullable class_1297 entity, double x, double y, double z,
                            class_6880<class_3414> holder, class_3419 soundSource, float volume, float pitch, long l,
                            Operation<Void> original) {
        if (!wmd$isOnRenderThread()) {
            original.call(instance, entity, x, y, z, holder, soundSource, volume, pitch, l);
            return;
        }

        S2CPacketEvents.PlaySound event = new S2CPacketEvents.PlaySound(holder, soundSource, x, y, z, volume, pitch, l);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            original.call(instance, entity, x, y, z, holder, soundSource, volume, pitch, l);
            // Unlike the message hooks, the same PlaySound instance is posted for PRE and POST.
            EventBus.postEvent(event, Phase.POST);
        }
    }

    /**
     * Posted at HEAD, before method_11118 applies the score, with the packet's first three
     * components.
     */
    @Inject(method = "method_11118", at = @At("HEAD"))
    public void onScoreboardScoreUpdate(class_2757 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        EventBus.postEvent(new S2CPacketEvents.Scoreboard.UpdateScore(packet.comp_2122(), packet.comp_2123(), packet.comp_2124()));
    }

    /**
     * Posted at HEAD with the two components of the reset packet.
     */
    @Inject(method = "method_55450", at = @At("HEAD"))
    public void onScoreboardScoreReset(class_9006 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        EventBus.postEvent(new S2CPacketEvents.Scoreboard.ResetScore(packet.comp_2120(), packet.comp_2121()));
    }

    /**
     * Posted at HEAD with five values read from the packet, before method_11144 applies them.
     */
    @Inject(method = "method_11144", at = @At("HEAD"))
    public void onAddObjective(class_2751 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        Welraro.postEvent(new S2CPacketEvents.Scoreboard.SetObjective(packet.method_11835(), packet.method_11836(), packet.method_11839(), packet.method_55336(), packet.method_11837()));
    }

    /**
     * The original call receives event.getTitle(), so a PRE listener can replace the title shown.
     */
    @WrapOperation(method = "method_34083", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_34004(Lnet/minecraft/class_2561;)V"))
    public void onTitle(class_329 instance, class_2561 title, Operation<Void> original) {
        if (!wmd$isOnRenderThread()) {
            original.call(instance, title);
            return;
        }

        S2CPacketEvents.Title event = new S2CPacketEvents.Title(title);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            original.call(instance, event.getTitle());
            EventBus.postEvent(new S2CPacketEvents.Title(title), Phase.POST);
        }
    }

    /**
     * The event carries type, client, id and title, and the same instance is posted for both
     * phases. The original call gets the unmodified arguments, so PRE listeners can only cancel
     * the screen.
     */
    @WrapOperation(method = "method_17587", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3929;method_17541(Lnet/minecraft/class_3917;Lnet/minecraft/class_310;ILnet/minecraft/class_2561;)V"))
    public void onOpenScreen(class_3917<?> type, class_310 client, int id, class_2561 title, Operation<Void> original) {
        if (!wmd$isOnRenderThread()) {
            original.call(type, client, id, title);
            return;
        }

        S2CPacketEvents.ScreenOpen event = new S2CPacketEvents.ScreenOpen(type, client, id, title);
        EventBus.postEvent(event, Phase.PRE);
        if (!event.isCancelled()) {
            original.call(type, client, id, title);
            EventBus.postEvent(event, Phase.POST);
        }
    }

    /**
     * Resolves the entity by the packet's id before the data is applied; nothing is posted when
     * the level is null or the id matches no entity.
     */
    @Inject(method = "method_11093", at = @At("HEAD"))
    public void onEntityTrackerUpdatePre(class_2739 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        // Any exception from the lookup or from a listener is caught and dropped, so packet
        // handling in method_11093 always carries on.
        try {
            class_638 level = field_3699;
            if (level == null) return;
            class_1297 entity = level.method_8469(packet.comp_1127());
            if (entity == null) return;
            EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, entity), Phase.PRE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same lookup as the PRE hook, repeated after the data has been applied.
     */
    @Inject(method = "method_11093", at = @At("TAIL"))
    public void onEntityTrackerUpdatePost(class_2739 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        try {
            class_638 level = field_3699;
            if (level == null) return;
            class_1297 entity = level.method_8469(packet.comp_1127());
            if (entity == null) return;
            EventBus.postEvent(new S2CPacketEvents.SetEntityData(packet, entity), Phase.POST);
        } catch (Exception ignored) {
        }
    }

    /**
     * The whole packet is handed over at HEAD, before any entity is removed.
     */
    @Inject(method = "method_11095", at = @At("HEAD"))
    public void onHandleRemoveEntities(class_2716 clientboundRemoveEntitiesPacket, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        EventBus.postEvent(new S2CPacketEvents.RemoveEntity(clientboundRemoveEntitiesPacket));
    }

    /**
     * The whole boss packet is posted at HEAD, before method_11078 applies it.
     */
    @Inject(method = "method_11078", at = @At("HEAD"))
    public void onBossUpdate(class_2629 clientboundBossEventPacket, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        EventBus.postEvent(new S2CPacketEvents.BossUpdate(clientboundBossEventPacket));
    }

    /**
     * RETURN runs after method_11105 has applied the packet, so listeners see the new footer
     * component.
     */
    @Inject(method = "method_11105", at = @At("RETURN"))
    public void onTabListFooter(class_2772 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        EventBus.postEvent(new S2CPacketEvents.TabListFooter(packet.comp_2283()));
    }

    /**
     * Runs after the packet is applied and posts per entry and per action. For example, one packet
     * with two entries and both handled actions yields AddPlayer then UpdateName for the first
     * entry, then the same for the second.
     */
    @Inject(method = "method_11113", at = @At("RETURN"))
    private void onPlayerInfoUpdate(class_2703 packet, CallbackInfo ci) {
        if (!wmd$isOnRenderThread()) return;
        for (class_2703.class_2705 entry : packet.method_46329()) {
            for (class_2703.class_5893 action : packet.method_46327()) {
                // Only field_29136 and field_29139 produce events; every other action in the set
                // is ignored.
                switch (action) {
                    case field_29136:
                        GameProfile profile = entry.comp_1107();
                        // An entry without a profile posts no AddPlayer.
                        if (profile != null) {
                            Welraro.postEvent(new PlayerInfoEvents.AddPlayer(profile));
                        }
                        break;
                    case field_29139:
                        Welraro.postEvent(new PlayerInfoEvents.UpdateName(entry.comp_1106(), entry.comp_1111()));
                        break;
                }
            }
        }
    }
}
