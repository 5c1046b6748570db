package com.welraro.wynncraft.raid;

import com.welraro.service.chat.PartyData;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Holds raid related data that gets tracked during a raid.
 */
public final class TrackedRaid {

	private final WynnRaid context;
	private final boolean guildRaid;
	private final PartyData party;
	private final Instant startTime;
	private Duration gameTime = Duration.ofMillis(0);
	private Instant endTime;
	private RaidEndReason endReason;
	private int gainedSr = 0; // Raid SR including gambit score
	private RaidRewards rewards;
	private RaidEndData endData;
	private final Map<String, List<String>> buffsMap = new HashMap<>();
	private @NotNull RoomEntry currentRoom = new RoomEntry(WynnRaid.Room.UNKNOWN, Instant.now());
	private List<RoomEntry> enteredRooms = new ArrayList<>();
	private int buffRoomVisits = 0;
	private int clientBuffsAtBR1Entry = -1;
	private int clientBuffsAtBR2Entry = -1;
	private int clientBuffsAtBR3Entry = -1;

	/**
	 * Returns a copy of the players who took the buffs for all rooms.
	 *
	 * @return the buffs map
	 */
	public Map<String, List<String>> getBuffsMap() {
		return Map.copyOf(buffsMap);
	}

	/**
	 * Returns whether the player is in any of the buff rooms: normal or TWP 3F.
	 *
	 * @return {@code true} if the current room is a buff room
	 */
	public boolean isInBuffRoom() {
		WynnRaid.Room room = currentRoom.room;
		return room == WynnRaid.Room.BUFF_ROOM || room == WynnRaid.Room.TWP_BUFF_ROOM_3;
	}

	/**
	 * Returns how many buffs the client has taken.
	 *
	 * @return the number of buffs taken by the client
	 */
	public int getClientBuffsTaken() {
		String clientName = WelraroUtils.getClientUsername();
		return buffsMap.getOrDefault(clientName, List.of()).size();
	}

	/**
	 * Get a list of the entered rooms.
	 *
	 * @return the entered rooms
	 */
	public List<RoomEntry> getEnteredRooms() {
		return List.copyOf(enteredRooms);
	}

	/**
	 * Whether this raid has ended.
	 *
	 * @return {@code true} if the raid has ended
	 */
	public boolean isRaidEnded() {
		return endReason != null;
	}

	/**
	 * Returns the absolute time between when the raid has started up until the raid ended.
	 *
	 * @return the real time elapsed during the raid
	 */
	public Duration getAbsoluteTimeElapsed() {
		Instant end = endTime != null ? endTime : Instant.now();
		return Duration.between(startTime, end);
	}

	/**
	 * Returns the effective game time that elapsed since the start of the raid.
	 *
	 * @return the game time elapsed
	 */
	public Duration getGameTimeElapsed() {
		if (currentRoom.room.isChallenge()) {
			return gameTime.plus(currentRoom.elapsed());
		} else {
			return gameTime;
		}
	}

	/**
	 * Whether the rewards of this raid have been taken yet.
	 */
	public boolean hasTakenRewards() {
		return rewards != null;
	}

	void tookBuff(String name, String buff) {
		this.buffsMap.computeIfAbsent(name, (key) -> new ArrayList<>()).add(buff);
	}

	RoomEntry enteredRoom(WynnRaid.Room room) {
		Instant now = Instant.now();
		currentRoom.left(now);
		if (currentRoom.room.isChallenge()) {
			gameTime = gameTime.plus(currentRoom.elapsed());
		}
		if (room == WynnRaid.Room.BUFF_ROOM) { // Regular buff room
			buffRoomVisits++;
			int taken = getClientBuffsTaken();
			if (buffRoomVisits == 1) {
				clientBuffsAtBR1Entry = taken;
			} else if (buffRoomVisits == 2) {
				clientBuffsAtBR2Entry = taken;
			}
		} else if (room == WynnRaid.Room.TWP_BUFF_ROOM_3) { // TWP 3F buff room
			clientBuffsAtBR3Entry = getClientBuffsTaken();
		}
		RoomEntry re = new RoomEntry(room, now);
		currentRoom = re;
		enteredRooms.add(re);
		return re;
	}

	void raidEnded(RaidEndReason reason) {
		Instant now = Instant.now();
		currentRoom.left(now);
		this.endTime = now;
		this.endReason = reason;
		if (reason == RaidEndReason.COMPLETED) gainedSr = 200 + Wynncraft.gambit.getScoreFromGambits();
	}

	void parsedEndMsg(RaidEndData endData) {
		this.endData = endData;
	}

	void tookRewards(RaidRewards rewards) {
		this.rewards = rewards;
	}

	public WynnRaid getContext() {
		return this.context;
	}

	public boolean isGuildRaid() {
		return this.guildRaid;
	}

	public PartyData getParty() {
		return this.party;
	}

	public Instant getStartTime() {
		return this.startTime;
	}

	public Duration getGameTime() {
		return this.gameTime;
	}

	public Instant getEndTime() {
		return this.endTime;
	}

	public RaidEndReason getEndReason() {
		return endReason;
	}

	public int getGainedSr() {
		return gainedSr;
	}

	public RaidRewards getRewards() {
		return rewards;
	}

	public RaidEndData getEndData() {
		return this.endData;
	}

	public @NotNull RoomEntry getCurrentRoom() {
		return this.currentRoom;
	}

	public int getBuffRoomVisits() {
		return buffRoomVisits;
	}

	public int getClientBuffsAtBR1Entry() {
		return clientBuffsAtBR1Entry;
	}

	public int getClientBuffsAtBR2Entry() {
		return clientBuffsAtBR2Entry;
	}

	public int getClientBuffsAtBR3Entry() {
		return clientBuffsAtBR3Entry;
	}

	public TrackedRaid(WynnRaid context, boolean guildRaid, PartyData party, Instant startTime) {
		this.context = context;
		this.guildRaid = guildRaid;
		this.party = party;
		this.startTime = startTime;
	}

	public static final class RoomEntry {
		private final WynnRaid.Room room;
		private final WynnRaid.RoomState state;
		private final Instant entryTime;
		private Instant leaveTime;

		private RoomEntry(WynnRaid.Room room, Instant entryTime) {
			this.room = room;
			this.state = room.createState();
			this.entryTime = entryTime;
		}

		public WynnRaid.Room room() {
			return room;
		}

		public WynnRaid.RoomState state() {
			return state;
		}

		public Instant entryTime() {
			return entryTime;
		}

		/**
		 * Returns the elapsed time this room state has been tracked until {@link #left} was called. If {@link #left} hasn't been called yet, the elapsed time is calculated using the current moment and the entry time.
		 *
		 * @return the elapsed time during this room
		 */
		public Duration elapsed() {
			Instant end = leaveTime != null ? leaveTime : Instant.now();
			return Duration.between(entryTime, end);
		}

		void left(Instant time) {
			leaveTime = time;
			state.unregister();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == this) return true;
			if(obj == null || obj.getClass() != this.getClass()) return false;
			var that = (RoomEntry) obj;
			return Objects.equals(this.room, that.room)
					&& Objects.equals(this.entryTime, that.entryTime);
		}

		@Override
		public int hashCode() {
			return Objects.hash(room, entryTime);
		}

		@Override
		public String toString() {
			return "RoomEntry[" +
					"room=" + room + ", " +
					"entryTime=" + entryTime + ']';
		}
	}
}
