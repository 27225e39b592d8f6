package jp.co.quarenia.musenavi.api.ticket.model;

/**
 * チケットの状態
 */
public enum TicketStatus {
    /** 使用可能（会場のビーコン検知中） */
    USABLE,
    /** 使用不可（会場外） */
    UNUSABLE,
    /** 使用済み */
    USED
}
