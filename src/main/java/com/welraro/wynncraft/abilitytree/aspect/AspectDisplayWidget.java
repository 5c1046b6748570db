/*
 * A button widget that draws one aspect's texture over a circle tinted by its rarity, with a
 * tooltip describing the aspect at a chosen tier. Shift-clicking steps to the next tier and
 * rebuilds the tooltip. Setting the pool list or its visibility also rebuilds it. The
 * four-argument constructor lets a subclass skip the first build and run updateTooltip once its
 * own fields are set, since the tooltip hooks are overridable.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.constant.Constants;
import com.welraro.screen.widget.CustomButtonWidget;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.lootpool.LootPoolUtils;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1144;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class AspectDisplayWidget extends CustomButtonWidget {
    protected static final int TOOLTIP_WIDTH = 1000;
    protected final Aspect aspect;
    protected Aspect.Tier tier;
    @Nullable
    private List<String> availablePools = null;
    private boolean showAvailablePools = true;

    public AspectDisplayWidget(Aspect aspect, int width, int height) {
        this(aspect, width, height, false);
    }

    /**
     * With deferTooltip true no tooltip is built here, because overridden buildTooltipText or
     * shouldShowAvailablePools could read subclass fields not yet assigned during this super
     * constructor call.
     */
    protected AspectDisplayWidget(Aspect aspect, int width, int height, boolean deferTooltip) {
        super(aspect.getTexture(), width, height, button -> {});

        this.aspect = aspect;

        // The tier must be set before updateTooltip, which reads it through buildTooltipText.
        this.tier = AspectTooltipUtils.defaultTier(aspect);

        if (!deferTooltip) updateTooltip();
    }

    public void configureAvailablePools(@Nullable List<String> availablePools) {
        this.availablePools = availablePools;
        this.updateTooltip();
    }

    public void setShowAvailablePools(boolean showAvailablePools) {
        this.showAvailablePools = showAvailablePools;
        this.updateTooltip();
    }

    protected boolean shouldShowAvailablePools() {
        return this.showAvailablePools;
    }

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        // The rarity color gets alpha 96 of 255, so the circle is a faint tint; super draws the
        // aspect texture on top afterwards.
        context.method_25291(
                class_10799.field_56883,
                Constants.Texture.CIRCLE_SHADE,
                method_46426(),
                method_46427(),
                0,
                0,
                method_25368(),
                method_25364(),
                method_25368(),
                method_25364(),
                ColorUtils.addAlpha(this.aspect.getRarity().getColor(), 96)
        );
        super.method_75752(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25354(class_1144 soundManager) {
        // No-op
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Without Shift a click does nothing and the tier stays as it is.
        if (McUtils.hasShiftDown()) {
            super.method_25354(class_310.method_1551().method_1483());
            this.tier = this.tier.nextTier(this.aspect);
            this.updateTooltip();
        }
    }

    protected void updateTooltip() {
        final class_5250 text = buildTooltipText();
        if (shouldShowAvailablePools()) {
            // The pool lines are appended to the same text object before it is wrapped.
            LootPoolUtils.appendAvailablePoolsTooltip(text, resolveAvailablePools());
        }
        this.method_47400(WiderTooltip.of(text, TOOLTIP_WIDTH));
    }

    protected class_5250 buildTooltipText() {
        return class_2561.method_43473()
                .method_10852(AspectTooltipUtils.buildReadOnlyTooltip(this.aspect, this.tier).toText());
    }

    protected List<String> resolveAvailablePools() {
        // A configured list wins even when it is empty; only null falls back to the loot pool
        // service lookup by aspect name.
        if (this.availablePools != null) return this.availablePools;
        return Services.lootPool.getPoolNamesForAspect(this.aspect.getName());
    }

    public Aspect getAspect() {
        return this.aspect;
    }

    public Aspect.Tier getTier() {
        return this.tier;
    }
}
