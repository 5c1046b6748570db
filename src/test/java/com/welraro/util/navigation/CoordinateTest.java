package com.welraro.util.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.util.welraro.Cipher;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The ability-tree loadouts rest on these: saved and shared coordinates, connector routes, chat-safe share codes. */
class CoordinateTest {
    @Test
    void savedFormReadsBackAndEqualsIgnoreTheSubclass() {
        Coordinate c = new Coordinate(7, 12);
        assertEquals(c, Coordinate.fromString(c.toString()));
        assertFalse(c.toString().contains("-") || c.toString().contains("!"));
        PathRestrictedCoordinate restricted = new PathRestrictedCoordinate(7, 12, List.of());
        assertTrue(c.equals(restricted) && restricted.equals(c) && c.hashCode() == restricted.hashCode());
    }

    @Test
    void routesGoThroughThePoolAndRespectPathHeads() {
        Coordinate from = new Coordinate(1, 1);
        Coordinate to = new Coordinate(3, 1);
        Set<Coordinate> straight = Set.of(new Coordinate(2, 1));
        assertEquals(3, from.findMiddlePath(to, straight, true).orElseThrow().size());

        // the straight cell only links up and down, so the route must go round it
        Set<Coordinate> detour = Set.of(new PathRestrictedCoordinate(2, 1, List.of(new Coordinate(2, 0), new Coordinate(2, 2))),
                new Coordinate(1, 2), new Coordinate(2, 2), new Coordinate(3, 2));
        assertEquals(5, from.findMiddlePath(to, detour, true).orElseThrow().size());

        assertEquals(Optional.empty(), from.findMiddlePath(new Coordinate(9, 9), straight, true));
    }

    @Test
    void shareCodesSurviveChat() {
        String plain = "{function=tree2, parts=1,2!3}";
        String code = Cipher.encrypt(plain, "pqkluvdrhbaxmzmiwhrutjal");
        assertTrue(code.matches("[A-Za-z0-9_-]+"), code);
        assertEquals(plain, Cipher.decrypt(code, "pqkluvdrhbaxmzmiwhrutjal"));
    }
}
