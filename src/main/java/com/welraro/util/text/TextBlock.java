package com.welraro.util.text;

import com.welraro.persistent.config.component.TextOverlay;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

/**
 * Primary class for text operation.
 */
public class TextBlock implements TextOverlay, Iterable<class_2561> {

    /**
     * Shared aligner behind every overload that takes no aligner of its own.
     */
    private static final class_2561 DEFAULT_ALIGNER = class_2561.method_43470(" ");

    /**
     * Lines in display order; each entry of titleList is an index into this list.
     */
    private final List<class_2561> textList = new ArrayList<>();
    /**
     * Every insert or removal before an index must move these marks with shiftTitles, or marks end
     * up on the wrong lines. shiftTitles replaces the whole set, so the field is not final.
     */
    private Set<Integer> titleList = new HashSet<>();
    /**
     * When null, toTooltipText falls back to the first line, or to a fixed label on an empty
     * block.
     */
    private class_2561 tooltipTitle = null;

    public TextBlock() {}

    public TextBlock(List<class_2561> list) {
        appendList(list);
    }

    /**
     * Escape method to copy TextBlock.
     * @return value-equal TextBlock of this instance in different reference
     */
    public TextBlock copy() {
        // Lines are re-added one at a time through appendList. The title set is copied afterwards
        // because the constructor marks none.
        TextBlock block = new TextBlock(this.textList);
        block.tooltipTitle = this.tooltipTitle;
        block.titleList = new HashSet<>(this.titleList);
        return block;
    }

    /**
     * Append a list of text line into the block.
     * @param list the list of text line to be appended
     * @return this block for convenient
     */
    public TextBlock appendList(List<class_2561> list) {
        for (class_2561 text : list) {
            this.addLine(text);
        }
        return this;
    }

    /**
     * @return text lines in this block stored in List
     */
    public List<class_2561> getList() {
        // This is the backing list itself. Edits made through it do not shift or clear title
        // marks.
        return this.textList;
    }

    public int size() {
        return this.textList.size();
    }

    public int widest() {
        // An empty block gives 0.
        return this.textList.stream()
            .mapToInt(class_310.method_1551().field_1772::method_27525)
            .max()
            .orElse(0);
    }

    @Override
    public int getHeight() {
        // Line count times field_2000. For example, 3 lines with a field_2000 of 9 give 27.
        return this.size() * McUtils.getTextRenderer().field_2000;
    }

    /**
     * Each line is centred on centerX using integer halving. startY is a local copy that moves
     * down one field_2000 per line.
     */
    public void renderCenter(class_332 context, class_327 textRenderer, int centerX, int startY, int color) {
        for (class_2561 text : this.textList) {
            context.method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, startY, color, true);
            startY += textRenderer.field_2000;
        }
    }

    @Override
    public List<TextLine> getLines() {
        return TextBlockLine.fromTexts(this.textList);
    }

    /**
     * Clear the block.
     * @return this block for convenient
     */
    public TextBlock clear() {
        this.textList.clear();
        this.titleList.clear();
        return this;
    }

    /**
     * Append a blank line to the last of the block.
     * @return this block for convenient
     */
    public TextBlock addLine() {
        // Appends at the end, so no title mark has to move. The blank line is never marked as a
        // title.
        this.textList.add(class_2561.method_43473());
        return this;
    }

    /**
     * Append the given string line to the last of the block.
     * @param text the string to be appended
     * @return this block for convenient
     */
    public TextBlock addLine(String text) {
        return this.addLine(class_2561.method_43470(text));
    }

    /**
     * Append a text line to the last of the block, choose whether it is a title or not.
     * <p>
     * Using {@link TextBlock#addTitle} is also feasible, just in case that
     * the title state is unknown at compile time or it is required to be determined
     * at runtime.
     * @param text the line to be appended
     * @param title whether the line is title or not
     * @return this block for convenient
     * @see TextBlock#addTitle(String)
     */
    public TextBlock addLine(class_2561 text, boolean title) {
        if (title) {
            this.addTitle(text);
        } else {
            this.addLine(text);
        }
        return this;
    }

    /**
     * Append the text line to the first of the block.
     * @param text the text line to be prepended
     * @return this block for convenient
     */
    public TextBlock addFirst(class_2561 text) {
        // Inserting at 0 moves every existing title mark down by one.
        return this.addLine(0,text);
    }

    /**
     * Append the text line to the last of the block.
     * If either the given text line or the one stored in the block is not ended with "\n",
     * it will also be handled well.
     * @param text the text line to be appended
     * @return this block for convenient
     */
    public TextBlock addLine(@Nullable class_2561 text) {
        // Appending at the current size never shifts titles. addTitle depends on this, because it
        // pre-marks that index.
        return this.addLine(this.size(), text);
    }

    /**
     * Insert the text line to the block with the given index.
     * If the given text line has an "\n" at its end,
     * it will also be handled well.
     * @param index the index to be inserted
     * @param text the text line to be inserted
     * @return this block for convenient
     */
    public TextBlock addLine(int index, @Nullable class_2561 text) {
        // A null line is ignored and nothing is inserted.
        if (text == null) return this;

        if (!text.getString().contains("\n")) {
            // The shift runs before the insert so that a mark at index stays with the line that
            // now sits at index + 1.
            if (index < this.size()) this.shiftTitles(index, 1);
            this.textList.add(index, text);
        } else {
            class_5250 storage = class_2561.method_43473();
            // The title mark is carried onto split pieces only when appending at an index that
            // addTitle has pre-marked. Lines inserted in the middle never inherit a title.
            boolean title = index == this.size() && this.titleList.contains(index);
            int pos = index;

            // The text is walked node by node so each piece keeps the style of the node it came
            // from.
            for (class_2561 node : text.method_44746()) {
                if (node.getString().contains("\n")) {
                    // A limit of -1 keeps trailing empty strings. "a\n" therefore yields ["a",
                    // ""], and the final newline still closes the line.
                    String[] lines = node.getString().split("\n", -1);

                    for (int i = 0; i < lines.length; i++) {
                        storage.method_10852(class_2561.method_43470(lines[i]).method_10862(node.method_10866()));

                        // Every piece except the last closes a line. The last piece stays in
                        // storage so the next node continues the same line. For example, "ab\ncd"
                        // followed by a node "ef" gives the lines "ab" and "cdef".
                        if (i + 1 != lines.length) {
                            // storage never holds a "\n", so this call always takes the
                            // single-line branch.
                            this.addLine(pos, storage);
                            if (title) this.markTitle(pos);
                            pos++;
                            storage = class_2561.method_43473();
                        }
                    }
                } else {
                    storage.method_10852(node);
                }
            }

            // It is possible that the entire line text finishes with a "\n" ,
            // and the storage holds nothing which is an empty string, and it is unnecessary to append an empty line.
            if (!storage.getString().isBlank()) {
                // A remainder that is only whitespace is dropped too, because isBlank is true for
                // it.
                this.addLine(pos, storage);
                if (title) this.markTitle(pos);
            }
        }

        return this;
    }

    /**
     * Marks at from or later move by delta, and earlier marks stay put. For example, {1, 3} with
     * from 2 and delta 1 becomes {1, 4}.
     */
    private void shiftTitles(int from, int delta) {
        Set<Integer> shifted = new HashSet<>();
        for (int i : this.titleList) {
            shifted.add(i >= from ? i + delta : i);
        }
        this.titleList = shifted;
    }

    /**
     * Append the given string title line to the last of the block.
     * @param text the string title line to be appended
     * @return this block for convenient
     * @see TextBlock#addLine(class_2561, boolean)
     */
    public TextBlock addTitle(String text) {
        return this.addTitle(class_2561.method_43470(text));
    }

    /**
     * Append a title line to the last of the block.
     * <p>
     * A title line just is a line within a {@code TextBlock} which is marked as
     * a title line, and it can be further processed by {@link TextBlock#centralize}
     * or other methods which are suffixed with "Title".
     * <p>
     * If a title line is composed of multiple lines,
     * it is recommended and simpler way to use {@link TextBlock#titleBlock()}.
     * @param text the title line to be appended
     * @return this block for convenient
     * @see TextBlock#titleBlock()
     */
    public TextBlock addTitle(class_2561 text) {
        // The mark is set before the line exists so that addLine can copy it onto every piece of a
        // multi-line title.
        int titled = this.size();
        this.titleList.add(titled);
        this.addLine(text);

        // If nothing was appended (null or blank-only text), the pre-mark is dropped so that no
        // mark points past the end.
        if (this.size() <= titled) {
            this.unmarkTitle(titled);
        }

        return this;
    }

    /**
     * Force all text line in this block as title.
     * @return this block for convenient
     */
    public TextBlock titleBlock() {
        // Only lines that exist now are marked. Lines added later are not titles.
        for (int i = 0; i < this.size(); i++) {
            this.markTitle(i);
        }
        return this;
    }

    private boolean isTitle(int index) {
        return this.titleList.contains(index);
    }

    @Override
    public boolean isEmpty() {
        return this.textList.isEmpty();
    }

    /**
     * Check whether the given string been included in a line within this block,
     * if it has, return true; if not, return false.
     * @param s the string to be checked
     * @return whether the string within this block or not
     */
    public boolean contains(CharSequence s) {
        for (class_2561 text : this.textList) {
            if (text.getString().contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the given text line been included in a line within this block,
     * if it has, return true; if not, return false.
     * @param t the text line to be checked
     * @return whether the text line within this block or not
     */
    public boolean contains(class_2561 t) {
        for (class_2561 text : this.textList) {
            // Lines are compared with equals, not by identity.
            if (text.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a TextBlock to this block, then return the block for convenient.
     * <p>
     * This process will ignore and override the title state,
     * so if those block you want to append has any title line,
     * you need to determine whether it should continue be a title.
     * @param block the other block to be appended
     * @return this block for convenient
     */
    public TextBlock appendBlock(TextBlock block) {
        // Lines are copied by index so each title in the source is marked again at its new
        // position here.
        for (int i = 0; i < block.size(); i++) {
            class_2561 text = block.getLine(i);

            if (block.isTitle(i)) {
                this.addTitle(text);
            } else {
                this.addLine(text);
            }
        }
        return this;
    }

    /**
     * Removes a line in this block.
     * @param index the index to be removed from this block
     * @return this block for convenient
     */
    public TextBlock removeLine(int index) {
        // Out-of-range indexes are ignored, including the -1 that indexOf returns for a missing
        // line.
        if (this.textList.size() > index && index >= 0) {
            // The removed line's mark is dropped first, then later marks move up. For example,
            // titles {1, 4} with removeLine(2) become {1, 3}.
            this.titleList.remove(index);
            this.textList.remove(index);
            this.shiftTitles(index + 1, -1);
        }
        return this;
    }

    /**
     * Remove the given line in this block.
     * @param line the text line to be removed from this block.
     * @return this block for convenient
     */
    public TextBlock removeLine(class_2561 line) {
        // Only the first line equal to the argument is removed.
        return this.removeLine(this.textList.indexOf(line));
    }

    /**
     * Remove the line in this block if the given line predicate is satisfied.
     * @param filter the predicate to use for checking each line.
     * @return this block for convenient
     */
    public TextBlock removeIf(Predicate<class_2561> filter) {
        // The loop walks backwards so a removal cannot shift indexes that have not been tested
        // yet.
        for (int i = this.size() - 1; i >= 0; i--) {
            if (filter.test(this.textList.get(i))) this.removeLine(i);
        }
        return this;
    }

    /**
     * Remove the first text line from the block.
     * @return this block for convenient
     */
    public TextBlock removeFirst() {
        return this.removeLine(0);
    }

    /**
     * Remove the last text line from the block.
     * @return this block for convenient
     */
    public TextBlock removeLast() {
        return this.removeLine(this.size() - 1);
    }

    /**
     * Adds each line some text content with a prefix.
     * @param prefix the prefix to be added to each line
     * @return this block for convenient
     */
    public TextBlock prefixBlock(class_2561 prefix) {
        for (int i = 0; i < this.size(); i++) {
            // The prefix goes in front of each line. setLine leaves the title marks unchanged.
            this.setLine(i,prefix.method_27661().method_10852(this.getLine(i)));
        }
        return this;
    }

    /**
     * Gets the line from this block by index.
     * @param index the index to look up
     * @return the index-position line
     */
    public @Nullable class_2561 getLine(int index) {
        // An index at or past the end returns null.
        return this.textList.size() > index ? this.textList.get(index) : null;
    }

    /**
     * Gets the first line from this block.
     * @return the first line of this block
     */
    public class_2561 getFirst() {
        // An empty block yields a new blank line instead of null.
        return this.isEmpty() ? class_2561.method_43473() : this.getLine(0);
    }

    /**
     * Gets the last line from this block.
     * @return the last line of this block
     */
    public class_2561 getLast() {
        return this.isEmpty() ? class_2561.method_43473() : this.getLine(this.size() - 1);
    }

    /**
     * Set the line from the index to the given text line,
     * if the index is greater than the size of the block,
     * fill the missing line with blank line.
     * @param index the index to be set
     * @param text the text line to be set
     */
    public void setLine(int index, class_2561 text) {
        // Missing lines are filled with blank lines so the index becomes valid. For example, size
        // 2 with index 4 gives j = 2, so 3 lines are added and the size becomes 5.
        if (this.textList.size() <= index) {
            int j = index - this.textList.size();
            for (int i = -1; i < j; i++) {
                this.addLine();
            }
        }
        // Replacing a line keeps any title mark at that index.
        this.textList.set(index, text);
    }

    /**
     * Mark a line across index as title.
     * @param index the index to be marked
     */
    public void markTitle(int index) {
        // Indexes past the end are silently ignored.
        if (this.textList.size() > index) {
            this.titleList.add(index);
        }
    }

    /**
     * Unmark a line across index as title.
     * @param index the index to be unmarked
     */
    public void unmarkTitle(int index) {
        this.titleList.remove(index);
    }

    /**
     * Appends the given text line to the tail of the text line targeted by index,
     * whether the index is out of bounds of the block, no error will be raised.
     * @param index the index to append the text line
     * @param appendText the text line to append
     * @return this block for convenient
     */
    public TextBlock appendToLine(int index, class_2561 appendText) {
        // The existing line and the appended text become children of a new parent. Past the end,
        // setLine first pads with blank lines.
        if (this.textList.size() > index) {
            class_2561 lineText = this.textList.get(index);
            class_2561 text = class_2561.method_43473().method_10852(lineText).method_10852(appendText);
            this.setLine(index, text);
        } else {
            this.setLine(index, appendText);
        }
        return this;
    }

    public void sendChat() {
        // The whole block goes out as one message, with lines joined by "\n".
        class_310.method_1551().field_1705.method_1743().method_1812(this.toText());
    }


    public void render(class_332 context,int x,int y) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        for(class_2561 line : this.textList) {
            context.method_51439(textRenderer,line,x,y,0xFFFFFFFF,true);
            y += textRenderer.field_2000;
        }
    }

    public void renderCenter(class_332 context,class_327 font,int x,int y,int endX,int endY) {
        // Math.max keeps the top at y when the block is taller than the box. For example, y = 10,
        // endY = 110 and height 45 give 10 + 55 / 2 = 37.
        int startY = Math.max(y,y + (endY - y - this.getHeight())/2);
        for(class_2561 line : this.textList) {
            int lineWidth = font.method_27525(line);
            // Each line is centred on its own between x and endX.
            int centerX = x + (endX - x - lineWidth)/2;
            context.method_51439(font,line,centerX,startY,0xFFFFFFFF,true);
            startY += font.field_2000;
        }
    }

    /**
     * Converts this block to a text paragraph.
     * Note that the rendering result is not affected by
     * the terminal character "\n" in every text line.
     * @return the text paragraph built from this block
     */
    public class_2561 toText() {
        return this.toText(0, this.size());
    }

    /**
     * The title comes from tooltipTitle if set, otherwise from the first line, otherwise from a
     * fixed label. The whole block, including the first line, becomes the hover text.
     */
    public class_2561 toTooltipText() {
        class_5250 title;
        if (this.tooltipTitle != null) {
            title = this.tooltipTitle.method_27661();
        } else if (!this.isEmpty()) {
            title = this.getFirst().method_27661();
        } else {
            title = class_2561.method_43470("Tooltip Title");
        }
        class_2561 tooltip = this.toText();
        return title.method_27694(style -> style.method_10949(new class_2568.class_10613(tooltip)));
    }

    public class_2561 toText(int start, int end) {
        // An empty or inverted range returns a blank line.
        if (start >= end) return class_2561.method_43473();

        TextBlock block = this;

        // The full range uses this block directly, with no copy.
        if (!(start == 0 && end == this.size())) {
            block = this.subBlock(start, end);
        }

        class_5250 text = class_2561.method_43473();

        if (!block.isEmpty()) {
            // The selected lines are indexed from zero within the block
            text = class_2561.method_43473().method_10852(block.getLine(0));
            for (int i = 1; i < block.size(); i++) {
                // Lines are separated by "\n", with none after the last line.
                text.method_27693("\n").method_10852(block.getLine(i));
            }
        }

        return text;
    }

    /**
     * Extracts a portion of a text block and returns a new TextBlock.
     * <p>
     * This method returns a shallow copy of a portion of a text
     * block array into a new text array object.
     * Selection begins at the index position given by begin,
     * and continues up to, but not including, the index position
     * that is given by end.
     * If end is greater than the end of text block,
     * the slice extends to the end of text block.
     * @param begin the beginning index of the block to extract
     * @param end the ending index of the block to extract
     * @return the subtext block
     */
    public TextBlock subBlock(int begin,int end) {
        TextBlock block = new TextBlock();
        // end is capped at size. Title lines are re-marked at their positions within the new
        // block.
        for (int i = begin; i < end && i < this.size(); i++) {
            if (this.titleList.contains(i)) {
                block.addTitle(this.getLine(i));
            } else {
                block.addLine(this.getLine(i));
            }
        }
        return block;
    }

    /**
     * Replacing a region of the text block to new block,
     * returns a new TextBlock.
     * <p>Selection begins at the {@code start} parameter to the index,
     * and continues up to the index of {@code end}.
     * @param replace replace block
     * @param start the start index of selection
     * @param end the end index of selection
     * @return a text block after this replace operation
     */
    public TextBlock replace(TextBlock replace, int start, int end) {
        TextBlock startBlock = this.subBlock(0,start);
        TextBlock endBlock = this.subBlock(end + 1,this.size());
        return new TextBlock().appendBlock(startBlock).appendBlock(replace).appendBlock(endBlock);
    }

    /**
     * @return the width of the longest text line
     */
    @Override
    public int getWidth() {
        class_327 textRenderer = class_310.method_1551().field_1772;
        int maxLength = 0;
        for (class_2561 text : this.textList) {
            maxLength = Math.max(textRenderer.method_27525(text), maxLength);
        }
        return maxLength;
    }

    /**
     * Align the line that has a serious of {@code aligner} to the same width,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * Words with the {@code title} marks or not, will all get centralized.
     * @return this block for convenient
     * @see TextBlock#centralizeTitle()
     */
    public TextBlock centralize() {
        return this.centralizeExtra(DEFAULT_ALIGNER, 0, false);
    }

    /**
     * Align the line that has a serious of {@code aligner} to the same width,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * Works like {@link TextBlock#centralize()} does, but {@code length} words will be counted as filled blank.
     * Words with the {@code title} marks or not, will all get centralized.
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     * @see TextBlock#centralize()
     */
    public TextBlock centralize(int extraLength) {
        return this.centralizeExtra(DEFAULT_ALIGNER, extraLength, false);
    }

    /**
     * Align the line that has a serious of {@code aligner} with {@code aligner} to the same width,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * The {@code aligner} for aligning could be any kind of {@code Text}, including empty string or "_______" or "xxxxxxxx".
     * Words with the {@code title} marks or not, will all get centralized.
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     * @see TextBlock#centralize()
     */
    public TextBlock centralize(class_2561 aligner, int extraLength) {
        return this.centralizeExtra(aligner, extraLength, false);
    }


    /**
     * Align the line that has a serious of {@code aligner} to the same width,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * Titles which only marks as {@code title} will be centralized, others will be no effective.
     * {@code aligner} will be set to " ".
     * @return this block for convenient
     * @see TextBlock#centralizeTitle()
     */
    public TextBlock centralizeTitle() {
        return this.centralizeTitle(0);
    }

    /**
     * Align the line that has a serious of {@code aligner} to the same width,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * Works like {@link TextBlock#centralizeTitle()} does, but {@code length} words will be counted as filled blank.
     * {@code aligner} will be set to " ".
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     * @see TextBlock#centralizeTitle()
     */
    public TextBlock centralizeTitle(int extraLength) {
        return this.centralizeExtra(DEFAULT_ALIGNER, extraLength, true);
    }

    /**
     * Align the line that has a serious of {@code aligner} to be centralize as chat message,
     * the line will be aligned by using {@code aligner} one by one to fill the gaps.
     * <p>
     * Including titles lines, which could be set by {@link TextBlock#titleBlock()}.
     * {@code aligner} will be set to " ".
     * @return this block for convenient
     * @see TextBlock#titleBlock()
     */
    public TextBlock centralizeChat() {
        class_338 chatHud = class_310.method_1551().field_1705.method_1743();
        int chatWidth = (int) (chatHud.method_1811() / chatHud.method_1814());
        // Fills the chat width minus the widest line and 8. A negative result is clamped to 0 by
        // centralizeExtra.
        return this.centralizeExtra(DEFAULT_ALIGNER, chatWidth - this.widest() - 8, false);
    }

    /**
     * The core method for centralizing,
     * the {@code aligner} could be any length or any kind of symbol.
     * <p>
     * Note that when this method is processing the long words,
     * because of the float missing,
     * some words come to a shift between mathematical ideally
     * and practical actually, there is an expiration effect to deal with it.
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @param titleOnly whether only for title
     * @return this block for convenient
     */
    @SuppressWarnings("DataFlowIssue")
    private TextBlock centralizeExtra(class_2561 aligner, int extraLength, boolean titleOnly){
        // A negative extra length counts as zero.
        extraLength = Math.max(0, extraLength);

        class_327 textRenderer = class_310.method_1551().field_1772;
        // maxLength = max line length + blank line filled length
        int maxLength = this.getWidth() + extraLength;

        int alignerLength = textRenderer.method_27525(aligner);
        class_2583 alignerStyle = aligner.method_10866();

        for (int i = 0; i < this.size(); i++) {
            if (!titleOnly || this.titleList.contains(i)) {
                class_2561 line = this.getLine(i);
                int lineLength = textRenderer.method_27525(line);
                int dLength = maxLength - lineLength;
                // The division is done in float so the count can be split into halves. For
                // example, dLength 42 with alignerLength 4 gives 10.5.
                float alignerNeeded = (float) dLength / alignerLength;

                int firstHalf = Math.round(alignerNeeded / 2);
                // The second half takes the remainder. With 10.5, the first half is round(5.25) =
                // 5 and the second is round(5.5) = 6.
                int secondHalf = Math.round(alignerNeeded - firstHalf);

                // set line for centralization
                class_5250 text = class_2561.method_43473()
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(firstHalf)).method_27694(style -> alignerStyle))
                        .method_10852(line)
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(secondHalf)).method_27694(style -> alignerStyle));
                // The padded line replaces the original at the same index, so title marks still
                // apply.
                this.setLine(i,text);
            }
        }

        // Done for further alignment.
        this.align();
        return this;
    }

    /**
     * Align the whole text block by filling the spaces in the end with " ",
     * make the widths of lines the same.
     * <p>
     * There is an expiration effect.
     * Same as {@link TextBlock#centralize()},
     * align the length to the {@code maxLength} with the same logic.
     * aligner will be set to " ".
     * @return this block for convenient
     * @see TextBlock#centralize()
     */
    public TextBlock align() {
        return this.alignExtra(DEFAULT_ALIGNER, 0, false);
    }

    /**
     * Align the whole text block by filling the spaces in the end with {@code aligner},
     * make the widths of lines the same.
     * <p>
     * aligner could be any kind of Text, either empty string or "_______" or "xxxxxxxxxx",
     * which means TextBlock is free to be what you like, how to align lines will all follow your rules.
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     * @see TextBlock#align()
     */
    public TextBlock align(class_2561 aligner, int extraLength) {
        return this.alignExtra(aligner, extraLength, false);
    }

    /**
     * Align the whole text block by filling the spaces in the head with " ",
     * make the widths of lines the same.
     * <p>
     * aligner will be set to " ".
     * @return this block for convenient
     * @see TextBlock#align()
     */
    public TextBlock pushRight() {
        return this.alignExtra(DEFAULT_ALIGNER, 0, true);
    }

    /**
     * Align the whole text block by filling the spaces in the head with {@code aligner},
     * make the widths of lines the same.
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     * @see TextBlock#align(class_2561, int)
     * @see TextBlock#pushRight()
     */
    public TextBlock pushRight(class_2561 aligner, int extraLength) {
        return this.alignExtra(aligner, extraLength, true);
    }

    /**
     * Processing a possibility of insufficiently aligned,
     * the word length will greater than the block {@code maxLength},
     * align the whole text block by filling the spaces in head or trail with {@code aligner},
     * make the widths of lines the same.
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @param right whether filled the spaces in head
     * @return this block for convenient
     * @see TextBlock#align(class_2561, int)
     * @see TextBlock#pushRight(class_2561, int)
     */
    private TextBlock alignExtra(class_2561 aligner, int extraLength, boolean right) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        // Unlike centralizeExtra, extraLength is not clamped here.
        int maxLength = this.getWidth() + extraLength;

        int alignerLength = textRenderer.method_27525(aligner);
        class_2583 alignerStyle = aligner.method_10866();

        for (int i = 0; i < this.size(); i++) {
            class_2561 line = this.getLine(i);
            int lineLength = textRenderer.method_27525(line);
            int dlength = maxLength - lineLength;
            // Rounds to the nearest whole aligner, so the result can land up to half an aligner
            // short of or past maxLength. For example, dlength 10 with alignerLength 4 gives 2.5,
            // which rounds to 3.
            int alignerNeeded = Math.round((float) dlength / alignerLength);

            class_5250 text = class_2561.method_43473();

            // Left alignment pads after the line. pushRight pads before it.
            if (!right) {
                text.method_10852(line).method_10852(class_2561.method_43470(aligner.getString().repeat(alignerNeeded)).method_27694(style -> alignerStyle));
            } else {
                text.method_10852(class_2561.method_43470(aligner.getString().repeat(alignerNeeded)).method_27694(style -> alignerStyle)).method_10852(line);
            }

            this.setLine(i, text);
        }

        return this;
    }

    /**
     * Join another TextBlock to this block like this
     * <p>
     * left line + right line
     * <p>
     * left line + right line
     * <p>
     * ...
     * @param block the block to be joined
     * @return this block for convenient
     */
    public TextBlock joinBlock(@NotNull TextBlock block) {
        for (int i = 0; i < block.size(); i++) {
            class_2561 text = block.getLine(i);
            // Line i of the other block is appended to line i of this one. If this block is
            // shorter, it is padded with blank lines first.
            this.appendToLine(i, text);
        }
        return this;
    }

    /**
     * Join another TextBlock to this block like this
     * <p>
     * left line sss------+ right line
     * <p>
     * left line sss------+ right line
     * <p>
     * ...
     * <p>
     * The {@code right} block is align to left
     * and the joint is filled by {@code aligner}s.
     * @param right the block to be join on right
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     */
    public TextBlock joinAlignLeft(@NotNull TextBlock right, class_2561 aligner, int extraLength) {
        if (!right.isEmpty()) {
            this.joinBlock(right);
            // Padding runs after the join, so the filler follows each combined line.
            this.alignExtra(aligner, extraLength, false);
        }

        return this;
    }

    /**
     * Join another TextBlock to this block like this
     * <p>
     * lxxxxxxxxx left line+| right line
     * <p>
     * left line+           | right line
     * <p>
     * left line            | right line
     * <p>
     * left line            | right line
     * <p>
     * ...
     * <p>
     * The {@code right} block is align to right
     * and the joint is filled by {@code aligner}x.
     * It supports single-line left block too.
     * @param right the block to be join on right
     * @param aligner the text used for alignment
     * @param extraLength extra filled blank {@code length}
     * @return this block for convenient
     */
    public TextBlock joinAlignRight(TextBlock right, class_2561 aligner, int extraLength) {
        if (!right.isEmpty()) {
            // Blank lines are added so every line on the right has a line on the left to join
            // onto.
            if (right.size() > this.size()) {
                for (int i = this.size(); i < right.size(); i++) {
                    this.addLine();
                }
            }
            // The left side is padded to a common width first. pushRight pads the right block in
            // place, which changes the caller's block.
            this.align(aligner, extraLength).joinBlock(right.pushRight(aligner, 0));
        }

        return this;
    }

    /**
     * Wrapping the block into a given width,
     * any words conflict with the width will be moved to the next line.
     * <p>
     * Note that if one single word is longer than {@code maxWidth},
     * it can't be handled well.
     * @param maxWidth given text width to be wrapped into
     * @return this block for convenient
     */
    public TextBlock wrapLine(int maxWidth) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        TextBlock result = new TextBlock();
        int currentIndex = 0;

        // currentIndex runs across all source lines. Each source line starts on a new output line.
        for (class_2561 line: this.textList) {
            int currentWidth = 0;
            for (class_2561 component: line.method_44746()) {
                String string = component.getString();
                class_2583 style = component.method_10866();
                StringBuilder currentLine = new StringBuilder();

                // keep the leading space of the component
                if(string.startsWith(" ")) currentLine.append(" ");

                for (String word: string.split(" ")) {
                    // Formatting codes ("§" plus one character) are stripped before measuring, so
                    // they add no width.
                    String plainWord = word.replaceAll("§.","");
                    // The width of each word includes the space that follows it.
                    int wordWidth = textRenderer.method_1727(plainWord + " ");

                    // On overflow, the words gathered so far are flushed to the current output
                    // line and the next line begins.
                    if (currentWidth + wordWidth > maxWidth) {
                        result.appendToLine(currentIndex,class_2561.method_43470(currentLine.toString().trim()).method_10862(style));
                        currentLine.setLength(0);
                        currentIndex++;
                        currentWidth = 0;
                    }

                    currentLine.append(word).append(" ");
                    currentWidth += wordWidth;
                }

                // keep the trailing space only if the component had one
                String appendLast = string.endsWith(" ") ? currentLine.toString() : currentLine.toString().trim();
                // Pieces from several components land on the same output line, each with its own
                // style.
                result.appendToLine(currentIndex,class_2561.method_43470(appendLast).method_10862(style));
                currentLine.setLength(0);
            }
            currentIndex++;
        }

        // clear() drops every title mark, so the wrapped block has no titles. tooltipTitle is
        // kept.
        this.clear().appendList(result.getList());
        return this;
    }

    /**
     * Link a few TextBlock(s) to one TextBlock, separated with blank line automatically.
     * <p>
     * Skip the empty block by default.
     * @param blocks a series of blocks to be joined
     * @return the whole block after concatenation
     */
    public static TextBlock appendBlocksWithSeparator(TextBlock... blocks) {
        return TextBlock.appendBlocksWithSeparator(class_2561.method_43473(),blocks);
    }

    /**
     * Link a few TextBlock(s) to one TextBlock, separated with blank line decorated by {@code separator}.
     * <p>
     * Skip the empty block by default.
     * @param separator the separator to be inserted between blocks.
     * @param blocks a series of blocks to be joined
     * @return the whole block after concatenation
     */
    public static TextBlock appendBlocksWithSeparator(class_2561 separator,TextBlock... blocks) {
        TextBlock block = new TextBlock();

        for (TextBlock b : blocks) {
            // Empty blocks are skipped, and a separator goes only between two non-empty blocks.
            if (!b.isEmpty()) {
                if (!block.isEmpty()) {
                    block.addLine(separator);
                }

                block.appendBlock(b);
            }
        }

        return block;
    }

    @Override
    public @NonNull Iterator<class_2561> iterator() {
        // The iterator runs over the backing list. Removing through it does not shift title marks.
        return this.textList.iterator();
    }

    /**
     * Set text as the tooltip title when {@link TextBlock#toTooltipText} being called.
     * @param tooltipTitle the title text
     * @return this block for convenient
     */
    public TextBlock setTooltipTitle(class_2561 tooltipTitle) {
        this.tooltipTitle = tooltipTitle;
        return this;
    }

    /**
     * Wraps each line so the block can be returned as TextOverlay lines.
     */
    private record TextBlockLine(class_2561 line) implements TextLine {
        public static List<TextLine> fromTexts(List<class_2561> texts) {
            List<TextLine> lines = new ArrayList<>();
            texts.forEach(t -> {
                lines.add(new TextBlockLine(t));
            });
            return lines;
        }

        @Override
        public int getWidth(class_327 textRenderer) {
            return textRenderer.method_27525(this.line);
        }

        @Override
        public void render(class_332 context, class_327 textRenderer, float x, float y, int color) {
            TextUtils.drawPreciseText(this.line, context, textRenderer, x, y, color);
        }
    }
}
