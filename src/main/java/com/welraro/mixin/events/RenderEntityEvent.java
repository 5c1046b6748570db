/*
 * Event carrying one class_1297 entity together with the class_10017 state, class_4587 pose,
 * class_11659 collector and class_12075 camera state passed alongside it. All five are final
 * references set in the constructor and returned by getters, with no checks or copies.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_4587;

public class RenderEntityEvent extends Event {

	private final class_1297 entity;
	private final class_10017 state;
	private final class_4587 pose;
	private final class_11659 collector;
	private final class_12075 cameraState;

	public RenderEntityEvent(
			class_1297 entity,
			class_10017 state,
			class_4587 pose,
			class_11659 collector,
			class_12075 cameraState
	) {
		this.entity = entity;
		this.state = state;
		this.pose = pose;
		this.collector = collector;
		this.cameraState = cameraState;
	}

	public class_1297 getEntity() {
		return this.entity;
	}

	public class_10017 getState() {
		return this.state;
	}

	public class_4587 getPose() {
		return this.pose;
	}

	public class_11659 getCollector() {
		return this.collector;
	}

	public class_12075 getCameraState() {
		return this.cameraState;
	}

}
