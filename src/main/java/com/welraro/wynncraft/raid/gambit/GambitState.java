/*
 * Reads the raid-ready container screen to track the guild raid toggle and four gambit slots.
 * onDrawSlot calls feed for every slot drawn in the POST phase while that screen is open, so the
 * whole scan repeats once per drawn slot. feed writes the guild flag to Wynncraft.raid and updates
 * the GambitNode whose index matches the slot's position in GAMBIT_SLOTS. isEnabled and
 * getScoreFromGambits answer queries from these nodes alone, so their answers reflect the last
 * scan of the screen.
 */
package com.welraro.wynncraft.raid.gambit;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;

import lombok.NonNull;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public class GambitState extends WynncraftState {
    /**
     * Index i here pairs with gambits.get(i); for example, slot 5 updates thirdGambit.
     */
    private static final int[] GAMBIT_SLOTS = {1, 3, 5, 7};
    private static final int GUILD_RAID_SLOT = 25;

    private final GambitNode firstGambit = new GambitNode();
    private final GambitNode secondGambit = new GambitNode();
    private final GambitNode thirdGambit = new GambitNode();
    private final GambitNode fourthGambit = new GambitNode();

    /**
     * This fixed order matches GAMBIT_SLOTS, and updateGambitState depends on that index.
     */
    private final List<GambitNode> gambits = List.of(firstGambit, secondGambit, thirdGambit, fourthGambit);

    //Gambit tracking
    public final MaddeningMageGambit MADDENING_MAGE = new MaddeningMageGambit();
    public final SadistGambit SADIST = new SadistGambit();

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        if (Wynncraft.screen.isOpened(ScreenType.RAID_READY))
            feed(event.getScreen().field_2797, event.getContext());
    }

    private void feed(class_1703 handler, class_332 context) {

        //Guild raid state
         if (handler.method_40442(GUILD_RAID_SLOT)) {
            class_1735 guildRaidSlot = handler.method_7611(GUILD_RAID_SLOT);

            if (guildRaidSlot.method_7681()) {
                class_1799 stack = guildRaidSlot.method_7677();
                // A name without "Guild Raid" turns the flag off; otherwise the lore decides.
                // Every line is checked, so a later matching line overrides an earlier one.
                if (!stack.method_7964().getString().contains("Guild Raid")){
                    Wynncraft.raid.setGuildRaidEnabled(false);
                }
                else {
                    List<class_2561> lore = TextUtils.getLore(stack);
                    if (lore != null) {
                        for (class_2561 text : lore) {
                            if (text.getString().contains("All players must opt in")) {
                                Wynncraft.raid.setGuildRaidEnabled(false);
                            }
                            else if (text.getString().contains("All players opted in and")) {
                                Wynncraft.raid.setGuildRaidEnabled(true);
                            }
                        }
                    }
                }
            }
         }
         else {
             Wynncraft.raid.setGuildRaidEnabled(false);
         }

        //Gambit tracking
        for (int i = 0; i < 4; i++) {
            int slot = GAMBIT_SLOTS[i];
            if (!handler.method_40442(slot)) {
                return;
            }

            class_1735 gambitSlot = handler.method_7611(slot);
            if (!gambitSlot.method_7681()) {
                return;
            }

            class_1799 stack = gambitSlot.method_7677();
            List<class_2561> lore = TextUtils.getLore(stack);
            if (lore != null) {
                class_2561 gambitName = stack.method_7964();
                String nameString = gambitName.getString();
                if (!nameString.endsWith("Gambit")) {
                    continue;
                }
                // The overlay is drawn before the state update, and both happen only for items
                // whose name ends in "Gambit".
                GambitFeature.renderGambitItemOverlay(context, gambitSlot, gambitName);
                updateGambitState(lore, gambitName, i);
            }

        }

    }

    private void updateGambitState(List<class_2561> lore, class_2561 gambitName, int i) {
        // Empty lore leaves the node unchanged, because the last line is what decides the state.
        if (lore.isEmpty()) {
            return;
        }

        // A name that matches no GambitType becomes UNKNOWN rather than null.
        GambitType gambit = GambitType.fromName(gambitName.getString());
        Boolean enabled;
        // Only the final lore line is read. Either enable text means off, the disable prompt means
        // on, and anything else yields null, so the node keeps its previous flag.
        String lastLineString = lore.getLast().getString();

        if (lastLineString.contains("Click to Enable")
                            || lastLineString.contains("You may only enable 3 gambits"))
            enabled = false;
        else if (lastLineString.contains("Click to Disable")) {
            enabled = true;
        } else
            enabled = null;

        gambits.get(i).update(gambitName, gambit, enabled);
    }

    /*
     * Gambit info methods
     */

    public boolean isEnabled(@NonNull GambitType gambit) {
        // True if any slot node holds this type and is enabled. A node whose type is null never
        // matches.
        for(GambitNode node : gambits) {
            if(node.isGambitEnabled(gambit))
                return true;
        }
        return false;
    }
    
    /**
     * Counts the enabled nodes and maps 0→0, 1→10, 2→30, and 3 or 4→60; for example, two enabled
     * gambits give 30.
     */
    public int getScoreFromGambits(){
        int number = 0;
        for(GambitNode node : gambits) {
            if(node.enabled)
                number++;
        }
        int score = 0;
        switch(number){
            case 1 -> score = 10;
            case 2 -> score = 30;
            case 3,4 -> score = 60;
        }
        return score;
    }

    public List<GambitNode> getGambits(){
        return gambits;
    }

    /**
     * Last state seen for one gambit slot: its display text, resolved type and enabled flag.
     * enabled starts false and changes only on a definite lore reading or through setEnabled.
     */
    public static class GambitNode{
        private class_2561 text;
        @Nullable
        private GambitType gambit;
        private boolean enabled = false;

        /**
         * A null enabled value updates the text and type but keeps the previous flag.
         */
        private void update(class_2561 text, GambitType gambit, Boolean enabled) {
            this.text = text;
            this.gambit = gambit;
            if (enabled != null)
                this.enabled = enabled;
        }

        public boolean isGambitEnabled(@NonNull GambitType gambit) {
            return this.enabled && gambit.equals(this.gambit);
        }

        @Override
        public String toString() {
            return "GambitNode{" +
                    "text=" + text +
                    ", gambit=" + gambit +
                    ", enabled=" + enabled +
                    '}';
        }

        //getters and setters
        public class_2561 getText() {
            return text;
        }

        public @Nullable GambitType getGambit() {
            return gambit;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public GambitNode setText(class_2561 text) {
            this.text = text;
            return this;
        }

        public GambitNode setGambit(@Nullable GambitType gambit) {
            this.gambit = gambit;
            return this;
        }

        public GambitNode setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

    }
}
