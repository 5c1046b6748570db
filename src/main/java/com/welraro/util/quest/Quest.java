package com.welraro.util.quest;

/**
 * A quest.
 *
 * @param name the name of the quest.
 */
public record Quest(String name)
{
    @Override
    public int hashCode()
    {
        return this.name.hashCode();
    }
}
