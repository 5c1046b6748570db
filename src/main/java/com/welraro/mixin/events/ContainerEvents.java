/*
 * Collects the event types raised around a class_465 screen: its init and close, drawing one slot
 * or all slots, a render pass with mouse position and delta, and drawing an item tooltip. Init and
 * Close share the private ScreenEvent base, which only stores the screen. The drawing events keep
 * their own screen reference alongside a class_332 context. DrawItemTooltip is the only
 * Cancellable type here, and its text list is the only field a listener can replace.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5632;

public final class ContainerEvents {

	private ContainerEvents() {}

	/**
	 * Private, so only the nested types of this class can extend it. The screen field is protected
	 * so subclasses can read it directly as well as through getScreen.
	 */
	private static class ScreenEvent extends Event {

		protected final class_465<?> screen;

		public ScreenEvent(class_465<?> screen) {
			this.screen = screen;
		}

		public class_465<?> getScreen() {
			return this.screen;
		}

	}

	public static class Init extends ScreenEvent {

		public Init(class_465<?> screen) {
			super(screen);
		}

		/**
		 * Nothing is cached: each call asks the screen again through method_25440.
		 */
		public class_2561 getTitle() {
			return getScreen().method_25440();
		}

		/**
		 * Case-sensitive substring test on the title's plain string. For a title whose string is
		 * "Chest Menu", titleContains("Chest") is true while titleEquals("Chest") is false.
		 */
		public boolean titleContains(String content) {
			return getTitle().getString().contains(content);
		}

		/**
		 * Exact, case-sensitive match against the whole title string.
		 */
		public boolean titleEquals(String content) {
			return getTitle().getString().equals(content);
		}

	}

	public static class Close extends ScreenEvent {

		public Close(class_465<?> screen) {
			super(screen);
		}

	}

	public static class DrawSlot extends Event {

		private final class_465<?> screen;
		private final class_332 context;
		private final class_1735 slot;

		public DrawSlot(class_465<?> screen, class_332 context, class_1735 slot) {
			this.screen = screen;
			this.context = context;
			this.slot = slot;
		}

		public class_465<?> getScreen() {
			return this.screen;
		}

		public class_332 getContext() {
			return this.context;
		}

		public class_1735 getSlot() {
			return this.slot;
		}

	}

	/**
	 * Like DrawSlot, but without a particular slot: it carries only the screen and the context.
	 */
	public static class DrawSlots extends Event {

		private final class_465<?> screen;
		private final class_332 context;

		public DrawSlots(class_465<?> screen, class_332 context) {
			this.screen = screen;
			this.context = context;
		}

		public class_465<?> getScreen() {
			return this.screen;
		}

		public class_332 getContext() {
			return this.context;
		}

	}

	/**
	 * The mouse position (as ints) and the float delta are stored exactly as passed; nothing here
	 * scales or checks them.
	 */
	public static class Render extends Event {

		private final class_465<?> screen;
		private final class_332 context;
		private final int mouseX;
		private final int mouseY;
		private final float delta;

		public Render(class_465<?> screen, class_332 context, int mouseX, int mouseY, float delta) {
			this.screen = screen;
			this.context = context;
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			this.delta = delta;
		}

		public class_465<?> getScreen() {
			return this.screen;
		}

		public class_332 getContext() {
			return this.context;
		}

		public int getMouseX() {
			return this.mouseX;
		}

		public int getMouseY() {
			return this.mouseY;
		}

		public float getDelta() {
			return this.delta;
		}

	}

	/**
	 * Implements Cancellable so listeners may cancel it; every field except text is fixed at
	 * construction.
	 */
	public static class DrawItemTooltip extends Event implements Cancellable {

		private final class_465<?> screen;
		private final class_332 instance;
		private final class_327 textRenderer;
		/**
		 * Not final, so setText can replace it. getText returns whichever list was set last, as
		 * the same reference.
		 */
		private List<class_2561> text;
		private final Optional<class_5632> data;
		private final int x;
		private final int y;
		private final class_2960 texture;
		private final class_1799 item;

		public DrawItemTooltip(
				class_465<?> screen,
				class_332 instance,
				class_327 textRenderer,
				List<class_2561> text,
				Optional<class_5632> data,
				int x,
				int y,
				class_2960 texture,
				class_1799 item
		) {
			this.screen = screen;
			this.instance = instance;
			this.textRenderer = textRenderer;
			this.text = text;
			this.data = data;
			this.x = x;
			this.y = y;
			this.texture = texture;
			this.item = item;
		}

		public class_465<?> getScreen() {
			return this.screen;
		}

		public class_332 getInstance() {
			return this.instance;
		}

		public class_327 getTextRenderer() {
			return this.textRenderer;
		}

		public List<class_2561> getText() {
			return this.text;
		}

		public Optional<class_5632> getData() {
			return this.data;
		}

		public int getX() {
			return this.x;
		}

		public int getY() {
			return this.y;
		}

		public class_2960 getTexture() {
			return this.texture;
		}

		public class_1799 getItem() {
			return this.item;
		}

		/**
		 * Stores the given list as is, with no null check, and returns this so calls can be
		 * chained.
		 */
		public ContainerEvents.DrawItemTooltip setText(List<class_2561> text) {
			this.text = text;
			return this;
		}

	}

}
