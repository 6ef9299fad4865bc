/*
 * IOException thrown when no network is available for a request.
 */
package com.cynolix.cynolix.data.network.exceptions

import java.io.IOException

class NoConnectivityException: IOException()
