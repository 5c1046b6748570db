/*
 * Base for game content entries, holding a fixed level and a name taken from the constructor's id
 * argument.
 */
package com.welraro.wynncraft.character.stats.content;

public abstract class AbstractContent
{
    private final int lvl;
    private final String name;

    public AbstractContent(int lvl, String id)
    {
        this.lvl = lvl;
        this.name = id;
    }

    public int getLvl()
    {
        return this.lvl;
    }

    public String getName()
    {
        return this.name;
    }
}
