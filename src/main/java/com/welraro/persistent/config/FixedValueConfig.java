/*
 * Enum setting stored in a DataField bound to CONFIG_MANAGER and edited through a
 * FixedValueSettingBuilder. It steps to the previous or next constant through the enum's own
 * methods, compares values and shows the current value's name.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.screen.config.setting.FixedValueSettingBuilder;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.TextBlock;

/**
 * Enum config using {@link NameLinkedEnum} utility methods and default screen setting
 */
public class FixedValueConfig<E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> extends GenericConfig<E, DataField<E>, FixedValueConfig<E>> {

    public FixedValueConfig(String key, E fixedValueEnum) {
        super(key, new DataField<>(key, fixedValueEnum, CONFIG_MANAGER));
        // Replaces the builder that the superclass constructor created.
        this.settingBuilder = new FixedValueSettingBuilder(this);
    }

    public void setPrevious() {
        // Stepping goes through set, so it is handled like any other edit of the field.
        this.set(get().getPrevious());
    }

    public void setNext() {
        this.set(get().getNext());
    }

    public boolean is(E compare) {
        // Calls equals on the argument, so a null argument throws a NullPointerException.
        return compare.equals(get());
    }

    public String getValueDisplay() {
        return this.get().getName();
    }

    public interface FixedValueEnum<E extends Enum<E> & FixedValueEnum<E>> extends NameLinkedEnum<E> {
        /**
         * Constants have an empty description unless they override these defaults.
         */
        default String getDescription() {
            return "";
        }
        default TextBlock getTextDescription() {
            return new TextBlock();
        }
    }

}
