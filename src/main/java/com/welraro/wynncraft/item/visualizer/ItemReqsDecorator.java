/*
 * Formats an item's requirements for tooltips in two layouts. withTextSkillReq keeps each general
 * requirement line as given and builds skill lines whose value is pushed to a fixed pixel width
 * with an offset glyph. It then joins both groups through TextBlock.appendBlocksWithSeparator.
 * makeLegacy writes every requirement as a mark, a grey "label:" and a grey value, with no width
 * handling. Both layouts skip skill requirements whose value is 0.
 */
package com.welraro.wynncraft.item.visualizer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;

import net.minecraft.class_2561;
import net.minecraft.class_327;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public final class ItemReqsDecorator {

    public static final String REQ_TICK = "";
    public static final String REQ_CROSS = "";

    private ItemReqsDecorator() {

    }

    public static TextBlock withTextSkillReq(@NotNull ItemReqs reqs, int width) {
        // makeSkillReqLine measures text widths with the game's text renderer, so this must run on
        // the render thread.
        RenderSystem.assertOnRenderThread();

        TextBlock normalReqBlock = new TextBlock();
        for (ItemReqs.ReqLine normalReq : reqs.getReqLines()) {
            normalReqBlock.addLine(normalReq.line());
        }

        TextBlock skillReqBlock = new TextBlock();
        for (ItemReqs.SkillReq skillReq : reqs.getSkillReqs()) {
            // Skills with a value of 0 get no line.
            if (skillReq.getValue() != 0)
                skillReqBlock.addLine(makeSkillReqLine(skillReq, width));
        }

        return TextBlock.appendBlocksWithSeparator(normalReqBlock, skillReqBlock);
    }

    private static class_2561 makeSkillReqLine(ItemReqs.SkillReq skillReq, int width) {
        class_2561 left = class_2561.method_43473()
                .method_10852(makeCheckBox(skillReq.getMetReq()))
                .method_27693(" ")
                .method_10852(class_2561.method_43470("Min. " + skillReq.getSkill())
                        .method_27694(s ->
                                s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT)));

        class_2561 right = class_2561.method_43473()
                .method_10852(class_2561.method_43470("" + skillReq.getValue())
                        .method_27694(s ->
                                s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT)
                                        .method_36139(ColorInteger.GRAY)));

        class_327 font = McUtils.getTextRenderer();
        // The pixels left between label and value. With width 150, a 90-pixel label and a 12-pixel
        // value, px is 48, so the value's right edge lands at 150.
        int px = width - font.method_27525(left) - font.method_27525(right);

        return class_2561.method_43473()
                .method_10852(left)
                // Pad with an offset glyph so the value ends at the given width
                .method_10852(WynncraftFontTexts.getOffsetChar(px))
                .method_10852(right);
    }

    /**
     * Three cases each pick a different string drawn in REQ_SPRITE_FONT: null for an unknown
     * state, true for met and false for not met.
     */
    public static class_2561 makeCheckBox(@Nullable Boolean requirementMet) {
        return class_2561.method_43470(requirementMet == null
                ? ""
                : (requirementMet ? "" : "")
        ).method_27694(style -> style.method_27704(WynncraftFontTexts.REQ_SPRITE_FONT));
    }

    /**
     * Unlike withTextSkillReq, this measures nothing and does not assert the render thread.
     */
    public static TextBlock makeLegacy(@NotNull ItemReqs reqs) {
        TextBlock block = new TextBlock();

        for (ItemReqs.ReqLine line : reqs.getReqLines()) {
            block.addLine(makeLegacyLine(line.getMetReq(), line.getRequirement(), line.getValue()));
        }

        for (ItemReqs.SkillReq skill : reqs.getSkillReqs()) {
            if (skill.getValue() != 0) {
                // Skill lines reuse the general line format, with " Min" appended to the skill
                // name as the label, e.g. "<skill> Min: 40".
                block.addLine(makeLegacyLine(skill.getMetReq(), skill.getSkill().toString() + " Min", "" + skill.getValue()));
            }
        }

        return block;
    }

    private static class_2561 makeLegacyLine(Boolean metReq, String r, String v) {
        boolean checked = metReq != null
                ? metReq
                : false // An unknown requirement is shown as not met
        ;

        // The mark comes from Constants. The label gets a trailing colon, and label and value are
        // both grey, so requirement r with value v reads: mark, space, "r:", space, "v".
        class_2561 check = checked ? Constants.CHECK_MARK_TEXT : Constants.CROSS_TEXT;
        class_2561 req = class_2561.method_43470(r + ":").method_54663(ColorInteger.GRAY);
        class_2561 value = class_2561.method_43470(v).method_54663(ColorInteger.GRAY);

        return class_2561.method_43473()
                .method_10852(check)
                .method_27693(" ")
                .method_10852(req)
                .method_27693(" ")
                .method_10852(value);
    }
}
