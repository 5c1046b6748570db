/*
 * Builds a statistics panel: a trend graph plus rows of buttons for choosing trends, a statistic
 * and a time period. A subclass passes a container builder to trendBuilder, registers stats and
 * trends, sets a data point getter and calls build. After that, every selection change runs
 * updateGraph. updateGraph fetches data points for the selected period and turns them into one
 * Trend per selected trend and per registered stat. It plots the selected stat's trends and writes
 * each stat's totals into its button tooltip.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.statistic.Period;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.screen.statistic.Trend;
import com.welraro.screen.statistic.TrendGraphWidget;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.FixedSizeQueue;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for one statistics category. It holds the display name; subclasses supply the widget that
 * shows the category.
 */
public abstract class TrackedStats {

    /**
     * Scales a fraction by 100 before passing it to formatDouble with argument 2 and appending
     * "%". For example, 0.1234 becomes 12.34 and then a string ending in "%".
     */
    protected static final Function<Number, String> PERCENTAGE_FORMATTER = n -> GeneralUtils.formatDouble(n.doubleValue()*100, 2) + "%";

    private final class_2561 displayName;

    public TrackedStats(class_2561 displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the widget that a subclass builds for this category inside the given bounds for
     * parentScreen.
     */
    public abstract class_339 makeDisplayWidget(int x, int y, int width, int height, class_437 parentScreen);

    /**
     * Returns a fresh builder for each call, so each builder keeps its own selection state and its
     * own graph.
     */
    protected <T, N extends GenericDataField<?> & StatisticDataNode<N>> TrendWidgetBuilder<T, N> trendBuilder(RelativeContainerWidget.Builder builder) {
        return new TrendWidgetBuilder<>(builder);
    }

    public class_2561 getDisplayName() {
        return this.displayName;
    }

    /**
     * Collects stat and trend registrations and then lays them out once through build. Its
     * selection fields decide what updateGraph draws.
     */
    protected static class TrendWidgetBuilder<T, N extends GenericDataField<?> & StatisticDataNode<N>> {

        /**
         * Trends offered as toggle buttons, kept in registration order. Membership tests use
         * TrendMeta identity, since TrendMeta does not override equals.
         */
        private final List<TrendMeta> registeredTrends = new ArrayList<>();
        /**
         * Trends currently plotted. Its capacity is 10 unless setMaxTrends replaces it. Its
         * iteration order fixes how trends are paired with computed results in updateGraph.
         */
        private FixedSizeQueue<TrendMeta> selectedTrends = new FixedSizeQueue<>(10);
        private Period selectedPeriod = Period.SEVEN_DAYS;

        private final List<Stat> statFunctions = new ArrayList<>();
        private Stat selectedStat;

        /**
         * Filled by makeStatSelectors in the same order as statFunctions, so index i of one
         * matches index i of the other.
         */
        private List<TextButtonWidget> statSelectors = List.of();

        /**
         * Maps a period to the raw data points for it. The default returns an empty list, so
         * trends stay empty until setDataPointGetter is called.
         */
        private Function<Period, List<StatisticsDataManager.DataPoint<N>>> dataPointGetter = p -> List.of();

        private final RelativeContainerWidget.Builder builder;
        private final TrendGraphWidget graph;

        /**
         * Set only inside the task that build schedules. Until then updateGraph does nothing.
         */
        private boolean built = false;

        /**
         * The graph is sized from the parent's method_25368 value: 90% of it wide and 50% of it
         * high. A value of 200 gives a 180 by 100 graph.
         */
        private TrendWidgetBuilder(RelativeContainerWidget.Builder builder) {
            int width = builder.getParent().method_25368();
            this.builder = builder;
            this.graph = new TrendGraphWidget(builder.getParent().getScreen(), McUtils.getMinecraft(), 0, 0, (int) (width*0.90), (int) (width*0.5), class_2561.method_43470(""));
        }

        /**
         * Replaces the queue with an empty one, so any trends already selected are dropped. Call
         * this before selecting trends.
         */
        public void setMaxTrends(int size) {
            this.selectedTrends = new FixedSizeQueue<>(size);
        }

        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color) {
            this.registerStat(extractor, name, color, null, TrendValue.SUM);
        }

        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter) {
            this.registerStat(extractor, name, color, formatter, TrendValue.SUM);
        }

        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, TrendValue value) {
            this.registerStat(extractor, name, color, null, value);
        }

        /**
         * The first stat registered becomes the selected stat. The graph formatter is not set on
         * this path, only through selectStat.
         */
        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter, TrendValue value) {
            this.statFunctions.add(new Stat(extractor, name, color, formatter, value));
            if (this.selectedStat == null) this.selectedStat = this.statFunctions.getFirst();
        }

        public void registerTrend(T trend, class_2561 name, int color) {
            this.registerTrend(trend, name, color, false);
        }

        /**
         * Each call creates a new TrendMeta. When defaultSelected is true, it is selected at once.
         * Before build, that selection does not redraw anything because updateGraph returns early.
         */
        public void registerTrend(T trend, class_2561 name, int color, boolean defaultSelected) {
            TrendMeta t = new TrendMeta(trend, name, color);
            this.registeredTrends.add(t);
            if (defaultSelected) this.selectTrend(t);
        }

        /**
         * Reuses the registered TrendMeta whose key equals trend. If none matches, it selects a
         * new unregistered TrendMeta built from name and color.
         */
        public void selectTrend(T trend, class_2561 name, int color) {
            this.registeredTrends.stream()
                    .filter(t -> t.trend.equals(trend))
                    .findFirst()
                    .ifPresentOrElse(
                            this::selectTrend,
                            () -> this.selectTrend(new TrendMeta(trend, name, color))
                    );
        }

        /**
         * A repeat selection of the same TrendMeta object is ignored, so the graph is redrawn only
         * when the set changes.
         */
        private void selectTrend(TrendMeta trend) {
            if (this.selectedTrends.contains(trend)) return;
            this.selectedTrends.add(trend);
            this.updateGraph();
        }

        private void removeTrend(TrendMeta trend) {
            if (this.selectedTrends.remove(trend)) {
                this.updateGraph();
            }
        }

        /**
         * Used by the trend buttons. Whether a trend is plotted depends only on selectedTrends,
         * not on the button's selected flag.
         */
        private void toggleTrend(TrendMeta trend) {
            if (!this.selectedTrends.contains(trend)) {
                this.selectTrend(trend);
            } else {
                this.removeTrend(trend);
            }
        }

        /**
         * Matches selected trends by key equality. A match is removed. Otherwise it falls back to
         * selectTrend, which prefers the registered entry.
         */
        public void toggleTrend(T trend, class_2561 name, int color) {
            this.selectedTrends.stream()
                    .filter(t -> t.trend.equals(trend))
                    .findFirst()
                    .ifPresentOrElse(
                            this::removeTrend,
                            () -> this.selectTrend(trend, name, color)
                    );
        }

        /**
         * Choosing the period that is already selected does not trigger a redraw.
         */
        public void selectPeriod(Period period) {
            if (this.selectedPeriod == period) return;
            this.selectedPeriod = period;
            this.updateGraph();
        }

        /**
         * Stats compare by identity. Switching stats also switches the graph's number formatter
         * before the redraw.
         */
        void selectStat(Stat stat) {
            if (stat.equals(this.selectedStat)) return;
            this.selectedStat = stat;
            this.graph.setNumberFormatter(stat.formatter);
            this.updateGraph();
        }

        /**
         * Rebuilds the graph title, its plotted trends and every stat button tooltip from the
         * current selections. It runs in full only after build.
         */
        public void updateGraph() {
            if (!this.built) return;

            this.graph.method_25355(class_2561.method_43473());
            this.graph.clearTrends();
            // The graph is cleared before this check, so with no registered stat it is left blank.
            if (this.selectedStat == null) return;

            // Computes trends for every stat, not just the selected one, because each stat
            // button's tooltip shows its own totals.
            Map<Stat, List<Trend>> trendMap = this.makeTrends(this.selectedTrends.stream().map(t -> t.trend).toList(), this.statFunctions);

            // Stat buttons exist only after makeStatSelectors. A stat registered later would have
            // no button at index i.
            if (!this.statSelectors.isEmpty()) {
                for (int i = 0; i < this.statFunctions.size(); i++) {
                    Stat stat = this.statFunctions.get(i);
                    // Copied because Stream.toList gives an unmodifiable list and the loop below
                    // removes elements from it.
                    List<Trend> trends = new ArrayList<>(trendMap.get(stat));

                    TextButtonWidget button = this.statSelectors.get(i);
                    TextBlock block = new TextBlock();
                    block.addLine(
                            class_2561.method_43473().method_10852(class_2561.method_43470("Select ").method_54663(ColorInteger.YELLOW)).method_10852(stat.name.method_27661().method_54663(stat.color))
                    );
                    // Without selected trends, the tooltip shows only the "Select" line.
                    if (!this.selectedTrends.isEmpty()) {
                        block.addLine()
                                .addLine(class_2561.method_43470(this.selectedPeriod.toString() + " " + stat.trendValue + ":").method_27694(s -> s.method_36139(ColorInteger.LIGHT_YELLOW).method_30938(true)));
                        for (TrendMeta t : this.selectedTrends) {
                            // Relies on trendMap lists following the same order as selectedTrends
                            // iteration. For that reason, each removeFirst pairs the next computed
                            // trend with the matching TrendMeta.
                            Trend trend = trends.removeFirst();
                            block.addLine(
                                    class_2561.method_43473().method_10852(t.name).method_10852(class_2561.method_43470(" - ").method_54663(ColorInteger.GRAY)).method_27693(
                                            (stat.formatter != null ? stat.formatter : TrendGraphWidget.DEFAULT_FORMATTER).apply(stat.trendValue.apply(trend))
                                    )
                            );
                        }
                    }
                    // The tooltip shows each trend's SUM or AVERAGE for the period. It uses the
                    // stat's formatter, or the graph's default formatter when the stat has none.
                    button.method_47400(class_7919.method_47407(block.toText()));
                }
            }
            this.graph.method_25355(
                    class_2561.method_43473().method_10852(this.selectedStat.name).method_27693(" - ").method_27693(this.selectedPeriod.toString())
            );
            // Only summed stats allow the graph's cumulative mode, since adding up averages has no
            // meaning.
            this.graph.setCumulativeAllowed(this.selectedStat.trendValue == TrendValue.SUM);
            // Copied for the same removeFirst pairing as the tooltip loop. Colors get full alpha
            // 255 before plotting.
            List<Trend> trends = new ArrayList<>(trendMap.get(this.selectedStat));
            for (TrendMeta meta : this.selectedTrends) {
                this.graph.addTrend(trends.removeFirst(), meta.name, ColorUtils.addAlpha(meta.color, 255));
            }
        }

        /**
         * Single-stat shortcut that runs the map-based overload and extracts the result for one
         * stat.
         */
        private List<Trend> makeTrends(List<T> trendKeys, @NotNull Stat stat) {
            return this.makeTrends(trendKeys, List.of(stat)).get(stat);
        }

        /**
         * Fetches the data points once for the selected period and shares them across every stat
         * and key. Results are keyed by stat identity and returned read-only.
         */
        private Map<Stat, List<Trend>> makeTrends(List<T> trendKeys, @NotNull List<Stat> stats) {
            List<StatisticsDataManager.DataPoint<N>> points = this.dataPointGetter.apply(this.selectedPeriod);

            Map<Stat, List<Trend>> trendsByStat = new HashMap<>();
            for (Stat stat : stats) {
                trendsByStat.put(stat, trendKeys.stream()
                        .map(key -> this.buildTrend(key, stat, points))
                        .toList());
            }
            return Collections.unmodifiableMap(trendsByStat);
        }

        /**
         * For each data point, the stat's extractor turns the trend key and the point's node into
         * a value. Points whose value is exactly zero are skipped, so the Trend holds only nonzero
         * entries. For example, values 0, 3 and 5 add two nodes with values 3 and 5.
         */
        private Trend buildTrend(T trendKey, @NotNull Stat stat, List<StatisticsDataManager.DataPoint<N>> points) {
            Trend trend = new Trend();
            points.stream()
                    .map(point -> new Trend.Node(point.time(), stat.extractor.apply(trendKey, point.node())))
                    .filter(node -> node.value().doubleValue() != 0)
                    .forEach(node -> trend.add(node.time(), node.value()));
            return trend;
        }

        /**
         * Simple variant: a click passes the selector's key to onPress, and each button gets a
         * "Select <name>" tooltip tinted with the selector color.
         */
        protected <S> List<TextButtonWidget> makeSelectors(List<Selector<S>> selectors, Consumer<S> onPress, S defaultSelected) {
            return this.makeSelectors(
                    selectors,
                    (b, s) -> onPress.accept((s.key)),
                    (b, s) -> b.method_47400(class_7919.method_47407(class_2561.method_43473().method_10852(class_2561.method_43470("Select ").method_54663(ColorInteger.YELLOW)).method_10852(s.name.method_27661().method_54663(s.color)))),
                    defaultSelected
            );
        }

        /**
         * Makes one button per selector, in list order. Only the button whose key equals
         * defaultSelected starts selected, and a null default matches no key.
         */
        protected <S> List<TextButtonWidget> makeSelectors(List<Selector<S>> selectors, BiConsumer<TextButtonWidget, Selector<S>> onPress, BiConsumer<TextButtonWidget, Selector<S>> widgetModification, S defaultSelected) {
            List<TextButtonWidget> buttons = new ArrayList<>();
            for (Selector<S> selector : selectors) {
                TextButtonWidget w = new TextButtonWidget(
                        selector.name, selector.idleColor, selector.color,
                        b -> {
                            // Acts as a radio group: clicking a button marks it selected and
                            // clears every other button in the same list before onPress runs.
                            for (TextButtonWidget button : buttons) {
                                button.setSelected(button == b);
                            }
                            onPress.accept(b, selector);
                        }
                );
                w.useBackgroundAndBorder(true);
                w.setSelected(Objects.equals(defaultSelected, selector.key));
                widgetModification.accept(w,selector);
                buttons.add(w);
            }
            return buttons;
        }

        /**
         * defaultSelected is null, so no trend button starts selected. Each selector uses the
         * trend's own color for both idle and active states.
         */
        protected List<TextButtonWidget> makeTrendSelectors() {
            return this.makeSelectors(
                    this.registeredTrends.stream()
                            .map(t -> new Selector<>(t, t.name, t.color, t.color))
                            .toList(),
                    (b, s) -> {
                        // Cancels the radio-group highlight just applied, so every trend button
                        // ends unselected. Plotted state shows only in the graph.
                        b.setSelected(false);
                        this.toggleTrend(s.key);
                    },
                    (b, t) -> b.method_47400(class_7919.method_47407(class_2561.method_43473()
                            .method_10852(class_2561.method_43470("Toggle ").method_54663(ColorInteger.YELLOW))
                            .method_10852(t.name)
                            .method_10852(class_2561.method_43470(" in graph").method_54663(ColorInteger.YELLOW))
                    )),
                    null
            );
        }

        /**
         * Offers every Period constant, white when idle and yellow when active. The default is the
         * period selected at the time of the call.
         */
        protected List<TextButtonWidget> makePeriodSelectors() {
            return this.makeSelectors(
                    Arrays.stream(Period.values())
                            .map(p -> new Selector<>(p, class_2561.method_43470((p).toString()), ColorInteger.WHITE, ColorInteger.YELLOW))
                            .toList(),
                    this::selectPeriod,
                    this.selectedPeriod
            );
        }

        /**
         * Stored so updateGraph can rewrite these buttons' tooltips with per-stat totals.
         */
        protected List<TextButtonWidget> makeStatSelectors() {
            List<TextButtonWidget> list = this.makeSelectors(
                    this.statFunctions.stream()
                            .map(s -> new Selector<>(s, s.name, s.color))
                            .toList(),
                    this::selectStat,
                    this.selectedStat
            );
            this.statSelectors = list;
            return list;
        }

        protected void build() {
            this.build(class_2561.method_43470("Overview").method_27694(s -> s.method_30938(true).method_10982(true)));
        }

        /**
         * A null title skips the heading. The sections are separated by 4-unit spaces: trend row
         * (only if trends exist), stat row, period row, then the graph.
         */
        protected void build(@Nullable class_2561 title) {
            // All layout, the built flag and the first redraw run inside the task handed to
            // McUtils.execute.
            McUtils.execute(() -> {
                if (title != null) this.builder.addCenteredText(title);
                this.builder.space(4);
                if (!this.registeredTrends.isEmpty()) {
                    this.builder.formatWidgets(this.makeTrendSelectors(), 15, 2, 4);
                    this.builder.space(4);
                }
                this.builder.formatWidgets(this.makeStatSelectors(), 15, 2, 4);
                this.builder.space(4);
                this.builder.formatWidgets(this.makePeriodSelectors(), 15, 2, 4);
                this.builder.space(4);
                this.builder.addCenteredWidget(this.graph);
                // Set before the first updateGraph call so that call draws the graph and fills the
                // stat tooltips.
                this.built = true;
                this.updateGraph();
            });
        }

        /**
         * Returns this for chaining. The getter is called again on every redraw, for the selected
         * period.
         */
        public TrendWidgetBuilder<T, N> setDataPointGetter(Function<Period, List<StatisticsDataManager.DataPoint<N>>> dataPointGetter) {
            this.dataPointGetter = dataPointGetter;
            return this;
        }

        /**
         * One button's key, label and colors. idleColor is used when the button is not selected.
         */
        protected record Selector<T>(T key, class_2561 name, int idleColor, int color) {
            /**
             * Derives the idle color by passing the color, white and 0.5 to
             * ColorUtils.colorGradient.
             */
            protected Selector(T key, class_2561 name, int color) {
                this(key, name, ColorUtils.colorGradient(color, ColorInteger.WHITE, 0.5), color);
            }
        }

        /**
         * Sets how a stat reduces a trend to one number for tooltips, and whether the graph may
         * show cumulative values.
         */
        public enum TrendValue {
            SUM,
            AVERAGE;

            /**
             * Delegates to Trend.sum or Trend.average. Zero values were filtered out when the
             * trend was built.
             */
            double apply(Trend trend) {
                return switch (this) {
                    case SUM -> trend.sum();
                    case AVERAGE -> trend.average();
                };
            }

            @Override
            public String toString() {
                // Underscores become spaces before GeneralUtils.capitalize formats the name for
                // display.
                return GeneralUtils.capitalize(this.name().replaceAll("_", " "));
            }
        }

        /**
         * Pairs a trend key with its label and color. Equality is by object identity, and
         * selection checks rely on that.
         */
        private class TrendMeta {
            private final T trend;
            private final class_2561 name;
            private final int color;

            private TrendMeta(T trend, class_2561 name, int color) {
                this.trend = trend;
                this.name = name;
                this.color = color;
            }
        }

        /**
         * One registered statistic: how to extract a value, how to label and format it, and
         * whether to sum or average it. It is used as a map key by identity.
         */
        private class Stat {
            private final BiFunction<T, N, Number> extractor;
            private final class_2561 name;
            private final int color;
            @Nullable
            private final Function<Number, String> formatter;
            private final TrendValue trendValue;

            private Stat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter, TrendValue value) {
                this.extractor = extractor;
                this.name = name;
                this.color = color;
                this.formatter = formatter;
                this.trendValue = value;
            }
        }

    }
}
