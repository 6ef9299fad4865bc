/*
 * Carries the Inventory that is available once the in-app helper has initialised.
 */
package com.cynolix.cynolix.data.events

import com.cynolix.cynolix.utils.inapphelpers.Inventory

class InAppHelperInitedEvent(val inventory: Inventory)
