/*
 * Immutable event that carries the values passed when an entity is submitted to a dispatcher: the
 * entity, its state, a camera with separate X/Y/Z coordinates, a pose and a collector. Every field
 * is final and set once by the constructor, and each getter returns the stored value or reference
 * unchanged.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_10017;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_4587;

public class EntityDispatcherSubmitEvent extends Event {

	private final class_1297 entity;
	private final class_10017 state;
	private final class_12075 camera;
	/**
	 * The coordinates are kept apart from the camera object, and nothing checks that they agree
	 * with it.
	 */
	private final double cameraX;
	private final double cameraY;
	private final double cameraZ;
	private final class_4587 pose;
	private final class_11659 collector;

	public EntityDispatcherSubmitEvent(
			class_1297 entity,
			class_10017 state,
			class_12075 camera,
			double cameraX,
			double cameraY,
			double cameraZ,
			class_4587 pose,
			class_11659 collector
	) {
		// No null checks are made, so a null argument is stored and later returned as null.
		this.entity = entity;
		this.state = state;
		this.camera = camera;
		this.cameraX = cameraX;
		this.cameraY = cameraY;
		this.cameraZ = cameraZ;
		this.pose = pose;
		this.collector = collector;
	}

	public class_1297 getEntity() {
		return this.entity;
	}

	public class_10017 getState() {
		return this.state;
	}

	public class_12075 getCamera() {
		return this.camera;
	}

	public double getCameraX() {
		return this.cameraX;
	}

	public double getCameraY() {
		return this.cameraY;
	}

	public double getCameraZ() {
		return this.cameraZ;
	}

	/**
	 * The pose is returned as the same object the publisher passed in, so any change a listener
	 * makes to it is seen by the publisher and by later listeners.
	 */
	public class_4587 getPose() {
		return this.pose;
	}

	public class_11659 getCollector() {
		return this.collector;
	}

}
