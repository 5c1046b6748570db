/*
 * Two-pane screen for managing config profiles. The left list comes from
 * ConfigProfileManager.sortedProfiles(), and the right panel is a ProfileDetailPanel for the
 * selected profile, or a ProfileCreatePanel while the creating flag is set. Edits to a profile's
 * name or origin preset are written to ConfigProfileManager at once. Applying a preset or deleting
 * first stores a PendingAction and rebuilds the panel so that it shows a Yes/No row. Confirmed
 * operations mostly go through runProfileOperation, which refreshes the whole screen on success,
 * and presetToggle always holds the toggle that was built most recently.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.persistent.config.profile.ConfigProfileManager;
import com.welraro.persistent.config.profile.ConfigProfileMeta;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.config.widget.PresetToggleWidget;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ConfigProfileScreen extends DisplaySelectionScreen<String> {

    /**
     * Which confirmation the detail panel shows below its action buttons; a null field means none
     * is shown.
     */
    private enum PendingAction {
        APPLY_PRESET, DELETE
    }


    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int LIST_WIDTH_RATIO = 30;
    private static final int PADDING = 10;
    private static final int LABEL_WIDTH = 50;
    private static final int FIELD_WIDTH_CAP = 280;
    private static final int PRESET_BTN_WIDTH = 72;

    /**
     * While true, the right panel shows the create form and the left list refuses selection
     * changes.
     */
    private boolean creating = false;
    @Nullable
    private PendingAction pendingAction;
    /**
     * Set only together with APPLY_PRESET; it holds the preset that the Yes button will write.
     */
    @Nullable
    private ConfigPreset pendingApplyPreset;
    /**
     * Replaced on every addPresetRow call, so it belongs to whichever panel was built last; Apply
     * Preset and submitCreate both read their preset from it.
     */
    @Nullable
    private PresetToggleWidget presetToggle;
    /**
     * Profile the right panel was last shown for, used by onSelect to tell a new selection apart
     * from a rebuild of the same one.
     */
    @Nullable
    private String displayedProfileId;

    public ConfigProfileScreen() {
        super(
                HybridTextLine.newLine()
                        .addTexture(class_2960.method_60655("welraro", "icon.png"))
                        .addSpace()
                        .addText("Config Profiles"),
                ConfigProfileManager.getActiveProfileId()
        );
        // Keeps the screen that was open before this one as the return target. A class_408 or a
        // ConfigScreen is dropped instead, so closing leads to a fresh ConfigScreen.
        class_437 prevScreen = field_22787.field_1755;
        if (prevScreen instanceof class_408 || prevScreen instanceof ConfigScreen) {
            prevScreen = null;
        }
        this.previousScreen = prevScreen;
    }

    @Override
    public void method_25419() {
        // With no kept return target, closing goes through a new ConfigScreen rather than leaving
        // directly.
        if (previousScreen == null) {
            previousScreen = new ConfigScreen() {
                { this.previousScreen = ConfigProfileScreen.this.previousScreen; }
            };
        }
        super.method_25419();
    }

    // -------------------------------------------------------------------------
    //  DisplaySelectionScreen overrides
    // -------------------------------------------------------------------------

    @Override
    protected boolean asyncDisplayBuild() { return false; }

    @Override
    protected int getSelectorListWidth() {
        // The list takes 30% of the width with a floor of 120: a 300-wide screen gives 90, which
        // is raised to 120, while a 1000-wide screen gives 300.
        return Math.max(120, field_22789 * LIST_WIDTH_RATIO / 100);
    }

    @Override
    protected class_2561 getEmptySelectionPrompt() {
        return class_2561.method_43470("← Select a profile");
    }

    @Override
    protected boolean canSelect(@Nullable String profileId) {
        // Selection is locked while the create form is open, so a list click cannot swap the form
        // out before Create or Cancel is pressed.
        return !creating;
    }

    @Override
    protected void onInit() {
        // The create button sits at a fixed spot in the top-left corner and only opens the form.
        TextButtonWidget createBtn = new TextButtonWidget(
                120, 20,
                class_2561.method_43470("+ Create Profile"),
                ColorInteger.DARK_GREEN, ColorInteger.GREEN,
                b -> openCreateForm()
        );
        createBtn.method_48229(5, 2);
        method_37063(createBtn);
    }

    @Override
    protected void onSelect(@Nullable String profileId) {
        // A pending confirmation is dropped only when a different profile is selected; rebuilding
        // the same profile keeps the Yes/No row on screen.
        if (!Objects.equals(profileId, displayedProfileId)) {
            clearPendingAction();
        }
        displayedProfileId = profileId;

        // In create mode the base selection display is skipped, and the create form is rebuilt
        // instead.
        if (creating) {
            refreshRightPanel();
            return;
        }
        super.onSelect(profileId);
    }

    @Override
    protected class_339 makeDisplay(String profileId, int x, int y, int width, int height) {
        // The profile id is ignored when building the create form.
        if (creating) {
            return new ProfileCreatePanel(this, field_22787, x, y, width, height);
        }
        return new ProfileDetailPanel(this, profileId, field_22787, x, y, width, height);
    }

    @Override
    protected Collection<SimpleSelectionScreen<String>.Selectable> getSelectables() {
        String activeId = ConfigProfileManager.getActiveProfileId();
        List<SimpleSelectionScreen<String>.Selectable> profiles = new ArrayList<>();
        for (Map.Entry<String, ConfigProfileMeta> entry : ConfigProfileManager.sortedProfiles()) {
            String id = entry.getKey();
            ConfigProfileMeta meta = entry.getValue();
            boolean isActive = id.equals(activeId);
            // The active profile is marked green with an arrow; other profiles are gray and
            // indented by two spaces so the names line up. The origin preset name follows in dark
            // gray brackets.
            class_2561 title = class_2561.method_43470(
                    (isActive ? "§a► " : "§7  ") + meta.displayName +
                    " §8[" + meta.originPresetEnum().getDisplayName() + "]");
            profiles.add(new SimpleSelectionScreen.Selectable(id, title));
        }
        return profiles;
    }

    // -------------------------------------------------------------------------
    //  Right panel refresh
    // -------------------------------------------------------------------------

    private void refreshRightPanel() {
        // Create mode replaces the display widget directly, passing an empty id when nothing is
        // selected because the create panel does not use it. Otherwise the selected profile is
        // rebuilt, or the panel is removed when there is no selection.
        if (creating) {
            setDisplayWidget(makeDisplay(
                    selected != null ? selected : "",
                    displayStartX(), displayStartY(), displayWidth(), displayHeight()
            ));
        } else if (selected != null) {
            rebuildDisplay();
        } else {
            removeAndCloseDisplayWidget();
        }
    }

    private void requestApplyPreset(ConfigPreset preset) {
        // Rebuilding after setting the state is what makes the detail panel add its confirmation
        // row.
        pendingAction = PendingAction.APPLY_PRESET;
        pendingApplyPreset = preset;
        refreshRightPanel();
    }

    private void requestDelete() {
        pendingAction = PendingAction.DELETE;
        pendingApplyPreset = null;
        refreshRightPanel();
    }

    private void clearPendingAction() {
        pendingAction = null;
        pendingApplyPreset = null;
    }

    private void submitCreate(class_342 nameField) {
        // Blank or whitespace-only names are refused with a chat error, and the form stays open.
        String name = nameField.method_1882().trim();
        if (name.isEmpty()) {
            McUtils.sendError("Profile name cannot be empty!");
            return;
        }
        // Here presetToggle is the create panel's toggle, since that panel was built last; the
        // default preset covers a missing toggle.
        ConfigPreset basePreset = presetToggle != null
                ? presetToggle.getSelected()
                : ConfigPreset.DEFAULT_PRESET;
        runProfileOperation(() -> {
            ConfigProfileManager.createProfile(name, basePreset);
            // Selection follows whichever profile is active after creation. Leaving create mode
            // before refresh() makes the rebuild show that profile's details.
            selected = ConfigProfileManager.getActiveProfileId();
            creating = false;
        });
    }

    private void runProfileOperation(Runnable operation) {
        // refresh() runs only when the operation finishes. On an exception it is skipped, the
        // error is logged, and the player sees a generic chat message, while any fields the
        // operation set before throwing keep their values.
        try {
            operation.run();
            refresh();
        } catch (Exception e) {
            LOGGER.warn("Profile operation failed", e);
            McUtils.sendError("Profile operation failed. Check logs for details.");
        }
    }

    private void openCreateForm() {
        // Pending confirmations are cleared so they do not reappear after the form is closed.
        creating = true;
        clearPendingAction();
        refreshRightPanel();
    }

    private void onProfileNameChanged(String profileId, String text) {
        String trimmed = text.trim();
        // Fires on every edit. A blank field is ignored so the profile keeps its last non-blank
        // name, and an unchanged name skips the write.
        if (trimmed.isEmpty()) return;
        ConfigProfileMeta meta = ConfigProfileManager.getIndex().profiles.get(profileId);
        if (meta != null && !trimmed.equals(meta.displayName)) {
            ConfigProfileManager.renameProfile(profileId, trimmed);
            // Only the left list is refreshed, which leaves the text box being typed in untouched.
            refreshSelectionList();
        }
    }

    private void onProfileOriginPresetChanged(String profileId, ConfigPreset preset) {
        ConfigProfileMeta meta = ConfigProfileManager.getIndex().profiles.get(profileId);
        // Unknown ids and picks of the same preset write nothing.
        if (meta != null && preset != meta.originPresetEnum()) {
            ConfigProfileManager.changeOriginPreset(profileId, preset);
            refreshSelectionList();
        }
    }

    // -------------------------------------------------------------------------
    //  Panel builders
    // -------------------------------------------------------------------------

    private int fieldWidth(int panelWidth) {
        // The field fills the panel after both paddings and the label, capped at 280: a 300-wide
        // panel gives 300-20-50 = 230, and a 500-wide panel gives 430, which is capped to 280.
        return Math.min(FIELD_WIDTH_CAP, panelWidth - PADDING * 2 - LABEL_WIDTH);
    }

    private void addNameRow(
            RelativeContainerWidget.Builder builder,
            String profileId,
            String value,
            int panelWidth
    ) {
        int y = builder.getRelY();
        RelativeContainerWidget container = builder.getParent();

        class_7842 nameLabel = new class_7842(
                class_2561.method_43470("Name:"), McUtils.getTextRenderer());
        class_342 nameBox = new class_342(
                McUtils.getTextRenderer(), 0, 0, fieldWidth(panelWidth), 20,
                class_2561.method_43470("Name"));
        nameBox.method_1852(value);
        // Each keystroke renames the profile at once through onProfileNameChanged.
        nameBox.method_1863(text -> onProfileNameChanged(profileId, text));
        nameBox.method_47400(class_7919.method_47407(class_2561.method_43470("Profile display name")));

        // The label is moved 6 pixels down to sit beside the 20-high text box, which starts after
        // the fixed label width.
        container.addRelativeChild(nameLabel, PADDING, y + 6);
        container.addRelativeChild(nameBox, PADDING + LABEL_WIDTH, y);
        builder.space(30);
    }

    private class_342 addCreateNameRow(
            RelativeContainerWidget.Builder builder,
            String value,
            int panelWidth
    ) {
        int y = builder.getRelY();
        RelativeContainerWidget container = builder.getParent();

        class_7842 nameLabel = new class_7842(
                class_2561.method_43470("Name:"), McUtils.getTextRenderer());
        class_342 nameBox = new class_342(
                McUtils.getTextRenderer(), 0, 0, fieldWidth(panelWidth), 20,
                class_2561.method_43470("Name"));
        nameBox.method_1852(value);
        // Unlike addNameRow, no change listener is set; the returned box is read only when Create
        // is pressed.
        nameBox.method_47400(class_7919.method_47407(class_2561.method_43470("Profile display name")));

        container.addRelativeChild(nameLabel, PADDING, y + 6);
        container.addRelativeChild(nameBox, PADDING + LABEL_WIDTH, y);
        builder.space(30);
        return nameBox;
    }

    private void addPresetRow(
            RelativeContainerWidget.Builder builder,
            String label,
            ConfigPreset initial,
            Consumer<ConfigPreset> onChange
    ) {
        List<class_339> widgets = new ArrayList<>();
        int h = 18;
        class_7842 basedLabel = new class_7842(
                class_2561.method_43470(label), McUtils.getTextRenderer());
        basedLabel.method_53533(h);
        widgets.add(basedLabel);

        // Assigning the field here is what lets later button handlers read this row's current
        // choice.
        presetToggle = new PresetToggleWidget(
                0, 0, PRESET_BTN_WIDTH, h, initial, onChange);
        widgets.addAll(presetToggle.widgets());

        builder.addWidgets(widgets, 4, PADDING, 2);
        builder.space(10);
    }

    private void addConfirmRow(
            RelativeContainerWidget.Builder builder,
            String message,
            Runnable onConfirm,
            Runnable onCancel
    ) {
        // The message is shown in yellow, followed by Yes and No buttons on one row; each button
        // only runs the callback it was given.
        builder.addText(
                class_2561.method_43470(message).method_54663(ColorInteger.YELLOW),
                PADDING
        );
        builder.space(4);
        TextButtonWidget yes = new TextButtonWidget(
                50, 18, class_2561.method_43470("Yes"),
                ColorInteger.GREEN, ColorInteger.DARK_GREEN, b -> onConfirm.run());
        TextButtonWidget no = new TextButtonWidget(
                50, 18, class_2561.method_43470("No"),
                ColorInteger.GRAY, ColorInteger.RED, b -> onCancel.run());
        builder.addWidgets(List.of(yes, no), 8, PADDING, 4);
    }

    // -------------------------------------------------------------------------
    //  Panel widgets
    // -------------------------------------------------------------------------

    private final class ProfileDetailPanel extends RelativeContainerWidget {

        private ProfileDetailPanel(
                ConfigProfileScreen screen,
                String profileId,
                class_310 client,
                int x, int y, int width, int height
        ) {
            super(screen, client, x, y, width, height, class_2561.method_43473());

            // Unknown profile ids leave the panel empty.
            ConfigProfileMeta meta = ConfigProfileManager.getIndex().profiles.get(profileId);
            if (meta == null) return;

            Builder builder = builder();

            addNameRow(builder, profileId, meta.displayName, width);
            // Changing the origin preset saves it right away. If an apply confirmation is showing,
            // it is pointed at the new preset and the panel is rebuilt so the prompt names it.
            addPresetRow(builder, "Based on:", meta.originPresetEnum(), preset -> {
                onProfileOriginPresetChanged(profileId, preset);
                if (pendingApplyPreset != null) {
                    pendingApplyPreset = preset;
                    refreshRightPanel();
                }
            });

            builder.addText(
                    class_2561.method_43470("Only affects defaults for new settings. " +
                                    "Use Apply Preset to reset all values.")
                            .method_54663(ColorInteger.GRAY),
                    PADDING);
            builder.space(8);

            boolean active = profileId.equals(ConfigProfileManager.getActiveProfileId());
            builder.addText(
                    class_2561.method_43470("Status: " + (active ? "§aActive" : "§7Inactive")),
                    PADDING);
            builder.space(12);

            List<class_339> actions = new ArrayList<>();
            // Switching is offered only for inactive profiles; afterwards the selection follows
            // the newly active profile.
            if (!active) {
                TextButtonWidget switchBtn = new TextButtonWidget(
                        160, 20, class_2561.method_43470("Switch to this profile"),
                        ColorInteger.DARK_GREEN, ColorInteger.GREEN,
                        b -> runProfileOperation(() -> {
                            ConfigProfileManager.switchProfile(profileId);
                            ConfigProfileScreen.this.selected = ConfigProfileManager.getActiveProfileId();
                        }));
                actions.add(switchBtn);
            }

            TextButtonWidget applyBtn = new TextButtonWidget(
                    100, 20, class_2561.method_43470("Apply Preset"),
                    ColorInteger.GOLD, ColorInteger.YELLOW,
                    b -> {
                        // Apply uses the toggle's current choice and only asks for confirmation;
                        // nothing is overwritten until Yes is pressed.
                        if (presetToggle != null) {
                            requestApplyPreset(presetToggle.getSelected());
                        }
                    });
            actions.add(applyBtn);

            // Delete is shown but disabled for the active profile and when only one profile
            // exists, so this button cannot remove the active profile or the last one.
            boolean canDelete = ConfigProfileManager.getIndex().profiles.size() > 1 && !active;
            TextButtonWidget deleteBtn = new TextButtonWidget(
                    70, 20, class_2561.method_43470("Delete"),
                    ColorInteger.DARK_RED, ColorInteger.RED,
                    b -> requestDelete());
            deleteBtn.field_22763 = canDelete;
            actions.add(deleteBtn);

            builder.addWidgets(actions, 8, PADDING, 2);

            if (pendingAction == PendingAction.APPLY_PRESET && pendingApplyPreset != null) {
                builder.space(12);
                addConfirmRow(
                        builder,
                        "Overwrite all settings with " + pendingApplyPreset.getDisplayName() + "?",
                        () -> runProfileOperation(() -> {
                            // The preset is read before clearPendingAction() sets it to null;
                            // swapping these two lines would pass null.
                            ConfigProfileManager.applyPresetToProfile(profileId, pendingApplyPreset);
                            clearPendingAction();
                        }),
                        () -> {
                            clearPendingAction();
                            refreshRightPanel();
                        });
            } else if (pendingAction == PendingAction.DELETE) {
                builder.space(12);
                addConfirmRow(
                        builder, "Delete this profile?",
                        () -> {
                            // Deletion is called directly rather than through runProfileOperation;
                            // the selection then moves to the active profile before the full
                            // refresh.
                            ConfigProfileManager.deleteProfile(profileId);
                            ConfigProfileScreen.this.selected = ConfigProfileManager.getActiveProfileId();
                            clearPendingAction();
                            ConfigProfileScreen.this.refresh();
                        },
                        () -> {
                            clearPendingAction();
                            refreshRightPanel();
                        });
            }
        }
    }

    private final class ProfileCreatePanel extends RelativeContainerWidget {

        private ProfileCreatePanel(
                ConfigProfileScreen screen,
                class_310 client,
                int x, int y, int width, int height
        ) {
            super(screen, client, x, y, width, height, class_2561.method_43473());

            Builder builder = builder();

            builder.addTitle("Create new profile");

            class_342 nameField = addCreateNameRow(builder, "New Profile", width);

            // The callback does nothing; the chosen preset is read from presetToggle when Create
            // is pressed.
            addPresetRow(builder, "Base on:", ConfigPreset.DEFAULT_PRESET, preset -> {});
            builder.space(8);

            TextButtonWidget createConfirm = new TextButtonWidget(
                    70, 20, class_2561.method_43470("Create"),
                    ColorInteger.DARK_GREEN, ColorInteger.GREEN,
                    b -> submitCreate(nameField));

            TextButtonWidget cancel = new TextButtonWidget(
                    70, 20, class_2561.method_43470("Cancel"),
                    ColorInteger.GRAY, ColorInteger.WHITE,
                    b -> {
                        // Leaves create mode and then refreshes the screen, so makeDisplay builds
                        // a detail panel for the current selection again.
                        creating = false;
                        clearPendingAction();
                        ConfigProfileScreen.this.refresh();
                    });

            builder.addWidgets(List.of(createConfirm, cancel), 10, PADDING, 4);
        }
    }
}
