/*
 * Two-field mutable data class sent as the request payload of the echo Lambda calls.
 */
package com.app.test.tiktok.Models

data class NameInfo(
    var firstName: String,
    var lastName: String
)
