/*
 * Agency value with an optional numeric id and code, typed as a WithdrawListener.
 */
package app.withdraw

data class Agency(val id: Int?, val code: String?) : WithdrawListener
