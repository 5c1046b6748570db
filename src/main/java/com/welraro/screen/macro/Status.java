package com.welraro.screen.macro;

import net.minecraft.class_2561;

/**
 * Status for instruction process of the {@link Instructor}
 */
public class Status {
    private final StringBuilder log;
    private final StringBuilder errorLog = new StringBuilder();
    // The String does not matter, just the instance
    protected class_2561 current = class_2561.method_43473();

    public Status(StringBuilder log) { this.log = log; }

    public void update(class_2561 status) {
        current = status;
        log(status.getString());
    }

    public void log(String line) {
        log.append("\n").append(line);
    }

    public void error(String line) {
        errorLog.append("\n").append(line);
        log(line);
    }

    @Override
    public String toString() { return log.toString(); }
    public String getErrorStack() { return errorLog.toString(); }
}
