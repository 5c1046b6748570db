/*
 * Holds five text components for icon textures, built per instance from the registry passed to the
 * constructor. Each one is made by registering a texture path in the welraro namespace and passing
 * the registry's result to TextureFontService.wrap.
 */
package com.welraro.service.resource.font;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Texture font constants
 */
public final class TextureFontConstants {
    public final class_2561 SUCCESS;
    public final class_2561 SHINY;
    public final class_2561 MYTHIC;

    public final class_2561 CORKIAN_SIMULATOR;

    public final class_2561 ORANGE_WARD;


    /**
     * Fields are assigned in declaration order, so register is called five times in that order for
     * every new instance. A second instance calls register again for the same paths.
     */
    public TextureFontConstants(TextureFontRegistry textureFontRegistrar){

        SUCCESS = TextureFontService.wrap(textureFontRegistrar.register(class_2960.method_60655("welraro" , "textures/misc/success_single.png")));
        SHINY = TextureFontService.wrap(textureFontRegistrar.register(class_2960.method_60655("welraro" , "textures/wynncraft/icons/shiny.png")));

        MYTHIC = TextureFontService.wrap(textureFontRegistrar.register(class_2960.method_60655("welraro" , "textures/wynncraft/item/mythic.png")));
        CORKIAN_SIMULATOR = TextureFontService.wrap(textureFontRegistrar.register(class_2960.method_60655("welraro" , "textures/wynncraft/item/augments/corkian_simulator.png")));

        ORANGE_WARD = TextureFontService.wrap(textureFontRegistrar.register(class_2960.method_60655("welraro" , "textures/wynncraft/item/wards/orange.png")));
    }



}
