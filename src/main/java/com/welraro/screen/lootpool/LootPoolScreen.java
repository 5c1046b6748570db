/*
 * Lists Wynncraft loot pools in a selector and shows the chosen one through a LootPoolWidget.
 * reload is the only path that fills the list. It clears the current entries, shows a Loading
 * overlay, then fetches pools asynchronously. It rebuilds the selectables on field_22787's
 * execute. The first onInit starts the load, and the Refresh button reloads on demand.
 */
package com.welraro.screen.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.lootpool.LootPoolType;
import com.welraro.wynncraft.lootpool.LootPoolUtils;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.LootPoolRewardOriginContext;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class LootPoolScreen extends DisplaySelectionScreen<LootPool> {
	private enum LoadState {
		LOADING, FAILED, LOADED
	}

	/**
	 * Always replaced as a whole list and never changed in place. It stays empty while loading or
	 * after a failed load.
	 */
	private List<Selectable> selectors = List.of();
	private LoadState loadState = LoadState.LOADING;
	/**
	 * Only the latest load is tracked, so a reload or method_25432 can cancel it before its
	 * callback touches this screen.
	 */
	private @Nullable CompletableFuture<?> loadFuture;
	/**
	 * Makes only the first onInit start a load. Later onInit calls just add the refresh button
	 * again.
	 */
	private boolean initialLoadStarted;

	public LootPoolScreen() {
		super(HybridTextLine.newLine().addText("Wynncraft Loot Pools"));
	}

	@Override
	protected void onInit() {
		TextButtonWidget refreshButton = new TextButtonWidget(class_2561.method_43470("Refresh"), ColorInteger.DARK_GREEN, button -> this.reload());
		refreshButton.method_48229(this.field_22789 - 65, 5);
		this.method_37063(refreshButton);

		if (!this.initialLoadStarted) {
			this.initialLoadStarted = true;
			this.reload();
		}
	}

	@Override
	public void method_25432() {
		if (this.loadFuture != null) {
			this.loadFuture.cancel(true);
			this.loadFuture = null;
		}

		super.method_25432();
	}

	@Override
	protected int getSelectorListWidth() {
		return 160;
	}

	@Override
	protected @Nullable class_2561 getSelectorListOverlay() {
		return switch (this.loadState) {
			case LOADING -> class_2561.method_43470("Loading...").method_54663(ColorInteger.GRAY);
			case FAILED -> class_2561.method_43470("Failed").method_54663(ColorInteger.RED);
			case LOADED -> null;
		};
	}

	@Override
	protected class_339 makeDisplay(LootPool type, int x, int y, int width, int height) {
		return new LootPoolWidget(this, this.field_22787, x, y, width, height, type);
	}

	@Override
	protected Collection<Selectable> getSelectables() {
		return this.selectors;
	}

	private void reload() {
		// The previous internal name is saved before the selection is cleared, so the same pool
		// can be reselected once the new data arrives.
		if (this.loadFuture != null) this.loadFuture.cancel(true);
		String previousInternalName = this.selected != null ? this.selected.getInternalName() : null;
		this.clearSelection();

		this.selectors = List.of();
		this.loadState = LoadState.LOADING;
		this.refresh();

		CompletableFuture<List<LootPool>> future = LootPoolUtils.lootPoolFutureWithVisionInterpolation();
		// The completion is handed to field_22787's execute, so selectors, loadState and selected
		// are only written inside that task.
		this.loadFuture = future.whenComplete((apiPools, error) -> this.field_22787.execute(() -> {
			// Results are dropped if field_1755 no longer points at this screen, so a stale load
			// cannot update a replaced screen.
			if (this.field_22787.field_1755 != this) return;

			if (error != null) {
				this.loadState = LoadState.FAILED;
			} else {
				this.loadState = LoadState.LOADED;

				// Pools are grouped by their type string. For each type that LootPoolType
				// recognises, a synthetic pool holding the merged rewards of that type is added
				// just before the type's own pools. Unrecognised types keep only their own pools.
				Map<String, List<LootPool>> poolMap = apiPools.stream().collect(Collectors.groupingBy(LootPool::getType));
				List<LootPool> pools = new ArrayList<>();
				for (Map.Entry<String, List<LootPool>> entry : poolMap.entrySet()) {
					LootPoolType type = LootPoolType.fromApi(entry.getKey()).orElse(null);
					List<LootPool> typePools = entry.getValue();
					if (type != null) {
						LootPool overall = new LootPool();
						String name = type.getName();
						overall.setName(type.getDisplayName());
						overall.setInternalName(name);
						overall.setType(name);
						overall.setRewards(LootPoolRewardOriginContext.merge(typePools));
						pools.add(overall);
					}
					pools.addAll(typePools);
				}

				// A popular rich pool gets the fire emoji, or a bold "Popular" label when no emoji
				// exists, plus a space before its coloured name.
				this.selectors = pools.stream().map(pool -> {
					String poolName = pool.getName();
					int color = LootPoolUtils.resolveLootPoolColor(pool);

					class_5250 display = class_2561.method_43473();
					if (pool instanceof RichLootPoolContext rich && rich.isPopular()) {
						display.method_10852(Managers.emoji.emojiOf("fire")
								.orElse(class_2561.method_43470("Popular").method_27694(s -> s.method_10982(true).method_36139(ColorInteger.RAID)))
						).method_27693(" ");
					}
					display.method_10852(class_2561.method_43470(poolName).method_54663(color));
					return new Selectable(pool, display);
				}).toList();

				// Matching is by internal name, so a merged pool can be reselected by its type
				// name. If nothing matches, the selection ends up null.
				if (previousInternalName != null) {
					this.selected = pools.stream()
							.filter(pool -> previousInternalName.equals(pool.getInternalName()))
							.findFirst().orElse(null);
				}
			}

			this.refresh();
		}));
	}
}
