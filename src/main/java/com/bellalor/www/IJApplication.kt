/*
 * Sets up the application process by running module app init before module data init. The app init
 * configures the global HTTP client with device, version and auth headers plus an error
 * interceptor, then starts the TUIKit instant-messaging layer. Each incoming IM message schedules
 * a delayed ring and vibration. Activity lifecycle callbacks count started activities to tell the
 * IM offline push service when the app moves between foreground and background. The same callbacks
 * send a restored process back to SplashActivity.
 */
package com.bellalor.www

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import com.blankj.utilcode.util.Utils
import com.bellalor.common.BuildConfig
import com.bellalor.common.UserHolder
import com.bellalor.common.http.ErrorInterceptor
import com.bellalor.www.activity.SplashActivity
import com.bellalor.www.im.helper.CardChatController
import com.bellalor.www.im.helper.ConfigHelper
import com.bellalor.www.im.utils.MessageNotification
import com.bellalor.www.im.utils.TimLog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils
import com.gardalix.base.base.BaseApplication
import com.gardalix.payutil.PayApplication
import com.gardalix.rxhttputils.http.HttpUtils
import com.gardalix.ushare.UShareApplication
import java.util.Timer
import java.util.TimerTask

/**
 * Description 应用初始化类
 */
class IJApplication : PayApplication() {
    /**
     * Request headers handed to the global HTTP config in initModuleApp; refreshToken rewrites the
     * Authorization entry in this map.
     */
    var headers = HashMap<String, Any?>()

    override fun onCreate() {
        super.onCreate()
        // App-level setup (HTTP, IM) runs before module data setup, both after the base class's
        // own onCreate.
        initModuleApp(this)
        initModuleData(this)
    }


    override fun initModuleApp(application: Application) {
        super.initModuleApp(application)
        Utils.init(this)
        UShareApplication().initModuleApp(application)
        HttpUtils.init(this)
        // The map is filled before the client config below, so setHeaders receives device id, app
        // version, Accept and, if present, Authorization.
        headers.apply {
            put("x-device-id", getAndroidId(this@IJApplication))
            put("x-app-version", "1.14")
            put("Accept", "application/json")
            val token = UserHolder.getInstance().token
            // Authorization is added only when a stored token exists; with an empty token the
            // header stays absent until refreshToken writes it.
            if (token.isNotEmpty()) put("Authorization", "Bearer $token")
        }
        //添加拦截器
        HttpUtils.getInstance().ConfigGlobalHttpUtils()
            .okHttpClientBuilder.addInterceptor(ErrorInterceptor())
        // Base URL falls back to the fixed host unless the system property is set; read, write and
        // connect timeouts are 15 each, with logging and caching on and cookies off.
        HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            // The system property api.base.url points the app at another backend, e.g. the stand-in.
            .setBaseUrl(System.getProperty("api.base.url", "https://www.app-host.example/"))
            .setHeaders(headers)
            .setLog(true)
            .setCache(true)
            .setCookie(false)
            .setReadTimeOut(15)
            .setWriteTimeOut(15)
            .setConnectionTimeOut(15)

        // IM setup runs last, after the HTTP client is configured.
        initIm(application)
    }

    override fun initModuleData(application: Application) {
        super.initModuleData(application)
        UShareApplication().initModuleData(application)
    }

    // 获取Android系统保存的手机唯一识别码
    fun getAndroidId(context: Context): String? {
        // The result can be null, which the header map accepts because its values are Any?.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Writes Authorization from the current token even when it is empty, giving "Bearer " in that
     * case; call it after the stored token changes.
     */
    fun refreshToken(){
        val token = UserHolder.getInstance().token
        headers["Authorization"] = "Bearer $token"
    }

    fun initIm(application: Application) {
        val sharedPreferences = getSharedPreferences(
            "TUIKIT_DEMO_SETTINGS",
            Context.MODE_PRIVATE
        )
        // Defaults to false when the preference was never written; it is passed to the IM SDK
        // before TUIKit.init runs.
        val enableTestEnvironment =
            sharedPreferences.getBoolean("test_environment", false)
        V2TIMManager.getInstance().callExperimentalAPI("setTestEnvironment", enableTestEnvironment, null)
        // Uses the app id from the common BuildConfig and the configs from ConfigHelper; the
        // CardChatController chat and conversation listeners are registered after init.
        TUIKit.init(application, BuildConfig.TXIM_APP_ID, ConfigHelper().configs)
        TUIKitListenerManager.getInstance().addChatListener(CardChatController())

        TUIKitListenerManager.getInstance().addConversationListener(CardChatController.CardConversationController())

        TUIKit.addIMEventListener(object : IMEventListener() {
            override fun onNewMessage(v2TIMMessage: V2TIMMessage) {
                super.onNewMessage(v2TIMMessage)
                // A new one-shot Timer per message fires once after 1500 ms and runs playRing and
                // phoneVibrates on the timer's own thread.
                var timer = Timer()
                var timerTask = object : TimerTask() {
                    override fun run() {
                        playRing()
                        phoneVibrates()
                    }

                }
                timer.schedule(timerTask, 1500)
            }
        })

        this.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Activities between onActivityStarted and onActivityStopped; 0 means no activity is
            // visible.
            private var foregroundActivities = 0
            // True when the last stopped activity was stopping for a configuration change, so the
            // next start is not treated as a return to foreground.
            private var isChangingConfiguration = false
            // Set by the first activity this process creates; a saved state before that means the
            // process itself was restored.
            private var activityCreated = false
            // Attached only while the app is in background; shows a local notification per message
            // only when the IM SDK version compares below 5.0.1.
            private val mIMEventListener: IMEventListener = object : IMEventListener() {
                override fun onNewMessage(msg: V2TIMMessage) {
                    if (TUIKitUtils.compareVersion(V2TIMManager.getInstance().version, "5.0.1") < 0) {
                        MessageNotification.getInstance().notify(msg)
                    }
                }
            }

            private val mUnreadWatcher = ConversationManagerKit.MessageUnreadWatcher { _ ->

            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A saved state on the process's first activity means the system restored the
                // process, so the app restarts from SplashActivity in a new task. A rotation keeps
                // the process and goes on.
                if (savedInstanceState != null && !activityCreated) {
                    val intent = Intent(activity, SplashActivity::class.java)
                    // NEW_TASK is needed because startActivity here runs on the application
                    // context, not on the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                activityCreated = true

            }

            override fun onActivityStarted(activity: Activity) {
                // Rotation example: the activity stops with count 1→0 and isChangingConfiguration
                // set true, so no background call is made; the recreated activity starts with
                // count 0→1, the foreground branch is skipped, and the flag resets to false.
                foregroundActivities++
                if (foregroundActivities == 1) {
                    if (!isChangingConfiguration) {
                        TimLog.i("IJApplication", "application enter foreground")
                        V2TIMManager.getOfflinePushManager()
                            .doForeground(object : V2TIMCallback {
                                override fun onError(code: Int, desc: String) {
                                    TimLog.e("IJApplication", "doForeground err = $code, desc = $desc")
                                }

                                override fun onSuccess() {
                                    TimLog.i("IJApplication", "doForeground success")
                                }
                            })
                        // On return to foreground the background-only listener and unread watcher
                        // are detached, so incoming messages stop going through mIMEventListener.
                        TUIKit.removeIMEventListener(mIMEventListener)
                        ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher)
                        MessageNotification.getInstance().cancelTimeout()
                    }
                }
                isChangingConfiguration = false
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {
                foregroundActivities--
                if (foregroundActivities == 0 && !activity.isChangingConfigurations) {
                    TimLog.i("IJApplication", "application enter background")
                    // The current unread total is passed to the offline push service as the app
                    // goes to background.
                    val unreadCount = ConversationManagerKit.getInstance().unreadTotal
                    V2TIMManager.getOfflinePushManager()
                        .doBackground(unreadCount, object : V2TIMCallback {
                            override fun onError(code: Int, desc: String) {
                                TimLog.e("IJApplication", "doBackground err = $code, desc = $desc")
                            }

                            override fun onSuccess() {
                                TimLog.i("IJApplication", "doBackground success")
                            }
                        })
                    // Stays attached until the next real foreground transition removes it.
                    TUIKit.addIMEventListener(mIMEventListener)
                    ConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher)
                }
                // Kept for the next onActivityStarted, which uses it to tell a recreated activity
                // from a real return.
                isChangingConfiguration = activity.isChangingConfigurations
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }
        })
    }

    /**
     * Pattern in milliseconds: wait 150, vibrate 250, wait 150, vibrate 250; repeat index -1 plays
     * it once. Throws if BaseApplication has no instance, because of the !!.
     */
    internal fun phoneVibrates() {
        val vibrator =
            BaseApplication.getInstance()!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(longArrayOf(150, 250, 150, 250), -1) //震动

    }

    /**
     * Plays the default notification sound once on the notification stream. The player releases
     * itself when playback completes, and any exception during setup or start is only printed.
     */
    fun playRing() {
        try {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(BaseApplication.getInstance()!!, notification)
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
            mediaPlayer.setLooping(false)
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



}
