/*
 * Two events over similar render arguments. The outer event takes a general class_1297 entity with
 * a class_10017 state. The nested Player event instead takes a class_1657 entity, a class_10055
 * state and a class_1007 renderer. Both carry a class_4587 pose stack, a class_11659 collector and
 * a class_12075 camera state, store every argument in a final field, and return each through a
 * getter without checks.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

public class RenderEntityNameTagEvent extends Event {

	private final class_1297 entity;
	private final class_10017 entityRenderState;
	private final class_4587 poseStack;
	private final class_11659 submitNodeCollector;
	private final class_12075 cameraRenderState;

	public RenderEntityNameTagEvent(
			class_1297 entity,
			class_10017 entityRenderState,
			class_4587 poseStack,
			class_11659 submitNodeCollector,
			class_12075 cameraRenderState
	) {
		this.entity = entity;
		this.entityRenderState = entityRenderState;
		this.poseStack = poseStack;
		this.submitNodeCollector = submitNodeCollector;
		this.cameraRenderState = cameraRenderState;
	}

	public class_1297 getEntity() {
		return this.entity;
	}

	public class_10017 getEntityRenderState() {
		return this.entityRenderState;
	}

	public class_4587 getPoseStack() {
		return this.poseStack;
	}

	public class_11659 getSubmitNodeCollector() {
		return this.submitNodeCollector;
	}

	public class_12075 getCameraRenderState() {
		return this.cameraRenderState;
	}

	/**
	 * Extends Event rather than the enclosing class, so it shares no fields or type with the outer
	 * event and adds the renderer.
	 */
	public static class Player extends Event {

		/**
		 * Wildcard type: the renderer's type parameter is not fixed here, so getRenderer returns
		 * class_1007<?>.
		 */
		private final class_1007<?> renderer;
		private final class_1657 entity;
		private final class_10055 state;
		private final class_4587 poseStack;
		private final class_11659 submitNodeCollector;
		private final class_12075 cameraRenderState;

		public Player(
				class_1007<?> renderer,
				class_1657 entity,
				class_10055 state,
				class_4587 poseStack,
				class_11659 submitNodeCollector,
				class_12075 cameraRenderState
		) {
			this.renderer = renderer;
			this.entity = entity;
			this.state = state;
			this.poseStack = poseStack;
			this.submitNodeCollector = submitNodeCollector;
			this.cameraRenderState = cameraRenderState;
		}

		public class_1007<?> getRenderer() {
			return this.renderer;
		}

		public class_1657 getEntity() {
			return this.entity;
		}

		public class_10055 getState() {
			return this.state;
		}

		public class_4587 getPoseStack() {
			return this.poseStack;
		}

		public class_11659 getSubmitNodeCollector() {
			return this.submitNodeCollector;
		}

		public class_12075 getCameraRenderState() {
			return this.cameraRenderState;
		}

	}

}
