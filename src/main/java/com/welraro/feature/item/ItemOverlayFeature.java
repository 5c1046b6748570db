/*
 * Draws extra overlays on item stacks that WynncraftItemUtils.isWynnItem accepts, in container
 * slots and the hotbar. Before the item is drawn it can add an overall-colour background shade;
 * after the item it can add a truncated name, an overall tag and a corner label texture. Slot and
 * hotbar events both feed the same pre and post helpers, which check the config toggles, the
 * field_8162 item and the trade-market-only option. In a trade-market screen, the slot post
 * handler hands its result to the price overlay feature, and that feature's override can suppress
 * the name and overall overlays. The static text helpers chain down to one that scales the pose
 * matrix and draws a HybridTextLine.
 */
package com.welraro.feature.item;

import com.welraro.Welraro;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.RenderHotbarItemEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.screen.ScreenType;

import net.minecraft.class_10799;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public class ItemOverlayFeature extends Feature {
	/**
	 * A 16x16 texture, tinted with the overall colour by renderItemTextureOverlay to form the
	 * top-right label.
	 */
	public static final class_2960 ITEM_LABEL_TEXTURE = class_2960.method_60655("welraro", "textures/misc/top_right_item_overlay.png");

	public final FeatureBooleanConfig hotbar;
	public final FeatureBooleanConfig tmOnly;
	public final FeatureBooleanConfig itemName;
	public final Config<Integer> itemNameLength;
	public final FeatureBooleanConfig oaText;
	public final FeatureBooleanConfig oaBackground;
	public final Config<Integer> backgroundOpacity;
	public final FeatureBooleanConfig oaLabel;

	public ItemOverlayFeature() {
		super("Item Overlay", "Item overlays for Wynncraft items", false, ConfigCategories.UI);
		addAuthors("Mod Developer");

		presetEnabledFrom(ConfigPreset.ADVANCED);

		hotbar = createBoolConfig("hotbar", true)
				.setDisplayName("Hotbar")
				.setDescription("Renders overlays for hotbar HUD");

		tmOnly = createBoolConfig("tmOnly", false)
				.setDisplayName("Trade Market Only")
				.setDescription("Only renders overlays when in a Trade Market menu");

		createTitle("Overlays");

		itemName = createBoolConfig("customName", false)
				.setDisplayName("Item Name")
				.setDescription("Renders item name overlays for Wynncraft items");

		// Clamped to 1–15 characters; renderItemName uses it as the cut-off when it truncates the
		// display name.
		itemNameLength = createConfig("itemNameLength", 5).modify(m -> m.min(1).max(15))
				.setDisplayName("Max Length")
				.setDescription("Maximum length before cutting off characters for rendering item name overlay");

		oaText = createBoolConfig("oaText", true)
				.setDisplayName("Overall Tag")
				.setDescription("Renders item overall percentage tag overlays for Wynncraft items");

		oaBackground = createBoolConfig("oaBackground", false)
				.setDisplayName("Overall Background")
				.setDescription("Renders item overall percentage background color overlays for Wynncraft items");

		// Becomes the alpha byte of the background shade through ColorUtils.addAlpha, so 0 is
		// invisible and 255 is opaque; the slider steps by 5.
		backgroundOpacity = createConfig("backgroundOpacity", 95).modify(m -> m.min(0).max(255))
				.modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(5))
				.setDisplayName("Background Opacity")
				.setDescription("Opacity for overall background, 0 - 255");

		oaLabel = createBoolConfig("oaLabel", false)
				.setDisplayName("Overall Label")
				.setDescription("Renders item overall percentage labels on the item's top right for Wynncraft items");
	}

	@EventHandler(phase = Phase.PRE)
	public void onDrawSlotPre(ContainerEvents.DrawSlot event) {
		class_1735 slot = event.getSlot();
		if (!slot.method_7681()) return;

		onRenderItemPre(event.getContext(), slot.method_7677(), slot.field_7873, slot.field_7872, false);
	}

	@EventHandler(phase = Phase.POST)
	public void onDrawSlotPost(ContainerEvents.DrawSlot event) {
		class_1735 slot = event.getSlot();
		if (!slot.method_7681()) return;

		class_332 context = event.getContext();

		// This is true only when the item name was drawn, so the price overlay can avoid the
		// middle text row.
		boolean middleOccupied = onRenderItemPost(context, slot.method_7677(), slot.field_7873, slot.field_7872, false);

		// The price overlay runs after this feature's own post overlays, even when the helper
		// returned early, so it is drawn on top.
		if (Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET)) {
			getInstance(TradeMarketPriceOverlayFeature.class).drawSlot(slot, context, middleOccupied);
		}
	}

	@EventHandler(phase = Phase.PRE)
	public void onRenderHotbarPre(RenderHotbarItemEvent event) {
		// The same toggle gates the post handler, so the hotbar gets either both phases or
		// neither.
		if (!hotbar.get()) return;

		onRenderItemPre(event.getContext(), event.getStack(), event.getX(), event.getY(), true);
	}

	@EventHandler(phase = Phase.POST)
	public void onRenderHotbarPost(RenderHotbarItemEvent event) {
		if (!hotbar.get()) return;

		onRenderItemPost(event.getContext(), event.getStack(), event.getX(), event.getY(), true);
	}

	private void onRenderItemPre(class_332 context, class_1799 stack, int x, int y, boolean hotbar) {
		// The background is drawn in the PRE phase so that the item, drawn between the pre and
		// post events, covers the shade.
		if (!oaBackground.shouldFunction() || class_1802.field_8162.equals(stack.method_7909())) return;

		boolean openedTM = Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET);
		if (tmOnly.shouldFunction() && !openedTM) return;

		boolean isWynnItem = WynncraftItemUtils.isWynnItem(stack);
		if (isWynnItem) {
			// Only the background flag is set here; the tag and label come later from
			// onRenderItemPost.
			renderItemOverall(context, stack, x, y, McUtils.getTextRenderer(), false, false, oaBackground.get());
		}
	}
	private boolean onRenderItemPost(class_332 context, class_1799 stack, int x, int y, boolean hotbar) {
		// Returning false here tells the slot handler that the middle row is free.
		if (class_1802.field_8162.equals(stack.method_7909())) return false;

		boolean openedTM = Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET);
		if (tmOnly.shouldFunction() && !openedTM) return false;

		class_327 textRenderer = class_310.method_1551().field_1772;

		TradeMarketPriceOverlayFeature tmOlFeature = getInstance(TradeMarketPriceOverlayFeature.class);
		// is in TM + price overlay feature active
		boolean tmOverlay = openedTM && tmOlFeature.shouldFunction();

		// The TM overlay overrides only when it is active and its own override option is on; in
		// that case neither the name nor the overall tag or label is drawn.
		boolean overridden = tmOverlay && tmOlFeature.override.get();
		boolean middleOccupied = false;

		boolean isWynnItem = WynncraftItemUtils.isWynnItem(stack);
		// render custom item name unless the TM overlay overrides it
		if (isWynnItem && (!overridden) && itemName.shouldFunction()) {
			renderItemName(context, stack, x, y, textRenderer, tmOverlay);
			middleOccupied = true;
		}
		// render overall tags and label overlays
		if (!overridden && isWynnItem) {
			// The background flag is passed as false because onRenderItemPre has already drawn the
			// shade.
			renderItemOverall(context, stack, x, y, textRenderer, oaText.shouldFunction(), oaLabel.shouldFunction(), false);
		}

		return middleOccupied;
	}

	private void renderItemName(class_332 context, class_1799 stack, int x, int y, class_327 textRenderer, boolean tmEnabled) {
		// remove id icon and truncate name
		class_2561 itemName = stack.method_7964();

		// Drops any component that contains the marker character, then cuts the result to
		// itemNameLength; the text goes at the top edge at 0.6 scale, one pixel lower in the trade
		// market (offset 8 instead of 7).
		class_2561 text = TextUtils.maxLength(TextUtils.removeComponentIfContain(itemName, "\u2b21"), itemNameLength.get());

		// if TM, special offset for the price overlay
		renderItemTextOverlay(context, textRenderer, x, y, text, true, tmEnabled ? 8 : 7, 0.6f);
	}

	private void renderItemOverall(class_332 context, class_1799 stack, int x, int y, class_327 textRenderer, boolean text, boolean label, boolean bgOverlay) {
		// Returns before the cache lookup when no overlay was requested.
		if (!(text || label || bgOverlay)) return;

		// An empty cache result becomes null, and nothing is drawn for that stack.
		CachedWynnItem data = CachedWynnItem.fromItem(stack, true).orElse(null);
		if (data == null) return;

		// set item overall
		class_2561 overallTag = data.getOverallTag();
		// Without an overall tag, none of the three overlays is drawn, including the background
		// and label that only need the colour.
		if (overallTag == null) return;
		int overallColor = data.getOverallColor();

		// render
		if (text) renderItemTextOverlay(context, textRenderer, x, y, overallTag, false, 0, 0.55f);
		if (bgOverlay) renderItemBackgroundColorOverlay(context, x, y, overallColor);
		if (label) renderItemTextureOverlay(context, x, y, overallColor);
	}

	/**
	 * Renders item overlay texts on vanilla item positions
	 *
	 * @param top      <li> true - top, false - bottom </li>
	 * @param offset   <li> offset from the top or bottom edge </li>
	 * @param maxScale <li> max size for scale, 0.6f = 60% </li>
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, class_2561 text, boolean top, int offset, float maxScale) {
		// Wraps the single text component in a new HybridTextLine so that every overload shares
		// one layout path.
		renderItemTextOverlay(context, textRenderer, x, y, HybridTextLine.newLine().addText(text), top, offset, maxScale);
	}

	/**
	 * Renders item overlay texts on vanilla item positions
	 *
	 * @param top      <li> true - top, false - bottom </li>
	 * @param offset   <li> offset from the top or bottom edge </li>
	 * @param maxScale <li> max size for scale, 0.6f = 60% </li>
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, HybridTextLine line, boolean top, int offset, float maxScale) {
		// The default maxWidth of 16 matches the 16-pixel slot, so text wider than a slot is
		// shrunk to fit.
		renderItemTextOverlay(context, textRenderer, x, y, line, top, offset, maxScale, 16);
	}

	/**
	 * Renders item overlay texts on vanilla item positions
	 *
	 * @param top      <li> true - top, false - bottom </li>
	 * @param offset   <li> offset from the top or bottom edge </li>
	 * @param maxScale <li> max size for scale, 0.6f = 60% </li>
	 * @param maxWidth For scaling down the text.
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, HybridTextLine line, boolean top, int offset, float maxScale, float maxWidth) {
		int fullWidth = line.getWidth();
		int fontHeight = 7;
		// The scale is the smaller of maxScale and the fit-to-width ratio. For example, a 40-wide
		// line with maxScale 0.55 gets 16/40 = 0.4, while a 10-wide line gets min(0.55, 1) = 0.55.
		float scale = Math.min(maxScale, fullWidth > maxWidth ? maxWidth / fullWidth : 1);
		float scaledFontHeight = fontHeight * scale;

		// x + 8 is the slot centre; half the scaled width is subtracted, and the result is divided
		// by scale because the matrix is scaled before drawing. For x=100, width 10 and scale 0.5:
		// (108 - 2.5) / 0.5 = 211, which lands at 105.5 on screen and centres at 108.
		float renderX = (x + 8 - ((fullWidth * scale) / 2)) / scale;
		// For the bottom edge, the scaled font height is subtracted from the slot bottom. With
		// y=50, scale 0.5 and offset 0, this gives (66 - 3.5) / 0.5 = 125. The int cast truncates
		// any fraction.
		float renderY = (top ? y + offset : y + 16 - scaledFontHeight - offset) / scale;

		renderItemTextOverlay(context, textRenderer, (int) renderX, (int) renderY, line, scale);
	}

	/**
	 * Renders item overlay texts on custom positions.
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, int yOffset, class_2561 text, float scale) {
		renderItemTextOverlay(context, textRenderer, x, y, yOffset, HybridTextLine.newLine().addText(text), scale);
	}

	/**
	 * Renders item overlay texts on custom positions.
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, int yOffset, HybridTextLine line, float scale) {
		// The caller places this text freely: only the horizontal centring and the yOffset are
		// applied, with no edge anchoring and no fit-to-width scaling.
		y += yOffset;
		int fullWidth = line.getWidth();

		float renderX = (x + 8 - ((fullWidth * scale) / 2)) / scale;
		float renderY = y / scale;

		renderItemTextOverlay(context, textRenderer, (int) renderX, (int) renderY, line, scale);
	}

	/**
	 * Renders item overlay texts at the given position with the given scale.
	 */
	public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, HybridTextLine line, float scale) {
		Matrix3x2fStack matrices = context.method_51448();
		// Pushing here and popping after the render keeps the scale from affecting later drawing
		// in the same context.
		matrices.pushMatrix();
		context.method_71048();
		matrices.scale(scale, scale);

		line.moveInitialPos(x, y)
				.render(context, textRenderer, -1);
		matrices.popMatrix();
	}

	public void renderItemBackgroundColorOverlay(class_332 context, int x, int y, int color) {
		// The colour's alpha is replaced with the configured opacity before tinting.
		color = ColorUtils.addAlpha(color, backgroundOpacity.get());
		int dim = 16;
		// The tinted CIRCLE_SHADE texture is stretched over the whole 16x16 slot at the item's
		// origin.
		context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE, x, y, 0, 0, dim, dim, dim, dim, color);

	}

	public static void renderItemTextureOverlay(class_332 context, int x, int y, int color) {
		Matrix3x2fStack matrices = context.method_51448();
		matrices.pushMatrix();
		context.method_71048();
		matrices.translate(0, 0);

		// The label always draws fully opaque, whatever alpha the colour had.
		color = ColorUtils.addAlpha(color, 255);

		// When COMPAT.isUsingWynntils() is false, the label moves one pixel right and one pixel
		// up.
		if (!Welraro.COMPAT.isUsingWynntils()) {
			x++; y--;
		}

		int length = 16;
		context.method_25291(class_10799.field_56883, ITEM_LABEL_TEXTURE, x, y, 0, 0, length, length, length, length, color);

		matrices.popMatrix();
	}
}
