/*
 * Drives a TV login screen through two routes: a QR code whose scan status is polled, and an SMS
 * code entered with a phone number. Creating the view model at once loads the country calling
 * codes and requests a QR id. The QR id becomes a bitmap and a countdown of seconds left, both
 * held in Compose state. checkScannerLoginState stores any ticket returned in tickets, and
 * loginByTicket then completes the QR route. The SMS route needs cc and userPhone set before
 * getSmsCode or getSmsCodeEnc, and phoneCode set before loginByPhoneCode.
 */
package com.belmemex.fenlabex.tv.screens.login

import android.graphics.Bitmap
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.belmemex.fenlabex.tv.R
import com.belmemex.fenlabex.tv.app.LoadingLiveData
import com.belmemex.fenlabex.tv.common.BaseViewModel
import com.belmemex.fenlabex.tv.utils.generateBitmap
import com.github.kr328.clash.core.Clash
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.fenlabex.common.network.model.ApiResult
import com.fenlabex.common.repo.model.CountryPhone
import com.fenlabex.common.repo.model.DefaultOption
import com.fenlabex.common.repo.model.LoginRequest
import com.fenlabex.common.repo.modeltv.CheckQRRequest
import com.fenlabex.common.repo.modeltv.InitQRRequest
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequest
import com.fenlabex.common.repo.modeltv.SendPhoneCodeTvRequestEnc

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.core.context.GlobalContext

import splitties.init.appCtx
import splitties.toast.createToast

class LoginViewModel : BaseViewModel() {

    // 从根作用域获取 LoadingLiveData
    private val loadingLiveData: LoadingLiveData by lazy {
        // Resolved lazily on first use from the Koin root scope, so the instance registered there
        // is the one toggled around both login calls.
        GlobalContext.get().scopeRegistry.rootScope.get(qualifier = null)
    }
    val bitmapState = mutableStateOf<Bitmap?>(value = null)
    /**
     * -1 until a QR response arrives; after that it holds the seconds left until expiry, computed
     * in getScannerBitmap.
     */
    val qrTimerCountDown = mutableStateOf(-1)

    /**
     * Null until initQR succeeds; while it is null, checkScannerLoginState does nothing.
     */
    val qrId = mutableStateOf<String?>(value = null)

    val isLoginSuccessState = mutableStateOf(false)
    /**
     * Holds the last ticket returned by checkQR and stays empty until one arrives.
     */
    val tickets = mutableStateOf("")

    val isFocusPhoneCode = mutableStateOf(false)
    var selectID : MutableState<Int> = mutableStateOf(-1)

    val countryPhone : MutableState<List<CountryPhone>> = mutableStateOf(listOf())
    var userPhone = mutableStateOf("") // user phone
    var phoneCode = mutableStateOf("")
    /**
     * Seeded with the server's default calling code in getCountryCodeLists, and sent with both SMS
     * send requests and with the SMS login.
     */
    var cc = mutableStateOf("") // country code
    var defaultOption: MutableState<DefaultOption> =
        mutableStateOf(DefaultOption("", "", ""))

    var isShowPhoneCodeDialog = mutableStateOf(false)
    /**
     * Set to 60 only after a send that the server reports as successful, by either send method.
     */
    var countDown = mutableIntStateOf(0)


    /**
     * Both requests start as soon as the view model is created, before any user input.
     */
    init {
        getCountryCodeLists()
        getScannerBitmap(InitQRRequest())
    }

    /**
     * Requests a QR id, renders it into a 400x400 bitmap and records how long it stays valid; on
     * failure the error is only printed, and the previous bitmap and countdown stay in place.
     */
    fun getScannerBitmap(initQRRequest: InitQRRequest) {
        userRepository.initQR(initQRRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.success && it.data != null) {
                        val qrId = it.data?.qrid
                        bitmapState.value = generateBitmap(qrId,400,400)
                        this@LoginViewModel.qrId.value = qrId
                        val endTime = it.data?.expire_at!!
                        // expire_at is compared against the clock in whole seconds, so
                        // milliseconds are divided by 1000 first: expire_at 5000 with the clock at
                        // 4880 s gives 120.
                        qrTimerCountDown.value = endTime - (System.currentTimeMillis() / 1000 ).toInt()
                    }

                }, {
                    it.printStackTrace()
                }
            )
    }

    /**
     * Makes one check per call, so the caller must call it repeatedly to poll; a response without
     * a ticket leaves tickets unchanged.
     */
    fun checkScannerLoginState() {
        qrId.value?.let {
            CheckQRRequest(it).also {request->
                userRepository.checkQR(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            if (it.success && it.data != null) {
                                it.data?.ticket?.let {
                                    this@LoginViewModel.tickets.value = it
                                }
                            }
                        }, {
                            it.printStackTrace()
                        }
                    )

            }
        }
    }

    /**
     * The loading flag is raised on subscribe and cleared through doOnTerminate on both success
     * and error. A failed server result goes to checkAndTipErrorInfo, while transport errors are
     * only printed.
     */
    fun loginByTicket(ticket: String) {
        userRepository.login(
            LoginRequest(
                auth_by = LoginRequest.AuthBy.qr_ticket,
                ticket = ticket
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                loadingLiveData.setValue(true)
            }
            .doOnTerminate {
                loadingLiveData.setValue(false)
            }
            .subscribe(
                {
                    if (it.success && it.data != null) {
                        isLoginSuccessState.value = true
                    } else {
                        checkAndTipErrorInfo(it)
                    }

                }, {
                    it.printStackTrace()
                }
            )
    }

    /**
     * Same flow as loginByTicket, but it authenticates with the phone, SMS code and calling code
     * as they stand at call time, and it also closes the phone code dialog on success.
     */
    fun loginByPhoneCode() {
        userRepository.login(
            LoginRequest(
                auth_by = LoginRequest.AuthBy.sms_code,
                phone = userPhone.value,
                sms_code = phoneCode.value,
                cc = cc.value
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                loadingLiveData.setValue(true)
            }
            .doOnTerminate {
                loadingLiveData.setValue(false)
            }
            .subscribe(
                {
                    if (it.success && it.data != null) {
                        isLoginSuccessState.value = true
                        isShowPhoneCodeDialog.value = false
                    } else {
                        checkAndTipErrorInfo(it)
                    }
                }, {
                    it.printStackTrace()
                }
            )
    }


    /**
     * The list and the default option are applied independently, so a response without a list can
     * still set the default calling code.
     */
    fun getCountryCodeLists(): Disposable {
        return systemRepository.getCountryPhoneCode().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            {
                if (it.success && it.data != null) {
                    it.data?.list?.let {
                        countryPhone.value = it
                    }
                    it.data?.default_option?.let {
                        defaultOption.value = it
                        cc.value = it.calling_code
                    }


                }
            },
            {
                it.printStackTrace()
            }
        )


    }

    /**
     * Sends a plain request with the purpose "login". The toast is shown only when success is set;
     * every other result goes to checkAndTipErrorInfo.
     */
    fun getSmsCode(): Disposable {
        return userRepository.getSmsCodeTv(SendPhoneCodeTvRequest("login", cc.value, userPhone.value))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.success) {
                        countDown.intValue = 60
                        Toast.makeText(context, context.getString(R.string.send_success), Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        checkAndTipErrorInfo(it)
                    }
                }, {
                    it.printStackTrace()
                }
            )

    }

    var pubKey = ""
    /**
     * Encrypted variant of getSmsCode. The request is serialized to JSON and passed through
     * processString, and the JSON that comes back is read as the encrypted request carrying
     * pub_key. The reply is a raw HTTP response whose encrypted and t fields are decrypted with
     * that key and then parsed as an ApiResult.
     */
    fun getSmsCodeEnc(): Disposable {
        val request = SendPhoneCodeTvRequest(
            "login",
            cc.value,
            userPhone.value
        )

        // 获取原始数据
        val rawData = Gson().toJson(request)
        Logger.t("getSmsCodeEnc").d("raw data getSmsCodeEnc: $rawData")

        // 加密请求体
        val encryptedData = Clash.processString(rawData)
        Logger.t("getSmsCodeEnc").d("encrypt request body data getSmsCodeEnc: $encryptedData")

        // 构建加密请求体
        val encRequest = Gson().fromJson(encryptedData, SendPhoneCodeTvRequestEnc::class.java)
        // Kept in a field, and also captured locally so each reply is decrypted with the key
        // from its own call.
        pubKey = encRequest.pub_key
        val requestPubKey = encRequest.pub_key
        Logger.t("getSmsCodeEnc").d("get pubKey: $pubKey")

        return userRepository.getSmsCodeEncTv(encRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Requires both a successful HTTP status and a non-null body; anything else
                    // shows the generic unknown-error toast.
                    if (it.isSuccessful && it.body() != null) {
                        // If decryption or JSON parsing throws, control goes to the catch below,
                        // which logs the message and shows the generic error toast.
                        try {
                            Logger.t("getSmsCodeEnc")
                                .d("getSmsCodeEnc success: ${it.body()}")
                            val decrypt = Clash.processString1(
                                requestPubKey,
                                it.body()!!.encrypted,
                                it.body()!!.t
                            )

                            // If Gson yields null here, processApiResult shows no toast at all.
                            val apiResult: ApiResult? =
                                Gson().fromJson(decrypt, ApiResult::class.java)

                            fun processApiResult() {
                                apiResult?.let {
                                    Logger.t("getSmsCodeEnc").d("decrypt result : $it")
                                    // Code 0 counts as success; any other code shows the server's
                                    // error text, or "null" if error is absent.
                                    if (it.code == 0) {
                                        countDown.intValue = 60
                                        createToast(
                                            appCtx,
                                            R.string.send_success,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Logger.t("getSmsCodeEnc").d("getSmsCodeEnc error: ${it.error}")
                                        createToast(appCtx, it.error.toString(), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            processApiResult()
                        } catch (e: Exception) {
                            Logger.t("getSmsCodeEnc").e("Error parsing response body: ${e.message}")
                            createToast(appCtx, com.fenlabex.common.R.string.error_http_unknown_error, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        createToast(appCtx, com.fenlabex.common.R.string.error_http_unknown_error, Toast.LENGTH_SHORT).show()
                    }
                }, {
                    // Network or subscription errors are only printed, and no toast is shown on
                    // this path.
                    it.printStackTrace()
                }
            )

    }

}
