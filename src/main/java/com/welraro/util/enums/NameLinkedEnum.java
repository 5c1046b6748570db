/*
 * Gives enums a display name, looks constants up by that name, and steps cyclically through the
 * declaring enum's constants in ordinal order, with getDeclaringEnumClass supplying the constant
 * array that getNext and getPrevious index into.
 */
package com.welraro.util.enums;

import java.util.Optional;

public interface NameLinkedEnum<E extends Enum<E>> {
    String getName();

    /**
     * Scans constants in declaration order and returns the first whose getName equals name, so any
     * later constant with the same name is never reached.
     */
    static <E extends NameLinkedEnum<?>> Optional<E> fromName(Class<E> clazz, String name) {
        for (E e : clazz.getEnumConstants()) {
            if (name.equals(e.getName())) {
                return Optional.of(e);
            }
        }

        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    default Class<E> getDeclaringEnumClass() {
        return ((E) this).getDeclaringClass();
    }

    default E getNext() {
        E[] values = getDeclaringEnumClass().getEnumConstants();
        int currentOrdinal = ((E) this).ordinal();

        // Wrap around if at the end
        int nextOrdinal = (currentOrdinal + 1) % values.length;

        return values[nextOrdinal];
    }

    default E getPrevious() {
        E[] values = getDeclaringEnumClass().getEnumConstants();
        int currentOrdinal = ((E) this).ordinal();

        // Wrap around if at the start
        int previousOrdinal = (currentOrdinal - 1 + values.length) % values.length;

        // Adding values.length keeps the operand non-negative before the modulo: with three
        // constants, ordinal 0 gives (0 - 1 + 3) % 3 = 2, the last constant.
        return values[previousOrdinal];
    }
}
