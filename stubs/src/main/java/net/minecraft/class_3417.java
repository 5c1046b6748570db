// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the sounds the mod names.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14588 = sound("entity.wither.shoot");
    public static final class_3414 field_14612 = sound("entity.firework_rocket.large_blast_far");
    public static final class_3414 field_14627 = sound("entity.experience_orb.pickup");
    public static final class_3414 field_14663 = sound("enchant.thorns.hit");
    public static final class_3414 field_14671 = sound("entity.ender_dragon.growl");
    public static final class_3414 field_14748 = sound("entity.puffer_fish.hurt");
    public static final class_3414 field_14785 = sound("block.anvil.place");
    public static final class_3414 field_14833 = sound("block.anvil.land");
    public static final class_3414 field_14842 = sound("entity.blaze.hurt");
    public static final class_3414 field_14882 = sound("entity.firework_rocket.twinkle_far");
    public static final class_3414 field_15029 = sound("item.bottle.fill_dragonbreath");
    public static final class_3414 field_15224 = sound("entity.arrow.hit_player");
    public static final class_3414 field_17481 = sound("item.book.page_turn");
    public static final class_3414 field_19197 = sound("block.end_portal_frame.fill");
    public static final class_3414 field_43154 = sound("block.amethyst_block.resonate");
    public static final class_3414 field_50101 = sound("entity.breeze.charge");

    private static class_3414 sound(String path) {
        return class_3414.method_47908(class_2960.method_60656(path));
    }
}
