package app.network

/**
 * Media service created by the shared client; no endpoint of it is called yet.
 */
interface MediaApi
