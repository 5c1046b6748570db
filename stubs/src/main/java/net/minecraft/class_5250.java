// Stand-in for Minecraft's MutableComponent (intermediary class_5250): the one Component implementation here.
// Content is a literal text (or a translation key with arguments); the with*/append methods change this
// component and return it, as in the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String text;
    private final String translationKey;
    private final Object[] args;
    private final List<class_2561> siblings;
    private class_2583 style;

    private class_5250(String text, String translationKey, Object[] args, List<class_2561> siblings, class_2583 style) {
        this.text = text;
        this.translationKey = translationKey;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static class_5250 literal(String text) {
        return new class_5250(Objects.requireNonNull(text), null, null, new ArrayList<>(), class_2583.field_24360);
    }

    static class_5250 translatable(String key, Object[] args) {
        return new class_5250(null, key, args == null ? new Object[0] : args.clone(), new ArrayList<>(), class_2583.field_24360);
    }

    /** The literal text (or translation key) of this component alone, without siblings. Host-facing. */
    public String ownText() {
        if (text != null) return text;
        String format = translationKey;
        if (args.length == 0) return format;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_5348 t ? t.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(format, shown);
        } catch (RuntimeException e) {
            return format;
        }
    }

    /** Translation key, or null for a literal. Host-facing (the JSON codec). */
    public String translationKey() {
        return translationKey;
    }

    /** Translation arguments (a copy). Host-facing (the JSON codec). */
    public Object[] translationArgs() {
        return args == null ? new Object[0] : args.clone();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        return new class_5250(text, translationKey, args, new ArrayList<>(siblings), style);
    }

    /** setStyle(style) */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** append(component) */
    public class_5250 method_10852(class_2561 component) {
        siblings.add(component);
        return this;
    }

    /** append(text) */
    public class_5250 method_27693(String text) {
        return method_10852(literal(text));
    }

    /** withStyle(operator): applied at once. */
    public class_5250 method_27694(UnaryOperator<class_2583> operator) {
        return method_10862(operator.apply(style));
    }

    /** withStyle(style): the given style over this one. */
    public class_5250 method_27696(class_2583 style) {
        return method_10862(style.applyTo(this.style));
    }

    /** withStyle(formatting) */
    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.applyFormat(formatting));
    }

    /** withColor(rgb) */
    public class_5250 method_54663(int rgb) {
        return method_10862(style.method_36139(rgb));
    }

    /** withoutShadow() */
    public class_5250 method_75860() {
        return method_10862(style.method_75861());
    }

    @Override
    public List<class_2561> method_44746() {
        List<class_2561> out = new ArrayList<>();
        flatten(this, class_2583.field_24360, out);
        return out;
    }

    private static void flatten(class_2561 component, class_2583 parent, List<class_2561> out) {
        class_2583 own = component.method_10866().applyTo(parent);
        String piece = component instanceof class_5250 m ? m.ownText() : "";
        if (!piece.isEmpty()) out.add(literal(piece).method_10862(own));
        for (class_2561 sibling : component.method_10855()) flatten(sibling, own, out);
    }

    @Override
    public boolean method_44745(class_2561 other) {
        if (this.equals(other)) return true;
        List<class_2561> mine = method_44746();
        List<class_2561> theirs = new ArrayList<>();
        flatten(other, style, theirs);
        return Collections.indexOfSubList(mine, theirs) != -1;
    }

    @Override
    public class_5481 method_30937() {
        List<Integer> cps = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        for (class_2561 piece : method_44746()) {
            class_5481.iterateFormatted(piece.getString(), 0, piece.method_10866(), (i, st, cp) -> {
                cps.add(cp);
                styles.add(st);
                return true;
            });
        }
        return new class_5481.Run(cps.stream().mapToInt(Integer::intValue).toArray(), styles.toArray(new class_2583[0]));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_5250 other)) return false;
        return Objects.equals(text, other.text)
                && Objects.equals(translationKey, other.translationKey)
                && Arrays.equals(args, other.args)
                && style.equals(other.style)
                && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translationKey, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(text != null ? "literal{" + text + "}" : "translation{key='" + translationKey + "', args=" + Arrays.toString(args) + "}");
        if (!style.method_10967()) sb.append("[style=").append(style).append(']');
        if (!siblings.isEmpty()) sb.append("[siblings=").append(siblings).append(']');
        return sb.toString();
    }
}
