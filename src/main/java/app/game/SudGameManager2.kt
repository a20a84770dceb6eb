package app.game

/*
 * SudGameManager's member of another version (kept out of the build, under its own name so the
 * two never meet): it read the room config (`config.config`, `config.isLadyMode`) of a constructor argument that
 * this version's builder (EntertainmentRoomController.ensureSudController) does not pass, and nothing called it.
 */
internal class SudGameManager2 {
    private fun computeDisplayInfo(): Pair<Int, Int> {
        return AppHelpers.firstVisibleTab(
            config.config,
            !config.isLadyMode.isBlank()
        )
    }
}
