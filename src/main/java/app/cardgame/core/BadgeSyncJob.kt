package app.cardgame.core

/** Marker type the card presenter carries beside its listener types; it declares no members. */
interface BadgeSyncJob
