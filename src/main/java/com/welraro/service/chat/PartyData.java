/*
 * Result of a party list request: a status and the member names, with a boolean check for each
 * status.
 */
package com.welraro.service.chat;

import java.util.List;

public record PartyData (Status status, List<String> members) {
    public enum Status {
        VALID, NOT_IN_PARTY, TIMED_OUT
    }
    public boolean notInParty() {
        return status.equals(Status.NOT_IN_PARTY);
    }
    public boolean timedOut() {
        return status.equals(Status.TIMED_OUT);
    }
    public boolean valid() {
        return status.equals(Status.VALID);
    }
}
