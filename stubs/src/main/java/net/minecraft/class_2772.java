// Stand-in for Minecraft's ClientboundTabListPacket (intermediary class_2772): the tab list's header and footer.
package net.minecraft;

public record class_2772(class_2561 header, class_2561 comp_2283) implements class_2596<Object> { // comp_2283 = footer
}
