/*
 * Stores itself in the companion on create. It also keeps each activity created after that in a
 * static list, in creation order, until that activity's destroy callback. Readers get copies of
 * that list, so later changes don't alter a list already returned.
 */
package com.gardalix.base.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Base of the module applications: keeps the running instance and the list of open activities.
 * Subclasses run their module hooks themselves.
 */
open class BaseApplication : Application() {

    companion object {
        private var app: BaseApplication? = null
        /**
         * Holds strong references until each activity's onActivityDestroyed removes it.
         */
        private val activities = ArrayList<Activity?>()

        fun getInstance(): BaseApplication? = app

        /**
         * Renamed for the JVM so its getter doesn't clash with getInstance(); Java sees it as
         * instance().
         */
        @get:JvmName("instance")
        val instance: BaseApplication?
            get() = app

        fun getActivitiesByApplication(): List<Activity?> = ArrayList(activities)

        /**
         * Same JVM renaming as above, so it doesn't clash with getActivitiesByApplication().
         */
        @get:JvmName("activities")
        val activitiesByApplication: List<Activity?>
            get() = ArrayList(activities)
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        activities.clear()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    open fun initModuleApp(application: Application) {}

    open fun initModuleData(application: Application) {}
}
