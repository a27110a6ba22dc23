/*
 * Encrypts the invite-acceleration report: AES like the service side's Parser, with the key that the
 * app's config map gives under "invite_accelerate_key".
 */
package com.fenlabex.common.utils

import com.fenlabex.common.AppCommonConfig
import com.github.kr328.clash.service.util.Parser

object InviteAccelerateCipher {
    fun encrypt(text: String): String = Parser(AppCommonConfig.mParamMap["invite_accelerate_key"].orEmpty()).encrypt(text)
}
