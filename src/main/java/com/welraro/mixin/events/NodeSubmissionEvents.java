/*
 * Events that hand rendering inputs to listeners and let them supply replacements. Item offers
 * tint layers and quads, Model and ModelPart an int color, and Custom a class_11659.class_11660
 * renderer. Each keeps its input final beside a separate return field that starts null and is set
 * only through its chained setter.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import java.util.List;

import net.minecraft.class_11659;
import net.minecraft.class_777;

public final class NodeSubmissionEvents {

	private NodeSubmissionEvents() {}

	public static class Item extends Event {

		private final int[] tintLayers;
		private final List<class_777> quads;
		/**
		 * Stays null unless setReturnValues is called with a value.
		 */
		private ReturnValues returnValues;

		public Item(int[] tintLayers, List<class_777> quads) {
			this.tintLayers = tintLayers;
			this.quads = quads;
		}

		/**
		 * Returns the array itself, so writes to its elements are seen by every holder of the same
		 * array.
		 */
		public int[] getTintLayers() {
			return this.tintLayers;
		}

		public List<class_777> getQuads() {
			return this.quads;
		}

		public ReturnValues getReturnValues() {
			return this.returnValues;
		}

		public Item setReturnValues(ReturnValues returnValues) {
			this.returnValues = returnValues;
			return this;
		}

		/**
		 * The record keeps the array and list as given. Record equality compares the int[] by
		 * reference, not by contents.
		 */
		public record ReturnValues(int[] tintLayers, List<class_777> quads) {}

	}

	public static class Model extends Event {

		private final int color;
		/**
		 * Boxed so that null, meaning not yet set, stays distinct from every int color, including
		 * 0.
		 */
		private Integer returnColor;

		public Model(int color) {
			this.color = color;
		}

		public int getColor() {
			return this.color;
		}

		public Integer getReturnColor() {
			return this.returnColor;
		}

		public Model setReturnColor(Integer returnColor) {
			this.returnColor = returnColor;
			return this;
		}

	}

	public static class ModelPart extends Event {

		private final int color;
		/**
		 * Same scheme as Model: null until setReturnColor stores a value.
		 */
		private Integer returnColor;

		public ModelPart(int color) {
			this.color = color;
		}

		public int getColor() {
			return this.color;
		}

		public Integer getReturnColor() {
			return this.returnColor;
		}

		public ModelPart setReturnColor(Integer returnColor) {
			this.returnColor = returnColor;
			return this;
		}

	}

	public static class Custom extends Event {

		private final class_11659.class_11660 renderer;
		/**
		 * Null until setReturnValue is called; renderer itself always stays the one passed to the
		 * constructor.
		 */
		private class_11659.class_11660 returnValue;

		public Custom(class_11659.class_11660 renderer) {
			this.renderer = renderer;
		}

		public class_11659.class_11660 getRenderer() {
			return this.renderer;
		}

		public class_11659.class_11660 getReturnValue() {
			return this.returnValue;
		}

		public Custom setReturnValue(class_11659.class_11660 returnValue) {
			this.returnValue = returnValue;
			return this;
		}

	}

}
