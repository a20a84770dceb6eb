package com.solvifen.app.feature.dordemex.ui.members

/** The members screen's range toggle: this week or this month. */
enum class MembersRange { WEEK, MONTH }

/** The members screen's income estimate toggle: QA or diamonds. */
enum class MembersIncomeEstimate { QA, DIAMOND }
