/*
 * Uploads a local file to an Alibaba Cloud OSS bucket using temporary STS credentials and passes
 * progress, success and failure on to one ProgressCallback listener. The constructor only stores
 * the credentials and the target. initOssClient must run first: it builds the OSS client on a
 * background thread and then raises clientReady. uploadFile builds a put request from an object
 * key and a local path, attaches a progress hook that turns byte counts into percentages, and
 * starts an asynchronous put whose completion callbacks are forwarded to the listener. Calls made
 * before the client exists are dropped without notice.
 */
package com.fenlabex.common.log;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.utils.ToastUtils;
import com.fenlabex.common.AppCommonConfig;
import com.fenlabex.common.R;

import timber.log.Timber;

public class OssService {

    private Context context;
    private OSS ossClient;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucketName;
    private ProgressCallback progressCallback;
    /**
     * Becomes true only after initOssClient's thread has assigned ossClient; uploadFile itself
     * checks ossClient, not this flag.
     */
    public boolean clientReady = false;
    /**
     * Last percentage sent to the listener; as an instance field, its value carries over from one
     * upload to the next on the same service.
     */
    double lastProgress = 0;

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Only stores the settings; no network client exists until initOssClient is called.
     */
    public OssService(Context context,  String accessKeyId, String accessKeySecret, String securityToken, String endpoint, String bucketName) {
        this.context = context;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }


    /**
     * Listener for an upload: onProgressCallback receives a percentage of bytes sent, and
     * onSuccess or onFailure are forwarded from the SDK's completion callback.
     */
    public interface ProgressCallback {
        void onSuccess(PutObjectRequest request, PutObjectResult result);
        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
        void onProgressCallback(double progress);
    }

    /**
     * 上传文件
     *
     * @param filename
     * @param path
     */
    public void uploadFile(String filename, String path) {
        Timber.i(" filename " + filename + " | path = " + path );
        // A null or empty key stops the upload with a short toast; the toast is shown through the
        // app-wide context, while its text is looked up through the context given to the
        // constructor.
        if (filename == null || filename.equals("")) {
            ToastUtils.showShortToast(AppCommonConfig.INSTANCE.getContext(), context.getString(R.string.file_name_cannot_be_empty));
            return;
        }

        // The request names the configured bucket, uses filename as the object key and uses path
        // as the local file to read.
        PutObjectRequest put = new PutObjectRequest(this.bucketName, filename, path);
        // An empty local path ends the call quietly, with no toast and no listener callback.
        if (path == null || path.equals("")) {
            return;
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Timber.d("currentSize: " + currentSize + " totalSize: " + totalSize);
                // Percentage of bytes sent, for example 512 of 2048 bytes gives 25.0.
                double currentProgress = (((currentSize * 1.0) / (totalSize * 1.0)) * 100);
                // Only changed values reach the listener, so repeated events with the same byte
                // counts are reported once.
                if (progressCallback != null && lastProgress != currentProgress) {
                    lastProgress = currentProgress;
                    progressCallback.onProgressCallback(currentProgress);
                }
            }
        });

        // If initOssClient's thread has not yet assigned the client, the upload is dropped and the
        // listener hears nothing.
        if (ossClient == null){
            return;
        }
        // The put runs asynchronously, so this method returns before the upload finishes, and
        // results arrive only through the callbacks below.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Timber.w("UploadFailure");
                if (clientExcepion != null) {
                    Timber.i("UploadFailure：表示向OSS发送请求或解析来自OSS的响应时发生错误。\n" +
                            "  *例如，当网络不可用时，这个异常将被抛出");
                    clientExcepion.printStackTrace();
                    Timber.i(" clientExcepion %s", clientExcepion.getMessage());
                }else{
                    Timber.i(" clientExcepion null");
                }

                if (serviceException != null) {
                    Timber.i("UploadFailure：表示在OSS服务端发生错误");
                    Timber.i( "ErrorCode%s", serviceException.getErrorCode());
                    Timber.i("RequestId%s", serviceException.getRequestId());
                    Timber.i("HostId%s", serviceException.getHostId());
                    Timber.i("RawMessage%s", serviceException.getRawMessage());
                }else{
                    Timber.i(" serviceException null");
                }
                if (progressCallback != null) {
                    progressCallback.onFailure(request, clientExcepion, serviceException);
                }

            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Timber.i("UploadSuccess");
                if (progressCallback != null) {
                    progressCallback.onSuccess(request, result);
                }
            }

        });
    }


    public void initOssClient(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The credentials are the key pair plus the security token given to the
                // constructor.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                // 客户端连接参数
                ClientConfiguration conf = new ClientConfiguration();
                // These settings must be applied before the OSSClient is built, because the
                // configuration object is handed to its constructor.
                conf.setConnectionTimeout(15 * 1000);
                conf.setSocketTimeout(15 * 1000);
                conf.setMaxConcurrentRequest(8);
                conf.setMaxErrorRetry(2);
                ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
                // Set after the assignment above, so a true value means ossClient has already been
                // assigned.
                clientReady = true;

            }
        }).start();
    }
}
