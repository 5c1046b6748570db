/*
 * Detects spell casts from overlay messages in two steps. An overlay containing a two-click prefix
 * such as "R-L-" arms awaitingCast. A later overlay whose "<spell> Cast! -<mana>" text names a
 * known SpellType then disarms it, records the time and posts a SpellCastEvent with the mana cost
 * and the optional health cost. While the flag is armed, messages that do not fit are ignored and
 * the flag stays set.
 */
package com.welraro.wynncraft.spell;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpellState extends WynncraftState {

    private static final List<String> RIGHT_CLICKS = List.of("R", "Right");
    private static final List<String> LEFT_CLICKS = List.of("L", "Left");
    private static final List<String> EMPTY_CLICKS = List.of("", "");
    private static final String SEPARATORS = "";
    private static final String SPACE = " ";
    private static final Pattern PRE_CAST_PATTERN;
    private static final Pattern SPELL_PATTERN;

    static {
        List<String> clicks = new ArrayList<>();
        clicks.addAll(RIGHT_CLICKS);
        clicks.addAll(LEFT_CLICKS);
        // Yields "(R|Right|L|Left)", so each click may be written short or long.
        String valid = "(" + String.join("|", clicks) + ")";

        // Used with find(), so "R-L-" or "Right-Left-" anywhere in the message arms the flag.
        PRE_CAST_PATTERN = Pattern.compile(valid + "-" + valid + "-");
        // The lazy prefix lets any leading text be skipped; the health group is optional, so it is
        // absent when the text has no health part.
        SPELL_PATTERN = Pattern.compile(".*?(?<spell>[a-zA-Z ]+?) Cast!(?: -(?<health>\\d+) \uE530)? -(?<mana>\\d+) \uE531");
    }

    private boolean awaitingCast = false;
    /**
     * Wall-clock milliseconds of the last posted cast, 0 until the first one.
     */
    private long lastSpellTime = 0;

    @EventHandler(phase = Phase.POST)
    public void onOverlayMsg(S2CPacketEvents.OverlayMsg event) {
        String messageString = event.getText().getString();
        if (!this.awaitingCast) {
            // The cheap contains check skips the regex for messages without a dash.
            if (messageString.contains("-") && PRE_CAST_PATTERN.matcher(messageString).find()) {
                this.awaitingCast = true;
            }
            return;
        }
        // Cheap substring filter before running the regex.
        if (!messageString.contains(" Cast! -")) return;

        Matcher matcher = SPELL_PATTERN.matcher(messageString);
        if (!matcher.find()) return;
        String spell = matcher.group("spell");
        Optional<SpellType> opt = NameLinkedEnum.fromName(SpellType.class, spell);
        // A name that is not a SpellType leaves awaitingCast set, so the next message is still
        // checked as a cast.
        if (opt.isEmpty()) return;
        int mana = GeneralUtils.parseIntSafe(matcher.group("mana"), 0);
        // 0 is passed as the fallback for each cost.
        int health = GeneralUtils.parseIntSafe(matcher.group("health"), 0);
        this.awaitingCast = false;
        this.lastSpellTime = System.currentTimeMillis();
        Welraro.postEvent(new SpellCastEvent(opt.get(), mana, health));
    }

    public long getLastSpellTime() {
        return lastSpellTime;
    }
}
