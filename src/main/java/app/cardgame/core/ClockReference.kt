/*
 * Provides the JVM wall-clock time in epoch milliseconds as a function value.
 */
package app.cardgame.core

val systemClock: () -> Long = System::currentTimeMillis
