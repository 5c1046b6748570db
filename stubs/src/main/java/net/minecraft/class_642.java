// Stand-in for Minecraft's ServerData (intermediary class_642): the server entry connected to.
package net.minecraft;

public class class_642 {
    public String name;
    public String field_3761; // ip

    public class_642(String name, String ip) {
        this.name = name;
        this.field_3761 = ip;
    }
}
