// Stand-in for Minecraft's SynchedEntityData (intermediary class_2945): only its DataValue (class_7834), one value of an
// entity's synced data (data id and value).
package net.minecraft;

public class class_2945 {
    public record class_7834<T>(int id, T comp_1117) {
    }
}
