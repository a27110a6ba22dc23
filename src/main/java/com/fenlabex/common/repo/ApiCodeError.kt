/*
 * Translates integer result codes returned by the API into ApiCodeError constants through the
 * companion toError function. Codes fall into bands: small negatives for access and server faults,
 * 200xx for request-level problems, and 400xx for account, login, line, order and user errors. Any
 * integer without its own branch becomes UNKNOWN_ERROR, so callers always get a non-null constant.
 */
package com.fenlabex.common.repo

/**
 * code enum
 */
enum class ApiCodeError {
    ACCESS_DISALLOWED,//           -1,// 接口访问被拒绝
    INTERNAL_ERROR,//              -2,// 服务端内部错误
    NOT_FOUND,//                   -3,// 该资源没有找到
    FORBIDDEN,//                   -4,// 该 IP 被限制访问

    /**
     * Catch-all result of toError. For example, toError(40013), toError(0) and toError(99999) all
     * land here, since none of those values has a branch.
     */
    UNKNOWN_ERROR,//                  无效错误

    NOT_AUTH,//                20001,// 请求未 HTTP 认证
    INVALID_PARAMETER,//              参数错误
    INVALID_METHOD,//          20003,// 方法无效
    INVALID_ORG_USER,//        20004,// 无效的商家用户名
    UNKNOWN_ORG,//             20005,// 无效的商家编号
    INVALID_REQUEST_NO_AUTH,// 20006,// 无效的未经认证的请求
    SERVICE_PAUSED,//          20007,// 服务已暂停
    THIRD_INTERFACE_REQUEST_ERROR, //20008,//第三方接口请求错误
    THIRD_INTERFACE_DATA_ERROR, //20009, //第三方接口数据错误
    LOGGED_OUT_BY_ANOTHER_DEVICE,//   20010, //账户在其他地方登录，您已被退出登录
    CAPTCHA_FAILED,//               20011, //验证码校验失败
    FREQUENT_OPERATION,//            20012, //操作太过频繁
    SYSTEM_BUSY,//                   20013, //系统繁忙
    OUTDATED_API_VERSION,//         20014, //api版本过低

    USER_NAME_OR_PASSWORD_ERROR,//      40001, //用户名或密码错误
    ACCOUNT_DISABLED,//                 40002, //账号被禁用
    OUT_OF_DEVICE,//                    40003, //该账号已经超过设备
    INVALID_USERNAME_OR_EMAIL_FORMAT,// 40004, //用户名格式错误或邮箱无效
    USERNAME_OR_EMAIL_ALREADY_EXISTS,// 40005, //用户名或邮箱已经存在
    INVALID_PASSWORD_FORMAT,//          40006, //密码格式无效
    USER_ALREADY_REGISTERED,//          40007, //用户已经注册过
    USER_UNREGISTERED_UNBOUND_EMAIL,//  40008, //用户没有注册过或没有绑定邮箱
    OLD_PASSWORD_ERROR,//               40009, //旧密码错误
    REPEATED_PASSWORDS_NOT_MATCH,//     40010, //二次密码输入不一致
    EMAIL_VERIFIED,//                   40011, //邮件已经验证过
    UNKNOWN_EMAIL,//                    40012, //未知邮箱
    INVALID_OR_EXPIRED_QR_CODE,//               40014, //无效或过期的二维码
    TOKEN_INVALID_OR_EXPIRED, //40015, //token无效或过期
    QR_CODE_CONFIRMATION_FAILED,//                 40017, //二维码确认失败

    CONNECTION_SESSION_TERMINATED, //      40019, //设备离线或连接会话终止
    LINE_REMOVED ,//                                40020, //线路已被移除
    MEMBERSHIP_EXPIRED ,//                          40021, //会员户已过期
    LINE_REACHED_MAXIMUM_NUMBER_OF_PEOPLE,// 40022, //线路达到最大人数
    LINE_FORWARDING_FAILED, //                     40023, //线路走转发失败
    LINE_INTERACTION_SECRET_EXPIRED_OR_ILLEGAL_PUB_KEY, //   40024, //线路交互密钥过期，或非法客户端RSA公钥

    PRODUCT_NOT_EXIST, //                    40030, //产品不存在
    THIRD_PARTY_ORDER_ALREADY_EXISTS, //      40031, //第三方订单号已存在
    THIRD_PARTY_ORDER_ILLEGAL, //  40032, //第三方订单号非法

    USER_NOT_EXIST, //            40050, //用户不存在

    VERIFICATION_CODE_OR_TOKEN_INVALID_OR_EXPIRED,//           40051, 验证码或Token不合法/过期
    /**
     * Its code 20000 is handled at the top of the 200xx block in toError, even though the constant
     * is declared near the end.
     */
    LOGOUT_IS_VIP ,//20000, //此数据使用的流量，来自正在使用的VIP用户，不予处理
    NO_RESTORE_ORDER,//20002 没有可以回复用户的订单
    BIND_EMAIL_OR_PHONE_NUMBER,//40052： 请先绑定邮箱或手机号
    ;

    companion object {
        /**
         * A single when on the raw Int. Each branch is an exact equality test, so no range
         * matching occurs, and 40018 maps to neither 40017 nor 40019.
         */
        fun toError(code: Int): ApiCodeError {
            return when (code) {
                -1 -> ACCESS_DISALLOWED
                -2 -> INTERNAL_ERROR
                -3 -> NOT_FOUND
                -4 -> FORBIDDEN

                20000 ->LOGOUT_IS_VIP
                20001 -> NOT_AUTH
                20002 -> NO_RESTORE_ORDER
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

                40001 -> USER_NAME_OR_PASSWORD_ERROR//用户名或密码错误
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

                // 40019 is listed before 40015 here. Because branches compare exact values, this
                // ordering changes nothing, and toError(40019) returns
                // CONNECTION_SESSION_TERMINATED.
                40014 -> INVALID_OR_EXPIRED_QR_CODE
                40019 -> CONNECTION_SESSION_TERMINATED
                40015 -> TOKEN_INVALID_OR_EXPIRED
                40017 -> QR_CODE_CONFIRMATION_FAILED

                40020 -> LINE_REMOVED
                40021 -> MEMBERSHIP_EXPIRED
                40022 -> LINE_REACHED_MAXIMUM_NUMBER_OF_PEOPLE
                40023 -> LINE_FORWARDING_FAILED
                40024 -> LINE_INTERACTION_SECRET_EXPIRED_OR_ILLEGAL_PUB_KEY

                // The 400xx band skips 40025 to 40029 and again 40033 to 40049, so those codes map
                // to UNKNOWN_ERROR.
                40030 -> PRODUCT_NOT_EXIST
                40031 -> THIRD_PARTY_ORDER_ALREADY_EXISTS
                40032 -> THIRD_PARTY_ORDER_ILLEGAL

                40050 ->USER_NOT_EXIST
                40051 ->VERIFICATION_CODE_OR_TOKEN_INVALID_OR_EXPIRED
                // Highest mapped code. Anything above 40052 or below -4 falls through to the else
                // branch.
                40052 ->BIND_EMAIL_OR_PHONE_NUMBER


                else -> UNKNOWN_ERROR
            }
        }
    }
}
