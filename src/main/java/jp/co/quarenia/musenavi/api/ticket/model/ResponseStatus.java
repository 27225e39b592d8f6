package jp.co.quarenia.musenavi.api.ticket.model;

/**
 * The "status" of a ticket API response. On the wire it is the constant's name: "SUCCESS" for a
 * handled request, "ERROR" for a refused one. Any other value reads as null, which the client
 * also treats as a failure.
 */
public enum ResponseStatus {
    SUCCESS,
    ERROR
}
