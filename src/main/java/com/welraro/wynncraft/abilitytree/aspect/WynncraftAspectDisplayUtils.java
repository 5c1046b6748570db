/*
 * Turns Aspect data into things the client can draw: an item stack built from the aspect's icon
 * through WynncraftItemDisplayUtils, carrying the aspect's display name, or a square
 * AspectDisplayWidget. A null aspect or an icon without a value gives an empty Optional instead of
 * failing.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.wynncraft.abilitytree.aspect.data.Aspect;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_9334;

public final class WynncraftAspectDisplayUtils {

	private WynncraftAspectDisplayUtils() {}

	public static Optional<class_1799> toItemStack(Aspect aspect) {
		if(aspect == null) return Optional.empty();

		// The display name is only set when the icon produced a stack, so an empty icon result
		// stays empty.
		return toItemStack(aspect.getIcon()).map(stack -> {
			stack.method_57379(class_9334.field_49631, aspect.getDisplayName());
			return stack;
		});
	}

	public static Optional<class_1799> toItemStack(Aspect.Icon icon) {
		if(icon == null || icon.getValue() == null) {
			return Optional.empty();
		}

		Aspect.Icon.Value value = icon.getValue();
		return WynncraftItemDisplayUtils.fromAttributeIcon(value.getId(), value.getName(), value.getCustomModelData(), null);
	}

	public static Optional<class_339> toDisplayWidget(class_310 client, Aspect aspect) {
		// Uses WynncraftItemDisplayUtils.DEFAULT_SIZE for both width and height.
		return toDisplayWidget(client, aspect, WynncraftItemDisplayUtils.DEFAULT_SIZE);
	}

	public static Optional<class_339> toDisplayWidget(class_310 client, Aspect aspect, int size) {
		if(aspect == null) return Optional.empty();

		return Optional.of(new AspectDisplayWidget(aspect, size, size));
	}

}
