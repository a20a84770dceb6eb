/*
 * Slip event carrying a DordeMexError, emitted when settleArchive's broker fetch fails.
 */
package app.agency.archive

import com.solvifen.app.feature.dordemex.data.DordeMexError

data class Failed(val error: DordeMexError) : AgencyRankStore
