package com.welraro.wynncraft.item.parser.deprecated;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;

/**
 * Each item type will extend this class
 * each item type will have the same base info but can also have additional info
 * this class just helps keep everything constant
 * e.g. all items will have itemName and identificationMap
 */
@Deprecated
public abstract class AbstractItemData {
	String itemName = "Unknown";
	Map<String,Integer> identificationMap = new HashMap<>();
	List<class_2561> unknowns = new ArrayList<>();
	List<Pair<String,Integer>> powderList = new ArrayList<>();
	//How many rolls is this item?
	Integer identificationRolls = 0;
	
	public String getItemName() {
		return itemName;
	}
	
	public Map<String, Integer> getIdentificationMap() {
		return identificationMap;
	}
	
	public List<class_2561> getUnknowns() {
		return unknowns;
	}
	
	public List<Pair<String, Integer>> getPowderList() {
		return powderList;
	}
	
	public Integer getIdentificationRolls() {
		return identificationRolls;
	}
	
	public AbstractItemData setItemName(String itemName) {
		this.itemName = itemName;
		return this;
	}
	
	public AbstractItemData setIdentificationMap(Map<String, Integer> identificationMap) {
		this.identificationMap = identificationMap;
		return this;
	}
	
	public AbstractItemData setUnknowns(List<class_2561> unknowns) {
		this.unknowns = unknowns;
		return this;
	}
	
	public AbstractItemData setPowderList(List<Pair<String, Integer>> powderList) {
		this.powderList = powderList;
		return this;
	}
	
	public AbstractItemData setIdentificationRolls(Integer identificationRolls) {
		this.identificationRolls = identificationRolls;
		return this;
	}
	
	public String getStar(String apiName) {
		return "";
	}
	
	public abstract ShinyTracker getShinyItem();
	public abstract int getRollValue(int option, int value);
}
