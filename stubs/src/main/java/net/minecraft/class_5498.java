// Stand-in for Minecraft's CameraType (intermediary class_5498).
package net.minecraft;

public enum class_5498 {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    /** isFirstPerson() */
    public boolean method_31034() {
        return this == FIRST_PERSON;
    }
}
