package colors

import app.layout.segment.parseHexColor

/** The hex colours of [values] ("#RRGGBB" / "#AARRGGBB") in order; blank or bad entries are left out. */
fun parseColors(values: List<String?>?): List<Int> = values.orEmpty().mapNotNull { parseHexColor(it) }
