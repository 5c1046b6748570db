package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;

import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;

/**
 * A button drawn as its text only (optionally over a translucent background and inside a border).
 * <p>
 * The text colour fades from {@code idleColor} to {@code selectedColor} while the button is hovered, focused or selected,
 * and fades back afterwards ({@link #updateColor(float)}, same scheme as the number setting buttons).
 */
public class TextButtonWidget extends class_4264 {

    private static final int BACKGROUND_COLOR = ColorUtils.addAlpha(ColorInteger.BLACK, 0x80);
    private static final int SELECTED_BACKGROUND_COLOR = ColorUtils.addAlpha(ColorInteger.BLACK, 0xB0);
    private static final int INACTIVE_COLOR = ColorInteger.DARK_GRAY;
    private static final int PADDING = 2;

    private Consumer<TextButtonWidget> onPress;
    protected final int idleColor;
    protected final int selectedColor;

    /**
     * Highlight progress, from 0 (idle colour) to {@link #transitionTicks} (selected colour).
     */
    protected float selectionTick = 0f;
    protected float transitionTicks = 10f;

    private boolean selected = false;
    private boolean useBackground = false;
    private boolean useBorder = false;
    private boolean doubleClick = false;
    private Alignment alignment = Alignment.CENTER;

    public TextButtonWidget(int width, int height, class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        super(0, 0, width, height, text);
        this.idleColor = idleColor;
        this.selectedColor = selectedColor;
        this.onPress = onPress;
    }

    /**
     * Sized from the text: only measures with the font, so it may be built off the render thread.
     */
    public TextButtonWidget(class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        this(textWidth(text) + 4 * PADDING, McUtils.getTextRenderer().field_2000 + 3, text, idleColor, selectedColor, onPress);
    }

    /**
     * A plain text link: idle in a lighter tint of {@code color}, highlighted in {@code color}; 10 pixels high.
     */
    public TextButtonWidget(class_2561 text, int color, Consumer<TextButtonWidget> onPress) {
        this(textWidth(text) + 2 * PADDING, McUtils.getTextRenderer().field_2000 + 1, text,
                ColorUtils.colorGradient(color, ColorInteger.WHITE, 0.5), color, onPress);
    }

    private static int textWidth(class_2561 text) {
        return McUtils.getTextRenderer().method_27525(text);
    }

    //// Press ////

    @Override
    public void method_25306(class_11907 input) {
        if (!this.field_22763) return;
        this.onPress.accept(this);
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        // A double-click button ignores the first click of the pair
        if (this.doubleClick && !doubleClick) return;
        super.method_25348(event, doubleClick);
    }

    /**
     * Runs {@code after} once the current press action has run.
     */
    public void modifyOnPress(Consumer<TextButtonWidget> after) {
        this.onPress = this.onPress.andThen(after);
    }

    //// Render ////

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        updateColor(delta);

        int x = method_46426();
        int y = method_46427();
        int width = method_25368();
        int height = method_25364();

        int color = getCurrentColor();

        if (this.useBackground) {
            context.method_25294(x, y, x + width, y + height, this.selected ? SELECTED_BACKGROUND_COLOR : BACKGROUND_COLOR);
        }
        if (this.useBorder) {
            context.method_73198(x, y, width, height, ColorUtils.fullAlpha(this.selected && this.field_22763 ? this.selectedColor : color));
        }

        int startX = x + PADDING;
        int endX = x + width - PADDING;
        int centerX = switch (this.alignment) {
            case START -> startX;
            case CENTER -> x + width / 2;
            case END -> endX;
        };

        class_327 font = McUtils.getTextRenderer();
        TextUtils.drawScrollableText(context, font, method_25369(), centerX, startX, y, endX, y + height, ColorUtils.fullAlpha(color));
    }

    /**
     * Called every render: moves {@link #selectionTick} toward its maximum while hovered, focused or selected,
     * toward 0 otherwise.
     */
    protected void updateColor(float delta) {
        if (method_49606() || method_25370() || this.selected) {
            this.selectionTick = Math.min(this.transitionTicks, this.selectionTick + delta);
        } else {
            this.selectionTick = Math.max(0f, this.selectionTick - delta);
        }
    }

    protected int getCurrentColor() {
        if (!this.field_22763) return INACTIVE_COLOR;
        float percent = this.transitionTicks <= 0 ? 1f : Math.clamp(this.selectionTick / this.transitionTicks, 0f, 1f);
        return ColorUtils.colorGradient(this.idleColor, this.selectedColor, percent);
    }

    /**
     * Jumps the highlight to full, so the button flashes and then fades back.
     */
    public void toMaxColor() {
        this.selectionTick = this.transitionTicks;
    }

    //// Settings ////

    public TextButtonWidget setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
        return this;
    }

    public TextButtonWidget setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
        return this;
    }

    public TextButtonWidget useBackgroundAndBorder(boolean use) {
        this.useBackground = use;
        this.useBorder = use;
        return this;
    }

    public TextButtonWidget setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextButtonWidget setTransitionTicks(int transitionTicks) {
        this.transitionTicks = transitionTicks;
        this.selectionTick = Math.min(this.selectionTick, this.transitionTicks);
        return this;
    }

    /**
     * When set, a mouse press only runs on the second click of a double-click.
     */
    public TextButtonWidget setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
        return this;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public enum Alignment {
        START, CENTER, END
    }
}
