package es.zaltaren.sdk.internal

/** The state of a positioning run; the ordinal is the "status" of "taskExecuted" broadcasts. */
enum class PositioningStatus {
    STOPPED,
    RUNNING
}
