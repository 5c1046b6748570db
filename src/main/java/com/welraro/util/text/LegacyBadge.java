/*
 * Builds coloured badge text from plain strings. badgeOld returns a formatted String, while
 * badgeGenerate turns rows of [content, background colour, text colour] into a chained class_2561.
 * basicBadge, the two gradient builders and buildProgressBadge each assemble such rows and hand
 * them to badgeGenerate, whose first row is a header that only colours the leading and trailing
 * segments. badgeName chooses a badge for a player JSON node. The progressBadge overloads turn
 * level or XP numbers into a fraction and label for buildProgressBadge, which measures text with
 * the client renderer to size and split the bar.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import tools.jackson.databind.JsonNode;

@Deprecated
public class LegacyBadge {
	/**
	 * Shared formatter for the XP figure in progressBadge; the US locale fixes the grouping
	 * separator, so 1234567 formats as "1,234,567" whatever the JVM default locale is.
	 */
	private static NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

	static {
		// Caps fractional output at two digits; the XP value passed in is a long, so in practice
		// only grouping shows.
		nf.setMaximumFractionDigits(2);
	}

	/**
	 * Builds a String by walking input one UTF-16 unit at a time; each recognised character
	 * appends a fixed literal sequence interleaved with backgroundColor and textColor, and any
	 * other character appends the same frame followed by the character itself. badgeName calls
	 * this with an upper-cased prefix, so lowercase input mostly reaches the default branch.
	 */
	public static String badgeOld(String input, String backgroundColor, String textColor) {
		StringBuilder result = new StringBuilder("" + backgroundColor + "");

		// An empty input still gets one segment appended, so the result is never just the opening
		// and closing pieces.
		if (input.isEmpty() || input == null) {
			result.append("").append(backgroundColor).append("").append(textColor).append("");
		}

		for (int i = 0; i < input.length(); i++) {
			switch (input.substring(i, i + 1)) {
			case "1":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "2":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "3":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "4":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "5":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "6":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "7":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "8":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "9":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "0":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "A":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "B":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "C":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "D":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "E":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "F":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "G":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "H":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "I":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "J":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "K":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "L":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "M":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "N":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "O":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "P":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "Q":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "R":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "S":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "T":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "U":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "V":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "W":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "X":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "Y":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "Z":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			// Each lowercase letter here shares a branch with a paired escaped character, so
			// either spelling of the input produces the same output.
			case "m":
			case "\ue02e":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "w":
			case "\ue030":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "a":
			case "\ue02c":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "s":
			case "\ue02f":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			case "n":
			case "\ue02d":
				result.append("").append(backgroundColor).append("").append(textColor).append("");
				break;
			// Unrecognised characters are copied through unchanged after the colour frame.
			default:
				result.append("").append(backgroundColor).append("").append(textColor).append(input.substring(i, i + 1));
				break;
			}
		}
		// Closes the badge with backgroundColor; this runs for every input, including the empty
		// one.
		result.append("").append(backgroundColor).append("");
		return result.toString();
	}

	/**
	 * Each row is [content, background int, text int]. The first row is read only for its two
	 * colours: index 1 styles a leading segment and index 2 a trailing one, and either is omitted
	 * when null. Every other row is expanded character by character, each character adding a
	 * background segment and then a text segment. Colour entries must be Integer, because the
	 * (int) casts throw on any other type or on null in a content row. Content at index 0 may be
	 * any object, since toString is used; callers pass String, Character and StringBuilder.
	 */
	public static class_2561 badgeGenerate(ArrayList<ArrayList<Object>> list) {
		class_2561 result = class_2561.method_43470("");
		if (list.getFirst().get(1) != null) {
			result = result.method_27661().method_10852(class_2561.method_43470("")
					.method_54663(class_5251.method_27717((int) list.getFirst().get(1)).method_27716()));
		}
		for (ArrayList<Object> arrayList : list) {
			// Header rows built by this class's helpers carry the "default" literal and are
			// skipped here, because their colours were consumed above and below the loop.
			if (arrayList.get(0) == "default") {
				continue;
			}
			// The loop works on UTF-16 units, so a character outside the BMP arrives as two
			// separate iterations.
			for (int i = 0; i < arrayList.get(0).toString().length(); i++) {
				String character = arrayList.get(0).toString().substring(i, i + 1);
				switch (character) {
				// These characters get their colours passed straight to method_54663 as ints,
				// without the method_27717 wrapping or the method_27694 style used for ordinary
				// characters.
				case "\ue02e":
				case "\ue030":
				case "\ue02c":
				case "\ue02f":
				case "\ue02d":
					result = result.method_27661().method_10852(class_2561.method_43470("").method_54663((int) arrayList.get(1)))
							.method_10852(class_2561.method_43470(character).method_54663((int) arrayList.get(2)));
					break;
				// high surrogate of an emoji, replaced as a whole
				case "\ud83d":
					result = result.method_27661().method_10852(class_2561.method_43470("").method_54663((int) arrayList.get(1)))
							.method_10852(class_2561.method_43470("").method_54663((int) arrayList.get(2)));
					break;
				// Ordinary characters first get a background segment coloured by index 1, then the
				// inner switch adds the character coloured by index 2.
				default:
					result = result.method_27661().method_10852(class_2561.method_43470("")
							.method_54663(class_5251.method_27717((int) arrayList.get(1)).method_27716()));

					// Each listed letter or digit, and the inner default, appends the character
					// with the same colour and style, so ordinary characters all render the same
					// way.
					switch (character) {
					case "1":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "2":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "3":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "4":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "5":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "6":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "7":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "8":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "9":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "0":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "A":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "B":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "C":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "D":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "E":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "F":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "G":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "H":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "I":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "J":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "K":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "L":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "M":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "N":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "O":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "P":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "Q":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "R":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "S":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "T":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "U":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "V":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "W":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "X":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "Y":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					case "Z":
						result = result.method_27661().method_10852(class_2561.method_43470(character)
								.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					default:
						result = result.method_27661()
								.method_10852(class_2561.method_43470(arrayList.get(0).toString().substring(i, i + 1))
										.method_54663(class_5251.method_27717((int) arrayList.get(2)).method_27716()).method_27694(class_2583::method_75861));
						break;
					}
				}
			}
		}
		// The trailing segment uses index 2 of the header row; gradientBadgeGenerate sets it to
		// lastColor so the badge closes on the final gradient colour.
		if (list.getFirst().get(2) != null) {
			result = result.method_27661().method_10852(class_2561.method_43470("")
					.method_54663(class_5251.method_27717((int) list.getFirst().get(2)).method_27716()));
		}
		return result;
	}

	/**
	 * One header row plus one content row, both using backgroundColor for the background, so the
	 * leading and trailing segments match the body.
	 */
	public static class_2561 basicBadge(String text, int backgroundColor, int textColor) {
		ArrayList<ArrayList<Object>> textList = new ArrayList<>();
		textList.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
		textList.add(new ArrayList<>(Arrays.asList(text, backgroundColor, textColor)));
		return badgeGenerate(textList);
	}

	/**
	 * Spreads the background from firstColor to lastColor and the text from firstTextColor to
	 * lastTextColor across the characters of text, with the header row supplying firstColor for
	 * the leading segment and lastColor for the trailing one.
	 */
	public static class_2561 gradientBadgeGenerate(String text, int firstColor, int lastColor, int firstTextColor,
			int lastTextColor) {
		int contentLength = text.length();
		// The two extra positions stand for the leading and trailing segments. For "AB",
		// totalLength is 4, so the backgrounds fall at 0.25 and 0.5, while the text colours fall
		// at 0/2 and 1/2, so the last character never reaches lastTextColor.
		int totalLength = contentLength + 2;
		ArrayList<ArrayList<Object>> textList = new ArrayList<>();
		textList.add(new ArrayList<>(Arrays.asList("default", firstColor, lastColor)));
		int count = 0;
		for (char character : text.toCharArray()) {
			// Each character is boxed as a Character; badgeGenerate only needs its toString.
			textList.add(new ArrayList<>(Arrays.asList(character,
					ColorUtils.colorGradient(firstColor, lastColor, (double) (count + 1) / totalLength),
					ColorUtils.colorGradient(firstTextColor, lastTextColor, (double) count / contentLength))));
			count++;
		}
		return badgeGenerate(textList);
	}

	/**
	 * Like gradientBadgeGenerate, but the progress rises to 1 in the middle and falls back, so
	 * both ends use firstColor and firstTextColor and the centre uses lastColor and lastTextColor.
	 */
	public static class_2561 mirroredGradientBadgeGenerate(String text, int firstColor, int lastColor, int firstTextColor,
			int lastTextColor) {
		// Counts gaps rather than characters. For "ABCDE", contentLength is 4 and halfContent is
		// 2, while totalLength is 6 and halfTotal is 3.
		int contentLength = text.length() - 1;
		double halfContent = (double) contentLength / 2;
		int totalLength = contentLength + 2;
		double halfTotal = (double) totalLength / 2;
		ArrayList<ArrayList<Object>> textList = new ArrayList<>();
		// The header uses firstColor for both ends because the mirrored gradient returns to its
		// start colour.
		textList.add(new ArrayList<>(Arrays.asList("default", firstColor, firstColor)));
		int count = 0;
		for (char character : text.toCharArray()) {
			double background, textProgress;
			// Positions past the midpoint are reflected. For "ABCDE", counts 0 to 4 give
			// backgrounds 1/3, 2/3, 1, 2/3, 1/3.
			if (count + 1 > halfTotal) {
				background = (halfTotal - (count + 1 - halfTotal)) / halfTotal;
			} else {
				background = (count + 1) / halfTotal;
			}
			// Same reflection for the text. For "ABCDE" it gives 0, 0.5, 1, 0.5, 0, so the middle
			// character takes lastTextColor.
			if (count > halfContent) {
				textProgress = (halfContent - (count - halfContent)) / halfContent;
			} else {
				textProgress = count / halfContent;
			}
			textList.add(new ArrayList<>(Arrays.asList(character,
					ColorUtils.colorGradient(firstColor, lastColor, background),
					ColorUtils.colorGradient(firstTextColor, lastTextColor, textProgress))));
			count++;
		}
		return badgeGenerate(textList);
	}

	/**
	 * Returns null when the node is missing, carries an Error field, or has neither name nor
	 * username. Otherwise the result is either a rank badge, optionally followed by the name, or
	 * plain or prefixed name text.
	 */
	public static class_2561 badgeName(JsonNode player, boolean appendName) {
		class_5250 returnText = class_2561.method_43473();

		if (player.isMissingNode() || !player.at("/Error").isMissingNode()) {
			return null;
		} else if ("redacted".equals(player.at("/uuid").asText())) {
			return class_2561.method_43470(Constants.CROSS_TEXT.getString()).method_54663(ColorInteger.DARK_RED)
					.method_10852(class_2561.method_43470(" Redacted").method_54663(ColorInteger.RED));
		} else if (!player.at("/name").isMissingNode() || !player.at("/username").isMissingNode()) {
			// The rank-icon path needs both rank and uuid. When name and username are both
			// present, name wins.
			if (!player.at("/rank").isMissingNode() && !player.at("/uuid").isMissingNode()) {
				String name = player.at("/name").isMissingNode() ? player.at("/username").asText() : player.at("/name").asText();
				String rank = player.at("/rank").asText();
				// A "Player" rank is replaced by supportRank, and a blank result becomes "no
				// rank", which is then looked up like any other rank name.
				if ("Player".equals(rank)) {
					rank = player.at("/supportRank").asText();
				}
				if (rank.isBlank()) {
					rank = "no rank";
				}
				// An unknown rank name gives a null icon, and the name is then returned without
				// colour.
				WynncraftIcon icon = WynncraftIcon.ofName(rank);
				if (icon == null) {
					return class_2561.method_43470(name);
				}

				class_2561 rankBadge = icon.getRankIconText();
				// A separating space is added only when the icon text is non-blank, so an empty
				// icon leaves no stray gap before the name.
				class_5250 result = class_2561.method_43473().method_10852(rankBadge).method_27693(rankBadge.getString().isBlank() ? "" : " ");
				if (appendName) {
					result.method_10852(class_2561.method_43470(name).method_54663(icon.getNameColor()));
				}
				return result;
			} else if (!player.at("/name").isMissingNode() && !player.at("/prefix").isMissingNode()) {
				returnText.method_27693(badgeOld(player.at("/prefix").asText().toUpperCase(), "8", "") + "" + player.at("/name").asText());
			} else if (!player.at("/name").isMissingNode()) {
				returnText.method_27693(player.at("/name").asText());
			} else if (!player.at("/username").isMissingNode()) {
				returnText.method_27693(player.at("/username").asText());
			} else {
				return null;
			}
			return returnText;
		} else {
			return null;
		}
	}

	/**
	 * Passes -2 as xpAvailable, which selects the level-ratio branch of the full overload.
	 */
	public static class_2561 progressBadge(int level, int levelMax, int mainColor) {
		return progressBadge(level, levelMax, -2L, 0, mainColor);
	}

	/**
	 * Sentinels for xpAvailable: 0 or more shows the XP data with the extra XP once maxed, -1
	 * shows XP data but only "MAXED" once maxed, and below -1 shows the level ratio. The bar is
	 * always built at a minimum length of 100 with text colour 0.
	 */
	public static class_2561 progressBadge(int level, int levelMax, long xpAvailable, int xpPercent, int mainColor) {
		float percent;
		String content;
		// Any level at or above levelMax counts as maxed, including levels beyond it.
		boolean overflow = level >= levelMax;
		// xpAvailable below -1 means there is no XP data, so the level ratio is shown
		if (xpAvailable >= -1) {
			// With XP data, the bar fill follows xpPercent rather than the level. xpPercent 40
			// gives 0.4, labelled "40% TO 6" at level 5.
			percent = (float) xpPercent / 100;
			if (xpAvailable >= 0) {
				content = overflow
						? String.format("MAX + %s XP", nf.format(xpAvailable))
						: String.format("%s TO %s", (xpPercent + "%"), (level + 1));
			} else {
				content = overflow
						? "MAXED"
						: String.format("%s TO %s", xpPercent + "%", level + 1);
			}
		} else {
			// With no XP data, level 3 of 4 gives 0.75, and the label reads "75%".
			percent = (float) level / levelMax;
			content = Math.round(percent * 100) + "%";
		}

		return progressBadge(content, 0, percent, 100, mainColor);
	}


	/**
	 * Fixes the palette: white at the low end, a colour halfway from white to mainColor, mainColor
	 * at the high end, and a dark gray background.
	 */
	private static class_2561 progressBadge(String content, int textColor, float percent, int minLength, int mainColor) {
		int minColor = ColorInteger.WHITE;
		int collectionColor = ColorUtils.colorGradient(minColor, mainColor, 0.5);
		int backgroundColor = ColorInteger.DARK_GRAY;
		return buildProgressBadge(
				content, textColor, percent, minLength,
				backgroundColor, minColor, collectionColor, mainColor);
	}

	/**
	 * Sizes the bar from the rendered width of content plus the start and end symbols, pads it to
	 * at least minLength with aligner characters, and then chooses a flat, full or split badge
	 * from percent.
	 */
	public static class_2561 buildProgressBadge(
			String content, int textColor, float percent, int minLength,
			int backgroundColor, int minColor, int collectionColor, int maxColor) {

		// Widths come from the client renderer, so this must run where class_310.method_1551() has
		// a renderer available.
		class_327 textRenderer = class_310.method_1551().field_1772;
		// Clamps percent to 0..1, so the equality checks below catch both ends and the cutoff
		// never exceeds badgeLength.
		percent = Math.max(Math.min(percent, 1), 0);

		String startSymbol = "";
		int startLength = textRenderer.method_1727(startSymbol);
		String endSymbol = "";
		int endLength = textRenderer.method_1727(endSymbol);

		int contentLength = textRenderer.method_1727(content) + startLength + endLength;
		int badgeLength = Math.max(contentLength, minLength);
		// Cutoff is the rendered position where the filled part ends. A badgeLength of 100 at 0.4
		// gives 40.
		int cutoff = Math.round(badgeLength * percent);

		String aligner = "";
		int alignerLength = textRenderer.method_1727(aligner);
		int dLength = badgeLength - contentLength;
		// The free width is divided by the aligner width to get a padding count, which is split
		// across both sides. An alignerNeeded of 7.4 gives 4 before and 3 after the content.
		float alignerNeeded = (float) dLength / alignerLength;
		int firstHalf = Math.round(alignerNeeded / 2);
		int secondHalf = Math.round(alignerNeeded - firstHalf);
		String alignedContent = aligner.repeat(firstHalf) + content + aligner.repeat(secondHalf);

		// An empty bar is one flat background badge, and a full bar is a mirrored gradient from
		// maxColor to collectionColor with uniform text colour.
		if (percent == 0) {
			return basicBadge(alignedContent, backgroundColor, textColor);
		} else if (percent == 1) {
			return mirroredGradientBadgeGenerate(
					alignedContent, maxColor, collectionColor,
					textColor, textColor);
		}

		// Counting starts after the start symbol, so a character lands in the filled half when its
		// left edge lies before the cutoff.
		int lengthCounter = startLength;
		StringBuilder firstHalfString = new StringBuilder();
		StringBuilder secondHalfString = new StringBuilder();
		for (char character : alignedContent.toCharArray()) {
			if (lengthCounter < cutoff) {
				firstHalfString.append(character);
			} else {
				secondHalfString.append(character);
			}

			lengthCounter += textRenderer.method_1727(String.valueOf(character));
		}

		// The filled part is coloured by the three-stop gradient at percent, so a fuller bar moves
		// from minColor through collectionColor toward maxColor.
		int progressColor = ColorUtils.tripleColorGradient(minColor, collectionColor, maxColor, percent);

		ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
		// The header gives the leading segment the fill colour and the trailing segment the
		// background, matching the filled first half and the empty second half.
		textLst.add(new ArrayList<>(Arrays.asList("default", progressColor, backgroundColor)));
		textLst.add(new ArrayList<>(Arrays.asList(firstHalfString, progressColor, textColor)));
		textLst.add(new ArrayList<>(Arrays.asList(secondHalfString, backgroundColor, textColor)));

		return badgeGenerate(textLst);
	}
}
