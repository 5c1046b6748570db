package com.welraro.wynncraft.bomb;

/**
 * Represents an active bomb on the screen
 */
public class Bomb {

    private final BombType bombType;
    private long approxEnd;

    /**
     * Creates a Bomb object which expires after the default duration of its type
     */
    public Bomb(BombType bombType) {
        this.bombType = bombType;
        this.approxEnd = System.currentTimeMillis() + bombType.getDuration();
    }

    /**
     * Creates a Bomb object which expires in [timeLeft] ms from when the object was created
     * @param bombType The bomb type
     * @param timeLeft The time left in ms
     */
    public Bomb(BombType bombType, long timeLeft) {
        this.bombType = bombType;
        this.approxEnd = System.currentTimeMillis() + timeLeft;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Bomb other) {
            return this.bombType == other.bombType;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return bombType.hashCode();
    }

    public BombType getBombType() {
        return this.bombType;
    }

    public long getApproxEnd() {
        return approxEnd;
    }

    /**
     * Sets the approximate end time of this Bomb object
     * @return This bomb object
     */
    public Bomb setApproxEnd(long approxEnd) {
        this.approxEnd = approxEnd;
        return this;
    }
}
