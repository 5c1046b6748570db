// Stand-in for Minecraft's Player (intermediary class_1657): profile, inventory and open container menu.
// containerMenu (field_7512) starts as inventoryMenu; the host sets it when a container opens and back when it closes.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_11890 {
    private final GameProfile profile;
    private final class_1661 inventory;
    public final class_1703 inventoryMenu;
    public class_1703 field_7512; // containerMenu

    protected class_1657(class_638 level, GameProfile profile) {
        super(class_1299.field_6097, level);
        this.profile = profile;
        this.inventory = new class_1661(this);
        this.inventoryMenu = class_1703.playerInventory(inventory);
        this.field_7512 = inventoryMenu;
        setUUID(profile.id());
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /** getInventory() */
    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.getSelectedItem();
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    @Override
    public String method_5820() {
        return profile.name();
    }

    @Override
    protected double eyeHeight() {
        return 1.62;
    }

    @Override
    protected double width() {
        return 0.6;
    }

    @Override
    protected double height() {
        return 1.8;
    }

    /** isSpectator() */
    public boolean method_7325() {
        return false;
    }

    /** isCreative() */
    public boolean method_68878() {
        return false;
    }

    /** displayClientMessage(): a message only this player sees. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
