/*
 * Immutable value pairing an item id string with a DurabilityThreshold.
 */
package net.cydenex.ef5am.client

data class DurabilityRule(val itemId: String, val threshold: DurabilityThreshold)
