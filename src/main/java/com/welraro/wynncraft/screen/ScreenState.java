/*
 * Tracks which recognized container screen is open by matching screen titles against ScreenType,
 * and rebroadcasts what it finds as WynnScreenEvents. A server open-screen packet sets both
 * currentType and lastPacketType and posts PacketOpen. A client container init is handled in both
 * its PRE and POST phases: it sets currentType and currentScreen and posts ClientOpen in that same
 * phase. A close posts Close and clears currentType only when a type was set. The query methods
 * read these fields, and the strict check also requires the last packet to have named the same
 * type.
 */
package com.welraro.wynncraft.screen;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

public class ScreenState extends WynncraftState {
    @Nullable
    protected class_465<?> currentScreen;

    @Nullable
    protected ScreenType currentType;

    @Nullable
    protected ScreenType lastPacketType;

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onScreenPacket(S2CPacketEvents.ScreenOpen event) {
        ScreenType.fromScreen(event.getTitle()).ifPresent(type -> {
            // lastPacketType is kept apart because a later client init can overwrite currentType;
            // isOpenedStrict compares the two. A title that matches no type leaves every field
            // unchanged.
            this.currentType = this.lastPacketType = type;
            Welraro.postEvent(new WynnScreenEvents.PacketOpen(type));
        });
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onClientScreenPre(ContainerEvents.Init event) {
        fireIfMatched(event.getTitle(), event.getScreen(), Phase.PRE);
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.HIGHEST)
    public void onClientScreenPost(ContainerEvents.Init event) {
        fireIfMatched(event.getTitle(), event.getScreen(), Phase.POST);
    }

    /**
     * Runs for both the PRE and POST phase of one init event, so the title is matched twice and
     * ClientOpen is posted once per phase.
     */
    private void fireIfMatched(class_2561 title, class_465<?> screen, Phase phase) {
        ScreenType.fromScreen(title).ifPresent(type ->
        {
            this.currentType = type;
            this.currentScreen = screen;
            Welraro.postEvent(new WynnScreenEvents.ClientOpen(screen, type), phase);
        });
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onClientCloseScreen(ContainerEvents.Close event) {
        // Close is posted only after a recognized screen, so closing any other container posts
        // nothing; currentScreen and lastPacketType keep their values.
        if (this.currentType != null) {
            Welraro.postEvent(new WynnScreenEvents.Close());
            this.currentType = null;
        }
    }

    public boolean isOpened(ScreenType... types) {
        // With no arguments this returns false; identity comparison is exact for enum constants.
        for (ScreenType type : types) {
            if (this.currentType == type) return true;
        }
        return false;
    }

    public boolean isOpenedStrict(ScreenType... types) {
        for (ScreenType type : types) {
            // Both fields must equal the same listed type, e.g. BANK from the packet and BANK
            // again from the client init.
            if (isOpened(type) && this.lastPacketType == type) return true;
        }
        return false;
    }

    public Optional<class_465<?>> getScreenIfMatch(ScreenType... types) {
        if (isOpened(types)) {
            // ofNullable because a packet can set currentType before any client screen has been
            // recorded, leaving currentScreen null.
            return Optional.ofNullable(this.currentScreen);
        }
        return Optional.empty();
    }

    @Nullable
    public class_465<?> getCurrentScreen() {
        return this.currentScreen;
    }

    @Nullable
    public ScreenType getCurrentType() {
        return currentType;
    }

}
