/*
 * Draws an aspect as a button that, with a loadout profile, adds the aspect on click when addable
 * and not full, or removes it when removable, then runs the caller's onStateChange callback. The
 * Context record chooses between browsing and loadout use, and whether a short label is drawn
 * above the icon. Tint and tooltip are worked out only in updateState, so they keep their last
 * values until updateState runs again.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import com.welraro.wynncraft.abilitytree.aspect.AspectTooltipUtils;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class AspectButtonWidget extends AspectDisplayWidget {
    private final Context context;

    public AspectButtonWidget(Aspect aspect, int width, int height, Context context) {
        super(aspect, width, height, true);
        this.context = context;
        this.updateState();
    }

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_75752(context, mouseX, mouseY, delta);
        // The label is drawn only in display contexts and when aspectText() is on, 12 above the
        // icon. It starts centred on the icon and is then passed through the caller's clamp so it
        // can stay within bounds.
        if (this.context.display && BuildLoadoutConfiguration.aspectText()) {
            class_327 textRenderer = McUtils.getTextRenderer();
            class_2561 text = getShortText();
            int textWidth = textRenderer.method_27525(text);

            int startX = method_46426() + (method_25368() - textWidth) / 2;
            startX = this.context.textXClamp().clamp(startX, textWidth);
            int startY = method_46427() - 12;
            context.method_51439(textRenderer, text, startX, startY, -1, true);
        }
    }

    private class_2561 getShortText() {
        String text;
        // Mythic names keep only the text before the first apostrophe, so "Name's Aspect" becomes
        // "Name". Other names lose their "Aspect of ..." prefix. The longest prefix is replaced
        // first, so "Aspect of " never leaves "the " or "a " behind.
        if (aspect.getRarity().equals(WynnRarity.MYTHIC)) text = aspect.getDisplayName().getString().split("'")[0];
        else text = aspect.getDisplayName().getString().replace("Aspect of the ", "")
                .replace("Aspect of an ", "")
                .replace("Aspect of a ", "")
                .replace("Aspect of ", "");
        // Text wider than 1.6 times method_25368() is abbreviated. For a width of 20 the limit is
        // 32.
        if (McUtils.getTextRenderer().method_1727(text) > this.method_25368() * 1.6) text = TextUtils.abbreviate(text);
        return class_2561.method_43470(text).method_54663(aspect.getRarity().getColor());
    }

    public void updateState() {
        this.updateTooltip();
        this.updateColor();
    }

    @Override
    protected class_5250 buildTooltipText() {
        // With an editable profile, the tooltip shows how this aspect stands in the loadout at the
        // current tier, in place of the superclass text.
        if (context.modifiable && context.profile != null) {
            return class_2561.method_43473().method_10852(AspectTooltipUtils.buildLoadoutTooltip(this.aspect, tier, context.profile, true).toText());
        } return super.buildTooltipText();
    }

    private void updateColor() {
        AspectTree.AspectProfile profile = context.profile;
        // Only in an editable, non-display context with a profile is there a tint: none when
        // addable, darkest when active, mid grey otherwise. Every other case clears it to -1.
        if (profile != null && !context.display && context.modifiable) {
            if (profile.isAddable(aspect)) color = -1;
            else if (profile.isActive(aspect)) color = 0xFF333333;
            else color = 0xFF666666;
        } else color = -1;
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        // A shift-click always goes to the superclass and never changes the profile.
        if (McUtils.hasShiftDown()) {
            super.method_25348(mouseButtonEvent, doubleClick);
            return;
        }

        if (!context.modifiable || context.profile == null || context.onStateChange() == null) return;
        AspectTree.AspectProfile profile = context.profile;
        if (profile.isAddable(aspect)) {
            // An addable aspect on a full profile is ignored, and no sound or callback follows.
            if (!profile.isFull()) {
                profile.add(aspect);
                playAddSound();
                context.onStateChange().run();
            }
        } else if (profile.isRemovable(aspect)) {
            profile.remove(aspect);
            playRemoveSound();
            context.onStateChange().run();
        }
    }

    private void playAddSound() { McUtils.playSound(class_3417.field_15029, 1f, 1f); }
    private void playRemoveSound() {
        McUtils.playSound(class_3417.field_14882, 1f, 1.8f);
        McUtils.playSound(class_3417.field_14612, 1f, 0.5f);
    }

    public record Context(@Nullable AspectTree.AspectProfile profile,
                          boolean modifiable, boolean display,
                          TextXClamp textXClamp, @Nullable Runnable onStateChange) {

        public static Context browse(TextXClamp textXClamp) {
            return new Context(null,false, false, textXClamp, null);
        }

        /**
         * Loadout contexts carry the profile and callback that clicks need. Contexts from browse
         * have neither, so in them only shift-clicks do anything.
         */
        public static Context loadout(AspectTree.AspectProfile profile, boolean modifiable, boolean display, TextXClamp textXClamp, Runnable onStateChange) {
            return new Context(profile, modifiable, display, textXClamp, onStateChange);
        }

        @Nullable
        @Override
        public AspectTree.AspectProfile profile() {
            return profile;
        }

        @Nullable
        @Override
        public Runnable onStateChange() {
            return onStateChange;
        }
    }

    @FunctionalInterface
    public interface TextXClamp {
        int clamp(int x, int textWidth);
    }
}
