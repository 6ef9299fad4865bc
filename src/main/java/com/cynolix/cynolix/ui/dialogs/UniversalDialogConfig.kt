/*
 * Serializable dialog settings: texts, cancel flag and button actions, filled by
 * UniversalDialogBuilder; both actions default to doing nothing.
 */
package com.cynolix.cynolix.ui.dialogs

import java.io.Serializable

data class UniversalDialogConfig constructor(
        var title: String? = null,
        var message: String? = null,
        var cancelable: Boolean = false,
        var positiveLabel: String? = "",
        var negativeLabel: String? = "",
        var onPositiveClick: Runnable = Runnable {},
        var onNegativeClick: Runnable = Runnable {}
) : Serializable
