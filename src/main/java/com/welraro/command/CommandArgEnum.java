/*
 * Lets an argument enum list sub-arguments; by default the list is empty and the enum points to
 * its own class.
 */
package com.welraro.command;

import java.util.ArrayList;
import java.util.List;

public interface CommandArgEnum {
    default List<String> getSubArgs() { return new ArrayList<>(); }
    default Class<? extends CommandArgEnum> getSubArgsEnum() { return this.getClass(); }
}
