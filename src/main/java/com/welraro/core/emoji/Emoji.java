/*
 * Holds a named emoji and the texture node that draws it, and decorates that node's style with a
 * hover tooltip when it is fetched. getRenderNode changes the stored node in place, so every
 * caller gets the same styled instance. A subclass that swaps renderNode gets the same decoration
 * on its next fetch.
 */
package com.welraro.core.emoji;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.TextureNode;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class Emoji {
    private final String name;
    /**
     * Protected so subclasses can replace the node, for example after loading a texture in the
     * background.
     */
    @NotNull protected TextureNode renderNode;

    protected Emoji(String name, @NotNull TextureNode renderNode) {
        this.name = name;
        this.renderNode = renderNode;
    }

    /**
     * Wraps the name in colons, so the name "smile" gives the text ":smile:".
     */
    public class_2561 getIdentifier() {
        return class_2561.method_30163(String.format(":%s:", getName()));
    }

    public TextureNode getRenderNode() {
        // The tooltip is added only when the current style passes method_10967, so a node whose
        // style fails that check is returned unchanged.
        if (renderNode.getStyle().method_10967()) {
            renderNode.style(style -> style.method_10978(false));
            // Replaces the style with field_24360 plus a hover text with a title, the identifier
            // and title-cased name, a usage hint, and whether this is a Twemoji or a native emoji,
            // all centred.
            renderNode.style(style -> class_2583.field_24360.method_10949(new class_2568.class_10613(
                    new TextBlock()
                            .addTitle(class_2561.method_43470("Welraro Emoji").method_54663(ColorInteger.GREEN))
                            .addLine()
                            .addLine(class_2561.method_43470(this.getIdentifier().getString() + " " + TextUtils.snakeToTitle(this.name)).method_54663(ColorInteger.GRAY))
                            .addLine(class_2561.method_43470("Use Emoji - ").method_54663(ColorInteger.WHITE)
                                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE))
                                    .method_10852(class_2561.method_43470(this.name).method_54663(ColorInteger.AQUA))
                                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE)))
                            .addLine()
                            .addLine(class_2561.method_43470((this instanceof Twemoji ? "Twemoji" : "Native welraro emoji")).method_54663(ColorInteger.DARK_GRAY))
                            .centralize()
                            .toText()
            )));
        }
        return renderNode;
    }

    public int getWidth() {
        return renderNode.getWidth();
    }

    public String getName() {
        return name;
    }
}
