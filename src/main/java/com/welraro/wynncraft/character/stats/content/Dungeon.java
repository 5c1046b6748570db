/*
 * Content entry of this kind; adds nothing to the inherited level and name.
 */
package com.welraro.wynncraft.character.stats.content;

public class Dungeon extends AbstractContent
{
    public Dungeon(int lvl, String id)
    {
        super(lvl, id);
    }
}
