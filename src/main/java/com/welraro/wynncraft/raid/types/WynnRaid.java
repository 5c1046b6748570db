/*
 * Describes a sealed set of raids, each with display, leaderboard and icon data plus its own
 * rooms, and a shared Room contract with rooms common to every raid. Rooms are sorted by ordinal:
 * challenge rooms have ordinal 1 or more. getPossibleRooms picks exclusive rooms by exact ordinal,
 * and getRooms merges the exclusive and common rooms into one unmodifiable list. Each room can
 * create a RoomState, a listener that adds the damage of every DamageInducedEvent it receives in
 * the post phase to a running total. The abbreviation is both the persistence key and the icon
 * file name.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.damage.MutableDamage;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

public abstract sealed class WynnRaid implements PersistableKey permits NOG, NOL, TCC, TNA, TWP {

	public interface Room {

		Room UNKNOWN = new Room() {
			@Override
			public String getScoreboardLine() {
				// UNKNOWN is not in getCommonRooms, so getRooms never returns it, and asking it
				// for a scoreboard line always throws.
				throw new RuntimeException("Cannot get scoreboard line for unknow room");
			}

			@Override
			public String getName() {
				return "Unknown Room";
			}

			@Override
			public int getColor() {
				return ColorInteger.WHITE;
			}

			@Override
			public int getRoomOrdinal() {
				return -2;
			}
		};

		Room BUFF_ROOM = new Room() {
			@Override
			public String getScoreboardLine() {
				return "Choose a buff or go";
			}

			@Override
			public String getName() {
				return "Buff Room";
			}

			@Override
			public int getColor() {
				return ColorInteger.GOLD;
			}

			@Override
			public int getRoomOrdinal() {
				return -1;
			}
		};

		/**
		 * Shares name, color and ordinal with BUFF_ROOM, so only its scoreboard line tells the two
		 * apart.
		 */
		Room TWP_BUFF_ROOM_3 = new Room() {
			@Override
			public String getScoreboardLine() {
				return "All players must";
			}

			@Override
			public String getName() {
				return "Buff Room";
			}

			@Override
			public int getColor() {
				return ColorInteger.GOLD;
			}

			@Override
			public int getRoomOrdinal() {
				return -1;
			}
		};

		Room TRANSITION = new Room() {
			@Override
			public String getScoreboardLine() {
				return "Go to the exit";
			}

			@Override
			public String getName() {
				return "Transition";
			}

			@Override
			public int getColor() {
				return ColorInteger.GOLD;
			}

			@Override
			public int getRoomOrdinal() {
				return -1;
			}
		};

		Room CHALLENGE_COMPLETED = new Room() {
			@Override
			public String getScoreboardLine() {
				return "Challenge Completed!";
			}

			@Override
			public String getName() {
				return "Challenge Completed";
			}

			@Override
			public int getColor() {
				return ColorInteger.GOLD;
			}

			@Override
			public int getRoomOrdinal() {
				return -1;
			}
		};

		/**
		 * Fixed order and unmodifiable; getRooms appends these after each raid's exclusive rooms.
		 */
		static List<? extends Room> getCommonRooms() {
			return List.of(
				BUFF_ROOM, TWP_BUFF_ROOM_3,
				TRANSITION,
				CHALLENGE_COMPLETED
			);
		}

		String getScoreboardLine();

		String getName();

		int getColor();

		/**
		 * <pre>
		 * -2 - unknown room
		 * -1 - any buff room/transition room
		 *  0 - interlude room/puzzle room with no challenge
		 *  n - challenge room with challenge n
		 * </pre>
		 *
		 * @return The room's ordinal
		 */
		int getRoomOrdinal();

		/**
		 * Ordinals -2, -1 and 0 are never challenges, so an ordinal of 3 gives true and 0 gives
		 * false.
		 */
		default boolean isChallenge() {
			return getRoomOrdinal() >= 1;
		}

		default boolean isBoss() {
			return false;
		}

		/**
		 * Each call builds a new state, so every room's damage total starts empty.
		 */
		default RoomState createState() {
			return new RoomState();
		}

	}

	public static class RoomState extends ListenerComponent {

		private final MutableDamage damageDealt = new MutableDamage();

		RoomState() {}

		@EventHandler(phase = Phase.POST)
		public void onDamage(DamageInducedEvent event) {
			// Every post-phase damage event this state receives is added to the same MutableDamage
			// owned by this state.
			damageDealt.addDamage(event.getDamage());
		}

		/**
		 * Returns the live accumulator, so later damage shows up through an earlier returned
		 * reference.
		 */
		public MutableDamage getDamageDealt() {
			return damageDealt;
		}

	}

	private final String name;
	private final int levelReq;
	private final String shortBossName;
	private final String abbreviation;
	private final String leaderboardPrefix;
	private final int color;
	private final int textColor;

	@Override
	public final String persistKey() {
		// Final so that no subclass can change the key; the abbreviation also names the icon
		// texture, so changing it affects both.
		return abbreviation;
	}

	public int getAltColor() {
		return ColorUtils.colorGradient(getTextColor(), 0, 0.3d);
	}

	public String getCompletionLbTitle() {
		// A prefix "abc" gives "abcCompletion"; the two score titles below follow the same
		// pattern.
		return leaderboardPrefix + "Completion";
	}

	public String getScoreLbTitle() {
		return leaderboardPrefix + "SrPlayers";
	}

	public String getGuildScoreLbTitle() {
		return leaderboardPrefix + "SrGPlayers";
	}

	public class_2960 getIcon() {
		// An abbreviation such as ABC resolves to textures/wynncraft/raid/ABC.png in the welraro
		// namespace.
		return class_2960.method_60655("welraro", "textures/wynncraft/raid/" + abbreviation + ".png");
	}

	public abstract List<? extends Room> getExclusiveRooms();

	public Collection<? extends Room> getPossibleRooms(int challengeOrdinal) {
		// Only exclusive rooms are searched and matched exactly, so common rooms are never
		// returned, even for -1; toList makes the result unmodifiable.
		return getExclusiveRooms().stream().filter(r -> r.getRoomOrdinal() == challengeOrdinal).toList();
	}

	/**
	 * @return an immutable list of all possible rooms including every transition, buff, ... room
	 */
	public final List<? extends Room> getRooms() {
		// Exclusive rooms come first, then the common ones; List.copyOf makes the result
		// unmodifiable and throws if any element is null.
		var rooms = new ArrayList<Room>();
		rooms.addAll(getExclusiveRooms());
		rooms.addAll(Room.getCommonRooms());
		return List.copyOf(rooms);
	}

	public WynnRaid(String name, int levelReq, String shortBossName, String abbreviation, String leaderboardPrefix, int color, int textColor) {
		this.name = name;
		this.levelReq = levelReq;
		this.shortBossName = shortBossName;
		this.abbreviation = abbreviation;
		this.leaderboardPrefix = leaderboardPrefix;
		this.color = color;
		this.textColor = textColor;
	}

	public String getName() {
		return name;
	}

	public int getLevelReq() {
		return levelReq;
	}

	public String getShortBossName() {
		return shortBossName;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public String getLeaderboardPrefix() {
		return leaderboardPrefix;
	}

	public int getColor() {
		return color;
	}

	public int getTextColor() {
		return textColor;
	}

}
