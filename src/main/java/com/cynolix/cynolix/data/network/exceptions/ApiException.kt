/*
 * Runtime exception that carries a list of server error responses.
 */
package com.cynolix.cynolix.data.network.exceptions

import com.cynolix.cynolix.data.network.model.response.ErrorResponse

class ApiException : RuntimeException() {
    /**
     * The list starts empty, not null.
     */
    val errors: MutableList<ErrorResponse>? = ArrayList()
}
