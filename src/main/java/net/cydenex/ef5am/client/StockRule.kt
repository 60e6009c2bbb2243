/*
 * Pairs an item id string with a StockThreshold for stock checks.
 */
package net.cydenex.ef5am.client

data class StockRule(val itemId: String, val threshold: StockThreshold)
