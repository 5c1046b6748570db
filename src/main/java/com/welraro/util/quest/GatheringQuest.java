/*
 * Pairs a material string with an integer amount as an immutable value.
 */
package com.welraro.util.quest;

/**
 * Neither component is checked, so null or negative values are kept.
 */
public record GatheringQuest(String material, int amount) {}
