/*
 * Turns numeric status codes from the API into named error constants. The constants carry no
 * numeric value themselves; the only link from a code to a constant is the when table in toError,
 * and any code absent from that table resolves to UNKNOWN_ERROR.
 */
package com.github.kr328.clash.service.repo

/**
 * Declaration order does not follow the numeric codes, so ordinal or name cannot be used to
 * recover a code; each constant's number appears only in its doc comment and in toError.
 */
enum class ApiCodeError {

    /**
     * -1 Access disallowed
     */
    ACCESS_DISALLOWED,

    /**
     * -2 internal error
     */
    INTERNAL_ERROR,

    /**
     * -3 not found
     */
    NOT_FOUND,

    /**
     * -4 forbidden
     */
    FORBIDDEN,

    /**
     * 20000 unknown error
     */
    UNKNOWN_ERROR,

    /**
     * 20001 not login/auth
     */
    NOT_AUTH,

    /**
     * 20002 invalid parameters
     */
    INVALID_PARAMETER,

    /**
     * 20003 invalid method
     */
    INVALID_METHOD,

    /**
     * 20004 invalid org/user
     */
    INVALID_ORG_USER,

    /**
     * 20005 unknown org
     */
    UNKNOWN_ORG,

    /**
     * 20006 invalid request without auth
     */
    INVALID_REQUEST_NO_AUTH,

    /**
     * 20007 service paused
     */
    SERVICE_PAUSED,

    /**
     * 20008 Third party interface request failed
     */
    THIRD_INTERFACE_REQUEST_ERROR,

    /**
     * 20009 error in data of third-party interface
     */
    THIRD_INTERFACE_DATA_ERROR,

    /**
     * 20010 Logged out by another device
     */
    LOGGED_OUT_BY_ANOTHER_DEVICE,

    /**
     * 20011 Verification code failed
     */
    CAPTCHA_FAILED,

    /**
     * 20012 Frequent operation
     */
    FREQUENT_OPERATION,

    /**
     * 20013 System busy
     */
    SYSTEM_BUSY,

    /**
     * 20014 The API version is out of date.
     */
    OUTDATED_API_VERSION,

    /**
     * 40001 Wrong username or password
     */
    USER_NAME_OR_PASSWORD_ERROR,

    /**
     * 40002 The account is disabled
     */
    ACCOUNT_DISABLED,

    /**
     * 40003 Device out of limit
     */
    OUT_OF_DEVICE,

    /**
     * 40004 Invalid username or email format
     */
    INVALID_USERNAME_OR_EMAIL_FORMAT,

    /**
     * 40005 Username or email already exists
     */
    USERNAME_OR_EMAIL_ALREADY_EXISTS,

    /**
     * 40006 Invalid password format
     */
    INVALID_PASSWORD_FORMAT,

    /**
     * 40007 User already registered
     */
    USER_ALREADY_REGISTERED,

    /**
     * 40008 User has not been registered, unbound email
     */
    USER_UNREGISTERED_UNBOUND_EMAIL,

    /**
     * 40009 Old password error
     */
    OLD_PASSWORD_ERROR,

    /**
     * 40010 Repeated passwords do not match
     */
    REPEATED_PASSWORDS_NOT_MATCH,

    /**
     * 40011 Email has been verified
     */
    EMAIL_VERIFIED,

    /**
     * 40012 unknown Email
     */
    UNKNOWN_EMAIL,

    /**
     * 40014 Invalid or expired QR Code
     */
    INVALID_OR_EXPIRED_QR_CODE,

    /**
     * 40015 Token is invalid or expired
     */
    TOKEN_INVALID_OR_EXPIRED,

    /**
     * 40017 QR code confirmation failed
     */
    QR_CODE_CONFIRMATION_FAILED,

    /**
     * 40019 Connection session terminated
     */
    CONNECTION_SESSION_TERMINATED,

    /**
     * 40020 Line removed
     */
    LINE_REMOVED,

    /**
     * 40021 Membership expired.
     */
    MEMBERSHIP_EXPIRED,

    /**
     * 40022 Line reached the maximum number of people
     */
    LINE_REACHED_MAXIMUM_NUMBER_OF_PEOPLE,

    /**
     * 40023 Line forwarding failed
     */
    LINE_FORWARDING_FAILED,

    /**
     * 40024 Line interaction secret expired, or illegal public key
     */
    LINE_INTERACTION_SECRET_EXPIRED_OR_ILLEGAL_PUB_KEY,

    /**
     * 40030 The product does not exist
     */
    PRODUCT_NOT_EXIST,

    /**
     * 40031 Third-party order already exists
     */
    THIRD_PARTY_ORDER_ALREADY_EXISTS,

    /**
     * 40032 Illegal order request
     */
    THIRD_PARTY_ORDER_ILLEGAL,

    /**
     * 40050 User does not exist
     */
    USER_NOT_EXIST,

    /**
     * 40051 Verification code or token invalid or expired
     */
    VERIFICATION_CODE_OR_TOKEN_INVALID_OR_EXPIRED,

    /**
     * 40052 Bind Email or Phone Number
     */
    BIND_EMAIL_OR_PHONE_NUMBER;

    /**
     * Companion so callers can write ApiCodeError.toError(code) without an instance.
     */
    companion object {
        /**
         * Never throws and never returns null, because every unmatched code reaches the else
         * branch.
         */
        fun toError(code: Int): ApiCodeError {
            // A new code needs both a new enum constant and a branch here; without the branch it
            // is reported as UNKNOWN_ERROR. If two branches held the same value, only the first
            // would take effect.
            return when (code) {
                -1 -> ACCESS_DISALLOWED
                -2 -> INTERNAL_ERROR
                -3 -> NOT_FOUND
                -4 -> FORBIDDEN
                // 20000 and every unlisted code give the same result, so callers cannot tell a
                // reported unknown error from an unrecognised code; for example toError(20000) and
                // toError(0) both return UNKNOWN_ERROR.
                20000 -> UNKNOWN_ERROR
                20001 -> NOT_AUTH
                20002 -> INVALID_PARAMETER
                20003 -> INVALID_METHOD
                20004 -> INVALID_ORG_USER
                20005 -> UNKNOWN_ORG
                20006 -> INVALID_REQUEST_NO_AUTH
                20007 -> SERVICE_PAUSED
                20008 -> THIRD_INTERFACE_REQUEST_ERROR
                20009 -> THIRD_INTERFACE_DATA_ERROR
                20010 -> LOGGED_OUT_BY_ANOTHER_DEVICE
                20011 -> CAPTCHA_FAILED
                20012 -> FREQUENT_OPERATION
                20013 -> SYSTEM_BUSY
                20014 -> OUTDATED_API_VERSION
                // The 4xxxx block is not contiguous, and values skipped in it fall through to the
                // else branch.
                40001 -> USER_NAME_OR_PASSWORD_ERROR
                40002 -> ACCOUNT_DISABLED
                40003 -> OUT_OF_DEVICE
                40004 -> INVALID_USERNAME_OR_EMAIL_FORMAT
                40005 -> USERNAME_OR_EMAIL_ALREADY_EXISTS
                40006 -> INVALID_PASSWORD_FORMAT
                40007 -> USER_ALREADY_REGISTERED
                40008 -> USER_UNREGISTERED_UNBOUND_EMAIL
                40009 -> OLD_PASSWORD_ERROR
                40010 -> REPEATED_PASSWORDS_NOT_MATCH
                40011 -> EMAIL_VERIFIED
                40012 -> UNKNOWN_EMAIL
                // 40013 has no branch, so toError(40013) returns UNKNOWN_ERROR rather than a
                // neighbouring constant.
                40014 -> INVALID_OR_EXPIRED_QR_CODE
                40015 -> TOKEN_INVALID_OR_EXPIRED
                // 40016 and 40018 are likewise skipped here and map to UNKNOWN_ERROR.
                40017 -> QR_CODE_CONFIRMATION_FAILED
                40019 -> CONNECTION_SESSION_TERMINATED
                40020 -> LINE_REMOVED
                40021 -> MEMBERSHIP_EXPIRED
                40022 -> LINE_REACHED_MAXIMUM_NUMBER_OF_PEOPLE
                40023 -> LINE_FORWARDING_FAILED
                40024 -> LINE_INTERACTION_SECRET_EXPIRED_OR_ILLEGAL_PUB_KEY
                // Codes 40025 through 40029 have no branch and map to UNKNOWN_ERROR.
                40030 -> PRODUCT_NOT_EXIST
                40031 -> THIRD_PARTY_ORDER_ALREADY_EXISTS
                40032 -> THIRD_PARTY_ORDER_ILLEGAL
                // The gap from 40033 through 40049 also ends in the else branch.
                40050 -> USER_NOT_EXIST
                40051 -> VERIFICATION_CODE_OR_TOKEN_INVALID_OR_EXPIRED
                // Values above 40052, below -4, or from 0 to 19999, such as 200, are all unmatched
                // and return UNKNOWN_ERROR.
                40052 -> BIND_EMAIL_OR_PHONE_NUMBER
                else -> UNKNOWN_ERROR
            }
        }
    }
}
