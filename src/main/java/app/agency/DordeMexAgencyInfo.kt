package app.agency

import java.time.LocalDate

/**
 * 基本信息
 */
data class DordeMexAgencyInfo(val name: String?,
                              val code: String?,
                              val mode: String?,
                              val runningStart: LocalDate?,
                              val membersCount: Int?)
