/*
 * Builds a screen for placing one overlay, or for viewing every overlay when no config is given.
 * method_25426 lays out a row of four alignment selectors and a row of scale, reset and
 * show-header controls, then an arrow button. Rows stack upward from the bottom edge or downward
 * from the top, depending on the bottom flag. It then calls updateOtherOverlays to create an
 * OverlayWidget for the edited config and for each other listed overlay. Keys nudge the edited
 * widget, and the close, arrow and alignment callbacks call saveConfig on it. blur and
 * showOtherOverlays are static, so they carry over to each new instance of this screen.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.FixedValueSettingBuilder;
import com.welraro.screen.config.setting.NumberSettingBuilder;
import com.welraro.screen.config.widget.FixedValueWidget;
import com.welraro.screen.config.widget.OverlayWidget;
import com.welraro.screen.config.widget.ResetButtonWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.util.general.McUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import org.apache.commons.lang3.mutable.MutableInt;
import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class OverlayManagementScreen extends BaseScreen {
    /**
     * Null means no single overlay is edited: no controls are built and every other overlay gets a
     * widget.
     */
    private final @Nullable OverlayConfig config;
    /**
     * Rebuilt by updateOtherOverlays and null whenever config is null, so each reader copies it to
     * a local and null-checks it.
     */
    private @Nullable OverlayWidget overlayWidget;
    /**
     * True stacks the controls upward from field_22790; false stacks them downward from 0.
     */
    private final boolean bottom;
    /**
     * Cleared and unregistered on each update, so repeated Tab presses never register duplicates.
     */
    private final Set<OverlayWidget> otherOverlayWidgets = new HashSet<>();
    /**
     * Set only when config is non-null, so method_25394 null-checks it.
     */
    private NumberSettingBuilder scaleSettingBuilder;
    private BooleanSettingBuilder showHeaderSettingBuilder;

    /**
     * Static, so the choice survives recreating the screen through editOverlay or the arrow
     * button.
     */
    private static boolean blur = true;
    private static boolean showOtherOverlays = false;

    public OverlayManagementScreen() {
        // No parent and no edited overlay.
        this(null, null);
    }

    public OverlayManagementScreen(class_437 parent, @Nullable OverlayConfig config) {
        // Controls default to the bottom layout.
        this(parent, config, true);
    }

    public OverlayManagementScreen(class_437 parent, @Nullable OverlayConfig config, boolean bottomElements) {
        super(parent);

        this.config = config;
        this.bottom = bottomElements;
    }

    /**
     * Keeps previousScreen and the side, so closing the new screen returns to the same parent
     * rather than to this one.
     */
    public void editOverlay(OverlayConfig config) {
        this.field_22787.method_1507(new OverlayManagementScreen(
                this.previousScreen,
                config,
                this.bottom)
        );
    }

    @Override
    public boolean method_25404(@NotNull class_11908 keyEvent) {
        OverlayWidget overlayWidget = this.overlayWidget;

        // Without an edited overlay none of the shortcuts below apply.
        if (overlayWidget == null) return super.method_25404(keyEvent);

        // Shift gives a fine step: Right moves 1 pixel with shift held and 5 pixels without it.
        double pxlDelta = McUtils.hasShiftDown() ? 1 : 5;
        
        return switch (keyEvent.comp_4795()) {
            case GLFW.GLFW_KEY_TAB -> {
                OverlayManagementScreen.showOtherOverlays = !OverlayManagementScreen.showOtherOverlays;
                // The rebuild runs right away, so the other overlays appear or vanish on the same
                // key press.
                this.updateOtherOverlays();

                yield true;
            }
            
            case GLFW.GLFW_KEY_RIGHT -> {
                overlayWidget.moveX(pxlDelta);

                yield true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                overlayWidget.moveX(-pxlDelta);

                yield true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                overlayWidget.moveY(pxlDelta);

                yield true;
            }
            case GLFW.GLFW_KEY_UP -> {
                overlayWidget.moveY(-pxlDelta);

                yield true;
            }

            case GLFW.GLFW_KEY_CAPS_LOCK -> {
                overlayWidget.togglePreview();

                yield true;
            }
            case GLFW.GLFW_KEY_LEFT_CONTROL -> {
                // The flag is read by method_57734 and method_57735 on later frames.
                OverlayManagementScreen.blur = !OverlayManagementScreen.blur;

                yield true;
            }

            // Any other key falls through to the parent handler.
            default -> super.method_25404(keyEvent);
        };
    }

    @Override
    public void method_25426() {
        int centerX = this.field_22789 / 2;
        // pointerY tracks the edge of the next row; the sign factor makes it move up from
        // field_22790 in bottom mode and down from 0 otherwise.
        MutableInt pointerY = new MutableInt(this.bottom ? this.field_22790 : 0);

        pointerY.add(3 * (this.bottom ? -1 : 1));
        // Done is always placed at field_22790 - 23, whatever the bottom flag, and closes through
        // method_25419, which saves.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
            .method_46433(centerX - 75, this.field_22790 - 23)
            .method_46431());

        if (this.config != null) {
            if (this.bottom) {
                // In bottom mode the extra 23 pixels keep the rows clear of the Done button.
                pointerY.add(-23);
            }

            pointerY.add(5 * (this.bottom ? -1 : 1));

            // Trace with field_22790 = 240 in bottom mode: 240, 237, 214, then 209 here and 179
            // for middleY. In top mode: 0, 3, 8, then 38. The four columns sit 100 pixels apart,
            // and each cast fails with ClassCastException unless that config's builder is a
            // FixedValueSettingBuilder.
            int preMiddleY = pointerY.intValue();
            this.buildAlignmentWidgets((FixedValueSettingBuilder) this.config.getXAlignmentConfig().getSettingBuilder(),
                    centerX - 150, preMiddleY);
            this.buildAlignmentWidgets((FixedValueSettingBuilder) this.config.getYAlignmentConfig().getSettingBuilder(),
                    centerX - 50, preMiddleY);
            this.buildAlignmentWidgets((FixedValueSettingBuilder) this.config.getTextAlignmentConfig().getSettingBuilder(),
                    centerX + 50, preMiddleY);
            this.buildAlignmentWidgets((FixedValueSettingBuilder) this.config.getDisplayLayerConfig().getSettingBuilder(),
                    centerX + 150, preMiddleY);

            pointerY.add(30 * (this.bottom ? -1 : 1));

            int middleY = pointerY.intValue();

            int columnOffset = 150;
            this.buildScaleWidgets(this.config, centerX - columnOffset, middleY);
            this.buildReset(centerX, middleY);
            this.buildShowHeaderWidgets(this.config, centerX + columnOffset, middleY);
            // arrowRowY puts the arrow below the middle row in top mode and above it in bottom
            // mode.
            this.buildArrow(centerX, this.arrowRowY(middleY));
        }

        // Also runs without a config, which is how the overview-only screen shows its overlays.
        this.updateOtherOverlays();
    }

    private void updateOtherOverlays() {
        OverlayWidget curr = this.overlayWidget;

        if (curr != null) {
            // The old edited widget is removed before a new one is made, so a Tab rebuild does not
            // leave a stale copy registered.
            this.method_37066(curr);
        }

        OverlayWidget newOlWidget;
        if (this.config != null) {
            newOlWidget = new OverlayWidget(this, this.config, true);
        } else {
            newOlWidget = null;
        }
        this.overlayWidget = newOlWidget;

        this.otherOverlayWidgets.forEach(this::method_37066);
        this.otherOverlayWidgets.clear();

        // The edited overlay is excluded by equals, so it is never drawn twice.
        OverlayConfig.getOverlays().stream()
            .filter(c -> !c.equals(this.config))
            .forEach(oc -> {
                // Because && binds tighter than ||, every other overlay is kept when nothing is
                // edited; otherwise only overlays that are enabled and shouldDisplayInMenu are
                // kept.
                if (newOlWidget == null
                || oc.isEnabled()
                && oc.shouldDisplayInMenu()) {
                    this.otherOverlayWidgets.add(new OverlayWidget(this, oc, false));
                }
            });

        if (newOlWidget != null) {
            // The edited widget goes through method_25429 before the others and through
            // method_37060 after them.
            this.method_25429(newOlWidget);
        }

        // The other widgets are always built but registered only when toggled on or when nothing
        // is edited.
        if (OverlayManagementScreen.showOtherOverlays
        || newOlWidget == null) {
            this.otherOverlayWidgets.forEach(this::method_37063);
        }

        if (newOlWidget != null) {
            this.method_37060(newOlWidget);
        }
    }

    /**
     * Bottom mode puts the control just above y (y - 15) with its title above it; top mode puts it
     * below the title line. With field_2000 = 9 and y = 38 this gives 38 + 9 + 2 = 49.
     */
    private int labeledControlWidgetY(int titleBaselineY) {
        int textGap = 2;
        int widgetHeight = 15;

        return this.bottom ? titleBaselineY - widgetHeight : titleBaselineY + this.field_22793.field_2000 + textGap;
    }

    private int arrowRowY(int controlRowY) {
        int rowPadding = 6;
        int widgetHeight = 15;
        int arrowHeight = 12;
        int widgetY = this.labeledControlWidgetY(controlRowY);

        // Top: 49 + 15 + 6 = 70 for y = 38. Bottom with y = 179: 164 - 6 - 12 = 146, so the
        // 12-pixel arrow ends 6 pixels above the controls.
        return this.bottom
                ? widgetY - rowPadding - arrowHeight
                : widgetY + widgetHeight + rowPadding;
    }

    private void buildShowHeaderWidgets(OverlayConfig config, int centerX, int y) {
        int widgetsHeight = 15;
        int textGap = 2;

        this.showHeaderSettingBuilder = (BooleanSettingBuilder) config.getShowHeaderConfig().getSettingBuilder();
        // Toggling the header rebuilds the preview, since the overlay's size can change with it.
        this.showHeaderSettingBuilder.setUpdateAction(show -> this.refreshOverlayPreview(config));
        int widgetsWidth = this.showHeaderSettingBuilder.getTotalSuffixWidth(0);
        int startX = centerX - widgetsWidth / 2;
        int startY = this.bottom ? y - widgetsHeight : y + this.field_22793.field_2000 + textGap;
        this.showHeaderSettingBuilder.buildSettingWidgets().forEach(w -> {
            w.preRender(startX, startY, widgetsWidth, widgetsHeight);
            this.method_37063(w.getWidget());
        });

        // Mirrors labeledControlWidgetY: in bottom mode the title sits above the widget, e.g. 179
        // - 15 - 9 - 2 = 153; in top mode it sits at y.
        int titleY = this.bottom ? y - widgetsHeight - this.field_22793.field_2000 - textGap : y;

        class_7842 showHeaderTitle = new class_7842(
                class_2561.method_43470(config.getShowHeaderConfig().getDisplayName()).method_54663(ColorInteger.GRAY),
                this.field_22793
        );
        showHeaderTitle.method_48229(centerX - showHeaderTitle.method_25368() / 2, titleY);
        this.method_37063(showHeaderTitle);
    }

    private void refreshOverlayPreview(OverlayConfig config) {
        // The sample overlay is rebuilt only when a constructor is set; refresh and the size
        // update always run.
        if (config.getSampleOverlayConstructor() != null) {
            config.setSampleOverlay(config.getSampleOverlayConstructor().get());
        }
        config.refresh();

        OverlayWidget overlayWidget = this.overlayWidget;
        if (overlayWidget != null) {
            // Keeps the widget's box in step with the config's new width and height.
            overlayWidget.updateDimension(config.getOverlayWidth(), config.getOverlayHeight());
        }
    }

    private void buildScaleWidgets(OverlayConfig config, int centerX, int y) {
        int widgetsHeight = 15;
        int textGap = 2;

        this.scaleSettingBuilder = (NumberSettingBuilder) config.getScaleConfig().getSettingBuilder();
        // Suffix space is zeroed before measuring, so the width from getTotalSuffixWidth covers
        // only the controls.
        this.scaleSettingBuilder.setSuffixSpace(0f);
        int widgetsWidth = this.scaleSettingBuilder.getTotalSuffixWidth(0);
        int startX = centerX - widgetsWidth / 2;
        int startY = this.bottom ? y - widgetsHeight : y + this.field_22793.field_2000 + textGap;
        this.scaleSettingBuilder.buildSettingWidgets().forEach(w -> {
            w.preRender(startX, startY, widgetsWidth, widgetsHeight);
            this.method_37063(w.getWidget());

            Runnable update = () -> {
                OverlayWidget overlayWidget = this.overlayWidget;
                if (overlayWidget == null) return;

                overlayWidget.updateDimension(
                        config.getOverlayWidth(),
                        config.getOverlayHeight()
                );
            };

            // Buttons resize the widget on press and text fields on unfocus, so typed values apply
            // once editing ends.
            if (w.getWidget() instanceof TextButtonWidget tbw) {
                tbw.modifyOnPress(button -> update.run());
            } else if (w.getWidget() instanceof TextFieldWidget iw) {
                iw.addOnUnfocus(field -> update.run());
            }
        });

        int titleY = this.bottom ? y - widgetsHeight - this.field_22793.field_2000 - textGap : y;

        class_7842 scaleTitle = new class_7842(
                class_2561.method_43470(config.getScaleConfig().getDisplayName()).method_54663(ColorInteger.GRAY),
                this.field_22793
        );
        scaleTitle.method_48229(centerX - scaleTitle.method_25368() / 2, titleY);
        this.method_37063(scaleTitle);
    }

    private void buildAlignmentWidgets(FixedValueSettingBuilder builder, int centerX, int currentY) {
        builder.setSuffixSpace(0f);

        int widgetsHeight = 15;
        int textGap = 2;

        int startY = this.bottom ? currentY - widgetsHeight : currentY + this.field_22793.field_2000 + textGap;
        builder.buildSettingWidgets().forEach(w -> {
            // Widgets of any other type are skipped entirely: neither positioned nor registered.
            if (!(w.getWidget() instanceof FixedValueWidget fw)) return;

            fw.setAlignment(TextButtonWidget.Alignment.CENTER);

            // Each selector is centred on its own width, not on a shared column width.
            w.preRender(centerX - fw.method_25368() / 2, startY, fw.method_25368(), widgetsHeight);
            this.method_37063(fw);

            // Each press persists the overlay through the edited widget.
            fw.setOnPress(fww -> {
                OverlayWidget overlayWidget = this.overlayWidget;
                if (overlayWidget == null) return;

                overlayWidget.saveConfig();
            });

        });

        int titleY = this.bottom ? currentY - widgetsHeight - this.field_22793.field_2000 - textGap : currentY;

        class_7842 title = new class_7842(
                class_2561.method_43470(builder.getConfig().getDisplayName()).method_54663(ColorInteger.GRAY),
                this.field_22793
        );
        title.method_48229(centerX - title.method_25368() / 2, titleY);
        this.method_37063(title);
    }

    private void buildReset(int centerX, int pointerY) {
        if (this.config == null) return;

        class_2561 resetText = class_2561.method_30163("Reset to default");
        int width = this.field_22793.method_27525(resetText);
        // Pressing clears all children and reruns method_25426, so every control is rebuilt from
        // the reset config.
        ResetButtonWidget reset = new ResetButtonWidget(this.config, width + 5, 12, b -> {
            this.method_37067();
            this.method_25426();
        });
        reset.method_25355(resetText);
        reset.method_48229(centerX - reset.method_25368() / 2, this.labeledControlWidgetY(pointerY));
        this.method_37063(reset);
    }

    private void buildArrow(int centerX, int pointerY) {
        // The arrow points to the side the controls will move to.
        class_2561 arrowText = class_2561.method_30163(this.bottom ? "\u2191" : "\u2193");
        int width = this.field_22793.method_27525(arrowText);
        TextButtonWidget arrow = new TextButtonWidget(width + 5, 12, arrowText,
                ColorInteger.WHITE,
                ColorInteger.AQUA,
                b -> {
                    OverlayWidget overlayWidget = this.overlayWidget;
                    if (overlayWidget != null) {
                        // Saves first, because the replacing screen builds new widgets from the
                        // config.
                        overlayWidget.saveConfig();
                    }

                    // Same parent and config, opposite side.
                    this.field_22787.method_1507(new OverlayManagementScreen(
                            this.previousScreen,
                            this.config,
                            !this.bottom
                    ));
                });
        arrow.method_48229(centerX - arrow.method_25368() / 2, pointerY);
        arrow.method_47400(class_7919.method_47407(class_2561.method_30163("Move buttons")));
        this.method_37063(arrow);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        NumberSettingBuilder scaleSettingBuilder = this.scaleSettingBuilder;
        if (scaleSettingBuilder != null) {
            // Runs each frame after the parent render, passing delta on to the scale controls.
            scaleSettingBuilder.updateColor(delta);
        }
    }

    @Override
    protected void method_57734(@NotNull class_332 guiGraphics) {
        // With blur off, this parent step is skipped.
        if (OverlayManagementScreen.blur) {
            super.method_57734(guiGraphics);
        }
    }

    @Override
    protected void method_57735(@NonNull class_332 context) {
        // Skipped together with method_57734 when blur is off.
        if (OverlayManagementScreen.blur) {
            super.method_57735(context);
        }
    }

    @Override
    public void method_25419() {
        OverlayWidget overlayWidget = this.overlayWidget;
        if (overlayWidget != null) {
            // Saving happens before the parent close, so closing through Done or any other route
            // keeps the edits.
            overlayWidget.saveConfig();
        }

        super.method_25419();
    }

}
