/*
 * Runs a hybrid app screen: a WebView loads a home page, and this activity supplies the native
 * services the page calls through a JavaScript bridge named "Android". When the main frame fails
 * to load, a Handler either shows a no-network dialog or moves on to the next address in a fixed
 * fallback list. A file input in the page passes from the chrome client's chooser hooks into a
 * permission request, then to a gallery picker or the camera, and back through onActivityResult,
 * which corrects EXIF rotation and answers the stored callback. Most bridge calls save or read
 * values through PreferencesUtil, and APK downloads run as a DownloadManager task with a
 * completion receiver.
 */
package com.ixsavik.zlwxzy.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.LocationManager
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.text.format.Time
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.listener.IInitCallback
import com.ixsavik.zlwxzy.AndroidJavaScript
import com.ixsavik.zlwxzy.Constant
import com.ixsavik.zlwxzy.MyApplication
import com.ixsavik.zlwxzy.PermissionPresenter
import com.ixsavik.zlwxzy.PreferencesUtil
import com.ixsavik.zlwxzy.R
import com.ixsavik.zlwxzy.StaticUtil
import com.ixsavik.zlwxzy.UrlUtils
import com.ixsavik.zlwxzy.apppush.DemoIntentService
import com.ixsavik.zlwxzy.apppush.DemoPushService
import com.ixsavik.zlwxzy.faceactivity.FaceDetectExpActivity
import com.ixsavik.zlwxzy.faceactivity.FaceLivenessExpActivity
import com.ixsavik.zlwxzy.service.GPSService
import com.ixsavik.zlwxzy.service.LocationService
import com.ixsavik.zlwxzy.util.Loading
import com.ixsavik.zlwxzy.utils.LocationUtil
import com.ixsavik.zlwxzy.utils.NetworkUtils
import com.ixsavik.zlwxzy.utils.ToastUtil
import com.igexin.sdk.PushManager
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.yanzhenjie.permission.FileProvider
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.activity_main.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements PermissionListener so PermissionPresenter can report each chooser's permission
 * outcome by flag, and OnDataListener so the AndroidJavaScript bridge built with this activity can
 * reach the bridge methods further down.
 */
class HomeActivity : Activity(), PermissionPresenter.PermissionListener,
    AndroidJavaScript.OnDataListener {

    private var uploadFile: ValueCallback<Uri>? = null
    /**
     * Pending answer for the page's current file chooser. Every result path must call it exactly
     * once, with Uris or null, and then set it to null so the next chooser starts clean. The
     * single-Uri chooser hooks wrap their callback into this array form.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * True when the activity was started without a "url" extra, so the built-in home address is
     * used.
     */
    private var qrFlag: Boolean = false
    /**
     * Created and shown in onCreate before the page loads, and dismissed in onPageFinished.
     */
    private var loading: Loading? = null


    var downloadPath = ""
    /**
     * File name that checkDownloadStatus joins to the public Downloads directory when a download
     * completes.
     */
    var rename = ""
    private var locationService = LocationService()    //GPS获取的类

    /**
     * Index into homeUrlArray of the fallback address tried last. Starting at -1 makes the first
     * main-frame error advance to index 0.
     */
    private var indexOferr = -1
    /**
     * Fallback home addresses, tried in order each time a main-frame load fails while the network
     * is connected, wrapping to the first after the last.
     */
    private var homeUrlArray = arrayOf(
        "http://203.0.113.1:17702/#/selectFac",
        "http://203.0.113.2:17702/#/selectFac",
        "http://203.0.113.3:17702/#/selectFac",
        "https://app1.example/#/selectFac",


        "http://203.0.113.4/wxzyapp/#/selectFac",
        "http://203.0.113.5:17702/#/selectFac",
        "http://203.0.113.6:17702/#/selectFac",
        "http://203.0.113.7:17702/#/selectFac",
        "http://app2.example/wxzyapp/#/selectFac",
        "http://app3.example:17702/#/selectFac",
        "http://203.0.113.8:17702/#/selectFac",
        "http://app4.example/wxzyapp/#/selectFac",
        "http://203.0.113.9:17702/#/selectFac"
    )

    private val receiver: BroadcastReceiver

    private var deviceToken = ""


    init {

        // Any download-complete broadcast triggers a status check of the task in mTaskId. The
        // receiver is registered only in downloadAPK.
        this.receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                checkDownloadStatus(context)
            }
        }
    }

    /**
     * Enqueues an APK download into the public download folder under the name versionName, keeps
     * the returned id in mTaskId, and registers the receiver. downloadManager and mTaskId must be
     * set here before checkDownloadStatus can run.
     */
    private fun downloadAPK(versionUrl: String, versionName: String) {

        var request = DownloadManager.Request(Uri.parse(versionUrl))
        request.setAllowedOverRoaming(false)

        request.setMimeType(
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(versionUrl)
            )
        )

        // This second MIME call replaces the type guessed from the URL extension just above, so
        // the download is always tagged as an Android package.
        request.setMimeType("application/vnd.android.package-archive")
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setVisibleInDownloadsUi(true)

        // sdcard的目录下的download文件夹，必须设置
        request.setDestinationInExternalPublicDir("/download/", versionName)

        // 将下载请求加入下载队列
        downloadManager = this@HomeActivity.getSystemService(
            Context.DOWNLOAD_SERVICE
        ) as DownloadManager

        // 加入下载队列后会给该任务返回一个long型的id，
        mTaskId = downloadManager!!.enqueue(request)

        // 注册广播接收者，监听下载状态
        registerReceiver(
            receiver, IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE
            )
        )

    }

    private var downloadManager: DownloadManager? = null
    /**
     * Looks up the task in mTaskId and acts only when the cursor has a row. Every status branch
     * only logs except success. That branch builds the local path from the Downloads directory and
     * rename, opens the system uninstall screen for this package, and then launches the installer
     * for that path.
     */
    private fun checkDownloadStatus(context: Context) {
        val filterQuery = DownloadManager.Query()
        //通过下载任务的id查询
        filterQuery.setFilterById(mTaskId)
        val c = downloadManager!!.query(filterQuery)
        if (c.moveToFirst()) {
            val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_FAILED -> Log.e("TAGM", ">>>下载失败")
                DownloadManager.STATUS_PAUSED -> {
                    Log.e("TAGM", ">>>下载暂停")
                    Log.e("TAGM", ">>>下载延迟")
                    Log.e("TAGM", ">>>正在下载")
                }
                DownloadManager.STATUS_PENDING -> {
                    Log.e("TAGM", ">>>下载延迟")
                    Log.e("TAGM", ">>>正在下载")
                }
                DownloadManager.STATUS_RUNNING -> Log.e("TAGM", ">>>正在下载")
                DownloadManager.STATUS_SUCCESSFUL -> {
                    Log.e("TAGM", ">>>下载完成")

                    this.downloadPath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .absolutePath + File.separator + rename

                    UninstallApk()
                    getInstallIntent(downloadPath)
                }
            }
        }
    }

    //应用文件根目录
    fun getAppRootDir(): String? {

        // Returns a "ZLWXZY" folder under external storage without creating it; getAppCacheDir
        // builds on this path.
        return Environment.getExternalStorageDirectory()
            .toString() + File.separator + "ZLWXZY"
    }

    //创建应用缓存文件夹
    fun getAppCacheDir(): String? {
        // Creates root/cache/ with mkdirs when it does not exist and returns the path with a
        // trailing separator, for example <external>/ZLWXZY/cache/.
        var rootDir = getAppRootDir()
        var cachePath: String =
            rootDir + File.separator + "cache" + File.separator
        var cacheFile = File(cachePath)
        if (!cacheFile.exists()) {
            cacheFile.mkdirs()
        }
        return cachePath
    }

    private fun UninstallApk() {
        var packageName = packageName
        Log.d("ContentValues", "UninstallApk: $packageName")
        // ACTION_DELETE with a package: Uri opens the system uninstall prompt for this app. Its
        // request code 1 lands in the fall-through branch of onActivityResult, which only answers
        // pending choosers with null.
        val intent = Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName"))

        startActivityForResult(intent, 1)
    }

    private fun getInstallIntent(file: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        try {

            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    this,
                    "com.ixsavik.zlwxzy",
                    File(file)
                )
                intent.action = Intent.ACTION_INSTALL_PACKAGE
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(File(file))
                intent.action = Intent.ACTION_VIEW
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            // Failures to build the Uri or find an installer are printed and swallowed. The intent
            // is returned either way, and the caller here ignores it.
            startActivity(intent)
        } catch (e1: java.lang.IllegalArgumentException) {
            e1.printStackTrace()
        } catch (e1: ActivityNotFoundException) {
            e1.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(-1)

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)

        // Crash reporting is started, then the push SDK is initialized twice, the second time
        // naming the custom push service. Finally the intent service that receives push messages
        // is registered.
        PushManager.getInstance().initialize(this.applicationContext)

        PushManager.getInstance().initialize(this.applicationContext, DemoPushService::class.java)
        // 注册推送 IntentService
        PushManager.getInstance().registerPushIntentService(
            this.applicationContext,
            DemoIntentService::class.java
        )


        // The loading dialog must exist before the page starts loading, because onPageFinished
        // dismisses it with a non-null assertion.
        showlodingone()


        // 首页配置
        val url = intent.getStringExtra("url")
        // An empty or absent "url" extra selects Constant.HOME_URL; any other value is normalized
        // by UrlUtils.formatHttpUrl.
        qrFlag = TextUtils.isEmpty(url)
        if (qrFlag) {
            this.homeUrl = Constant.HOME_URL
        } else {
            this.homeUrl = url!!
            this.homeUrl = UrlUtils.formatHttpUrl(homeUrl)
        }

        // The client is installed before initView calls loadUrl, so the first page's finish and
        // error callbacks are caught.
        this.webview.webViewClient = object : WebViewClient() {
            // Runs for every finished page. It hides the loading dialog, then starts GPSService if
            // the GPS provider is on, or asks the user to enable it.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loading!!.dismiss()

                if (checkGpsIsOpen()) {
                    val startIntent = Intent(this@HomeActivity, GPSService::class.java)
                    startIntent.action = android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE
                    startService(startIntent)
                } else {

                    openGPSSEtting()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failures of sub-resources are ignored. A null request still counts as main
                // frame, because null == false evaluates to false.
                if (request?.isForMainFrame == false) return
                val m: Message = handler.obtainMessage()
                if (!NetworkUtils.isConnected(this@HomeActivity)) {
                    m.what = 1
                    //网络错误

                } else {
                    // Advance and wrap: with 13 addresses, index 12 becomes 13, which equals the
                    // size, so it resets to 0.
                    indexOferr++
                    if (indexOferr == homeUrlArray.size) {
                        indexOferr = 0
                    }
                    //连接地址错误，换下一个地址
                    m.what = 0
                }
                // The retry goes through the handler rather than calling loadUrl here, so the
                // reload is posted to the main looper and runs after this callback returns.
                handler.sendMessage(m)
            }

        }


        // When offline at launch, the dialog is shown and initView is skipped, so no page is
        // loaded in that case.
        if (!NetworkUtils.isConnected(this)) {
            NetworkUtils.errInternetDialog(this)
        } else {
            //init webview
            initView()
        }



        // The face SDK's init result is recorded in success, which toOpenFace checks. Absent
        // native libraries or classes surface as UnsatisfiedLinkError or NoClassDefFoundError and
        // also clear the flag.
        try {
            FaceSDKManager.getInstance().initialize(
                this,
                "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android",
                object : IInitCallback {
                    override fun initSuccess() {
                        success = true
                    }

                    // On init failure, the app's data directory is deleted recursively before the
                    // error is shown on the UI thread.
                    override fun initFailure(errCode: Int, errMsg: String) {
                        val fileNamedata = File("data/data/$packageName")

                        deleteFile(fileNamedata)

                        this@HomeActivity.runOnUiThread(Runnable {
                            Log.d("12345", "初始化失败 = $errCode $errMsg")
                            ToastUtil.showToast(this@HomeActivity, "初始化失败 = $errCode, $errMsg")
                            success = false
                        })
                    }
                })


        } catch (e: UnsatisfiedLinkError) {
            success = false
        } catch (e: NoClassDefFoundError) {
            success = false
        }

    }


    fun showlodingone() {

        // Non-cancelable, so Back cannot dismiss it; only onPageFinished does.
        loading = Loading(this, R.style.CustomDialog)
        loading!!.show()
        //禁止返回键
        loading!!.setCancelable(false)

    }


    /**
     * Address passed to loadUrl by initView; set in onCreate before initView runs.
     */
    private var homeUrl = ""


    fun initView() {
        // Progress 100 hides the bar. Any lower value shows it again if hidden and updates its
        // progress, so each new navigation brings the bar back.
        this.webview.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(webview: WebView?, newProgress: Int) {

                if (newProgress == 100) {
                    progressBar.visibility = View.GONE//加载完网页进度条消失

                    Log.e("LoadTime", "结束时间: " + System.currentTimeMillis())

                } else {
                    if (progressBar.visibility == View.GONE)//开始加载网页时显示进度条
                        progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress//更新进度
                    Log.e("LoadTime", "起始时间: " + System.currentTimeMillis())
                }
                super.onProgressChanged(webview, newProgress)
            }

            // Legacy chooser hooks with a single-Uri callback are adapted to the array form. The
            // wrapper forwards the first Uri, or null for a null or empty array.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                Log.i("test", "openFileChooser 1")
                uploadFiles = ValueCallback { uploadMsg.onReceiveValue(it?.firstOrNull()) }
                openFileChooseProcess(PERMISSION_FLAG_IMG)
            }

            fun openFileChooser(uploadMsgs: ValueCallback<Uri>) {
                Log.i("test", "openFileChooser 2")
                uploadFiles = ValueCallback { uploadMsgs.onReceiveValue(it?.firstOrNull()) }
                openFileChooseProcess(PERMISSION_FLAG_IMG)
            }

            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String?,
                capture: String?
            ) {
                Log.i("test", "openFileChooser 3 --- capture: $capture")
                uploadFiles = ValueCallback { uploadMsg.onReceiveValue(it?.firstOrNull()) }
                val capture_flag = if ("image/*" == acceptType) PERMISSION_FLAG_IMG else PERMISSION_FLAG_CAMERA
                openFileChooseProcess(capture_flag)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                uploadFiles = filePathCallback
                val capture_flag =
                    if ("image/*" == fileChooserParams.acceptTypes!![0]) PERMISSION_FLAG_IMG else PERMISSION_FLAG_CAMERA
                openFileChooseProcess(capture_flag)
                return true
            }
        })

        // Scripts in the page reach the bridge object as window.Android. It is added before
        // loadUrl so the first page can already use it.
        this@HomeActivity.webview.addJavascriptInterface(AndroidJavaScript(this), "Android")
        this@HomeActivity.webview.loadUrl(homeUrl)

    }

    private fun checkGpsIsOpen(): Boolean {
        val locationManager = this
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True only when the GPS provider itself is enabled; network-based location alone does not
        // count.
        return locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    }

    private fun openGPSSEtting() {

        // Rechecks, so the dialog appears only while GPS is off. Confirm opens location settings
        // with request code 0; Cancel just closes the dialog.
        if (!checkGpsIsOpen()) {

            AlertDialog.Builder(this).setTitle("尚未打开GPS定位").setMessage("现在去开启").setPositiveButton(
                "确认",
                object : DialogInterface.OnClickListener {
                    override fun onClick(arg0: DialogInterface, arg1: Int) {
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, 0)
                    }
                })
                .setCancelable(false).setNegativeButton("取消", null).show()
        }

    }

    /**
     * Absolute path the camera is told to write to. takePhoto sets it; onActivityResult and
     * dealPhotoFile read it back.
     */
    var mTempPhotoPath: String? = null
    private fun openFileChooseProcess(flag: Int) {
        // Every chooser asks for storage, camera and fine location together. The flag is handed
        // back unchanged to PermissionSuccess or PermissionFail, which use it to pick the branch.
        permissionPresenter.apply(
            flag,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION

        )

    }

    // 压缩拍摄的照片并回传给网页
    private fun dealPhotoFile() {
        var cbitmap: Bitmap? = null
        var resultBitmap: Bitmap? = cbitmap
        // Luban compresses the photo into MyApplication.PATH_Image and leaves files under 100 KB
        // as they are. Compression runs asynchronously, so the listener fires later.
        Luban.with(this)
            .load(File(mTempPhotoPath!!))
            .ignoreBy(100)
            .setTargetDir(MyApplication.PATH_Image)
            .setCompressListener(object : OnCompressListener {
                // On success, the compressed file is rotated by its EXIF angle, saved to the media
                // store, and its content Uri answers the chooser. Any exception is swallowed.
                override fun onSuccess(file: File?) {
                    try {
                        val degree = readPictureDegree(file!!.path)
                        cbitmap = BitmapFactory.decodeFile(file.path)
                        resultBitmap = rotaingImageView(degree, cbitmap!!)
                        val uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                contentResolver,
                                resultBitmap,
                                null,
                                null
                            )
                        )
                        uploadFiles!!.onReceiveValue(arrayOf(uri))
                        uploadFiles = null
                    } catch (e: Exception) {
                    }
                }

                override fun onError(e: Throwable?) {
                }

                override fun onStart() {
                }
            }).launch()
        if (!cbitmap!!.isRecycled) {
            cbitmap!!.recycle()
        }
        if (!resultBitmap!!.isRecycled) {
            resultBitmap!!.recycle()
        }
        System.gc()
    }


    var imageUri: Uri? = null
    /**
     * Flags that PermissionSuccess and PermissionFail compare against; only the fact that they
     * differ matters here.
     */
    val PERMISSION_FLAG_IMG = 0x400
    val PERMISSION_FLAG_CAMERA = 0xC00
    val PERMISSION_FLAG_QR = 0x1000
    /**
     * Request codes that onActivityResult uses to tell picker results from camera results.
     */
    val REQUEST_CODE_SELECT = 100
    val REQUEST_CODE_CAMERA = 200
    /**
     * Built with this activity as both host and listener, so permission outcomes arrive in
     * PermissionSuccess and PermissionFail.
     */
    private var permissionPresenter: PermissionPresenter = PermissionPresenter(this, this)

    override fun PermissionSuccess(flag: Int) {
        if (flag == (PERMISSION_FLAG_IMG)) {
            // Matisse picker over all media types, allowing up to 9 items, with an in-picker
            // camera that stores captures through the same package-name authority. Results come
            // back under REQUEST_CODE_SELECT.
            Matisse.from(this@HomeActivity)
                .choose(MimeType.ofAll(), false)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.ixsavik.zlwxzy"))
                .maxSelectable(9)
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .forResult(REQUEST_CODE_SELECT)

        } else if (flag == PERMISSION_FLAG_CAMERA) {


            takePhoto()


        } else if (flag == PERMISSION_FLAG_QR) {
        }
    }

    /**
     * The toast text depends on the flag. The pending chooser is answered with null so the page is
     * not left waiting on its callback.
     */
    override fun PermissionFail(flag: Int) {
        var tips = "缺少权限，无法继续操作..."
        if (flag == PERMISSION_FLAG_IMG) {
            tips = "缺少对应权限，无法选择图片..."
        } else if (flag == PERMISSION_FLAG_CAMERA || flag == PERMISSION_FLAG_QR) {
            tips = "缺少对应权限，无打开相机..."
        }
        Toast.makeText(this@HomeActivity, tips, Toast.LENGTH_SHORT).show()
        uploadFiles?.onReceiveValue(null)
        uploadFiles = null
    }

    /**
     * Id returned by DownloadManager.enqueue; 0 until downloadAPK runs.
     */
    var mTaskId: Long = 0
    var mLocation: String? = null

    /**
     * 拍照
     */
    private fun takePhoto() {
        // The file name joins year, zero-based month, day, hour, minute and second without
        // padding, so a time of 9:05:03 contributes "953".
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val now = Time()
        now.setToNow()
        val today_year = now.year
        val today_month=now.month;
        val today_day = now.monthDay
        val today_hour = now.hour
        val today_minute = now.minute
        val today_second = now.second

        Log.i("TAG", "" + today_year + today_month + today_day + today_hour + today_minute + today_second)


        val file_name = "" + today_year + today_month + today_day + today_hour + today_minute + today_second
        mTempPhotoPath = MyApplication.PATH_Image + File.separator + file_name + ".jpg"
        // Below Android N the camera receives a file Uri; from N on it receives a FileProvider
        // content Uri, because file Uris passed to another app are rejected there. If no camera
        // app is found or the Uri cannot be built, a toast is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                imageUri = Uri.fromFile(File(mTempPhotoPath))
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA)
            } catch (e: Exception) {
                ToastUtil.showToast(
                    this@HomeActivity,
                    "请确定系统相机能否正常使用"
                )

            }

        } else {
            try {
                imageUri = FileProvider.getUriForFile(
                    this@HomeActivity,
                    "com.ixsavik.zlwxzy",
                    File(mTempPhotoPath)
                )
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(imageCaptureIntent, REQUEST_CODE_CAMERA)
            } catch (e: Exception) {

                ToastUtil.showToast(
                    this@HomeActivity,
                    "请确定系统相机能否正常使用"
                )

            }


        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Flipped, normal or absent orientation, and
     * unreadable files, all give 0.
     */
    fun readPictureDegree(path: String?): Int {
        /*
        照片如果是不是正常方向 如竖着 效果不是水平而是一个角度例如90度或者270度
         */
        var degree = 0
        try {
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    fun rotaingImageView(angle: Int, bitmap: Bitmap): Bitmap? {
        //旋转图片 动作
        val matrix = Matrix()
        // The full source rectangle is kept, so a 4000×3000 bitmap turned 90 degrees comes back as
        // 3000×4000. Filtering is on.
        matrix.postRotate(angle.toFloat())
        // 创建新的图片
        return Bitmap
            .createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
    }

    /**
     * The bridge methods from here on persist page data through PreferencesUtil under fixed keys.
     * Methods named toget store values, and tosetFormdata reads them back.
     */
    override fun togetUserid(userid: String) {
        PreferencesUtil.saveValue("userid", userid)

    }

    override fun togetAppNum(appnum: String) {
        PreferencesUtil.saveValue("appnum", appnum)

    }

    override fun togetFormdata_01(info_01: String) {

        PreferencesUtil.saveValue("info_01", info_01)

    }

    override fun togetFormdata_02(info_02: String) {

        PreferencesUtil.saveValue("info_02", info_02)

    }

    override fun tosetFormdata_01(): String {

        return PreferencesUtil.getString("info_01")
    }

    override fun tosetFormdata_02(): String? {

        return PreferencesUtil.getString("info_02")
    }

    //存储用户名
    override fun tosetUsername(username: String) {

        PreferencesUtil.saveValue("username", username);

    }

    //存储密码
    override fun tosetPassword(password: String) {


        PreferencesUtil.saveValue("password", password);

    }

    //读取密码
    override fun toreadPassword(): String {

        return PreferencesUtil.getString("password");
    }

    //读取用户
    override fun toreadUsername(): String {

        return PreferencesUtil.getString("username")
    }


    //获取是否第一次安装
    override fun togetInstall(): String {

        // First-launch check on key "dd". A stored "0" or an empty value returns "0" and stores
        // "1", so only the first call after a reset reports "0". Any other stored value returns
        // "1".
        val version = PreferencesUtil.getString("dd")
        var data = ""


        if (version == "0" || version == "") {
            data = "0"

            PreferencesUtil.saveValue("dd", "1")
        } else {
            data = "1"
        }


        return data
    }

    override fun getDeviceToken(): String? {

        return PreferencesUtil.getString("getuiclientid")
    }

    override fun togetInstall_01(dd: String) {

        PreferencesUtil.saveValue("dd", dd);


    }

    //获取不同意协议
    override fun togetAgreement(): String {

        // Declining the agreement stores "0", so the next launch is treated as a first install,
        // and then closes this screen.
        PreferencesUtil.saveValue("dd", "0");

        finish();


        return "0"
    }

    //获取安卓权限
    override fun togetinitPermission() {

        // Requests the phone-state and network permissions not yet granted, then initializes push
        // with userPushService and registers the intent service again.
        initPermission()
        PushManager.getInstance().initialize(this.applicationContext, userPushService)
        // 注册推送 IntentService
        PushManager.getInstance().registerPushIntentService(
            this.applicationContext,
            DemoIntentService::class.java
        )

    }

    //开启GPS服务
    override fun togetStartService(userid: String) {

        // requestPermissions only shows the system prompt and returns at once, so the location
        // service starts whether or not access is granted.
        gpsinitPermission()

        locationService.startService(this, userid)
    }

    //获取GPS信息
    override fun getLocationInfo(): String? {
        gpsinitPermission()

        // The same non-blocking request as above; LocationUtil then works with whatever access is
        // held at this moment.
        return LocationUtil.getLocation(this)
    }

    //关闭GPS服务
    override fun toStopService() {
        locationService.endService()
    }

    //返回多选页面
    override fun tobackSelect() {

        // Opens SplashActivity on top without finishing this activity.
        startActivity(Intent(this, SplashActivity::class.java))

    }


    override fun LoadLocation() {

    }

    override fun toScan() {

    }

    //读取厂家名称
    override fun togetFactoryName(): String {

        // Read from the "data" preferences file directly rather than through PreferencesUtil. An
        // absent key yields "", so the non-null assertion holds.
        return getSharedPreferences("data", MODE_PRIVATE).getString("factory_name", "")!!
    }

    override fun getApk(url: String?) {
        // Marks the install as done before handing the URL to whatever app handles ACTION_VIEW.
        PreferencesUtil.saveValue("dd", "1");

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)

    }

    override fun closeActivity(url: String?, name: String?) {

        // name is not used; the URL is opened with ACTION_VIEW, the same way as getApk but without
        // the flag write.
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }


    //获取人员信息
    override fun getToken(): String? {
        return PreferencesUtil.getString("FaceInfo")

    }

    override fun togetVersion(): String? {


        // getVersionName also stores the version under "version".
        return getVersionName()

    }

    //获取Cookies
    override fun togetCookies(data: String, date: Long) {

        // Stored together so tosetCookies can judge the age of data_info from date_info.
        PreferencesUtil.saveValue("data_info", data)

        PreferencesUtil.saveValue("date_info", date)


    }

    /**
     * Formats the time elapsed since startDate, and as a side effect clears data_info once the age
     * reaches 30 days. Under 60 s the result prints in seconds. Otherwise minutes under 300 print
     * as minutes, so 7200 s gives "120 分钟前". From 300 minutes the value drops to hours (5), then
     * days once hours reach 24.
     */
    fun convert(startDate: Long): String? {
        val interval = 1000 //1000 milliseconds 即1秒
        val output = StringBuilder()
        val duration = (System.currentTimeMillis() - startDate) / interval

        if (duration < 60) {
            output.append(duration)
            output.append(" 秒前")

        } else {
            var temp = duration / 60
            if (temp < 300) {
                output.append(temp)
                output.append(" 分钟前")
            } else {
                temp /= 60
                if (temp < 24) {
                    output.append(temp)
                    output.append(" 小时前")
                } else {
                    temp /= 24
                    if (temp < 30) {
                        output.append(temp)
                        output.append(" 天前")
                    } else {//删除cookies
                        // Reached at 30 days or more. For example, 40 days is 3,456,000 s → 57,600
                        // min → 960 h → 40 days, so data_info is emptied and the result is "1 月前".
                        PreferencesUtil.saveValue("data_info", "")
                        temp /= 30
                        if (temp < 12) {
                            output.append(temp)
                            output.append(" 月前")
                        } else {
                            temp /= 12
                            output.append(temp)
                            output.append(" 年前")
                        }// end else 12
                    }// end else 30
                }// end else 24
            }// end else 300
        }// end else 60
        return output.toString()
    }

    override fun tosetCookies(): String? {


        // convert is called only for its side effect of clearing cookie data 30 or more days old.
        // Its text is discarded, and data_info is read afterwards so the clear is seen.
        val millisecond = PreferencesUtil.getLong("date_info")

        // 超过30天会清空保存的cookies
        convert(millisecond)

        return PreferencesUtil.getString("data_info")


    }

    /**
     * Logs out by storing empty strings over the saved credentials.
     */
    override fun tologinOut() {
        PreferencesUtil.saveValue("username", "");
        PreferencesUtil.saveValue("password", "");
    }

    override fun tologinOutApp() {
        // Ends the whole process immediately, without finishing activities first.
        System.exit(0)
    }

    /**
     * Push service class passed when togetinitPermission re-initializes push.
     */
    private val userPushService: Class<*> = DemoPushService::class.java
    /**
     * Set by the face SDK init callbacks in onCreate; stays true until init fails.
     */
    internal var success = true
    //faceinfo
    override fun toOpenFace(uid: String) {


        // The camera permission request does not wait for an answer, and uid is saved under "uid"
        // before a face activity is opened.
        camerainitPermission()

        PreferencesUtil.saveValue("uid", uid);

        if (success) {
            startCollect();
        } else {
            ToastUtil.showToast(
                this,
                "人脸识别功能无法使用！"
            )
        }
    }


    fun startCollect() {
        // MyApplication.isActionLive chooses between the two face activities.
        if (MyApplication.instance().isActionLive()) {
            startActivity(Intent(this, FaceDetectExpActivity::class.java))
        } else {
            startActivity(Intent(this, FaceLivenessExpActivity::class.java))
        }
    }

    //清理缓存
    override fun toclearWebViewCache() {


        // Deletes the app's data directory recursively, then ends the process so nothing keeps
        // using the deleted files.
        val fileNamedata = File("data/data/$packageName")

        deleteFile(fileNamedata)


        exitProcess(0);


    }

    override fun togetTotalCacheSize(): String? {

        // getTotalCacheSize is called for its side effect of storing "totalSize" through
        // getFormatSize, and that stored string is then returned.
        getTotalCacheSize()
        return PreferencesUtil.getString("totalSize");
    }

    /**
     * Adds the internal cache to the external cache, the latter only when storage is mounted, and
     * formats the total.
     */
    fun getTotalCacheSize(): String? {
        var cacheSize = getFolderSize(this.getCacheDir())
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(this.getExternalCacheDir())
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 　　* 获取指定文件夹大小
     * 　　* @param file
     * 　　* @return
     */
    fun getFolderSize(file: File?): Long {
        // Recursive size in bytes: files add their length and folders add their contents. A folder
        // holding a 10-byte file and a subfolder with a 5-byte file totals 15. A null or
        // unlistable folder counts as 0.
        var size: Long = 0
        if (file != null) {
            val fileList: Array<out File>? = file.listFiles()
            if (fileList != null && fileList.size > 0) {
                for (i in fileList.indices) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory) {
                        size = size + getFolderSize(fileList[i])
                    } else {
                        size = size + fileList[i].length()
                    }
                }
            }
        }
        return size
    }

    //GETCACHESIZE
    fun getFormatSize(size: Double): String? {
        // Below 1 GB, the stored string uses one decimal and the returned one uses two: 5,242,880
        // bytes stores "5.0MB" and returns "5.00MB". Larger sizes store and return the same
        // two-decimal GB or TB text.
        val kiloByte = size / 1024.0
        val megaByte = kiloByte / 1024.0
        val gigaByte = megaByte / 1024.0
        if (gigaByte < 1) {

            val result2 = BigDecimal(megaByte)

            val valueString = DecimalFormat("#0.0").format(result2) + "MB"
            PreferencesUtil.saveValue("totalSize", valueString)


            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024.0
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            PreferencesUtil.saveValue("totalSize", result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB")
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val result4 = BigDecimal.valueOf(teraBytes)
        PreferencesUtil.saveValue("totalSize", result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB")
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }


    //获取版本号
    private fun getVersionName(): String? {
        //获取packagemanager的实例
        val packageManager = packageManager
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        var packInfo: PackageInfo? = null
        try {
            // Flag 0 requests only basic package info; an unknown package name returns "".
            packInfo = packageManager.getPackageInfo(packageName, 0)
            val version = packInfo!!.versionName


            PreferencesUtil.saveValue("version", version)
            return packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }

    }

    //******************************************权限部分**************************************************
    //请求相机权限

    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun camerainitPermission() {

        // Each permission helper requests only the permissions not yet granted, all with request
        // code 123, and the caller continues without waiting for the user.
        val permissions = arrayOf(Manifest.permission.CAMERA)

        val toApplyList = ArrayList<String>()

        for (perm in permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm)
                //进入到这里代表没有权限.

            }

        }
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toTypedArray<String>(), 123)
        }


    }

    //请求Gps权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun gpsinitPermission() {

        // Fine and coarse location are requested together.
        val permissions =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val toApplyList = ArrayList<String>()

        for (perm in permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm)
            }

        }
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toTypedArray<String>(), 123)
        }

    }

    //请求上网状态权限
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun initPermission() {


        val permissions = arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET
        )


        val toApplyList = ArrayList<String>()

        for (perm in permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm)
            }


        }
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toTypedArray<String>(), 123)
        }
    }

//*****************************************************************************************************
//******************************************WebView**************************************************


    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.myLooper()!!) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            // The handler is created during construction on the main looper, so retries run on the
            // main thread. what 0 loads the fallback at indexOferr; any other value shows the
            // no-network dialog.
            if (msg.what == 0) {//连接地址错误，加载备用地址
                webview.loadUrl(homeUrlArray[indexOferr])
            } else {
                NetworkUtils.errInternetDialog(this@HomeActivity)
            }// end else 1
        }
    }

    /**
     * Any OK result first resets "num" to "0", which stops onResume from resending the face info.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {

            PreferencesUtil.saveValue("num", "0");

            if (data != null && requestCode == REQUEST_CODE_SELECT) { // 相册

                val mSelected: List<Uri> = Matisse.obtainResult(data)
                val mSelected_Array: Array<Uri> = mSelected.toTypedArray()


                try {
                    // Only the first selection is checked for EXIF rotation. If rotated, a
                    // corrected copy is saved to the media store and placed first, followed by the
                    // other selections unchanged: three picks give [rotated copy, second, third].
                    val real_path = StaticUtil.getRealPathFromUri(this@HomeActivity, mSelected_Array[0])
                    val degree = readPictureDegree(real_path)
                    if (degree == 0) {//正常角度



                        uploadFiles!!.onReceiveValue(mSelected_Array)

                    } else {//反转照片  需要重新生成照片
                        val bitmap: Bitmap? = BitmapFactory.decodeFile(real_path)
                        val result_bitmap: Bitmap? = rotaingImageView(degree, bitmap!!)
                        val mSelected_Array_New = arrayOf(
                            Uri.parse(
                                MediaStore.Images.Media.insertImage(
                                    contentResolver,
                                    result_bitmap,
                                    null,
                                    null
                                )
                            )
                        ) + mSelected_Array.copyOfRange(1, mSelected_Array.size)

                        uploadFiles!!.onReceiveValue(mSelected_Array_New)
                        if (!bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                        if (!result_bitmap!!.isRecycled) {
                            result_bitmap.recycle()
                        }

                    }
                } catch (e: Exception) {
                    // If the path lookup, decoding or saving throws, the selections as picked are
                    // sent instead.
                    uploadFiles?.onReceiveValue(mSelected_Array)
                }
                uploadFiles = null


            } else if (requestCode == REQUEST_CODE_CAMERA) {// 拍照


                try {
                    // Camera photos are always decoded and saved again, even at 0 degrees. If that
                    // fails, the raw file Uri of mTempPhotoPath is sent instead.
                    val degree = readPictureDegree(mTempPhotoPath)
                    val bitmap = BitmapFactory.decodeFile(mTempPhotoPath)
                    val result_bitmap = rotaingImageView(degree, bitmap!!)
                    val mSelected_Array_New = arrayOf(
                        Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                contentResolver,
                                result_bitmap,
                                null,
                                null
                            )
                        )
                    )

                    uploadFiles!!.onReceiveValue(mSelected_Array_New)
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    if (!result_bitmap!!.isRecycled) {
                        result_bitmap.recycle()
                    }
                } catch (e: Exception) {
                    val mSelected_Array_New = arrayOf(Uri.fromFile(File(mTempPhotoPath!!)))

                    uploadFiles?.onReceiveValue(mSelected_Array_New)


                }


                uploadFiles = null
            }
            else {
                // Any other request code, such as uninstall or location settings, and any canceled
                // result, answers pending choosers with null so the page can open a chooser again.
                if (uploadFile != null) {
                    uploadFile!!.onReceiveValue(null)
                    uploadFile = null
                }
                if (uploadFiles != null) {
                    uploadFiles!!.onReceiveValue(null)
                    uploadFiles = null
                }
            }
        } else {
            if (uploadFile != null) {
                uploadFile!!.onReceiveValue(null)
                uploadFile = null
            }
            if (uploadFiles != null) {
                uploadFiles!!.onReceiveValue(null)
                uploadFiles = null
            }
        }
    }

    private var mCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var mCustomView: View? = null


    private var mBackPressed: Long = 0
    private val TIME_INTERVAL = 2000 // # milliseconds, desired time passed between
    // two back presses.
    override fun onBackPressed() {
        // On pages whose URL contains none of the root markers (Login, selectFac, homePage and so
        // on), Back steps through web history. On root pages, two presses within TIME_INTERVAL are
        // needed to leave.
        if (webview.getUrl() != null && !(      webview.getUrl().contains("Login")  || webview.getUrl().contains("selectFac")
            || webview.getUrl().contains("homePage") || webview.getUrl().contains("AdminMy")
                                || webview.getUrl().contains("homeCom")
                                || webview.getUrl().contains("homeGroup")
                                    || webview.getUrl().contains("unitIndex")

            )) {
            backForWeb()


        } else {
            // A press at t=10,000 ms stores that time. A second press at 11,500 passes, since
            // 10,000 + 2,000 > 11,500, and closes the activity. One at 12,500 shows the toast
            // again and restarts the window.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed()
                return
            } else {
                Toast.makeText(baseContext, "再按一次退出", Toast.LENGTH_SHORT).show()
            }
            mBackPressed = System.currentTimeMillis()
        }
    }

    /**
     * Does nothing when there is no history to go back to.
     */
    private fun backForWeb() {
        // 检查网页是否可以返回
        if (webview.canGoBack()) {
            // 上一个网页
            webview.goBack()

        }
    }

    override fun onResume() {

        // Forces portrait on every resume, replacing the unspecified orientation set in onCreate.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume()


        val num:String = PreferencesUtil.getString("num");

        // When "num" is "1", the stored FaceInfo is passed to the page's sendOpenFace function,
        // wrapped in single quotes with a space on each side. The flag is then reset so the info
        // is delivered once.
        if (num.equals("1")){

           val data = PreferencesUtil.getString("FaceInfo");

            webview.loadUrl("javascript:sendOpenFace(' " + data + " ')")
            PreferencesUtil.saveValue("num", "0");

        }




    }


    override fun onPause() {

        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (webview != null) {
            webview.destroy()

        }
    }


    /**
     * Clears the WebView's cache, history, form data and all cookies, and switches it to loading
     * without the cache.
     */
    fun clearWebViewCache() {
        //清理Webview缓存数据
        webview.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webview.clearHistory()
        webview.clearFormData()

        webview.clearCache(true)
        CookieSyncManager.createInstance(webview.context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
    }

    /**
     * 递归删除文件或文件夹
     */
    fun deleteFile(file: File) {
        // Depth-first delete: a directory's children are removed before the directory itself,
        // since a non-empty directory cannot be deleted.
        if (file.exists()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                val files = file.listFiles()
                for (i in files.indices) {
                    deleteFile(files[i])
                }
            }
            file.delete()
        }
    }

}
