/*
 * Abstract base for load outcomes; SuccessState is one subtype.
 */
package app.entertainment.room;

public abstract class LoadState {}
