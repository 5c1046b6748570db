package com.welraro.service;

import com.welraro.service.announcement.AnnouncementService;
import com.welraro.service.api.items.nori.NoriMythicService;
import com.welraro.service.api.items.wynnpool.WynnpoolMythicService;
import com.welraro.service.api.wynncraft.AspectDatabaseService;
import com.welraro.service.api.wynncraft.ClassTreeMapService;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.service.api.wynncraft.FullClassTreeService;
import com.welraro.service.chat.ChatFetchService;
import com.welraro.service.command.ClientCommandRegistrationService;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.entity.EntityShaderTintService;
import com.welraro.service.gametick.TickCounterService;
import com.welraro.service.keybind.KeybindingService;
import com.welraro.service.render.PathRenderService;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;
import com.welraro.service.vision.VisionService;
import com.welraro.service.vision.api.lootpool.VisionCurrentLootPoolService;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.WelraroService;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.lootpool.LootPoolService;

/**
 * Every service, created in this order (a service may use the ones above it while it is created).
 * Created after {@code Managers} and before {@code RemoteResourceService.fetchAll()}.
 */
public final class Services {

    public static final SchedulerService scheduler = new SchedulerService();

    public static final TickCounterService tickCounter = new TickCounterService();

    public static final SessionService session = new SessionService();

    public static final MultiplayerConnectionService multiplayer = new MultiplayerConnectionService();

    public static final WelraroService welraro = new WelraroService();

    public static final AnnouncementService announcement = new AnnouncementService();

    public static final ClientWynncraftAPIService clientWynnAPI = new ClientWynncraftAPIService(session, scheduler, multiplayer);

    public static final VisionService vision = new VisionService();

    public static final VisionCurrentLootPoolService visionLootPool = new VisionCurrentLootPoolService();

    public static final TextureFontService font = new TextureFontService();

    public static final WynncraftItemDatabase wynnItem = new WynncraftItemDatabase();

    public static final LootPoolService lootPool = new LootPoolService();

    public static final AspectDatabaseService aspectDatabase = new AspectDatabaseService();

    public static final ClassTreeMapService classTreeMap = new ClassTreeMapService();

    public static final FullClassTreeService fullClassTree = new FullClassTreeService();

    public static final NoriMythicService noriMythic = new NoriMythicService();

    public static final WynnpoolMythicService wynnpoolMythic = new WynnpoolMythicService();

    public static final ChatFetchService chatFetch = new ChatFetchService();

    public static final CommunicationService communication = new CommunicationService();

    public static final PathRenderService pathRender = new PathRenderService();

    public static final EntityShaderTintService entityShaderTint = new EntityShaderTintService();

    public static final KeybindingService keybinding = new KeybindingService();

    public static final ClientCommandRegistrationService commandRegistration = new ClientCommandRegistrationService();
}
