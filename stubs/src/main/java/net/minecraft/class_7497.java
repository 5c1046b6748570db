// Stand-in for Minecraft's Services (intermediary class_7497): the authlib services of the client (one session
// service that also answers profile look-ups by name).
package net.minecraft;

import com.mojang.authlib.GameProfileRepository;
import com.mojang.authlib.minecraft.MinecraftSessionService;

public record class_7497(MinecraftSessionService comp_837, GameProfileRepository comp_839) {
}
