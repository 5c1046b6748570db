/*
 * Builds clickable chat menus. A dialog holds a title and a list of labelled options, each tied to
 * a ClickAction. print puts the title, a separator, a prompt and the options into one TextBlock
 * and sends it to chat. Named dialogs are kept in a static map, so a name returns the same
 * instance every time, while the default name gives a new dialog on each call. An option that
 * targets another dialog prints that dialog when clicked, so dialogs chain into menus.
 */
package com.welraro.util.welraro;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.apache.commons.lang3.tuple.Pair;

public class Dialog {

    /**
     * Cache of named dialogs keyed by name; nothing removes entries, so options added to a named
     * dialog stay on it for later of(name) calls.
     */
    private static final HashMap<String, Dialog> dialogs = new HashMap<>();

    private static final String unnamed = "Unknown";

    private class_2561 separator = class_2561.method_43470("-----------------------------------").method_54663(ColorInteger.DARK_GRAY);
    private class_2561 title = class_2561.method_43473();
    private List<Pair<class_2561, ClickAction>> options = new ArrayList<>();

    private final String name;

    Dialog(String name) {
        this.name = name;
    }

    public static Dialog of() {
        return of(unnamed);
    }

    public static Dialog of(String name) {
        // The default name skips the cache, so dialogs made by of() never share options; a null
        // name throws here.
        if (name.equals(unnamed)) {
            return new Dialog(unnamed);
        } else if (dialogs.containsKey(name)) {
            return dialogs.get(name);
        }
        Dialog dialog = new Dialog(name);
        dialogs.put(name, dialog);
        return dialog;
    }

    public Dialog title(String title) {
        return this.title(class_2561.method_43470(title).method_54663(ColorInteger.RED));
    }

    public Dialog title(class_2561 title) {
        this.title = title;
        return this;
    }

    public Dialog option(String optionText, Dialog option) {
        return option(
                class_2561.method_43470("➤ ").method_54663(ColorInteger.GREEN_2)
                        .method_10852(class_2561.method_43470(optionText).method_54663(ColorInteger.WELRARO)),
                option);
    }

    public Dialog option(class_2561 optionText, Dialog option) {
        // The target's print becomes the click action, so choosing this option shows that dialog.
        return option(optionText, ClickAction.of(option::print));
    }

    public Dialog option(String optionText, ClickAction clickAction) {
        return option(
                class_2561.method_43470("➤ ").method_54663(ColorInteger.GREEN_2)
                        .method_10852(class_2561.method_43470(optionText).method_54663(ColorInteger.WELRARO)),
                clickAction);
    }

    public Dialog option(class_2561 optionText, ClickAction clickAction) {
        options.add(Pair.of(optionText, clickAction));
        return this;
    }

    public TextBlock buildOptions() {
        // With no options no separators or prompt are built, and print shows only a blank line and
        // the title.
        if (options.isEmpty()) {
            return new TextBlock();
        }

        TextBlock block = new TextBlock()
                .addLine(separator)
                .addLine(WynnCharacter.basicWynnChar("Choose and click an option", ColorInteger.GRAY))
                .centralize();

        block.addLine();

        options.forEach(pair -> {
            class_2561 optionText = pair.getLeft();
            ClickAction action = pair.getRight();
            // registerAndGetUUID is called on every build, and the option's click runs
            // "/wmclickaction <uuid>" with its result, linking the chat line to this action.
            UUID uuid = action.registerAndGetUUID();
            block.addLine(
                    optionText.method_27661().method_27694(style -> style.method_10958(new class_2558.class_10609("/wmclickaction " + uuid)))
                            .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                    class_2561.method_43473()
                                            .method_10852(Constants.LEFT_CLICK)
                                            .method_10852(class_2561.method_43470(" Choose option").method_54663(ColorInteger.GREEN))
                                    )
                            ))
            );
        });

        block.addLine(separator);

        return block;
    }

    public void print() {
        TextBlock block = new TextBlock();
        block.addLine();
        block.addLine(title);
        block.appendBlock(buildOptions());
        block.sendChat();
    }
}
