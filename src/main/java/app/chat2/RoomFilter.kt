package app.chat2

/** A filter over the home's room lists. */
interface RoomFilter
