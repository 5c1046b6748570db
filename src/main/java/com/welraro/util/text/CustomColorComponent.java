package com.welraro.util.text;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;

/**
 * This class can be used to represent a color code string (equivalent to a minecraft formatting code string but with improved custom hex color parsing :)) in a minecraft component form,
 *     upon which we can convert the text back to a color code string for use in the minecraft chat. <p>
 * This process is carried out to allow us to modify the existing string as we wish in a use friendly way, as opposed to splitting up the string via regex,
 *     and it also allows for a modern way of representing text in minecraft via {@code MutableTextComponent}s.
 */
public record CustomColorComponent(class_2561 component) {

    /**
     * {@code str} should be a color code string representation in which we can easily represent as a text component (retains its formatting)
     */
    public static CustomColorComponent fromString(String str) {
        return new CustomColorComponent(TextUtils.parseCodes(str));
    }

    /**
     * Retrieves this text components color codes as a string (See {@link CustomColorComponent#getRawString(boolean)}) with the {@code §} prefix
     * @return The color code string equivalent of this text component
     */
    public String getRawString() {
        return getRawString(false);
    }

    /**
     * Returns the custom color component as a color code string representation of itself,
     *     supports hex color codes, which minecraft: formatting codes do not, so its not intended to be used within the minecraft chat
     * @param ampersand Should the resulting string use the {@code &} prefix or the {@code §} one as the color code
     * @return The color code string representation of this text component
     */
    public String getRawString(boolean ampersand) {
        List<class_2561> list = component.method_44746();
        StringBuilder sb = new StringBuilder();
        char codeMark = ampersand ? '&' : '§';
        class_2583 previousStyle = class_2583.field_24360;
        for(class_2561 c : list) {
            class_2583 s = c.method_10866();
            if(!s.equals(previousStyle)) {
                if(s.equals(class_2583.field_24360)) {
                    sb.append(codeMark).append("r");
                } else {
                    int color = s.method_10973() == null ? 0xFFFFFF : s.method_10973().method_27716();
                    sb.append(codeMark);
                    switch (color) {
                        //minecraft formatting codes
                        case 0 -> sb.append("0"); case 11184810 -> sb.append("7");
                        case 170 -> sb.append("1"); case 5592405 -> sb.append("8");
                        case 43520 -> sb.append("2"); case 5592575 -> sb.append("9");
                        case 43690 -> sb.append("3"); case 16733525 -> sb.append("c");
                        case 11141120 -> sb.append("4"); case 16733695 -> sb.append("d");
                        case 11141290 -> sb.append("5"); case 16777045 -> sb.append("e");
                        case 16755200 -> sb.append("6"); case 16777215 -> sb.append("f");
                        case 5635925 -> sb.append("a");
                        case 5636095 -> sb.append("b");

                        //else we use a hex color code, which is part of the minecraft formatting code standards reserved for future use, we use the RRGGBB format,
                        // so accuracy is not lost (just remove the first two hex codes on every color to convert it back to the other standard {@code §x§R§R§G§G§B§B} format)
                        default -> sb.append("#").append(String.format("%06X", color));
                    }
                    if(s.method_10984()) sb.append(codeMark).append("l");
                    if(s.method_10966()) sb.append(codeMark).append("o");
                    if(s.method_10965()) sb.append(codeMark).append("n");
                    if(s.method_10986()) sb.append(codeMark).append("m");
                    if(s.method_10987()) sb.append(codeMark).append("k");
                }
                previousStyle = s;
            }
            sb.append(c.getString());
        }
        return sb.toString();
    }

}
