/*
 * Builds the client-side leaderboard command tree and renders Wynncraft leaderboard data as paged
 * chat lines. The command can show the list of leaderboard types, one leaderboard's entries, a
 * player's positions, or toggle favourites. Each branch that lacks a page argument re-sends itself
 * with page 1, so every view ends in a paged handler. Paged handlers run on the shared executor,
 * read data through the CacheMap fields, and build a TextEnumerator whose callback fills one page.
 * They then print it on the Minecraft client thread. Favourite types are stored in
 * NonFeatureConfig.lbTypeFavoriteList and move those types to the top of the type list.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.command.suggestion.PlayerSuggestionProvider;
import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.config.NonFeatureConfig;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.JsonNodeUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.welraro.WelraroUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.welraro.command.WynnCommand.executor;
import static com.welraro.util.general.GeneralUtils.capitalize;
import static com.welraro.util.general.GeneralUtils.requestAPI;
import static com.welraro.util.general.GeneralUtils.splitObjectIdentifier;
import static com.welraro.util.general.JsonNodeUtils.addToJsonNode;
import static com.welraro.util.general.JsonNodeUtils.createJsonNode;
import static com.welraro.util.general.JsonNodeUtils.getNodeKey;
import static com.welraro.util.text.ColorUtils.getContrastColor;
import static com.welraro.util.text.WynnCharacter.basicWynnChar;
import static java.lang.Integer.parseInt;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;

public class LeaderboardCommands {
	/**
	 * Shared by all handlers to log failures from the executor tasks and from printing.
	 */
	private static final Logger LOGGER = LogUtils.getLogger("LB Command");
	public static final WynnCommand COMMAND = WynnCommand.of("leaderboard")
			.description("Shows a selection of wynncraft leaderboards to choose and view")
			.aliases("lb")
			.executes(context -> {
				// Bare "/leaderboard" forwards to the page branch, so the type list is rendered
				// only in wynnLeadOptions.
				McUtils.sendCommand("leaderboard page 1");
				return 1;
			})
			.then(WynnLiteralArgumentBuilder.literal("page")
					.hide()
					.description("description for lb page")
					.executes(context -> {
						McUtils.sendCommand("leaderboard page 1");
						return 1;
					})
					.then(argument("page",StringArgumentType.string())
							.executes(context -> {
								// Rendering may trigger API fetches through leaderboardTypes, so
								// it runs off the command thread. An IOException is only logged,
								// and the command reports success at once.
								executor.submit(() -> {
									try {
										wynnLeadOptions(context);
									} catch (IOException e) {
										LOGGER.error("Leaderboard Command Error", e);
									}
								});
								return 1;
							})))
			.then(WynnLiteralArgumentBuilder.literal("sub")
					.hide()
					.description("description for sub")
					.executes(context -> {
						McUtils.sendCommand("leaderboard page 1");
						return 1;
					})
					.then(argument("leaderboard", StringArgumentType.string())
							.executes(context -> {
								String lead = getString(context,"leaderboard");
								// A leaderboard name with no page is re-sent with page 1, so it
								// reaches wynnSublead through the branch below.
								McUtils.sendCommand("leaderboard sub " + lead + " 1");
								return 1;
							})
							.then(argument("page",StringArgumentType.string())
									.executes(context -> {
										// The page string is passed unparsed; wynnSublead turns it
										// into an int.
										executor.submit(() -> {
											try {
												wynnSublead(context);
											} catch (IOException e) {
												LOGGER.error("Leaderboard Command Error",e);
											}
										});
										return 1;
									}))
					))
			.then(WynnLiteralArgumentBuilder.literal("find")
					.description("Find all positions of a player on the wynncraft leaderboard")
					.executes(context -> {
						// With no name given, the client's own username is searched.
						McUtils.sendCommand("lb find %s 1", WelraroUtils.getClientUsername());
						return 1;
					})
					.then(argument("player_name",StringArgumentType.string())
							.suggests(new PlayerSuggestionProvider())
							.executes(context -> {
								String playerName = getString(context, "player_name");
								McUtils.sendCommand("lb find %s 1",playerName);
								return 1;
							})
							.then(argument("page", StringArgumentType.string())
									.executes(context -> {
										// The non-detailed search reads positions from the
										// player's own ranking data (playerLbCacheMap).
										executor.submit(() -> findPlayerInLeaderboard(context,false));
										return 1;
									})
							))
			)
			.then(WynnLiteralArgumentBuilder.literal("top")
					.description("Find top 100 positions and the position's detail of a player on the wynncraft leaderboard")
					.executes(context -> {
						McUtils.sendCommand("lb top %s 1", WelraroUtils.getClientUsername());
						return 1;
					})
					.then(argument("player_name",StringArgumentType.string())
							.suggests(new PlayerSuggestionProvider())
							.executes(context -> {
								String playerName = getString(context, "player_name");
								McUtils.sendCommand("lb top %s 1",playerName);
								return 1;
							})
							.then(argument("page", StringArgumentType.string())
									.executes(context -> {
										// The detailed search scans every non-guild leaderboard
										// for the player's name (playerLbDetailCacheMap).
										executor.submit( () -> findPlayerInLeaderboard(context,true));
										return 1;
									})
							))
			)
			.then(WynnLiteralArgumentBuilder.literal("favourite").description("test")
					.then(WynnLiteralArgumentBuilder.literal("add")
							.hide()
							.description("description for lb fav add")
							.then(ClientCommandManager.argument("id", StringArgumentType.string()).executes(context -> {
								// Adding a favourite checks the id against the known types inside
								// leaderboardFavourite.
								executor.submit(() -> {
									try {
										leaderboardFavourite(context,true);
									} catch (IOException e) {
										throw new RuntimeException(e);
									}
								});
								return 1;
							})))
					.then(WynnLiteralArgumentBuilder.literal("remove")
							.hide()
							.description("description for lb fav remove")
							.then(ClientCommandManager.argument("id", StringArgumentType.string()).executes(context -> {
								// Removing a favourite succeeds only if the id is already in the
								// list; otherwise an error message is sent.
								executor.submit(() -> {
									try {
										leaderboardFavourite(context,false);
									} catch (IOException ignored) {}
								});
								return 1;
							})))
			);

	// API
	public static CacheMap<String,List<String>> leaderboardTypes =
			CacheMap.<String,List<String>>of("leaderboard", CacheType.PERMANENT)
					.fetchFunction(x -> {
						// The cache key is ignored by this fetch; every caller uses the key
						// "default". The fetched JSON array of type names is turned into a
						// fixed-size List.
						JsonNode optionNode = requestAPI("https://api.wynncraft.com/v3/leaderboards/types");
						try {
							return Arrays.asList(new ObjectMapper().treeToValue(optionNode, String[].class));
						} catch (JacksonException e) {
							throw new RuntimeException(e);
						}
					});

	public static CacheMap<String,JsonNode> leaderboardCacheMap
			= CacheMap.<String,JsonNode>of("leaderboard", CacheType.EXPIRE)
			.fetchFunctionWithExpiration(x -> {
				// Each leaderboard is fetched by its type name, and the result expires after 120
				// 000 ms (two minutes).
				Request request = Request.wynncraft("https://api.wynncraft.com/v3/leaderboards/" + x);
				return request.processWynnNode();
			})
			.expire(120_000L);

	/**
	 * Keyed by player name, this cache collects every non-guild leaderboard entry whose "name"
	 * equals the key, ignoring case.
	 */
	public static CacheMap<String,List<Pair<Integer,JsonNode>>> playerLbDetailCacheMap =
			CacheMap.<String,List<Pair<Integer,JsonNode>>>of("playerLbDetail", CacheType.EXPIRE)
					.fetchFunction( objectID -> {
						List<Pair<Integer,JsonNode>> list = Collections.synchronizedList(new ArrayList<>());
						// The first loop only starts one fetch per leaderboard on a fresh thread
						// pool, so the requests are issued concurrently. The second loop then
						// reads each result through getInstant.
						ExecutorService executor = Executors.newCachedThreadPool();
						for (String lb : leaderboardTypes.get("default")) {
							// Leaderboards whose name contains "guild" or "Guild" are skipped in
							// both loops, so only leaderboards listed by player name are scanned.
							if (lb.contains("guild") || lb.contains("Guild")) {
								continue;
							}
							CompletableFuture.supplyAsync(() -> {
								leaderboardCacheMap.getInstant(lb);
								return null;
							},executor);
						}

						for (String lb : leaderboardTypes.get("default")) {
							if (lb.contains("guild") || lb.contains("Guild")) {
								continue;
							}
							JsonNode leaderboardNode = leaderboardCacheMap.getInstant(lb);
							// In each leaderboard node, a field name is a position such as "12"
							// and its value holds a "name" field. parseInt throws if a key is not
							// numeric.
							leaderboardNode.propertyStream().forEach(entry -> {
								if (entry.getValue().get("name") != null
										&& entry.getValue().get("name").asText().equalsIgnoreCase(objectID)) {
									JsonNode subNode = entry.getValue();
									// The entry is tagged with its leaderboard name so
									// processLeaderboardSubnode can show it in the badge.
									subNode = addToJsonNode(subNode, "leaderboardName", lb);
									list.add(Pair.of(parseInt(entry.getKey()),subNode));
								}
							});
						}
						// Pair is a Map.Entry, so this sorts by position ascending. A position 3
						// on one board comes before 57 on another.
						list.sort(Map.Entry.comparingByKey());
						return list;
					})
					.expire(60_000L);

	public static CacheMap<String,List<Pair<Integer,JsonNode>>> playerLbCacheMap =
			CacheMap.<String,List<Pair<Integer,JsonNode>>>of("playerLbFind", CacheType.EXPIRE)
					.fetchFunction( playerName -> {
						// Built from the player's own "ranking" object instead of scanning
						// leaderboards, so it needs only the player info request.
						WynncraftPlayer wynnPlayer = MinecraftPlayer.of(playerName).getWynncraftPlayer();
						wynnPlayer.getInfo();
						JsonNode wynnPlayerNode = wynnPlayer.getRawNode();
						// Null means no ranking data; findPlayerInLeaderboard then returns without
						// printing anything.
						if (wynnPlayerNode.at("/ranking").isMissingNode()) {
							//No record on Leaderboard ranking
							return null;
						}
						JsonNode rankingNode = wynnPlayerNode.at("/ranking");
						JsonNode previousRankingNode = null;
						if (!wynnPlayerNode.at("/previousRanking").isMissingNode()) {
							previousRankingNode = wynnPlayerNode.at("/previousRanking");
						}
						List<Pair<Integer,JsonNode>> list = new ArrayList<>();
						Iterator<Map.Entry<String, JsonNode>> fields = rankingNode.properties().iterator();
						// When "ranking" is empty but "previousRanking" exists, the previous
						// ranking is listed instead. The positions then equal their previous
						// values, so no change is shown.
						if (!fields.hasNext() && previousRankingNode != null) {
							fields = previousRankingNode.properties().iterator();
						}
						while (fields.hasNext()) {
							Map.Entry<String, JsonNode> entry = fields.next();
							int previousRanking;
							// If no previous value exists for a board, the current rank is used.
							// For example, ranking {"x":12} with previousRanking {"x":15} gives
							// (12, {previousRanking:15, leaderboardName:"x"}), which
							// findDifference shows as a green ▲3.
							if (previousRankingNode != null && previousRankingNode.hasNonNull(entry.getKey())) {
								previousRanking = previousRankingNode.get(entry.getKey()).asInt();
							} else {
								previousRanking = entry.getValue().asInt();
							}
							JsonNode node = createJsonNode("previousRanking", previousRanking,
									"leaderboardName", entry.getKey());
							list.add(Pair.of(entry.getValue().asInt(),node));
						}
						// Sorted ascending by position, so the best placements come first.
						list.sort(Comparator.comparing(Pair::getLeft));
						return list;
					})
					.expire(60_000L);

	private static void wynnLeadOptions(CommandContext<FabricClientCommandSource> context) throws IOException {
		// The page is a string argument and is parsed here; a non-numeric value throws
		// NumberFormatException.
		int page = parseInt(getString(context, "page"));

		// The total count is the number of types. The callback receives a start and end index and
		// returns the TextBlock for that slice.
		TextEnumerator e = TextEnumerator.of(leaderboardTypes.get("default").size(),"leaderboard page",
						(start,end) -> {
							// favourites first, then the remaining leaderboard types
							LinkedHashMap<String, Boolean> leaderboardMap = new LinkedHashMap<>();
							// Favourites that are no longer valid types are left out. Because a
							// map is used, a type appears only once, and insertion order sets each
							// type's index.
							NonFeatureConfig.lbTypeFavoriteList.get().forEach( value -> {
								if (leaderboardTypes.get("default").contains(value)) {
									leaderboardMap.put(value,true);
								}
							});
							leaderboardTypes.get("default").forEach( value -> {
								if (!leaderboardMap.containsKey(value)) {
									leaderboardMap.put(value,false);
								}
							});
							return buildLeaderboardEnum(start, end, leaderboardMap);
						}
				).title(new TextBlock()
						.addLine()
						.addTitle("§e§l§nWynncraft Leaderboards")
						.addTitle(basicWynnChar("Choose & click a leaderboard", ColorInteger.GRAY))
						.addTitle(basicWynnChar("Click ⭐ to favorite", ColorInteger.DARK_GRAY)));

		// Printing is handed to the client thread. Any failure is shown to the player and logged
		// instead of being thrown.
		McUtils.getMinecraft().execute(() -> {
			try {
				e.print(page);
			} catch (Throwable t) {
				McUtils.sendError(t.getLocalizedMessage());
				LOGGER.warn("", t);
			}
		});
	}

	private static TextBlock buildLeaderboardEnum(int start, int end, LinkedHashMap<String, Boolean> leaderboardMap) {
		TextBlock block = new TextBlock();
		// The second colour is a variant of a random first colour, with a factor of 0.25–0.65
		// (nextInt(41) gives 0..40, then +25 and /100).
		int firstColor = ColorUtils.getRandomColor();
		Random random = new Random();
		int secondColor = ColorUtils.getColorVariant(firstColor,((random.nextInt(41)) + 25) / 100f);
		int count = 0;
		for (int i = start; i < end; i++) {
			// Indexes into the map's insertion order, so i must be less than the number of types.
			String key = new ArrayList<>(leaderboardMap.keySet()).get(i);

			// The fraction runs from 0 on the first row to 1 on the last. For example, five rows
			// get 0, 0.25, 0.5, 0.75 and 1.
			final int backgroundColor = ColorUtils.colorGradient(firstColor,secondColor,((float)count / (end - start - 1)));
			count++;
			ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
			textLst.add(new ArrayList<>(Arrays.asList("default",backgroundColor,backgroundColor)));
			textLst.add(new ArrayList<>(Arrays.asList(splitObjectIdentifier(key).toUpperCase(), backgroundColor, ColorUtils.getContrastColor(backgroundColor))));
			class_2561 badge = LegacyBadge.badgeGenerate(textLst);
			// A gold star marks a favourite. Clicking it runs the add or remove subcommand, which
			// reopens page 1 with the new order.
			boolean favourite = leaderboardMap.get(key);
			class_5250 favText = class_2561.method_43470( (favourite ? "§6" : "§7") + "⭐ " )
					.method_27694(style -> style.method_10949(new class_2568.class_10613(
							class_2561.method_43470(favourite ? "§cClick to remove from favorite" : "§aClick to add to favorite")
					)))
					.method_27694(style -> style.method_10958(new class_2558.class_10609(
							"/leaderboard favourite " + (favourite ? "remove" : "add")  + " " + key)
					));


			// Hovering the badge shows its identifier, and clicking it opens page 1 of that
			// leaderboard.
			block.addLine(favText.method_10852(badge.method_27661()
					.method_27694(style -> style.method_10949(new class_2568.class_10613(
							badge.method_27661().method_27693(
									"\n§7Object Identifier: §f" + key + "\n" +
											"§aClick to view leaderboard!"))
					))
					.method_27694(style -> style.method_10958(new class_2558.class_10609("/lb sub " + key + " 1"))))
			);
		}
		return block;
	}

	public static void wynnSublead(CommandContext<FabricClientCommandSource> context) throws IOException {
		String lead = getString(context,"leaderboard");
		int page = parseInt(getString(context,"page"));

		// The entry count is the number of fields in the cached leaderboard node.
		TextEnumerator e = TextEnumerator.of(leaderboardCacheMap.getInstant(lead).size(),"leaderboard sub " + lead,
				(start, end) ->  {
					// The callback reads the cache again when a page is built, instead of reusing
					// the node from the count above.
					return buildSubLeaderboardEnum(start,end,leaderboardCacheMap.getInstant(lead));
				}
		).title(
				new TextBlock()
						.addLine()
						.addTitle("§b§l§n" + capitalize(splitObjectIdentifier(lead)) + " Leaderboard")
						.addTitle(basicWynnChar("Hover to view details", ColorInteger.GRAY))
		);

		McUtils.getMinecraft().execute(() -> {
			try {
				e.print(page);
			} catch (Throwable t) {
				McUtils.sendError(t.getLocalizedMessage());
				LOGGER.warn("", t);
			}
		});
	}

	/**
	 * Each index is turned into the node's i-th field name with getNodeKey. Indices past the end
	 * give null and are skipped.
	 */
	public static TextBlock buildSubLeaderboardEnum(int start, int end, JsonNode rootNode) {
		TextBlock block = new TextBlock();
		int firstColor = ColorUtils.getRandomColor();
		Random random = new Random();
		int secondColor = ColorUtils.getColorVariant(firstColor,((random.nextInt(41)) + 25) / 100f);
		int count = 0;
		for (int i = start; i < end; i++) {
			String key = getNodeKey(rootNode, i);
			if (key == null) {
				continue; //out of boundary
			}
			final int backgroundColor = ColorUtils.colorGradient(firstColor,secondColor,((float)count / (end - start - 1)));
			// count rises only for rows that exist, so the colour gradient follows the rows
			// actually shown.
			count++;
			JsonNode node = rootNode.get(key);
			if (node.isMissingNode()) continue;
			// The leaderboard name is hidden because the title already names it. Score, player
			// name and rank change are shown.
			block.addLine(processLeaderboardSubnode(node,key,backgroundColor,false,true,true,true));
		}
		return block;
	}

	public static void findPlayerInLeaderboard(CommandContext<FabricClientCommandSource> context,boolean detailed) {
		try {
			MinecraftPlayer player = MinecraftPlayer.of(getString(context, "player_name"));
			// The name is checked and the player info is fetched first. A bad name throws, and the
			// catch below sends that message to the player.
			player.softCheckName();
			player.getWynncraftPlayer().getInfo(); //validation
			String playerName = player.getName();
			// A valid name is remembered so PlayerSuggestionProvider can offer it later.
			PlayerSuggestionProvider.cachePlayerName(playerName);

			int page = parseInt(getString(context, "page"));
			// A null result (no ranking) ends the command silently.
			List<Pair<Integer,JsonNode>> playerPosList = detailed ? findPlayerLbRecordsDetailed(playerName) : findPlayerLbRecords(playerName);
			if (playerPosList == null) {
				// no leaderboard record
				return;
			}
			int recordSize = playerPosList.size();
			// The TextEnumerator command prefix depends on the mode, and the callback reads the
			// matching cache again for each page.
			TextEnumerator e = TextEnumerator.of(recordSize,(detailed ? "lb top " : "lb find ") + playerName,
							(start,end) -> buildPlayerPositionLbEnum(start,end,
									detailed ? playerLbDetailCacheMap.getInstant(playerName) : playerLbCacheMap.getInstant(playerName))
					).title(
							new TextBlock()
									.addLine()
									.addTitle("§a§l§n" + playerName + "'s Leaderboard Positions")
									.addTitle(basicWynnChar("Found §f" + recordSize + " §7record" + (recordSize > 1 ? "s" : ""),
											ColorInteger.GRAY
									).method_27661().method_10852(basicWynnChar(
											detailed ? "  Hover to view details" : "",
											ColorInteger.DARK_GRAY))
									)
					);

			McUtils.getMinecraft().execute(() -> {
				try {
					e.print(page);
				} catch (Throwable t) {
					McUtils.sendError(t.getLocalizedMessage());
					LOGGER.warn("", t);
				}
			});
		} catch (Exception e) {
			// Any failure, including bad names, a non-numeric page or API errors, reaches the
			// player as an error message.
			McUtils.sendError(e.getMessage());
			LOGGER.warn("", e);
		}
	}

	public static TextBlock buildPlayerPositionLbEnum(int start, int end, List<Pair<Integer,JsonNode>> list) {
		TextBlock block = new TextBlock();
		int firstColor = ColorUtils.getRandomColor();
		Random random = new Random();
		int secondColor = ColorUtils.getColorVariant(firstColor,((random.nextInt(41)) + 25) / 100f);
		int count = 0;

		for (int i = start; i < end; i++) {
			Integer key = list.get(i).getKey();
			// Math.max keeps the divisor at least 1, so a single-row page gets fraction 0.
			final int backgroundColor = ColorUtils.colorGradient(firstColor,secondColor,((float)count / Math.max(1,end - start - 1)));
			count++;
			JsonNode node = list.get(i).getValue();
			if (node.isMissingNode()) continue;
			// The player's name is hidden because the title already names the player. Leaderboard
			// name, score and rank change are shown.
			block.addLine(processLeaderboardSubnode(node,""+key,backgroundColor,true,true,false,true));
		}

		if (start >= end) {
			// An empty range still prints a single marker line instead of an empty page.
			block.addLine("§c:/");
		}
		return block;
	}

	private static final ConfigManager CONFIG_MANAGER = DataManagers.CONFIG;

	/**
	 * Adding requires a known type that is not already a favourite. Both add and remove reopen
	 * page 1 so the star and order update.
	 */
	private static void leaderboardFavourite(CommandContext<FabricClientCommandSource> context,boolean isAdding) throws IOException {
		String id = getString(context, "id");
		if (isAdding) {
			if (leaderboardTypes.get("default").contains(id) && !NonFeatureConfig.lbTypeFavoriteList.get().contains(id)) {
				NonFeatureConfig.lbTypeFavoriteList.add(id);
				McUtils.sendCommand("leaderboard page 1");
			} else {
				McUtils.sendError("Invalid object identifier!");
			}
		} else {
			if (NonFeatureConfig.lbTypeFavoriteList.get().contains(id)) {
				NonFeatureConfig.lbTypeFavoriteList.remove(id);
				McUtils.sendCommand("leaderboard page 1");
			} else {
				McUtils.sendError("Not in your favourite list!");
			}
		}
	}



	public static List<Pair<Integer,JsonNode>> findPlayerLbRecordsDetailed(String playerName) {
		// Returns the cached list from the leaderboard scan; it is never null.
		return playerLbDetailCacheMap.getInstant(playerName);
	}

	public static List<Pair<Integer,JsonNode>> findPlayerLbRecords(String playerName) {
		// Returns the cached ranking list, or null when the player has no ranking.
		return playerLbCacheMap.getInstant(playerName);
	}

	/**
	 * Builds one leaderboard line: an optional crown, a badge "#key | BOARD | score", an optional
	 * name badge and an optional rank change, with a dump of the whole node on hover.
	 */
	public static class_2561 processLeaderboardSubnode(JsonNode node,
													  String key,
													  int backgroundColor,
													  boolean showLbName,
													  boolean showScore,
													  boolean showName,
													  boolean showDifference) {
		class_5250 title = class_2561.method_43473();

		// Keys are matched as exact strings: positions 1–3 get a gold crown, 4–6 silver and 7–10
		// bronze. Positions above 10 get none.
		switch (key) {
			case "1", "2", "3":
				title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_GOLD));
				break;
			case "4", "5", "6":
				title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_SILVER));
				break;
			case "7", "8", "9", "10":
				title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_BRONZE));
				break;
		}

		String badgeText = "#" + key;
		if (showLbName && !node.at("/leaderboardName").isMissingNode()) {
			badgeText += " | " + splitObjectIdentifier(node.at("/leaderboardName").asText()).toUpperCase();
		}
		if (showScore && !node.at("/score").isMissingNode()) {
			badgeText += " | " + node.at("/score").asText();
		}
		ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
		textLst.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
		textLst.add(new ArrayList<>(Arrays.asList(
				badgeText, backgroundColor, getContrastColor(backgroundColor))));
		class_2561 badge = LegacyBadge.badgeGenerate(textLst);
		title.method_10852(badge);
		// Empty text is appended when a part is turned off, so the line keeps the same structure.
		title.method_10852(showName ? class_2561.method_43470(" ").method_10852(LegacyBadge.badgeName(node, true)) : class_2561.method_43473());
		title.method_10852(showDifference ? class_2561.method_43470(" ").method_10852(findDifference(key,node)) : class_2561.method_43473());

		// The hover shows a copy of the title followed by every field of the node, and the
		// returned line is another copy of the title.
		class_2561 decomposed = title.method_27661().method_10852(JsonNodeUtils.decomposeNodeToText(node,0));
		return title.method_27661().method_27694(style -> style.method_10949(new class_2568.class_10613(decomposed)));
	}

	/**
	 * Difference is current minus previous, and a smaller position is better. For key "5" and
	 * previousRanking 9, the result is -4, shown as green "▲4". Without previousRanking the
	 * difference is 0 and the text stays empty.
	 */
	public static class_2561 findDifference(String key, JsonNode node) {
		class_5250 text = class_2561.method_43473();
		// The key must be numeric; parseInt throws otherwise.
		int currentRanking = Integer.parseInt(key);
		int previousRanking = currentRanking;
		if (!node.at("/previousRanking").isMissingNode()) {
			previousRanking = Integer.parseInt(node.at("/previousRanking").asText());
		}
		int difference = currentRanking - previousRanking;
		if (difference != 0) {
			text.method_27693((difference <= 0 ? "§a▲" : "§c▼") + Math.abs(difference));
		}
		return text;
	}
}
