/*
 * Plots one or more time series as dots joined by lines into an image the size of the widget. The
 * image is registered as a texture under an id unique to each widget. It is redrawn only when
 * trends, cumulative mode or the size change. Each render first rebuilds that cache if needed,
 * which finds the shared value and time bounds, the axis labels and the pixel position of every
 * node. It then draws the cached texture, the title, the legend, the labels and a tooltip for
 * points near the mouse. A Cumulative toggle, the only child, switches every series to running
 * sums, and close() releases the texture.
 */
package com.welraro.screen.statistic;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11907;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public class TrendGraphWidget extends AbstractContainerWidget implements AutoCloseable {

    /**
     * Public, so callers can reuse the default formatting inside their own formatter.
     */
    public static final Function<Number, String> DEFAULT_FORMATTER = TrendGraphWidget::defaultFormatNumber;

    /**
     * A per-widget counter keeps two graphs from registering their images under the same texture
     * id.
     */
    private static final AtomicInteger WIDGET_ID = new AtomicInteger(0);

    // The actual plot region within the widget
    private static final int GRAPH_LEFT = 45;
    /**
     * Plot size is the widget size minus these insets; for example, a 200x150 widget gets a 135x90
     * plot starting at (45, 40).
     */
    private static final int GRAPH_TOP = 40;
    private static final int GRAPH_RIGHT_PAD = 20;
    private static final int GRAPH_BOTTOM_PAD = 20;

    private final List<TrendEntry> trends = new ArrayList<>();
    private final class_2960 textureId;

    /**
     * Stays null when the plot area has no positive size, and after releaseTexture.
     */
    private class_1043 cachedTexture;
    /**
     * Starts true, so the first render builds the cache.
     */
    private boolean dirty = true;
    /**
     * Set to -1 so the first size comparison always differs.
     */
    private int cachedW = -1, cachedH = -1;

    /**
     * Offsets from the widget origin, replaced at each rebuild; the indices point into trends and
     * into each trend's node list.
     */
    private List<HoverPoint> hoverPoints = List.of();

    private String cachedMinLabel = "";
    private String cachedMaxLabel = "";
    private String cachedFirstLabel = "";
    private String cachedLastLabel = "";

    private @Nullable Function<Number, String> numberFormatter;

    private final TextButtonWidget cumulativeToggle;
    private boolean cumulativeMode;
    /**
     * While false, the toggle ignores clicks and cumulative mode stays off.
     */
    private boolean cumulativeAllowed = true;

    public TrendGraphWidget(
            class_437 parent,
            class_310 client,
            int x,
            int y,
            int width,
            int height,
            class_2561 title) {
        super(parent, client, x, y, width, height, title);
        this.textureId = class_2960.method_60655("welraro", "trend_graph_" + WIDGET_ID.getAndIncrement());
        this.cumulativeToggle = createCumulativeToggle();
        layoutChildren();
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public void addTrend(Trend trend, class_2561 name, int color) {
        // Duplicates are allowed; insertion order sets the legend order and the index stored in
        // hover points.
        trends.add(new TrendEntry(trend, name, color));
        dirty = true;
    }

    public void removeTrend(Trend trend) {
        // Matches by identity and removes every entry that wraps this Trend.
        trends.removeIf(t -> t.trend == trend);
        dirty = true;
    }

    public void clearTrends() {
        trends.clear();
        dirty = true;
    }

    private void setCumulativeMode(boolean cumulativeMode) {
        // An unchanged value returns early, so no rebuild is forced.
        if (this.cumulativeMode == cumulativeMode) return;
        this.cumulativeMode = cumulativeMode;
        dirty = true;
    }

    /**
     * Turning this off also deselects the toggle, forces raw values and swaps the tooltip text to
     * say why.
     */
    public void setCumulativeAllowed(boolean allowed) {
        if (this.cumulativeAllowed == allowed) return;
        this.cumulativeAllowed = allowed;
        this.cumulativeToggle.field_22763 = allowed;
        if (!allowed) {
            this.cumulativeToggle.setSelected(false);
            setCumulativeMode(false);
        }
        this.cumulativeToggle.method_47400(class_7919.method_47407(allowed ?
                class_2561.method_43470("Click to toggle Cumulative Mode")
                        .method_54663(ColorInteger.YELLOW)
                :
                class_2561.method_43470("Cumulative mode is not available")
                        .method_54663(ColorInteger.GRAY)
        ));
    }

    @Override
    public List<? extends class_364> method_25396() {
        // The toggle is the only child, so it is the only part that gets input events.
        return List.of(this.cumulativeToggle);
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    /**
     * A move needs no rebuild, because the texture is drawn at the widget origin and hover points
     * are stored as offsets from it.
     */
    @Override
    public void method_48229(int x, int y) {
        super.method_48229(x, y);
        layoutChildren();
    }

    /**
     * The plot width changes, so the image must be rebuilt.
     */
    @Override
    public void method_25358(int width) {
        super.method_25358(width);
        layoutChildren();
        dirty = true;
    }

    /**
     * The plot height changes, so the image must be rebuilt.
     */
    @Override
    public void method_53533(int height) {
        super.method_53533(height);
        layoutChildren();
        dirty = true;
    }

    private void layoutChildren() {
        this.cumulativeToggle.method_48229(method_46426() + 4, method_46427() + 4);
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    private TextButtonWidget createCumulativeToggle() {
        TextButtonWidget button = new TextButtonWidget(
            class_2561.method_43470("Cumulative"),
            ColorInteger.GRAY,
            ColorInteger.YELLOW,
            b -> {}) {
            // Handles the press here, because the constructor callback does nothing; the new
            // selection also sets the mode.
            @Override
            public void method_25306(class_11907 modifiers) {
                if (!cumulativeAllowed) return;
                boolean selected = !isSelected();
                setSelected(selected);
                setCumulativeMode(selected);
            }

            @Override
            protected void updateColor(float delta) {
                // Only let the selection highlight fade out
                this.selectionTick = Math.max(0, this.selectionTick - delta);
            }
        };

        button.method_47400(class_7919.method_47407(
                class_2561.method_43470("Click to toggle Cumulative Mode")
                        .method_54663(ColorInteger.YELLOW)));
        button.useBackgroundAndBorder(true);

        return button;
    }

    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // These can be zero or negative on a small widget; rebuildCache then leaves no texture.
        int graphW = method_25368() - GRAPH_LEFT - GRAPH_RIGHT_PAD;
        int graphH = method_25364() - GRAPH_TOP - GRAPH_BOTTOM_PAD;

        // The rebuild runs before the hover lookup below, so hover indices always match the
        // current trends list.
        if (dirty || cachedW != method_25368() || cachedH != method_25364()) {
            rebuildCache(graphW, graphH);
            dirty = false;
            cachedW = method_25368();
            cachedH = method_25364();
        }

        // The image is the size of the widget, so it is drawn at 1:1 scale.
        if (cachedTexture != null) {
            guiGraphics.method_25290(
                    class_10799.field_56883,
                    textureId,
                    method_46426(),
                    method_46427(),
                    0f,
                    0f,
                    method_25368(),
                    method_25364(),
                    method_25368(),
                    method_25364());
        }

        class_327 font = client.field_1772;

        class_2561 title = method_25369();
        // Centred: the x offset is (width minus title width) / 2.
        guiGraphics.method_27535(
                font,
                title,
                method_46426() + (method_25368() - font.method_27525(title)) / 2,
                method_46427() + 4,
                0xFFFFFFFF);

        int nameY = method_46427() + 15;

        int legendIndex = 0;
        for (TrendEntry entry : trends) {
            // Legend entries are right-aligned 2px from the edge and stacked 10px apart. Trends
            // that are empty or all zero get a different style, and they are also left out of the
            // plot.
            boolean empty = entry.trend.isEmpty() || entry.trend.isAllZero();
            class_2561 legend = entry.name.method_27661().method_27694(s -> s.method_36140(empty));
            guiGraphics.method_27535(
                    font,
                    legend,
                    method_46426() + method_25368() - font.method_27525(legend) - 2,
                    nameY + legendIndex * 10,
                    0xFFFFFFFF);
            legendIndex++;
        }

        if (!trends.isEmpty()) {
            // Y-axis labels
            int graphX = method_46426() + GRAPH_LEFT;
            int graphY = method_46427() + GRAPH_TOP;
            // Min sits at the bottom of the plot, raised by one font height; max sits at the top.
            guiGraphics.method_25303(font, cachedMinLabel, method_46426() + 5, graphY + graphH - font.field_2000, 0xFFFFFFFF);
            guiGraphics.method_25303(font, cachedMaxLabel, method_46426() + 5, graphY, 0xFFFFFFFF);

            // X-axis labels
            guiGraphics.method_25303(font, cachedFirstLabel, graphX, graphY + graphH + 5, 0xFFFFFFFF);
            // The last date is right-aligned to the plot's right edge.
            guiGraphics.method_25303(
                    font,
                    cachedLastLabel,
                    graphX + graphW - font.method_1727(cachedLastLabel),
                    graphY + graphH + 5,
                    0xFFFFFFFF);
        }

        // A point is hit when the mouse is within 3px of it on both axes; several hits, even from
        // different trends, share one tooltip separated by blank lines.
        List<HoverPoint> hoveredPoints = hoverPoints.stream()
                .filter(hp ->
                        Math.abs(mouseX - (method_46426() + hp.relX())) <= 3
                        && Math.abs(mouseY - (method_46427() + hp.relY())) <= 3)
                .toList();
        if (!hoveredPoints.isEmpty()) {
            TextBlock block = new TextBlock();
            for (HoverPoint hovered : hoveredPoints) {
                if (!block.isEmpty()) block.addLine();
                TrendEntry entry = trends.get(hovered.trendIdx);
                // Raw nodes can be indexed by nodeIdx because display nodes keep the same order
                // and count.
                Trend.Node node = entry.trend.nodes().get(hovered.nodeIdx);
                block.addLine(entry.name);
                block.addLine(class_2561.method_43470(formatNumber(getDisplayValue(entry.trend, hovered.nodeIdx))).method_54663(entry.color));
                block.addLine(class_2561.method_43470(TimeUtils.formatZonedInstant(node.time())).method_54663(ColorInteger.GRAY));
            }
            guiGraphics.method_71274(block.getList().stream()
                    .map(class_2561::method_30937)
                    .toList(), mouseX, mouseY);
        }

        super.method_48579(guiGraphics, mouseX, mouseY, partialTicks);
    }

    // -------------------------------------------------------------------------
    // Cache rebuild
    // -------------------------------------------------------------------------

    private void rebuildCache(int graphW, int graphH) {
        // The old texture is released first, so the id can be registered again with the new one.
        releaseTexture();

        int imgW = method_25368();
        int imgH = method_25364();
        // Returns before hoverPoints is assigned.
        if (imgW <= 0 || imgH <= 0 || graphW <= 0 || graphH <= 0) return;

        class_1011 img = new class_1011(class_1011.class_1012.field_4997, imgW, imgH, false);
        List<HoverPoint> points = new ArrayList<>();

        img.method_4326(0, 0, imgW, imgH, 0xFF202020);

        if (trends.isEmpty()) {
            hoverPoints = points;
            cachedTexture = new class_1043(() -> "trend_graph", img);
            client.method_1531().method_4616(textureId, cachedTexture);
            return;
        }

        // Draws the x axis along the bottom of the plot and the y axis along its left side, each
        // clipped to the image.
        img.method_4326(GRAPH_LEFT, GRAPH_TOP + graphH, Math.min(graphW, imgW - GRAPH_LEFT), 1, 0xFFFFFFFF);
        img.method_4326(GRAPH_LEFT, GRAPH_TOP, 1, Math.min(graphH, imgH - GRAPH_TOP), 0xFFFFFFFF);

        // Value bounds come from display nodes, so in cumulative mode the totals set the range.
        // All-zero trends still count here, but time bounds come from raw first and last
        // timestamps.
        double globalMin = Double.MAX_VALUE, globalMax = -Double.MAX_VALUE;
        Instant globalFirst = null, globalLast = null;

        for (TrendEntry e : trends) {
            if (e.trend.isEmpty()) continue;
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (Trend.Node node : getDisplayNodes(e.trend)) {
                double v = node.value().doubleValue();
                if (v < lo) lo = v;
                if (v > hi) hi = v;
            }
            Instant first = e.trend.getFirstTimestamp();
            Instant last = e.trend.getLastTimestamp();
            if (lo < globalMin) globalMin = lo;
            if (hi > globalMax) globalMax = hi;
            if (globalFirst == null || first.isBefore(globalFirst)) globalFirst = first;
            if (globalLast == null || last.isAfter(globalLast)) globalLast = last;
        }
        // With no non-empty trend, the value range falls back to 0 to 1.
        if (globalMin == Double.MAX_VALUE) {
            globalMin = 0;
            globalMax = 1;
        }
        // A flat range is widened to avoid dividing by zero; for example, all values of 5 give a
        // range of 5 to 6.
        if (globalMax <= globalMin) globalMax = globalMin + 1;
        if (globalFirst == null) globalFirst = Instant.now();
        if (globalLast == null) globalLast = Instant.now();
        // A single instant is widened by one second each way, so a lone node lands at normX 0.5.
        if (globalFirst.equals(globalLast)) {
            globalFirst = globalFirst.minusSeconds(1);
            globalLast = globalLast.plusSeconds(1);
        }
        long timeSpan = Duration.between(globalFirst, globalLast).toMillis();
        if (timeSpan <= 0) timeSpan = 1;

        cachedMinLabel = formatNumber(globalMin);
        cachedMaxLabel = formatNumber(globalMax);
        cachedFirstLabel = TimeUtils.toDayMonthYearFormat(globalFirst);
        cachedLastLabel = TimeUtils.toDayMonthYearFormat(globalLast);

        for (int ti = 0; ti < trends.size(); ti++) {
            TrendEntry entry = trends.get(ti);
            Trend trend = entry.trend;
            if (trend.isEmpty() || trend.isAllZero()) continue;

            int dotColor = ColorUtils.addAlpha(
                    ColorUtils.colorGradient(entry.color, 0, 0.3f),
                    255);
            // Sets the top bit of the alpha byte; for example, 0x00FF00 becomes 0x8000FF00.
            int lineColor = entry.color | 0x80000000;
            List<Trend.Node> nodes = getDisplayNodes(trend);

            int prevRelX = -1, prevRelY = -1;

            for (int ni = 0; ni < nodes.size(); ni++) {
                Trend.Node node = nodes.get(ni);
                // Example with a 135x90 plot and range 0 to 10: value 5 at mid-span gives relX =
                // 45 + 67 = 112 and relY = 40 + 90 - 45 = 85. Y is subtracted because image rows
                // grow downward.
                double normX = (double) Duration.between(globalFirst, node.time()).toMillis() / timeSpan;
                double normY = (node.value().doubleValue() - globalMin) / (globalMax - globalMin);

                int relX = GRAPH_LEFT + (int) (normX * graphW);
                int relY = GRAPH_TOP + graphH - (int) (normY * graphH);

                // The line is drawn before the dot, so the 3x3 dot covers the line's ends.
                if (prevRelX >= 0) drawLine(img, prevRelX, prevRelY, relX, relY, lineColor, imgW, imgH);

                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = relX + dx;
                        int py = relY + dy;
                        if (px >= 0 && px < imgW && py >= 0 && py < imgH) img.method_61941(px, py, dotColor);
                    }

                prevRelX = relX;
                prevRelY = relY;
                // Records where this node was drawn, for the hover lookup during render.
                points.add(new HoverPoint(relX, relY, ti, ni));
            }
        }

        hoverPoints = points;
        cachedTexture = new class_1043(() -> "trend_graph", img);
        client.method_1531().method_4616(textureId, cachedTexture);
    }

    /**
     * Bresenham's integer line walk, covering every direction. Each pixel is clipped separately,
     * so segments off the image are still walked.
     */
    private static void drawLine(class_1011 img, int x1, int y1, int x2, int y2, int color, int imgW, int imgH) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            if (x1 >= 0 && x1 < imgW && y1 >= 0 && y1 < imgH) img.method_61941(x1, y1, color);
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Removes the texture registered under textureId so it is not kept after a rebuild or close.
     */
    private void releaseTexture() {
        if (cachedTexture != null) {
            client.method_1531().method_4615(textureId);
            cachedTexture = null;
        }
    }

    @Override
    public void close() {
        releaseTexture();
    }

    /**
     * Running sums keep each node's time; for example, values 2, 3, 5 become 2, 5, 10.
     */
    private List<Trend.Node> getDisplayNodes(Trend trend) {
        List<Trend.Node> nodes = trend.nodes();
        if (!cumulativeMode) return nodes;

        List<Trend.Node> cumulativeNodes = new ArrayList<>(nodes.size());
        double total = 0;
        for (Trend.Node node : nodes) {
            total += node.value().doubleValue();
            cumulativeNodes.add(new Trend.Node(node.time(), total));
        }
        return cumulativeNodes;
    }

    /**
     * Sums from the start on each call, so it matches getDisplayNodes; for example, nodeIdx 1 of
     * 2, 3, 5 gives 5.
     */
    private Number getDisplayValue(Trend trend, int nodeIdx) {
        if (!cumulativeMode) {
            return trend.nodes().get(nodeIdx).value();
        }

        double total = 0;
        for (int i = 0; i <= nodeIdx; i++) {
            total += trend.nodes().get(i).value().doubleValue();
        }
        return total;
    }

    private String formatNumber(Number number) {
        if (numberFormatter != null) return numberFormatter.apply(number);
        return defaultFormatNumber(number);
    }

    /**
     * Values whose long part is above 1000 use big-number formatting, which drops the fraction.
     * Others keep their significant decimals up to 5: 2.50 shows one decimal, 0.1234567 shows
     * five, and 100 gives scale -2, which is clamped to 0.
     */
    private static String defaultFormatNumber(Number number) {
        if (number.longValue() > 1000) {
            return TextUtils.formatBigNumber(number.longValue());
        }
        double d = number.doubleValue();
        BigDecimal bd = BigDecimal.valueOf(d);
        int scale = Math.max(0, bd.stripTrailingZeros().scale());
        return GeneralUtils.formatDouble(d, Math.min(scale, 5));
    }

    /**
     * Null restores the default formatting; it returns this so calls can be chained.
     */
    public TrendGraphWidget setNumberFormatter(@Nullable Function<Number, String> numberFormatter) {
        this.numberFormatter = numberFormatter;
        return this;
    }

    private record TrendEntry(Trend trend, class_2561 name, int color) {}

    private record HoverPoint(int relX, int relY, int trendIdx, int nodeIdx) {}
}
