package com.welraro.screen.macro;

import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Helper class for automating click actions for GUI
 */
public class Instructor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private String description = "";
    private final long delay;
    private final int tolerance;
    private final List<Instruction> instructions = new ArrayList<>();
    private boolean instructing = false;
    private Consumer<Status> onFinish;
    private Consumer<Status> onSuccess;
    private Consumer<Status> onFail;

    public Instructor(long delay, int tolerance) {
        this.delay = delay;
        this.tolerance = tolerance;
    }

    public int size() {
        return instructions.size();
    }

    public long approximate() {
        return delay * (size() - 1);
    }

    /**
     * Add a new instruction to the instruction queue.
     * <p>
     * You can edit the logic for the instruction right after calling this to add the components
     * @param instruction The new instruction to add
     */
    public void addInstruction(Instruction instruction) {
        if (instructing) {
            LOGGER.warn("Tired to add instruction to an already-running instructor!", new Throwable("Stack Trace"));
            return;
        }
        instructions.add(instruction);
    }

    /**
     * Set the action to execute upon instruction process finished. This ignores success and fail action
     * @param action The action to execute at finish
     *               Note: do not block the thread!
     * @return The instance of this
     */
    public Instructor onFinish(Consumer<Status> action) {
        onFinish = action;
        return this;
    }
    private void invokeFinish(Status status) {
        if (onFinish != null) onFinish.accept(status);
    }

    /**
     * Set the action to execute upon successful instruction process. This ignores finish action
     * @param action The action to execute at success
     *               Note: do not block the thread!
     * @return The instance of this
     */
    public Instructor ifSuccess(Consumer<Status> action) {
        onSuccess = action;
        return this;
    }
    private void invokeSuccess(Status status) {
        if (onSuccess != null) onSuccess.accept(status);
        invokeFinish(status);
    }

    /**
     * Set the action to execute upon fail during instruction process. This ignores finish action
     * @param action The action to execute at fail
     *               Note: do not block the thread!
     * @return The instance of this
     */
    public Instructor ifFail(Consumer<Status> action) {
        onFail = action;
        return this;
    }
    private void invokeFail(Status status) {
        if (onFail != null) onFail.accept(status);
        invokeFinish(status);
    }

    /**
     * Execute every instruction inside the queue if not already instructing
     */
    public void start() {
        if (instructing) {
            LOGGER.warn("Cannot start instructor: Already running!", new Throwable("Stack Trace"));
            return;
        }
        LOGGER.info("Starting instructor with {} instructions, {} milliseconds needed at minimum", size(), approximate());

        instructing = true;
        Status status = new Status(new StringBuilder());
        CompletableFuture.supplyAsync(() -> {
            int tolerance = this.tolerance;
            try {
                boolean firstWarn = false;
                boolean secondWarn = false;
                for (int i = 0; i < instructions.size(); i++) {
                    long delay = this.delay;
                    if (tolerance <= this.tolerance / 2) {
                        delay = Math.max((long) (this.delay * 1.4F), 250L);
                        if (!firstWarn) {
                            firstWarn = true;
                            status.error("Tolerance threshold reached, adjusting delay to " + delay);
                        }
                    }
                    if (tolerance <= 3) {
                        delay = Math.max((long) (this.delay * 1.8F), 450L);
                        if (!secondWarn) {
                            secondWarn = true;
                            status.error("Tolerance threshold reached, adjusting delay to " + delay);
                        }
                    }

                    final var instruction = instructions.get(i);
                    final var result = instruction.invoke(status, delay);
                    if (!result.isSuccess()) {
                        // Retry again
                        i--;
                        if (!instruction.bypassTolerance) tolerance--;
                        else status.log("Bypassed tolerance");

                        if (result.equals(Instruction.Result.INVALID_SCREEN)) {
                            tolerance = 0;
                            status.error("Invalid screen!");
                        }
                        if (instruction.nuke) {
                            tolerance = 0;
                            status.error("Terminated: " + instruction.failDescription);
                        }

                        if (tolerance <= 0) {
                            McUtils.sendError("Terminating instructor: Maximum tolerance reached, error stack below" + status.getErrorStack());
                            LOGGER.warn("Terminating instructor: Maximum tolerance reached\n Log: {}", status);
                            instructing = false;
                            invokeFail(status);
                            return null;
                        }
                    }
                }
                McUtils.sendSuccess(description.isBlank() ? "Successfully finished all instructions!" : "Successfully finished Instructor \"" + description + "\"");
                instructing = false;
                invokeSuccess(status);
            } catch (Exception e) {
                // All instructions should be catching any exception occurs inside of them
                McUtils.sendError("Terminating instructor: Uncaught exception during instructions");
                LOGGER.warn("Terminating instructor: Uncaught exception during instructions\n Log: {}", status, e);
                instructing = false;
                invokeFail(status);
                return null;
            }

            LOGGER.info("Instructor {}: Finished instructions\n Log: {}", this, status);
            instructing = false;
            // Nothing supplied from here
            return null;
        });
    }

    public Instructor setDescription(String description) {
        this.description = description;
        return this;
    }
    public String getDescription() {
        return description;
    }

    public boolean isInstructing() {
        return instructing;
    }
}
