/*
 * Draws a trade-market price, read from the item's lore, on item slots as one or two text lines
 * with currency textures. drawSlot parses the slot's stack through ItemPrice.fromStack, skips
 * items with no price or a total under priceThreshold, and passes the rest to renderPriceTag.
 * ItemPrice parses the price line into a total and per-currency amounts and builds a left and a
 * right HybridTextLine, while PriceStyle selects which lines and which form of the price are
 * drawn. renderPriceTag also reads ItemOverlayFeature's toggles so the price can share the slot
 * with that feature's text unless override is set.
 */
package com.welraro.feature.item;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public class TradeMarketPriceOverlayFeature extends Feature {
    /**
     * Textures appended after each amount by getLines and the add methods.
     */
    public static class_2960 emeraldSprite = class_2960.method_60655("", "textures/wynncraft/item/emerald.png");
    public static class_2960 emeraldBlockSprite = class_2960.method_60655("", "textures/wynncraft/item/eb.png");
    public static class_2960 liquidEmeraldSprite = class_2960.method_60655("", "textures/wynncraft/item/le.png");
    public static class_2960 stxSprite = class_2960.method_60655("", "textures/wynncraft/item/stx.png");

    public final FeatureBooleanConfig override;
    public final FixedValueConfig<PriceStyle> priceStyle;
    public final Config<Integer> priceThreshold;

    public TradeMarketPriceOverlayFeature(Feature parent) {
        super("Trade Market Price Overlay", "Price overlay on items for Trade Market", false, parent);
        this.addAuthors("SampleAuthor");

        override = createBoolConfig("override", true)
                .setDisplayName("Override Item Overlay")
                .setDescription("Cancels other item text overlay and only render the price");
        priceStyle = this.<PriceStyle>createFixedValueConfig("style", PriceStyle.DEFAULT)
                .setDisplayName("Style")
                .setDescription("Style of displaying the price overlay");
        // Compared with the total in emeralds: the default 0 draws every priced item, and the
        // setting editor steps by 4096.
        priceThreshold = this.createConfig("priceThreshold", 0)
                .modify(m -> m.min(0))
                .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(4096))
                .setDisplayName("Price Threshold")
                .setDescription("Minimum cost of an item for the item price overlay to render");
    }

    /**
     * Called once per slot along with whether the slot's middle is occupied. It returns without
     * drawing when the feature is off, the lore has no parseable price, or the total is below the
     * threshold; for example, a threshold of 4096 skips an item priced at 4095.
     */
    void drawSlot(class_1735 slot, class_332 context, boolean middleOccupied) {
        if (!shouldFunction()) return;

        ItemPrice price = ItemPrice.fromStack(slot.method_7677());
        if (price == null) return;
        if (price.getTotalPrice() < priceThreshold.get()) return;

        renderPriceTag(context, McUtils.getMinecraft().field_1772, slot, price, middleOccupied);
    }

    private void renderPriceTag(class_332 context, class_327 textRenderer,
                                class_1735 slot, ItemPrice itemPrice, boolean occupied) {
        // FULL builds the total alone in the left line; the other styles build currency groups,
        // and the branches below decide whether the right line is drawn.
        Pair<HybridTextLine, HybridTextLine> lines = itemPrice.getLines(isPriceStyle(PriceStyle.FULL));

        ItemOverlayFeature itemOlFeature = getInstance(ItemOverlayFeature.class);
        boolean itemOlTextEnabled = false;
        // Without an ItemOverlayFeature instance the item text counts as disabled, and the price
        // takes the full layout in the else branch.
        if (itemOlFeature != null) {
            itemOlTextEnabled = itemOlFeature.itemName.shouldFunction() || itemOlFeature.oaText.shouldFunction();
        }

        // The price shares the slot only when override is off and the other overlay is drawing
        // text, and it then uses smaller scales. An occupied middle limits it to the left line;
        // otherwise DETAIL draws both lines and the other styles draw one.
        if (!override.get() && itemOlTextEnabled) {
            if (!occupied) {
                if (isPriceStyle(PriceStyle.DETAIL)) {
                    ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                            lines.getLeft(), true, 3, 0.7f);
                    ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                            lines.getRight(), true, 8, 0.5f);
                } else {
                    ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                            lines.getLeft(), true, 5, 0.7f);
                }
            } else {
                ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                        lines.getLeft(), true, 3, 0.7f);
            }
        } else {
            // Own layout: the left line at scale 0.83, with a different numeric argument for
            // DETAIL than for the other styles, plus the right line only for DETAIL.
            ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                    lines.getLeft(), true, isPriceStyle(PriceStyle.DETAIL) ? 5 : 7, 0.83f);
            if (isPriceStyle(PriceStyle.DETAIL)) {
                ItemOverlayFeature.renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                        lines.getRight(), true, 11, 0.65f);
            }
        }
    }

    private boolean isPriceStyle(PriceStyle style) {
        return priceStyle.get().equals(style);
    }

    /**
     * A parsed price whose fields are set once through the constructor and then only read by the
     * add methods, getLines and the getters.
     */
    public static class ItemPrice {
        // Total price in emeralds
        private final int totalPrice;

        private final int stx;
        private final int liquidEmerald;
        private final int emeraldBlock;
        private final int emerald;

        private static final String priceTopLine = "Price:";
        private static final String pricePrefix = "";

        ItemPrice(int totalPrice, int stx, int liquidEmerald, int emeraldBlock, int emerald) {
            this.totalPrice = totalPrice;
            this.stx = stx;
            this.liquidEmerald = liquidEmerald;
            this.emeraldBlock = emeraldBlock;
            this.emerald = emerald;
        }

        /**
         * Returns null for a stack without lore, or whose lore has no line after one containing
         * the header. Only the first line after the first header is parsed, and its result is
         * returned at once, which is null when the pattern does not match.
         */
        @Nullable
        public static ItemPrice fromStack(class_1799 stack) {
            List<class_2561> lore = TextUtils.getLore(stack);
            if (lore == null) return null;

            // The price is on the line right after the price header
            boolean topFound = false;
            for (class_2561 line : lore) {
                if (topFound) {
                    return fromString(GeneralUtils.removeColorPrefix(line.getString().replace("", "")));
                }
                if (line.getString().contains(priceTopLine)) {
                    topFound = true;
                }
            }
            return null;
        }

        private static ItemPrice fromString(String input) {
            // Matches anywhere in the line; for example, "2 x 4,160² (1LE 4EB)" yields count 2,
            // total 4160, liquid 1 and block 4, with stx and emerald absent. Commas are removed
            // only from the total, and the breakdown groups accept digits alone in the fixed order
            // stx, LE, EB, ².
            Pattern pattern = Pattern.compile("(?:(?<count>[\\d,]+) x )?(?<totalPrice>[\\d,]+)²(?: \\((?:(?<stx>\\d+)stx ?)?(?:(?<liquid>\\d+)LE ?)?(?:(?<block>\\d+)EB ?)?(?:(?<emerald>\\d+)²)?\\))?");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                // Optional groups that did not match come back as null and are passed to
                // parseIntSafe with a fallback of 1 for count and 0 for each currency.
                int count = GeneralUtils.parseIntSafe(matcher.group("count"), 1);
                int totalPrice = GeneralUtils.parseIntSafe(matcher.group("totalPrice").replace(",", ""), 0);
                int stx = GeneralUtils.parseIntSafe(matcher.group("stx"), 0);
                int liquid = GeneralUtils.parseIntSafe(matcher.group("liquid"), 0);
                int block = GeneralUtils.parseIntSafe(matcher.group("block"), 0);
                int emerald = GeneralUtils.parseIntSafe(matcher.group("emerald"), 0);

                return new ItemPrice(totalPrice, stx, liquid, block, emerald);
            }
            return null;
        }

        /**
         * Writes the amount into the first blank line of the pair and does nothing when the amount
         * is zero or both lines are filled; the other three add methods follow the same rule.
         */
        public void addStx(Pair<HybridTextLine, HybridTextLine> line) {
            if (stx > 0) {
                if (line.getLeft().isBlank()) {
                    line.getLeft().addText("" + stx).addTexture(stxSprite);
                } else if (line.getRight().isBlank()) {
                    line.getRight().addText("" + stx).addTexture(stxSprite);
                }
            }
        }

        public void addLiquidEmerald(Pair<HybridTextLine, HybridTextLine> line) {
            if (liquidEmerald > 0) {
                if (line.getLeft().isBlank()) {
                    line.getLeft().addText("" + liquidEmerald).addTexture(liquidEmeraldSprite);
                } else if (line.getRight().isBlank()) {
                    line.getRight().addText("" + liquidEmerald).addTexture(liquidEmeraldSprite);
                }
            }
        }

        public void addEmeraldBlock(Pair<HybridTextLine, HybridTextLine> line) {
            if (emeraldBlock > 0) {
                if (line.getLeft().isBlank()) {
                    line.getLeft().addText("" + emeraldBlock).addTexture(emeraldBlockSprite);
                } else if (line.getRight().isBlank()) {
                    line.getRight().addText("" + emeraldBlock).addTexture(emeraldBlockSprite);
                }
            }
        }

        public void addEmerald(Pair<HybridTextLine, HybridTextLine> line) {
            if (emerald > 0) {
                if (line.getLeft().isBlank()) {
                    line.getLeft().addText("" + emerald).addTexture(emeraldSprite);
                } else if (line.getRight().isBlank()) {
                    line.getRight().addText("" + emerald).addTexture(emeraldSprite);
                }
            }
        }

        /**
         * Creates fresh lines on every call. Non-full mode calls the add methods from the largest
         * currency down, so left gets the first nonzero group and right the second: 0 stx, 2 LE, 0
         * EB and 5 emeralds give left 2 with the LE texture and right 5 with the emerald texture,
         * and any third group is dropped.
         */
        public Pair<HybridTextLine, HybridTextLine> getLines(boolean fullPrice) {
            HybridTextLine left = HybridTextLine.newLine();
            HybridTextLine right = HybridTextLine.newLine();
            Pair<HybridTextLine, HybridTextLine> lines = Pair.of(left, right);

            if (fullPrice) {
                left.addText("" + totalPrice).addTexture(emeraldSprite);
            } else {
                addStx(lines);
                addLiquidEmerald(lines);
                addEmeraldBlock(lines);
                addEmerald(lines);
            }
            return lines;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public int getStx() {
            return stx;
        }

        public int getLiquidEmerald() {
            return liquidEmerald;
        }

        public int getEmeraldBlock() {
            return emeraldBlock;
        }

        public int getEmerald() {
            return emerald;
        }
    }

    /**
     * Choices for the style config; getName and getDescription supply each constant's label and
     * explanation to the fixed-value config.
     */
    public enum PriceStyle implements FixedValueConfig.FixedValueEnum<PriceStyle> {
        DEFAULT("Short Price", "Only the amount of the largest currency group of the price"),
        DETAIL("Detailed Price", "First and second largest currency group of the price"),
        FULL("Full Price", "Full price in emeralds");

        private final String name;
        private final String description;

        PriceStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return this.description;
        }
    }
}
