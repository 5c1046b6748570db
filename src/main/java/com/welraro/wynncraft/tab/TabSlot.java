/*
 * Gives every cell of a fixed 4-column by 20-row tab list grid one shared TabSlot carrying a
 * profile name and UUID, so a tab list profile can be turned back into its grid position. The
 * static initializer calls register once per cell to fill the ALL array, and only after that
 * builds the name and id lookup maps from it. Callers then use of for position lookups, or
 * fromProfile, fromProfileName and fromProfileId for profile lookups. Every lookup returns one of
 * these preset instances; none creates a new slot.
 */
package com.welraro.wynncraft.tab;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * Column and row are 1-based; profileName and profileId are the keys that the lookup maps use for
 * this cell.
 */
public record TabSlot(int column, int row, String profileName, UUID profileId) {

    public static final int COLUMNS = 4;
    public static final int ROWS = 20;
    /**
     * Cells are stored column-major at index (column - 1) * ROWS + (row - 1), so column 2, row 3
     * sits at 1 * 20 + 2 = 22, and the array holds 80 cells.
     */
    private static final TabSlot[] ALL = new TabSlot[COLUMNS * ROWS];
    /**
     * Filled once at the end of the static initializer and unmodifiable afterwards.
     */
    private static final Map<String, TabSlot> BY_NAME;
    private static final Map<UUID, TabSlot> BY_ID;

    /**
     * True for the first row of every column, whatever the column.
     */
    public boolean isSectionHeader() {
        return row == 1;
    }

    /**
     * Bounds are checked before indexing, so a bad pair fails with a message that names it instead
     * of an array index error; for example, of(4, 20) reads index 3 * 20 + 19 = 79, the last cell.
     */
    public static TabSlot of(int column, int row) {
        if (column < 1 || column > COLUMNS || row < 1 || row > ROWS)
            throw new IllegalArgumentException("Invalid tab slot: column=" + column + ", row=" + row);
        return ALL[(column - 1) * ROWS + (row - 1)];
    }

    /**
     * Looks up the profile name first and falls back to the UUID only when the name is unknown; a
     * null profile, or one that matches neither, gives an empty result.
     */
    public static Optional<TabSlot> fromProfile(@Nullable GameProfile profile) {
        if (profile == null)
            return Optional.empty();

        TabSlot byName = BY_NAME.get(profile.name());
        if (byName != null)
            return Optional.of(byName);

        return Optional.ofNullable(BY_ID.get(profile.id()));
    }

    /**
     * Empty for null or for a UUID that belongs to no slot.
     */
    public static Optional<TabSlot> fromProfileId(@Nullable UUID profileId) {
        if (profileId == null)
            return Optional.empty();
        return Optional.ofNullable(BY_ID.get(profileId));
    }

    /**
     * Exact-match lookup, so the leading space of a slot name must be present; empty for null or
     * an unknown name.
     */
    public static Optional<TabSlot> fromProfileName(@Nullable String profileName) {
        if (profileName == null)
            return Optional.empty();
        return Optional.ofNullable(BY_NAME.get(profileName));
    }

    /**
     * Builds the name as a space, the column, and the row padded to two digits; for example, (3,
     * 7) gives " 307". The slot is stored at the same index that of reads. UUID.fromString throws
     * if the string is malformed, which would fail class initialization.
     */
    private static void register(int column, int row, String profileId) {
        String name = " " + column + String.format("%02d", row);
        TabSlot slot = new TabSlot(column, row, name, UUID.fromString(profileId));
        ALL[(column - 1) * ROWS + (row - 1)] = slot;
    }

    static {
        // Mapping between WynnCraft tab list profiles and tab slots based on their profile name/id:
        // Column 1
        register(1, 1, "3d524cd9-c75b-2410-b1da-de66593bd4f6");
        register(1, 2, "10bcad6d-3460-2559-8d73-36d65260aab1");
        register(1, 3, "2ccf8171-ddff-29c7-9d8e-f44bf7fe73b7");
        register(1, 4, "49d5295d-2476-2a2e-a1f0-85eebcebb869");
        register(1, 5, "cbcc91a9-cc0c-2756-a5c4-907d25e55df7");
        register(1, 6, "bb5a4eb4-dd1a-29d8-a954-76a3d41e0830");
        register(1, 7, "40f0c87a-f684-2aa7-99f2-3133eea7676a");
        register(1, 8, "95609759-a580-2f06-b6fe-5acc4c123500");
        register(1, 9, "948de2a0-9958-2660-b023-f17ffa2f0244");
        register(1, 10, "a709021a-bd15-2af5-b5c5-a526dc37245b");
        register(1, 11, "95bc2101-e34c-2dda-977a-7cb0fa13a1b1");
        register(1, 12, "78497b6e-a984-2ade-867c-d7cb317a44da");
        register(1, 13, "42444668-6c2a-2fc2-8c04-6cddef35baf4");
        register(1, 14, "be549069-7e39-2a31-a9d0-4d01bc8ca523");
        register(1, 15, "1c94eb4e-6be5-2200-928d-2fbbb99218b1");
        register(1, 16, "0e4897ad-c1f7-25b7-9c0a-ff70cbf931af");
        register(1, 17, "cc4e58be-3bf6-2523-b7ea-33f04a6c613a");
        register(1, 18, "dfe3e5ca-c901-2034-8269-eda0c0fff266");
        register(1, 19, "877b77d9-23c0-21f4-9377-2cc6f3aac5b8");
        register(1, 20, "95d32f4f-fbd9-2ae3-9a97-89f46709b984");
        // Column 2
        register(2, 1, "16ff7452-714f-2752-b3cd-c3cb2068f6af");
        register(2, 2, "900252de-f888-2988-8431-b1f43e0fc093");
        register(2, 3, "ea081396-ccf3-2143-be7c-4abc7d1a1d0f");
        register(2, 4, "280547e1-0eb3-2d37-99bb-465b7f59d194");
        register(2, 5, "a8166ade-96f7-2c16-bd73-ffdff2d0e2e9");
        register(2, 6, "566f5d31-1e62-2b18-982d-4b680e9282f0");
        register(2, 7, "4a6f4006-fd36-2edc-9510-e357e930440b");
        register(2, 8, "481a7dce-e023-2d40-a284-7299652d8418");
        register(2, 9, "c2b34efd-f30a-2c4e-b7b9-cccca66db276");
        register(2, 10, "20b1925d-210e-27f5-8674-d5f5c516e1dd");
        register(2, 11, "7183e8d0-6efe-2415-b3b2-38c4777bde2c");
        register(2, 12, "32aa9c5c-8dff-2e8e-95e2-87079fef5863");
        register(2, 13, "4d028710-5d21-2c84-a1df-190286dd5dfa");
        register(2, 14, "58177d31-6a37-2c58-a35e-10f3cba5238c");
        register(2, 15, "f01158f5-2e9c-2949-bfac-50495f374983");
        register(2, 16, "8cc4b801-7297-2c7d-8442-5ac045b0174c");
        register(2, 17, "40354618-9c83-2805-87d2-db28143a90a2");
        register(2, 18, "cf4cec47-c755-2fa6-b8a1-5b85030b57a6");
        register(2, 19, "20e8ae70-5c5c-25de-a4ab-2776167629a8");
        register(2, 20, "c95407b1-4dcb-292e-86be-a84f32461a74");
        // Column 3
        register(3, 1, "a9fbc6f6-e093-2ef2-8b7a-c3f540884b24");
        register(3, 2, "7742a5b8-f10e-29ed-ad7d-8e119376b138");
        register(3, 3, "8eb6b131-e672-249f-bd60-19b5c9996d0b");
        register(3, 4, "bc59bb6a-a80a-2258-b98a-ac267b79012c");
        register(3, 5, "9666303a-e07a-211d-843a-790587771f9b");
        register(3, 6, "a97dc271-d952-25b2-8a6f-e311688b6705");
        register(3, 7, "61d54d32-e396-21e7-b59e-99097067ea53");
        register(3, 8, "6f62243b-0c3f-2cd5-8b9c-d6cde628cbcf");
        register(3, 9, "a8437b88-7097-2a16-a218-9d097f114729");
        register(3, 10, "b23aec67-f8f3-2d57-aee3-577ed24566f8");
        register(3, 11, "e281779e-c3fa-2f46-b6c1-085e32431a66");
        register(3, 12, "29cca0b6-b96f-25a6-bde7-4b66fe15f603");
        register(3, 13, "93acb677-6d87-2ad5-9044-f2f33c516359");
        register(3, 14, "f35bbdcd-8786-2742-b235-a3402ba49fc9");
        register(3, 15, "27f469d0-6e54-2477-a721-f719043d36f4");
        register(3, 16, "f40e0dc3-a5d7-2155-afac-e41874820717");
        register(3, 17, "3b624f94-cb3d-2b87-afb0-d1feff7cef82");
        register(3, 18, "ac6f1e07-6041-271d-b20f-165db041ad8e");
        register(3, 19, "144ab232-9365-268c-b4bc-66ebe2c2f8fd");
        register(3, 20, "792d6200-64ac-29c3-a184-ba6d3b213969");
        // Column 4
        register(4, 1, "5d544ce2-c79b-23bb-86ef-e824a748b6c0");
        register(4, 2, "21e8b5c3-021c-2831-bd81-41bc428e5631");
        register(4, 3, "8273ad7b-56b4-271c-a9d4-d23aa07784b3");
        register(4, 4, "10bf1a9d-806e-2cb4-9ef2-a00770ead316");
        register(4, 5, "46a242b7-6a07-280a-a64a-3000a5a15386");
        register(4, 6, "c8dc3c16-9103-2033-89a4-f08e850752c5");
        register(4, 7, "bfebab7f-94ce-24c3-b54a-434c0e82f945");
        register(4, 8, "54c54b39-1d84-232d-a3c7-5c92004a779b");
        register(4, 9, "821913ee-f087-2027-82bb-4f8487ef930f");
        register(4, 10, "135b7f3c-1809-2118-96e7-cb6b0b008aed");
        register(4, 11, "7b76df95-6e99-2886-943f-68c8a652525a");
        register(4, 12, "4ddc1594-d864-23c4-bde3-8f8b30267f8d");
        register(4, 13, "3020666c-a9d7-2a65-bac9-3bd3248ff21d");
        register(4, 14, "b12d6db5-8580-2587-ad6f-8f77f8761eb9");
        register(4, 15, "e7818533-5e3f-2a96-ab6b-e5a20f2aeaac");
        register(4, 16, "cff93648-a44d-2d0f-ab69-62db8407c782");
        register(4, 17, "e5140855-6254-2e21-9d2e-eb01f257e786");
        register(4, 18, "e71e951a-fdb7-213f-a899-8df5f4401038");
        register(4, 19, "7c9ee295-20ff-2f46-a1c8-cbfd3f4667b6");
        register(4, 20, "0ef6e616-2e8d-2b1a-9eb4-3bf8b33177d6");

        // Must run after every register call, because the maps are taken from ALL as it stands at
        // this point; null cells are skipped, and toUnmodifiableMap throws if two slots share a
        // name.
        BY_NAME = Arrays.stream(ALL).filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableMap(TabSlot::profileName, Function.identity()));
        // Same snapshot keyed by UUID, so two slots registered with the same id string would also
        // stop the class from loading.
        BY_ID = Arrays.stream(ALL).filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableMap(TabSlot::profileId, Function.identity()));
    }

}
