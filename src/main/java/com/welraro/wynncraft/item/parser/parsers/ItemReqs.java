/*
 * Parses the requirement block of an item tooltip into two kinds of entries: a combined skill line
 * with one value per SkillType, and single requirement lines each holding a name, a value and a
 * met flag. The nested Parser is fed lines by accept. It tries the skill layout first, then the
 * single layout, and either one widens a shared start..last span. collect turns the accumulated
 * lists into an immutable ItemReqs, or empty if no line matched, and getReq then looks entries up
 * by their cleaned name.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.components.SkillType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public final class ItemReqs implements ItemParser.ParsedComponent {
    private final List<ReqLine> reqLines;
    private final List<SkillReq> skillReqs;
    private final LineLoc loc;

    private ItemReqs(List<ReqLine> reqLines, List<SkillReq> skillReqs, LineLoc loc) {
        this.reqLines = reqLines;
        this.skillReqs = skillReqs;
        this.loc = loc;
    }

    static Parser parser() {
        return new Parser();
    }

    static class Parser implements ItemParser.AccumulativeParser<ItemReqs> {
        private final List<ReqLine> reqLines = new ArrayList<>();
        private final List<SkillReq> skillReqs = new ArrayList<>();
        /**
         * -1 marks that no line has been accepted yet. start is set once while last moves with
         * each accepted line, so rejected lines lying between them still fall inside the span.
         */
        private int start = -1;
        private int last = -1;

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context ctx) {
            List<class_2561> comps = ItemParserUtils.cleanFlattenList(line);
            if (comps.isEmpty()) return false;
            // Spacing components are dropped so the remaining ones sit at the fixed positions the
            // index arithmetic below relies on.
            comps = comps.stream().filter(c -> !WynncraftFontTexts.SPACE_FONT.equals(c.method_10866().method_27708())).toList();

            // skill requirement line: checkbox, sprite, name and value per skill
            if (comps.size() >= 4 * SkillType.values().length - 1 &&
                    WynncraftFontTexts.REQ_SPRITE_FONT.equals(comps.getFirst().method_10866().method_27708())) {
                // Each skill takes four components. Its value sits at position 2, 6, 10 and so on,
                // and its checkbox two positions earlier at 0, 4, 8. The required size of four per
                // skill minus one guarantees the last value index exists. A skill whose value text
                // is not an integer is skipped, so skillReqs can hold fewer entries than SkillType
                // has constants.
                int i = -2;
                for (SkillType skill : SkillType.values()) {
                    i += 4;
                    int value;
                    try {
                        value = Integer.parseInt(comps.get(i).getString());
                    } catch (NumberFormatException ignore) {
                        continue;
                    }
                    String cb = comps.get(i - 2).toString();
                    Boolean metReq = isChecked(cb);
                    skillReqs.add(new SkillReq(skill, value, metReq));
                }
                if (start == -1) start = index;
                last = index;
                return true;
            }
            // This check runs after the skill layout because a skill line also has three or more
            // components led by the sprite font and would otherwise be stored as one ReqLine.
            if (comps.size() >= 3 && WynncraftFontTexts.REQ_SPRITE_FONT.equals(comps.getFirst().method_10866().method_27708())) {
                Boolean metReq = isChecked(comps.getFirst().getString());
                // Non-letters are stripped, so a label like 'Lv. Min:' is stored as 'Lv Min';
                // getReq must be called with this cleaned form.
                String requirement = comps.get(1).getString().replaceAll("[^A-Za-z ]", "").trim();
                String value = comps.get(2).getString();
                // A fourth component is appended to the value with no separator, for example '10'
                // and '%' give '10%'.
                if (comps.size() >= 4) value += comps.get(3).getString();
                reqLines.add(new ReqLine(line, index, metReq, requirement, value));
                if (start == -1) start = index;
                last = index;
                return true;
            }

            return false;
        }

        /**
         * Returns true if the text contains the first marker, false if it contains the second, and
         * null if it contains neither. When both appear, the later check wins and the result is
         * false.
         */
        private @Nullable Boolean isChecked(String cb) {
            Boolean metReq = null;
            if (cb.contains("\ue006")) {
                metReq = true;
            }
            if (cb.contains("\ue007")) {
                metReq = false;
            }
            return metReq;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemReqs> collect() {
            // Any accepted line sets start, so -1 here means nothing matched.
            if (start == -1) return Optional.empty();
            return Optional.of(new ItemReqs(List.copyOf(reqLines),
                    List.copyOf(skillReqs),
                    new LineLoc(start, last)));
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (ItemReqs) obj;
        return Objects.equals(this.reqLines, that.reqLines) &&
                Objects.equals(this.skillReqs, that.skillReqs) &&
                Objects.equals(this.loc, that.loc);
    }

    @Override
    public String toString() {
        return "ItemReqs{reqLines=" + reqLines + ", skillReqs=" + skillReqs + ", loc=" + loc + "}";
    }

    @Override
    public int hashCode() {
        return Objects.hash(reqLines, skillReqs, loc);
    }

    /**
     * Linear search using an exact, case-sensitive comparison with the cleaned name; with
     * duplicate names the earliest line is returned.
     */
    public Optional<ReqLine> getReq(String reqName) {
        for (ReqLine line : reqLines) {
            if (line.getRequirement().equals(reqName)) {
                return Optional.of(line);
            }
        }
        return Optional.empty();
    }

    public List<ReqLine> getReqLines() {
        return reqLines;
    }

    public List<SkillReq> getSkillReqs() {
        return skillReqs;
    }

    public LineLoc getLoc() {
        return loc;
    }

    /**
     * One skill's numeric requirement and whether it is met. metReq is null when the checkbox text
     * showed neither marker.
     */
    public static final class SkillReq implements ItemParser.ParsedComponent {
        private final SkillType skill;
        private final int value;
        private final @Nullable Boolean metReq;

        private SkillReq(SkillType skill, int value, @Nullable Boolean metReq) {
            this.skill = skill;
            this.value = value;
            this.metReq = metReq;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (SkillReq) obj;
            return Objects.equals(this.skill, that.skill) &&
                    this.value == that.value &&
                    this.metReq == that.metReq;
        }

        @Override
        public int hashCode() {
            return Objects.hash(skill, value, metReq);
        }

        @Override
        public String toString() {
            return "SkillReq[" +
                    "skill=" + skill + ", " +
                    "value=" + value + ", " +
                    "metReq=" + metReq + ']';
        }


        public SkillType getSkill() {
            return skill;
        }

        public int getValue() {
            return value;
        }

        public @Nullable Boolean getMetReq() {
            return metReq;
        }

    }

    /**
     * A single requirement line tied to its original text and index through ParsedLine. value is
     * the raw text of one or two value components joined together.
     */
    public static class ReqLine extends ParsedLine {
        private final Boolean metReq;
        private final String requirement;
        private final String value;


        private ReqLine(class_2561 line, int index, Boolean metReq, String requirement, String value) {
            super(line, index);
            this.metReq = metReq;
            this.requirement = requirement;
            this.value = value;
        }

        public Boolean getMetReq() {
            return metReq;
        }

        public String getRequirement() {
            return requirement;
        }

        public String getValue() {
            return value;
        }
    }
}
