package com.welraro.screen.widget;

import com.welraro.util.text.CustomColorComponent;

import java.util.function.Consumer;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;

/**
 * A text field that reports its value once editing ends: when it loses focus, or when Enter is pressed.
 * The field starts with the text of its message.
 */
public class TextFieldWidget extends class_342 {
    private Consumer<TextFieldWidget> onUnfocus = w -> {};

    public TextFieldWidget(class_327 font, int width, int height, class_2561 message) {
        super(font, width, height, message);
        this.method_1852(message.getString());
    }

    public TextFieldWidget(class_327 font, int width, int height, CustomColorComponent message) {
        this(font, width, height, message.component());
    }

    /**
     * Replaces the callback run when editing ends.
     */
    public TextFieldWidget setOnUnfocus(Consumer<TextFieldWidget> onUnfocus) {
        this.onUnfocus = onUnfocus;
        return this;
    }

    /**
     * Runs {@code after} once the current callback has run.
     */
    public TextFieldWidget addOnUnfocus(Consumer<TextFieldWidget> after) {
        this.onUnfocus = this.onUnfocus.andThen(after);
        return this;
    }

    @Override
    public void method_25365(boolean focused) {
        boolean wasFocused = this.method_25370();
        super.method_25365(focused);
        if (wasFocused && !focused) this.onUnfocus.accept(this);
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        int key = keyEvent.comp_4795();
        if (this.method_25370() && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            // Enter ends editing, which reports the value
            this.method_25365(false);
            return true;
        }
        return super.method_25404(keyEvent);
    }
}
