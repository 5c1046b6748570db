/*
 * Lists the five skill attributes, printed in title case rather than constant names.
 */
package com.welraro.wynncraft.item.map.components;

import com.welraro.util.text.TextUtils;

public enum SkillType {
	STRENGTH,
	DEXTERITY,
	INTELLIGENCE,
	DEFENCE,
	AGILITY;
	
	@Override
    public String toString() {
        return TextUtils.toTitleCase(name());
    }
}
