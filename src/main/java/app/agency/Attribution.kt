package app.agency

/** Who brought a member into the agency: a [Broker], the agency directly ([Direct]), or not told. */
interface Attribution
