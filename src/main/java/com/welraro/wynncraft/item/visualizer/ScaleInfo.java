/*
 * Pairs a section title with the weight scales listed under it.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.service.api.items.ItemWeight;

import java.util.List;

import net.minecraft.class_2561;

record ScaleInfo(class_2561 title, List<ItemWeight.Scale> scales) {
}
