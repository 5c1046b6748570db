/*
 * Converts an HTML string into a text component once, at construction, and keeps it for getText.
 * Jackson creates instances from a plain JSON string through fromString. parseElement walks the
 * parsed body recursively. Each element becomes an empty component holding its child elements'
 * components and its text nodes in document order. That component is then wrapped and styled from
 * the element's inline style and class attributes.
 */
package com.welraro.util.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

@JsonFormat(shape = JsonFormat.Shape.STRING)
public class RawHTML {
    private final class_2561 text;

    private RawHTML(String rawHtml) {
        this.text = convert(rawHtml);
    }

    @JsonCreator
    public static RawHTML fromString(String rawHtml) {
        return new RawHTML(rawHtml);
    }

    private class_2561 convert(String html) {
        // Jsoup places fragment content under a generated body, so the top-level text and tags all
        // arrive as children of this element.
        Element body = Jsoup.parse(html).body();
        return parseElement(body);
    }

    private class_2561 parseElement(Element element) {
        Integer color = this.getColor(element);
        boolean bold = this.getBold(element);
        boolean underline = this.getUnderline(element);
        String font = this.getFont(element);

        class_5250 current = class_2561.method_43473();

        for (Node child : element.childNodes()) {
            if (child instanceof Element childElement) {
                current.method_10852(parseElement(childElement));
            } else if (child instanceof TextNode tn) {
                current.method_10852(class_2561.method_43470(tn.text()));
            }
        }

        // Styles go on a separate wrapper around the collected children, so each element's styling
        // encloses everything nested inside it.
        class_5250 wrapped = class_2561.method_43473().method_10852(current);

        if (color != null) {
            wrapped.method_54663(color);
        }
        // When only underline or a font is present, bold is still set, explicitly to false, so
        // such an element does not inherit bold from an enclosing bold element.
        if (bold || underline || font != null) {
            wrapped = wrapped.method_27694(style -> {
                style = style.method_10982(bold);
                style = style.method_30938(underline);
                if (font != null) {
                    style = style.method_27704(new class_11719.class_11721(class_2960.method_60655("minecraft", font)));
                }
                return style;
            });
        }

        return wrapped;
    }

    /**
     * Only the "color:#" prefix is removed, so this parses just a style attribute that is exactly
     * one hex color; "color:#FF8800" lowercases to "ff8800" and gives 16746496. Any other
     * declaration, separator or space remains in the string and makes parseInt throw, which
     * escapes from the constructor.
     */
    private Integer getColor(Element element) {
        String styleAttribute = element.attr("style").toLowerCase();

        if (styleAttribute.contains("color:#")) {
            String color = styleAttribute.replace("color:#", "");
            return Integer.parseInt(color, 16);
        }
        return null;
    }

    private boolean getBold(Element element) {
        String styleAttribute = element.attr("style").toLowerCase();

        // Matches only the exact lowercase text with no space after the colon, unlike the
        // underline check, which needs one.
        return styleAttribute.contains("font-weight:bolder");
    }

    private boolean getUnderline(Element element) {
        String styleAttribute = element.attr("style").toLowerCase();

        return styleAttribute.contains("text-decoration: underline");
    }

    /**
     * Every "font-" occurrence is removed, so "font-default" becomes "default", used as a path
     * under the minecraft namespace. "font-ascii" means no font, and any other classes stay in the
     * returned string.
     */
    private String getFont(Element element) {
        String classAttribute = element.attr("class").toLowerCase();

        if (classAttribute.contains("font-")) {
            String font = classAttribute.replace("font-", "");
            if (!font.equals("ascii")) {
                return font;
            }
        }
        return null;
    }

    public class_2561 getText() {
        return this.text;
    }

}
