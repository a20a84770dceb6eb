/*
 * Passes one token to the manager's RTC controller through setRoomToken.
 */
package app.lantaren

internal class UpdateZegoToken(
    private val service: ZegoSessionManager,
    private val token: String,
) {
    suspend operator fun invoke() {
        service.rtcController.setRoomToken(token)
    }
}
