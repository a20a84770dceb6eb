package app.network

/**
 * Miscellaneous service created by the shared client; no endpoint of it is called yet.
 */
interface MiscApi
