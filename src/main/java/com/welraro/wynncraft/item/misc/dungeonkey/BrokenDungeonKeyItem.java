/*
 * Parses broken dungeon key names into a DungeonType and a count, and displays them through
 * WynncraftKeyDisplayUtils. The name is first cleaned of a colour prefix, À characters and extra
 * whitespace. It is then matched against the corrupted and plain key patterns, and the captured
 * dungeon name is looked up with Corrupted added in front.
 */
package com.welraro.wynncraft.item.misc.dungeonkey;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.dungeon.DungeonType;
import com.welraro.wynncraft.item.misc.DisplayableItem;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;

public final class BrokenDungeonKeyItem implements DisplayableItem {
    /**
     * Tried before KEY_PATTERN. For Broken Corrupted Foo Key this captures Foo, while KEY_PATTERN
     * would capture Corrupted Foo.
     */
    private static final Pattern CORRUPTED_KEY_PATTERN = Pattern.compile("^Broken Corrupted (.+) Key$");
    private static final Pattern KEY_PATTERN = Pattern.compile("^Broken (.+) Key$");

    private final DungeonType dungeon;
    private final int count;

    public static Optional<BrokenDungeonKeyItem> parse(class_1799 item) {
        // A stack whose method_65130 returns null gives empty, so getString is never called on
        // null.
        if (item.method_65130() == null) {
            return Optional.empty();
        }
        return parse(item.method_65130().getString(), item.method_7947());
    }

    public static Optional<BrokenDungeonKeyItem> parse(String name, int count) {
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        String cleanedName = cleanDisplayName(name);
        // Both captures are looked up as Corrupted plus the capture. So Broken Corrupted Foo Key
        // (capture Foo) and Broken Foo Key both map to the Corrupted Foo type. The plain pattern's
        // capture Corrupted Foo would become Corrupted Corrupted Foo, so the corrupted capture is
        // the one that resolves, and findFirst keeps the first that resolves.
        return Stream.of(matchGroup(CORRUPTED_KEY_PATTERN, cleanedName), matchGroup(KEY_PATTERN, cleanedName))
                .flatMap(Optional::stream)
                .flatMap(dungeonName -> NameLinkedEnum.fromName(DungeonType.class, "Corrupted " + dungeonName).stream())
                .findFirst()
                .map(dungeon -> new BrokenDungeonKeyItem(dungeon, count));
    }

    private static Optional<String> matchGroup(Pattern pattern, String name) {
        Matcher matcher = pattern.matcher(name);
        // Returns group 1 only when the whole cleaned name matches.
        return matcher.matches() ? Optional.of(matcher.group(1)) : Optional.empty();
    }

    private static String cleanDisplayName(String name) {
        // À becomes a space before whitespace runs collapse, so Broken À Foo  Key ends up as
        // Broken Foo Key.
        return GeneralUtils.removeColorPrefix(name)
                .replace("À", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    public BrokenDungeonKeyItem(DungeonType dungeon, int count) {
        this.dungeon = dungeon;
        this.count = count;
    }

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftKeyDisplayUtils.toDisplayWidget(this, size);
    }

    public DungeonType getDungeon() {
        return dungeon;
    }

    public int getCount() {
        return count;
    }
}
