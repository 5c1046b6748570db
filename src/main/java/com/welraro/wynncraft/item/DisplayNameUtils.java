/*
 * Turns a reward name containing § or & codes into a non-italic text component, otherwise keeping
 * the given fallback.
 */
package com.welraro.wynncraft.item;

import com.welraro.util.text.TextUtils;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class DisplayNameUtils {
    private DisplayNameUtils() { }

    public static class_2561 resolve(String rewardName, class_2561 fallback) {
        // For example, null or "Sword" return the fallback unchanged, while "&6Sword" has &
        // replaced by § before parsing.
        if (rewardName == null || (rewardName.indexOf('\u00a7') < 0 && rewardName.indexOf('&') < 0)) {
            return fallback;
        }
        return withoutItalic(TextUtils.parseCodes(rewardName.replace('&', '\u00a7')));
    }

    /**
     * Appends a copy of each part with italic forced off to a new empty component, leaving the
     * input untouched.
     */
    public static class_2561 withoutItalic(class_2561 component) {
        class_5250 result = class_2561.method_43473();
        for (class_2561 part : component.method_44746()) {
            result.method_10852(part.method_27661().method_27694(style -> style.method_10978(false)));
        }
        return result;
    }
}
