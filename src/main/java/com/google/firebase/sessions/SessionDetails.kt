package com.google.firebase.sessions

/**
 * Details about a Firebase session.
 *
 * @param sessionId The ID of this session.
 * @param firstSessionId The ID of the first session.
 * @param sessionIndex The index of this session.
 * @param sessionStartTimestampUs The timestamp of the session start, in microseconds.
 */
internal data class SessionDetails(
  val sessionId: String,
  val firstSessionId: String,
  val sessionIndex: Int,
  val sessionStartTimestampUs: Long,
)
