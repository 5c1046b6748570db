/*
 * Mutable player profile whose Lombok @Data generates getters, setters, equals, hashCode and
 * toString. @Accessors(chain = true) makes each setter return this, so calls can be chained.
 * Title, gathering and raids are marked nullable, so callers should check them before use.
 */
package com.welraro.service.vision.api.player.dto;

import java.time.ZonedDateTime;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;
import org.jetbrains.annotations.Nullable;

@Data
@Accessors(chain = true)
public class VisionUserData {

	private ZonedDateTime firstJoin;
	private ZonedDateTime lastOnline;
	private String username;
	private int playtime;
	private boolean online;
	private VisionUserData.Rank rank;
	private VisionUserData.Star star;
	private @Nullable VisionUserData.Title title;
	private String version;
	private @Nullable VisionGatheringData gathering;
	private @Nullable VisionRaidData raids;
	private VisionUserData.Settings settings;

	@Data
	@Accessors(chain = true)
	public static class Rank {
		private String name;
		private String description;
		private int color;
	}

	@Data
	@Accessors(chain = true)
	public static class Star {
		private String text;
		private int color;
		private boolean custom;
	}

	@Data
	@Accessors(chain = true)
	public static class Title {
		private String text;
		private int color;

		/**
		 * Lombok keeps these hand-written methods. Equality uses only text and color, matching
		 * hashCode, and a null argument or a different runtime class gives false.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null && getClass() == o.getClass()) {
				Title title = (Title) o;
				return color == title.color && Objects.equals(text, title.text);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return Objects.hash(text, color);
		}
	}

	@Data
	@Accessors(chain = true)
	public static class Settings {
		private boolean sharingRaid;
		private boolean sharingGathering;
		private boolean usingRaidStreak;
	}

}
