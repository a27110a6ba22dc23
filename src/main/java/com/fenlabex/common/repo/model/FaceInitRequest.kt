/*
 * Carries a certificate name and number; as a plain class it lacks generated equals and copy.
 */
package com.fenlabex.common.repo.model

class FaceInitRequest (
    val cert_name: String,
    val cert_no: String
) : BaseRequest()
