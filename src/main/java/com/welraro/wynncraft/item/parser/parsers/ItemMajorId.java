/*
 * Recognises a major identification block in an item tooltip and turns it into an immutable value
 * holding the cleaned name, the description text and the line span. The nested Parser is fed lines
 * one at a time through accept. Until a header line is found, it only looks for the icon header.
 * After that, it appends every non-empty line to the description until a page line appears, which
 * makes isFull report true. collect then snapshots the gathered state, or returns empty when no
 * header was ever seen.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class ItemMajorId implements ItemParser.ParsedComponent {
    public static final String MAJOR_ID_ICON = "\ue000";
    /**
     * Font identifier the icon component must also carry; matching the icon text alone does not
     * make a line a header.
     */
    public static final class_11719.class_11721 MAJOR_ID_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/identification/major"));

    private final String majorId;
    private final List<class_2561> description;
    private final LineLoc loc;

    private ItemMajorId(String majorId, List<class_2561> description, LineLoc loc) {
        this.majorId = majorId;
        this.description = description;
        this.loc = loc;
    }

    static Parser parser() {
        return new Parser();
    }

    static class Parser implements ItemParser.AccumulativeParser<ItemMajorId> {
        private String idName;
        private final List<class_2561> description = new ArrayList<>();
        /**
         * Index of the header line; null means no header has been seen yet, and it selects which
         * branch accept takes.
         */
        private Integer start;
        /**
         * Index of the most recent accepted line, used as the end of the LineLoc span.
         */
        private int last;
        private boolean reachedPageLine = false;


        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context ctx) {
            List<class_2561> flat = ItemParserUtils.cleanFlattenList(line);

            // Blank lines are rejected in either phase and do not move last.
            if (flat.isEmpty()) return false;
            
            if (start == null) {
                return tryAccumulateOptional(flat, line, index);
            } else {
                return tryAccumulate(flat, line, index);
            }

        }

        private boolean tryAccumulateOptional(List<class_2561> line, class_2561 fullLine, int index) {
            // A header needs at least the icon component and a name component.
            if (line.size() < 2) return false;

            class_2561 majorIdStart = line.getFirst();
            if (!MAJOR_ID_ICON.equals(majorIdStart.getString()) || !MAJOR_ID_FONT.equals(majorIdStart.method_10866().method_27708())) {
                return false;
            }

            // Only ASCII letters and spaces survive, so a name such as 'Blast Shield:' becomes
            // 'Blast Shield'. A name made only of digits or symbols ends up blank, and the line is
            // rejected.
            String name = line.get(1).getString().replaceAll("[^A-Za-z ]", "").trim();
            if (name.isBlank()) return false;

            idName = name;
            start = index;
            last = index;

            // insert description in this line
            if (line.size() > 2) {
                for (int i = 2; i < line.size(); i++) {
                    description.add(line.get(i));
                }
            }

            return true;
        }

        private boolean tryAccumulate(List<class_2561> line, class_2561 fullLine, int index) {
            // a page marker ends the description
            if (ItemParserUtils.pageFromLine(fullLine).isPresent()) {
                // Rejecting the page line keeps it out of both the description and the span.
                reachedPageLine = true;
                return false;
            }

            last = index;

            // A single space text separates appended lines so joined output does not run words
            // together; none is added before the first piece.
            if (!description.isEmpty()) description.add(class_2561.method_43470(" "));
            description.addAll(line);

            return true;
        }

        @Override
        public Optional<ItemMajorId> collect() {
            // Copying the list keeps later accept calls from changing a value that has already
            // been returned.
            if (start != null) {
                return Optional.of(new ItemMajorId(idName,
                        List.copyOf(description),
                        new LineLoc(start, last)
                ));
            }

            return Optional.empty();
        }

        @Override
        public boolean isFull() {
            return reachedPageLine;
        }
    }

    public String majorId() {
        return majorId;
    }

    public List<class_2561> description() {
        return description;
    }

    public LineLoc loc() {
        return loc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (ItemMajorId) obj;
        return Objects.equals(this.majorId, that.majorId) &&
               Objects.equals(this.description, that.description) &&
               Objects.equals(this.loc, that.loc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(majorId, description, loc);
    }

    @Override
    public String toString() {
        return "ItemMajorId[" +
               "majorId=" + majorId + ", " +
               "description=" + description + ", " +
               "loc=" + loc + ']';
    }

}
