/*
 * Quest content entry that can also render itself as a styled text line.
 */
package com.welraro.wynncraft.character.stats.content;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.WynncraftFontTexts;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class Quest extends AbstractContent
{
    public Quest(int lvl, String id)
    {
        super(lvl, id);
    }

    /**
     * Builds the name in gray and appends " (Lv. N)" in dark gray, so level 45 gives "Name (Lv.
     * 45)", with the Wynncraft font applied to both parts.
     */
    public class_5250 getItemRequirementComponent()
    {
        return
                class_2561.method_43470(getName()).method_54663(ColorInteger.GRAY)
                        .method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT))
                .method_10852(class_2561.method_43470(String.format(" (Lv. %d)", getLvl())).method_54663(ColorInteger.DARK_GRAY))
                        .method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
    }
}
