/*
 * Holds one class's aspects, parsed from a JSON object whose values are aspects. Each aspect gets
 * a numeric id and its character type, and the class answers lookups by display name, internal
 * name or id. The shared instance for each character type comes from Services.
 */
package com.welraro.wynncraft.abilitytree.aspect.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Data;

import org.apache.commons.lang3.mutable.MutableInt;
import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AspectDatabase {

	public static AspectDatabase fromJson(JsonNode response, String className) throws JacksonException {
		// Only the object's values are kept, and the keys are dropped.
		List<Aspect> aspects = new ArrayList<>(Constants.LENIENT_MAPPER.treeToValue(response, new TypeReference<Map<String, Aspect>>() {}).values());
		return new AspectDatabase(aspects, className);
	}

	public static AspectDatabase of(CharacterType characterType) {
		return Services.aspectDatabase.get(characterType);
	}

	private final String className;
	private final List<Aspect> aspects;
	private final Map<Integer, Aspect> idMap = new HashMap<>();

	private AspectDatabase(List<Aspect> aspects, String className) {
		this.className = className;
		this.aspects = aspects;

		// Ids count up from 0 in ascending name order, whatever the JSON order was: aspects named
		// B, A, C get ids 1, 0, 2. The Aspect objects themselves are changed by setId and
		// setCharacterType.
		MutableInt ids = new MutableInt();
		aspects.stream().sorted(Comparator.comparing(Aspect::getName)).forEach(aspect -> {
			int id = ids.getAndAdd(1);

			aspect.setId(id);
			idMap.put(id, aspect);
			aspect.setCharacterType(CharacterType.fromName(className));
		});
	}

	/**
	 * Scans the list and returns the first match in list order, or null if there is none. A null
	 * argument throws, because equals is called on it.
	 */
	public Aspect getFromName(String displayName) {
		return aspects.stream()
				.filter(a -> displayName.equals(a.getName()))
				.findFirst()
				.orElse(null);
	}
	public Aspect getFromInternalName(String internalName) {
		return aspects.stream()
				.filter(a -> internalName.equals(a.getInternalName()))
				.findFirst()
				.orElse(null);
	}

	/**
	 * The display name is tried first, and the internal name only when no display name matches.
	 * Null is returned when neither matches.
	 */
	public Aspect get(String key) {
		return Optional.ofNullable(getFromName(key)).orElseGet(() -> getFromInternalName(key));
	}

	public boolean containsName(String name) {
		return aspects.stream()
				.anyMatch(a -> name.equals(a.getName()));
	}

	public int size() {
		return aspects.size();
	}

	@Nullable
	public Aspect getFromId(int id) {
		return idMap.get(id);
	}

	/**
	 * Each call returns a new list, sorted by reversed natural rarity order and then by name. The
	 * stored list keeps its parse order.
	 */
	public List<Aspect> getAspects() {
		return aspects.stream()
				.sorted(Comparator.comparing(Aspect::getRarity, Comparator.reverseOrder()).thenComparing(Aspect::getName))
				.toList();
	}

	public String getClassName() {
		return this.className;
	}

	/**
	 * Returns the live map, so changes made by callers affect getFromId.
	 */
	public Map<Integer, Aspect> getIdMap() {
		return this.idMap;
	}
}
