/*
 * Gathers one instance of each game-state tracker into public static final fields, so all code
 * reaches the same tracker through this one class. The instances are built in declaration order
 * when the class first initializes. GuardianAngelsState, one of them, extends WynncraftState and
 * updates itself from packet and spell event handlers. Trackers of that kind are updated by their
 * handlers and read by other code through these fields.
 */
package com.welraro.wynncraft;

import com.welraro.wynncraft.ability.GuardianAngelsState;
import com.welraro.wynncraft.abilitytree.AbilityTreeState;
import com.welraro.wynncraft.abilitytree.aspect.AspectState;
import com.welraro.wynncraft.bomb.BombState;
import com.welraro.wynncraft.bossbar.BossBarState;
import com.welraro.wynncraft.character.CharacterState;
import com.welraro.wynncraft.combat.acolyte.AcolyteState;
import com.welraro.wynncraft.combat.lightbender.LightBenderState;
import com.welraro.wynncraft.combat.summoner.SummonerState;
import com.welraro.wynncraft.combat.trickster.TricksterState;
import com.welraro.wynncraft.damage.DamageState;
import com.welraro.wynncraft.lootrun.LootrunState;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardState;
import com.welraro.wynncraft.mount.MountState;
import com.welraro.wynncraft.professions.gathering.GatheringState;
import com.welraro.wynncraft.raid.RaidState;
import com.welraro.wynncraft.raid.gambit.GambitState;
import com.welraro.wynncraft.screen.ScreenState;
import com.welraro.wynncraft.spell.SpellState;
import com.welraro.wynncraft.statuseffect.StatusEffectState;
import com.welraro.wynncraft.tab.TabListInfoState;
import com.welraro.wynncraft.wynn.WynnState;

/**
 * Every member is static and final, so a tracker reference taken from here is the same object that
 * all other code reads and that its handlers update.
 */
public final class Wynncraft {
    // game state
    public static final BossBarState bossBar = new BossBarState();
    public static final RaidState raid = new RaidState();
    public static final ScreenState screen = new ScreenState();
    public static final SpellState spell = new SpellState();
    public static final GambitState gambit = new GambitState();
    public static final LootrunState lootrun = new LootrunState();
    public static final LootrunRewardState lootrunReward = new LootrunRewardState();
    public static final BombState bomb = new BombState();
    public static final CharacterState character = new CharacterState();
    public static final GatheringState gathering = new GatheringState();
    public static final TricksterState trickster = new TricksterState();
    public static final AcolyteState acolyte = new AcolyteState();
    public static final LightBenderState lightBender = new LightBenderState();
    public static final SummonerState summoner = new SummonerState();
    public static final StatusEffectState statusEffects = new StatusEffectState();
    /**
     * Reports how many Guardian Angels vehicles are tracked near the player and whether the latest
     * one registered matched the ultimate set.
     */
    public static final GuardianAngelsState guardianAngels = new GuardianAngelsState();
    public static final AbilityTreeState abilityTree = new AbilityTreeState();
    public static final AspectState aspect = new AspectState();
    public static final MountState mount = new MountState();
    public static final DamageState damage = new DamageState();
    public static final WynnState wynn = new WynnState();
    public static final TabListInfoState tabList = new TabListInfoState();
}
