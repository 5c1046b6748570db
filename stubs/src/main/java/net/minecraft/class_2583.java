// Stand-in for Minecraft's Style (intermediary class_2583): immutable text style; unset (null) parts inherit.
package net.minecraft;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class class_2583 {
    /** Style.EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Integer shadowColor;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final class_11719 font;

    private class_2583(class_5251 color, Integer shadowColor, Boolean bold, Boolean italic, Boolean underlined,
                       Boolean strikethrough, Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent,
                       class_11719 font) {
        this.color = color;
        this.shadowColor = shadowColor;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    // ---- getters ----

    /** getColor() */
    public @Nullable class_5251 method_10973() {
        return color;
    }

    /** getShadowColor() */
    public @Nullable Integer shadowColor() {
        return shadowColor;
    }

    /** isBold() */
    public boolean method_10984() {
        return bold == Boolean.TRUE;
    }

    /** isItalic() */
    public boolean method_10966() {
        return italic == Boolean.TRUE;
    }

    /** isStrikethrough() */
    public boolean method_10986() {
        return strikethrough == Boolean.TRUE;
    }

    /** isUnderlined() */
    public boolean method_10965() {
        return underlined == Boolean.TRUE;
    }

    /** isObfuscated() */
    public boolean method_10987() {
        return obfuscated == Boolean.TRUE;
    }

    /** isEmpty() */
    public boolean method_10967() {
        return this == field_24360 || this.equals(field_24360);
    }

    /** getClickEvent() */
    public @Nullable class_2558 clickEvent() {
        return clickEvent;
    }

    /** getHoverEvent() */
    public @Nullable class_2568 hoverEvent() {
        return hoverEvent;
    }

    /** getClickEvent() (the mod's name for clickEvent()) */
    public @Nullable class_2558 method_10970() {
        return clickEvent;
    }

    /** getHoverEvent() (the mod's name for hoverEvent()) */
    public @Nullable class_2568 method_10969() {
        return hoverEvent;
    }

    /** getFont(): the default font when none is set, as in the game. */
    public class_11719 method_27708() {
        return font != null ? font : class_11719.DEFAULT;
    }

    // ---- withers ----

    /** withColor(TextColor) */
    public class_2583 withTextColor(@Nullable class_5251 color) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withColor(ChatFormatting) */
    public class_2583 withLegacyColor(@Nullable class_124 formatting) {
        return withTextColor(formatting != null ? class_5251.fromLegacy(formatting) : null);
    }

    /** withColor(rgb) */
    public class_2583 method_36139(int rgb) {
        return withTextColor(class_5251.method_27717(rgb));
    }

    /** withShadowColor(argb) */
    public class_2583 method_65302(int argb) {
        return new class_2583(color, argb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withoutShadow(): shadow colour 0, i.e. no shadow. */
    public class_2583 method_75861() {
        return method_65302(0);
    }

    /** withBold */
    public class_2583 method_10982(@Nullable Boolean value) {
        return new class_2583(color, shadowColor, value, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withItalic */
    public class_2583 method_10978(@Nullable Boolean value) {
        return new class_2583(color, shadowColor, bold, value, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withUnderlined */
    public class_2583 method_30938(@Nullable Boolean value) {
        return new class_2583(color, shadowColor, bold, italic, value, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withStrikethrough */
    public class_2583 method_36140(@Nullable Boolean value) {
        return new class_2583(color, shadowColor, bold, italic, underlined, value, obfuscated, clickEvent, hoverEvent, font);
    }

    /** withObfuscated */
    public class_2583 method_36141(@Nullable Boolean value) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, value, clickEvent, hoverEvent, font);
    }

    /** withClickEvent */
    public class_2583 method_10958(@Nullable class_2558 event) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, event, hoverEvent, font);
    }

    /** withHoverEvent */
    public class_2583 method_10949(@Nullable class_2568 event) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, event, font);
    }

    /** withFont */
    public class_2583 method_27704(@Nullable class_11719 value) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, value);
    }

    /** applyFormat(formatting): a colour replaces the colour only; RESET gives EMPTY. */
    public class_2583 applyFormat(class_124 formatting) {
        return switch (formatting) {
            case field_1051 -> method_36141(true);
            case field_1067 -> method_10982(true);
            case field_1055 -> method_36140(true);
            case field_1073 -> method_30938(true);
            case field_1056 -> method_10978(true);
            case field_1070 -> field_24360;
            default -> withLegacyColor(formatting);
        };
    }

    /** applyLegacyFormat(formatting): as a § code does; a colour also switches the decorations off. */
    public class_2583 applyLegacyFormat(class_124 formatting) {
        if (formatting.isColor()) {
            return new class_2583(class_5251.fromLegacy(formatting), shadowColor, false, false, false, false, false,
                    clickEvent, hoverEvent, font);
        }
        return applyFormat(formatting);
    }

    /** applyTo(parent): this style, its unset parts taken from {@code parent}. */
    public class_2583 applyTo(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(
                color != null ? color : parent.color,
                shadowColor != null ? shadowColor : parent.shadowColor,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent,
                font != null ? font : parent.font);
    }

    // ---- unset-aware parts for the JSON codec (class_8824); null = unset ----

    Boolean rawBold() { return bold; }
    Boolean rawItalic() { return italic; }
    Boolean rawUnderlined() { return underlined; }
    Boolean rawStrikethrough() { return strikethrough; }
    Boolean rawObfuscated() { return obfuscated; }
    class_11719 rawFont() { return font; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_2583 s)) return false;
        return Objects.equals(color, s.color) && Objects.equals(shadowColor, s.shadowColor)
                && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough)
                && Objects.equals(obfuscated, s.obfuscated) && Objects.equals(clickEvent, s.clickEvent)
                && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, font);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (color != null) sb.append("color=").append(color).append(',');
        if (shadowColor != null) sb.append("shadowColor=").append(Integer.toHexString(shadowColor)).append(',');
        if (bold != null) sb.append("bold=").append(bold).append(',');
        if (italic != null) sb.append("italic=").append(italic).append(',');
        if (underlined != null) sb.append("underlined=").append(underlined).append(',');
        if (strikethrough != null) sb.append("strikethrough=").append(strikethrough).append(',');
        if (obfuscated != null) sb.append("obfuscated=").append(obfuscated).append(',');
        if (clickEvent != null) sb.append("clickEvent=").append(clickEvent).append(',');
        if (hoverEvent != null) sb.append("hoverEvent=").append(hoverEvent).append(',');
        if (font != null) sb.append("font=").append(font).append(',');
        if (sb.length() > 1) sb.setLength(sb.length() - 1);
        return sb.append('}').toString();
    }
}
