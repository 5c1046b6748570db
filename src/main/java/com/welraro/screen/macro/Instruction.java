package com.welraro.screen.macro;

import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import lombok.Data;
import lombok.experimental.Accessors;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.apache.commons.lang3.mutable.MutableInt;
import org.jetbrains.annotations.Nullable;

/**
 * Process of an instruction from the {@link Instructor}
 */
public class Instruction {
    protected String failDescription = "Unknown";
    protected boolean bypassTolerance = false;
    protected boolean nuke = false;
    private boolean shouldDelay = true;
    private final List<Detection> requirements = new ArrayList<>();
    // Actions are optional, thus detections should be considered requirements when there are actions
    private final List<Action> actions = new ArrayList<>();
    private boolean hasAction = false;
    private final List<Detection> detections = new ArrayList<>();

    /**
     * @return The overall result of this instruction
     */
    public Result invoke(Status status, long delay) {
        status.log("[INSTRUCTION] Invoked instruction: " + this);
        // Process
        final var handledScreen = getScreen();
        if (handledScreen == null) return Result.INVALID_SCREEN;
        // Requirements and action should be always no async
        if (processRequirements(handledScreen, status)) {
            if (!processActions(handledScreen, status)) return Result.FAILED_AT_ACTION;
        } else {
            status.log("Skipping actions: requirement not met");
        }
        if (shouldDelay) {  // This needs to be asynced since it will take time
            try {
                TimeUnit.MILLISECONDS.sleep(delay);
            } catch (InterruptedException e) {
                return Result.INTERRUPTED;
            }
        }
        final var handledScreenAfterDelay = getScreen();
        if (handledScreenAfterDelay == null) return Result.INVALID_SCREEN;  // The screen may have closed during the delay
        if (!processDetections(handledScreenAfterDelay, status)) return Result.FAILED_AT_DETECTION;

        return Result.SUCCESS;
    }

    @Nullable
    private class_465<?> getScreen() {
        final class_437 screen = McUtils.getMinecraft().field_1755;
        return screen instanceof final class_465<?> handledScreen? handledScreen : null;
    }

    private boolean processRequirements(class_465<?> screen, Status status) {
        status.log("-> " + requirements.size() + " requirement(s)");
        for (Detection detection : requirements) if (!detection.detect(screen, status)) return false;
        return true;
    }
    private boolean processActions(class_465<?> screen, Status status) {
        status.log("-> " + actions.size() + " action(s)");
        for (Action action : actions) if (!action.execute(screen, status)) return false;
        return true;
    }
    private boolean processDetections(class_465<?> screen, Status status) {
        status.log("-> " + detections.size() + " detection(s)");
        for (Detection detection : detections) if (!detection.detect(screen, status)) return false;
        return true;
    }

    private void addAction(Action action) {
        if (!hasAction) {
            hasAction = true;
            requirements.addAll(detections);
            detections.clear();
        }
        actions.add(action);
    }
    private void addDetection(Detection detection) { detections.add(detection); }

    /**
     * Add a new title detection to the detection list
     * @param title The title to detect
     * @param exact Whether the screen title should exactly match the given title
     * @return The instance of this
     */
    public Instruction addTitleDetection(String title, boolean exact) {
        Detection detection = new Detection(exact? Detection.Type.TITLE_EXACT : Detection.Type.TITLE_CONTAIN);
        detection.string = title;
        addDetection(detection);
        return this;
    }

    /**
     * Add a new lore detection to the detection list
     * @param slot The slot to check for
     * @param regex The content the lore line should contain
     * @param line The line to detect, -1 for the last line
     * @return The instance of this
     */
    public Instruction addSlotLineContainDetection(int slot, String regex, int line) {
        final var detection = new Detection(Detection.Type.SLOT_LINE_CONTAIN);
        detection.slot = slot;
        detection.string = regex;
        detection.line = line;
        addDetection(detection);
        return this;
    }

    /**
     * Add a new name detection to the detection list
     * @param slot The slot to check for name
     * @param string The string content to detect
     * @return The instance of this
     */
    public Instruction addSlotNameStringContainDetection(int slot, String string) {
        Detection detection = new Detection(Detection.Type.SLOT_NAME_CONTAIN);
        detection.string = string;
        detection.slot = slot;
        addDetection(detection);
        return this;
    }
    /**
     * Add a new name detection to the detection list
     * @param slot The slot to check for name
     * @param text The text to detect
     * @return The instance of this
     */
    public Instruction addSlotNameTextContainDetection(int slot, class_2561 text) {
        Detection detection = new Detection(Detection.Type.SLOT_NAME_TEXT_CONTAIN);
        detection.text = text;
        detection.slot = slot;
        addDetection(detection);
        return this;
    }

    /**
     * Add a new custom detection processing
     * @param custom The custom code detection, this acts as a lambda function.
     *               You should parse the screen and put all your logic inside and return the detection result.
     * @return The instance of this
     */
    public Instruction addCustomDetection(BiFunction<class_465<?> ,Status, Boolean> custom) {
        Detection detection = new Detection(Detection.Type.CUSTOM);
        detection.custom = custom;
        addDetection(detection);
        return this;
    }

    /**
     * Add a new slot click action
     * @param slot The slot to click
     * @return The instance of this
     */
    public Instruction addClickSlotAction(int slot) {
        Action newAction = new Action(Action.Type.CLICK_SLOT);
        newAction.amount = slot;
        addAction(newAction);
        return this;
    }
    /**
     * Add a new slot click action with a seamless mutable int which can change during click
     * @param slot The slot to click
     * @return The instance of this
     */
    public Instruction addClickSlotAction(MutableInt slot) {
        Action newAction = new Action(Action.Type.CLICK_SLOT);
        newAction.mutableInt = slot;
        addAction(newAction);
        return this;
    }

    /**
     * Add a new slot right click action
     * @param slot The slot to click
     * @return The instance of this
     */
    public Instruction addRightClickSlotAction(int slot) {
        Action newAction = new Action(Action.Type.RIGHT_CLICK_SLOT);
        newAction.amount = slot;
        addAction(newAction);
        return this;
    }
    /**
     * Add a new slot right click action with a seamless mutable int which can change during click
     * @param slot The slot to click
     * @return The instance of this
     */
    public Instruction addRightClickSlotAction(MutableInt slot) {
        Action newAction = new Action(Action.Type.RIGHT_CLICK_SLOT);
        newAction.mutableInt = slot;
        addAction(newAction);
        return this;
    }

    /**
     * Add a new process slot with partial name containing contains the given name and clicks its corresponding slot.
     * @param name The string name which should be contained inside the slot stack name
     * @return The instance of this
     */
    public Instruction addFindNameAndClickSlot(String name) {
        Action newAction = new Action(Action.Type.FIND_NAME_AND_CLICK_SLOT);
        newAction.string = name;
        addAction(newAction);
        return this;
    }

    /**
     * Find and click slot for any containing content
     * @param content The content needed to click the corresponding slot
     * @return The instance of this
     */
    public Instruction addFindAnyAndClickSlot(String content) {
        Action newAction = new Action(Action.Type.FIND_ANY_AND_CLICK_SLOT);
        newAction.string = content;
        addAction(newAction);
        return this;
    }

    /**
     * Add a new delay action.
     * Use this sparingly to avoid unnecessary 0 delays for each instruction invocation
     * @param milliseconds The milliseconds to wait for
     * @return The instance of this
     */
    public Instruction addDelay(int milliseconds) {
        Action newAction = new Action(Action.Type.DELAY);
        newAction.amount = milliseconds;
        addAction(newAction);
        return this;
    }

    /**
     * Add a new custom action.
     * @param action The custom code action, this acts as a lambda function.
     *               For actions that needs delays, use {@link #addDelay(int)} instead
     * @return The instance of this
     */
    public Instruction addCustomAction(BiConsumer<class_465<?>, Status> action) {
        Action newAction = new Action(Action.Type.CUSTOM);
        newAction.custom = action;
        addAction(newAction);
        return this;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Set the fail description
     * @param failDescription The custom failure message to set
     * @return The instance of this
     */
    public Instruction setFailDescription(String failDescription) {
        this.failDescription = failDescription;
        return this;
    }
    /**
     * Set the flag for bypassing tolerance checks
     * @param bypassTolerance Whether to bypass tolerance when at this instruction and failed
     * @return The instance of this
     */
    public Instruction setBypassTolerance(boolean bypassTolerance) {
        this.bypassTolerance = bypassTolerance;
        return this;
    }

    /**
     * Set the flag to make the instructor terminate
     * @param nuke Whether to terminate the instructor when at this instruction and failed
     * @return The instance of this
     */
    public Instruction setNuke(boolean nuke) {
        this.nuke = nuke;
        return this;
    }

    /**
     * Set to delay or not at the end of instruction
     * @param shouldDelay If should delay
     * @return The instance of this
     */
    public Instruction setShouldDelay(boolean shouldDelay) {
        this.shouldDelay = shouldDelay;
        return this;
    }

    public enum Result {
        SUCCESS,
        INTERRUPTED,  // Interrupted while delaying
        INVALID_SCREEN,
        FAILED_AT_DETECTION,
        FAILED_AT_ACTION;

        public boolean isSuccess() { return SUCCESS.equals(this); }
    }

    // Detection needs to be reprocessed after all actions
    @Data
    @Accessors(chain = true)
    private class Detection {
        private final Type type;
        private String string;
        private class_2561 text;
        private int slot;
        private int line;
        private BiFunction<class_465<?>, Status, Boolean> custom;

        private Detection(Type type) { this.type = type; }

        public boolean detect(class_465<?> screen, Status status) {
            status.log("Processing detection: " + this);
            String title = screen.method_25440().getString();
            try {
                boolean success = switch (type) {
                    case TITLE_EXACT -> {
                        status.log("Detecting for exact title: " + this.string + ", screen title: " + title);
                        yield string.equals(title);
                    }
                    case TITLE_CONTAIN -> {
                        status.log("Detecting for partial title: " + this.string + ", screen title: " + title);
                        yield title.contains(this.string);
                    }
                    case SLOT_NAME_EXACT, SLOT_NAME_CONTAIN, SLOT_NAME_TEXT_CONTAIN, SLOT_LINE_CONTAIN, SLOT_ANY_CONTAIN -> {
                        class_1735 slot = screen.field_2797.method_7611(this.slot);
                        if (slot != null && slot.method_7681()) {
                            status.log("Valid slot: " + this.slot);
                            class_1799 stack = slot.method_7677();
                            class_2561 name = stack.method_7964();
                            status.log("Slot name: " + name.getString());
                            List<class_2561> lore = ItemUtils.getLore(stack);
                            status.log("Slot lore: " + lore.stream().map(class_2561::getString).toList());

                            yield switch (type) {
                                case SLOT_NAME_EXACT -> {
                                    status.log("Detecting for exact slot name: " + this.string + ", slot name: " + name.getString());
                                    yield string.equals(name.getString());
                                }
                                case SLOT_NAME_CONTAIN -> {
                                    status.log("Detecting for partial slot name: " + this.string + ", slot name: " + name.getString());
                                    yield name.getString().contains(this.string);
                                }
                                case SLOT_NAME_TEXT_CONTAIN -> {
                                    status.log("Detecting for partial slot name text: " + this.text + ", slot name: " + name);
                                    yield name.method_44745(this.text);
                                }
                                case SLOT_LINE_CONTAIN -> {
                                    if (lore.isEmpty() || lore.size() <= this.line) yield false;
                                    class_2561 line = this.line == -1 ? lore.getLast() : lore.get(this.line);
                                    status.log("Detecting slot regex content: " + this.string + ", content: " + line);
                                    yield line == null ? false : line.getString().contains(this.string);
                                }
                                case SLOT_ANY_CONTAIN -> {
                                    status.log("Detecting slot content: " + this.string + ", content: " + stack);
                                    for (var line : lore) {
                                        if (line.getString().contains(string)) yield true;
                                    }
                                    yield false;
                                }
                                default -> {
                                    status.log("Detection Type did not match: " + type);
                                    yield false;
                                }
                            };
                        } else {
                            status.log("Slot is null or empty: " + this.slot);
                            yield false;
                        }
                    }
                    case CUSTOM -> {
                        status.log("Detecting custom logic");
                        yield custom.apply(screen, status);
                    }
                };
                if (success) status.log("Detection result: success");
                else {
                    status.log(this + " failed");
                    if (!bypassTolerance) status.error("Detection of " + type + " failed");
                }
                return success;
            } catch (Exception e) {
                status.log("Failed at detecting: " + this + "\n" + e + "\n" + Arrays.toString(e.getStackTrace()));
                if (!bypassTolerance) status.error("Failed at detecting: " + type);
                return false;
            }
        }

        private enum Type {
            TITLE_EXACT,
            TITLE_CONTAIN,
            SLOT_NAME_EXACT,
            SLOT_NAME_CONTAIN,
            SLOT_NAME_TEXT_CONTAIN,
            SLOT_LINE_CONTAIN,
            SLOT_ANY_CONTAIN,
            CUSTOM
        }
    }

    private class Action {
        private final Type type;
        private String string;
        private int amount;  // Slot to click or milliseconds to wait
        private MutableInt mutableInt;  // If need a changing value
        private BiConsumer<class_465<?>, Status> custom;  // For special stuff

        private Action(Type type) { this.type = type; }

        public boolean execute(class_465<?> screen, Status status) {
            status.log("Processing action: " + this);
            try {
                switch (type) {
                    case CLICK_SLOT, RIGHT_CLICK_SLOT -> {
                        int slot = mutableInt != null ? mutableInt.getValue() : this.amount;
                        status.log("Executing click slot: " + slot);
                        McUtils.clickSlot(slot, type.equals(Type.RIGHT_CLICK_SLOT));
                    }
                    case FIND_NAME_AND_CLICK_SLOT -> {
                        status.log("Executing find name and click slot: " + this.string);
                        boolean found = false;
                        for (class_1735 slot : screen.field_2797.field_7761) {
                            if (slot.method_7681() && slot.method_7677().method_7964().getString().contains(this.string)) {
                                status.log("Slot with partial name " + string + " found: " + slot.field_7874);
                                McUtils.clickSlot(slot.field_7874);
                                found = true;
                                break;
                            }
                        }
                        if (!found) throw new RuntimeException("Slot with partial name " + string + " not found");
                    }
                    case FIND_ANY_AND_CLICK_SLOT -> {
                        status.log("Executing find any and click slot: " + this.string);
                        boolean found = false;
                        for (class_1735 slot : screen.field_2797.field_7761) {
                            if (slot.method_7681()) {
                                class_1799 item = slot.method_7677();
                                List<class_2561> content = new ArrayList<>();
                                content.add(item.method_7964());
                                content.addAll(ItemUtils.getLore(item));
                                for (var text : content) {
                                    if (text.getString().contains(this.string)) {
                                        status.log("Slot with content " + string + " found: " + slot.field_7874);
                                        McUtils.clickSlot(slot.field_7874);
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) break;
                            }
                        }
                        if (!found) throw new RuntimeException("Slot with content " + string + " not found");
                    }
                    case DELAY -> {
                        status.log("Executing delay " + this.amount);
                        TimeUnit.MILLISECONDS.sleep(this.amount);
                    }
                    case CUSTOM -> {
                        status.log("Executing custom action");
                        custom.accept(screen, status);
                    }
                }
                status.log("Successfully executed action");
                return true;
            } catch (Exception e) {
                status.log("Failed at executing action: " + this + "\n" + e + "\n" + Arrays.toString(e.getStackTrace()));
                if (!bypassTolerance) status.error("Failed at executing action: " + type);
                return false;
            }
        }

        private enum Type {
            CLICK_SLOT,
            RIGHT_CLICK_SLOT,
            FIND_NAME_AND_CLICK_SLOT,
            FIND_ANY_AND_CLICK_SLOT,

            DELAY,
            CUSTOM
        }
    }
}
