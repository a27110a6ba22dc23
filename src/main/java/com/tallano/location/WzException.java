/*
 * Maps an integer error code to a fixed Chinese or English description and carries both. It is a
 * plain holder, not a Throwable, so it is passed or returned rather than thrown. The constants
 * fall into client-side checks (1001–1014), network and base-station failures (2001–2003),
 * initialization and start-up failures (3001–3002), and HTTP-style server statuses (400–502). The
 * message is computed once in the constructor and never changes afterwards.
 */
package com.tallano.location;

/**
 * 定位可能遇到的异常
 */
public final class WzException {


    /**
     * 没有定位权限
     */
    public static final int NO_LOCATION_PERMISSION = 1001;
    /**
     * 没有定位信息
     */
    public static final int NO_LOCATION_INFO = 1002;
    /**
     * 飞行模式
     */
    public static final int AIRPLANE_MODE = 1003;
    /**
     * 单个Wi-Fi， 且没有基站信息
     */
    public static final int SINGLE_WIFI_NO_CELL = 1004;
    /**
     * 请求参数为空
     */
    public static final int EMPTY_REQUEST_PARAMS = 1005;
    /**
     * 定位结果被模拟导致定位失败
     */
    public static final int LOCATION_SIMULATED = 1006;


    /**
     * 没有插sim卡且WIFI功能被关闭
     */
    public static final int NO_SIM_WIFI_OFF = 1007;
    /**
     * WIFI_CLOSED has the same value 1013 as WIFI_DISABLED, so a code built from either gets the
     * Wi-Fi-off message.
     */
    public static final int WIFI_CLOSED = 1013;

    /**
     * AppKey未设置
     */
    public static final int APP_KEY_NOT_SET = 1008;

    /**
     * 网络请求超时
     */
    public static final int NETWORK_TIMEOUT = 1009;

    /**
     * 定位服务返回定位失败
     */
    public static final int LOCATION_SERVICE_FAILED = 1010;


    /**
     * option参数非法
     */
    public static final int OPTION_INVALID = 1011;


    /**
     * wifi扫描超时
     */
    public static final int WIFI_SCAN_TIMEOUT = 1012;

    /**wifi未开启**/
    public static final int WIFI_DISABLED = 1013;

    /**
     * wifi扫描无权限
     */
    public static final int WIFI_SCAN_NO_PERMISSION = 1014;



    /**
     * 无网络,请求服务器过程中的异常，多为网络情况差，链路不通导致。
     */
    public static final int NETWORK_SERVER_ERROR = 2001;

    /**
     * 定位时的基站信息错误。
     */
    public static final int BASE_STATION_ERROR = 2002;

    /**
     * 定位时无网络无GPS信息
     */
    public static final int NO_NETWORK_NO_GPS = 2003;

    /**
     * 定位初始化时出现异常。
     */
    public static final int INIT_ERROR = 3001;

    /**
     * 定位客户端启动失败。
     */
    public static final int CLIENT_START_FAILED = 3002;

    /**WZ Server Error Code **/

    /**
     * params error
     */
    public static final int PARAMETER_ERROR = 400;

    /**
     * AppKey is invalid or not exists
     */
    public static final int APP_KEY_INVALID = 401;

    /**
     * AppKey has no permission.
     */
    public static final int APP_KEY_FORBIDDEN = 403;

    /**
     * URL path error
     **/
    public static final int URL_PATH_ERROR = 404;

    /**
     * API rate limit exceeded.
     **/
    public static final int RATE_LIMIT_EXCEEDED = 429;

    /**
     * server error
     **/
    public static final int SERVER_ERROR = 500;

    /**
     * server is Bad-gateway
     **/
    public static final int BAD_GATEWAY = 502;

    /**
     * not found
     **/
    public static final int NOT_FOUND = 404;


    /**
     * The code as given to the constructor; any int is accepted, including values with no matching
     * constant.
     */
    private int code;
    /**
     * The empty initial value is always replaced in the constructor by the result of describeCode.
     */
    private String message = "";

    public WzException(int code) {
        this.code = code;
        // The text is derived here, so later reads never repeat the lookup; for example new
        // WzException(1009) stores "网络请求超时".
        this.message = describeCode(code);
    }

    /**
     * Looks the code up in a switch over the constants and returns its text; codes without a case,
     * such as 0 or 999, fall to default and keep "UnknownError".
     */
    private String describeCode(int code) {
        String message = "UnknownError";
        switch (code) {
            case NO_LOCATION_PERMISSION:
                message = "没有定位权限。";
                break;
            case NO_LOCATION_INFO:
                message = "我们无法获取任何定位信息，请尝试打开WI-FI开关和GPS位置服务。";
                break;
            case AIRPLANE_MODE:
                message = "因为您开了飞行模式，我们无法获取位置信息。";
                break;
            case SINGLE_WIFI_NO_CELL:
                message = "由于仅扫描到单个wifi，且没有基站信息。";
                break;
            case EMPTY_REQUEST_PARAMS:
                message = "获取到的请求参数为空，可能获取过程中出现异常。";
                break;
            case LOCATION_SIMULATED:
                message = "定位结果被模拟导致定位失败。";
                break;
            case NO_SIM_WIFI_OFF:
                message = "由于手机没插sim卡且WIFI功能被关闭";
                break;
            case APP_KEY_NOT_SET:
                message = "您尚未配置AppKey。";
                break;
            case NETWORK_TIMEOUT:
                message = "网络请求超时";
                break;
            case LOCATION_SERVICE_FAILED:
                message = "定位服务返回定位失败。";
                break;
            case OPTION_INVALID:
                message = "option参数非法";
                break;
            case WIFI_SCAN_TIMEOUT:
                message = "Wi-Fi扫描超时";
                break;
            // This single case also covers WIFI_CLOSED, because both constants equal 1013; a
            // second case with the same value would not compile.
            case WIFI_DISABLED:
                message = "Wi-Fi未开启";
                break;
            case WIFI_SCAN_NO_PERMISSION:
                message = "Wi-Fi扫描无权限";
                break;
            case NETWORK_SERVER_ERROR:
                message = "无网络,请求服务器过程中的异常，多为网络情况差，链路不通导致。";
                break;
            case BASE_STATION_ERROR:
                message = "定位时的基站信息错误。";
                break;
            case NO_NETWORK_NO_GPS:
                message = "定位时无网络无GPS信息";
                break;
            case INIT_ERROR:
                message = "定位初始化时出现异常。";
                break;
            case CLIENT_START_FAILED:
                message = "定位客户端启动失败。";
                break;
            case PARAMETER_ERROR:
                message = "参数异常。";
                break;
            case APP_KEY_INVALID:
                message = "Appkey非法或不存在";
                break;
            case APP_KEY_FORBIDDEN:
                message = "Appkey权限异常";
                break;
            // NOT_FOUND also equals 404, so it resolves through this case to the URL-path message.
            case URL_PATH_ERROR:
                message = "URL路径异常";
                break;
            case RATE_LIMIT_EXCEEDED:
                message = "API rate limit exceeded";
                break;
            case SERVER_ERROR:
                message = "服务器异常";
                break;
            // BAD_GATEWAY yields the same text as SERVER_ERROR, so only getCode() tells 502 apart
            // from 500.
            case BAD_GATEWAY:
                message = "服务器异常";
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * The raw code, which may be a server status such as 401 rather than a 1xxx client code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Never null: describeCode returns either a case text or "UnknownError".
     */
    public String getMessage() {
        return message;
    }
}
