package com.welraro.service.announcement;

import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.service.Services;

import net.minecraft.class_2561;

/**
 * Tells the player what the one-time move to the config profile system did.
 */
public final class ConfigProfileMigrationAnnouncements {

    private ConfigProfileMigrationAnnouncements() {
    }

    public static void announceLegacyMigration() {
        Services.announcement.addAnnouncement(
                class_2561.method_43470("\u00A7aYour config was moved to the new profile system as the \u00A7fDefault \u00A7aprofile "
                        + "\u00A77(backup: welraro/config/legacy_config.json.bak)\u00A7a. Manage profiles in \u00A7f/wmcfg \u00A77> \u00A7fProfiles"),
                AnnouncementService.Type.FEEDBACK
        );
    }

    public static void announceFreshInstall() {
        Services.announcement.addAnnouncement(
                class_2561.method_43470("\u00A7aWelcome to welraro! A \u00A7fDefault \u00A7aconfig profile was created with the \u00A7f"
                        + ConfigPreset.DEFAULT_PRESET.getDisplayName() + " \u00A7apreset. Open \u00A7f/wmcfg \u00A7ato change it"),
                AnnouncementService.Type.FEEDBACK
        );
    }
}
