/*
 * Keeps one gathering session per character, persisted to a JSON file, and points currentSession
 * at the active character's session. Profession events drive it: starting to gather assigns the
 * session and starts its timer, stopping or switching character stops the timer, and each matured
 * node is added to the current session. A reset clears every session, records lastReset and
 * reassigns. Resets run at persistence initialisation or from a scheduled task whose delay comes
 * from the feature's getNextReset and which schedules the next reset itself.
 */
package com.welraro.wynncraft.professions.gathering.session;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.nio.file.Path;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class GatheringSessionManager extends StaticDataManager {
	public final DynamicMapDataField<WynncraftCharacter.ShortId, GatheringSession> sessions = addField(
			new DynamicMapDataField<>("sessionData", new GatheringSession(""))
	);
	/**
	 * Defaults to the time this manager is constructed until a reset overwrites it.
	 */
	public final DataField<Long> lastReset = addField(new DataField<>("lastReset", System.currentTimeMillis()));
	@Nullable
	private GatheringSession currentSession;
	@Nullable
	private ScheduledFuture<Void> sessionResetFuture;

	protected GatheringSessionManager() {
		super(Path.of("welraro", "gathering/sessions.json"));
	}

	@Override
	public void onInitialize() {
		load();
		save();
	}

	/**
	 * Cancels any pending reset without interrupting a running one, so calling this repeatedly
	 * leaves at most one reset scheduled here; a null or negative delay schedules nothing.
	 */
	public void scheduleReset() {
		if(sessionResetFuture != null) {
			sessionResetFuture.cancel(false);
			sessionResetFuture = null;
		}
		Long nextReset = GatheringSessionFeature.getInstance(GatheringSessionFeature.class).getNextReset();
		if(nextReset != null && nextReset >= 0) {
			sessionResetFuture = Services.scheduler.schedule(() -> {
				resetSessions();
				scheduleReset();
				return null;
			}, nextReset, TimeUnit.MILLISECONDS);
		}
	}

	public void resetSessions() {
		lastReset.set(System.currentTimeMillis());
		// Dropped before clearing so no reference to a removed session survives; assignSession
		// then creates a fresh one with new starting XP.
		currentSession = null;
		sessions.clearInstances();
		assignSession();
		// Restarts the new session's timer when gathering is already in progress, since no
		// StartGathering event will arrive for it.
		if(Wynncraft.gathering.isGathering()) {
			continueSession();
		}
	}

	/**
	 * With no character there is no session; an existing session is reused, and only a newly
	 * created one captures starting XP.
	 */
	public void assignSession() {
		WynncraftCharacter c = Wynncraft.character.getCurrentCharacter();
		if(c == null) {
			currentSession = null;
		} else if(sessions.hasInstance(c.shortId())) {
			currentSession = sessions.getInstance(c.shortId());
		} else {
			currentSession = sessions.addOrGetInstance(c.shortId());
			currentSession.syncInitXp();
		}
	}

	private void continueSession() {
		if(currentSession != null) {
			currentSession.timer.start();
		}
	}

	private void stopSession() {
		if(currentSession != null) {
			currentSession.timer.stop();
		}
	}

	@EventHandler(phase = Phase.POST)
	public void onCharacterChange(CharacterChangeEvent event) {
		// Stops the previous character's timer before switching; the new session's timer stays
		// stopped until gathering starts.
		stopSession();
		assignSession();
	}

	@EventHandler(phase = Phase.POST, priority = EventPriority.HIGH)
	public void onNodeMature(ProfessionEvents.NodeMature event) {
		if(currentSession != null) {
			currentSession.addNode(event.getNode());
		}
		// In inactivity mode each matured node pushes the pending reset back by the full delay.
		if(GatheringSessionFeature.getAutoReset() == GatheringSessionFeature.AutoReset.INACTIVITY) {
			scheduleReset();
		}
	}

	@EventHandler
	public void startGathering(ProfessionEvents.StartGathering event) {
		assignSession();
		continueSession();
	}

	@EventHandler
	public void stopGathering(ProfessionEvents.StopGathering event) {
		stopSession();
	}

	@EventHandler(phase = Phase.POST)
	public void onPersistentInitialized(PersistentInitializeEvent event) {
		GatheringSessionFeature.AutoReset autoReset = GatheringSessionFeature.getAutoReset();
		if(autoReset == GatheringSessionFeature.AutoReset.MINECRAFT_SESSION) {
			resetSessions();
		}
		Long nextReset = GatheringSessionFeature.getInstance(GatheringSessionFeature.class).getNextReset();
		// A negative delay means the reset is already due, so it runs now, before scheduleReset,
		// which ignores negative delays.
		if(nextReset != null && nextReset < 0) {
			resetSessions();
		}
		scheduleReset();
	}

	@Nullable
	public GatheringSession getCurrentSession() {
		return currentSession;
	}
}
