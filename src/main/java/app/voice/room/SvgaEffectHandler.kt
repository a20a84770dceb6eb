package app.voice.room

import app.log.EventLog

/**
 * Behaviour is fixed by mode: 0 writes a player log entry from (kind, text, error). The mode of another
 * version that loads an SVGA into a view stands in SvgaEffectHandler2 (kept out).
 */
class SvgaEffectHandler(val mode: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val kind = p1 as String
                val result = p2 as String
                // A null error adds nothing; otherwise only the exception's simple class name is
                // appended, never its message.
                val error = p3 as Throwable?

                val message = result +
                    "${if (error == null) "" else " err=${error.javaClass.simpleName}"}"
                // "e" marks an error entry; everything else is logged normally
                if (kind == "e") {
                    EventLog.warn("effect", "player", message)
                } else {
                    EventLog.log("effect", "player", message)
                }
            }
        }
        // Always returns Unit, whichever mode ran.
        return Unit
    }
}
