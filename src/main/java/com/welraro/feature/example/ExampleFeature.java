/*
 * Shows how a feature declares its settings. Boolean, integer, double, fixed-value, overlay and
 * color configs are created through Feature helpers as field initializers, some with display
 * names, descriptions, bounds or a custom builder delta. The constructor sets the UI category and
 * the author, then calls example(), which reads a boolean config and installs the overlay's text
 * supplier.
 */
package com.welraro.feature.example;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.setting.DoubleSettingBuilder;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.util.text.TextBlock;

import java.util.Optional;

public class ExampleFeature extends Feature {
	public ExampleFeature() {
		super("Example Feature", "Example Description for a Feature", true, ConfigCategories.UI);
		addAuthors("Example Author Name");

		// Instance field initializers run after super() but before this call, so every config
		// field below already exists when example() reads it.
		example();
	}

	private final FeatureBooleanConfig boolTest = createBoolConfig("boolTest", true);

	private final FeatureBooleanConfig displayTest = createBoolConfig("displayTest", false)
			.setDisplayName("Display Name");

	private final FeatureBooleanConfig descriptionTest = createBoolConfig("desTest", false)
			.setDescription("Test Description");

	/**
	 * Keeps the value between 0 and 20, starting at 10.
	 */
	private final Config<Integer> intTest = createConfig("intTest", 10).modify(m -> m.min(0).max(20));

	private final Config<Integer> intTest2 = createConfig("intTest2", 10).modify(m -> m.min(0).max(20))
			.modifyBuilder(b -> {
				// The builder is only changed when it is an IntegerSettingBuilder, so other
				// builder types keep their own delta.
				if (b instanceof IntegerSettingBuilder ib) {
					ib.setDelta(2);
				}
			});

	private final Config<Double> doubleTest = createConfig("doubleTest", 5.0).modify(m -> m.min(1.0).max(10.0));

	private final Config<Double> doubleTest2 = createConfig("doubleTest2", 5.0).modify(m -> m.min(1.0).max(10.0))
			.modifyBuilder(b -> {
				if (b instanceof DoubleSettingBuilder db) {
					db.setDelta(0.2);
				}
			});

	/**
	 * A fixed-value config holding an alignment, with START as its initial value.
	 */
	private final FixedValueConfig<OverlayConfig.Alignment> fixedValueTest = createFixedValueConfig("fixedValueTest", OverlayConfig.Alignment.START);

	private final OverlayConfig overlayTest = createOverlayConfig("overlayTest", true, 0.5, 0.5, 2.0, OverlayConfig.Alignment.CENTER,
			OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER);

	/**
	 * Unlike colorTest, this passes an extra 128 after the color.
	 */
	private final ColorConfigImpl colorTest2 = createColorConfig("colorTest2", ColorInteger.GREEN, 128)
			.setDisplayName("Overlay Color");

	private final ColorConfigImpl colorTest = createColorConfig("colorTest", ColorInteger.RED);

	private void example() {
		// Checked only once, during construction, so changing boolTest later does not run this
		// branch again.
		if (boolTest.shouldFunction()) {
			System.out.println("Logic here");
		}

		// The supplier ignores its argument and always returns a one-line block reading Test.
		overlayTest.setDisplayFunction(c -> Optional.of(new TextBlock().addLine("Test")));
	}
}
