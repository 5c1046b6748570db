/*
 * At raid start, in the PRE phase, runs the party scan for the raid's party, telling it whether to
 * fetch fresh data or reuse the cache. The feature is enabled by default.
 */
package com.welraro.feature.raid;

import com.welraro.command.commands.ScanPartyCommand;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.wynncraft.raid.event.RaidEvents;

public class RaidPartyScanFeature extends Feature {
    public final Config<Boolean> fetchEveryTime = this.createConfig("fetchEveryTime", true)
            .setDisplayName("Always Fetch")
            .setDescription("Fetch data every scan instead of using cached data");

    public RaidPartyScanFeature() {
        super("Raid Party Scan", "Automatically run /scan-party on raid entry", true, ConfigCategories.RAID);
        this.addAuthors("SampleDev");
    }

    @EventHandler(phase = Phase.PRE)
    public void onRaidStart(RaidEvents.Start event) {
        // The config is read at event time, so a change to it applies from the next raid start.
        ScanPartyCommand.scanParty(this.fetchEveryTime.get(), event.getRaid().getParty());
    }
}
