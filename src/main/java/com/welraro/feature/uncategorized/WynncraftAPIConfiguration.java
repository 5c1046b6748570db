/*
 * Holds the user's Wynncraft API access token and a chat-warning toggle as a global configuration,
 * and exposes both through static accessors that look up the registered instance. The token is
 * kept in the secrets store. After persistent data initializes, any token left in the legacy
 * config field is copied across and that field is dropped from the config store.
 */
package com.welraro.feature.uncategorized;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

import java.util.Optional;

public class WynncraftAPIConfiguration extends Configuration {
    /**
     * Field initializers run before this body, so developerToken already exists when it is
     * registered here. invalidTokenWarn is built through createConfig instead, so it has to be
     * assigned in the constructor.
     */
    public WynncraftAPIConfiguration() {
        super("Wynncraft API", """
                Wynncraft API configuration
                Visit #api-token-guide in our discord (/welraro discord)
                for help on how to set up yours
                """, ConfigCategories.UNCATEGORIZED);
        this.addSetting(this.developerToken);
        this.invalidTokenWarn = this.createConfig("invalidWarn", true)
                .setDisplayName("Invalid Token Warn").setDescription("Warns in chat if your access token " +
                        "is suspected to be invalid");
        this.addAuthors("ModAuthor");
    }

    private final DataField<String> oldField = new DataField<>("wynncraftApi_developerToken", "", DataManagers.CONFIG);
    private final Config<String> developerToken = new Config<>(new DataField<>("wapiDeveloperToken", "", DataManagers.SECRETS))
            .setDisplayName("Access Token").setDescription("""
                    Access tokens can be used to bypass private access fields
                    Visit https://wynncraft.com/account/dashboard?section=dev""");
    private final Config<Boolean> invalidTokenWarn;

    @Override
    protected boolean isGlobalFeature() {
        return true;
    }

    // Moves a token stored in the old config field over to the secrets store
    @EventHandler(phase = Phase.POST)
    public void onPersistInit(PersistentInitializeEvent event) {
        // A blank legacy value is not copied, so an existing secret is never overwritten with
        // nothing. The legacy field is removed either way.
        if (!this.oldField.get().isBlank()) this.developerToken.set(this.oldField.get());
        DataManagers.CONFIG.remove(this.oldField);
    }

    private static WynncraftAPIConfiguration getInstance() {
        return Configuration.getInstance(WynncraftAPIConfiguration.class);
    }

    /**
     * Blank means empty or whitespace only, so a stored token of "   " yields Optional.empty() and
     * callers never receive an unusable value.
     */
    public static Optional<String> getToken() {
        String token = WynncraftAPIConfiguration.getInstance().developerToken.get();
        if (token.isBlank()) {
            return Optional.empty();
        }

        return Optional.of(token);
    }

    public static boolean invalidWarn() {
        return WynncraftAPIConfiguration.getInstance().invalidTokenWarn.get();
    }
}
