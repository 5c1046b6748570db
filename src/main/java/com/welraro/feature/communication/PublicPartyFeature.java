package com.welraro.feature.communication;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Public party: while on, players who send a direct message "!pme" or "!p &lt;ign&gt;" get a party invite.
 * Toggled with /public-party.
 */
public class PublicPartyFeature extends Feature {
    public PublicPartyFeature() {
        super("Public Party",
                "Automatically invite players to your party when they send you a direct message \"!pme\" or \"!p <ign>\"\n" +
                "§7Toggle with /public-party, you must be the party leader",
                false, ConfigCategories.COMMUNICATION);
    }
}
