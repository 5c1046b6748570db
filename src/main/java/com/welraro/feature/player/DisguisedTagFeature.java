/*
 * Replaces how a disguised player's text display is drawn, showing instead that player's name tag
 * and title lines from the player nametag feature. A render handler picks out text containing the
 * disguised marker and resolves it through an expiring cache. The cache's fetch function builds a
 * PlayerNametagFeature key from the first word of the text and takes the matching entry out of
 * that feature's badgeNameCache. The cache is cleared whenever either setting changes or the
 * feature is enabled, disabled or initialized, because the fetched keys depend on those values.
 */
package com.welraro.feature.player;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;

import java.util.List;

import net.minecraft.class_11785;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_8113;

public class DisguisedTagFeature extends Feature {
	/**
	 * Matched case-sensitively against the whole rendered string, independent of the configurable
	 * content below.
	 */
	private static final String DISGUISED_TAG = "Disguised";
	// Vertical spacing between nametag lines
	private static final float TAG_SPACE = 10F;

	public final FeatureBooleanConfig hideDisguisedTag = createBoolConfig("hideDisguisedTag", false)
			.modify(m -> m.onSuccessfulSet((v, p) -> clearCache()))
			.setDisplayName("Hide Disguised Tag")
			.setDescription("Hide the suffix tag of disguised players' nametag");
	private final Config<String> disguisedTagContent = createConfig("disguisedTagContent", "disguised")
			.modify(m -> m.setting(s -> s.maxSize(30)).onSuccessfulSet((v, p) -> clearCache()))
			.setDisplayName("Disguised Tag Content")
			.setDescription("Customize the content of disguised tag");

	public DisguisedTagFeature(Feature parent) {
		super("Disguised Tag",
				"Modifications for disguised player nametag, inherits features from Player Nametag", true, parent);
		this.addAuthors("AuthorTwo");
		this.alwaysListen();
	}

	/**
	 * Falls back to the lowercase default while the feature does not function, so callers get a
	 * value whether or not it is enabled.
	 */
	public static String getDisguisedTagContent() {
		DisguisedTagFeature instance = getInstance(DisguisedTagFeature.class);

		if (!instance.shouldFunction()) {
			return "disguised";
		}

		return getInstance(DisguisedTagFeature.class).disguisedTagContent.get();
	}

	final CacheMap<net.minecraft.class_2561, PlayerNametagFeature.NameTags> disguiseCache =
			CacheMap.<class_2561, PlayerNametagFeature.NameTags>of("disguisedCache", CacheType.EXPIRE)
			.fetchFunction(text -> {
				// Only the first space-separated word, with its color prefix removed, is used as
				// the player name.
				String playerName = GeneralUtils.removeColorPrefix(text.getString().split(" ")[0]);
				MinecraftPlayer player = MinecraftPlayer.of(playerName);
				String uuid = player.getUuidAsString();

				// A null result means there is no entry, and the render handler then leaves the
				// text untouched.
				if (uuid == null) {
					return null;
				}

				// Both booleans are read from the settings at fetch time, which is why any setting
				// change clears this cache.
				PlayerNametagFeature.Key key = new PlayerNametagFeature.Key(uuid, net.minecraft.class_2561.method_30163(playerName), shouldFunction(), !hideDisguisedTag.shouldFunction());
				PlayerNametagFeature.NameTags tags = PlayerNametagFeature.getInstance().badgeNameCache.get(key);
				// Removing the entry from badgeNameCache leaves it held only here. Entries here
				// expire after 120 seconds, and the cache holds at most 300.
				PlayerNametagFeature.getInstance().badgeNameCache.remove(key);

				return tags;
			})
			.expire(120_000L)
			.maxSize(300);

	private void clearCache() {
		this.disguiseCache.clear();
	}

	@Override
	protected void onEnable() {
		super.onEnable();

		this.clearCache();
	}
	@Override
	protected void onDisable() {
		super.onDisable();

		this.clearCache();
	}

	@Override
	protected void onInitialized() {
		this.clearCache();
	}

	@EventHandler(phase = Phase.PRE)
	public void onRenderTextDisplay(TextDisplaySubmitTextEvent event) {
		class_8113.class_8123 data = event.getEntity();
		net.minecraft.class_2561 text = data.method_48915();
		class_8113.class_8123.class_8230 renderState = data.method_49784();

		// Only text that contains the marker and has exactly one entry in the cached info's
		// comp_1247 list is handled.
		if (renderState != null && text.getString().contains(DISGUISED_TAG) && event.getCachedInfo().comp_1247().size() == 1) {
			PlayerNametagFeature.NameTags tags = this.disguiseCache.getForce(text);
			if (tags == null) return;	// Only applies to names

			class_11785 orderedCollector = event.getCollector();
			class_4587 stack = event.getPose();
			class_327 font = McUtils.getTextRenderer();

			List<net.minecraft.class_2561> titles = tags.titles();
			// Each line is centered within cachedWidth: its x is half of cachedWidth minus the
			// line's own width.
			int cachedWidth = event.getCachedInfo().comp_1248();

			float offset = 0;
			// Each line is centered on its own
			// Name tag
			net.minecraft.class_2561 tag = tags.nameTag();
			orderedCollector.method_73478(stack, ((cachedWidth - font.method_27525(tag)) / 2f), offset, tag.method_30937(), event.isSeeThrough(), event.getDisplayMode(), event.getColor(), event.getBackgroundColor(), event.getLight(), event.getOverlay());
			// The name tag sits at offset 0, and the titles start one TAG_SPACE below it.
			offset += TAG_SPACE;

			// Titles
			if (!titles.isEmpty()) {
				float titleScale = PlayerNametagFeature.getInstance().titleScale.get().floatValue();
				stack.method_22903();
				stack.method_22905(titleScale, titleScale, titleScale);
				for (net.minecraft.class_2561 title : tags.titles()) {
					// Both coordinates are divided by titleScale because they are given inside the
					// scaled pose. With a scale of 0.5 and an offset of 10, y is 20 before
					// scaling, which places the title at 10, and the next title moves down by 5.
					orderedCollector.method_73478(stack, (cachedWidth / titleScale - font.method_27525(title)) / 2f, offset / titleScale, title.method_30937(), event.isSeeThrough(), event.getDisplayMode(), event.getColor(), event.getBackgroundColor(), event.getLight(), event.getOverlay());
					offset += TAG_SPACE * titleScale;
				}
				stack.method_22909();
			}

			// Skip the default text rendering
			event.cancel();
		}
	}
}
