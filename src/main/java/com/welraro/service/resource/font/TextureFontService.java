package com.welraro.service.resource.font;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.FontGetGlyphEvent;
import com.welraro.mixin.events.FontManagerApplyEvent;
import com.welraro.service.Service;
import com.welraro.service.resource.font.glyph.TextureGlyph;
import com.welraro.util.general.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_378;

import org.slf4j.Logger;

/**
 * A private font whose glyphs are textures (icons, emojis), each at its own code point from U+E000 on.
 * Text shows a glyph when its style uses {@link #FONT}; animated glyphs are code points redirected to another
 * code point each time they are drawn.
 */
public class TextureFontService extends Service {

    private static final Logger LOGGER = LogUtils.getLogger("Texture Font");

    private static final class_2960 FONT_ID = class_2960.method_60655("welraro", "texture_font");
    public static final class_11719 FONT = new class_11719.class_11721(FONT_ID);

    /** Gives the code point to draw instead of an animated one, asked every time it is drawn */
    @FunctionalInterface
    public interface CodePointProvider {
        int get();
    }

    private final TextureGlyphProvider glyphProvider = new TextureGlyphProvider();
    private final Map<Integer, CodePointProvider> animations = new ConcurrentHashMap<>();

    public final TextureFontRegistry registry = new TextureFontRegistry(this);

    /** Built once resources are loaded (the glyph images are read from them) */
    public TextureFontConstants constants;
    /** The glyph drawn while a lazily loaded glyph is not there yet; set once resources are loaded */
    public int LOADING;

    /**
     * @return the code point as text in {@link #FONT}, white and not italic so the texture keeps its colours
     */
    public static class_2561 wrap(int codePoint) {
        return class_2561.method_43470(Character.toString(codePoint))
                .method_27696(class_2583.field_24360.method_27704(FONT).method_10978(false))
                .method_54663(ColorInteger.WHITE);
    }

    void addGlyph(int codePoint, TextureGlyph glyph) {
        glyphProvider.addGlyph(codePoint, glyph);
    }

    void registerAnimation(int codePoint, CodePointProvider provider) {
        animations.put(codePoint, provider);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onFinishLoading(FinishLoadingResourcesEvent event) {
        if (constants != null) return;

        LOADING = registry.register(class_2960.method_60655("welraro", "textures/misc/loading.png"));
        constants = new TextureFontConstants(registry);
    }

    @EventHandler(alwaysInvoke = true)
    public void onGetGlyph(FontGetGlyphEvent event) {
        if (!FONT.equals(event.getStyle().method_27708())) return;

        CodePointProvider animation = animations.get(event.getCodePoint());
        if (animation != null) {
            event.setProvider(animation);
        }
    }

    /**
     * The font manager has just rebuilt its font sets from the resource packs; ours is added to them under
     * {@link #FONT}'s id. The font manager has no public way to do that, so its own font-set factory and map are
     * found by their types: {@code createFontSet(id, List<GlyphProvider.Conditional>, Set<FontOption>)} and the
     * {@code Map<id, FontSet>} it keeps its font sets in.
     */
    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onFontManagerApply(FontManagerApplyEvent event) {
        try {
            installFontSet(event.getFontManager());
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Could not add the texture font to the font manager, its glyphs will not show", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void installFontSet(class_378 fontManager) throws ReflectiveOperationException {
        Method createFontSet = null;
        for (Method method : class_378.class.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 3 && params[0] == class_2960.class && params[1] == List.class && params[2] == Set.class) {
                createFontSet = method;
                break;
            }
        }
        if (createFontSet == null) throw new NoSuchMethodException("font set factory of " + class_378.class.getName());
        Class<?> fontSetType = createFontSet.getReturnType();

        Field fontSets = null;
        for (Field field : class_378.class.getDeclaredFields()) {
            if (field.getType() == Map.class && field.getGenericType() instanceof ParameterizedType type
                    && type.getActualTypeArguments()[1] == fontSetType) {
                fontSets = field;
                break;
            }
        }
        if (fontSets == null) throw new NoSuchFieldException("font set map of " + class_378.class.getName());

        // GlyphProvider.Conditional(provider, FontOption.Filter) with the filter that lets every option pass
        Class<?> conditionalType = (Class<?>) ((ParameterizedType) createFontSet.getGenericParameterTypes()[1]).getActualTypeArguments()[0];
        Constructor<?> conditionalConstructor = null;
        for (Constructor<?> constructor : conditionalType.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == 2) conditionalConstructor = constructor;
        }
        if (conditionalConstructor == null) throw new NoSuchMethodException("constructor of " + conditionalType.getName());
        Class<?> filterType = conditionalConstructor.getParameterTypes()[1];
        Object alwaysPass = null;
        for (Field field : filterType.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == filterType) {
                field.setAccessible(true);
                alwaysPass = field.get(null);
                break;
            }
        }
        if (alwaysPass == null) throw new NoSuchFieldException("pass-all filter of " + filterType.getName());

        conditionalConstructor.setAccessible(true);
        createFontSet.setAccessible(true);
        fontSets.setAccessible(true);
        Object fontSet = createFontSet.invoke(fontManager, FONT_ID,
                List.of(conditionalConstructor.newInstance(glyphProvider, alwaysPass)), Set.of());
        ((Map<Object, Object>) fontSets.get(fontManager)).put(FONT_ID, fontSet);
    }
}
