/*
 * Stores a color spectrum as up to seven nodes (RGB, alpha, threshold) kept in three parallel list
 * configs, with the inherited min and max colors forming the two ends. getNodes zips those lists
 * into a threshold-sorted node list, and getFullOpacity walks it to pick the segment containing a
 * value in 0..1 and blend its endpoints. Node edits go through update, which rewrites all three
 * lists together and then fires the optional update action; edits to the interpolate flag, the end
 * colors or a single node's RGB or alpha fire it directly. The instance registers itself with the
 * EventBus so that refresh runs after config initialization and normalizes whatever values were
 * loaded.
 */
package com.welraro.persistent.config;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.setting.SpectrumSettingBuilder;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * A config that holds a list of colors that smoothly transition between each other based on threshold values
 */
public class SpectrumConfig extends DoubleColorConfig {
    /**
     * Upper bound on nodes, enforced both when reading (getNodes truncates) and when adding
     * (addNode refuses).
     */
    private final int maxNodes = 7;
    private final Config<Boolean> interpolate;
    private final ListConfig<Integer> rGBConfigs;
    private final ListConfig<Integer> alphaConfigs;
    private final ListConfig<Double> thresholds;
    private final SettingBuilder settingBuilder;
    private Consumer<SpectrumConfig> updateAction;

    /**
     * Both end colors default to alpha 255.
     */
    public SpectrumConfig(String id, int minRGB, int maxRGB, Node... nodes) {
        this(id, minRGB, 255, maxRGB, 255, nodes);
    }

    public SpectrumConfig(String id, int minRGB, int minAlpha, int maxRGB, int maxAlpha, Node... nodes) {
        super(id, minRGB, minAlpha, maxRGB, maxAlpha);
        // Copied into a mutable ArrayList so the varargs array can be handed to the list helpers
        // below.
        List<Node> nodeList = new ArrayList<>(Arrays.asList(nodes));
        this.interpolate = new Config<>(id + "_interpolate", true)
                .setDisplayName("Interpolate Color")
                .modifyBuilder(b -> ((BooleanSettingBuilder) b).setToggleActionPhrase("color interpolation"))
                .modify(cfg -> cfg.onSuccessfulSet((v,p) -> onUpdate()));
        this.rGBConfigs = new ListConfig<>(id + "_RGBs", getNodeRGBList(nodeList), Integer.class);
        this.alphaConfigs = new ListConfig<>(id + "_alphas", getNodeAlphaList(nodeList), Integer.class);
        this.thresholds = new ListConfig<>(id + "_thresholds", getNodeThesholdList(nodeList), Double.class);
        this.settingBuilder = new SpectrumSettingBuilder(this);

        // Bind onUpdate call to base colors
        this.getMinColorConfig().getRGBConfig().modify(cfg -> cfg.onSuccessfulSet((v,p) -> this.onUpdate()));
        this.getMinColorConfig().getAlphaConfig().modify(cfg -> cfg.onSuccessfulSet((v,p) -> this.onUpdate()));
        this.getMaxColorConfig().getRGBConfig().modify(cfg -> cfg.onSuccessfulSet((v,p) -> this.onUpdate()));
        this.getMaxColorConfig().getAlphaConfig().modify(cfg -> cfg.onSuccessfulSet((v,p) -> this.onUpdate()));

        // Registration lets afterConfigInit receive the initialize event; without it loaded lists
        // would stay unsorted and unclamped until some node edit.
        EventBus.getInstance().register(this);
    }

    /**
     * Runs in the POST phase and calls refresh, which rewrites the stored lists in sorted,
     * clamped, equal-length form.
     */
    @EventHandler(phase = Phase.POST)
    public void afterConfigInit(ConfigInitializeEvent event) {
        this.refresh();
    }

    @Override
    public SpectrumConfig setDisplayName(String displayName) {
        super.setDisplayName(displayName);
        return this;
    }

    @Override
    public SpectrumConfig setDescription(String description) {
        super.setDescription(description);
        return this;
    }

    @Override
    public SpectrumConfig setMenuDisplayRequirement(Function<DoubleColorConfig,Boolean> r) {
        super.setMenuDisplayRequirement(r);
        return this;
    }

    @Override
    public Collection<GenericDataField<?>> fields() {
        // Concatenates the inherited fields with those of all four sub-configs, so every piece of
        // spectrum state is included; the result from toList cannot be modified.
        return Stream.of(
                super.fields(),
                this.rGBConfigs.fields(),
                this.alphaConfigs.fields(),
                this.thresholds.fields(),
                this.interpolate.fields()
        ).flatMap(Collection::stream).toList();
    }

    public SpectrumConfig setUpdateAction(Consumer<SpectrumConfig> updateAction) {
        this.updateAction = updateAction;
        return this;
    }

    /**
     * Shared notification point for every mutation path; a null action means no listener and is
     * skipped.
     */
    private void onUpdate() {
        if (this.updateAction != null) this.updateAction.accept(this);
    }

    public List<Node> getNodes() {
        List<Integer> rGBList = this.rGBConfigs.get();
        List<Integer> alphaList = this.alphaConfigs.get();
        List<Double> thresholdList = this.thresholds.get();
        
        // Node count is the length of the shortest of the three lists, capped at maxNodes, so
        // extra trailing entries in a longer list are ignored; e.g. lengths 3, 2, 3 give two
        // nodes.
        int minSize = Math.min(
                Stream.of(rGBList, alphaList, thresholdList).mapToInt(List::size).min().orElse(0),
                this.maxNodes
        );
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < minSize; i++) {
            nodes.add(new Node(rGBList.get(i), alphaList.get(i), thresholdList.get(i)));
        }
        // Sorting by threshold is what lets getFullOpacity scan for the first node at or above a
        // value.
        nodes.sort(Comparator.comparing(Node::threshold));
        return nodes;
    }
    
    public List<ColorConfig> getConfigNodes() {
        List<Node> nodes = this.getNodes();
        List<ColorConfig> configs = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            // The index is the node's position in the sorted list, captured for the setters below.
            final int index = i;
            configs.add(new ColorConfig() {
                @Override
                public int getColor() {
                    return node.getColor();
                }

                @Override
                public int getRGB() {
                    return node.rgb();
                }

                @Override
                public int getAlpha() {
                    return node.alpha();
                }

                @Override
                public int getWithFullOpacity() {
                    return node.getWithFullOpacity();
                }

                @Override
                public void setRGB(int RGB) {
                    SpectrumConfig.this.rGBConfigs.set(index, RGB);
                    SpectrumConfig.this.onUpdate();
                }

                @Override
                public void setAlpha(int alpha) {
                    SpectrumConfig.this.alphaConfigs.set(index, alpha);
                    SpectrumConfig.this.onUpdate();
                }

                // Resets only this node's color to opaque white; its threshold is untouched.
                @Override
                public void toDefault() {
                    this.setRGB(ColorInteger.WHITE);
                    this.setAlpha(255);
                }
            });
        }
        return configs;
    }

    /**
     * Refresh re-sorts after the change, so a node's index can shift once its threshold passes a
     * neighbour's.
     */
    public void setThreshold(int index, double threshold) {
        this.thresholds.set(index, threshold);
        refresh();
    }

    /**
     * @param threshold The point on the spectrum to get the full-opacity color of. Blends between the neighbouring nodes if the value isn't on a node. Usually 0 to 1
     * @return The full-opacity color at the provided threshold
     */
    public int getFullOpacity(double threshold) {
        // Values at or beyond the ends return the end colors without consulting nodes.
        if (threshold <= 0) {
            return this.getMinFullOpacity();
        }
        if (threshold >= 1) {
            return this.getMaxFullOpacity();
        }

        List<Node> nodes = this.getNodes();
        if (nodes.isEmpty()) {
            return this.getColor(this.getMinColor(), this.getMaxColor(), threshold);
        }

        int size = nodes.size();
        // Finds the first node whose threshold is at or above the value and blends from the
        // previous node, or from the min color for the first node. E.g. nodes at 0.3 and 0.7 with
        // value 0.5 give delta (0.5-0.3)/(0.7-0.3) = 0.5.
        for (int i = 0; i < size; i++) {
            Node node = nodes.get(i);
            if (threshold <= node.threshold()) {
                // Return for the node we're inbetween, but get the proper start point
                if (i == 0) {
                    // Delta is scaled from 0 up to the first node's threshold; e.g. value 0.15
                    // before a node at 0.3 gives 0.5.
                    return this.getColor(this.getMinFullOpacity(), node.rgb(), threshold / node.threshold());
                }
                Node previousNode = nodes.get(i - 1);
                return this.getColor(previousNode.rgb(), node.rgb(), (threshold - previousNode.threshold()) / (node.threshold() - previousNode.threshold()));
            }
        }
        // The threshold is past the last node, return for [last_node:end_point]
        Node lastNode = nodes.get(size - 1);
        // Reached only when the value exceeds every node; delta is scaled over the gap from the
        // last node to 1.
        return this.getColor(lastNode.rgb(), this.getMaxColor(), (threshold - lastNode.threshold()) / (1 - lastNode.threshold()));
    }

    /**
     * With interpolation on, the pair is blended through ColorUtils.colorGradient; with it off the
     * result is stepped, taking the upper color only when delta is exactly 1.
     */
    private int getColor(int minRGB, int maxRGB, double delta) {
        if (this.interpolate.get()) {
            return ColorUtils.colorGradient(minRGB, maxRGB, delta);
        }
        return delta == 1 ? maxRGB : minRGB;
    }

    /**
     * Reads and writes back the same nodes, so the stored lists become sorted, clamped and equal
     * in length.
     */
    public void refresh() {
        this.update(this.getNodes());
    }

    /**
     * All three lists are written before the update action fires, so a listener sees a consistent
     * state.
     */
    private void update(List<Node> nodes) {
        this.rGBConfigs.set(getNodeRGBList(nodes));
        this.alphaConfigs.set(getNodeAlphaList(nodes));
        this.thresholds.set(getNodeThesholdList(nodes));
        this.onUpdate();
    }

    public boolean isAtMaxNodes() {
        return isAtMaxNodes(this.getNodes());
    }

    private boolean isAtMaxNodes(List<Node> nodes) {
        return nodes.size() >= this.getMaxNodes();
    }

    public boolean addNode() {
        return this.addNode(ColorInteger.WHITE, 255);
    }

    public boolean addNode(int rGB, int alpha) {
        // New nodes go halfway between the highest stored threshold and 1, rounded via
        // GeneralUtils.round with 2; e.g. highest 0.6 gives 0.8, and with no thresholds the
        // default 0 gives 0.5.
        double maxThreshold = this.thresholds.get().stream().mapToDouble(Double::doubleValue).max().orElse(0);
        Node node = new Node(rGB, alpha, GeneralUtils.round((maxThreshold + 1) / 2, 2));
        return addNode(node);
    }

    public boolean addNode(Node node) {
        List<Node> nodes = this.getNodes();
        // Refuses the add and returns false once the node count reaches maxNodes.
        if (this.isAtMaxNodes(nodes)) return false;

        nodes.add(node);
        this.update(nodes);
        return true;
    }

    public boolean removeNode(int index) {
        List<Node> nodes = this.getNodes();
        // Indices at or past the end return false; a negative index reaches List.remove, which
        // throws IndexOutOfBoundsException.
        if (nodes.size() <= index) return false;

        nodes.remove(index);
        this.update(nodes);
        return true;
    }

    private List<Integer> getNodeRGBList(List<Node> nodes) {
        List<Integer> list = new ArrayList<>();
        for (Node node : nodes) {
            list.add(node.rgb());
        }
        return list;
    }

    private List<Integer> getNodeAlphaList(List<Node> nodes) {
        List<Integer> list = new ArrayList<>();
        for (Node node : nodes) {
            list.add(node.alpha());
        }
        return list;
    }

    private List<Double> getNodeThesholdList(List<Node> nodes) {
        List<Double> list = new ArrayList<>();
        for (Node node : nodes) {
            // Clamps each threshold into 0..1 before it is stored.
            list.add(Math.min(Math.max(node.threshold(), 0), 1));
        }
        return list;
    }

    public int getMaxNodes() {
        return this.maxNodes;
    }

    public Config<Boolean> getInterpolate() {
        return this.interpolate;
    }

    public ListConfig<Double> getThresholds() {
        return this.thresholds;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return this.settingBuilder;
    }

    /**
     * Immutable node; the canonical constructor clamps threshold into 0..1, so values such as -0.2
     * become 0 and 1.5 becomes 1.
     */
    public record Node(int rgb, int alpha, double threshold) {
        public Node(int rgb, int alpha, double threshold) {
            this.rgb = rgb;
            this.alpha = alpha;
            this.threshold = Math.min(Math.max(threshold, 0), 1);
        }

        public int getColor() {
            // Shift binds tighter than the bitwise operators, so this puts alpha in the top byte
            // and keeps only the low 24 bits of rgb; alpha 128 with 0x123456 gives 0x80123456.
            return alpha << 24 | (rgb) & 0xFFFFFF;
        }

        public int getWithFullOpacity() {
            return 0xFF000000 | (rgb) & 0xFFFFFF;
        }
    }
}
