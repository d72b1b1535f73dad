package com.data.store

import com.common.utils.AppConfig

/** Whether the user accepted the user and privacy agreements. */
object AgreementStore {
    fun saveAgreement(agreed: Boolean) = AppConfig.set("agreement", agreed)

    fun isAgreed(): Boolean = AppConfig.getBoolean("agreement")
}
