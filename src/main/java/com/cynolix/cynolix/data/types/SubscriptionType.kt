/*
 * Pairs each subscription plan's product id string with a distinct request code: 0 monthly, 1
 * yearly.
 */
package com.cynolix.cynolix.data.types

enum class SubscriptionType(
    val subscriptionId: String,
    val requestCode: Int,
) {
    SUB_MONTH(
        subscriptionId = "peace_monthly",
        requestCode = 0
    ),
    SUB_YEAR(
        subscriptionId = "peace_yearly",
        requestCode = 1
    );
}
