package com.welraro.core.event;

/**
 * The base class for all events.
 */
public abstract class Event {

    private boolean cancelled = false;
    private Phase phase;

    /**
     * @param cancelled True if the event should be cancelled
     * @throws UnsupportedOperationException If the event is not cancelable
     */
    public void setCancelled(boolean cancelled) {
        if (!isCancellable()) {
            throw new UnsupportedOperationException("Cannot cancel non-cancellable event");
        }

        this.cancelled = cancelled;
    }

    /**
     * @return True if the event is cancelable
     */
    public boolean isCancellable() {
        return this instanceof Cancellable;
    }

    /**
     * Sets the cancelled status to true.
     */
    public void cancel() {
        try {
            this.setCancelled(true);
        } catch (UnsupportedOperationException e) {
            EventBus.LOGGER.warn("Cannot cancel event {}", this.getClass().getCanonicalName(), e);
        }
    }

    /**
     * @return True if the event should always fire
     */
    public boolean alwaysFire() {
        return false;
    }

    /**
     * @return True if the event is cancelled and should not propagate further.
     */
    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * @return The phase it was fired at
     */
    public Phase getPhase() {
        return phase;
    }

    /**
     * Sets the phase it was fired at
     *
     * @param phase the phase
     * @return this instance
     */
    public Event setPhase(Phase phase) {
        this.phase = phase;
        return this;
    }
}
