/*
 * Two events about player entries. AddPlayer carries a GameProfile, and UpdateName carries a UUID
 * with a class_2561 display name.
 */
package com.welraro.mixin.events;

import com.mojang.authlib.GameProfile;
import com.welraro.core.event.Event;

import java.util.UUID;

import net.minecraft.class_2561;

public final class PlayerInfoEvents {

	private PlayerInfoEvents() {}

	public static class AddPlayer extends Event {

		private final GameProfile profile;

		public AddPlayer(GameProfile profile) {
			this.profile = profile;
		}

		public GameProfile getProfile() {
			return this.profile;
		}

	}

	public static class UpdateName extends Event {

		/**
		 * Identifies the entry by UUID alone; this event holds no profile object, so pairing it
		 * with an AddPlayer profile is up to the listener.
		 */
		private final UUID profileId;
		private final class_2561 displayName;

		public UpdateName(UUID profileId, class_2561 displayName) {
			this.profileId = profileId;
			this.displayName = displayName;
		}

		public UUID getProfileId() {
			return this.profileId;
		}

		public class_2561 getDisplayName() {
			return this.displayName;
		}

	}

}
