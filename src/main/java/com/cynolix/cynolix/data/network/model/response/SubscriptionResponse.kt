/*
 * Gson fills this subscription record from JSON by the snake_case keys given, including the nested
 * details object.
 */
package com.cynolix.cynolix.data.network.model.response

import com.google.gson.annotations.SerializedName

data class SubscriptionResponse(
	@SerializedName("expire_date")
	val expireDate: Long,
	@SerializedName("subscription_type")
	val subscriptionType: Int,
	@SerializedName("details")
	val detailsSubscriptionResponse: DetailsSubscriptionResponse
)
