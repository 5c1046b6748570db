/*
 * Applies a shader tint colour chosen by event listeners to everything an entity submits for
 * rendering. Before an entity is submitted, an EntityShaderTintEvent is posted, and any Integer
 * shader it returns is stored in activeShader. The item, model, model part and custom submission
 * handlers that fire meanwhile mix that colour into their colours or vertices. The field is
 * cleared once the entity's submission ends.
 */
package com.welraro.service.entity;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.EntityDispatcherSubmitEvent;
import com.welraro.mixin.events.NodeSubmissionEvents;
import com.welraro.service.Service;
import com.welraro.service.entity.event.EntityShaderTintEvent;
import com.welraro.util.render.ShaderTintVertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_777;
import net.minecraft.class_9848;

import org.jetbrains.annotations.Nullable;

public class EntityShaderTintService extends Service {

	@Nullable
	private Integer activeShader;

	@EventHandler(phase = Phase.PRE)
	public void onDispatcherSubmitPre(EntityDispatcherSubmitEvent event) {
		EntityShaderTintEvent tintEvent = new EntityShaderTintEvent(event.getEntity(), event.getState());
		Welraro.postEvent(tintEvent);

		// Non-Integer results leave the field as it was, which is null after the previous POST
		// handler ran.
		if (tintEvent.getShader() instanceof Integer s) {
			activeShader = s;
		}
	}

	@EventHandler(phase = Phase.POST)
	public void onDispatcherSubmitPost(EntityDispatcherSubmitEvent event) {
		activeShader = null;
	}

	@EventHandler(phase = Phase.PRE)
	public void onSubmitItem(NodeSubmissionEvents.Item event) {
		Integer shaderColor = activeShader;
		if (shaderColor == null) return;

		int[] tintLayers = event.getTintLayers();
		List<class_777> quads = event.getQuads();
		// With no quads there is nothing to tint, so the event keeps its own values.
		if (quads == null || quads.isEmpty()) return;

		// New tint layers and quads are returned together, so every quad, tinted or not, has a
		// mixed layer at its index.
		event.setReturnValues(new NodeSubmissionEvents.Item.ReturnValues(
				createMixedTintLayers(tintLayers, quads, shaderColor),
				withDefaultTintIndices(quads)
		));
	}

	@EventHandler(phase = Phase.PRE)
	public void onSubmitModel(NodeSubmissionEvents.Model event) {
		Integer shaderColor = activeShader;
		if (shaderColor == null) return;

		event.setReturnColor(mixColorWithShader(event.getColor()));
	}

	@EventHandler(phase = Phase.PRE)
	public void onSubmitModelPart(NodeSubmissionEvents.ModelPart event) {
		Integer shaderColor = activeShader;
		if (shaderColor == null) return;

		event.setReturnColor(mixColorWithShader(event.getColor()));
	}

	@EventHandler(phase = Phase.PRE)
	public void onSubmitCustom(NodeSubmissionEvents.Custom event) {
		Integer shaderColor = activeShader;
		if (shaderColor == null) return;

		// The renderer still draws, but through a vertex consumer wrapper that applies the shader
		// colour.
		event.setReturnValue((entry, consumer) -> event.getRenderer().render(entry, ShaderTintVertexConsumer.wrap(consumer, shaderColor)));
	}

	private int mixColorWithShader(int color) {
		Integer shaderColor = activeShader;
		return shaderColor == null ? color : class_9848.method_61322(color, shaderColor);
	}

	/**
	 * The array length is the largest of the given layer count, the highest tint index plus one,
	 * and 1. Example: two layers and a quad with tint index 4 give five slots, where slots 2 to 4
	 * mix base -1 with the shader.
	 */
	public static int[] createMixedTintLayers(int[] tintLayers, List<class_777> quads, int shaderColor) {
		int maxTintIndex = 0;
		for (class_777 quad : quads) {
			if (!quad.method_3360()) continue;
			maxTintIndex = Math.max(maxTintIndex, quad.comp_3722());
		}

		int tintArrayLength = Math.max(Math.max(tintLayers == null ? 0 : tintLayers.length, maxTintIndex + 1), 1);
		// copyOf only sizes the array here; the loop below overwrites every slot.
		int[] mixedTints = tintLayers == null ? new int[tintArrayLength] : Arrays.copyOf(tintLayers, tintArrayLength);
		for (int i = 0; i < mixedTints.length; i++) {
			int base = tintLayers != null && i < tintLayers.length ? tintLayers[i] : -1;
			mixedTints[i] = class_9848.method_61322(base, shaderColor);
		}
		return mixedTints;
	}

	// Copies the quads, giving untinted ones tint index 0 so the shader tint applies to them too
	public static List<class_777> withDefaultTintIndices(List<class_777> quads) {
		ArrayList<class_777> convertedQuads = new ArrayList<>(quads.size());
		for (class_777 quad : quads) {
			// Index 0 always exists in the mixed array, since its length is at least 1.
			int tintIndex = quad.method_3360() ? quad.comp_3722() : 0;
			convertedQuads.add(new class_777(
					quad.comp_5238(),
					quad.comp_5239(),
					quad.comp_5240(),
					quad.comp_5241(),
					quad.comp_5242(),
					quad.comp_5243(),
					quad.comp_5244(),
					quad.comp_5245(),
					tintIndex,
					quad.comp_3723(),
					quad.comp_3724(),
					quad.comp_3725(),
					quad.comp_3726()
			));
		}
		return convertedQuads;
	}

	@Nullable
	public Integer getActiveShader() {
		return activeShader;
	}
}
