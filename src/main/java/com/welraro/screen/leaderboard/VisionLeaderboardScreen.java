/*
 * Builds a screen where the user picks one LeaderboardType and sees its rankings in a container
 * widget. Picking a type makes LeaderboardWidget.select drop the old contents, show a loading
 * label and fetch data from VisionLeaderboardCache on a background thread. The result is handed
 * back through field_22787.execute, which swaps the label for an error message or a
 * LeaderboardList of LeaderboardEntry rows. On each frame the widget asks the list which row is
 * under the mouse and keeps it as lastHoveredEntry. That row drives a larger skin widget in the
 * left margin and an info block in the right margin, or a tooltip when there is no room. Each row
 * loads its player skin asynchronously and draws its rank, a face or full model, the name and the
 * value.
 */
package com.welraro.screen.leaderboard;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardCache;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardData;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardEntry;
import com.welraro.util.player.PlayerUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextureNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_6382;
import net.minecraft.class_7532;
import net.minecraft.class_7842;
import net.minecraft.class_7920;
import net.minecraft.class_8685;
import net.minecraft.class_8765;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * The two models are built once per screen and read by every LeaderboardEntry through the
 * outer-class reference.
 */
public class VisionLeaderboardScreen extends SimpleSelectionScreen<LeaderboardType> {

    private LeaderboardWidget leaderboard;
    /**
     * Built from field_27577 with the flag false; a first-place row uses it when its skin's
     * comp_1629 is not field_41122.
     */
    final class_591 wideModel;
    /**
     * Built from field_27581 with the flag true; a first-place row uses it when its skin's
     * comp_1629 equals field_41122.
     */
    final class_591 slimModel;

    /**
     * With null nothing is preselected, and onSelect returns early for a null item.
     */
    public VisionLeaderboardScreen() {
        this(null);
    }

    public VisionLeaderboardScreen(@Nullable LeaderboardType lb) {
        super(HybridTextLine.newLine()
                              .addTexture(Constants.Texture.WELRARO)
                              .addSpace()
                              .addText("Welraro Leaderboards"),
                lb
        );
        class_5599 entityModels = field_22787.method_31974();
        this.wideModel = new class_591(entityModels.method_32072(class_5602.field_27577), false);
        this.slimModel = new class_591(entityModels.method_32072(class_5602.field_27581), true);
    }

    @Override
    protected void onInit() {
        // The returned widget is kept so onSelect can forward choices to it, so onInit must have
        // run before any non-null selection arrives.
        leaderboard = method_37063(new LeaderboardWidget(
                this,
                field_22787,
                displayStartX(),
                displayStartY(),
                displayWidth(),
                displayHeight()
        ));
    }

    @Override
    protected void onSelect(@Nullable LeaderboardType item) {
        if (item == null) return;
        leaderboard.select(item);
    }

    @Override
    protected Collection<Selectable> getSelectables() {
        // Builds one Selectable per enum constant in declaration order, reading each title
        // supplier once here.
        return Arrays.stream(LeaderboardType.values())
                .map(lb -> new Selectable(lb, lb.getTitle().get()))
                .toList();
    }

    private class LeaderboardWidget extends AbstractContainerWidget {
        /**
         * Shared with LeaderboardEntry as the row width; half of the width left over is the margin
         * on each side.
         */
        public static final int ENTRY_WIDTH = 260;
        /**
         * Returned by method_25396 and rebuilt on every select; it holds the loading or error
         * label, the LeaderboardList and at most one skin widget.
         */
        private final List<class_364> children = new ArrayList<>();
        private HybridTextLine title;
        /**
         * Both are replaced by select or inside the load callback and read while rendering.
         */
        private volatile CompletableFuture<?> leaderboardFuture;
        private volatile LeaderboardList leaderboard;
        private static final int SKIN_WIDTH = 85;
        private static final int SKIN_HEIGHT = 120;
        private final boolean allowFullSkinRender;
        private static final int MAX_INFO_WIDTH = 140;
        private final boolean rightSideInfo;
        @Nullable
        private LeaderboardEntry lastHoveredEntry;
        @Nullable
        private Supplier<class_8685> lastSkin;
        @Nullable
        private class_8765 skinWidget;

        public LeaderboardWidget(class_437 parent,
                                 class_310 client,
                                 int x,
                                 int y,
                                 int width,
                                 int height) {
            super(parent, client, x, y, width, height, class_2561.method_43473());
            title = HybridTextLine.newLine();

            // Example: width 500 gives (500 - 260) / 2 = 120 per side. That is at least 95, so
            // with height over 130 the full skin shows, but it is under 150, so the info block
            // falls back to a tooltip.
            int space = width - ENTRY_WIDTH;
            space = space / 2;
            allowFullSkinRender = space >= SKIN_WIDTH + 10 && height > SKIN_HEIGHT + 10;
            rightSideInfo = space >= MAX_INFO_WIDTH + 10;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float partialTick) {
            // Children are drawn first, and the info and title are drawn over them.
            // lastHoveredEntry is kept when the mouse leaves the list, so the side panel keeps the
            // last row; isHoveringEntry only gates the tooltip.
            super.method_48579(context, mouseX, mouseY, partialTick);

            boolean isHoveringEntry = false;

            if (leaderboard != null) {
                Optional<LeaderboardEntry> found = leaderboard.getEntryAt(mouseX, mouseY);
                if (found.isPresent()) {
                    lastHoveredEntry = found.get();
                    isHoveringEntry = true;
                }
            }

            if (allowFullSkinRender) {
                updatePlayerSkinWidget();
            }

            renderInfo(context, mouseX, mouseY, isHoveringEntry);

            if (title != null) {
                class_327 font = field_22787.field_1772;
                float scale = 1.75f;
                context.method_51448().pushMatrix();
                context.method_51448().scale(scale);
                // The positions are divided by the scale because the matrix is scaled by 1.75
                // first. For example, x 350 becomes 200 in scaled space and lands back at 350 on
                // screen.
                title.renderCenter(context, font, (int) ((float) method_46426() / scale), (int) ((float) (method_46426() + method_25368()) / scale), (int) ((float) (method_46427() + 5) / scale), -1);
                context.method_51448().popMatrix();
            }

        }

        /**
         * Rebuilds the skin widget only when the hovered row's skin supplier differs from lastSkin
         * by equals. A row whose skin has not loaded yet has a null getter, so the previous widget
         * stays.
         */
        private void updatePlayerSkinWidget() {
            LeaderboardEntry hovered = lastHoveredEntry;
            if (hovered == null) return;
            Supplier<class_8685> skinGetter = hovered.skinGetter;
            if (skinGetter == null || skinGetter.equals(lastSkin)) return;
            lastSkin = skinGetter;

            // Removing the old widget first keeps a single skin widget in children.
            if (skinWidget != null) {
                children.remove(skinWidget);
            }
            skinWidget = new class_8765(
                    SKIN_WIDTH,
                    SKIN_HEIGHT,
                    field_22787.method_31974(),
                    skinGetter
            );
            // Centred in the left margin. With width 500 the x is x + 240 / 4 - 42 = x + 18; with
            // height 300 the y is y + (300 - 120) / 2 = y + 90.
            skinWidget.method_48229(
                    method_46426() + (method_25368() - ENTRY_WIDTH) / 4 - SKIN_WIDTH / 2,
                    method_46427() + (method_25364() - SKIN_HEIGHT) / 2
            );
            children.addFirst(skinWidget);
        }

        /**
         * The block is drawn in place in the right margin only when that margin is wide enough and
         * the block is no wider than 140. Otherwise it is shown as a tooltip at the mouse, and
         * only while a row is actually hovered.
         */
        private void renderInfo(class_332 context, int mouseX, int mouseY, boolean hovering) {
            LeaderboardEntry hovered = lastHoveredEntry;
            if (hovered == null) return;
            TextBlock info = hovered.infoBlock;
            class_327 font = VisionLeaderboardScreen.this.method_64506();
            if (rightSideInfo && hovered.infoWidth <= MAX_INFO_WIDTH) {
                // Centres the block in the right margin. With width 600 the margin quarter is (600
                // - 260) / 4 = 85, and a 120-wide block starts at x + 600 - 85 - 60 = x + 455.
                int startX = method_46426() + (method_25368() - ((method_25368() - ENTRY_WIDTH) / 4)) - hovered.infoWidth / 2;
                int startY = method_46427() + (method_25364() - hovered.infoHeight) / 2;
                info.render(context, startX, startY);
            } else if (hovering) {
                context.method_64038(font, info.getList(), Optional.empty(), mouseX, mouseY);
            }
        }

        private void select(@NotNull LeaderboardType lb) {
            // Cancelling the dependent stage stops its callback from running for a fetch that
            // completes after this point, so an older load does not post into the new selection.
            if (leaderboardFuture != null) {
                leaderboardFuture.cancel(true);
            }
            leaderboard = null;
            lastHoveredEntry = null;
            lastSkin = null;
            skinWidget = null;
            // Clears the old list, labels and skin widget together. skinWidget and lastSkin are
            // nulled so the next skin update builds a fresh widget instead of removing one that is
            // already gone.
            children.clear();

            TextureNode icon = TextureNode.of(
                    lb.getIcon(),
                    12,
                    12
            );

            title = HybridTextLine.newLine()
                    .addNode(icon)
                    .addSpace()
                    .addText(lb.getTitle().get());

            // The label is captured so the callback removes exactly this one.
            class_7842 loading = addCenterString(class_2561.method_43470("Loading..."));

            // The cache lookup runs on CompletableFuture's default async executor. The children
            // changes are posted to field_22787.execute so they run on the client thread, and a
            // null result shows the red error label instead of a list.
            leaderboardFuture = CompletableFuture.supplyAsync(() -> VisionLeaderboardCache.get(lb.getApiName()))
                    .thenAccept(data -> field_22787.execute(() -> {
                        children.remove(loading);
                        if (data == null) {
                            addCenterString(class_2561.method_43470("Error, try again later")
                                    .method_54663(ColorInteger.RED));
                        } else {
                            // The list starts 20 below the top, leaving room for the scaled title,
                            // and is 20 shorter to match. Start 0 and end equal to the entry count
                            // take every entry.
                            LeaderboardList leaderboardList = new LeaderboardList(
                                    field_22787,
                                    field_22758,
                                    field_22759 - 20,
                                    method_46426(),
                                    method_46427() + 20,
                                    30,
                                    lb,
                                    data,
                                    0,
                                    data.getEntries().size()
                            );
                            children.add(leaderboardList);
                            leaderboard = leaderboardList;
                            List<LeaderboardList.Entry> entries = leaderboardList.method_25396();
                            // Preselects the first row so the info and skin appear before the
                            // mouse moves. With no entries the only row is the placeholder, whose
                            // leaderboardEntry is null, so lastHoveredEntry stays null.
                            if (!entries.isEmpty()) {
                                lastHoveredEntry = entries.getFirst().leaderboardEntry;
                            }
                        }
                    }));
        }

        private class_7842 addCenterString(class_2561 string) {
            class_7842 widget = new class_7842(string, field_22793);
            // Centred horizontally by the text width measured with field_22793, with the top of
            // the text on the widget's vertical middle.
            widget.method_48229(
                    method_46426() + (method_25368() - field_22793.method_27525(string)) / 2,
                    method_46427() + method_25364() / 2
            );
            children.add(widget);
            return widget;
        }


        @Override
        public List<? extends class_364> method_25396() {
            return children;
        }
    }

    /**
     * Holds the Entry wrappers and finds which LeaderboardEntry lies under a point.
     */
    private class LeaderboardList extends ParentEntryList<LeaderboardList.Entry> {

        private LeaderboardList(class_310 minecraftClient,
                                int width,
                                int height,
                                int x,
                                int y,
                                int itemHeight,
                                LeaderboardType lb,
                                VisionLeaderboardData data,
                                int start,
                                int end) {
            super(minecraftClient, width, height, x, y, itemHeight);
            List<VisionLeaderboardEntry> entries = data.getEntries();
            // A start at or past the end of the data gives one placeholder row with no
            // LeaderboardEntry, which getEntryAt never reports.
            if (start >= entries.size()) {
                method_25321(new Entry(new class_7842(class_2561.method_43470("Empty..."), minecraftClient.field_1772)));
                return;
            }
            // The loop stops at end or at the list size, whichever comes first, so an end beyond
            // the data does not index past it.
            for (int i = start; i < end && entries.size() > i; ++i) {
                VisionLeaderboardEntry entry = entries.get(i);
                // First place gets a 100-tall row to fit its full model, and others get 30. Each
                // is registered with 5 more, for example 105 and 35.
                int entryHeight = entry.getPosition() == 1 ? 100 : 30;
                method_73370(new Entry(new LeaderboardEntry(entryHeight, entry, lb)), entryHeight + 5);
            }
        }

        @Override
        protected boolean method_73379() {
            return false;
        }

        protected void method_57715(class_332 guiGraphics) {

        }

        protected void method_57713(class_332 guiGraphics) {

        }

        /**
         * After the list's own lookup at the point, the point must also fall inside the row widget
         * itself, so gaps and placeholder rows give empty.
         */
        public Optional<LeaderboardEntry> getEntryAt(int mouseX, int mouseY) {
            @Nullable Entry entry = method_25308(mouseX, mouseY);
            if (entry != null && entry.leaderboardEntry != null && entry.leaderboardEntry.method_25405(mouseX, mouseY)) {
                return Optional.of(entry.leaderboardEntry);
            }
            return Optional.empty();
        }

        /**
         * Wraps either a real row or a plain label, and leaderboardEntry is set only by the first
         * constructor.
         */
        private static class Entry extends ParentEntryList.ParentEntry<Entry> {
            @Nullable
            private final LeaderboardEntry leaderboardEntry;

            private Entry(@NotNull LeaderboardEntry leaderboardEntry) {
                super(List.of(new EntryChild(leaderboardEntry)));
                this.leaderboardEntry = leaderboardEntry;
            }

            private Entry(class_339 w) {
                super(List.of(new EntryChild(w)));
                this.leaderboardEntry = null;
            }
        }
    }

    /**
     * Row widget of fixed width ENTRY_WIDTH. Its tags, colour and info block are computed once in
     * the constructor, and its position is set later by the list.
     */
    private class LeaderboardEntry extends class_339 {
        private static final class_2960 UNKNOWN_FACE = Constants.Texture.UNKNOWN_PLAYER;
        private static final String CROWN = "\ud83d\udc51";
        private static final int SKIN_WIDTH = 60;
        private static final int SKIN_HEIGHT = 95;
        @Nullable
        public Supplier<class_8685> skinGetter;
        private final int pos;
        private final int posColor;
        private final class_2561 rankingTag;
        private final class_2561 nameTag;
        private final class_2561 valueTag;

        public final TextBlock infoBlock;
        public final int infoWidth;
        public final int infoHeight;

        public LeaderboardEntry(int height, VisionLeaderboardEntry entry, LeaderboardType lb) {
            super(0, 0, LeaderboardWidget.ENTRY_WIDTH, height, class_2561.method_43473());
            this.pos = entry.getPosition();
            CompletableFuture.runAsync(() -> PlayerUtils.fetchSkinGetter(entry.getUuid())
                    .ifPresent(getter -> skinGetter = getter));
            nameTag = class_2561.method_43470(entry.getUsername())
                    .method_54663(entry.getRankColor());

            class_5250 rankText = class_2561.method_43473();
            // rankingTag refers to the same mutable text as rankText, so the appends and colour
            // below change the stored tag. The info block reuses it too.
            rankingTag = rankText;
            // The top three get the CROWN text and a space before the number. For example,
            // position 2 reads CROWN, a space, then #2, while position 7 reads #7.
            if (pos <= 3) {
                rankText.method_27693(CROWN).method_27693(" ");
            }
            rankText.method_27693("#" + pos);
            //Set color of ranking tag
            this.posColor = switch (pos) {
                case 1 -> ColorInteger.RANK_GOLD;
                case 2 -> ColorInteger.RANK_SILVER;
                case 3 -> ColorInteger.RANK_BRONZE;
                default -> ColorInteger.GRAY;
            };
            // Only the top three tint the rank text. The rest keep the default colour while their
            // value and background still use GRAY.
            if (pos <= 3) {
                rankText.method_54663(posColor);
            }

            this.valueTag = class_2561.method_43470(entry.getValue())
                    .method_54663(posColor);


            this.infoBlock = makeInfoBlock(entry, lb);
            this.infoWidth = infoBlock.widest();
            this.infoHeight = infoBlock.getHeight();
        }

        /**
         * Builds a user section and a ranking section. The UUID string is 36 characters in
         * 8-4-4-4-12 form, so substring 18 splits it after the third group, and the second line
         * starts with the hyphen.
         */
        public TextBlock makeInfoBlock(VisionLeaderboardEntry entry, LeaderboardType lb) {
            TextBlock block = new TextBlock();

            block.addTitle(WynncraftFontTexts.makeWynncraftBanner("Welraro User Info", ColorInteger.DARK_GREEN));

            block.addLine(
                    class_2561.method_43470("Name: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(entry.getUsername()).method_54663(ColorInteger.YELLOW))
            );

            String uuid = entry.getUuid().toString();

            block.addLine(
                    class_2561.method_43470("UUID: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(uuid.substring(0, 18)).method_54663(ColorInteger.DARK_GRAY))
            );

            block.addLine(
                    class_2561.method_43470(uuid.substring(18)).method_54663(ColorInteger.DARK_GRAY)
            );

            block.addLine(
                    class_2561.method_43470("Rank: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(TextUtils.toTitleCase(entry.getUserRank()))
                                    .method_54663(entry.getRankColor()))
            );

            // The empty line separates the two sections.
            block.addLine();
            block.addTitle(WynncraftFontTexts.makeWynncraftBanner("Ranking Info", ColorInteger.AQUA));

            block.addLine(
                    class_2561.method_43470("Position: ").method_54663(ColorInteger.GRAY).method_10852(rankingTag)
            );

            block.addLine(
                    class_2561.method_43470(lb.getValueName() + ": ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(entry.getValue()).method_54663(ColorInteger.WHITE))
            );

            block.addLine(
                    class_2561.method_43470("Score: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(entry.getScore() + "").method_54663(ColorInteger.WHITE))
            );

            return block.centralizeTitle();
        }

        protected void method_48579(class_332 context, int mouseX, int mouseY, float partialTick) {
            class_327 font = VisionLeaderboardScreen.this.field_22787.field_1772;
            // Vertically centres one line of text. In a 30-tall row, (30 - 9) / 2 puts the text 10
            // below the top.
            int textHeight = 9;
            int textY = this.method_46427() + (this.method_25364() - textHeight) / 2;
            context.method_25294(
                    this.method_46426(),
                    this.method_46427(),
                    this.method_46426() + this.method_25368(),
                    this.method_46427() + this.method_25364(),
                    ColorUtils.addAlpha(posColor, pos <= 3 ? 80 : 37)
            );
            context.method_51439(font, rankingTag, this.method_46426() + 10, textY, -1, true);
            int faceSize = 26;
            int faceX = this.method_46426() + 60;
            int faceY = this.method_46427() + 2;
            if (skinGetter == null) {
                context.method_25291(class_10799.field_56883,
                        UNKNOWN_FACE,
                        faceX,
                        faceY,
                        0,
                        0,
                        faceSize,
                        faceSize, faceSize, faceSize, 0xc0ffffff);
            } else {
                if (pos == 1) {
                    // A 100-tall first-place row puts the 60x95 model at x + 60 + 30 - 60 = x + 30
                    // and y + (100 - 95) / 2 = y + 2.
                    int skinX = faceX + SKIN_WIDTH / 2 - SKIN_WIDTH;
                    int skinY = this.method_46427() + (this.method_25364() - SKIN_HEIGHT) / 2;
                    class_8685 playerSkin = skinGetter.get();
                    class_591 playerModel = playerSkin.comp_1629() == class_7920.field_41122 ? slimModel : wideModel;
                    PlayerUtils.renderSkin(playerSkin, playerModel, context, skinX, skinY, SKIN_WIDTH, SKIN_HEIGHT);
                } else {
                    class_7532.method_52722(context,
                            skinGetter.get(),
                            faceX,
                            faceY,
                            faceSize);
                }
            }
            float nameScale = 1.3f;
            Matrix3x2fStack pose = context.method_51448();
            pose.pushMatrix();
            pose.scale(nameScale);
            // Divided by 1.3 to undo the scale. In a 30-tall row at x 0, x becomes 91 / 1.3 = 70
            // in scaled space and y is (30 - 11.7) / 2 / 1.3, so the name sits just right of the
            // face and roughly centred.
            context.method_51439(font, nameTag,
                    (int) ((method_46426() + 65 + faceSize) / nameScale),
                    (int) ((method_46427() + (method_25364() - textHeight * nameScale) / 2f) / nameScale),
                    -1, true);
            pose.popMatrix();


            int valueWidth = font.method_27525(valueTag);
            // Right-aligned so the value ends 10 pixels before the row's right edge.
            context.method_51439(font, valueTag, this.method_46426() + this.method_25368() - valueWidth - 10, textY, -1, true);
        }

        protected void method_47399(class_6382 narrationElementOutput) {

        }
    }

}
