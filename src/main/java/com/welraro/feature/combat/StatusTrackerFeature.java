/*
 * Manages a changing set of numbered status tracker slots, each a StatusTrackerProfile held in a
 * map keyed by slot number. The constructor adds config buttons that create either an empty slot
 * or one prefilled from a class template, and both paths go through createProfile, which picks the
 * lowest free slot and calls register. When saved config JSON is loaded, every existing slot is
 * unregistered and slots are rebuilt from the matching keys. After config initialization, each
 * profile's onInitialized runs. Templates fill in their fields only after register has synced the
 * registry and navigated to the slot, then refresh the settings view.
 */
package com.welraro.feature.combat;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.persistent.config.event.ConfigJsonLoadedEvent;
import com.welraro.screen.config.ConfigScreen;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.Objects;

import net.minecraft.class_2561;

public class StatusTrackerFeature extends Feature {

    /**
     * Keyed by slot number; unregister removes entries by profile.slotNumber, so a profile's slot
     * number must equal its key or removal leaves a stale entry.
     */
    private final Int2ObjectMap<StatusTrackerProfile> profiles;

    public StatusTrackerFeature() {
        super("Status Tracker", "Create customizable overlays that track any status effects by name.", true, ConfigCategories.COMBAT);

        this.profiles = new Int2ObjectOpenHashMap<>();

        createTextButton(class_2561.method_43470("+ Add Overlay"), ColorInteger.DARK_GREEN, ColorInteger.GREEN, b -> createProfile())
                .setDisplayName("Add Overlay Slot").setDescription("Add a status tracker slot");

        createTitle("Archetype Templates");

        createTextButton(class_2561.method_43470("+ Riftwalker Template"), ColorInteger.LIGHT_PURPLE, ColorInteger.DARK_PURPLE, b -> addRiftwalkerTemplate())
                .setDisplayName("Add Riftwalker Template").setDescription("Add a status tracker slot with Riftwalker template, you may further customize it to your liking!");

        createTextButton(class_2561.method_43470("+ Light Bender Template"), ColorInteger.NOL, ColorInteger.YELLOW, b -> addLightBenderTemplate())
                .setDisplayName("Add Light Bender Template").setDescription("Add a status tracker slot with Light Bender template, you may further customize it to your liking!");

        createTextButton(class_2561.method_43470("+ Paladin Template"), ColorInteger.BLUE, ColorInteger.DARK_BLUE, b -> addPaladinTemplate())
                .setDisplayName("Add Paladin Template").setDescription("Add a status tracker slot with Paladin template, you may further customize it to your liking!");

        createTextButton(class_2561.method_43470("+ Ritualist Template"), ColorInteger.LIGHT_GREEN, ColorInteger.GREEN_2, b -> addRitualistTemplate())
                .setDisplayName("Add Ritualist Template").setDescription("Add a status tracker slot with Ritualist template, you may further customize it to your liking!");

        createTextButton(class_2561.method_43470("+ Boltslinger Template"), ColorInteger.BOLTSLINGER, ColorInteger.GOLD, b -> addBoltslingerTemplate())
                .setDisplayName("Add Boltslinger Template").setDescription("Add a status tracker slot with Boltslinger template, you may further customize it to your liking!");

        createTextButton(class_2561.method_43470("+ Summoner Template"), ColorInteger.LIGHT_GREEN, ColorInteger.GREEN, b -> addSummonerTemplate())
                .setDisplayName("Add Summoner Template").setDescription("Add a status tracker slot with Summoner template, you may further customize it to your liking!");

        // Loader is a non-static inner class so its handlers can reach this instance's profiles
        // map and call register on it.
        Welraro.EVENT_BUS.register(new Loader());
    }

    public class Loader {

        @EventHandler(alwaysInvoke = true)
        public void onLoadedJson(ConfigJsonLoadedEvent event) {
            // Existing slots are cleared first, so slots that are not in the loaded JSON disappear
            // instead of surviving the reload.
            unregisterAll();

            // Recreate one slot per saved "statusOverlay<N>_Feature" entry
            String regex = "^statusOverlay(\\d+)_Feature$";
            // For example, "statusOverlay3_Feature" yields "3". A digit string too long for an int
            // makes parseInt throw, so it becomes null and is filtered out. distinct matters
            // because "statusOverlay03_Feature" and "statusOverlay3_Feature" both parse to 3.
            event.getJson().keySet().stream()
                    .filter(s -> s.matches(regex))
                    .map(s -> s.replaceAll(regex, "$1"))
                    .map(s -> {
                        try {
                            return Integer.parseInt(s);
                        } catch (NumberFormatException ignored) {
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .distinct()
                    .forEach(StatusTrackerFeature.this::register);
        }

        @EventHandler(phase = Phase.POST)
        public void onConfigInit(ConfigInitializeEvent event) {
            // Runs for whatever profiles exist when the event fires, including those rebuilt by
            // onLoadedJson.
            for (StatusTrackerProfile profile : profiles.values())
                profile.onInitialized();
        }
    }

    private StatusTrackerProfile register(int slot) {
        // A profile is created only if the slot is free, so registering an existing slot reuses
        // its profile rather than replacing it.
        if (!profiles.containsKey(slot))
            profiles.put(slot, new StatusTrackerProfile(slot, this));

        FeatureRegistry.hardSync();

        // Reads the profile back from the map so the caller gets the stored instance, whether it
        // was just created or already existed.
        StatusTrackerProfile profile = profiles.get(slot);
        ConfigScreen.navigateToFeature(profile);
        return profile;
    }

    protected void unregister(StatusTrackerProfile profile) {
        // Drops the profile from both the slot map and the feature's child list so the slot number
        // becomes free for createProfile again.
        profiles.remove(profile.slotNumber);
        getChildren().remove(profile);
    }

    protected void unregisterAll() {
        // Iterates over a copy so the loop does not walk the live map if unregistering a profile
        // removes entries from it.
        for (StatusTrackerProfile profile : new HashSet<>(profiles.values()))
            profile.unregister();
    }

    private StatusTrackerProfile createProfile() {
        // Takes the lowest unused slot starting at 1. With slots 1, 2 and 4 taken, the loop checks
        // 1 and 2, stops at 3, and reuses that gap.
        int slot = 1;
        while (profiles.containsKey(slot)) slot++;
        return register(slot);
    }

    private void addRitualistTemplate() {
        // createProfile has already registered and navigated to the new slot, so the settings
        // below are set on a live profile.
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Ritualist");
        p.titleColor.setRGB(ColorInteger.GREEN);
        p.statusList.set("Chant of the Lunatic, Chant of the Fanatic, Chant of the Heretic");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.SHAMAN);
        // Refreshes the settings shown on the config screen so they display the template values
        // just set, not the defaults captured during navigation.
        ConfigScreen.repopulateSettings();
    }

    private void addPaladinTemplate() {
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Paladin");
        p.titleColor.setRGB(ColorInteger.DARK_BLUE);
        // Each template passes its tracked status names as a single comma-separated string.
        p.statusList.set("Radiance, Provoke, Cleansing Breeze");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.WARRIOR);
        ConfigScreen.repopulateSettings();
    }

    private void addRiftwalkerTemplate() {
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Riftwalker");
        p.titleColor.setRGB(ColorInteger.LIGHT_PURPLE);
        p.statusList.set("Riftbound, Dimensional Tear, Rift Rupture");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.MAGE);
        ConfigScreen.repopulateSettings();
    }

    private void addLightBenderTemplate() {
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Light Bender");
        p.titleColor.setRGB(ColorInteger.NOL);
        p.statusList.set("{lborb}, Freezing Sigil, Fortitude, Purification, Sunflare");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.MAGE);
        ConfigScreen.repopulateSettings();
    }

    private void addBoltslingerTemplate() {
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Boltslinger");
        p.titleColor.setRGB(ColorInteger.BOLTSLINGER);
        p.statusList.set("{ga}, Leap");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.ARCHER);
        ConfigScreen.repopulateSettings();
    }

    private void addSummonerTemplate() {
        StatusTrackerProfile p = createProfile();
        p.titleText.set("Summoner");
        p.titleColor.setRGB(ColorInteger.LIGHT_GREEN);
        // Follows the same steps as the other templates: create a slot, set title, color, statuses
        // and class filter, then repopulate the settings.
        p.statusList.set("{birds}, Fortified Formation");
        p.classFilter.set(StatusTrackerProfile.ClassFilterType.SHAMAN);
        ConfigScreen.repopulateSettings();
    }
}
