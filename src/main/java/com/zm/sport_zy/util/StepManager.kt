package com.zm.sport_zy.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build

/**
 * Counts steps from the device's step counter sensor, whose readings are the steps since boot.
 * A device without that sensor counts nothing.
 */
object StepManager {

    private var sensorManager: SensorManager? = null

    /** Steps counted so far by this process. */
    private var counted = 0

    fun register(activity: Activity) {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val permission = Manifest.permission.ACTIVITY_RECOGNITION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        ) {
            activity.requestPermissions(arrayOf(permission), 0)
        }
    }

    fun getStepCount() = counted

    /**
     * Calls onSteps with offset plus the steps since counting began, at each reading, sampled at
     * samplingPeriod (a SensorManager delay).
     */
    fun startStepCounting(offset: Int, samplingPeriod: Int, onSteps: (Int) -> Unit) {
        val manager = sensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return
        val before = counted
        manager.registerListener(object : SensorEventListener {
            var first = -1f

            override fun onSensorChanged(event: SensorEvent) {
                if (first < 0) first = event.values[0]
                val steps = (event.values[0] - first).toInt()
                counted = before + steps
                onSteps(offset + steps)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }, sensor, samplingPeriod)
    }
}
