/*
 * Maps emoji names to font code points and builds the chat text that shows them. A name enters the
 * synchronized map at once, while its hint line and hover description are built later on the
 * render thread. Once resources finish loading, onFinishLoading registers the bundled textures
 * through the TextureFontRegistry. It then starts a background task that registers the twemojis
 * listed by Services.welraro. emojiOf and codepointOf read the shared maps, and getList pages
 * through the hint lines gathered so far.
 */
package com.welraro.core.emoji;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Manager;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontRegistry;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;

public class EmojiManager extends Manager {
    private static final Logger LOGGER = LogUtils.getLogger("Emojis");
    private static final String TWEMOJI_BASE_URL = "https://cdn.jsdelivr.net/gh/jdecked/twemoji@latest/assets/72x72/";

    /**
     * Holds one line per emoji registered with hint true, in the order the render thread ran the
     * queued tasks. An emoji registered twice gets two lines here, while the maps below just keep
     * the newer value.
     */
    public final TextBlock hint = new TextBlock();
    /**
     * Synchronized because registerTwemoji writes to it from a CompletableFuture worker thread,
     * while codepointOf may read it from other threads.
     */
    private final Map<String, Integer> emojis = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled only by registerHintAndDescription on the render thread, so an entry can appear after
     * its code point is already in emojis.
     */
    private final Map<String, class_2561> descriptions = new HashMap<>();

    /**
     * @param name the emoji name, in the format of "minecraft_style_name_like_this"
     * @param codePoint the emoji code point
     */
    public void register(String name, int codePoint) {
        register(name, codePoint, true);
    }
    public void register(String name, int codePoint, boolean hint) {
        register(name, codePoint, hint, false);
    }
    public void registerTwemoji(String name, int codePoint) {
        register(name, codePoint, true, true);
    }
    /**
     * The code point is stored at once, so codepointOf succeeds right after this returns. The text
     * is only queued, because building it asserts the render thread and this method can run on a
     * worker thread.
     */
    private void register(String name, int codePoint, boolean hint, boolean tw) {
        this.emojis.put(name, codePoint);
        class_310.method_1551().execute(() -> registerHintAndDescription(name, codePoint, hint, tw));
    }
    /**
     * For name "cow", the hint line reads the glyph, then " Usage - :cow:". A twemoji also gets "
     * (twemoji)" added to its hint line.
     */
    private synchronized void registerHintAndDescription(String name, int codePoint, boolean hint, boolean tw) {
        RenderSystem.assertOnRenderThread();
        if (hint) {
            this.hint.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470(Character.toString(codePoint)).method_27694(style -> style.method_27704(TextureFontService.FONT)))
                    .method_10852(class_2561.method_43470(" Usage - ").method_54663(ColorInteger.WHITE))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(tw ? " (twemoji)" : "").method_54663(ColorInteger.DARK_GRAY))
            );
        }
        // Put is keyed by name, so registering a name again replaces its description and does not
        // add a second one.
        this.descriptions.put(name, new TextBlock()
                .addTitle(class_2561.method_43470("Welraro Emoji").method_54663(ColorInteger.GREEN))
                .addLine()
                .addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(Character.toString(codePoint)).method_27694(style -> style.method_27704(TextureFontService.FONT)))
                        .method_10852(class_2561.method_43470(" " + TextUtils.snakeToTitle(name)).method_54663(ColorInteger.GRAY)))
                .addLine(class_2561.method_43470("Use Emoji - ").method_54663(ColorInteger.WHITE)
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE))
                        .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE)))
                .addLine()
                .addLine(class_2561.method_43470(tw ? "Twemoji" : "Native welraro emoji").method_54663(ColorInteger.DARK_GRAY))
                .centralize()
                .toText()
        );
    }

    /**
     * @param emojiName the emoji name, in the format of "minecraft_style_name_like_this"
     * @return the corresponding text, empty when the emoji is not found
     */
    public Optional<class_2561> emojiOf(String emojiName) {
        return emojiOf(emojiName, false);
    }
    /**
     * The glyph is set in TextureFontService.FONT, because the code point only means an emoji in
     * that font. With hoverDescription true, the hover shows the stored description for the name.
     * An unknown name returns Optional.empty before any style is built.
     */
    public Optional<class_2561> emojiOf(String emojiName, boolean hoverDescription) {
        return codepointOf(emojiName).map(cpt -> {
            class_2583 style = class_2583.field_24360.method_27704(TextureFontService.FONT);
            if (hoverDescription)
                style = style.method_10949(new class_2568.class_10613(descriptions.get(emojiName)));
            return class_2561.method_43470(Character.toString(cpt)).method_27696(style);
        });
    }

    public Optional<Integer> codepointOf(String emojiName) {
        return Optional.ofNullable(emojis.get(emojiName));
    }

    /**
     * Counts hint lines rather than registered emojis, so lugia228, which is registered with hint
     * false, is not counted, and neither are tasks still queued.
     */
    public int getListSize() {
        return hint.size();
    }

    /**
     * Delegates to TextBlock.subBlock, so the start and end rules are those of that method.
     */
    public TextBlock getList(int start, int end) {
        return hint.subBlock(start, end);
    }

    @EventHandler(alwaysInvoke = true, phase = Phase.POST)
    public void onFinishLoading(FinishLoadingResourcesEvent event) {
        // Natives are registered first on this thread, so their code points come from the registry
        // before any lazy twemoji entry is added.
        TextureFontRegistry registry = Services.font.registry;
        this.registerNatives(registry);
        this.tryRegisterTwemojis(registry);
        // Removes this manager from the event bus after the first finished load, so a later
        // FinishLoadingResourcesEvent does not register everything a second time.
        Welraro.EVENT_BUS.unregister(this);
    }

    /**
     * Each texture path is built as "welraro" plus a folder plus the name plus ".png". For
     * example, "eb" resolves to textures/wynncraft/item/eb.png, so each listed name must match a
     * file name.
     */
    private void registerNatives(TextureFontRegistry registry) {
        this.register("wynn",
                registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_icon.png"))
        );
        this.register("wynncraft",
                registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_logo.png"), 23, 7)
        );
        this.register("welraro",
                registry.register(class_2960.method_60655("welraro", "icon.png"))
        );
        List<String> wynncraftItems = List.of("emerald", "eb", "le", "stx", "mythic");
        for (String emoji : wynncraftItems) {
            this.register(emoji,
                    registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/" + emoji + ".png"))
            );
        }
        List<String> wynncraftEntities = List.of("greg", "saltroll", "colossal_rat", "hubert");
        for (String e : wynncraftEntities) {
            this.register(e,
                    registry.register(class_2960.method_60655("welraro", "textures/wynncraft/entity/" + e + ".png"))
            );
        }
        this.register("cow",
                registry.register(class_2960.method_60655("welraro", "textures/minecraft/cow.png"))
        );
        List<String> emojis = List.of(
                "sad_shrug", "like", "dislike", "erm", "steamhappy", "glape", "glorpe", "clueless", "weird", "true",
                "gold", "aga", "dawg", "angry", "eyeroll", "happy", "hmpf", "weep", "yummy", "glorp", "crine", "tung",
                "hurtme", "dogstare"
        );
        for (String emoji : emojis) {
            this.register(emoji,
                    registry.register(class_2960.method_60655("welraro", "textures/emoji/" + emoji + ".png"))
            );
        }
        // registerSprite takes two numbers after the texture. They are passed through as given,
        // and each animated emoji uses its own pair.
        this.register("nerd",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/nerd.png"), 23, 100)
        );
        this.register("despair",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/despair.png"), 48, 30)
        );
        // Registered with hint false, so it has a hover description but is not listed in the hint
        // block.
        this.register("lugia228",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/player/lugia228_animation.png"), 8,
                        250), false);
        this.register("rainbow_sheep",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/minecraft/rainbow_sheep.png"), 30, 33)
        );
        this.register("minionlaugh",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/minonlaugh.png"), 67, 33)
        );
        this.register("snack",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/snack.png"), 42, 33)
        );
        this.register("suinom",
                registry.registerSprite(class_2960.method_60655("welraro", "textures/emoji/suinom.png"), 2, 150));
    }

    private void tryRegisterTwemojis(TextureFontRegistry registry) {
        // The returned future is not kept, so this method returns at once. Twemojis then appear
        // one by one as the worker goes through the map.
        CompletableFuture.runAsync(() -> {
            AtomicInteger sum = new AtomicInteger();
            Services.welraro.getEmojis().forEach((name, codePoint) -> {
                // The code point string is lowercased and its spaces become hyphens to form the
                // file name. For example, "1F600 1F3FB" becomes "1f600-1f3fb.png".
                String url = TWEMOJI_BASE_URL + codePoint.toLowerCase().replace(" ", "-") + ".png";
                registerTwemoji(name,
                        registry.registerLazy(url)
                );
                // An AtomicInteger is used because a local int cannot be changed inside the
                // forEach lambda.
                sum.incrementAndGet();
            });
            // The logged number counts calls made by this loop. A name already present is
            // replaced, not added again, so this number can be more than the number of distinct
            // new names.
            LOGGER.info("Registered {} twemojis", sum.get());
        });
    }
}
