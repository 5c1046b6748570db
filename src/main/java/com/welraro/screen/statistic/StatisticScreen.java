/*
 * Offers a selection screen over four statistics categories, listed in the order they are
 * registered. Those category objects live in one static list, so every instance of the screen
 * shows the same objects. The constructor can preselect one category by class. Choosing an entry
 * passes control to that stats object, which builds the display widget with this screen as its
 * parent. A static helper builds a group of buttons, one per enum constant, that act as a
 * single-choice set.
 */
package com.welraro.screen.statistic;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.statistic.stats.GatheringMaterialStats;
import com.welraro.screen.statistic.stats.GeneralGatheringStats;
import com.welraro.screen.statistic.stats.GeneralRaidStats;
import com.welraro.screen.statistic.stats.LootrunRewardStats;
import com.welraro.screen.statistic.stats.TrackedStats;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_339;

import org.jspecify.annotations.Nullable;

public class StatisticScreen extends DisplaySelectionScreen<TrackedStats> {
    /**
     * Registration order in the static block sets the order of the selectables.
     */
    private static final List<TrackedStats> stats = new ArrayList<>();

    static {
        stats.add(new GeneralGatheringStats());
        stats.add(new GatheringMaterialStats());
        stats.add(new GeneralRaidStats());
        stats.add(new LootrunRewardStats());
    }

    public StatisticScreen() {
        this(null);
    }

    /**
     * The first registered object that is an instance of statClass is preselected, so a subclass
     * also matches; for example, GeneralRaidStats.class picks the third entry. If statClass is
     * null or nothing matches, no entry is preselected.
     */
    public StatisticScreen(@Nullable Class<? extends TrackedStats> statClass) {
        super(
                HybridTextLine.newLine()
                        .addTexture(Constants.Texture.WELRARO)
                        .addSpace()
                        .addText("Welraro Statistics"),
                statClass == null ? null : stats.stream().filter(statClass::isInstance).findFirst().orElse(null));
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected Collection<Selectable> getSelectables() {
        return stats.stream().map(s -> new Selectable(s, s.getDisplayName())).toList();
    }

    @Override
    protected class_339 makeDisplay(TrackedStats type, int x, int y, int width, int height) {
        return type.makeDisplayWidget(x, y, width, height, this);
    }

    /**
     * Builds one button per constant of defaultSelected's enum, in declaration order; underscores
     * become spaces before the name is capitalized. Only the default button starts selected, and
     * onPress is not called for it until a button is clicked.
     */
    public static <E extends Enum<E>> List<TextButtonWidget> makeEnumSelectors(
            Consumer<E> onPress, E defaultSelected) {
        List<TextButtonWidget> buttons = new ArrayList<>();
        for (E e : defaultSelected.getDeclaringClass().getEnumConstants()) {
            TextButtonWidget w = new TextButtonWidget(
                    class_2561.method_43470(GeneralUtils.capitalize(e.name().replaceAll("_", " "))),
                    ColorInteger.WHITE,
                    ColorInteger.YELLOW,
                    b -> {
                        // The list is read at click time, when it already holds every button, so
                        // only the clicked button stays selected.
                        for (TextButtonWidget button : buttons) {
                            button.setSelected(button == b);
                        }
                        onPress.accept(e);
                    });
            w.useBackgroundAndBorder(true);
            w.setSelected(defaultSelected == e);
            buttons.add(w);
        }
        return buttons;
    }
}
