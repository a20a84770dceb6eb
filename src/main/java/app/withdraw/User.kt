/*
 * User variant with a required numeric id and an optional specialId, typed as WithdrawListener.
 */
package app.withdraw

data class User(val id: Int, val specialId: String?) : WithdrawListener
