/*
 * Pages a list of records into chat. A fetch function returns the lines for a half-open index
 * range, and print(page) places them between a centered title, separators and a clickable
 * navigation footer. Builder-style setters change the page size, record count, title and separator
 * before printing. Each arrow's click runs "/" + commandPrefix + " " + the target page, so that
 * command has to call print again with that page number. print appends the title block directly,
 * so set it before printing.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;

import java.util.function.BiFunction;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;

public class TextEnumerator {
    private int recordPerPage = 10;

    private int records;
    private final String commandPrefix;
    private TextBlock title;
    private class_2561 separator = class_2561.method_43470("-----------------------------------").method_54663(ColorInteger.DARK_GRAY);
    private final BiFunction<Integer,Integer,TextBlock> fetchFunction;

    private TextEnumerator(int records,String commandPrefix,BiFunction<Integer,Integer,TextBlock> fetchFunction) {
        this.records = records;
        this.commandPrefix = commandPrefix;
        this.fetchFunction = fetchFunction;
    }

    public static TextEnumerator of(int records,String commandPrefix,BiFunction<Integer,Integer,TextBlock> fetchFunction) {
        return new TextEnumerator(records,commandPrefix,fetchFunction);
    }

    public static TextEnumerator of(String commandPrefix,int records, BiFunction<Integer,Integer,TextBlock> fetchFunction) {
        return new TextEnumerator(records,commandPrefix,fetchFunction);
    }

    /**
     * The fetch function is called once with (0,0) only to read the record count from the pair's
     * right side. Later calls use only the block on the left.
     */
    public static TextEnumerator of(String commandPrefix, BiFunction<Integer,Integer, Pair<TextBlock,Integer>> fetchFunction) {
        return new TextEnumerator(fetchFunction.apply(0,0).getRight(),
                commandPrefix,
                (start,end) -> fetchFunction.apply(start,end).getLeft());
    }

    public TextEnumerator linesPerPage(int lines) {
        // Clamped to at least 1 so the page-count division in buildBottom never divides by zero.
        this.recordPerPage = Math.max(lines,1);
        return this;
    }

    public TextEnumerator records(int records) {
        this.records = records;
        return this;
    }

    public TextEnumerator title(TextBlock title) {
        this.title = title;
        return this;
    }

    public TextEnumerator separator(String separator) {
        return this.separator(class_2561.method_43470(separator).method_54663(ColorInteger.DARK_GRAY));
    }

    public TextEnumerator separator(class_2561 separator) {
        this.separator = separator;
        return this;
    }

    public void print(int page) {
        McUtils.playSound(class_3417.field_17481,1,0.85f);
        // Pages are 1-based. Page 3 with 10 per page and 25 records gives indices 20 up to 25,
        // because the end is clamped to the record count.
        int startingIndex = (page - 1) * this.recordPerPage;
        int endingIndex = Math.min(startingIndex + this.recordPerPage, this.records);

        // centralizeTitle runs before the fetched records are appended, so title lines are
        // centered against the title and separator widths only. Record widths never shift the
        // header. The footer is built and centered as its own block for the same reason.
        new TextBlock()
                .addLine()
                .appendBlock(this.title)
                .addLine(this.separator)
                .centralizeTitle()
                .appendBlock(this.fetchFunction.apply(startingIndex,endingIndex))
                .appendBlock(new TextBlock().addLine(this.separator)
                        .addTitle(this.buildBottom(page))
                        .centralizeTitle())
                .sendChat();
    }

    private class_2561 buildBottom(int page) {
        // A next page exists while the pages so far have not covered every record. For page 2 with
        // 10 per page and 25 records, 20 < 25 is true.
        boolean nextPage = this.recordPerPage * page < this.records;

        class_5250 bottomText = class_2561.method_43473();
        // The previous arrow is yellow and clickable only after page 1. On page 1 it is dark gray,
        // with empty hover text and no click action.
        bottomText.method_10852(class_2561.method_43470((page > 1 ? "§e" : "§8") + "§l⬅")
                        .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                class_2561.method_43470(page > 1 ? "§aPage " + (page - 1) : ""))))
                        .method_27694(style -> {
                            if (page > 1) {
                                return style.method_10958(new class_2558.class_10609("/" + commandPrefix + " " + String.valueOf(page - 1)));
                            }
                            return style;
                        }))
                .method_10852(class_2561.method_43470("  §fPage §7" +
                                page + "  ")
                        .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                class_2561.method_43470("§7Page §a" +
                                        page + "§7 of §e" +
                                        (int) Math.ceil((float) this.records / this.recordPerPage))))));

        // Mirrors the previous arrow but uses nextPage, so on the last page the arrow is dimmed
        // and does nothing when clicked.
        bottomText.method_10852(class_2561.method_43470((nextPage ? "§e" : "§8") + "§l➡")
                        .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                class_2561.method_43470(nextPage ? "§aPage " + (page + 1) : ""))))
                        .method_27694(style -> {
                            if (nextPage) {
                                return style.method_10958(new class_2558.class_10609("/" + commandPrefix + " " + (nextPage ? String.valueOf(page + 1) : "")));
                            }
                            return style;
                        }));
        return bottomText;
    }
}
